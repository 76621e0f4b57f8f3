/*
 * Sends RabbitMQ messages through the normal RabbitTemplate path unless the current thread holds a
 * WormholeContext. In that case the message carries the context value in a header and goes to an
 * isolated routing key on the same exchange. The overload shown here receives the exchange,
 * routing key, message and correlation data.
 */
package com.daltavio.wormhole.component.rabbit.template;

import com.daltavio.wormhole.core.configuration.WormholeIsolationConfiguration;
import com.daltavio.wormhole.core.context.WormholeContext;
import com.daltavio.wormhole.core.context.WormholeContextHolder;

import org.springframework.amqp.AmqpException;
import org.springframework.amqp.core.Message;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.connection.CorrelationData;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.lang.Nullable;

public class ShadowRabbitTemplate extends RabbitTemplate {

    /**
     * Injected by Spring and read only when a context is present.
     */
    @Autowired
    private WormholeIsolationConfiguration isolationConfiguration;

    public ShadowRabbitTemplate(ConnectionFactory connectionFactory) {
        super(connectionFactory);
    }

    @Override
    public void send(String exchange, String routingKey, Message message, @Nullable CorrelationData correlationData) throws AmqpException {
        WormholeContext wormholeContext = WormholeContextHolder.getContext();
        if (null == wormholeContext) {
            super.send(exchange, routingKey, message, correlationData);
        } else {
            // This writes into the caller's Message, so the header stays on that object after the
            // call.
            message.getMessageProperties().setHeader(WormholeContextHolder.WORMHOLE_REQUEST_MARK, wormholeContext.toString());
            // With default properties (empty prefix, suffix "_SHADOW"), routing key
            // "order.created" becomes "order.created_SHADOW".
            String wormholeRoutingKey = isolationConfiguration.generateIsolationKey(routingKey);
            super.send(exchange, wormholeRoutingKey, message, correlationData);
        }
    }
}
