/*
 * Prefixes for Redis keys; CommonUtils appends an id to each to form the full key.
 */
package com.daltavio.fulllink.common.constant;

public interface CommonConstant {

    /***redis产品库存前缀*/
    static final String PRODUCT_STOCK_PREFIX = "PRODUCT_STOCK_";

    /***redis 订单幂等性前缀*/
    static final String ORDER_IDEMPOTENT_PREFIX = "ORDER_IDEMPOTENT_";
}
