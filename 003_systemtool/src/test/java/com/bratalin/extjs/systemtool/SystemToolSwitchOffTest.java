/*
 * Checks that the system-tool plug-in stays inactive when logging is off. It starts the test host,
 * switches SQL logging off, runs the plug-in's start, and then asserts three things: no listener
 * or interceptor of any logged kind is registered, a SQL statement leaves no row in final_log_sql,
 * and every log menu reports itself hidden.
 */
package com.bratalin.extjs.systemtool;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastDB;
import com.bratalin.extjs.systemtool.provider.FastBaseMenuProvider;
import com.bratalin.http.interfaces.IFastHttpListener;
import com.bratalin.interfaces.IFastInterceptor;
import com.bratalin.interfaces.IFastSqlListener;
import com.bratalin.selenium.interfaces.IFastSeleniumListener;
import com.bratalin.socket.interfaces.IFastTcpSocketServerListener;
import com.bratalin.socket.interfaces.IFastWebSocketServerListener;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Every log left off: the start registers nothing, SQL leaves no row and every log menu is hidden.
 */
class SystemToolSwitchOffTest {

    @Test
    void switchedOffLogsRegisterNothingAndHideTheirMenus() throws Exception {
        assertTrue(BrataLin.startTest());
        // Only the SQL flag is switched off here, so the assertions below also expect the other
        // log flags of FastSystemToolConfig to be off by default. The flag must be set before
        // onInit, which does the registering.
        BrataLin.getConfig(FastSystemToolConfig.class).setLogSql(false);
        new FastSystemToolWeb().onInit();
        for (Class<?> type : new Class<?>[]{IFastInterceptor.class, IFastSqlListener.class, IFastHttpListener.class,
                IFastSeleniumListener.class, IFastTcpSocketServerListener.class, IFastWebSocketServerListener.class}) {
            // The type name is the failure message, so a failure shows which kind of listener got
            // registered.
            assertEquals(0, BrataLin.getOverrides().singleInstances(type).size(), type.getName());
        }
        // Any statement will do. It runs through FastDB so that, were SQL logging on, a row would
        // land in final_log_sql.
        new FastDB().update("update QRTZ_TRIGGERS set TRIGGER_STATE = 'A'");
        assertEquals(0, new FastDB().select("select * from final_log_sql").size());
        FastBaseMenuProvider provider = new FastBaseMenuProvider();
        for (String title : new String[]{"系统请求日志", "系统SQL日志", "系统HTTP日志", "系统WebDriver日志", "系统Socket连接列表", "系统Socket消息日志", "任务计划日志"}) {
            // The title is the failure message, naming the menu that was shown.
            assertFalse(provider.onShowMenu(title), title);
        }
    }
}
