/*
 * Consumes new-order messages, parses each JSON body into an OrderVO and runs the asynchronous
 * order processing on it. Each delivery is acknowledged by hand: success acks it, and any
 * exception nacks it.
 */
package com.daltavio.fullink.rabbitmq;

import com.alibaba.fastjson.JSON;
import com.daltavio.fullink.config.RabbitConfig;
import com.daltavio.fullink.service.AsyncOrderService;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.rabbitmq.client.Channel;

import java.io.IOException;

import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.annotation.Exchange;
import org.springframework.amqp.rabbit.annotation.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitHandler;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.support.AmqpHeaders;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.messaging.handler.annotation.Header;
import org.springframework.stereotype.Component;

@Component
public class MQConsumer {

    @Autowired
    private AsyncOrderService asyncOrderService;

    /**
     * The binding declares the queue as durable and ties it to the exchange and key from
     * RabbitConfig, matching what MQProducer.sendOrder publishes.
     */
    @RabbitListener(bindings = @QueueBinding(value = @Queue(value = RabbitConfig.PLACE_ORDER_QUEUE, durable = "true"),
            exchange = @Exchange(RabbitConfig.PLACE_ORDER_QUEUE_EXCHANGE), key = RabbitConfig.PLACE_ORDER_KEY))
    @RabbitHandler
    public void processOrder(Message message, Channel channel, @Header(value = AmqpHeaders.DELIVERY_TAG) long tag) throws IOException {
        // Parsing sits outside the try, so only errors from processing reach the nack below.
        OrderVO orderVO = JSON.parseObject(message.getBody(), OrderVO.class);
        try {
            asyncOrderService.processOrder(orderVO);
            // Acks only this delivery tag, not earlier ones.
            channel.basicAck(tag, false);
        } catch (Exception e) {
            // Whether the message is requeued depends on the redelivered flag: a first failure
            // (flag false) requeues it once, and if that redelivery fails too (flag true) it is
            // not requeued.
            e.printStackTrace();
            // 处理失败：首次重回队列再试一次，再次失败则丢弃
            channel.basicNack(tag, false, !message.getMessageProperties().isRedelivered());
        }
    }
}
