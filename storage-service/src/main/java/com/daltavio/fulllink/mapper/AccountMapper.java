/*
 * MyBatis mapper for account rows, found by id or by name, with the usual insert, update and
 * delete operations.
 */
package com.daltavio.fulllink.mapper;

import com.daltavio.fulllink.module.po.AccountPO;

import java.io.Serializable;
import java.util.List;

public interface AccountMapper {
    List<AccountPO> findAll();

    AccountPO findById(Serializable id);

    void insert(AccountPO accountPO);

    void updateById(AccountPO accountPO);

    void deleteById(Serializable id);

    AccountPO findByName(Serializable name);
}
