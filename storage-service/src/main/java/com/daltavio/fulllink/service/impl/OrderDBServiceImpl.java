/*
 * Order persistence on the storage side. Plain find, insert and update go straight to OrderMapper.
 * actualPlaceOrder places an order by consuming a Redis idempotency key, deducting product stock
 * and marking the order as placed. removeAll empties the order and notification tables through
 * their mappers.
 */
package com.daltavio.fulllink.service.impl;

import com.daltavio.fulllink.common.emum.ResponseErrorEnum;
import com.daltavio.fulllink.common.utils.CommonUtils;
import com.daltavio.fulllink.mapper.NotifyMapper;
import com.daltavio.fulllink.mapper.OrderMapper;
import com.daltavio.fulllink.mapper.ProductMapper;
import com.daltavio.fulllink.module.po.OrderPO;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.module.vo.ProductVO;
import com.daltavio.fulllink.module.vo.ResponseVO;
import com.daltavio.fulllink.service.OrderDBService;

import java.io.Serializable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OrderDBServiceImpl implements OrderDBService {

    @Autowired
    private RedisTemplate<String,String> redisTemplate;

    @Autowired
    private OrderMapper orderMapper;

    @Autowired
    private NotifyMapper notifyMapper;

    @Autowired
    private ProductMapper productMapper;

    @Override
    public OrderPO findById(Serializable id) {
        return orderMapper.findById(id);
    }

    @Override
    public void insert(OrderPO orderPO) {
        orderMapper.insert(orderPO);
    }

    @Override
    public void updateById(OrderPO orderPO) {
        orderMapper.updateById(orderPO);
    }

    /**
     * 实际下单逻辑
     *
     * @param orderVO
     * @return
     */
    @Override
    @Transactional
    public ResponseVO actualPlaceOrder(OrderVO orderVO) {
        // @Transactional covers the stock deduction and the order update, so a runtime exception
        // from either rolls both back. A null order returns ORDER_ERROR.
        if( null != orderVO){
            //1.幂等性 --解决重复下单
            boolean flag =redisTemplate.delete(CommonUtils.getOrderIdempotentKey(orderVO.getId()));
            if(flag){
                //2.扣减库存并比较
                int num=productMapper.deductionStock(this.toProductVO(orderVO));
                // A deduction result of 0 yields STOCK_ERROR and leaves the order unchanged. The
                // idempotency key stays deleted in either case.
                if(num>0){
                    //3.修改订单状态为下单成功
                    orderVO.setStatus(2);
                    // Status 2 is written back by order id, which marks the order as placed, as
                    // the success message says.
                    orderMapper.updateById(orderVO);
                    return ResponseVO.success("下单成功");
                }
                return ResponseErrorEnum.STOCK_ERROR.toResponseVO();
            }
            return ResponseErrorEnum.REPEAT_REQUEST_ERROR.toResponseVO();
        }else{
            return ResponseErrorEnum.ORDER_ERROR.toResponseVO();
        }
    }

    @Override
    public void removeAll() {
        orderMapper.removeAll();
        notifyMapper.removeAll();
    }

    private ProductVO toProductVO(OrderVO orderVO) {
        ProductVO productVO = new ProductVO();
        productVO.setId(orderVO.getProductId());//商品ID
        productVO.setBuyNum(orderVO.getProductNum());//商品数量
        // The product id, quantity and version copied from the order are what deductionStock works
        // with.
        productVO.setVersion(orderVO.getProductVersion());//商品版本
        return productVO;
    }
}
