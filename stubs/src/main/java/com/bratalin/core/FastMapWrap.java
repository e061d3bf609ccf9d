/* Stand-in for the application framework, which is not served: typed reads over a map of attributes. */
package com.bratalin.core;

import java.util.Map;

public class FastMapWrap {
    private final Map<String, ?> map;

    public FastMapWrap(Map<String, ?> map) {
        this.map = map;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = map.get(key);
        return value == null || String.valueOf(value).isEmpty() ? defaultValue : Boolean.parseBoolean(String.valueOf(value));
    }
}
