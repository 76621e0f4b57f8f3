/*
 * Runtime-visible method marker that turns on mocking for the method; its values set the pass rate
 * in percent, the delay range and the callback class, which WormholeMockUtils instantiates
 * reflectively.
 */
package com.daltavio.wormhole.component.mock.annotation;

import com.daltavio.wormhole.component.mock.strategy.DefautlWormholeMockCallback;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
public @interface WormholeMock {

    /**
     * 模拟请求通过率
     */
    public byte passRate() default 75;

    /**
     * 模拟延迟时间
     */
    public long minDelayTime() default 0;

    /**
     * Both defaults being 0 gives a computed delay of 0.
     */
    public long maxDelayTime() default 0;

    /**
     * 模拟callback处理
     */
    public Class callback() default DefautlWormholeMockCallback.class;


}
