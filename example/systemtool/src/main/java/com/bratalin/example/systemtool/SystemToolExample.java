/*
 * Plays the host for the system-tool plug-in. It starts the test host, switches on each log flag
 * not named on the command line, turns on Quartz's database use and runs the plug-in's start.
 * Then, in turn, it drives one action request, SQL statements, an HTTP request pair, a WebDriver
 * get pair and TCP and WebSocket traffic, calling the registered listeners by hand. Last, it
 * prints the menus' visibility, deletes the inserted trigger and dumps each log table. The flags
 * must be set before onInit, because the listeners it registers decide what the later events leave
 * behind.
 */
package com.bratalin.example.systemtool;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastAction;
import com.bratalin.core.FastHandler;
import com.bratalin.database.FastDB;
import com.bratalin.extjs.systemtool.FastSystemToolConfig;
import com.bratalin.extjs.systemtool.FastSystemToolWeb;
import com.bratalin.extjs.systemtool.entity.FinalLogSeleniumEntity;
import com.bratalin.extjs.systemtool.entity.QRTZTRIGGERSEntity;
import com.bratalin.extjs.systemtool.provider.FastBaseMenuProvider;
import com.bratalin.http.core.FastHttpRequest;
import com.bratalin.http.core.FastHttpResponse;
import com.bratalin.http.interfaces.IFastHttpListener;
import com.bratalin.job.quartz.FastQuartzConfig;
import com.bratalin.selenium.interfaces.IFastSeleniumListener;
import com.bratalin.socket.core.FastTcpSocket;
import com.bratalin.socket.core.FastWebSocket;
import com.bratalin.socket.interfaces.IFastTcpSocketServerListener;
import com.bratalin.socket.interfaces.IFastWebSocketServerListener;
import io.netty.channel.DefaultChannelId;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpVersion;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Does the host's part for the system-tool plug-in: starts the host, switches the logs on (but
 * those named on the command line), calls the plug-in's start, sends one event of each kind and
 * prints what the logs then hold.
 */
public class SystemToolExample {

    public static void main(String[] args) throws Exception {
        // Each argument that equals a flag name, such as logSql, switches that flag off. Unknown
        // arguments are ignored.
        List<String> off = Arrays.asList(args);
        BrataLin.startTest();
        BrataLin.getConfig(FastSystemToolConfig.class)
                .setLogActionRequest(!off.contains("logActionRequest")).setLogSql(!off.contains("logSql"))
                .setLogHttp(!off.contains("logHttp")).setLogSelenium(!off.contains("logSelenium"))
                .setLogSocket(!off.contains("logSocket")).setLogJob(!off.contains("logJob"));
        BrataLin.getConfig(FastQuartzConfig.class).setUseDatabase(true);
        new FastSystemToolWeb().onInit();

        FastAction action = new FastAction() {
            @Override
            protected String getRoute() {
                return "example";
            }
        };
        action.getFastRoute().setRoute("/example/hello");
        action.setParam("name", "world").setRemoteIp("127.0.0.1").setUserAgent("example-agent")
                .setFastOut(new FastAction.FastOut(Collections.singletonMap("success", true)));
        // invoke hands the action to the first registered interceptor. Each interceptor that calls
        // invoke again moves it on to the next one, because the index is kept on the action.
        action.invoke();

        FastDB db = new FastDB();
        // One trigger row is inserted, and the batch then pauses it and sets it back to WAITING,
        // so SQL logging sees three statements.
        db.update("insert into QRTZ_TRIGGERS (SCHED_NAME, TRIGGER_NAME, TRIGGER_GROUP, JOB_NAME, JOB_GROUP, TRIGGER_STATE) values (?,?,?,?,?,?)",
                "example", "cleanTrigger", "DEFAULT", "cleanJob", "DEFAULT", "WAITING");
        db.batch(Arrays.asList("update QRTZ_TRIGGERS set TRIGGER_STATE = 'PAUSED'", "update QRTZ_TRIGGERS set TRIGGER_STATE = 'WAITING'"));

        // No request goes over the network. The listeners are called directly with a made-up
        // request, and a 120 ms span is recorded as its time.
        FastHttpRequest request = new FastHttpRequest().setUrl("http://127.0.0.1:8080/api/user")
                .setMethod(FastHttpRequest.Method.POST).setParentLayerCode("001");
        request.getParams().put("userId", 1);
        request.getHeaders().put("Accept", "application/json");
        long begin = System.currentTimeMillis();
        request.setRequestTime(begin, begin + 120);
        for (IFastHttpListener listener : BrataLin.getOverrides().singleInstances(IFastHttpListener.class)) {
            listener.onBeforeRequest(request, new FastHandler());
            listener.onAfterRequest(request, new FastHttpResponse(200, "{\"userName\":\"example\"}"));
        }

        for (IFastSeleniumListener listener : BrataLin.getOverrides().singleInstances(IFastSeleniumListener.class)) {
            // The driver-side arguments are null, so only the URL and page text passed to
            // onAfterGet give the log something to hold.
            listener.onBeforeGet(null, null, new FastHandler());
            listener.onAfterGet(null, "http://127.0.0.1:8080/index.html", "<html><body>example</body></html>");
        }

        // Netty's EmbeddedChannel needs no real connection, and newInstance gives each channel its
        // own id, so the two sockets stay apart.
        EmbeddedChannel tcpChannel = new EmbeddedChannel(DefaultChannelId.newInstance());
        FastTcpSocket tcpSocket = new FastTcpSocket(tcpChannel);
        EmbeddedChannel webChannel = new EmbeddedChannel(DefaultChannelId.newInstance());
        FastWebSocket webSocket = new FastWebSocket(webChannel);
        for (IFastTcpSocketServerListener listener : BrataLin.getOverrides().singleInstances(IFastTcpSocketServerListener.class)) {
            listener.onOpen(tcpSocket);
            // The Java literal holds a single backslash, so the message reads "hello from
            // C:\client".
            listener.onMessage(tcpSocket, "hello from C:\\client");
        }
        tcpSocket.send("welcome");
        for (IFastWebSocketServerListener listener : BrataLin.getOverrides().singleInstances(IFastWebSocketServerListener.class)) {
            listener.onOpen(webSocket, new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/ws"));
            listener.onMessage(webSocket, "ping");
        }
        webSocket.send("pong");
        // The channel is closed before onClose is sent, so the listener sees a closed socket, with
        // null and 0 as the remaining arguments.
        tcpChannel.close();
        for (IFastTcpSocketServerListener listener : BrataLin.getOverrides().singleInstances(IFastTcpSocketServerListener.class)) {
            listener.onClose(tcpSocket, null, 0);
        }

        FastBaseMenuProvider menuProvider = new FastBaseMenuProvider();
        // Each printed line shows whether the log menu is visible under the flags set above.
        for (String title : new String[]{"系统请求日志", "系统SQL日志", "系统HTTP日志", "系统WebDriver日志", "系统Socket连接列表", "系统Socket消息日志", "任务计划日志"}) {
            System.out.println("menu " + title + " shown: " + menuProvider.onShowMenu(title));
        }

        QRTZTRIGGERSEntity trigger = QRTZTRIGGERSEntity.newInstance();
        // These three values match the row inserted earlier, so delete targets that trigger.
        trigger.set("SCHED_NAME", "example").set("TRIGGER_NAME", "cleanTrigger").set("TRIGGER_GROUP", "DEFAULT");
        trigger.delete();
        System.out.println("QRTZ_TRIGGERS rows after delete: " + db.select("select * from QRTZ_TRIGGERS"));

        for (String table : new String[]{"final_log_action_request", "final_log_sql", "final_log_http", "final_log_socket_client", "final_log_socket_message"}) {
            System.out.println("== " + table);
            // Every table read uses a fresh FastDB with setListener(false). The switch applies
            // only to these selects, not to db above.
            for (Map<String, Object> row : new FastDB().setListener(false).select("select * from " + table)) {
                System.out.println(row);
            }
        }
        System.out.println("== final_log_selenium");
        // The query asks for page 1 with 10 rows, passing httpUrl "index" as the filter and
        // logDateTime "desc" as the order.
        for (FinalLogSeleniumEntity entity : FinalLogSeleniumEntity.dao().getList(1, 10,
                Collections.singletonMap("httpUrl", "index"), Collections.singletonMap("logDateTime", "desc")).getList()) {
            System.out.println(entity);
            // The details are fetched separately for each listed row by its logId.
            System.out.println("details: " + FinalLogSeleniumEntity.dao().getDetails(entity.getString("logId")));
        }
    }
}
