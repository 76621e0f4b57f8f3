/*
 * Defines Redis templates whose keys all pass through KeyStringRedisSerializer. The object
 * template stores values and hash values as JSON using fastjson, while the string template keeps
 * plain string values. Both templates call keyStringRedisSerializer(). Because this is a
 * @Configuration class, those calls return the one singleton bean, not new instances.
 */
package com.daltavio.wormhole.autoconfiguration.redis;

import com.alibaba.fastjson.support.spring.FastJsonRedisSerializer;
import com.daltavio.wormhole.component.redis.serializer.KeyStringRedisSerializer;

import java.net.UnknownHostException;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;

@Configuration
@ConditionalOnClass({RedisTemplate.class, RedisOperations.class, RedisConnectionFactory.class})
public class WormholeRedisAutoConfiguration {

    /***
     * 覆盖掉原key序列
     * @return
     */
    @Bean
    public KeyStringRedisSerializer keyStringRedisSerializer() {
        return new KeyStringRedisSerializer();
    }

    /***
     * 生成自定义序列化的RedisTemplate
     * @param factory
     * @return
     */
    @Bean("redisTemplate")
    public RedisTemplate<Object, Object> redisTemplate(RedisConnectionFactory factory) {
        RedisTemplate<Object, Object> template = new RedisTemplate<>();

        // The target type is Object.class, so a stored object is read back as a generic fastjson
        // structure, not as its original class.
        FastJsonRedisSerializer fastJsonRedisSerializer = new FastJsonRedisSerializer(Object.class);
        template.setValueSerializer(fastJsonRedisSerializer);
        template.setHashValueSerializer(fastJsonRedisSerializer);

        template.setKeySerializer(keyStringRedisSerializer());
        template.setHashKeySerializer(keyStringRedisSerializer());

        // RedisTemplate checks for a connection factory when it initialises. Spring runs that step
        // after this method returns, so setting the factory here, before returning, is enough.
        template.setConnectionFactory(factory);
        return template;
    }

    /***
     * 生成自定义key的StringTemplate
     * @param factory
     * @return
     * @throws UnknownHostException
     */
    @Bean
    public StringRedisTemplate stringRedisTemplate(RedisConnectionFactory factory) throws UnknownHostException {
        StringRedisTemplate template = new StringRedisTemplate();

        // StringRedisTemplate already uses string serializers. Only the key and hash-key
        // serializers are replaced, and values stay plain strings.
        template.setKeySerializer(keyStringRedisSerializer());
        template.setHashKeySerializer(keyStringRedisSerializer());

        template.setConnectionFactory(factory);
        return template;
    }


}
