package com.ralbetia.crypto.io;

import java.io.IOException;

import javax.crypto.IllegalBlockSizeException;

/**
 * Carries an {@link IllegalBlockSizeException} of the cipher through the IOException-only stream
 * methods.
 */
public class IllegalBlockSizeIOException extends IOException {

    public IllegalBlockSizeIOException(final IllegalBlockSizeException cause) {
        super(cause);
    }

    /**
     * The cast cannot fail: super(cause) sets the cause once, and Throwable refuses any later
     * initCause.
     */
    @Override
    public synchronized IllegalBlockSizeException getCause() {
        return (IllegalBlockSizeException) super.getCause();
    }
}
