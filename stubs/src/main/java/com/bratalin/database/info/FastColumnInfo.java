/* Stand-in for the application framework, which is not served: one column: its XML attributes, and where in which file it was declared. */
package com.bratalin.database.info;

import com.bratalin.core.FastMapWrap;

import java.util.LinkedHashMap;

public class FastColumnInfo<T> extends LinkedHashMap<String, Object> {
    private boolean fromXml;
    private String fileName;
    private int lineNumber;

    public String getName() {
        return getMapWrap().getString("name");
    }

    public String getComment() {
        return getMapWrap().getString("comment", "");
    }

    public void setComment(String comment) {
        put("comment", comment);
    }

    public String getType() {
        return getMapWrap().getString("type", "varchar");
    }

    public void setType(String type) {
        put("type", type);
    }

    public String getLength() {
        return getMapWrap().getString("length");
    }

    public String getIndex() {
        return getMapWrap().getString("index");
    }

    public String getEncrypt() {
        return getMapWrap().getString("encrypt");
    }

    public boolean isEncrypt() {
        return getEncrypt() != null && !getEncrypt().isEmpty() && !"false".equalsIgnoreCase(getEncrypt());
    }

    public boolean isPrimary() {
        return getMapWrap().getBoolean("primary");
    }

    public boolean isAutoincrement() {
        return getMapWrap().getBoolean("autoincrement");
    }

    public boolean isPassword() {
        return getMapWrap().getBoolean("password");
    }

    public boolean isEnable() {
        return getMapWrap().getBoolean("enable", true);
    }

    /**
     * A primary key is never null.
     */
    public boolean isNotNull() {
        return isPrimary() || "false".equalsIgnoreCase(getNullable()) || "not null".equalsIgnoreCase(getNullable());
    }

    public String getNullable() {
        return getMapWrap().getString("nullable");
    }

    public void setNullable(String nullable) {
        put("nullable", nullable);
    }

    public FastMapWrap getMapWrap() {
        return new FastMapWrap(this);
    }

    public boolean isFromXml() {
        return fromXml;
    }

    public String getFileName() {
        return fileName;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setSource(String fileName, int lineNumber) {
        this.fromXml = true;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }
}
