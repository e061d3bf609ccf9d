/* Stand-in for the application framework, which is not served: told of every statement that FastDB runs. */
package com.bratalin.interfaces;

import com.bratalin.database.FastDB;

public interface IFastSqlListener {
    void onRunSql(FastDB fastDb, Object sql, Object params, int result);
}
