/* Stand-in for the application framework, which is not served: runs statements over JDBC, keeps their timings and tells the registered IFastSqlListeners. */
package com.bratalin.database;

import com.bratalin.core.BrataLin;
import com.bratalin.interfaces.IFastSqlListener;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FastDB {
    private String database;
    private boolean listener = true;
    private long inTime;
    private long firstBuildTime;
    private long lastBuildTime;

    public FastDB setDatabase(String database) {
        this.database = database;
        return this;
    }

    /**
     * False keeps the listeners from hearing of this object's statements.
     */
    public FastDB setListener(boolean listener) {
        this.listener = listener;
        return this;
    }

    public long getInTime() {
        return inTime;
    }

    public long getFirstBuildTime() {
        return firstBuildTime;
    }

    public long getLastBuildTime() {
        return lastBuildTime;
    }

    public List<Map<String, Object>> select(String sql, Object... params) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement statement = prepare(sql, false, params); ResultSet resultSet = statement.executeQuery()) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            while (resultSet.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    row.put(metaData.getColumnLabel(i), resultSet.getObject(i));
                }
                rows.add(row);
            }
        }
        notifyListeners(sql, params, rows.size());
        return rows;
    }

    public int update(String sql, Object... params) throws SQLException {
        int result;
        try (PreparedStatement statement = prepare(sql, false, params)) {
            result = statement.executeUpdate();
        }
        notifyListeners(sql, params, result);
        return result;
    }

    /**
     * Runs an insert and returns the generated key, or null when none was generated.
     */
    public Object insert(String sql, Object... params) throws SQLException {
        Object key = null;
        int result;
        try (PreparedStatement statement = prepare(sql, true, params)) {
            result = statement.executeUpdate();
            try (ResultSet keys = statement.getGeneratedKeys()) {
                if (keys.next()) {
                    key = keys.getObject(1);
                }
            }
        }
        notifyListeners(sql, params, result);
        return key;
    }

    /**
     * Runs the statements as one batch; the listeners hear of the whole list at once.
     */
    public int[] batch(List<String> sqlList) throws SQLException {
        inTime = System.currentTimeMillis();
        int[] results;
        try (Statement statement = getConnection().createStatement()) {
            firstBuildTime = System.currentTimeMillis();
            for (String sql : sqlList) {
                statement.addBatch(sql);
            }
            lastBuildTime = System.currentTimeMillis();
            results = statement.executeBatch();
        }
        int total = 0;
        for (int result : results) {
            total += result;
        }
        notifyListeners(sqlList, null, total);
        return results;
    }

    private PreparedStatement prepare(String sql, boolean keys, Object... params) throws SQLException {
        inTime = System.currentTimeMillis();
        PreparedStatement statement = keys ? getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS) : getConnection().prepareStatement(sql);
        firstBuildTime = System.currentTimeMillis();
        for (int i = 0; i < params.length; i++) {
            statement.setObject(i + 1, params[i]);
        }
        lastBuildTime = System.currentTimeMillis();
        return statement;
    }

    private Connection getConnection() throws SQLException {
        return BrataLin.getDatabases().get(database).getConnection();
    }

    private void notifyListeners(Object sql, Object params, int result) {
        if (!listener) {
            return;
        }
        for (IFastSqlListener sqlListener : BrataLin.getOverrides().singleInstances(IFastSqlListener.class)) {
            sqlListener.onRunSql(this, sql, params, result);
        }
    }
}
