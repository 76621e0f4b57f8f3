/*
 * Exposes the order HTTP endpoints under /orderapi and passes each request straight to the order
 * service, returning its response unchanged; placing an order replies before the order is
 * processed, so callers poll the query endpoint for the outcome.
 */
package com.daltavio.fullink.api;

import com.daltavio.fullink.service.OrderService;
import com.daltavio.fullink.service.StorageOrderService;
import com.daltavio.fullink.service.StorageProductService;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/orderapi")
public class OrderAPIController {

    @Autowired
    private OrderService orderService;
    @Autowired
    private StorageOrderService storageOrderService;
    @Autowired
    private StorageProductService storageProductService;

    /**
     * 下单接口
     */
    @RequestMapping("/placeOrder")
    public ResponseVO placeOrder(@RequestBody OrderVO orderVO){
        // The JSON body is bound to an OrderVO; the reply can be a stock error, the account
        // check's own response, or an acknowledgement carrying the new order id.
        return orderService.placeOrder(orderVO);
    }

    /**
     * 下单结果查询
     */
    @RequestMapping("/queryOrder/{orderid}")
    public ResponseVO queryOrder(@PathVariable("orderid") String orderid){
        // An unknown id yields the ORDER_ERROR response.
        return orderService.findOrder(orderid);
    }
}
