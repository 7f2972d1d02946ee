package com.huawei.agconnect.apms.instrument.io;

/**
 * Interface for listening to stream completion and error callbacks.
 */
public interface StreamStateListener {
    /**
     * Receives the event built with the final byte count when the stream closes normally.
     */
    public void onStreamComplete(StreamStateEvent event);
    /**
     * Receives the event carrying the byte count and the IOException that was raised.
     */
    public void onStreamError(StreamStateEvent event);
}
