/*
 * Adds the calling thread's Wormhole context, in its toString form, to every outgoing Feign
 * request as the WORMHOLE_REQUEST_MARK header.
 */
package com.daltavio.wormhole.component.fegin.interceptor;

import com.daltavio.wormhole.core.context.WormholeContext;
import com.daltavio.wormhole.core.context.WormholeContextHolder;

import feign.RequestInterceptor;
import feign.RequestTemplate;

public class WormholeFeignRequestInterceptor implements RequestInterceptor {

    @Override
    public void apply(RequestTemplate requestTemplate) {
        WormholeContext wormholeContext = WormholeContextHolder.getContext();
        // With no context on this thread, the request is sent without that header.
        if (null != wormholeContext) {
            requestTemplate
                    .header(WormholeContextHolder.WORMHOLE_REQUEST_MARK, wormholeContext.toString());
        }

    }
}
