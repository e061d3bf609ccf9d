/* Stand-in for the application framework, which is not served: a link to another table's key and text columns; the map holds extras such as the alias. */
package com.bratalin.extjs.core.database;

import com.bratalin.core.BrataLin;
import com.bratalin.core.FastMapWrap;
import com.bratalin.database.info.FastColumnInfo;
import com.bratalin.database.info.FastDatabaseInfo;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class FastExtLinkInfo extends LinkedHashMap<String, Object> {
    private final String tableName;
    private final String keyColumnName;
    private final Set<String> textColumnNames = new LinkedHashSet<>();

    /**
     * Reads "table@keyColumn@textColumn,textColumn"; without text columns the key is the text.
     */
    public FastExtLinkInfo(String link) {
        String[] parts = link.split("@");
        tableName = parts[0].trim();
        keyColumnName = parts.length > 1 ? parts[1].trim() : "id";
        textColumnNames.addAll(Arrays.asList((parts.length > 2 ? parts[2] : keyColumnName).trim().split("\\s*,\\s*")));
    }

    public String getTableName() {
        return tableName;
    }

    public String getKeyColumnName() {
        return keyColumnName;
    }

    public Collection<String> getTextColumnNames() {
        return textColumnNames;
    }

    public FastColumnInfo<?> getTextColumnInfo(String textColumnName) {
        FastDatabaseInfo database = BrataLin.getDatabases().findByTable(tableName);
        return database == null ? null : database.getTableInfo(tableName).getColumnInfo(textColumnName);
    }

    public FastMapWrap getMapWrap() {
        return new FastMapWrap(this);
    }
}
