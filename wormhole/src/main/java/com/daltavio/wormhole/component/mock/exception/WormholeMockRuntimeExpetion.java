/*
 * Unchecked exception that carries an integer code along with its message, read back through
 * getCode.
 */
package com.daltavio.wormhole.component.mock.exception;

/**
 * Mock 失败时抛出的异常
 */
public class WormholeMockRuntimeExpetion extends RuntimeException {

    private final int code;

    public WormholeMockRuntimeExpetion(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
