/*
 * MyBatis mapper for notification rows, with lookup, insert, update and delete by id, plus a
 * removeAll that clears them.
 */
package com.daltavio.fulllink.mapper;

import com.daltavio.fulllink.module.po.NotifyPO;

import java.io.Serializable;
import java.util.List;

public interface NotifyMapper {
    List<NotifyPO> findAll();

    NotifyPO findById(Serializable id);

    void insert(NotifyPO notifyPO);

    void updateById(NotifyPO notifyPO);

    void deleteById(Serializable id);

    void removeAll();
}
