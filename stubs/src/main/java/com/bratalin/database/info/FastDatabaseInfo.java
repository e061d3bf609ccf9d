/* Stand-in for the application framework, which is not served: one database: its XML attributes, its tables and its embedded H2 connection. */
package com.bratalin.database.info;

import com.bratalin.core.FastMapWrap;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FastDatabaseInfo extends LinkedHashMap<String, Object> {
    private final Map<String, FastTableInfo<?>> tables = new LinkedHashMap<>();
    private Connection connection;

    public String getName() {
        return getMapWrap().getString("name");
    }

    public String getCode() {
        return getName();
    }

    public FastMapWrap getMapWrap() {
        return new FastMapWrap(this);
    }

    public Collection<FastTableInfo<?>> getTables() {
        return tables.values();
    }

    public FastTableInfo<?> getTableInfo(String tableName) {
        for (FastTableInfo<?> table : tables.values()) {
            if (table.getName().equalsIgnoreCase(tableName)) {
                return table;
            }
        }
        return null;
    }

    public void addTable(FastTableInfo<?> tableInfo) {
        tables.put(tableInfo.getName(), tableInfo);
    }

    /**
     * An in-memory H2 database in MySQL mode whose identifiers keep their case.
     */
    public synchronized Connection getConnection() throws SQLException {
        if (connection == null) {
            connection = DriverManager.getConnection("jdbc:h2:mem:" + getName()
                    + ";MODE=MySQL;DATABASE_TO_LOWER=FALSE;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;DB_CLOSE_DELAY=-1");
        }
        return connection;
    }
}
