/*
 * Logs each WebDriver page load as a FinalLogSeleniumEntity row. onBeforeGet stamps a start time
 * into the instance field, and onAfterGet reads it back to compute the elapsed time, stores the
 * URL and page HTML, then prunes old rows. The two calls must come in that order on the same
 * instance.
 */
package com.bratalin.extjs.systemtool.provider;

import com.bratalin.annotation.AFastClassFind;
import com.bratalin.core.BrataLin;
import com.bratalin.core.FastHandler;
import com.bratalin.extjs.systemtool.FastSystemToolConfig;
import com.bratalin.extjs.systemtool.entity.FinalLogSeleniumEntity;
import com.bratalin.selenium.interfaces.IFastSeleniumListener;
import com.bratalin.utils.FastDateUtils;
import com.bratalin.utils.FastMD5Utils;

import org.openqa.selenium.remote.AbstractDriverOptions;
import org.openqa.selenium.remote.RemoteWebDriver;

@AFastClassFind("com.bratalin.selenium.FastSeleniumConfig")
public class FastSeleniumListener implements IFastSeleniumListener {

    /**
     * Start time in epoch milliseconds; it stays 0 until onBeforeGet runs.
     */
    long beginTime;

    @Override
    public void onBeforeGet(AbstractDriverOptions<?> driverOptions, RemoteWebDriver remoteWebDriver, FastHandler fastHandler) {
        beginTime = System.currentTimeMillis();
    }

    @Override
    public void onAfterGet(RemoteWebDriver remoteWebDriver, String url, String html) {
        try {
            FinalLogSeleniumEntity logSelenium = FinalLogSeleniumEntity.newInstance();
            // The code is derived from an MD5 of the URL, so repeated loads of one URL share a
            // code.
            logSelenium.set("httpCode", FastMD5Utils.MD5To16(url));
            logSelenium.set("httpUrl", url);
            logSelenium.set("httpResult", html);
            logSelenium.set("logDateTime", FastDateUtils.getDateString());
            // A start of 5000 and a current time of 5420 give 420 ms.
            logSelenium.set("httpUsedTime", Math.abs(beginTime - System.currentTimeMillis()));
            if(logSelenium.save()){
                FastSystemToolConfig config = BrataLin.getConfig(FastSystemToolConfig.class);
                logSelenium.clearData(config.getLogSeleniumMaxKeepDay());
            }
        } catch (Exception e) {
            BrataLin.getLogger().error(this.getClass(), e);
        }
    }
}
