/*
 * Carries the order data from OrderPO plus a product version, a boxed Long that stays null until
 * set.
 */
package com.daltavio.fulllink.module.vo;

import com.daltavio.fulllink.module.po.OrderPO;

public class OrderVO extends OrderPO {

    private Long productVersion;

    public Long getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(Long productVersion) {
        this.productVersion = productVersion;
    }
}
