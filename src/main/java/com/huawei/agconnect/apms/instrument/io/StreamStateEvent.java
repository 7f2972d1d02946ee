package com.huawei.agconnect.apms.instrument.io;

import java.util.EventObject;

/**
 * The end of a stream: the bytes it passed and, on an error, the exception.
 */
public class StreamStateEvent extends EventObject {
    private final long bytes;
    private final Exception exception;

    /**
     * The end without an error; getException then returns null.
     */
    public StreamStateEvent(Object source, long bytes) {
        this(source, bytes, null);
    }

    /**
     * bytes is the count the caller gives for what the stream passed before it ended.
     */
    public StreamStateEvent(Object source, long bytes, Exception exception) {
        super(source);
        this.bytes = bytes;
        this.exception = exception;
    }

    public long getBytes() {
        return bytes;
    }

    public Exception getException() {
        return exception;
    }
}
