/* Stand-in for the application framework, which is not served: told of each TCP connection's open, message and close. */
package com.bratalin.socket.interfaces;

import com.bratalin.socket.core.FastTcpSocket;

public interface IFastTcpSocketServerListener {
    void onOpen(FastTcpSocket tcpSocket);

    void onMessage(FastTcpSocket tcpSocket, String text);

    void onClose(FastTcpSocket tcpSocket, Throwable throwable, int status);
}
