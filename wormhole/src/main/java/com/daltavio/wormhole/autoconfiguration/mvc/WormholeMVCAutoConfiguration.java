/*
 * Registers the wormhole MVC configuration bean only when Spring MVC's DispatcherServlet is on the
 * classpath, so applications without Spring MVC get nothing from here.
 */
package com.daltavio.wormhole.autoconfiguration.mvc;

import com.daltavio.wormhole.component.mvc.configuration.WormholeMVCConfiguration;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.DispatcherServlet;

@Configuration
@ConditionalOnClass(DispatcherServlet.class)
public class WormholeMVCAutoConfiguration {

    @ConditionalOnClass
    @Bean
    public WormholeMVCConfiguration wormholeMVCConfiguration() {
        return new WormholeMVCConfiguration();
    }

}
