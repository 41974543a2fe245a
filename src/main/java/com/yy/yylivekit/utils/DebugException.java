package com.yy.yylivekit.utils;

/**
 * Thrown in debug builds to surface a fault that release builds only log.
 */
public class DebugException extends RuntimeException {

    /**
     * Unchecked, so any method can throw it without a throws clause.
     */
    public DebugException(String message) {
        super(message);
    }
}
