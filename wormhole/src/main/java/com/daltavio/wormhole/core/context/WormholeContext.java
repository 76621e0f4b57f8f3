/*
 * Wraps one string value that WormholeContextHolder keeps per thread. toString returns that value
 * unchanged, and it is the value placed in message headers.
 */
package com.daltavio.wormhole.core.context;

public class WormholeContext {

    private String wormholeValue;

    public WormholeContext() {
    }

    public WormholeContext(String wormholeValue) {
        this.wormholeValue = wormholeValue;
    }

    public String getWormholeValue() {
        return wormholeValue;
    }

    public void setWormholeValue(String wormholeValue) {
        this.wormholeValue = wormholeValue;
    }

    @Override
    public String toString() {
        return wormholeValue;
    }

}
