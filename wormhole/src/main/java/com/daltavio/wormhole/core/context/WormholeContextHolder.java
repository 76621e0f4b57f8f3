/*
 * Keeps the current WormholeContext per thread, and getContext() returning null is how callers
 * decide not to isolate. InheritableThreadLocal hands the same context object to threads created
 * while it is set. It stays set until invalidContext removes it.
 */
package com.daltavio.wormhole.core.context;

import org.apache.commons.lang3.StringUtils;

public class WormholeContextHolder {

    private static final InheritableThreadLocal<WormholeContext> wormholeContextThreadLocal = new InheritableThreadLocal<WormholeContext>();

    public static final String WORMHOLE_REQUEST_MARK = "X-Wormhole-Header-Request";

    public static WormholeContext getContext() {
        return wormholeContextThreadLocal.get();
    }

    public static String getProperty(String key) {
        WormholeContext wormholeContext = getContext();
        if (null != wormholeContext) {
            return wormholeContext.toString();
        }
        return null;
    }

    public static void setContext(WormholeContext context) {
        wormholeContextThreadLocal.set(context);
    }

    /**
     * A null or empty string leaves any existing context in place instead of clearing it.
     */
    public static void setContext(String contextStr) {
        if (StringUtils.isNotEmpty(contextStr)) {
            setContext(new WormholeContext(contextStr));
        }
    }

    public static void invalidContext() {
        wormholeContextThreadLocal.remove();
    }
}
