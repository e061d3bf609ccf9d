/* Stand-in for the application framework, which is not served: told before and after each HTTP request. */
package com.bratalin.http.interfaces;

import com.bratalin.core.FastHandler;
import com.bratalin.http.core.FastHttpRequest;
import com.bratalin.http.core.FastHttpResponse;

public interface IFastHttpListener {
    void onBeforeRequest(FastHttpRequest request, FastHandler handler);

    void onAfterRequest(FastHttpRequest request, FastHttpResponse fastHttpResponse);
}
