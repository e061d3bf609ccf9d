/* Stand-in for the application framework, which is not served: a TCP connection on a Netty channel; send writes to the channel and tells the send listeners. */
package com.bratalin.socket.core;

import io.netty.channel.Channel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FastTcpSocket {
    private final Channel channel;
    private final List<OnSendListener> listeners = new CopyOnWriteArrayList<>();

    public FastTcpSocket(Channel channel) {
        this.channel = channel;
    }

    public Channel getChannel() {
        return channel;
    }

    public void addListener(OnSendListener listener) {
        listeners.add(listener);
    }

    public void send(Object message) {
        channel.writeAndFlush(message);
        for (OnSendListener listener : listeners) {
            listener.onSendMessage(this, message);
        }
    }

    public interface OnSendListener {
        void onSendMessage(FastTcpSocket tcpSocket, Object message);
    }
}
