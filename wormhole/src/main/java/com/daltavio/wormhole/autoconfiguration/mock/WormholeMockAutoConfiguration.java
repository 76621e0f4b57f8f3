/*
 * Registers the mock section bean only when both that class and AspectJ's ProceedingJoinPoint are
 * on the classpath, so applications without AspectJ get no such bean.
 */
package com.daltavio.wormhole.autoconfiguration.mock;

import com.daltavio.wormhole.component.mock.section.WormholeMockSection;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConditionalOnClass({WormholeMockSection.class, ProceedingJoinPoint.class})
public class WormholeMockAutoConfiguration {

    @Bean
    public WormholeMockSection WormholeMockSection(){
        return new WormholeMockSection();
    }

}
