/*
 * Runs once per start. Each switch that is on maps to one class, or to two for sockets, and that
 * class is handed to BrataLin's override registry. The tests later find these classes there by
 * their listener interface.
 */
package com.bratalin.extjs.systemtool;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastOverrides;
import com.bratalin.extjs.systemtool.interceptor.FastSystemToolAfterInterceptor;
import com.bratalin.extjs.systemtool.provider.FastHttpListener;
import com.bratalin.extjs.systemtool.provider.FastSeleniumListener;
import com.bratalin.extjs.systemtool.provider.FastSqlListener;
import com.bratalin.extjs.systemtool.provider.FastTcpSocketListener;
import com.bratalin.extjs.systemtool.provider.FastWebSocketListener;
import com.bratalin.interfaces.IFastWeb;

/**
 * The plug-in's start, created and called by the host: registers the interceptor and listeners
 * whose log switch is on. A listener whose module is absent can't be loaded, and is left out.
 */
public class FastSystemToolWeb implements IFastWeb {

    @Override
    public void onInit() {
        // The switches are read only here; turning one on after onInit has run registers nothing
        // through this method.
        FastSystemToolConfig config = BrataLin.getConfig(FastSystemToolConfig.class);
        FastOverrides overrides = BrataLin.getOverrides();
        if (config.isLogActionRequest()) {
            overrides.add(FastSystemToolAfterInterceptor.class);
        }
        if (config.isLogSql()) {
            overrides.add(FastSqlListener.class);
        }
        if (config.isLogHttp()) {
            try {
                overrides.add(FastHttpListener.class);
            } catch (NoClassDefFoundError ignored) {
            }
        }
        if (config.isLogSelenium()) {
            try {
                overrides.add(FastSeleniumListener.class);
            } catch (NoClassDefFoundError ignored) {
            }
        }
        if (config.isLogSocket()) {
            try {
                // Both socket listeners share one try block: if the TCP listener fails to load,
                // the web socket listener is not added either.
                overrides.add(FastTcpSocketListener.class);
                overrides.add(FastWebSocketListener.class);
            } catch (NoClassDefFoundError ignored) {
            }
        }
    }
}
