/*
 * Contract for the synchronous order operations: accepting an order, looking one up by id, and
 * notification.
 */
package com.daltavio.fullink.service;

import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import java.io.Serializable;

public interface OrderService {

    ResponseVO placeOrder(OrderVO orderVO);

    ResponseVO findOrder(Serializable orderId);

    String notifyOrder();
}
