package com.bratalin.extjs.auto.exception;

/**
 * A generator setting or a database XML attribute that the generator can't work with.
 */
public class BrataLinAutoException extends RuntimeException {

    public BrataLinAutoException(String message) {
        super(message);
    }
}
