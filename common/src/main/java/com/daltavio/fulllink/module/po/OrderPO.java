/*
 * Serializable holder for an order row: a string id, the account, product and quantity, a numeric
 * status and a token, with plain getters and setters.
 */
package com.daltavio.fulllink.module.po;

import java.io.Serializable;

public class OrderPO implements Serializable {

    private String id;
    private Long accountId;
    private Integer productId;
    private Integer productNum;
    /**
     * The tests read 0 as still processing and 2 as traded successfully.
     */
    private Integer status;
    /**
     * The tests expect the request-mark value for marked orders and null for unmarked ones.
     */
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getProductNum() {
        return productNum;
    }

    public void setProductNum(Integer productNum) {
        this.productNum = productNum;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
