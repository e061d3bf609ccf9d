/*
 * Wraps one untyped code value with a chainable setter; toString casts that value to String, so
 * code must be a String or null or the cast throws ClassCastException.
 */
package com.bratalin.extjs.auto.builder.bean;

public class JsObject {
    private Object code;

    public JsObject(Object code) {
        this.code = code;
    }

    public Object getCode() {
        return code;
    }

    public JsObject setCode(Object code) {
        this.code = code;
        return this;
    }

    @Override
    public String toString() {
        return (String) code;
    }
}
