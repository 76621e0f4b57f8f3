/*
 * Completes orders taken from the order queue. processOrder reloads the stored order and requires
 * both its idempotency key in Redis and a status of 0. It then calls actualPlaceOrder, which
 * deducts stock in storage with an optimistic version check over up to three attempts. A success
 * publishes a notification; a stock shortfall gives back the unit that was taken from the Redis
 * stock counter when the order was accepted.
 */
package com.daltavio.fullink.service.impl;

import com.daltavio.fullink.rabbitmq.MQProducer;
import com.daltavio.fullink.service.AsyncOrderService;
import com.daltavio.fullink.service.StorageOrderService;
import com.daltavio.fullink.service.StorageProductService;
import com.daltavio.fulllink.common.emum.ResponseErrorEnum;
import com.daltavio.fulllink.common.utils.CommonUtils;
import com.daltavio.fulllink.module.po.OrderPO;
import com.daltavio.fulllink.module.po.ProductPO;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ResponseVO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class AsyncOrderServiceImpl implements AsyncOrderService {

    private static final Logger logger = LoggerFactory.getLogger(AsyncOrderServiceImpl.class);

    @Autowired
    private StorageOrderService storageOrderService;
    @Autowired
    private StorageProductService storageProductService;
    @Autowired
    private RedisTemplate<String, String> redisTemplate;
    @Autowired
    private MQProducer mqProducer;

    /**
     * Nothing happens for a null message or for an id with no stored row. OrderServiceImpl writes
     * the idempotency key with a 30-minute expiry, so a message handled after the key expires, or
     * one whose key was never set, is logged as a duplicate and dropped.
     */
    @Override
    @Transactional
    public void processOrder(OrderVO orderVO) {
        if(null != orderVO){
            OrderPO dbOrder = storageOrderService.findByID(orderVO.getId());
            if(null != dbOrder){
                // 从幂等性Key中查询订单消息ID，并判读是否存在
                String orderMsg = redisTemplate.opsForValue().get(CommonUtils.getOrderIdempotentKey(dbOrder.getId()));
                if (StringUtils.isNotEmpty(orderMsg)) {
                    // The stored status must still be 0, the value set on acceptance; any other
                    // status skips processing silently.
                    if(null != dbOrder && dbOrder.getStatus() == 0){
                        // 实际处理订单
                        ResponseVO responseVO = actualPlaceOrder(orderVO);
                        // Only STOCK_ERROR restores the Redis counter, adding the single unit that
                        // preDeductionStock took; other failures, such as a missing product or
                        // three failed version checks, leave the counter unchanged.
                        if(responseVO.isSuccess()){
                            // 发送订单通知消息
                            mqProducer.sendNotify(orderVO);
                        }else if(responseVO.getErrorCode() == ResponseErrorEnum.STOCK_ERROR.getErrorCode()){
                            // 库存扣减失败，恢复Redis预扣减的库存
                            redisTemplate.opsForValue().increment(CommonUtils.getProductStockKey(orderVO.getProductId()));
                        }
                    }
                }else{
                    logger.info("拦截到重复请求，丢弃，orderId:{}", orderVO.getId());
                }
            }
        }
    }

    /**
     * Each attempt rereads the product so that stock and version are current. A missing product,
     * or stock below the requested quantity, ends the loop at once with an error response;
     * otherwise the version is attached and storage is asked to deduct. Example: stock 5,
     * productNum 2, version 7: the call carries version 7; if another order changed the version
     * first, storage reports failure, and the next attempt carries the new version, three attempts
     * in all.
     */
    public ResponseVO actualPlaceOrder(OrderVO orderVO){
        ResponseVO responseVO = null;
        for (int i=0;i<3;i++){
            ProductPO productPO = storageProductService.findByID(orderVO.getProductId());
            if(null == productPO){
                responseVO = ResponseErrorEnum.PRODUCT_NOT_EXIST_ERROR.toResponseVO();
                logger.error("商品不存在，productId:{}", orderVO.getProductId());
                break;
            }
            if(productPO.getStock() < orderVO.getProductNum()){
                responseVO = ResponseErrorEnum.STOCK_ERROR.toResponseVO();
                logger.error("商品库存不足，orderId:{},productId:{}", orderVO.getId(), orderVO.getProductId());
                break;
            }
            // 乐观锁：携带商品版本号扣减库存
            orderVO.setProductVersion(productPO.getVersion());
            responseVO = storageOrderService.actualPlaceOrder(orderVO);
            if(responseVO.isSuccess()){
                logger.info("商品库存扣除成功，orderId:{},productId:{}", orderVO.getId(), orderVO.getProductId());
                break;
            }else {
                logger.error("商品库存扣除失败，orderId:{},productId:{}", orderVO.getId(), orderVO.getProductId());
                // 随机延时
                try {
                    // Math.random()*10 lies in [0, 10), floor gives 0 to 9, and adding 1 gives a
                    // pause of 1 to 10 ms, so competing retries spread out instead of colliding
                    // again; an interrupt ends the pause early and the loop goes on.
                    Thread.sleep((long) (Math.floor(Math.random()*10) + 1));
                } catch (InterruptedException e) {
                    ;
                }
            }
        }
        // After three failed deductions this is the last storage response; it is never null,
        // because the first attempt always assigns it.
        return responseVO;
    }
}
