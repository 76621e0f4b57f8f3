/*
 * Feign client that posts notification records to the storage service's /storage/notify/insert
 * endpoint; contextId notify keeps it a separate client from the other Feign client that is also
 * named storage-service.
 */
package com.daltavio.fulllink.service;

import com.daltavio.fulllink.module.po.NotifyPO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@FeignClient(
        name = "storage-service",
        path = "/storage/notify",
        contextId = "notify"

)
public interface StorageNotifyService {

    @RequestMapping(value = "/insert")
    ResponseVO insert(@RequestBody NotifyPO notifyPO);

}
