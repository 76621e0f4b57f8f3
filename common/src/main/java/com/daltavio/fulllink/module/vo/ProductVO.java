package com.daltavio.fulllink.module.vo;

import com.daltavio.fulllink.module.po.ProductPO;

public class ProductVO extends ProductPO {

    private Integer bayNum;

    public Integer getBayNum() {
        return bayNum;
    }

    public void setBayNum(Integer bayNum) {
        this.bayNum = bayNum;
    }
}
