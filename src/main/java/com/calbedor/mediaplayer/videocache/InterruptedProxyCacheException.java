/*
 * Signals that proxy cache work was interrupted, so callers can catch it apart from other
 * ProxyCacheException failures; its constructors only pass on message and cause.
 */
package com.calbedor.mediaplayer.videocache;

/**
 * Subclass of {@link ProxyCacheException} that indicates proxy is interrupted.
 */
public class InterruptedProxyCacheException extends ProxyCacheException {

    public InterruptedProxyCacheException(String message) {
        super(message);
    }

    public InterruptedProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public InterruptedProxyCacheException(Throwable cause) {
        super(cause);
    }
}
