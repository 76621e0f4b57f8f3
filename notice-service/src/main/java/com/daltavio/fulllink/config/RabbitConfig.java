/*
 * Declares the RabbitMQ layout for order notifications: a queue, a direct exchange, and a binding
 * so that messages published to that exchange with routing key ORDER_NOTIFY_KEY reach the queue.
 */
package com.daltavio.fulllink.config;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistry;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RabbitConfig {

    public static final String ORDER_NOTIFY_QUEUE = "ORDER_NOTIFY_QUEUE";
    public static final String ORDER_NOTIFY_QUEUE_EXCHANGE = "ORDER_NOTIFY_QUEUE_EXCHANGE";
    public static final String ORDER_NOTIFY_KEY = "ORDER_NOTIFY_KEY";

    /**
     * 消息通知队列
     */
    @Bean
    public Queue orderNotifyQueue() {
        return new Queue(ORDER_NOTIFY_QUEUE);
    }

    @Bean
    DirectExchange orderNotifyQueueExchange() {
        return new DirectExchange(ORDER_NOTIFY_QUEUE_EXCHANGE);
    }

    @Bean
    Binding bindingOrderNotifyDirect() {
        // Spring proxies @Configuration classes, so calling the other @Bean methods here returns
        // the container's existing beans rather than a second queue or exchange.
        return BindingBuilder.bind(orderNotifyQueue()).to(orderNotifyQueueExchange()).with(ORDER_NOTIFY_KEY);
    }

    /**
     * Registered under the name Spring AMQP uses for its internal listener registry, so this
     * instance takes that bean's place.
     */
    @Bean(name = "org.springframework.amqp.rabbit.config.internalRabbitListenerEndpointRegistry")
    public RabbitListenerEndpointRegistry defaultRabbitListenerEndpointRegistry() {
        return new RabbitListenerEndpointRegistry();
    }
}
