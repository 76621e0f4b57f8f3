/*
 * MyBatis mapper for products that adds deductionStock, which returns an Integer, and resetStock,
 * which ProductAPIController.resetEnv calls with the request's ProductPO.
 */
package com.daltavio.fulllink.mapper;

import com.daltavio.fulllink.module.po.ProductPO;

import java.io.Serializable;
import java.util.List;

public interface ProductMapper {
    List<ProductPO> findAll();

    ProductPO findById(Serializable id);

    void insert(ProductPO productPO);

    void updateById(ProductPO productPO);

    Integer deductionStock(ProductPO productPO);

    void deleteById(Serializable id);

    void resetStock(ProductPO productPO);
}
