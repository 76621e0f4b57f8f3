/*
 * REST endpoints under /storage/account that read accounts through AccountMapper. findByID and
 * findByName are the server side of the StorageAccountService Feign client, and findAll returns
 * every account.
 */
package com.daltavio.fulllink.service.impl;

import com.daltavio.fulllink.mapper.AccountMapper;
import com.daltavio.fulllink.module.po.AccountPO;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/storage/account")
public class StorageAccountAPIController {

    @Autowired
    private AccountMapper accountMapper;

    @RequestMapping(value = "/findAll")
    public List<AccountPO> findAll(){
        return accountMapper.findAll();
    }


    @RequestMapping(value = "/findByID/{accountId}")
    public AccountPO findByID(@PathVariable(value = "accountId") Serializable accountId){
        // AccountServiceImpl and NotifyServiceImpl both call this through Feign and treat a null
        // result as a missing account.
        return accountMapper.findById(accountId);
    }

    @RequestMapping(value = "/findByName/{accountName}")
    public AccountPO findByName(@PathVariable(value = "accountName") Serializable accountName){
        return accountMapper.findByName(accountName);
    }


}
