/*
 * A piped input stream that closes its paired output stream when it is closed, so closing the
 * reader shuts down both ends.
 */
package com.talromex.mway.xjmusic.media.middleware;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PipedInputStreamConnection extends PipedInputStream {
    private PipedOutputStream pos;

    public PipedInputStreamConnection(PipedOutputStream pos) {
        this.pos = pos;
    }

    public synchronized void close() throws IOException {
        super.close();
        this.pos.close();
    }
}
