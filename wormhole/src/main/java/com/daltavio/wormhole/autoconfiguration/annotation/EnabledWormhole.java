package com.daltavio.wormhole.autoconfiguration.annotation;

import com.daltavio.wormhole.autoconfiguration.WormholeAutoConfiguration;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * 启动对象注解
 */

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Inherited
@Import({WormholeAutoConfiguration.class})
public @interface EnabledWormhole {
}
