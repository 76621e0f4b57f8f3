/*
 * Replaces three RabbitMQ parts when the Rabbit classes are present and spring.rabbitmq.host is
 * set: the RabbitTemplate, the processor that turns listener annotations into containers, and the
 * default listener container factory. Listener annotations that name no factory use the bean
 * called rabbitListenerContainerFactory, which is the one built here. That factory's acknowledge
 * mode is read from configuration.
 */
package com.daltavio.wormhole.autoconfiguration.rabbit;

import com.daltavio.wormhole.component.rabbit.annotation.RabbitListenerAnnotationBeanPostProcessor;
import com.daltavio.wormhole.component.rabbit.annotation.WormholeRabbitListenerAnnotationBeanPostProcessor;
import com.daltavio.wormhole.component.rabbit.factory.WormholeSimpleRabbitListenerContainerFactory;
import com.daltavio.wormhole.component.rabbit.template.ShadowRabbitTemplate;

import org.springframework.amqp.core.AcknowledgeMode;
import org.springframework.amqp.rabbit.connection.CachingConnectionFactory;
import org.springframework.amqp.rabbit.connection.ConnectionFactory;
import org.springframework.amqp.rabbit.core.RabbitTemplate;
import org.springframework.amqp.rabbit.listener.RabbitListenerContainerFactory;
import org.springframework.amqp.support.converter.SimpleMessageConverter;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Role;

@ConditionalOnClass({RabbitTemplate.class, CachingConnectionFactory.class})
@ConditionalOnProperty("spring.rabbitmq.host")
@Configuration
public class WormholeRabbitAutoConfiguration {

    // This value has no default, so startup fails if
    // spring.rabbitmq.listener.simple.acknowledge-mode is missing. The text is converted to the
    // enum; for example, MANUAL becomes AcknowledgeMode.MANUAL.
    @Value("${spring.rabbitmq.listener.simple.acknowledge-mode}")
    private AcknowledgeMode acknowledgeMode;


    /***
     *  生成ShadowRabbitTemplate
     * @param connectionFactory
     * @return
     */
    @Bean
    @Primary()
    public RabbitTemplate rabbitTemplate(CachingConnectionFactory connectionFactory) {
        // Marked primary, so any injection point that asks for a RabbitTemplate gets this
        // ShadowRabbitTemplate. It takes the caching connection factory itself rather than the
        // ConnectionFactory interface.
        return new ShadowRabbitTemplate(connectionFactory);
    }

    /***
     * 添加自定义的的ListenerPostProcesor
     * @return
     */
    @ConditionalOnClass
    @Role(BeanDefinition.ROLE_INFRASTRUCTURE)
    @Bean(name = "org.springframework.amqp.rabbit.config.internalRabbitListenerAnnotationProcessor")
    public RabbitListenerAnnotationBeanPostProcessor rabbitListenerAnnotationProcessor() {
        // The bean name is the one Spring AMQP uses for its listener annotation processor.
        // Registering under it keeps the default processor from being added, so this subclass
        // handles listener methods instead.
        return new WormholeRabbitListenerAnnotationBeanPostProcessor();
    }

    /***
     * 自定义默认的rabbit监听者容器生成工厂类
     * @param connectionFactory
     * @return
     */
    @ConditionalOnClass(WormholeSimpleRabbitListenerContainerFactory.class)
    @Bean(name = "rabbitListenerContainerFactory")
    public RabbitListenerContainerFactory defaultRabbitListenerContainerFactory(ConnectionFactory connectionFactory) {
        // The bean is named rabbitListenerContainerFactory, the name Spring AMQP looks up by
        // default, so it serves every listener that does not name its own factory.
        WormholeSimpleRabbitListenerContainerFactory rabbitListenerContainerFactory = new WormholeSimpleRabbitListenerContainerFactory();
        rabbitListenerContainerFactory.setConnectionFactory(connectionFactory);
        // SimpleMessageConverter handles byte arrays, strings and Serializable payloads; other
        // payload types need a different converter.
        rabbitListenerContainerFactory.setMessageConverter(new SimpleMessageConverter());
        // With MANUAL, listener code must acknowledge each message itself.
        rabbitListenerContainerFactory.setAcknowledgeMode(acknowledgeMode);
        return rabbitListenerContainerFactory;
    }


}
