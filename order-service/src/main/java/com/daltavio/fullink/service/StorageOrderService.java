/*
 * Feign client for the storage service's order endpoints: the order service inserts new orders,
 * reads them back by id, and asks storage to carry out the stock deduction that completes an
 * order.
 */
package com.daltavio.fullink.service;

import com.daltavio.fulllink.module.po.OrderPO;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import java.io.Serializable;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;

@FeignClient(name = "storage-service", path = "/storage/order", contextId = "order")
public interface StorageOrderService {

    @RequestMapping("/findByID/{orderid}")
    OrderPO findByID(@PathVariable("orderid") Serializable orderId);

    @RequestMapping("/insert")
    void insert(@RequestBody OrderPO orderPO);

    @RequestMapping("/update")
    void update(@RequestBody OrderPO orderPO);

    /**
     * Receives the OrderVO with productVersion taken from the latest product read; a non-success
     * response makes AsyncOrderServiceImpl reread the product and retry.
     */
    @RequestMapping("/actualPlaceOrder")
    ResponseVO actualPlaceOrder(@RequestBody OrderVO orderVO);
}
