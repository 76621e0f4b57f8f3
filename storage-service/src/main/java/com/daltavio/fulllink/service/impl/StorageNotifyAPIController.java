/*
 * Receives notification records posted by the StorageNotifyService Feign client and stores them
 * through NotifyMapper.
 */
package com.daltavio.fulllink.service.impl;

import com.daltavio.fulllink.mapper.NotifyMapper;
import com.daltavio.fulllink.module.po.NotifyPO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/storage/notify")
public class StorageNotifyAPIController {

    @Autowired
    private NotifyMapper notifyMapper;

    @RequestMapping(value = "/insert")
    public ResponseVO insert(@RequestBody NotifyPO notifyPO){
        notifyMapper.insert(notifyPO);
        // The success response carries no data and is returned whenever the insert completes. An
        // exception from the mapper propagates instead of becoming an error ResponseVO.
        return ResponseVO.success(null);
    }
}
