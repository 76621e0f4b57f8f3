/*
 * Builds a routing data source over the primaryDatasource and shadowDatasource beans and gives it
 * to both MyBatis and the transaction manager. Each connection lookup picks shadow when the
 * current thread holds a WormholeContext and primary otherwise, so mapper calls and transactions
 * follow the request's mark. It only applies when MyBatis is on the classpath and both data source
 * beans exist.
 */
package com.daltavio.wormhole.autoconfiguration.datasource.mybatis;

import com.daltavio.wormhole.core.context.WormholeContextHolder;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * MyBatis 数据源路由：无上下文时使用主库，有上下文（影子流量）时使用影子库
 */
@Configuration
@ConditionalOnClass({SqlSessionFactory.class, SqlSessionFactoryBean.class})
@ConditionalOnBean(name = {"primaryDatasource", "shadowDatasource"})
public class WormholeMybatisConfiguration {

    // Defaults to every mapper XML under mapper/ on the classpath when the property is unset.
    @Value("${mybatis.mapper-locations:classpath*:mapper/*.xml}")
    private String mapperLocations;

    @Bean
    public WormholeRoutingDataSource wormholeRoutingDataSource(@Qualifier("primaryDatasource") DataSource primaryDatasource,
                                                               @Qualifier("shadowDatasource") DataSource shadowDatasource) {
        WormholeRoutingDataSource routingDataSource = new WormholeRoutingDataSource();
        Map<Object, Object> targetDataSources = new HashMap<>();
        // Keys match the Boolean returned by determineCurrentLookupKey: false selects primary and
        // true selects shadow.
        targetDataSources.put(Boolean.FALSE, primaryDatasource);
        targetDataSources.put(Boolean.TRUE, shadowDatasource);
        routingDataSource.setTargetDataSources(targetDataSources);
        // Primary is also the fallback target of the routing data source.
        routingDataSource.setDefaultTargetDataSource(primaryDatasource);
        return routingDataSource;
    }

    @Bean
    public SqlSessionFactory sqlSessionFactory(WormholeRoutingDataSource wormholeRoutingDataSource) throws Exception {
        SqlSessionFactoryBean factoryBean = new SqlSessionFactoryBean();
        factoryBean.setDataSource(wormholeRoutingDataSource);
        factoryBean.setMapperLocations(new PathMatchingResourcePatternResolver().getResources(mapperLocations));
        return factoryBean.getObject();
    }

    // @Transactional 与 Mapper 使用同一个路由数据源
    @Bean
    public DataSourceTransactionManager transactionManager(WormholeRoutingDataSource wormholeRoutingDataSource) {
        return new DataSourceTransactionManager(wormholeRoutingDataSource);
    }

    public static class WormholeRoutingDataSource extends AbstractRoutingDataSource {

        @Override
        protected Object determineCurrentLookupKey() {
            // Evaluated on each connection request, so the choice follows the calling thread's
            // context at that moment.
            return null != WormholeContextHolder.getContext();
        }
    }
}
