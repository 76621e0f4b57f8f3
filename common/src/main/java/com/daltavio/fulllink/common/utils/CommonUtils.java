/*
 * Builds Redis keys by joining a prefix and the id as strings, so product id 7 becomes
 * PRODUCT_STOCK_7 and a null id becomes PRODUCT_STOCK_null.
 */
package com.daltavio.fulllink.common.utils;

import com.daltavio.fulllink.common.constant.CommonConstant;

import java.io.Serializable;

public class CommonUtils {

    public static String getProductStockKey(Serializable productId) {
        return CommonConstant.PRODUCT_STOCK_PREFIX + productId;
    }

    public static String getOrderIdempotentKey(Serializable orderId) {
        return CommonConstant.ORDER_IDEMPOTENT_PREFIX + orderId;
    }

}
