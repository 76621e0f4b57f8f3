/*
 * Base for mock callbacks: init reads the annotation once, building a shuffled 100-slot pass/fail
 * pool and a delay range, and each handelMockData call draws a random slot, delays, then returns
 * success or fail.
 */
package com.daltavio.wormhole.component.mock;

import com.daltavio.wormhole.component.mock.annotation.WormholeMock;
import com.daltavio.wormhole.core.utils.WormholeCommonUtils;

import java.util.Random;

public abstract class AbstractWormholeMockCallback implements WormholeMockCallback {


    /**
     * 模拟请求是否通过 概率池
     */
    private Random random = new Random();
    /**
     * Null until init gets a non-null annotation; while it is null, handelMockData falls back to
     * verify.
     */
    private Boolean[] probabilityPool = null;
    /**
     * 延迟时间区间
     */
    private long minDelayTime;
    private long maxDelayTime;

    @Override
    public void init(WormholeMock wormholeMock) {
        if (null != wormholeMock) {
            initProbabilityPool(wormholeMock.passRate());
            initDelayTime(wormholeMock);
        }
    }

    /**
     * 初始化延迟时间
     */
    private void initDelayTime(WormholeMock wormholeMock) {
        // A getter returning -1 means no subclass override, so the annotation's value is used.
        minDelayTime = getMinDelayTime() == -1 ? wormholeMock.minDelayTime() : getMinDelayTime();
        maxDelayTime = getMaxDelayTime() == -1 ? wormholeMock.maxDelayTime() : getMaxDelayTime();
    }

    /**
     * 初始化是否通过的概率池
     *
     * @param passRate 通过率
     */
    private void initProbabilityPool(byte passRate) {
        // Clamps into 0..100; for example 120 becomes 100 and -5 becomes 0.
        passRate = passRate < 0 ? (byte) 0 : passRate;
        passRate = passRate > 100 ? (byte) 100 : passRate;
        if (passRate >= 0 && passRate <= 100) {
            probabilityPool = new Boolean[100];
            for (byte i = 0; i < 100; i++) {

                // Slots below passRate are true, so passRate 75 gives 75 true and 25 false slots,
                // a 75% pass chance per call.
                if (passRate > i) {
                    probabilityPool[i] = true;
                } else {
                    probabilityPool[i] = false;
                }
            }
            probabilityPool = WormholeCommonUtils.shuffle(probabilityPool);
        }
    }


    @Override
    public Object handelMockData(Object[] parameter) {

        // 是否经过验证
        boolean verifyStatus = false;
        if (null != probabilityPool) {
            int index = random.nextInt(probabilityPool.length);
            verifyStatus = probabilityPool[index];
        } else {
            // With the base verify, which returns false, every call takes the fail path.
            verifyStatus = verify(parameter);
        }

        // 处理延迟
        long delayTime = getDelayTime(verifyStatus);
        WormholeCommonUtils.delay(delayTime);
        // 处理返回
        if (verifyStatus)
            return success(parameter);
        return fail(parameter);
    }

    /**
     * 计算延迟时间
     */
    public long getDelayTime(boolean verifyStatus) {
        // Uniform in [min, max): min 100 and max 300 give 100 plus a random fraction of 200.
        return (long) (Math.random() * (maxDelayTime - minDelayTime) + minDelayTime);
    }


    @Override
    public boolean verify(Object[] parameter) {
        return false;
    }

    /**
     * Subclasses override these to fix delays regardless of the annotation.
     */
    public long getMinDelayTime() {
        return -1;
    }

    public long getMaxDelayTime() {
        return -1;
    }
}
