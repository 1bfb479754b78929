/*
 * Wraps an input stream so that bulk reads are throttled: after each read(byte[], int, int) that
 * returns data, the calling thread blocks in the controller's alloc until the count fits the
 * limit. The other methods pass straight to the wrapped stream.
 */
package com.drarara.cmskit.http.flowctrl;

import java.io.IOException;
import java.io.InputStream;

public class FlowCtrlInputStream extends InputStream {
    private FlowController flowController;
    private InputStream originStream;

    public FlowCtrlInputStream(FlowController flowController,
                               InputStream originStream) {
        this.flowController = flowController;
        this.originStream = originStream;
    }

    @Override
    public int read() throws IOException {
        // Single-byte reads are not counted against the limit.
        return originStream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int readLen = 0;
        readLen = originStream.read(b, off, len);
        if (readLen > 0) {
            // The wait happens after the bytes are already in the buffer but before the caller
            // gets them; end of stream (-1) and zero-byte reads are not counted, and
            // InputStream.read(byte[]) reaches this method too.
            flowController.alloc(readLen);
        }
        return readLen;
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes are not counted against the limit.
        return originStream.skip(n);
    }

    @Override
    public int available() throws IOException {
        return originStream.available();
    }

    @Override
    public void close() throws IOException {
        originStream.close();
    }

    @Override
    public synchronized void mark(int readlimit) {
        originStream.mark(readlimit);
    }

    @Override
    public synchronized void reset() throws IOException {
        originStream.reset();
    }

    @Override
    public boolean markSupported() {
        return originStream.markSupported();
    }
}
