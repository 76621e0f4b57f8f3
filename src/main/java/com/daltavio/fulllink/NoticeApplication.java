package com.daltavio.fulllink;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.cloud.openfeign.EnableFeignClients;

@SpringBootApplication
@EnableDiscoveryClient
@EnableFeignClients(basePackages = "com.daltavio.fulllink.service")
public class NoticeApplication {


    public static void main(String[] args) {
        SpringApplication.run(NoticeApplication.class);
    }
}
