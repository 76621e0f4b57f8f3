/*
 * Account lookups by id or by name, plus checkAccount, which turns an id lookup into a ResponseVO
 * that either carries the account or reports that it does not exist.
 */
package com.daltavio.fulllink.service;

import com.daltavio.fulllink.module.po.AccountPO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import java.io.Serializable;

public interface AccountService {

    /**
     * 根据ID查询账户
     * @param accountId
     * @return
     */
    AccountPO findById(Serializable accountId);

    /**
     * 根据账户名查询账户
     * @param accountName
     * @return
     */
    AccountPO findByName(Serializable accountName);

    ResponseVO checkAccount(Serializable accountId);
}
