/* Stand-in for the application framework, which is not served: the scheduler module; removing a job deletes its triggers from the scheduler's QRTZ_TRIGGERS table. */
package com.bratalin.job;

import com.bratalin.core.BrataLin;
import com.bratalin.database.FastDB;
import com.bratalin.database.info.FastDatabaseInfo;

public class FastJob {

    public static boolean removeJob(String jobName) {
        FastDatabaseInfo database = BrataLin.getDatabases().findByTable("QRTZ_TRIGGERS");
        try {
            return database != null && new FastDB().setDatabase(database.getName())
                    .update("delete from QRTZ_TRIGGERS where JOB_NAME = ?", jobName) > 0;
        } catch (Exception e) {
            BrataLin.getLogger().error(FastJob.class, e);
            return false;
        }
    }
}
