/*
 * Provides the one IdWorker bean whose nextId values become order numbers.
 */
package com.daltavio.fullink.config;

import com.daltavio.fulllink.common.utils.IdWorker;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class IdWorkConfig {

    @Bean
    public IdWorker idWorker(){
        return new IdWorker(1L, 1L, 1L);
    }
}
