/*
 * Resets test state for one product. After it checks that the product exists, it overwrites the
 * stored stock, replaces the cached Redis stock value and deletes all orders. It returns a
 * ResponseVO for each outcome.
 */
package com.daltavio.fulllink.api;

import com.daltavio.fulllink.common.emum.ResponseErrorEnum;
import com.daltavio.fulllink.common.utils.CommonUtils;
import com.daltavio.fulllink.mapper.ProductMapper;
import com.daltavio.fulllink.module.po.ProductPO;
import com.daltavio.fulllink.module.vo.ResponseVO;
import com.daltavio.fulllink.service.OrderDBService;

import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/storageapi")
public class ProductAPIController {

    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    @Autowired
    private ProductMapper productMapper;
    @Autowired
    private OrderDBService orderDBService;
    @RequestMapping(value = "/resetenv")
    public ResponseVO resetEnv(@RequestBody ProductPO productPO) {
        // Rejects a missing body or id with state UNKNOWN and code -1 before any database access.
        if (null == productPO || null == productPO.getId()) {
            return ResponseVO.unknown(-1, "环境初始化失败");
        }

        ProductPO tmpPo = productMapper.findById(productPO.getId());
        
        if (null == tmpPo) {
            // An unknown product gives error code 4 and leaves the stock, cache and orders
            // unchanged.
            return ResponseErrorEnum.PRODUCT_NOT_EXIST_ERROR.toResponseVO();
        }
        //重置库存
        productMapper.resetStock(productPO);
        // The cache takes its value from the request body, not from a fresh database read.
        cacheProductStock(productPO);
        //删除所有订单
        orderDBService.removeAll();
        return ResponseVO.success(null, "环境初始化成功");
    }

    /**
     * Deletes the key and then sets it with a 30-minute expiry; for id 7 and stock 100 this stores
     * "100" under PRODUCT_STOCK_7.
     */
    public void cacheProductStock(ProductPO productPO) {
        String productKey = CommonUtils.getProductStockKey(productPO.getId());
        //删除缓存
        redisTemplate.delete(productKey);
        //重写加入缓存
        redisTemplate.opsForValue().set(productKey,String.valueOf(productPO.getStock()), 30, TimeUnit.MINUTES);
    }


}
