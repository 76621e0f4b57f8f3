/*
 * MyBatis mapper for order rows, with lookup, insert, update and delete by id, plus removeAll to
 * clear them.
 */
package com.daltavio.fulllink.mapper;

import com.daltavio.fulllink.module.po.OrderPO;

import java.io.Serializable;
import java.util.List;

public interface OrderMapper {
    List<OrderPO> findAll();

    OrderPO findById(Serializable id);

    void insert(OrderPO orderPO);

    void updateById(OrderPO orderPO);

    void deleteById(Serializable id);

    void removeAll();

}
