/* Stand-in for the application framework, which is not served: one value of an ExtJs enum. */
package com.bratalin.extjs.core.enums;

public class FastEnumInfo {
    private final int id;
    private final String text;

    public FastEnumInfo(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
