/*
 * Publishes orders as JSON strings to the two routes declared in RabbitConfig: sendOrder feeds the
 * asynchronous placement consumer, and sendNotify emits the notification after a successful
 * placement.
 */
package com.daltavio.fullink.rabbitmq;

import com.alibaba.fastjson.JSON;
import com.daltavio.fullink.config.RabbitConfig;
import com.daltavio.fulllink.module.po.OrderPO;

import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MQProducer {

    @Autowired
    private RabbitTemplate rabbitTemplate;

    public void sendNotify(OrderPO orderPO){
        String notifyMessage = JSON.toJSONString(orderPO);
        rabbitTemplate.convertAndSend(RabbitConfig.ORDER_NOTIFY_QUEUE_EXCHANGE, RabbitConfig.ORDER_NOTIFY_KEY, notifyMessage);
    }

    public void sendOrder(OrderPO orderPO){
        String orderMessage = JSON.toJSONString(orderPO);
        // MQConsumer parses this string back into an OrderVO, so field names must stay aligned
        // between the two types.
        rabbitTemplate.convertAndSend(RabbitConfig.PLACE_ORDER_QUEUE_EXCHANGE, RabbitConfig.PLACE_ORDER_KEY, orderMessage);
    }
}
