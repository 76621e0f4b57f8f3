package com.daltavio.wormhole.component.redis.serializer;

import com.daltavio.wormhole.core.configuration.WormholeIsolationConfiguration;
import com.daltavio.wormhole.core.context.WormholeContext;
import com.daltavio.wormhole.core.context.WormholeContextHolder;

import javax.annotation.Resource;

import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.lang.Nullable;

public class KeyStringRedisSerializer extends StringRedisSerializer {

    @Resource
    private WormholeIsolationConfiguration isolationConfiguration;

    /**
     * While a context is set, every key gets the isolation affixes, so shadow data lands under
     * separate keys. For example, "user:1" becomes "user:1_SHADOW", and a null key becomes
     * "null_SHADOW". A key that already carries them, such as one listed by keys(), is kept.
     */
    @Override
    public byte[] serialize(@Nullable String redisKey) {
        WormholeContext wormholeContext = WormholeContextHolder.getContext();
        if (null != wormholeContext && (null == redisKey || !isolationConfiguration.checkIsolation(redisKey))) {
            redisKey = isolationConfiguration.generateIsolationKey(redisKey);
        }
        return super.serialize(redisKey);
    }
}
