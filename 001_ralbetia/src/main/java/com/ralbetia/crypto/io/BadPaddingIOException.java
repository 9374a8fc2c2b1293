package com.ralbetia.crypto.io;

import java.io.IOException;

import javax.crypto.BadPaddingException;

/**
 * Carries a {@link BadPaddingException} of the cipher through the IOException-only stream methods.
 */
public class BadPaddingIOException extends IOException {

    public BadPaddingIOException(final BadPaddingException cause) {
        super(cause);
    }

    /**
     * The cast cannot fail: super(cause) sets the cause once, and Throwable refuses any later
     * initCause.
     */
    @Override
    public synchronized BadPaddingException getCause() {
        return (BadPaddingException) super.getCause();
    }
}
