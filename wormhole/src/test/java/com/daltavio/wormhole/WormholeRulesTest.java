/*
 * Tests how a context set on WormholeContextHolder decides whether Redis keys, Rabbit queues and
 * routing keys, mock callbacks and database connections take their shadow form. The context
 * reaches the current thread through a request header, a delegating callable or the Hystrix hook,
 * and the tests set it directly as well. clear() runs after each test so a context set in one test
 * is gone before the next starts. Some tests build a small Spring context, and others create the
 * components by hand. The mock callbacks read their settings from WormholeMock annotations on two
 * empty methods of this class.
 */
package com.daltavio.wormhole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltavio.wormhole.autoconfiguration.datasource.WormholeDataSourceAutoConfiguration;
import com.daltavio.wormhole.autoconfiguration.datasource.mybatis.WormholeMybatisConfiguration;
import com.daltavio.wormhole.component.hystrix.callable.DelegatingWormholeContextCallable;
import com.daltavio.wormhole.component.hystrix.configuration.HystrixThreadLocalConfiguration;
import com.daltavio.wormhole.component.mock.AbstractWormholeMockCallback;
import com.daltavio.wormhole.component.mock.annotation.WormholeMock;
import com.daltavio.wormhole.component.mock.exception.WormholeMockRuntimeExpetion;
import com.daltavio.wormhole.component.mock.strategy.DefautlWormholeMockCallback;
import com.daltavio.wormhole.component.mvc.interceptor.MvcWormholeWebInterceptor;
import com.daltavio.wormhole.component.rabbit.annotation.WormholeRabbitListenerAnnotationBeanPostProcessor;
import com.daltavio.wormhole.component.redis.serializer.KeyStringRedisSerializer;
import com.daltavio.wormhole.core.configuration.WormholeIsolationConfiguration;
import com.daltavio.wormhole.core.configuration.WormholePropertiesConfiguration;
import com.daltavio.wormhole.core.context.WormholeContext;
import com.daltavio.wormhole.core.context.WormholeContextHolder;
import com.netflix.hystrix.HystrixCommand;
import com.netflix.hystrix.HystrixCommandGroupKey;
import com.netflix.hystrix.HystrixThreadPoolProperties;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.amqp.rabbit.config.RabbitListenerConfigUtils;
import org.springframework.amqp.rabbit.listener.RabbitListenerEndpointRegistry;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.context.request.ServletWebRequest;

class WormholeRulesTest {

    @AfterEach
    void clear() {
        // The context stays on the thread after a test ends, so without this a later test on the
        // same thread would start under "load" and its unmarked assertions would see shadow
        // values.
        WormholeContextHolder.invalidContext();
    }

    /**
     * Registers only the properties, isolation, serializer and listener post processor beans,
     * enough for the key and queue tests; callers close the returned context with
     * try-with-resources.
     */
    private AnnotationConfigApplicationContext context() {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.register(WormholePropertiesConfiguration.class, WormholeIsolationConfiguration.class,
                KeyStringRedisSerializer.class, WormholeRabbitListenerAnnotationBeanPostProcessor.class);
        // The registry is registered under the fixed name from RabbitListenerConfigUtils, which is
        // the name Spring AMQP's listener processing uses to look it up.
        context.registerBean(RabbitListenerConfigUtils.RABBIT_LISTENER_ENDPOINT_REGISTRY_BEAN_NAME,
                RabbitListenerEndpointRegistry.class);
        // Refresh has to come after every register call, because beans are created only at this
        // point.
        context.refresh();
        return context;
    }

    @Test
    void isolationKeysAndRedisKeysFollowTheContext() {
        try (AnnotationConfigApplicationContext context = context()) {
            WormholeIsolationConfiguration isolation = context.getBean(WormholeIsolationConfiguration.class);
            // The isolation key is the name with "_SHADOW" appended, so "stock" becomes
            // "stock_SHADOW", and checkIsolation accepts only the suffixed form.
            assertEquals("stock_SHADOW", isolation.generateIsolationKey("stock"));
            assertTrue(isolation.checkIsolation("stock_SHADOW"));
            assertFalse(isolation.checkIsolation("stock"));

            KeyStringRedisSerializer serializer = context.getBean(KeyStringRedisSerializer.class);
            // With no context on the thread, the serializer writes the key unchanged.
            assertEquals("PRODUCT_STOCK_1", new String(serializer.serialize("PRODUCT_STOCK_1")));
            WormholeContextHolder.setContext("load");
            assertEquals("PRODUCT_STOCK_1_SHADOW", new String(serializer.serialize("PRODUCT_STOCK_1")));
            // A key listed by keys() already carries the affixes and is passed back as it is.
            assertEquals("PRODUCT_STOCK_1_SHADOW", new String(serializer.serialize("PRODUCT_STOCK_1_SHADOW")));
        }
    }

    @Test
    void listenerHooksAddShadowQueuesAndRoutingKeys() {
        try (AnnotationConfigApplicationContext context = context()) {
            WormholeRabbitListenerAnnotationBeanPostProcessor processor =
                    context.getBean(WormholeRabbitListenerAnnotationBeanPostProcessor.class);
            // Copied into an ArrayList because a list from Arrays.asList is fixed-size and could
            // not grow.
            List<String> queues = new ArrayList<>(Arrays.asList("PLACE_ORDER_QUEUE"));
            // Each queue is followed by its shadow twin, so the listener consumes both.
            assertEquals(Arrays.asList("PLACE_ORDER_QUEUE", "PLACE_ORDER_QUEUE_SHADOW"), processor.handelQueues(queues));
            // A routing key gets the suffix only when its queue is a shadow queue, and a key that
            // already has the suffix does not get a second one.
            assertEquals("PLACE_ORDER_KEY_SHADOW", processor.preProcessingRoutingKey("PLACE_ORDER_QUEUE_SHADOW", "PLACE_ORDER_KEY"));
            assertEquals("PLACE_ORDER_KEY_SHADOW", processor.preProcessingRoutingKey("PLACE_ORDER_QUEUE_SHADOW", "PLACE_ORDER_KEY_SHADOW"));
            assertEquals("PLACE_ORDER_KEY", processor.preProcessingRoutingKey("PLACE_ORDER_QUEUE", "PLACE_ORDER_KEY"));
        }
    }

    /**
     * A pass rate of 0 makes every handelMockData call throw.
     */
    @WormholeMock(passRate = 0)
    void neverPasses() {
    }

    /**
     * A pass rate of 100 always passes, and its delay is drawn from the 2 to 10 range.
     */
    @WormholeMock(passRate = 100, minDelayTime = 2, maxDelayTime = 10)
    void alwaysPasses() {
    }

    /**
     * getDeclaredMethod finds the package-private, parameterless methods above, and init
     * configures the callback from their annotation.
     */
    private AbstractWormholeMockCallback mock(String method) throws Exception {
        DefautlWormholeMockCallback callback = new DefautlWormholeMockCallback();
        callback.init(getClass().getDeclaredMethod(method).getAnnotation(WormholeMock.class));
        return callback;
    }

    @Test
    void mockPassPoolAndDelayBounds() throws Exception {
        AbstractWormholeMockCallback failing = mock("neverPasses");
        AbstractWormholeMockCallback passing = mock("alwaysPasses");
        WormholeContextHolder.setContext("load");
        // Pass and delay are random, so 50 rounds sample them; each delay must satisfy 2 <= delay
        // < 10, which means the upper bound is exclusive.
        for (int i = 0; i < 50; i++) {
            WormholeMockRuntimeExpetion e = assertThrows(WormholeMockRuntimeExpetion.class, () -> failing.handelMockData(new Object[0]));
            // A failed mock call carries code 9999, and its message names the current context in
            // brackets, here "[load]".
            assertEquals(9999, e.getCode());
            assertTrue(e.getMessage().contains("[load]"));
            assertNull(passing.handelMockData(new Object[0]));
            long delay = passing.getDelayTime(true);
            assertTrue(delay >= 2 && delay < 10, "delay " + delay);
        }
    }

    @Test
    void delegatingCallableCarriesTheCapturedContextOnly() throws Exception {
        // A single-thread executor reuses one worker. The first submit creates that worker while
        // "stale" is set, so any context inherited at thread creation would be "stale".
        ExecutorService pool = Executors.newSingleThreadExecutor();
        try {
            WormholeContextHolder.setContext("stale");
            pool.submit(() -> null).get();
            WormholeContextHolder.invalidContext();
            assertEquals("fresh", pool.submit(DelegatingWormholeContextCallable.create(
                    () -> WormholeContextHolder.getProperty(null), new WormholeContext("fresh"))).get());
            // After the delegated call the worker has no context, so the wrapper leaves nothing
            // behind, not even the context from the thread's creation.
            assertNull(pool.submit(() -> WormholeContextHolder.getContext()).get());
        } finally {
            pool.shutdown();
        }
    }

    /**
     * A Hystrix command that reports the context value it sees on its pool thread.
     */
    private static class ContextCommand extends HystrixCommand<String> {
        ContextCommand() {
            // One pool thread: it is created under the first caller's context and then reused.
            super(Setter.withGroupKey(HystrixCommandGroupKey.Factory.asKey("wormhole"))
                    .andThreadPoolPropertiesDefaults(HystrixThreadPoolProperties.Setter().withCoreSize(1).withMaxQueueSize(5)));
        }

        @Override
        protected String run() {
            // Runs on a Hystrix pool thread, not on the caller's thread.
            return WormholeContextHolder.getProperty(null);
        }
    }

    @Test
    void hystrixThreadsRunUnderTheCallersContext() {
        // init must run before the first command executes. With one reused pool thread, the
        // results "second" and then null can only come from the caller's context being passed on
        // each call.
        new HystrixThreadLocalConfiguration().init();
        WormholeContextHolder.setContext("first");
        assertEquals("first", new ContextCommand().execute());
        WormholeContextHolder.setContext("second");
        assertEquals("second", new ContextCommand().execute());
        WormholeContextHolder.invalidContext();
        assertNull(new ContextCommand().execute());
    }

    @Test
    void requestMarkIsSetForOneRequestOnly() {
        // preHandle reads the WORMHOLE_REQUEST_MARK header into the context, and afterCompletion
        // clears it again.
        MvcWormholeWebInterceptor interceptor = new MvcWormholeWebInterceptor();
        MockHttpServletRequest marked = new MockHttpServletRequest();
        marked.addHeader(WormholeContextHolder.WORMHOLE_REQUEST_MARK, "load");
        interceptor.preHandle(new ServletWebRequest(marked));
        assertEquals("load", WormholeContextHolder.getProperty(null));
        interceptor.afterCompletion(new ServletWebRequest(marked), null);
        assertNull(WormholeContextHolder.getContext());

        // A leftover context stands in for an earlier request on a reused thread; an unmarked
        // request must reset it to none.
        WormholeContextHolder.setContext("leftover");
        interceptor.preHandle(new ServletWebRequest(new MockHttpServletRequest()));
        assertNull(WormholeContextHolder.getContext());
    }

    /**
     * The pool points at a local MariaDB database named by the caller; getConnection in the
     * routing test needs that server to be reachable.
     */
    private HikariDataSource database(String name) {
        HikariDataSource dataSource = new HikariDataSource();
        dataSource.setJdbcUrl("jdbc:mariadb://localhost:3306/" + name);
        dataSource.setUsername("root");
        return dataSource;
    }

    /**
     * Only the primary type is configured. Startup still succeeds without a shadow datasource
     * bean, which shows the shadow side is optional.
     */
    @Test
    void primaryDatasourceAloneStarts() {
        new ApplicationContextRunner()
                .withConfiguration(AutoConfigurations.of(PropertyPlaceholderAutoConfiguration.class,
                        WormholeDataSourceAutoConfiguration.class))
                .withPropertyValues("spring.datasource.primary.type=com.zaxxer.hikari.HikariDataSource")
                .run(context -> {
                    assertNull(context.getStartupFailure());
                    assertTrue(context.containsBean("primaryDatasource"));
                    assertFalse(context.containsBean("shadowDatasource"));
                });
    }

    @Test
    void databaseIsChosenByTheContext() throws Exception {
        try (HikariDataSource primary = database("fulllink"); HikariDataSource shadow = database("fulllink_shadow")) {
            // Routes between the two pools, primary when there is no context and shadow under one.
            WormholeMybatisConfiguration.WormholeRoutingDataSource routing =
                    new WormholeMybatisConfiguration().wormholeRoutingDataSource(primary, shadow);
            // No container manages this instance, so afterPropertiesSet is called by hand before
            // the first getConnection.
            routing.afterPropertiesSet();
            try (Connection connection = routing.getConnection()) {
                // The catalog comes from the database name in the URL, which shows which pool
                // served the connection.
                assertEquals("fulllink", connection.getCatalog());
            }
            WormholeContextHolder.setContext("load");
            try (Connection connection = routing.getConnection()) {
                assertEquals("fulllink_shadow", connection.getCatalog());
            }
        }
    }
}
