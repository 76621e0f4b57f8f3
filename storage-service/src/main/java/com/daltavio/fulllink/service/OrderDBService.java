package com.daltavio.fulllink.service;

import com.daltavio.fulllink.module.po.OrderPO;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import java.io.Serializable;

public interface OrderDBService {

    /**
     * 根据订单ID查询订单数据
     * @param id
     * @return
     */
    OrderPO findById(Serializable id);

    /**
     * 插入订单
     * @param orderPO
     */
    void insert(OrderPO orderPO);

    /**
     * 根据ID更新订单
     * @param orderPO
     */
    void updateById(OrderPO orderPO);

    /**
     * 实际上的下单逻辑
     * @param orderVO
     * @return
     */
    ResponseVO actualPlaceOrder(OrderVO orderVO);

    /**
     * 删除所有订单和通知信息
     */
    void removeAll();
}
