/*
 * Registers the Hystrix thread-local configuration bean, only when the Hystrix class is on the
 * classpath.
 */
package com.daltavio.wormhole.autoconfiguration.hystrix;

import com.daltavio.wormhole.component.hystrix.configuration.HystrixThreadLocalConfiguration;
import com.netflix.hystrix.Hystrix;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass(Hystrix.class)
public class WormholeHystrixAutoConfiguration {

    @ConditionalOnClass
    @Bean
    public HystrixThreadLocalConfiguration HystrixThreadLocalConfiguration() {
        // The bean name comes from the method name, so it is HystrixThreadLocalConfiguration,
        // capitalised as written.
        return new HystrixThreadLocalConfiguration();
    }

}
