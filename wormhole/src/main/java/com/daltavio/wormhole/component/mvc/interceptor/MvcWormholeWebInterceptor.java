package com.daltavio.wormhole.component.mvc.interceptor;

import com.daltavio.wormhole.core.context.WormholeContextHolder;

import org.springframework.ui.ModelMap;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.context.request.WebRequestInterceptor;

/**
 * Sets the thread's context from the request-mark header, and clears it again afterwards because
 * server threads are reused.
 */
public class MvcWormholeWebInterceptor implements WebRequestInterceptor {

    @Override
    public void preHandle(WebRequest request) {
        WormholeContextHolder.invalidContext();
        WormholeContextHolder.setContext(request.getHeader(WormholeContextHolder.WORMHOLE_REQUEST_MARK));
    }

    @Override
    public void postHandle(WebRequest request, ModelMap model) {
    }

    @Override
    public void afterCompletion(WebRequest request, Exception ex) {
        WormholeContextHolder.invalidContext();
    }
}
