/*
 * Registers itself as the Hystrix concurrency strategy when the bean is initialised and wraps
 * every Hystrix callable. The WormholeContext of the submitting thread is captured and handed to
 * the Hystrix worker thread.
 */
package com.daltavio.wormhole.component.hystrix.configuration;

import com.daltavio.wormhole.component.hystrix.callable.DelegatingWormholeContextCallable;
import com.daltavio.wormhole.core.context.WormholeContextHolder;
import com.netflix.hystrix.strategy.HystrixPlugins;
import com.netflix.hystrix.strategy.concurrency.HystrixConcurrencyStrategy;

import java.util.concurrent.Callable;

import javax.annotation.PostConstruct;

/**
 * Hystrix 并发策略：将调用线程的 WormholeContext 传递到 Hystrix 线程
 */
public class HystrixThreadLocalConfiguration extends HystrixConcurrencyStrategy {

    @PostConstruct
    public void init() {
        // Hystrix refuses a second concurrency strategy registration, so registered plugins are
        // cleared first.
        HystrixPlugins.reset();
        HystrixPlugins.getInstance().registerConcurrencyStrategy(this);
    }

    @Override
    public <T> Callable<T> wrapCallable(Callable<T> callable) {
        // Runs on the calling thread, so the context read here is the caller's, before the work
        // moves to a pool thread.
        return DelegatingWormholeContextCallable.create(callable, WormholeContextHolder.getContext());
    }
}
