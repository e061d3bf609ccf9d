/* Stand-in for the application framework, which is not served: an outgoing HTTP request of the http module. */
package com.bratalin.http.core;

import com.bratalin.utils.FastStringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class FastHttpRequest {
    private final String id = FastStringUtils.buildOnlyCode("HTTP");
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String url;
    private Method method = Method.GET;
    private boolean log = true;
    private String parentLayerCode;
    private long beginRequestTime;
    private long endRequestTime;

    public enum Method {
        GET, POST, PUT, DELETE
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public FastHttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public Method getMethod() {
        return method;
    }

    public FastHttpRequest setMethod(Method method) {
        this.method = method;
        return this;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public boolean isLog() {
        return log;
    }

    public FastHttpRequest setLog(boolean log) {
        this.log = log;
        return this;
    }

    public String getParentLayerCode() {
        return parentLayerCode;
    }

    public FastHttpRequest setParentLayerCode(String parentLayerCode) {
        this.parentLayerCode = parentLayerCode;
        return this;
    }

    public long getBeginRequestTime() {
        return beginRequestTime;
    }

    public long getEndRequestTime() {
        return endRequestTime;
    }

    public FastHttpRequest setRequestTime(long beginRequestTime, long endRequestTime) {
        this.beginRequestTime = beginRequestTime;
        this.endRequestTime = endRequestTime;
        return this;
    }
}
