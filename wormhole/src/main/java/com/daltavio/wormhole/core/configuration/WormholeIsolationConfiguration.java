/*
 * Builds isolated keys by wrapping a key in the configured prefix and suffix. checkIsolation is
 * true only when the key has both affixes.
 */
package com.daltavio.wormhole.core.configuration;

import javax.annotation.Resource;

public class WormholeIsolationConfiguration {

    @Resource
    private WormholePropertiesConfiguration propertiesConfiguration;

    public String generateIsolationKey(String key) {
        return propertiesConfiguration.getIsolationPrefix() + key + propertiesConfiguration.getIsolationSuffix();
    }

    public boolean checkIsolation(String key) {
        return key.startsWith(propertiesConfiguration.getIsolationPrefix()) && key.endsWith(propertiesConfiguration.getIsolationSuffix());
    }
}
