/*
 * Carries a Wormhole context captured on one thread into a Callable run on another: call installs
 * the captured context, runs the delegate, then clears it, and create is a plain factory for the
 * wrapper.
 */
package com.daltavio.wormhole.component.hystrix.callable;

import com.daltavio.wormhole.core.context.WormholeContext;
import com.daltavio.wormhole.core.context.WormholeContextHolder;

import java.util.concurrent.Callable;

public final class DelegatingWormholeContextCallable<V> implements Callable<V> {


    private final Callable<V> delegate;
    private WormholeContext orginWormholeContext;


    public DelegatingWormholeContextCallable(Callable<V> delegate, WormholeContext wormholeContext) {
        this.delegate = delegate;
        this.orginWormholeContext = wormholeContext;
    }

    @Override
    public V call() throws Exception {
        // Clearing first drops any context that a reused thread kept from earlier work.
        WormholeContextHolder.invalidContext();
        WormholeContextHolder.setContext(orginWormholeContext);
        try {
            return delegate.call();
        } finally {
            // Runs even when the delegate throws, so the context never outlives this task.
            WormholeContextHolder.invalidContext();
        }
    }

    public static <V> Callable<V> create(Callable<V> delegate, WormholeContext wormholeContext) {
        return new DelegatingWormholeContextCallable<V>(delegate, wormholeContext);
    }
}
