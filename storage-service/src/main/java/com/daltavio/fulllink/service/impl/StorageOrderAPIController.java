/*
 * REST endpoints under /storage/order that expose OrderDBService over HTTP: lookup by id, insert,
 * update by id and actualPlaceOrder. None of the mappings restricts the HTTP method.
 */
package com.daltavio.fulllink.service.impl;

import com.daltavio.fulllink.module.po.OrderPO;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;
import com.daltavio.fulllink.service.OrderDBService;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/storage/order")
public class StorageOrderAPIController {


    @Autowired
    private OrderDBService orderDBService;

    @RequestMapping(value = "/findByID/{orderid}")
    public OrderPO findByID(@PathVariable("orderid") Serializable orderid) {
        return orderDBService.findById(orderid);
    }


    @RequestMapping(value = "/insert")
    public void insert(@RequestBody OrderPO orderPO) {
        orderDBService.insert(orderPO);
    }

    @RequestMapping(value = "/update")
    public void update(@RequestBody OrderPO orderPO) {
        orderDBService.updateById(orderPO);
    }

    /**
     * Runs the transactional, idempotent order placement. The returned ResponseVO tells success,
     * stock shortage, a repeated request or a missing order body apart.
     */
    @RequestMapping(value = "/actualPlaceOrder")
    public ResponseVO actualPlaceOrder(@RequestBody OrderVO orderVO) {
        return orderDBService.actualPlaceOrder(orderVO);
    }
}
