/*
 * A single REST endpoint, /storage/product/findByID/{productid}, that returns the product
 * ProductMapper finds for the id in the URL path.
 */
package com.daltavio.fulllink.service.impl;

import com.daltavio.fulllink.mapper.ProductMapper;
import com.daltavio.fulllink.module.po.ProductPO;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/storage/product")
public class StorageProductAPIController {
    @Autowired
    private ProductMapper productMapper;

    /**
     * The path segment arrives as text and is passed to the mapper unchanged, as a Serializable.
     */
    @RequestMapping(value = "/findByID/{productid}")
    public ProductPO findByID(@PathVariable("productid") Serializable productid){
        return productMapper.findById(productid);
    }
}
