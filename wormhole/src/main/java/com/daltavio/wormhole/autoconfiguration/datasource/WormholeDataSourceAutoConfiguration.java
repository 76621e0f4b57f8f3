/*
 * Builds up to two data sources from configuration. The primary one is built whenever
 * spring.datasource.primary.type is set, and the shadow one only when
 * spring.datasource.shadow.type is set as well. Each instance is created from the class named by
 * its type property. Spring then binds the other properties under the matching prefix onto it.
 */
package com.daltavio.wormhole.autoconfiguration.datasource;

import com.daltavio.wormhole.core.reflect.WormholeReflectUtils;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;

/***
 * Datasource 自动装配
 * 自设置了两个数据源 primary: 主库数据源 shadow: 影子库数据源
 *
 */
@ConditionalOnClass(DataSource.class)
@ConditionalOnProperty("spring.datasource.primary.type")
@Configuration
public class WormholeDataSourceAutoConfiguration {

    // 主库配置
    @Value("${spring.datasource.primary.type}")
    private String primaryJdbcType;

    // 影子库配置
    @Value("${spring.datasource.shadow.type:}")
    private String shadowJdbcType;

    /**
     * Marked primary, so a plain DataSource injection by type resolves to this bean even when the
     * shadow bean also exists.
     */
    @ConditionalOnProperty("spring.datasource.primary.type")
    @Bean(name = "primaryDatasource")
    @Primary
    @ConfigurationProperties(prefix = "spring.datasource.primary")
    public DataSource primaryDatasource() {
        // The class comes from the type property; a type that is not a DataSource fails here.
        return WormholeReflectUtils.generateObject(primaryJdbcType);
    }

    @ConditionalOnProperty("spring.datasource.shadow.type")
    @Bean(name = "shadowDatasource")
    @ConfigurationProperties(prefix = "spring.datasource.shadow")
    public DataSource shadowDatasource() {
        // Built the same way as the primary, but it binds from the shadow prefix, and callers must
        // ask for it by name.
        return WormholeReflectUtils.generateObject(shadowJdbcType);
    }

}
