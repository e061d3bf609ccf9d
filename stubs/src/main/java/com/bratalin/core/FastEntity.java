/* Stand-in for the application framework, which is not served: an entity is a map of its row; it reads and writes its table through FastDB. */
package com.bratalin.core;

import com.bratalin.database.FastDB;
import com.bratalin.database.FastPage;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;
import com.bratalin.database.info.FastSqlInfo;
import com.bratalin.database.info.FastTableInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class FastEntity<E> extends LinkedHashMap<String, Object> {

    public abstract String getTableName();

    /**
     * Fills the values a new row needs; save keeps every value already set.
     */
    public void setDefaultValue() {
    }

    /**
     * Called on each entity read from the database.
     */
    public void convertValue() {
    }

    public E set(String key, Object value) {
        put(key, value);
        return (E) this;
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    /**
     * Inserts the table's columns that this entity holds, after the defaults.
     */
    public boolean save() {
        Map<String, Object> values = new LinkedHashMap<>(this);
        setDefaultValue();
        putAll(values);
        List<String> names = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        FastColumnInfo<?> autoincrement = null;
        for (FastColumnInfo<?> column : getTable().getColumns()) {
            if (containsKey(column.getName())) {
                names.add("`" + column.getName() + "`");
                params.add(get(column.getName()));
            } else if (column.isAutoincrement()) {
                autoincrement = column;
            }
        }
        try {
            Object key = db().insert("insert into `" + getTableName() + "` (" + String.join(",", names) + ") values ("
                    + String.join(",", java.util.Collections.nCopies(names.size(), "?")) + ")", params.toArray());
            if (key != null && autoincrement != null) {
                put(autoincrement.getName(), key);
            }
            return true;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Updates the row whose check columns hold this entity's values, or saves a new one when none
     * does.
     */
    public boolean push(String... checks) {
        if (checks.length == 0 || selectFirstBySql("select * from `" + getTableName() + "` where " + where(checks), values(checks)) == null) {
            return save();
        }
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (FastColumnInfo<?> column : getTable().getColumns()) {
            if (containsKey(column.getName()) && !Arrays.asList(checks).contains(column.getName())) {
                sets.add("`" + column.getName() + "` = ?");
                params.add(get(column.getName()));
            }
        }
        params.addAll(Arrays.asList(values(checks)));
        return sets.isEmpty() || updateBySql("update `" + getTableName() + "` set " + String.join(",", sets) + " where " + where(checks), params.toArray()) > 0;
    }

    /**
     * Deletes the rows whose check columns, or else primary keys, hold this entity's values.
     */
    public boolean delete(String... checks) {
        if (checks.length == 0) {
            checks = primaryNames().toArray(new String[0]);
        }
        return updateBySql("delete from `" + getTableName() + "` where " + where(checks), values(checks)) > 0;
    }

    public E selectById(Object... ids) {
        List<String> primaries = primaryNames();
        return selectFirstBySql("select * from `" + getTableName() + "` where " + where(primaries.toArray(new String[0])), ids);
    }

    public List<Object> getIds() {
        return Arrays.asList(values(primaryNames().toArray(new String[0])));
    }

    public FastPage<E> selectBySql(int page, int pageSize, String sql, List<?> params) {
        return selectBySql(page, pageSize, sql, params.toArray());
    }

    public FastPage<E> selectBySql(int page, int pageSize, String sql, Object... params) {
        try {
            FastDB db = db();
            Object total = db.select("select count(*) as total from (" + sql + ") as fast_count", params).get(0).get("total");
            String pageSql = pageSize > 0 ? sql + " limit " + pageSize + " offset " + (Math.max(page, 1) - 1) * pageSize : sql;
            return new FastPage<>(toEntities(db.select(pageSql, params)), ((Number) total).intValue());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public E selectFirstBySql(String sql, Object... params) {
        try {
            List<E> list = toEntities(db().select(sql, params));
            return list.isEmpty() ? null : list.get(0);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public int updateBySql(String sql, Object... params) {
        try {
            return db().update(sql, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The select with a condition for each table column this entity holds.
     */
    public FastSqlInfo toSelectSql(String sql) {
        List<String> conditions = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (FastColumnInfo<?> column : getTable().getColumns()) {
            if (containsKey(column.getName())) {
                conditions.add("t.`" + column.getName() + "` = ?");
                params.add(get(column.getName()));
            }
        }
        return new FastSqlInfo(conditions.isEmpty() ? sql : sql + " where " + String.join(" and ", conditions), params);
    }

    private List<E> toEntities(List<Map<String, Object>> rows) {
        List<E> list = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            FastEntity<E> entity = BrataLin.getOverrides().newInstance(getClass());
            entity.putAll(row);
            entity.convertValue();
            list.add((E) entity);
        }
        return list;
    }

    private FastDatabaseInfo getDatabase() {
        FastDatabaseInfo database = BrataLin.getDatabases().findByTable(getTableName());
        if (database == null) {
            throw new IllegalStateException("table " + getTableName() + " is not declared in any database XML");
        }
        return database;
    }

    private FastTableInfo<?> getTable() {
        return getDatabase().getTableInfo(getTableName());
    }

    private FastDB db() {
        return new FastDB().setDatabase(getDatabase().getName()).setListener(!Boolean.FALSE.equals(get("sqlListener")));
    }

    private List<String> primaryNames() {
        List<String> names = new ArrayList<>();
        for (FastColumnInfo<?> column : getTable().getPrimaries()) {
            names.add(column.getName());
        }
        return names;
    }

    private String where(String[] columns) {
        List<String> conditions = new ArrayList<>();
        for (String column : columns) {
            conditions.add("`" + column + "` = ?");
        }
        return String.join(" and ", conditions);
    }

    private Object[] values(String[] columns) {
        Object[] values = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            values[i] = get(columns[i]);
        }
        return values;
    }
}
