/* Stand-in for the application framework, which is not served: one table: its XML attributes and its columns. */
package com.bratalin.database.info;

import com.bratalin.core.FastMapWrap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FastTableInfo<T> extends LinkedHashMap<String, Object> {
    private final Map<String, FastColumnInfo<?>> columns = new LinkedHashMap<>();

    public String getName() {
        return getMapWrap().getString("name");
    }

    public String getComment() {
        return getMapWrap().getString("comment");
    }

    public void setComment(String comment) {
        put("comment", comment);
    }

    public FastMapWrap getMapWrap() {
        return new FastMapWrap(this);
    }

    public Collection<FastColumnInfo<?>> getColumns() {
        return columns.values();
    }

    public FastColumnInfo<?> getColumnInfo(String columnName) {
        for (FastColumnInfo<?> column : columns.values()) {
            if (column.getName().equalsIgnoreCase(columnName)) {
                return column;
            }
        }
        return null;
    }

    public Collection<FastColumnInfo<?>> getPrimaries() {
        List<FastColumnInfo<?>> primaries = new ArrayList<>();
        for (FastColumnInfo<?> column : columns.values()) {
            if (column.isPrimary()) {
                primaries.add(column);
            }
        }
        return primaries;
    }

    public void addColumn(FastColumnInfo<?> columnInfo) {
        columns.put(columnInfo.getName(), columnInfo);
    }
}
