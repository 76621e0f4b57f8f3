/*
 * Listener post-processor hooks for isolation: listened queues gain their isolation counterparts,
 * and routing keys bound to an already isolated queue are turned into isolation keys.
 */
package com.daltavio.wormhole.component.rabbit.annotation;

import com.daltavio.wormhole.core.configuration.WormholeIsolationConfiguration;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

public class WormholeRabbitListenerAnnotationBeanPostProcessor extends RabbitListenerAnnotationBeanPostProcessor {


    @Resource
    private WormholeIsolationConfiguration wormholeIsolationConfiguration;

    @Override
    public String preProcessingRoutingKey(String queueName, String routingKey) {

        // 如果当前队列(queue)已经被隔离过了
        if (this.wormholeIsolationConfiguration.checkIsolation(queueName)) {
            // Skipping keys that are already isolated avoids isolating a key twice.
            if (!this.wormholeIsolationConfiguration.checkIsolation(routingKey)) {
                return this.wormholeIsolationConfiguration.generateIsolationKey(routingKey);
            }
        }
        return routingKey;
    }

    /**
     * 为监听的队列追加对应的隔离队列
     *
     * @param queues rabbitListener queues
     */
    @Override
    public List<String> handelQueues(List<String> queues) {

        List<String> isolationQueues = new ArrayList<>();
        // Null or empty input is returned as is.
        if (null != queues && !queues.isEmpty()) {
            for (String queue : queues) {
                isolationQueues.add(this.wormholeIsolationConfiguration.generateIsolationKey(queue));
            }
            // The same list is changed and returned: [a, b] becomes [a, b, key(a), key(b)], where
            // key is generateIsolationKey.
            queues.addAll(isolationQueues);
        }
        return queues;
    }
}
