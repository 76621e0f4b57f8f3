/*
 * Consumes order messages from a durable RabbitMQ queue bound to the order-notify exchange by its
 * routing key. It decodes each JSON body into an OrderVO and hands it to NotifyService. Delivery
 * is acknowledged by hand: the message is acked after the handler returns and nacked when the
 * handler throws.
 */
package com.daltavio.fulllink.rabbitmq;

import com.alibaba.fastjson.JSON;
import com.daltavio.fulllink.config.RabbitConfig;
import com.daltavio.fulllink.module.vo.OrderVO;
import com.daltavio.fulllink.service.NotifyService;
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
public class NotifyConsumer {

    @Autowired
    private NotifyService notifyService;

    @RabbitListener(bindings = {
            @QueueBinding(
                    value = @Queue(value = RabbitConfig.ORDER_NOTIFY_QUEUE, durable = "true"),
                    exchange = @Exchange(RabbitConfig.ORDER_NOTIFY_QUEUE_EXCHANGE),
                    key = RabbitConfig.ORDER_NOTIFY_KEY
            )
    })
    @RabbitHandler
    public void processNotify(Message message, Channel channel, @Header(AmqpHeaders.DELIVERY_TAG) long tag ) throws IOException {

        OrderVO orderVO = JSON.parseObject(message.getBody(),OrderVO.class);

        try {
            //1.处理队列逻辑
            notifyService.notifyHandel(orderVO);
            //2.消息应答
            channel.basicAck(tag,false);
        } catch (Exception e) {
            e.printStackTrace();
            //3.处理失败：首次重回队列再试一次，再次失败则丢弃
            channel.basicNack(tag, false, !message.getMessageProperties().isRedelivered());
        }

    }

}
