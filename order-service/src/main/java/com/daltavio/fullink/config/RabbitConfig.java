/*
 * Declares the two direct-exchange routes of the order flow: one carries new orders from the
 * request path to the asynchronous consumer, the other carries notifications once an order has
 * been placed. Each queue is bound to its own exchange by a routing key. MQProducer and MQConsumer
 * refer to these same constants, so renaming one here changes both ends.
 */
package com.daltavio.fullink.config;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.BindingBuilder;
import org.springframework.amqp.core.DirectExchange;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistry;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RabbitConfig {

    /**
     * Names for the notification route; MQProducer.sendNotify publishes to this exchange with this
     * key.
     */
    public static final String ORDER_NOTIFY_QUEUE = "ORDER_NOTIFY_QUEUE";
    public static final String ORDER_NOTIFY_QUEUE_EXCHANGE = "ORDER_NOTIFY_QUEUE_EXCHANGE";
    public static final String ORDER_NOTIFY_KEY = "ORDER_NOTIFY_KEY";

    /**
     * Names for the order route; MQProducer.sendOrder publishes here and MQConsumer listens on
     * this queue.
     */
    public static final String PLACE_ORDER_QUEUE = "PLACE_ORDER_QUEUE";
    public static final String PLACE_ORDER_QUEUE_EXCHANGE = "PLACE_ORDER_QUEUE_EXCHANGE";
    public static final String PLACE_ORDER_KEY = "PLACE_ORDER_KEY";

    /**
     * 定义队列：ORDER_NOTIFY_QUEUE
     */
    @Bean
    public Queue orderNotifyQueue(){
        return new Queue(ORDER_NOTIFY_QUEUE);
    }

    /**
     * 定义交换机ORDER_NOTIFY_QUEUE_EXCHANGE
     */
    @Bean
    DirectExchange orderNotifyQueueExchange() {
        return new DirectExchange(ORDER_NOTIFY_QUEUE_EXCHANGE);
    }

    /**
     * 定义队列PLACE_ORDER_QUEUE
     */
    @Bean
    public Queue placeOrderQueue(){
        return new Queue(PLACE_ORDER_QUEUE);
    }

    /**
     * 定义交换机PLACE_ORDER_QUEUE_EXCHANGE
     */
    @Bean
    DirectExchange placeOrderQueueExchange() {
        return new DirectExchange(PLACE_ORDER_QUEUE_EXCHANGE);
    }

    /*
      队列绑定交换器
     */
    /**
     * ORDER_NOTIFY_QUEUE队列和ORDER_NOTIFY_QUEUE_EXCHANGE交换机按照
     * ORDER_NOTIFY_KEY路由规则进行对接（队列绑定交换器）
     */
    @Bean
    Binding bindingOrderNotifyDirect() {
        // Calling bean methods inside a configuration class returns the container's instances, so
        // the binding links the queue and exchange beans declared above. A direct exchange routes
        // a message here only when its key equals ORDER_NOTIFY_KEY.
        return BindingBuilder.bind(orderNotifyQueue()).to(orderNotifyQueueExchange()).with(ORDER_NOTIFY_KEY);
    }
    /**
     * PLACE_ORDER_QUEUE队列和PLACE_ORDER_QUEUE_EXCHANGE交换机按照
     * PLACE_ORDER_KEY路由规则进行对接（队列绑定交换器）
     */
    @Bean
    Binding bindingPlaceOrderDirect() {
        return BindingBuilder.bind(placeOrderQueue()).to(placeOrderQueueExchange()).with(PLACE_ORDER_KEY);
    }

    /**
     * 以内部注册表的Bean名称注册RabbitListener端点注册表
     */
    @Bean(name = "org.springframework.amqp.rabbit.config.internalRabbitListenerEndpointRegistry")
    public RabbitListenerEndpointRegistry defaultRabbitListenerEndpointRegistry() {
        // Registers the listener endpoint registry under the internal bean name that the
        // @RabbitListener infrastructure looks up, so that name resolves to this instance.
        return new RabbitListenerEndpointRegistry();
    }
}
