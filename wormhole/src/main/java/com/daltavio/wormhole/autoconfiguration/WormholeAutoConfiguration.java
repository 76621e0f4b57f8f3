/*
 * Spring configuration root that imports the Redis, RabbitMQ, MVC, Hystrix, Feign, data source,
 * MyBatis and mock configurations in one step, and also registers two shared core configuration
 * beans. Each imported class checks its own class or property conditions, so only the parts the
 * application actually uses add beans. The two core beans are created only when the context has no
 * bean of the same type yet, so an application can define its own to replace them.
 */
package com.daltavio.wormhole.autoconfiguration;

import com.daltavio.wormhole.autoconfiguration.datasource.WormholeDataSourceAutoConfiguration;
import com.daltavio.wormhole.autoconfiguration.datasource.mybatis.WormholeMybatisConfiguration;
import com.daltavio.wormhole.autoconfiguration.fegin.WormholeFeginAutoConfiguration;
import com.daltavio.wormhole.autoconfiguration.hystrix.WormholeHystrixAutoConfiguration;
import com.daltavio.wormhole.autoconfiguration.mock.WormholeMockAutoConfiguration;
import com.daltavio.wormhole.autoconfiguration.mvc.WormholeMVCAutoConfiguration;
import com.daltavio.wormhole.autoconfiguration.rabbit.WormholeRabbitAutoConfiguration;
import com.daltavio.wormhole.autoconfiguration.redis.WormholeRedisAutoConfiguration;
import com.daltavio.wormhole.core.configuration.WormholeIsolationConfiguration;
import com.daltavio.wormhole.core.configuration.WormholePropertiesConfiguration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

@Configuration
@Import({
        // Every listed class is processed whenever this class is loaded. A listed class whose
        // conditions fail adds nothing to the context.
        WormholeRedisAutoConfiguration.class,
        WormholeRabbitAutoConfiguration.class,
        WormholeMVCAutoConfiguration.class,
        WormholeHystrixAutoConfiguration.class,
        WormholeFeginAutoConfiguration.class,
        WormholeDataSourceAutoConfiguration.class,
        WormholeMybatisConfiguration.class,
        WormholeMockAutoConfiguration.class
})
public class WormholeAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public WormholePropertiesConfiguration wormholePropertiesConfiguration() {
        return new WormholePropertiesConfiguration();
    }

    @Bean
    @ConditionalOnMissingBean
    public WormholeIsolationConfiguration wormholeIsolationConfiguration() {
        return new WormholeIsolationConfiguration();
    }
}
