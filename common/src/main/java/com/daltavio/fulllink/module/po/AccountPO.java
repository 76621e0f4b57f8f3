/*
 * Serializable holder for an account row, a numeric id and a username, with plain getters and
 * setters only.
 */
package com.daltavio.fulllink.module.po;

import java.io.Serializable;

public class AccountPO implements Serializable {

    private Long id;
    private String username;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
