/*
 * Holds the writing end of a pipe beside a PipedInputStream, so closing the reader also closes
 * that writer.
 */
package com.talromex.mway.xjmusic.utils;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

public class PipedInputStreamConnection extends PipedInputStream {
    
    private PipedOutputStream pos;
    
    public PipedInputStreamConnection(PipedOutputStream os) {
        pos = os;
    }
    
    @Override
    public synchronized void close() throws IOException {
        super.close();
        // Closing the reader first and then the held writer shuts both ends with one call.
        pos.close();
    }

}
