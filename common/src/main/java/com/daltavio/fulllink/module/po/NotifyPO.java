/*
 * Serializable holder for one notification row: the order it belongs to, the account name, numeric
 * type and status, a token and a creation date, with plain getters and setters.
 */
package com.daltavio.fulllink.module.po;

import java.io.Serializable;
import java.util.Date;

public class NotifyPO implements Serializable {

    private Long id;
    private String orderId;
    private String accountName;
    /**
     * The tests store type 1, and status 0 or 1; both statuses appear for shadow orders.
     */
    private Integer type;
    private Integer status;
    /**
     * The tests expect the request-mark value here for shadow traffic, such as load-1.
     */
    private String token;
    private Date createDate;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
