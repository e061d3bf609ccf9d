/* Stand-in for the application framework, which is not served: the start class of a web project or plug-in, created and called by the host at start. */
package com.bratalin.interfaces;

public interface IFastWeb {
    void onInit() throws Exception;
}
