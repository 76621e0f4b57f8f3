/*
 * Handles one order notification and returns a ResponseVO with the outcome.
 */
package com.daltavio.fulllink.service;

import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;

public interface NotifyService {


    ResponseVO notifyHandel(OrderVO orderVO);
}
