package com.ralbetia.crypto.io;

import java.io.IOException;
import java.io.InputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * Reads the underlying stream through an initialized cipher: update while reading, doFinal at the
 * end of the input. Unlike {@link javax.crypto.CipherInputStream}, errors of doFinal reach the
 * reader as {@link BadPaddingIOException} or {@link IllegalBlockSizeIOException}.
 */
public class CipherInputStream extends InputStream {

    private final InputStream _in;

    private final Cipher _cipher;

    private final byte[] _inBuffer = new byte[4096];

    private byte[] _outBuffer = new byte[0];

    private int _outPosition;

    private boolean _finished;

    public CipherInputStream(final InputStream in, final Cipher cipher) {
        _in = in;
        _cipher = cipher;
    }

    @Override
    public int read() throws IOException {
        final byte[] b = new byte[1];
        return read(b, 0, 1) < 0 ? -1 : b[0] & 0xff;
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        // Loops because update returns nothing until a full block has arrived, so one fill can add
        // no bytes; only the end of input ends the read with -1.
        while (_outPosition >= _outBuffer.length) {
            if (_finished) {
                return -1;
            }
            fill();
        }
        // Hands out at most what one fill produced, so a read can return fewer bytes than len
        // before the end of input.
        final int n = Math.min(len, _outBuffer.length - _outPosition);
        System.arraycopy(_outBuffer, _outPosition, b, off, n);
        _outPosition += n;
        return n;
    }

    /**
     * Ciphers the next chunk of input, or the final block once the input is exhausted.
     */
    private void fill() throws IOException {
        final int n = _in.read(_inBuffer);
        _outPosition = 0;
        if (n < 0) {
            _finished = true;
            try {
                _outBuffer = _cipher.doFinal();
            } catch (BadPaddingException bpe) {
                throw new BadPaddingIOException(bpe);
            } catch (IllegalBlockSizeException ibse) {
                throw new IllegalBlockSizeIOException(ibse);
            }
        } else {
            final byte[] out = _cipher.update(_inBuffer, 0, n);
            // update gives null when it keeps all input for a later block; an empty array keeps
            // read looping instead of failing on null.
            _outBuffer = out == null ? new byte[0] : out;
        }
    }

    @Override
    public void close() throws IOException {
        _in.close();
    }
}
