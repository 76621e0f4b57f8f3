/*
 * Feign client for the storage service's product endpoints; it shares the service name with the
 * order client, and contextId keeps the two client registrations apart.
 */
package com.daltavio.fullink.service;

import com.daltavio.fulllink.module.po.ProductPO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import java.io.Serializable;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@FeignClient(name = "storage-service", path = "/storage/product", contextId = "product")
public interface StorageProductService {

    /**
     * A null result is treated by the async processing as PRODUCT_NOT_EXIST.
     */
    @RequestMapping("/findByID/{productid}")
    ProductPO findByID(@PathVariable("productid") Serializable productId);

    @RequestMapping("/cacheProductStock/{productid}")
    ResponseVO cacheProductStock(@PathVariable("productid") Serializable productId);
}
