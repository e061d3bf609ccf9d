/* Stand-in for the application framework, which is not served: told before and after each WebDriver page load. */
package com.bratalin.selenium.interfaces;

import com.bratalin.core.FastHandler;
import org.openqa.selenium.remote.AbstractDriverOptions;
import org.openqa.selenium.remote.RemoteWebDriver;

public interface IFastSeleniumListener {
    void onBeforeGet(AbstractDriverOptions<?> driverOptions, RemoteWebDriver remoteWebDriver, FastHandler fastHandler);

    void onAfterGet(RemoteWebDriver remoteWebDriver, String url, String html);
}
