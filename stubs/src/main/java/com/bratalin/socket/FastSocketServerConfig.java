/* Stand-in for the application framework, which is not served: the socket module's marker. */
package com.bratalin.socket;

public class FastSocketServerConfig {
}
