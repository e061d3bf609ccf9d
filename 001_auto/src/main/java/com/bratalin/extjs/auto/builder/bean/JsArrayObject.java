/*
 * Holds one untyped code value behind a getter and a setter that returns this, so calls can be
 * chained.
 */
package com.bratalin.extjs.auto.builder.bean;

public class JsArrayObject {
    private Object code;

    public JsArrayObject(Object code) {
        this.code = code;
    }

    public Object getCode() {
        return code;
    }

    public JsArrayObject setCode(Object code) {
        this.code = code;
        return this;
    }
}
