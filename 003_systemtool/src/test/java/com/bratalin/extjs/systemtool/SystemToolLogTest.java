/*
 * Exercises each system-tool log against the test database. The class-level start switches every
 * log on and runs the plug-in's onInit as the host would. Each test then feeds one kind of event
 * to the registered listeners and reads the resulting rows back: an action invoke, SQL statements,
 * HTTP responses, page loads or socket traffic. All tests share one started BrataLin, its config,
 * its override registry and the log tables, so most checks look rows up by a value only that test
 * writes.
 */
package com.bratalin.extjs.systemtool;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastAction;
import com.bratalin.core.FastHandler;
import com.bratalin.database.FastDB;
import com.bratalin.extjs.systemtool.entity.FinalLogActionRequestEntity;
import com.bratalin.extjs.systemtool.entity.FinalLogHttpEntity;
import com.bratalin.extjs.systemtool.entity.FinalLogSeleniumEntity;
import com.bratalin.extjs.systemtool.entity.FinalLogSocketClientEntity;
import com.bratalin.extjs.systemtool.entity.FinalLogSocketMessageEntity;
import com.bratalin.extjs.systemtool.entity.FinalLogSqlEntity;
import com.bratalin.extjs.systemtool.entity.QRTZTRIGGERSEntity;
import com.bratalin.extjs.systemtool.provider.FastBaseMenuProvider;
import com.bratalin.http.core.FastHttpRequest;
import com.bratalin.http.core.FastHttpResponse;
import com.bratalin.http.interfaces.IFastHttpListener;
import com.bratalin.interfaces.IFastInterceptor;
import com.bratalin.job.quartz.FastQuartzConfig;
import com.bratalin.selenium.interfaces.IFastSeleniumListener;
import com.bratalin.socket.core.FastTcpSocket;
import com.bratalin.socket.core.FastWebSocket;
import com.bratalin.socket.interfaces.IFastTcpSocketServerListener;
import com.bratalin.socket.interfaces.IFastWebSocketServerListener;
import io.netty.channel.DefaultChannelId;
import io.netty.channel.embedded.EmbeddedChannel;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Every log switched on and the plug-in started as the host starts it.
 */
class SystemToolLogTest {
    /**
     * Holds the actions seen by RecordingInterceptor. It is static because the registry creates
     * the interceptor from its class, and the test needs to read what it saw.
     */
    static final List<FastAction> AFTER_LOG = new ArrayList<>();

    public static class RecordingInterceptor implements IFastInterceptor {
        @Override
        public void onInterceptor(FastAction fastAction) {
            AFTER_LOG.add(fastAction);
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // startTest must succeed before the config is touched. The switches are set before onInit
        // because onInit reads them only once.
        assertTrue(BrataLin.startTest());
        BrataLin.getConfig(FastSystemToolConfig.class).setLogActionRequest(true).setLogSql(true).setLogHttp(true)
                .setLogSelenium(true).setLogSocket(true).setLogJob(true);
        new FastSystemToolWeb().onInit();
        // Added after onInit's registrations; finding the action in AFTER_LOG shows the logging
        // interceptor did not stop the chain.
        BrataLin.getOverrides().add(RecordingInterceptor.class);
    }

    static List<Map<String, Object>> rows(String sql, Object... params) throws Exception {
        // Reads with the FastDB listener switched off, so the checks' own queries don't go through
        // the SQL log listener.
        return new FastDB().setListener(false).select(sql, params);
    }

    static FastAction action(String route, Object data) {
        FastAction action = new FastAction() {
            @Override
            protected String getRoute() {
                return "test";
            }
        };
        action.getFastRoute().setRoute(route);
        // These values come back as remoteUrl, remoteClient and requestData, with the single param
        // serialised as {"id":7}.
        action.setParam("id", 7).setRemoteIp("127.0.0.1").setUserAgent("junit").setFastOut(new FastAction.FastOut(data));
        return action;
    }

    @Test
    void actionRequestIsLoggedAndTheChainGoesOn() throws Exception {
        FastAction action = action("/test/json", Collections.singletonMap("ok", true));
        action.invoke();
        // A BufferedImage output is logged without a result, so its systemResultData stays null.
        action("/test/image", new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)).invoke();
        Map<String, Object> row = rows("select * from final_log_action_request where requestUrl = ?", "/test/json").get(0);
        assertEquals("127.0.0.1", row.get("remoteUrl"));
        assertEquals("junit", row.get("remoteClient"));
        assertEquals("{\"id\":7}", row.get("requestData"));
        assertEquals("{\"ok\":true}", row.get("systemResultData"));
        assertNull(rows("select * from final_log_action_request where requestUrl = ?", "/test/image").get(0).get("systemResultData"));
        assertTrue(AFTER_LOG.contains(action));
    }

    @Test
    void sqlIsLoggedWithParamsBatchesAndCountsButNotItsOwnWrites() throws Exception {
        FastDB db = new FastDB();
        db.update("update QRTZ_TRIGGERS set TRIGGER_STATE = ? where JOB_NAME = ?", "A", "none\nnone");
        Object[] many = new Object[120];
        Arrays.fill(many, "x");
        // With 120 placeholders, the log is expected to store a count, "120 data", instead of the
        // values.
        db.select("select * from QRTZ_TRIGGERS where JOB_NAME in (" + String.join(",", Collections.nCopies(120, "?")) + ")", many);
        // A batch of two statements is expected as one row, with the statements joined by " ; ".
        db.batch(Arrays.asList("update QRTZ_TRIGGERS set TRIGGER_STATE = 'B'", "update QRTZ_TRIGGERS set TRIGGER_STATE = 'C'"));

        assertEquals("[A, none\nnone]", rows("select sqlParams from final_log_sql where sqlValue like 'update QRTZ_TRIGGERS set TRIGGER_STATE = ? where%'").get(0).get("sqlParams"));
        assertEquals("120 data", rows("select sqlParams from final_log_sql where sqlValue like '%JOB_NAME in%'").get(0).get("sqlParams"));
        assertEquals(1, rows("select * from final_log_sql where sqlValue = ?",
                "update QRTZ_TRIGGERS set TRIGGER_STATE = 'B' ; update QRTZ_TRIGGERS set TRIGGER_STATE = 'C'").size());
        // Inserts made by the SQL log itself into final_log_sql must not be logged, or each log
        // row would create another.
        assertEquals(0, rows("select * from final_log_sql where sqlValue like '%final_log_sql%'").size());
    }

    @Test
    void httpRequestIsLoggedUnlessMarkedNotToBe() throws Exception {
        FastHttpRequest request = new FastHttpRequest().setUrl("http://127.0.0.1/a").setMethod(FastHttpRequest.Method.POST).setParentLayerCode("002");
        // Times of 1250 and 1000 are expected to log an httpUsedTime of 250, their difference.
        request.setRequestTime(1250, 1000);
        // setLog(false) marks a request the listener must skip, so no row with its URL may appear.
        FastHttpRequest quiet = new FastHttpRequest().setUrl("http://127.0.0.1/quiet").setLog(false);
        for (IFastHttpListener listener : BrataLin.getOverrides().singleInstances(IFastHttpListener.class)) {
            listener.onAfterRequest(request, new FastHttpResponse(200, "done"));
            listener.onAfterRequest(quiet, new FastHttpResponse(200, "done"));
        }
        Map<String, Object> row = rows("select * from final_log_http where httpCode = ?", request.getId()).get(0);
        assertEquals("POST", row.get("httpMethod"));
        assertEquals("002", row.get("layerCode"));
        assertEquals(250L, ((Number) row.get("httpUsedTime")).longValue());
        assertEquals(0, rows("select * from final_log_http where httpUrl = ?", "http://127.0.0.1/quiet").size());
    }

    @Test
    void pageLoadIsLoggedAndReadBackSafely() {
        for (IFastSeleniumListener listener : BrataLin.getOverrides().singleInstances(IFastSeleniumListener.class)) {
            // Null driver and URL are passed to onBeforeGet; only the handler is given.
            listener.onBeforeGet(null, null, new FastHandler());
            listener.onAfterGet(null, "http://127.0.0.1/page1", "<p>one</p>");
            listener.onAfterGet(null, "http://127.0.0.1/page2", "<p>two</p>");
        }
        // The filter has a plain column with a partial URL, expected to match both pages, plus
        // keys that aren't plain column names. The sort adds a value carrying a second statement.
        // Neither may change the result or drop a table: both pages come back, with page2 first by
        // httpUrl desc.
        Map<String, Object> where = new LinkedHashMap<>();
        where.put("httpUrl", "127.0.0.1/page");
        where.put("1=1 or httpUrl", "x");
        where.put("^text", "x");
        Map<String, Object> sort = new LinkedHashMap<>();
        sort.put("httpUrl", "desc");
        sort.put("logId", "desc; drop table final_log_sql");
        List<FinalLogSeleniumEntity> list = FinalLogSeleniumEntity.dao().getList(1, 10, where, sort).getList();
        assertEquals(Arrays.asList("http://127.0.0.1/page2", "http://127.0.0.1/page1"), Arrays.asList(list.get(0).get("httpUrl"), list.get(1).get("httpUrl")));
        assertEquals("<p>two</p>", FinalLogSeleniumEntity.dao().getDetails(list.get(0).getString("logId")).get("httpResult"));
        // showList pages every row of the table, so exactly two means no other test writes to it.
        assertEquals(2, FinalLogSeleniumEntity.dao().showList(1, 10).getList().size());
    }

    @Test
    void socketsKeepOneClientRowWhileOpenAndEveryMessage() throws Exception {
        // EmbeddedChannel gives each socket a real channel id without a network; the id's short
        // text is the socketCode the logs use.
        FastTcpSocket tcp = new FastTcpSocket(new EmbeddedChannel(DefaultChannelId.newInstance()));
        FastWebSocket web = new FastWebSocket(new EmbeddedChannel(DefaultChannelId.newInstance()));
        String tcpCode = tcp.getChannel().id().asShortText();
        String webCode = web.getChannel().id().asShortText();
        for (IFastTcpSocketServerListener listener : BrataLin.getOverrides().singleInstances(IFastTcpSocketServerListener.class)) {
            listener.onOpen(tcp);
            // The Java literal holds one backslash, and the stored message is expected with it
            // doubled.
            listener.onMessage(tcp, "a\\b");
        }
        for (IFastWebSocketServerListener listener : BrataLin.getOverrides().singleInstances(IFastWebSocketServerListener.class)) {
            listener.onOpen(web, null);
            // A null message is expected to be stored as an empty string.
            listener.onMessage(web, null);
        }
        // Sending through the socket is expected to log a sent-message row without any listener
        // call from the test.
        tcp.send("to tcp");
        web.send("to web");
        assertEquals("Active", rows("select socketState from final_log_socket_client where socketCode = ?", tcpCode).get(0).get("socketState"));
        // Closing the channel and then calling onClose removes the client row for tcp. The web
        // socket is never closed, so its row stays.
        tcp.getChannel().close();
        for (IFastTcpSocketServerListener listener : BrataLin.getOverrides().singleInstances(IFastTcpSocketServerListener.class)) {
            listener.onClose(tcp, null, 0);
        }
        assertEquals(0, rows("select * from final_log_socket_client where socketCode = ?", tcpCode).size());
        assertEquals(1, rows("select * from final_log_socket_client where socketCode = ?", webCode).size());
        assertEquals("a\\\\b", rows("select socketMessage from final_log_socket_message where socketCode = ? and socketMessageType = '收到消息'", tcpCode).get(0).get("socketMessage"));
        assertEquals("to tcp", rows("select socketMessage from final_log_socket_message where socketCode = ? and socketMessageType = '发送消息'", tcpCode).get(0).get("socketMessage"));
        // Sorting by message type descending is expected to put the received row, stored empty,
        // before the sent one.
        assertEquals(Arrays.asList("", "to web"), Arrays.asList(rows("select socketMessage from final_log_socket_message where socketCode = ? order by socketMessageType desc", webCode)
                .stream().map(row -> row.get("socketMessage")).toArray()));
    }

    @Test
    void clearDataKeepsTodayAndTheDaysBeforeWithinKeepDays() throws Exception {
        List<com.bratalin.core.FastEntity<?>> entities = Arrays.asList(FinalLogActionRequestEntity.newInstance(), FinalLogSqlEntity.newInstance(),
                FinalLogHttpEntity.newInstance(), FinalLogSeleniumEntity.newInstance(), FinalLogSocketClientEntity.newInstance(), FinalLogSocketMessageEntity.newInstance());
        for (com.bratalin.core.FastEntity<?> entity : entities) {
            String table = entity.getTableName();
            entity.put("logDateTime", java.time.LocalDateTime.now().minusDays(2).toString().replace('T', ' '));
            entity.save();
            // clearData is called by reflection because it is declared on each entity class, not
            // on FastEntity. keepDay 3 puts the cutoff two days back, on the row's own date, so
            // the row stays. keepDay 2 moves the cutoff to yesterday, and the row goes.
            entity.getClass().getMethod("clearData", int.class).invoke(entity, 3);
            assertEquals(1, rows("select * from " + table + " where logId = ?", entity.get("logId")).size(), table);
            entity.getClass().getMethod("clearData", int.class).invoke(entity, 2);
            assertEquals(0, rows("select * from " + table + " where logId = ?", entity.get("logId")).size(), table);
        }
    }

    @Test
    void triggerDeleteRemovesItsJobAndAnAbsentTriggerDeletesNothing() throws Exception {
        // Both triggers share job1, so deleting t1 is expected to remove every trigger of that
        // job.
        new FastDB().update("insert into QRTZ_TRIGGERS values ('s', 't1', 'g', 'job1', 'g', 'WAITING'), ('s', 't2', 'g', 'job1', 'g', 'WAITING')");
        QRTZTRIGGERSEntity trigger = QRTZTRIGGERSEntity.newInstance();
        trigger.set("SCHED_NAME", "s").set("TRIGGER_NAME", "t1").set("TRIGGER_GROUP", "g");
        assertTrue(trigger.delete());
        assertEquals(0, rows("select * from QRTZ_TRIGGERS where JOB_NAME = 'job1'").size());
        assertFalse(trigger.delete());
    }

    @Test
    void menusFollowSwitchesAndModules() {
        FastBaseMenuProvider provider = new FastBaseMenuProvider();
        // With every switch on, each log menu and the menu titled 其他 are shown.
        for (String title : new String[]{"系统请求日志", "系统SQL日志", "系统HTTP日志", "系统WebDriver日志", "系统Socket连接列表", "系统Socket消息日志", "其他"}) {
            assertTrue(provider.onShowMenu(title), title);
        }
        // The job log menu also needs quartz to use the database; the log switch alone does not
        // show it.
        assertFalse(provider.onShowMenu("任务计划日志"));
        BrataLin.getConfig(FastQuartzConfig.class).setUseDatabase(true);
        assertTrue(provider.onShowMenu("任务计划日志"));

        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // This context class loader refuses the selenium and job packages, which acts as a host
        // without those modules. The provider is expected to check module presence through this
        // loader.
        Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (name.startsWith("com.bratalin.selenium.") || name.startsWith("com.bratalin.job.")) {
                    throw new ClassNotFoundException(name);
                }
                return super.loadClass(name, resolve);
            }
        });
        try {
            assertFalse(provider.onShowMenu("系统WebDriver日志"));
            assertFalse(provider.onShowMenu("任务计划日志"));
            assertTrue(provider.onShowMenu("系统HTTP日志"));
        } finally {
            // Restoring the loader in finally keeps later tests on this thread from losing those
            // packages.
            Thread.currentThread().setContextClassLoader(loader);
        }
    }
}
