/*
 * Records each finished HTTP request made through FastHttpRequest as a FinalLogHttpEntity row,
 * then prunes old rows. The annotation names the same class that FastBaseMenuProvider probes
 * before it shows the HTTP log menu.
 */
package com.bratalin.extjs.systemtool.provider;

import com.bratalin.annotation.AFastClassFind;
import com.bratalin.core.BrataLin;
import com.bratalin.core.FastHandler;
import com.bratalin.extjs.systemtool.FastSystemToolConfig;
import com.bratalin.extjs.systemtool.entity.FinalLogHttpEntity;
import com.bratalin.http.core.FastHttpRequest;
import com.bratalin.http.core.FastHttpResponse;
import com.bratalin.http.interfaces.IFastHttpListener;

@AFastClassFind("com.bratalin.http.core.FastHttpRequest")
public class FastHttpListener implements IFastHttpListener {
    @Override
    public void onBeforeRequest(FastHttpRequest request, FastHandler handler) {

    }

    @Override
    public void onAfterRequest(FastHttpRequest request, FastHttpResponse fastHttpResponse) {
        try {
            // Requests with logging turned off leave no row.
            if(!request.isLog()){
                return;
            }
            FinalLogHttpEntity logHttpEntity = FinalLogHttpEntity.newInstance();
            logHttpEntity.setParentLayerCode(request.getParentLayerCode());
            logHttpEntity.set("httpCode", request.getId());
            logHttpEntity.set("httpUrl", request.getUrl());
            logHttpEntity.set("httpMethod", request.getMethod().name());
            logHttpEntity.set("httpParams", BrataLin.getJson().toJson(request.getParams()));
            // The whole response object is serialized to JSON as the stored result.
            logHttpEntity.set("httpResult", BrataLin.getJson().toJson(fastHttpResponse));
            logHttpEntity.set("httpHeaders", BrataLin.getJson().toJson(request.getHeaders()));
            // Math.abs makes the duration independent of subtraction order: a begin of 1000 and an
            // end of 1350 give 350.
            logHttpEntity.set("httpUsedTime", Math.abs(request.getBeginRequestTime() - request.getEndRequestTime()));
            if(logHttpEntity.save()){
                FastSystemToolConfig config = BrataLin.getConfig(FastSystemToolConfig.class);
                // Pruning runs only after a successful save and keeps rows within the configured
                // number of days.
                logHttpEntity.clearData(config.getLogHttpMaxKeepDay());
            }

        } catch (Exception e) {
            // Any Exception is logged here and not rethrown, so it does not reach the HTTP caller.
            BrataLin.getLogger().error(this.getClass(), e);
        }
    }
}
