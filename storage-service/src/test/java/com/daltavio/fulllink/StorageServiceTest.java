/*
 * Calls the storage service's endpoints through MockMvc and checks MariaDB and Redis directly.
 * Every test starts from product 1 with stock 10 and no orders or notifications. It covers the
 * environment reset, reads of accounts and products, order insert, read and update, notification
 * insert, and the actualPlaceOrder deduction, which needs the current product version and an
 * idempotency key in Redis.
 */
package com.daltavio.fulllink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The storage service's endpoints, on this machine's MariaDB (the schema loaded) and Redis.
 */
@SpringBootTest
@AutoConfigureMockMvc
class StorageServiceTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private StringRedisTemplate redisTemplate;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Every request is a JSON POST. The body comes back as a UTF-8 string, and an empty string
     * means the controller returned nothing.
     */
    private String call(String path, String body) throws Exception {
        return mockMvc.perform(post(path).contentType(MediaType.APPLICATION_JSON).content(body))
                .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    private JSONObject json(String path, String body) throws Exception {
        return JSON.parseObject(call(path, body));
    }

    private int stock() {
        return jdbcTemplate.queryForObject("SELECT stock FROM product WHERE id = 1", Integer.class);
    }

    private long version() {
        return jdbcTemplate.queryForObject("SELECT version FROM product WHERE id = 1", Long.class);
    }

    /**
     * Runs before each test: stock 10, the Redis stock cached, and the orders and notify tables
     * emptied.
     */
    @BeforeEach
    void reset() throws Exception {
        assertEquals("环境初始化成功", json("/storageapi/resetenv", "{\"id\":1,\"stock\":10}").getString("message"));
    }

    @Test
    void resetEnvSetsStockCachesItAndEmptiesOrdersAndNotifications() throws Exception {
        // Rows seeded so the reset can be seen to delete them.
        call("/storage/order/insert", "{\"id\":\"r1\",\"accountId\":1,\"productId\":1,\"productNum\":1,\"status\":0}");
        call("/storage/notify/insert", "{\"orderId\":\"r1\",\"accountName\":\"zhangsan\",\"type\":1,\"status\":1}");
        JSONObject answer = json("/storageapi/resetenv", "{\"id\":1,\"stock\":7}");
        assertEquals("SUCCESS", answer.getString("state"));
        assertEquals(7, stock());
        assertEquals("7", redisTemplate.opsForValue().get("PRODUCT_STOCK_1"));
        long ttl = redisTemplate.getExpire("PRODUCT_STOCK_1", TimeUnit.SECONDS);
        // The cached stock gets a TTL of about 1800 seconds. Allowing down to 1700 leaves room for
        // the time the test takes.
        assertEquals(true, ttl > 1700 && ttl <= 1800);
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM orders", Integer.class));
        assertEquals(0, jdbcTemplate.queryForObject("SELECT COUNT(*) FROM notify", Integer.class));
    }

    @Test
    void resetEnvRefusesAnUnknownProductOrAMissingId() throws Exception {
        // An unknown product id answers ERROR with the product-missing message.
        JSONObject unknown = json("/storageapi/resetenv", "{\"id\":999,\"stock\":3}");
        assertEquals("ERROR", unknown.getString("state"));
        assertEquals("产品不存在", unknown.getString("errorMsg"));
        // A request without an id answers UNKNOWN with code -1 and the reset-failed message, and
        // stock stays 10.
        JSONObject missing = json("/storageapi/resetenv", "{\"stock\":3}");
        assertEquals("UNKNOWN", missing.getString("state"));
        assertEquals(-1, missing.getIntValue("errorCode"));
        assertEquals("环境初始化失败", missing.getString("errorMsg"));
        assertEquals(10, stock());
    }

    @Test
    void accountsAndProductsAreRead() throws Exception {
        // The schema seeds three accounts.
        JSONArray accounts = JSON.parseArray(call("/storage/account/findAll", ""));
        assertEquals(3, accounts.size());
        assertEquals("lisi", json("/storage/account/findByID/2", "").getString("username"));
        assertEquals(3L, json("/storage/account/findByName/wangwu", "").getLongValue("id"));
        // A missing account by id or by name gives an empty body, not an error JSON.
        assertEquals("", call("/storage/account/findByID/99", ""));
        assertEquals("", call("/storage/account/findByName/nobody", ""));
        JSONObject product = json("/storage/product/findByID/1", "");
        assertEquals(10, product.getIntValue("stock"));
        assertEquals(true, product.containsKey("version"));
    }

    @Test
    void ordersAreStoredReadAndUpdated() throws Exception {
        call("/storage/order/insert", "{\"id\":\"o1\",\"accountId\":2,\"productId\":1,\"productNum\":3,\"status\":0,\"token\":\"t\"}");
        JSONObject order = json("/storage/order/findByID/o1", "");
        assertEquals(2L, order.getLongValue("accountId"));
        assertEquals(3, order.getIntValue("productNum"));
        assertEquals("t", order.getString("token"));
        // Update writes the whole row: token is left out here, so it reads back null afterwards.
        call("/storage/order/update", "{\"id\":\"o1\",\"accountId\":2,\"productId\":1,\"productNum\":4,\"status\":1}");
        order = json("/storage/order/findByID/o1", "");
        assertEquals(4, order.getIntValue("productNum"));
        assertEquals(1, order.getIntValue("status"));
        assertNull(order.getString("token"));
    }

    @Test
    void notificationIsStored() throws Exception {
        // createDate is sent as epoch milliseconds, and the query checks it was stored as
        // non-null.
        JSONObject answer = json("/storage/notify/insert",
                "{\"orderId\":\"n1\",\"accountName\":\"lisi\",\"type\":1,\"status\":0,\"token\":\"t\",\"createDate\":1700000000000}");
        assertEquals("SUCCESS", answer.getString("state"));
        // CONCAT_WS joins the four columns with "|" into one string to compare.
        assertEquals("lisi|1|0|t", jdbcTemplate.queryForObject(
                "SELECT CONCAT_WS('|', accountName, type, status, token) FROM notify WHERE orderId = 'n1' AND createDate IS NOT NULL",
                String.class));
    }

    /**
     * Uses the product's current version unless a version is given.
     */
    private String placeOrder(String id, int num) throws Exception {
        return placeOrder(id, num, version());
    }

    /**
     * Returns "state/status", for example SUCCESS/2 after a deduction or ERROR/0 when it is
     * refused and the order stays 0.
     */
    private String placeOrder(String id, int num, long version) throws Exception {
        return json("/storage/order/actualPlaceOrder", "{\"id\":\"" + id + "\",\"productId\":1,\"productNum\":" + num
                + ",\"productVersion\":" + version + "}").getString("state") + "/"
                + json("/storage/order/findByID/" + id, "").getIntValue("status");
    }

    @Test
    void actualPlaceOrderDeductsOnceUnderTheCurrentVersion() throws Exception {
        call("/storage/order/insert", "{\"id\":\"p1\",\"accountId\":1,\"productId\":1,\"productNum\":4,\"status\":0}");
        // actualPlaceOrder only proceeds when this key exists.
        redisTemplate.opsForValue().set("ORDER_IDEMPOTENT_p1", "p1");
        long version = version();
        // Success sets status 2, deletes the key, takes stock from 10 to 6 and raises the version
        // by one.
        assertEquals("SUCCESS/2", placeOrder("p1", 4, version));
        assertFalse(redisTemplate.hasKey("ORDER_IDEMPOTENT_p1"));
        assertEquals(6, stock());
        assertEquals(version + 1, version());

        // Even under the new version the repeat is refused as a duplicate, because the key is
        // gone, and stock stays 6.
        JSONObject repeat = json("/storage/order/actualPlaceOrder", "{\"id\":\"p1\",\"productId\":1,\"productNum\":4,\"productVersion\":" + (version + 1) + "}");
        assertEquals("重复请求", repeat.getString("errorMsg"));
        assertEquals(6, stock());
    }

    @Test
    void actualPlaceOrderRefusesAStaleVersionOrShortStock() throws Exception {
        call("/storage/order/insert", "{\"id\":\"s1\",\"accountId\":1,\"productId\":1,\"productNum\":1,\"status\":0}");
        redisTemplate.opsForValue().set("ORDER_IDEMPOTENT_s1", "s1");
        long version = version();
        // One version behind the current one is refused, leaving the order at 0.
        assertEquals("ERROR/0", placeOrder("s1", 1, version - 1));

        call("/storage/order/insert", "{\"id\":\"s2\",\"accountId\":1,\"productId\":1,\"productNum\":11,\"status\":0}");
        redisTemplate.opsForValue().set("ORDER_IDEMPOTENT_s2", "s2");
        // 11 exceeds stock 10 and is refused, so stock is unchanged across both refusals.
        assertEquals("ERROR/0", placeOrder("s2", 11));
        assertEquals(10, stock());
    }
}
