/*
 * Starts the notice service as a Spring Boot application with service discovery, @EnabledWormhole,
 * and Feign clients built from interfaces in the service package.
 */
package com.daltavio.fulllink;

import com.daltavio.wormhole.autoconfiguration.annotation.EnabledWormhole;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@EnabledWormhole
@EnableDiscoveryClient
@EnableFeignClients(basePackages = "com.daltavio.fulllink.service")
public class NoticeApplication {


    public static void main(String[] args) {
        SpringApplication.run(NoticeApplication.class);
    }
}
