/* Stand-in for the application framework, which is not served: the scheduler's settings. */
package com.bratalin.job.quartz;

public class FastQuartzConfig {
    private boolean useDatabase;

    public boolean isUseDatabase() {
        return useDatabase;
    }

    public FastQuartzConfig setUseDatabase(boolean useDatabase) {
        this.useDatabase = useDatabase;
        return this;
    }
}
