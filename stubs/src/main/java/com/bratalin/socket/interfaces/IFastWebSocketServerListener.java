/* Stand-in for the application framework, which is not served: told of each WebSocket connection's open, message and close. */
package com.bratalin.socket.interfaces;

import com.bratalin.socket.core.FastWebSocket;
import io.netty.handler.codec.http.FullHttpRequest;

public interface IFastWebSocketServerListener {
    void onOpen(FastWebSocket webSocket, FullHttpRequest request);

    void onMessage(FastWebSocket webSocket, String text);

    void onClose(FastWebSocket webSocket, Throwable cause, int status);
}
