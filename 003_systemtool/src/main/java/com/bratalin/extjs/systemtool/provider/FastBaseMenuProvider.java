/*
 * Decides whether a system-tool menu entry is shown, returning false to hide it. Each log menu is
 * gated by its switch in FastSystemToolConfig. The job, HTTP, WebDriver and Socket menus also need
 * a marker class to load, so menus for modules missing from the classpath stay hidden. Titles that
 * match none of the checks fall through to true.
 */
package com.bratalin.extjs.systemtool.provider;

import com.bratalin.core.BrataLin;
import com.bratalin.extjs.systemtool.FastSystemToolConfig;
import com.bratalin.job.quartz.FastQuartzConfig;
import com.bratalin.utils.FastClassUtils;

public class FastBaseMenuProvider {

    /**
     * menuTitle must not be null, because each check calls equals on it.
     */
    public Boolean onShowMenu(String menuTitle){
        FastSystemToolConfig systemToolConfig = BrataLin.getConfig(FastSystemToolConfig.class);

        if(menuTitle.equals("任务计划日志")){
            if(!systemToolConfig.isLogJob()){
                return false;
            }
            // Passing this check does not end the method for the job-log title: control goes on to
            // the later job-log block, which gives the final answer.
            Class<?> fastJob = FastClassUtils.getClass("com.bratalin.job.FastJob", false);
            if(fastJob == null){
                return false;
            }
        }

        if(menuTitle.equals("系统HTTP日志")){
            if(!systemToolConfig.isLogHttp()){
                return false;
            }
            Class<?> fastHttpRequest = FastClassUtils.getClass("com.bratalin.http.core.FastHttpRequest", false);
            if(fastHttpRequest == null){
                return false;
            }
        }

        if(menuTitle.equals("系统WebDriver日志")){
            if(!systemToolConfig.isLogSelenium()){
                return false;
            }
            Class<?> fastSeleniumConfig = FastClassUtils.getClass("com.bratalin.selenium.FastSeleniumConfig", false);
            if(fastSeleniumConfig == null){
                return false;
            }
        }

        // Both Socket menus share one switch and one marker class.
        if(menuTitle.equals("系统Socket连接列表") || menuTitle.equals("系统Socket消息日志")){
            if(!systemToolConfig.isLogSocket()){
                return false;
            }
            Class<?> fastSocketServerConfig = FastClassUtils.getClass("com.bratalin.socket.FastSocketServerConfig", false);
            if(fastSocketServerConfig == null){
                return false;
            }
        }

        if(menuTitle.equals("任务计划日志")){
            if(!systemToolConfig.isLogJob()){
                return false;
            }
            FastQuartzConfig quartzConfig = BrataLin.getConfig(FastQuartzConfig.class);
            // The job-log menu is shown only when Quartz is configured to use the database.
            return quartzConfig.isUseDatabase();
        }

        if(menuTitle.equals("系统请求日志")){
            return systemToolConfig.isLogActionRequest();
        }

        if(menuTitle.equals("系统SQL日志")){
            return systemToolConfig.isLogSql();
        }

        return true;
    }

}
