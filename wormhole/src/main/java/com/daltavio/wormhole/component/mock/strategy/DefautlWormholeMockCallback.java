/*
 * Default callback: keeps the base's random pass/fail and delay, and returns null on success.
 */
package com.daltavio.wormhole.component.mock.strategy;

import com.daltavio.wormhole.component.mock.AbstractWormholeMockCallback;

public class DefautlWormholeMockCallback extends AbstractWormholeMockCallback {




    @Override
    public Object success(Object[] parameter) {
        return null;
    }
}
