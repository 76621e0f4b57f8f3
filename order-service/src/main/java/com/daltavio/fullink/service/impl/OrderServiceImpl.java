/*
 * Accepts orders synchronously. placeOrder first takes one unit from the product's Redis stock
 * counter, and only then does handelOrder check the account, mint an order id, record it as an
 * idempotency key, store the order with status 0 and queue it for AsyncOrderServiceImpl. A
 * rejection after the decrement gives the unit back. findOrder reads the stored order and reports
 * whether it has completed.
 */
package com.daltavio.fullink.service.impl;

import com.daltavio.fullink.rabbitmq.MQProducer;
import com.daltavio.fullink.service.AccountService;
import com.daltavio.fullink.service.OrderService;
import com.daltavio.fullink.service.StorageOrderService;
import com.daltavio.fullink.service.StorageProductService;
import com.daltavio.fulllink.common.emum.ResponseErrorEnum;
import com.daltavio.fulllink.common.utils.CommonUtils;
import com.daltavio.fulllink.common.utils.IdWorker;
import com.daltavio.fulllink.module.po.OrderPO;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;
import com.daltavio.wormhole.core.context.WormholeContextHolder;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class OrderServiceImpl implements OrderService {

    @Autowired
    private IdWorker idWorker;
    @Autowired
    private AccountService accountService;
    @Autowired
    private StorageOrderService storageOrderService;
    @Autowired
    private StorageProductService storageProductService;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    @Autowired
    private MQProducer mqProducer;

    @Override
    public ResponseVO placeOrder(OrderVO orderVO) {
        // Redis：预扣减库存
        boolean deductionStatus = preDeductionStock(orderVO.getProductId());
        // false means the counter was already at zero or below, and the request is rejected with
        // STOCK_ERROR before any remote call.
        if(deductionStatus){
            return handelOrder(orderVO);
        }else{
            return ResponseErrorEnum.STOCK_ERROR.toResponseVO();
        }
    }

    private ResponseVO handelOrder(OrderVO orderVO){
        // 校验账号
        ResponseVO responseVO = accountService.checkAccount(orderVO.getAccountId());
        // A null or failed account response is returned to the caller as it is, after the unit
        // taken from Redis has been restored.
        if(null != responseVO && responseVO.isSuccess()){
            // 生成订单号
            String orderId = String.valueOf(idWorker.nextId());
            // 将订单号存入Redis,保证幂等性
            redisTemplate.opsForValue().set(CommonUtils.getOrderIdempotentKey(orderId), orderId, 30, TimeUnit.MINUTES);

            // 处理订单号和状态
            orderVO.setId(orderId);
            // Status 0 marks an accepted but unprocessed order, and the consumer processes only
            // orders that are still at 0.
            orderVO.setStatus(0);

            // 从上下文获取token设置到orderVO
            orderVO.setToken(WormholeContextHolder.getProperty(null));
            // The idempotency key is set and the row inserted before the message is sent, because
            // AsyncOrderServiceImpl drops a message whose stored row or key it cannot find.
            storageOrderService.insert(orderVO);
            // 发送下单消息
            mqProducer.sendOrder(orderVO);

            // 更新数据返回结果
            responseVO.setData(orderVO);
            // The account service's response object is reused as the reply, carrying the order and
            // its new id.
            responseVO.setMessage("订单提交成功，订单号:" + orderId);
        }else{
            // 账号校验失败，恢复预扣减的库存
            restoreStock(orderVO.getProductId());
        }
        return responseVO;
    }

    @Override
    public ResponseVO findOrder(Serializable orderId) {
        OrderPO orderPO = storageOrderService.findByID(orderId);
        if(null == orderPO){
            return ResponseErrorEnum.ORDER_ERROR.toResponseVO();
        }
        ResponseVO responseVO = ResponseVO.success(orderPO);
        if(responseVO.isSuccess()){
            // Only status 2 counts as completed; 0 and every other value read as still processing.
            if(orderPO.getStatus() == 2){
                responseVO.setMessage("订单交易成功...");
            }else{
                responseVO.setMessage("订单正在处理中...");
            }
        }
        return responseVO;
    }

    @Override
    public String notifyOrder() {
        return null;
    }

    /**
     * 预扣减库存
     */
    private boolean preDeductionStock(Serializable productId) {
        // 在Redis中扣减商品库存
        String productStockKey = CommonUtils.getProductStockKey(productId);
        // Redis DECR is atomic, so concurrent requests each get a distinct result, and a missing
        // key counts as 0 and drops to -1. Example: with the counter at 1 and two requests, one
        // gets 0 and succeeds; the other gets -1, is restored to 0 and fails.
        Long productStock = redisTemplate.opsForValue().decrement(productStockKey);
        // 扣减后库存不为负即成功，否则恢复
        if (productStock < 0) {
            restoreStock(productId);
        }
        // Success is a post-decrement value of 0 or more.
        return productStock >= 0;
    }

    /**
     * 恢复预扣减的库存
     */
    private void restoreStock(Serializable productId) {
        // Adds one unit back; this runs both when the decrement went negative and when the account
        // check fails.
        redisTemplate.opsForValue().increment(CommonUtils.getProductStockKey(productId));
    }
}
