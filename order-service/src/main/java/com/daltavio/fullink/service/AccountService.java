/*
 * Feign client for the account service's /accountapi endpoints; the order flow calls checkAccount
 * before creating an order and treats a null or unsuccessful response as a rejected account.
 */
package com.daltavio.fullink.service;

import com.daltavio.fulllink.module.vo.ResponseVO;

import java.io.Serializable;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@FeignClient(name = "account-service", path = "/accountapi")
public interface AccountService {

    @RequestMapping("/checkAccount/{accountId}")
    ResponseVO checkAccount(@PathVariable("accountId") Serializable accountId);
}
