package com.huawei.agconnect.apms.instrument.io;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Extended implementation of <code>java.io.InputStream</code> for instrumentation: counts the bytes
 * read, completes at the end of the stream or on close, and reports errors to the listeners.
 */
public class InputStreamExtension extends InputStream implements StreamStateSource {
    private InputStream impl;
    // Bytes handed to the reader (read or skipped).
    private long count = 0;

    /**
     * The holder records completion; after the first complete or error nothing more is sent.
     */
    private StreamStateListenerHolder listenerHolder = new StreamStateListenerHolder();

    public InputStreamExtension(InputStream is) throws IOException {
        this(is, false);
    }

    /**
     * With buffering the whole stream is read now and served from memory, so available() tells
     * exactly how much is left.
     */
    public InputStreamExtension(InputStream is, boolean enableBuffering) throws IOException {
        if (is == null) {
            throw new IOException("InputStreamExtension: input stream can not be null.");
        }
        // Buffering holds the whole body in memory and closes the source; an IOException here
        // leaves the constructor before any listener is added.
        if (enableBuffering) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = is.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            is.close();
            impl = new ByteArrayInputStream(buffer.toByteArray());
        } else {
            impl = is;
        }
    }

    @Override
    public void addStreamStateListener(StreamStateListener listener) {
        listenerHolder.addStreamStateListener(listener);
    }

    @Override
    public void removeStreamStateListener(StreamStateListener listener) {
        listenerHolder.removeStreamStateListener(listener);
    }

    @Override
    public int read() throws IOException {
        int b;
        try {
            b = impl.read();
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
        // -1 marks the end: completion is reported and the count stays as it is.
        if (b < 0) {
            notifyStreamComplete();
        } else {
            count++;
        }
        return b;
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Goes through read(b, off, len), so bytes are counted in one place.
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n;
        try {
            n = impl.read(b, off, len);
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
        // A read of length 0 returns 0, which counts nothing and is not the end.
        if (n < 0) {
            notifyStreamComplete();
        } else {
            count += n;
        }
        return n;
    }

    @Override
    public long skip(long n) throws IOException {
        try {
            long skipped = impl.skip(n);
            // Skipped bytes count as handed over even though the reader never saw them.
            count += skipped;
            return skipped;
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
    }

    @Override
    public int available() throws IOException {
        try {
            return impl.available();
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            impl.close();
            // An early close reports completion with the bytes so far, for example 100 of 4096.
            notifyStreamComplete();
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
    }

    private void notifyStreamComplete() {
        // End of stream followed by close reports only once.
        if (!listenerHolder.isComplete()) {
            listenerHolder.notifyStreamComplete(new StreamStateEvent(this, count));
        }
    }

    private void notifyStreamError(Exception e) {
        // An error after completion is not reported.
        if (!listenerHolder.isComplete()) {
            listenerHolder.notifyStreamError(new StreamStateEvent(this, count, e));
        }
    }
}
