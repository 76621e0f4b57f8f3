/*
 * Contract for processing a queued order after it has been accepted and stored.
 */
package com.daltavio.fullink.service;

import com.daltavio.fulllink.module.vo.OrderVO;

public interface AsyncOrderService {

    void processOrder(OrderVO orderVO);
}
