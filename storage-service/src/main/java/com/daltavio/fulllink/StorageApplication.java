/*
 * Starts the storage service as a Spring Boot application with service discovery and
 * @EnabledWormhole, and registers each interface in the mapper package as a MyBatis mapper.
 */
package com.daltavio.fulllink;

import com.daltavio.wormhole.autoconfiguration.annotation.EnabledWormhole;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;

@SpringBootApplication
@EnabledWormhole
@EnableDiscoveryClient
@MapperScan(value = "com.daltavio.fulllink.mapper")
public class StorageApplication {


    public static void main(String[] args) {
        SpringApplication.run(StorageApplication.class);
    }
}
