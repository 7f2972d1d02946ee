/*
 * Wraps an output stream so that every write, flush and close goes to the wrapped stream while the
 * bytes it accepts are counted. When any of these calls throws an IOException, the listeners get
 * an error event that carries the current count, and the exception is then rethrown. A close that
 * succeeds sends a completion event instead. Both kinds of event go through one
 * StreamStateListenerHolder, and they are sent only while that holder does not yet report
 * complete.
 */
package com.huawei.agconnect.apms.instrument.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Extended implementation of <code>java.io.OutputStream</code> for instrumentation.
 * 增加OutputStream，主要为在close时处理前后的对象回调，及出现异常时处理前后对象的回调
 */
public class OutputStreamExtension extends OutputStream implements StreamStateSource {
    /**
     * The wrapped stream; the constructor rejects null, so every forwarded call has a target.
     */
    private OutputStream impl;
    /**
     * Counts bytes only after the wrapped call returns, so a write that throws adds nothing to the
     * total.
     */
    private long count = 0;

    // 对象回调监听器
    private StreamStateListenerHolder listenerHolder = new StreamStateListenerHolder();

    /**
     * A null stream raises an IOException here rather than a NullPointerException on the first
     * write.
     */
    public OutputStreamExtension(OutputStream os) throws IOException {
        if (os == null) {
            throw new IOException("OutputStreamExtension: output stream can not be null.");
        }
        impl = os;
    }

    @Override
    public void addStreamStateListener(StreamStateListener listener) {
        listenerHolder.addStreamStateListener(listener);
    }

    @Override
    public void removeStreamStateListener(StreamStateListener listener) {
        listenerHolder.removeStreamStateListener(listener);
    }

    public long getCount() {
        return count;
    }

    @Override
    public void write(int i) throws IOException {
        try {
            impl.write(i);
            count++;
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        try {
            impl.write(b);
            // Adds the whole array length, because this overload writes all of b.
            count += b.length;
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        try {
            impl.write(b, off, len);
            // Adds len, not b.length: writing a 10-byte array with off 2 and len 5 adds 5.
            count += len;
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            impl.flush();
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            impl.close();
            // Completion is sent only after the wrapped close succeeds; if close throws, the catch
            // sends an error event instead.
            notifyStreamComplete();
        } catch (IOException e) {
            notifyStreamError(e);
            throw e;
        }
    }

    private void notifyStreamComplete() {
        if (!listenerHolder.isComplete()) {
            listenerHolder.notifyStreamComplete(new StreamStateEvent(this, count));
        }
    }

    /**
     * The error event carries the bytes counted so far, so a failure partway through still reports
     * the partial count.
     */
    private void notifyStreamError(Exception e) {
        if (!listenerHolder.isComplete()) {
            listenerHolder.notifyStreamError(new StreamStateEvent(this, count, e));
        }
    }
}
