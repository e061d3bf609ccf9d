/* Stand-in for the application framework, which is not served: an interceptor of action requests. */
package com.bratalin.interfaces;

import com.bratalin.core.FastAction;

public interface IFastInterceptor {
    void onInterceptor(FastAction fastAction) throws Exception;
}
