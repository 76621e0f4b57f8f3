/*
 * Resolves the annotation of an intercepted method and hands out one initialised callback per
 * distinct annotation setting, cached in a static map keyed by callback class, pass rate and
 * delays, so methods with identical settings share one instance and its pass/fail pool.
 */
package com.daltavio.wormhole.component.mock.utils;

import com.daltavio.wormhole.component.mock.WormholeMockCallback;
import com.daltavio.wormhole.component.mock.annotation.WormholeMock;
import com.daltavio.wormhole.component.mock.strategy.DefautlWormholeMockCallback;
import com.daltavio.wormhole.core.reflect.WormholeReflectUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;

public class WormholeMockUtils {


    /**
     * 缓存Mock的Callback 处理器
     * key = 注解类型Mock callback 和 对应参数
     */
    private static final Map<String, WormholeMockCallback> mockCallbackMap = new ConcurrentHashMap<>();


    /**
     * 获取方法注解
     */
    public static <T extends Annotation> T getMethodAnnotation(JoinPoint joinPoint, Class<T> clazz) {
        // The cast holds because the aspect only matches annotated methods.
        MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
        Method method = methodSignature.getMethod();
        return method.getAnnotation(clazz);
    }

    /**
     * 获取Wormhole Mock Callback对象
     */
    public static WormholeMockCallback getWormholeMockCallback(WormholeMock wormholeMock) {
        String wormholeMockSign = getWormholeMockSign(wormholeMock);
        // A null annotation yields a null sign, so the method returns null.
        if (StringUtils.isNotEmpty(wormholeMockSign) && null != wormholeMock.callback()) {
            // computeIfAbsent on the ConcurrentHashMap builds and initialises the callback at most
            // once per key, even under concurrent first calls.
            return mockCallbackMap.computeIfAbsent(wormholeMockSign, (k) -> {

                WormholeMockCallback wormholeMockCallback = null;
                Object callbackObject = WormholeReflectUtils.generateObject(wormholeMock.callback());
                // A null result, or an object that is not a WormholeMockCallback, is replaced by
                // DefautlWormholeMockCallback and cached under the original key.
                if (null != callbackObject && callbackObject instanceof WormholeMockCallback) {
                    wormholeMockCallback = (WormholeMockCallback) callbackObject;
                } else {
                    wormholeMockCallback = new DefautlWormholeMockCallback();
                }
                // Init runs before the instance is stored, so callers receive it ready.
                wormholeMockCallback.init(wormholeMock);
                return wormholeMockCallback;
            });

        }
        return null;
    }

    private static String getWormholeMockSign(WormholeMock wormholeMock) {
        if (null != wormholeMock) {
            // Example: the defaults produce
            // "com.daltavio.wormhole.component.mock.strategy.DefautlWormholeMockCallback:75:0:0" (class
            // name, passRate 75, delays 0 and 0).
            return wormholeMock.callback().getName() + ":" + wormholeMock.passRate() + ":" + wormholeMock.minDelayTime()
                    + ":" + wormholeMock.maxDelayTime();
        }
        return null;
    }
}
