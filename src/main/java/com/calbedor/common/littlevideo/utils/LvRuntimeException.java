/*
 * Unchecked exception for this library that carries only a detail message.
 */
package com.calbedor.common.littlevideo.utils;

public class LvRuntimeException extends RuntimeException {
    public LvRuntimeException(String detailMessage) {
        super(detailMessage);
    }
}
