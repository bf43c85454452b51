package com.calbedor.commontools.assist;

/**
 * Thrown when a required parameter is missing or has no value.
 */
public class IllegalParameterException extends Exception {

    public IllegalParameterException(String message) {
        super(message);
    }
}
