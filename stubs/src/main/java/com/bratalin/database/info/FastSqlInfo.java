/* Stand-in for the application framework, which is not served: a statement and its parameters. */
package com.bratalin.database.info;

import java.util.ArrayList;
import java.util.List;

public class FastSqlInfo {
    private final String sql;
    private final List<Object> params;

    public FastSqlInfo(String sql, List<Object> params) {
        this.sql = sql;
        this.params = new ArrayList<>(params);
    }

    public String getSql() {
        return sql;
    }

    public Object[] toParams() {
        return params.toArray();
    }
}
