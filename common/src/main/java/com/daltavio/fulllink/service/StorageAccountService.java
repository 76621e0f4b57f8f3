/*
 * Feign client for the storage service's account endpoints: each call becomes an HTTP request
 * under /storage/account, with the id or name placed in the URL path, and
 * StorageAccountAPIController serves it.
 */
package com.daltavio.fulllink.service;

import com.daltavio.fulllink.module.po.AccountPO;

import java.io.Serializable;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@FeignClient(
        name = "storage-service",
        path = "/storage/account"
)
public interface StorageAccountService {

    @RequestMapping(value = "/findByID/{accountId}")
    AccountPO findByID(@PathVariable(value = "accountId") Serializable accountId);

    @RequestMapping(value = "/findByName/{accountName}")
    AccountPO findByName(@PathVariable(value = "accountName") Serializable accountName);


}
