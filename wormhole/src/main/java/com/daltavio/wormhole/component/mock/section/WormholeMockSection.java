/*
 * Around-advice for methods annotated WormholeMock: with no Wormhole context on the thread the
 * real method runs; with one, the real method is skipped and the annotation's cached callback
 * supplies the return value.
 */
package com.daltavio.wormhole.component.mock.section;

import com.daltavio.wormhole.component.mock.WormholeMockCallback;
import com.daltavio.wormhole.component.mock.annotation.WormholeMock;
import com.daltavio.wormhole.component.mock.utils.WormholeMockUtils;
import com.daltavio.wormhole.core.context.WormholeContext;
import com.daltavio.wormhole.core.context.WormholeContextHolder;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 需要拦截 Mock注解
 */
@Aspect
public class WormholeMockSection {


    /**
     * 拦截方法
     */
    @Pointcut("@annotation(com.daltavio.wormhole.component.mock.annotation.WormholeMock)")
    public void pointCut() {

    }

    @Around(value = "pointCut()")
    public Object section(ProceedingJoinPoint point) throws Throwable {


        WormholeContext wormholeContext = WormholeContextHolder.getContext();
        Object[] parameter = point.getArgs();
        // The presence of a context is the switch that turns mocking on.
        if (null == wormholeContext) {
            return point.proceed(parameter);
        }
        // 获取 Mock 返回数据处理 callback
        WormholeMock wormholeMock = WormholeMockUtils.getMethodAnnotation(point, WormholeMock.class);
        if (null != wormholeMock) {
            WormholeMockCallback wormholeMockCallback = WormholeMockUtils.getWormholeMockCallback(wormholeMock);
            if (null != wormholeMockCallback) {
                // The target method is never invoked on this path.
                return wormholeMockCallback.handelMockData(parameter);
            }
        }

        // With a context but no annotation or callback, null is returned and the method still does
        // not run.
        return null;
    }



}
