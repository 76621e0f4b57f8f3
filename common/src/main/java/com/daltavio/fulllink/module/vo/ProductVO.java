/*
 * Adds a buy quantity to the product data, a boxed Integer that stays null until set.
 */
package com.daltavio.fulllink.module.vo;

import com.daltavio.fulllink.module.po.ProductPO;

public class ProductVO extends ProductPO {

    private Integer buyNum;

    public Integer getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(Integer buyNum) {
        this.buyNum = buyNum;
    }
}
