/*
 * Records each SQL statement run through FastDB as a FinalLogSqlEntity row with its parameters,
 * result count, build time and run time. It then prunes rows older than the configured keep days.
 */
package com.bratalin.extjs.systemtool.provider;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastDB;
import com.bratalin.extjs.systemtool.FastSystemToolConfig;
import com.bratalin.extjs.systemtool.entity.FinalLogSqlEntity;
import com.bratalin.interfaces.IFastSqlListener;
import com.bratalin.utils.FastNumberUtils;
import com.bratalin.utils.FastStringUtils;

import java.util.Arrays;
import java.util.List;

public class FastSqlListener implements IFastSqlListener {

    @Override
    public void onRunSql(FastDB fastDb, Object sql, Object params, int result) {
        try {
            if(sql == null){
                return;
            }
            // Blank statements are not logged.
            if(FastStringUtils.isEmpty(String.valueOf(sql))){
                return;
            }
            String sqlStr;
            // A batch given as a List is stored as one line, joined with " ; ".
            if(sql instanceof List){
                sqlStr = FastStringUtils.join((List<?>) sql, " ; ");
            }else{
                sqlStr = String.valueOf(sql).replace("\n", " ");
            }
            // Seconds since FastDB's in-time, rounded to six decimals: 1500 ms gives 1.5.
            float runTotal = FastNumberUtils.formatToFloat((System.currentTimeMillis() - fastDb.getInTime()) / 1000.0, 6);
            // Span between the first and last statement build, also in seconds.
            float buildTotal = FastNumberUtils.formatToFloat((fastDb.getLastBuildTime() - fastDb.getFirstBuildTime()) / 1000.0, 6);

            FinalLogSqlEntity logSqlEntity = FinalLogSqlEntity.newInstance();
            logSqlEntity.set("sqlValue", sqlStr);
            if(params != null){
                if(params instanceof Object[]){
                    Object[] arrayParams = (Object[]) params;
                    // Arrays of 100 or more entries are summarised by count only: 250 entries
                    // store "250 data".
                    if(arrayParams.length < 100){
                        logSqlEntity.put("sqlParams", Arrays.toString(arrayParams));
                    }else{
                        logSqlEntity.put("sqlParams", arrayParams.length + " data");
                    }
                }
                // List parameters are stored as JSON; params of any other type leave sqlParams
                // unset.
                if(params instanceof List){
                    logSqlEntity.put("sqlParams",BrataLin.getJson().toJson(params));
                }
            }
            logSqlEntity.set("sqlResult", result);
            logSqlEntity.set("sqlBuildTime", buildTotal);
            logSqlEntity.set("sqlRunTime", runTotal);
            if(logSqlEntity.save()){
                FastSystemToolConfig config = BrataLin.getConfig(FastSystemToolConfig.class);
                logSqlEntity.clearData(config.getLogSqlMaxKeepDay());
            }
        } catch (Exception e) {
            // Failures only print a stack trace, so the caller's SQL run is not interrupted.
            e.printStackTrace();
        }
    }
}
