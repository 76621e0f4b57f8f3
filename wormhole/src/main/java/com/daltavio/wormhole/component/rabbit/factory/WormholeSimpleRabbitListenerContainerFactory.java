/*
 * Listener containers from this factory rebuild the Wormhole context on the consumer thread for
 * each received message, from the WORMHOLE_REQUEST_MARK header that the Feign interceptor also
 * uses, before the listener runs.
 */
package com.daltavio.wormhole.component.rabbit.factory;

import com.daltavio.wormhole.core.context.WormholeContextHolder;

import org.springframework.amqp.core.MessagePostProcessor;
import org.springframework.amqp.rabbit.config.SimpleRabbitListenerContainerFactory;
import org.springframework.amqp.rabbit.listener.SimpleMessageListenerContainer;

public class WormholeSimpleRabbitListenerContainerFactory extends SimpleRabbitListenerContainerFactory {

    @Override
    protected SimpleMessageListenerContainer createContainerInstance() {

        SimpleMessageListenerContainer simpleMessageListenerContainer = new SimpleMessageListenerContainer();
        simpleMessageListenerContainer.setAfterReceivePostProcessors(new MessagePostProcessor[]{message -> {
            // Clearing first drops the context left by the previous message on this reused thread.
            WormholeContextHolder.invalidContext();
            String wormholeRequestContext = message.getMessageProperties()
                    .getHeader(WormholeContextHolder.WORMHOLE_REQUEST_MARK);
            WormholeContextHolder.setContext(wormholeRequestContext);
            // The message itself passes through unchanged.
            return message;
        }});
        return simpleMessageListenerContainer;
    }
}
