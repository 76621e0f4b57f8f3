package com.daltavio.wormhole.component.rabbit.annotation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.amqp.core.Binding;
import org.springframework.amqp.core.Queue;
import org.springframework.amqp.rabbit.annotation.QueueBinding;
import org.springframework.amqp.rabbit.annotation.RabbitListener;
import org.springframework.amqp.rabbit.listener.MethodRabbitListenerEndpoint;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.ConfigurableBeanFactory;

/**
 * Spring AMQP's listener processor with two hooks: the queues a listener consumes pass through
 * handelQueues, and every queue that adds is declared and bound to the exchanges of the listener's
 * bindings, with the routing keys passed through preProcessingRoutingKey.
 */
public class RabbitListenerAnnotationBeanPostProcessor extends org.springframework.amqp.rabbit.annotation.RabbitListenerAnnotationBeanPostProcessor {

    private ConfigurableBeanFactory beanFactory;

    @Override
    public void setBeanFactory(BeanFactory beanFactory) {
        super.setBeanFactory(beanFactory);
        this.beanFactory = (ConfigurableBeanFactory) beanFactory;
    }

    public String preProcessingRoutingKey(String queueName, String routingKey) {
        return routingKey;
    }

    public List<String> handelQueues(List<String> queues) {
        return queues;
    }

    @Override
    protected void processListener(MethodRabbitListenerEndpoint endpoint, RabbitListener rabbitListener, Object bean,
                                   Object target, String beanName) throws BeansException {
        // The registrar creates the containers only after all beans are processed, so the queue
        // names set here are the ones the container consumes.
        super.processListener(endpoint, rabbitListener, bean, target, beanName);
        Collection<String> declaredQueues = endpoint.getQueueNames();
        List<String> queues = handelQueues(new ArrayList<>(declaredQueues));
        for (String queue : queues) {
            if (!declaredQueues.contains(queue)) {
                declareQueue(queue, rabbitListener.bindings());
            }
        }
        endpoint.setQueueNames(queues.toArray(new String[0]));
    }

    private void declareQueue(String queue, QueueBinding[] bindings) {
        this.beanFactory.registerSingleton(queue + ".queue", new Queue(queue));
        for (QueueBinding binding : bindings) {
            for (String key : binding.key()) {
                String routingKey = preProcessingRoutingKey(queue, key);
                this.beanFactory.registerSingleton(queue + "." + routingKey + ".binding",
                        new Binding(queue, Binding.DestinationType.QUEUE, binding.exchange().value(), routingKey, null));
            }
        }
    }
}
