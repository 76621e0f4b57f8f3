/*
 * Boots the order service as a Spring Boot application that registers with service discovery and
 * turns the interfaces in the service package into Feign HTTP clients for the account and storage
 * services.
 */
package com.daltavio.fullink;

import com.daltavio.wormhole.autoconfiguration.annotation.EnabledWormhole;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@EnabledWormhole
@EnableDiscoveryClient
@EnableFeignClients(basePackages = "com.daltavio.fullink.service")
public class OrderApplication {

    public static void main(String[] args) {
        SpringApplication.run(OrderApplication.class);
    }
}
