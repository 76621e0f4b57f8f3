/*
 * Adds a Feign RequestInterceptor bean, but only when Feign's RequestInterceptor class is on the
 * classpath.
 */
package com.daltavio.wormhole.autoconfiguration.fegin;

import com.daltavio.wormhole.component.fegin.interceptor.WormholeFeignRequestInterceptor;

import feign.RequestInterceptor;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(RequestInterceptor.class)
public class WormholeFeginAutoConfiguration {

    /**
     * The interceptor class must also be present, or this bean is skipped.
     */
    @ConditionalOnClass(WormholeFeignRequestInterceptor.class)
    @Bean
    public RequestInterceptor wormholeFeignRequestInterceptor() {
        return new WormholeFeignRequestInterceptor();
    }


}
