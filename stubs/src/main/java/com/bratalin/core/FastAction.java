/* Stand-in for the application framework, which is not served: an action serving one request; invoke() goes on along the after-interceptor chain. */
package com.bratalin.core;

import com.bratalin.interfaces.IFastInterceptor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class FastAction {
    private final Map<String, Object> params = new LinkedHashMap<>();
    private final FastRoute fastRoute = new FastRoute();
    private FastOut fastOut;
    private String remoteIp;
    private String userAgent;
    private int interceptorIndex;

    /**
     * The route prefix of this action's methods.
     */
    protected abstract String getRoute();

    /**
     * Hands the request to the next registered after-interceptor; past the last one it returns.
     */
    public void invoke() throws Exception {
        List<IFastInterceptor> interceptors = BrataLin.getOverrides().singleInstances(IFastInterceptor.class);
        if (interceptorIndex < interceptors.size()) {
            interceptors.get(interceptorIndex++).onInterceptor(this);
        }
    }

    public Map<String, Object> getParamToMap() {
        return params;
    }

    public FastAction setParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public FastRoute getFastRoute() {
        return fastRoute;
    }

    public FastOut getFastOut() {
        return fastOut;
    }

    public FastAction setFastOut(FastOut fastOut) {
        this.fastOut = fastOut;
        return this;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public FastAction setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public FastAction setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public static class FastRoute {
        private String route;

        public String getRoute() {
            return route;
        }

        public FastRoute setRoute(String route) {
            this.route = route;
            return this;
        }
    }

    public static class FastOut {
        private final Object data;

        public FastOut(Object data) {
            this.data = data;
        }

        public Object getData() {
            return data;
        }
    }
}
