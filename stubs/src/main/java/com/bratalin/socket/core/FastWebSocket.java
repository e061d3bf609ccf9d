/* Stand-in for the application framework, which is not served: a WebSocket connection on a Netty channel; send writes a text frame and tells the send listeners. */
package com.bratalin.socket.core;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FastWebSocket {
    private final Channel channel;
    private final List<OnSendListener> listeners = new CopyOnWriteArrayList<>();

    public FastWebSocket(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    public void addListener(OnSendListener listener) {
        listeners.add(listener);
    }

    public void send(String text) {
        channel.writeAndFlush(new TextWebSocketFrame(text));
        for (OnSendListener listener : listeners) {
            listener.onSendMessage(this, text);
        }
    }

    public interface OnSendListener {
        void onSendMessage(FastWebSocket webSocket, String text);
    }
}
