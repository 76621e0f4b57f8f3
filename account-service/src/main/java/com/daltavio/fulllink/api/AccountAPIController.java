/*
 * Serves read-only account lookups under /accountapi, with each handler passing its path variable
 * straight to AccountService and returning that result as the response body.
 */
package com.daltavio.fulllink.api;

import com.daltavio.fulllink.module.po.AccountPO;
import com.daltavio.fulllink.module.vo.ResponseVO;
import com.daltavio.fulllink.service.AccountService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/accountapi")
public class AccountAPIController {
    @Autowired
    private AccountService accountService;

    /**
     * No HTTP method is set on these mappings, so each path answers GET, POST and any other method
     * alike.
     */
    @RequestMapping(value = "/checkAccount/{accountId}")
    public ResponseVO checkAccount(@PathVariable(value = "accountId") String accountId) {
        return accountService.checkAccount(accountId);
    }

    /**
     * Returns the account object itself, not a ResponseVO wrapper, so the reply carries no state
     * or error code.
     */
    @RequestMapping(value = "/getAccount/{accountId}")
    public AccountPO getAccount(@PathVariable(value = "accountId") String accountId) {
        return accountService.findById(accountId);
    }

    @RequestMapping(value = "/findAccountByName/{accountName}")
    public AccountPO findAccountByName(@PathVariable(value = "accountName") String accountName) {
        return accountService.findByName(accountName);
    }
}
