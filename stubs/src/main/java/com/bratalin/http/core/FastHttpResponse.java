/* Stand-in for the application framework, which is not served: the response to a FastHttpRequest. */
package com.bratalin.http.core;

public class FastHttpResponse {
    private final int code;
    private final String content;

    public FastHttpResponse(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }
}
