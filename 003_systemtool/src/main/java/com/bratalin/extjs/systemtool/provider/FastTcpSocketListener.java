/*
 * Tracks TCP socket clients of the built-in socket server in two logs. onOpen writes a
 * FinalLogSocketClientEntity row keyed by the Netty channel's short id. It also registers this
 * object as the socket's send listener, so outgoing messages later arrive at onSendMessage.
 * onClose deletes that row by the same id. Incoming and outgoing text each become a
 * FinalLogSocketMessageEntity row, after which old messages are pruned. The annotation names the
 * class that FastBaseMenuProvider probes before it shows the Socket menus.
 */
package com.bratalin.extjs.systemtool.provider;

import com.bratalin.annotation.AFastClassFind;
import com.bratalin.core.BrataLin;
import com.bratalin.extjs.systemtool.FastSystemToolConfig;
import com.bratalin.extjs.systemtool.entity.FinalLogSocketClientEntity;
import com.bratalin.extjs.systemtool.entity.FinalLogSocketMessageEntity;
import com.bratalin.socket.core.FastTcpSocket;
import com.bratalin.socket.interfaces.IFastTcpSocketServerListener;

@AFastClassFind("com.bratalin.socket.FastSocketServerConfig")
public class FastTcpSocketListener implements IFastTcpSocketServerListener, FastTcpSocket.OnSendListener {


    @Override
    public void onOpen(FastTcpSocket tcpSocket) {
        try {
            // A socket without a channel or channel id cannot be keyed, so it is skipped; the same
            // guard opens every handler.
            if(tcpSocket == null || tcpSocket.getChannel() == null || tcpSocket.getChannel().id() == null){
                return;
            }
            // Registering here is what makes onSendMessage fire for this socket.
            tcpSocket.addListener(this);
            FinalLogSocketClientEntity socketClientEntity = FinalLogSocketClientEntity.newInstance();
            socketClientEntity.set("socketCode",tcpSocket.getChannel().id().asShortText());
            socketClientEntity.set("socketClientUrl",tcpSocket.getChannel().remoteAddress().toString()
            );
            socketClientEntity.set("socketType","TcpSocket-In-Client [SelfServer]");
            // Later checks overwrite earlier ones, so the stored state is the strongest that
            // holds: an active channel is recorded as Active even though it is also open.
            socketClientEntity.set("socketState","Closed");
            if(tcpSocket.getChannel().isOpen()){
                socketClientEntity.set("socketState","Open");
            }
            if(tcpSocket.getChannel().isActive()){
                socketClientEntity.set("socketState","Active");
            }
            // Written through push keyed by socketCode rather than save, and no pruning follows;
            // client rows are removed in onClose.
            socketClientEntity.push("socketCode");
        } catch (Exception e) {
            BrataLin.getLogger().error(this.getClass(), e);
        }
    }

    @Override
    public void onMessage(FastTcpSocket tcpSocket, String text) {
        try {
            if(tcpSocket == null || tcpSocket.getChannel() == null || tcpSocket.getChannel().id() == null){
                return;
            }
            // A null message is logged as an empty string.
            if(text == null){
                text = "";
            }
            FinalLogSocketMessageEntity socketMessageEntity = FinalLogSocketMessageEntity.newInstance();
            socketMessageEntity.set("socketCode",tcpSocket.getChannel().id().asShortText());
            socketMessageEntity.set("socketClientUrl",tcpSocket.getChannel().remoteAddress().toString()
            );
            socketMessageEntity.set("socketType","TcpSocket-In-Client [SelfServer]");
            socketMessageEntity.set("socketMessageType","收到消息");
            // Each backslash becomes two, so a\b is stored as a\\b.
            socketMessageEntity.set("socketMessage",text.replace("\\","\\\\"));
            if(socketMessageEntity.save()){
                FastSystemToolConfig config = BrataLin.getConfig(FastSystemToolConfig.class);
                // Old messages are pruned only when this save succeeds, using the socket-message
                // keep days.
                socketMessageEntity.clearData(config.getLogSocketMessageMaxKeepDay());
            }
        } catch (Exception e) {
            BrataLin.getLogger().error(this.getClass(), e);
        }
    }

    @Override
    public void onClose(FastTcpSocket tcpSocket, Throwable throwable, int status) {
        try {
            if(tcpSocket == null || tcpSocket.getChannel() == null || tcpSocket.getChannel().id() == null){
                return;
            }
            FinalLogSocketClientEntity socketClientEntity = FinalLogSocketClientEntity.newInstance();
            socketClientEntity.set("socketCode",tcpSocket.getChannel().id().asShortText());
            // Only the socket code is set, so the delete targets the row written for this channel
            // in onOpen.
            socketClientEntity.delete("socketCode");
        } catch (Exception e) {
            BrataLin.getLogger().error(this.getClass(), e);
        }
    }

    @Override
    public void onSendMessage(FastTcpSocket tcpSocket, Object message) {
        try {
            if(tcpSocket == null || tcpSocket.getChannel() == null || tcpSocket.getChannel().id() == null){
                return;
            }
            if(message == null){
                // Sent messages may be any object; they are logged through toString, and null is
                // logged as an empty string.
                message = "";
            }
            FinalLogSocketMessageEntity socketMessageEntity = FinalLogSocketMessageEntity.newInstance();
            socketMessageEntity.set("socketCode",tcpSocket.getChannel().id().asShortText());
            socketMessageEntity.set("socketClientUrl",tcpSocket.getChannel().remoteAddress().toString());
            socketMessageEntity.set("socketType","TcpSocket-In-Client [SelfServer]");
            socketMessageEntity.set("socketMessageType","发送消息");
            socketMessageEntity.set("socketMessage",message.toString().replace("\\","\\\\"));
            if(socketMessageEntity.save()){
                FastSystemToolConfig config = BrataLin.getConfig(FastSystemToolConfig.class);
                socketMessageEntity.clearData(config.getLogSocketMessageMaxKeepDay());
            }
        } catch (Exception e) {
            BrataLin.getLogger().error(this.getClass(), e);
        }
    }
}
