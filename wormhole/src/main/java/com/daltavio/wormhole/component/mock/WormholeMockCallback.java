/*
 * Contract for mock callbacks: init is called once with the method's annotation, then
 * handelMockData runs per intercepted call; in AbstractWormholeMockCallback it chooses between
 * success and fail.
 */
package com.daltavio.wormhole.component.mock;

import com.daltavio.wormhole.component.mock.annotation.WormholeMock;
import com.daltavio.wormhole.component.mock.exception.WormholeMockRuntimeExpetion;
import com.daltavio.wormhole.core.context.WormholeContextHolder;

public interface WormholeMockCallback {


    /**
     * 初始化方法查询
     */
    public void init(WormholeMock wormholeMock);

    /**
     * 处理模拟逻辑
     */
    public Object handelMockData(Object[] parameter);


    /**
     * 验证是否符合模拟规则
     */
    public boolean verify(Object[] parameter);

    /**
     * 处理成功返回
     *
     * @return 成功调用的数据
     */
    public Object success(Object[] parameter);


    /**
     * 失败方法
     *
     * @return 可执行的方法（静默处理）或 直接报错
     */
    default public Object fail(Object[] parameter) {

        // The default fail throws WormholeMockRuntimeExpetion with code 9999, naming the value
        // getProperty returns for a null key.
        String key = WormholeContextHolder.getProperty(null);
        throw new WormholeMockRuntimeExpetion("Mock invok fail method,WormholeContext:[" + key + "] ...", 9999);
    }
}
