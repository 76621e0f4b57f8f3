/*
 * Serializable holder for a product row: id, stock and a version that the storage tests see rise
 * by one on each deduction, with an older version refused.
 */
package com.daltavio.fulllink.module.po;

import java.io.Serializable;

public class ProductPO implements Serializable {

    private Integer id;
    private Integer stock;
    private Long version;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public Long getVersion() {
        return version;
    }

    public void setVersion(Long version) {
        this.version = version;
    }
}
