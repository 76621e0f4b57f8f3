package com.daltavio.wormhole.component.mvc.configuration;

import com.daltavio.wormhole.component.mvc.interceptor.MvcWormholeWebInterceptor;

import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

public class WormholeMVCConfiguration implements WebMvcConfigurer {


    @Override
    public void addInterceptors(InterceptorRegistry registry) {

        // A new interceptor instance is created each time Spring calls addInterceptors.
        registry.addWebRequestInterceptor(new MvcWormholeWebInterceptor()).addPathPatterns("/**");
    }


}
