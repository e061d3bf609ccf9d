/*
 * Logs WebSocket clients of the built-in socket server the same way the TCP listener logs TCP
 * clients. onOpen stores a FinalLogSocketClientEntity row keyed by the channel's short id and
 * subscribes this object to the socket's outgoing messages. onClose removes that row by the same
 * id. Each received or sent text becomes a FinalLogSocketMessageEntity row tagged with its
 * direction, after which old message rows are pruned. Failures in any handler are printed rather
 * than thrown, so socket handling goes on.
 */
package com.bratalin.extjs.systemtool.provider;

import com.bratalin.annotation.AFastClassFind;
import com.bratalin.core.BrataLin;
import com.bratalin.extjs.systemtool.FastSystemToolConfig;
import com.bratalin.extjs.systemtool.entity.FinalLogSocketClientEntity;
import com.bratalin.extjs.systemtool.entity.FinalLogSocketMessageEntity;
import com.bratalin.socket.core.FastWebSocket;
import com.bratalin.socket.interfaces.IFastWebSocketServerListener;

import io.netty.handler.codec.http.FullHttpRequest;

@AFastClassFind("com.bratalin.socket.FastSocketServerConfig")
public class FastWebSocketListener implements IFastWebSocketServerListener, FastWebSocket.OnSendListener {


    @Override
    public void onOpen(FastWebSocket webSocket, FullHttpRequest request) {
        try {
            // Without a channel id there is no key for the client row or its messages, so the
            // event is ignored.
            if(webSocket == null || webSocket.getChannel() == null || webSocket.getChannel().id() == null){
                return;
            }
            // This subscription is what routes this socket's outgoing text to onSendMessage.
            webSocket.addListener(this);
            FinalLogSocketClientEntity socketClientEntity = FinalLogSocketClientEntity.newInstance();
            socketClientEntity.set("socketCode",webSocket.getChannel().id().asShortText());
            socketClientEntity.set("socketClientUrl",webSocket.getChannel().remoteAddress().toString());
            socketClientEntity.set("socketType","WebSocket-In-Client [SelfServer]");
            // The state starts as Closed and is upgraded step by step, so an active channel ends
            // as Active.
            socketClientEntity.set("socketState","Closed");
            if(webSocket.getChannel().isOpen()){
                socketClientEntity.set("socketState","Open");
            }
            if(webSocket.getChannel().isActive()){
                socketClientEntity.set("socketState","Active");
            }
            // push with the socketCode key stores the client row; client rows are not pruned.
            socketClientEntity.push("socketCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessage(FastWebSocket webSocket, String text) {
        try {
            if(webSocket == null || webSocket.getChannel() == null || webSocket.getChannel().id() == null){
                return;
            }
            // Null text is stored as an empty message.
            if(text == null){
                text = "";
            }
            FinalLogSocketMessageEntity socketMessageEntity = FinalLogSocketMessageEntity.newInstance();
            socketMessageEntity.set("socketCode",webSocket.getChannel().id().asShortText());
            socketMessageEntity.set("socketClientUrl",webSocket.getChannel().remoteAddress().toString());
            socketMessageEntity.set("socketType","WebSocket-In-Client [SelfServer]");
            socketMessageEntity.set("socketMessageType","收到消息");
            // Backslashes are doubled before storage: a\b becomes a\\b.
            socketMessageEntity.set("socketMessage",text.replace("\\","\\\\"));
            if(socketMessageEntity.save()){
                FastSystemToolConfig config = BrataLin.getConfig(FastSystemToolConfig.class);
                // Pruning uses the same socket-message keep days as the TCP listener and runs only
                // after a successful save.
                socketMessageEntity.clearData(config.getLogSocketMessageMaxKeepDay());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose(FastWebSocket webSocket,Throwable cause, int status) {
        try {
            if(webSocket == null || webSocket.getChannel() == null || webSocket.getChannel().id() == null){
                return;
            }
            FinalLogSocketClientEntity socketClientEntity = FinalLogSocketClientEntity.newInstance();
            socketClientEntity.set("socketCode",webSocket.getChannel().id().asShortText());
            // The entity carries only socketCode, so the delete removes the row written for this
            // channel in onOpen.
            socketClientEntity.delete("socketCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSendMessage(FastWebSocket webSocket, String text) {
        try {
            if(webSocket == null || webSocket.getChannel() == null || webSocket.getChannel().id() == null){
                return;
            }
            if(text == null){
                text = "";
            }
            FinalLogSocketMessageEntity socketMessageEntity = FinalLogSocketMessageEntity.newInstance();
            socketMessageEntity.set("socketCode",webSocket.getChannel().id().asShortText());
            socketMessageEntity.set("socketClientUrl",webSocket.getChannel().remoteAddress().toString());
            socketMessageEntity.set("socketType","WebSocket-In-Client [SelfServer]");
            socketMessageEntity.set("socketMessageType","发送消息");
            socketMessageEntity.set("socketMessage",text.replace("\\","\\\\"));
            if(socketMessageEntity.save()){
                FastSystemToolConfig config = BrataLin.getConfig(FastSystemToolConfig.class);
                socketMessageEntity.clearData(config.getLogSocketMessageMaxKeepDay());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
