/*
 * Serves account queries by forwarding each one to the storage service through the
 * StorageAccountService Feign client, so no account data is held or cached here.
 */
package com.daltavio.fulllink.service.impl;

import com.daltavio.fulllink.common.emum.ResponseErrorEnum;
import com.daltavio.fulllink.module.po.AccountPO;
import com.daltavio.fulllink.module.vo.ResponseVO;
import com.daltavio.fulllink.service.AccountService;
import com.daltavio.fulllink.service.StorageAccountService;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AccountServiceImpl implements AccountService {


    @Autowired
    private StorageAccountService storageAccountService;

    @Override
    public AccountPO findById(Serializable accountId) {
       return storageAccountService.findByID(accountId);
    }

    @Override
    public AccountPO findByName(Serializable accountName) {
        return storageAccountService.findByName(accountName);
    }

    /**
     * 校验账户
     *
     * @param accountId
     * @return
     */
    @Override
    public ResponseVO checkAccount(Serializable accountId) {
        //1.调用库存服务获取账户数据
        AccountPO po = storageAccountService.findByID(accountId);
        // A null result from storage means no account matched the id, so checkAccount answers with
        // ACCOUNT_NOT_EXIST_ERROR instead of a success that would carry null.
        if( null == po ){
            return ResponseErrorEnum.ACCOUNT_NOT_EXIST_ERROR.toResponseVO();
        }
        return ResponseVO.success(po);
    }
}
