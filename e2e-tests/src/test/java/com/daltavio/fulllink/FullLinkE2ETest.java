/*
 * Starts the five service jars as child processes and waits for each log to report startup. It
 * then sends HTTP calls through the gateway on port 8080 and checks the results in MariaDB, Redis
 * and the service logs. The services stay up for every test, so each test first resets the stock
 * and compares log counts against a baseline it reads beforehand. query and redis read state,
 * publish injects queue messages, and waitFor polls until the asynchronous message path has
 * finished.
 */
package com.daltavio.fulllink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.ConnectionFactory;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * Starts the five services from their built jars, as the README does, and drives them through
 * the gateway against this machine's MariaDB, Redis and RabbitMQ.
 */
class FullLinkE2ETest {

    /**
     * Start order and index order: processes holds one entry per name at the same position.
     */
    private static final String[] SERVICES = {"storage", "account", "order", "notice", "gateway"};
    /**
     * The value sent in this header marks a request. The tests expect marked calls to use
     * fulllink_shadow and the _SHADOW Redis key instead of the primary ones.
     */
    private static final String MARK = "X-Wormhole-Header-Request";
    private static final List<Process> processes = new ArrayList<>();
    private static final HttpClient http = HttpClient.newHttpClient();

    @BeforeAll
    static void startServices() throws Exception {
        // Runs the jars with the same Java executable as the test JVM, falling back to java on the
        // PATH.
        String java = ProcessHandle.current().info().command().orElse("java");
        Files.createDirectories(Path.of("target/logs"));
        for (String service : SERVICES) {
            // The path is relative to the e2e-tests working directory and points to each sibling
            // module's built jar.
            String jar = "../" + service + "-service/target/" + service + "-service-1.0.0.jar";
            // stdout and stderr go to one log per service, which log() reads for startup, retries
            // and SMS counts.
            processes.add(new ProcessBuilder(java, "-jar", jar).redirectErrorStream(true)
                    .redirectOutput(new File("target/logs/" + service + ".log")).start());
        }
        for (int i = 0; i < SERVICES.length; i++) {
            String service = SERVICES[i];
            Process process = processes.get(i);
            // Allows each service up to 180 seconds. The assertion inside fails at once if the
            // process has already died, instead of waiting out the timeout.
            waitFor(service + " started", 180, () -> {
                assertTrue(process.isAlive(), service + " exited, see target/logs/" + service + ".log");
                return log(service).contains("Started ");
            });
        }
    }

    @AfterAll
    static void stopServices() {
        // Only asks each process to terminate and does not wait for it to exit.
        processes.forEach(Process::destroy);
    }

    private static String log(String service) {
        try {
            return Files.readString(Path.of("target/logs/" + service + ".log"));
        } catch (Exception e) {
            // A log that does not exist yet reads as empty, so a waitFor check keeps polling
            // instead of failing.
            return "";
        }
    }

    private static void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        // Checks first, then sleeps 200 ms, until the deadline. Multiplying by 1000L keeps the
        // arithmetic in long.
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(200)) {
            if (done.getAsBoolean()) {
                return;
            }
        }
        // Reached only when the condition never held before the deadline.
        fail("timed out waiting for " + what);
    }

    private static String send(int port, String path, String body, String mark) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body == null ? "" : body));
        if (mark != null) {
            request.header(MARK, mark);
        }
        // Returns the raw body decoded as UTF-8. Status codes are not checked; the tests inspect
        // the JSON instead.
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
    }

    /** Through the gateway. */
    private static JSONObject call(String path, String body, String mark) throws Exception {
        return JSON.parseObject(send(8080, path, body, mark));
    }

    /**
     * Joins the columns of a row with "|" and separates rows with newlines, trimming the last one,
     * so a single count reads as "2". A null column prints as null, as in "2|null". Failures are
     * rethrown unchecked so the method can run inside waitFor lambdas.
     */
    private static String query(String database, String sql) {
        try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/" + database, "root", "");
             ResultSet result = connection.createStatement().executeQuery(sql)) {
            StringBuilder rows = new StringBuilder();
            while (result.next()) {
                for (int i = 1; i <= result.getMetaData().getColumnCount(); i++) {
                    rows.append(i > 1 ? "|" : "").append(result.getString(i));
                }
                rows.append('\n');
            }
            return rows.toString().trim();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String redis(String key) {
        try (Jedis jedis = new Jedis("localhost", 6379)) {
            // Returns null when the key is absent.
            return jedis.get(key);
        }
    }

    /**
     * Connects with ConnectionFactory defaults and publishes a raw UTF-8 body to the exchange with
     * the given routing key.
     */
    private static void publish(String exchange, String key, String body) throws Exception {
        try (com.rabbitmq.client.Connection connection = new ConnectionFactory().newConnection();
             Channel channel = connection.createChannel()) {
            channel.basicPublish(exchange, key, null, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reset(int stock, String mark) throws Exception {
        // Goes through the gateway, so a mark makes it reset the shadow side only;
        // shadowTrafficStaysApart checks that.
        assertEquals("环境初始化成功", call("/storageapi/resetenv", "{\"id\":1,\"stock\":" + stock + "}", mark).getString("message"));
    }

    private static JSONObject placeOrder(long accountId, String mark) throws Exception {
        // Always orders one unit of product 1.
        return call("/orderapi/placeOrder", "{\"accountId\":" + accountId + ",\"productId\":1,\"productNum\":1}", mark);
    }

    @Test
    void accountJobs() throws Exception {
        // checkAccount wraps its answer with state and data, while getAccount and
        // findAccountByName return the bare account fields.
        JSONObject known = call("/accountapi/checkAccount/1", null, null);
        assertEquals("SUCCESS", known.getString("state"));
        assertEquals("zhangsan", known.getJSONObject("data").getString("username"));
        assertEquals("账户不存在", call("/accountapi/checkAccount/99", null, null).getString("errorMsg"));
        assertEquals("lisi", call("/accountapi/getAccount/2", null, null).getString("username"));
        assertEquals(3L, call("/accountapi/findAccountByName/wangwu", null, null).getLongValue("id"));
    }

    @Test
    void ordersArePlacedProcessedAndNotified() throws Exception {
        // Stock 2 in Redis: the two accepted orders below take it to 0, and the third is refused.
        reset(2, null);
        // Refused orders give back the stock they took from Redis.
        assertEquals("账户不存在", placeOrder(99, null).getString("errorMsg"));
        List<String> ids = new ArrayList<>();
        for (long accountId : new long[]{1, 2}) {
            JSONObject answer = placeOrder(accountId, null);
            assertEquals("SUCCESS", answer.getString("state"));
            String id = answer.getJSONObject("data").getString("id");
            assertEquals("订单提交成功，订单号:" + id, answer.getString("message"));
            ids.add(id);
        }
        assertEquals("库存不足", placeOrder(1, null).getString("errorMsg"));
        assertEquals("0", redis("PRODUCT_STOCK_1"));

        // Processing is asynchronous, so the test waits until both orders have produced a
        // notification row; reset emptied the table first.
        waitFor("two notifications", 30, () -> query("fulllink", "SELECT COUNT(*) FROM notify").equals("2"));
        for (String id : ids) {
            assertEquals("订单交易成功...", call("/orderapi/queryOrder/" + id, null, null).getString("message"));
        }
        // Both orders have status 2 and the database stock went from 2 to 0.
        assertEquals("2", query("fulllink", "SELECT COUNT(*) FROM orders WHERE status = 2"));
        assertEquals("0", query("fulllink", "SELECT stock FROM product WHERE id = 1"));
        // Expects rows ordered by id, such as "id1|zhangsan|1|1" and "id2|lisi|1|1", one per line.
        assertEquals(ids.get(0) + "|zhangsan|1|1\n" + ids.get(1) + "|lisi|1|1", query("fulllink",
                "SELECT orderId, accountName, type, status FROM notify WHERE createDate IS NOT NULL ORDER BY orderId"));
        // Once processed, the order's idempotency key is gone from Redis.
        assertEquals(null, redis("ORDER_IDEMPOTENT_" + ids.get(0)));
    }

    @Test
    void queryOrderAnswersByStatus() throws Exception {
        reset(10, null);
        // Posts straight to port 8081, where the storage service's insert endpoint answers, to
        // create an order with status 0 without any processing.
        send(8081, "/storage/order/insert", "{\"id\":\"q1\",\"accountId\":1,\"productId\":1,\"productNum\":1,\"status\":0}", null);
        assertEquals("订单正在处理中...", call("/orderapi/queryOrder/q1", null, null).getString("message"));
        JSONObject unknown = call("/orderapi/queryOrder/q2", null, null);
        assertEquals("ERROR", unknown.getString("state"));
        // An unknown id answers state ERROR, error code 2.
        assertEquals(2, unknown.getIntValue("errorCode"));
        assertEquals("订单不存在", unknown.getString("errorMsg"));
    }

    @Test
    void repeatedOrderMessageAndVanishedAccountLeaveNoTrace() throws Exception {
        reset(10, null);
        // d1 is inserted directly instead of through placeOrder.
        send(8081, "/storage/order/insert", "{\"id\":\"d1\",\"accountId\":1,\"productId\":1,\"productNum\":1,\"status\":0}", null);
        // The test then expects the order service to drop the message as a repeat and log it,
        // leaving status 0 and stock 10.
        publish("PLACE_ORDER_QUEUE_EXCHANGE", "PLACE_ORDER_KEY", "{\"id\":\"d1\",\"accountId\":1,\"productId\":1,\"productNum\":1}");
        waitFor("the dropped message's log line", 30, () -> log("order").contains("拦截到重复请求，丢弃，orderId:d1"));
        assertEquals("0", query("fulllink", "SELECT status FROM orders WHERE id = 'd1'"));
        assertEquals("10", query("fulllink", "SELECT stock FROM product WHERE id = 1"));

        // Account 99 does not exist, so only the message for account 2 leaves a notification. The
        // count of 1 and the single row n2|lisi prove it.
        publish("ORDER_NOTIFY_QUEUE_EXCHANGE", "ORDER_NOTIFY_KEY", "{\"id\":\"n1\",\"accountId\":99}");
        publish("ORDER_NOTIFY_QUEUE_EXCHANGE", "ORDER_NOTIFY_KEY", "{\"id\":\"n2\",\"accountId\":2}");
        waitFor("the second notification", 30, () -> query("fulllink", "SELECT COUNT(*) FROM notify").equals("1"));
        assertEquals("n2|lisi", query("fulllink", "SELECT orderId, accountName FROM notify"));
    }

    @Test
    void aRefusedDatabaseDeductionGivesTheStockBack() throws Exception {
        reset(10, null);
        // Redis takes one per order, the database the ordered number: 50 is refused there.
        String id = call("/orderapi/placeOrder", "{\"accountId\":1,\"productId\":1,\"productNum\":50}", null)
                .getJSONObject("data").getString("id");
        // Redis first drops from 10 to 9. The database refuses 50 against stock 10, and waiting
        // for the Redis value to return to 10 shows it was given back.
        waitFor("the refused deduction", 30, () -> log("order").contains("商品库存不足，orderId:" + id));
        waitFor("the stock given back", 10, () -> "10".equals(redis("PRODUCT_STOCK_1")));
    }

    private static int failures(String service, String feignCall) {
        // Counts occurrences: splitting with limit -1 keeps trailing empty pieces, so "aXbX" split
        // on X gives 3 pieces, which is 2 occurrences. Pattern.quote is needed because the text
        // holds regex characters such as parentheses.
        return log(service).split(Pattern.quote(feignCall + " failed and no fallback available"), -1).length - 1;
    }

    @Test
    void failedMessagesAreRetriedOnceThenDropped() throws Exception {
        String order = "StorageOrderService#findByID(Serializable)";
        String account = "StorageAccountService#findByID(Serializable)";
        // Log files grow across tests in one run, so the counts are taken as a baseline first.
        int orders = failures("order", order);
        int notices = failures("notice", account);
        // Without an order id or an account id the storage service answers 404.
        publish("PLACE_ORDER_QUEUE_EXCHANGE", "PLACE_ORDER_KEY", "{\"productId\":1}");
        // Per the comment above, these messages make the lookups fail and the failure line is
        // logged.
        publish("ORDER_NOTIFY_QUEUE_EXCHANGE", "ORDER_NOTIFY_KEY", "{\"id\":\"f1\"}");
        // Expects two failures each, the first attempt and one retry.
        waitFor("the retries", 30, () -> failures("order", order) == orders + 2 && failures("notice", account) == notices + 2);
        // One more second shows no third attempt arrives.
        Thread.sleep(1000);
        assertEquals(orders + 2, failures("order", order));
        assertEquals(notices + 2, failures("notice", account));
    }

    /**
     * Snapshot string "stock|version/orders/notifications/redisStock" of the primary side,
     * compared before and after shadow traffic.
     */
    private static String primaryState() {
        return query("fulllink", "SELECT stock, version FROM product WHERE id = 1") + "/"
                + query("fulllink", "SELECT COUNT(*) FROM orders") + "/"
                + query("fulllink", "SELECT COUNT(*) FROM notify") + "/" + redis("PRODUCT_STOCK_1");
    }

    private static int sms() {
        // Counts the SMS-start log lines the notice service writes, using the same split counting
        // as failures.
        return log("notice").split("开始发送短信通知", -1).length - 1;
    }

    @Test
    void shadowTrafficStaysApart() throws Exception {
        // Sets the primary stock to 5 and takes the snapshot before any marked traffic.
        reset(5, null);
        String before = primaryState();
        int smsSent = sms();
        // Sets the shadow stock to 50. The assertion after it shows a marked reset left the
        // primary side unchanged.
        reset(50, "load-1");
        assertEquals(before, primaryState());

        int orders = 40;
        String lastId = null;
        for (int i = 0; i < orders; i++) {
            // Alternates between accounts 1 and 2.
            JSONObject answer = placeOrder(1 + i % 2, "load-1");
            assertEquals("SUCCESS", answer.getString("state"));
            lastId = answer.getJSONObject("data").getString("id");
        }
        // 40 orders of one unit each take the shadow Redis stock from 50 to 10.
        assertEquals("10", redis("PRODUCT_STOCK_1_SHADOW"));
        waitFor("the shadow notifications", 60,
                () -> query("fulllink_shadow", "SELECT COUNT(*) FROM notify").equals(String.valueOf(orders)));

        // All 40 shadow orders reached status 2 and carry token load-1.
        assertEquals(orders + "|load-1", query("fulllink_shadow", "SELECT COUNT(*), MIN(token) FROM orders WHERE status = 2 AND token = 'load-1'"));
        assertEquals("10", query("fulllink_shadow", "SELECT stock FROM product WHERE id = 1"));
        // The mocked SMS passes about three calls in four: both statuses appear.
        assertEquals("0|load-1\n1|load-1", query("fulllink_shadow",
                "SELECT DISTINCT status, token FROM notify WHERE type = 1 AND accountName IN ('zhangsan', 'lisi') ORDER BY status"));
        // A marked query finds the order in the shadow database, while the unmarked query on the
        // next line reports it as missing from the primary one.
        assertEquals("订单交易成功...", call("/orderapi/queryOrder/" + lastId, null, "load-1").getString("message"));
        assertEquals("订单不存在", call("/orderapi/queryOrder/" + lastId, null, null).getString("errorMsg"));
        assertEquals(before, primaryState());
        // The SMS count is unchanged, so shadow orders did not reach the real SMS path.
        assertEquals(smsSent, sms(), "the real SMS ran for shadow traffic");

        // An unmarked order after the marked ones lands in the primary database only.
        String id = placeOrder(2, null).getJSONObject("data").getString("id");
        // Primary notify was emptied by the unmarked reset, so one row means this order alone was
        // processed.
        waitFor("the unmarked order's notification", 30, () -> query("fulllink", "SELECT COUNT(*) FROM notify").equals("1"));
        // Status 2 with a null token, so it was handled as unmarked.
        assertEquals("2|null", query("fulllink", "SELECT status, token FROM orders WHERE id = '" + id + "'"));
        assertEquals(String.valueOf(orders), query("fulllink_shadow", "SELECT COUNT(*) FROM orders"));
        // Exactly one real SMS was started, for this unmarked order.
        assertEquals(smsSent + 1, sms());
    }
}
