/*
 * Checked exception for proxy cache failures; its three constructors pass a message, a cause or
 * both to Exception.
 */
package com.calbedor.mediaplayer.videocache;

/**
 * Exception for the proxy cache.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyCacheException(Throwable cause) {
        super(cause);
    }
}
