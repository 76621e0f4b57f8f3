/*
 * Holds the two affixes that mark isolated keys, which can be replaced through the setters.
 */
package com.daltavio.wormhole.core.configuration;

public class WormholePropertiesConfiguration {

    /**
     * Empty by default, so with the default settings every key passes the prefix check.
     */
    private String isolationPrefix = "";

    private String isolationSuffix = "_SHADOW";

    public String getIsolationPrefix() {
        return isolationPrefix;
    }

    public void setIsolationPrefix(String isolationPrefix) {
        this.isolationPrefix = isolationPrefix;
    }

    public String getIsolationSuffix() {
        return isolationSuffix;
    }

    public void setIsolationSuffix(String isolationSuffix) {
        this.isolationSuffix = isolationSuffix;
    }
}
