package com.yy.yylivekit.services.core;

/**
 * Thrown when an Unpack runs out of bytes or meets data it cannot read.
 */
public class UnpackException extends RuntimeException {

    /**
     * Unchecked, so the pop methods throw it without declaring it.
     */
    public UnpackException() {
        super();
    }

    public UnpackException(String message) {
        super(message);
    }
}
