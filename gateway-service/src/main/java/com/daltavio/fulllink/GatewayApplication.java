/*
 * Boots the gateway as a Spring Boot application registered with service discovery, with no Feign
 * clients and no @EnabledWormhole.
 */
package com.daltavio.fulllink;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication
@EnableDiscoveryClient
public class GatewayApplication {


    public static void main(String[] args) {
        SpringApplication.run(GatewayApplication.class);
    }
}
