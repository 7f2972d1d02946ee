package com.huawei.agconnect.apms.instrument.io;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a stream's listeners and delivers its end to them once: the first completion or error
 * wins, later ones are dropped.
 */
public class StreamStateListenerHolder {
    private final List<StreamStateListener> listeners = new ArrayList<StreamStateListener>();
    /**
     * Guarded by the listeners lock. Once true it is never reset, so a holder serves one stream
     * end.
     */
    private boolean complete = false;

    /**
     * A listener added after the end is kept but never told.
     */
    public void addStreamStateListener(StreamStateListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeStreamStateListener(StreamStateListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isComplete() {
        synchronized (listeners) {
            return complete;
        }
    }

    /**
     * Listeners are told from a copy, outside the lock, so one may add or remove listeners while
     * being told.
     */
    public void notifyStreamComplete(StreamStateEvent event) {
        for (StreamStateListener listener : finish()) {
            listener.onStreamComplete(event);
        }
    }

    public void notifyStreamError(StreamStateEvent event) {
        for (StreamStateListener listener : finish()) {
            listener.onStreamError(event);
        }
    }

    // Marks the stream complete and returns the listeners to tell, none if it already was.
    private List<StreamStateListener> finish() {
        synchronized (listeners) {
            if (complete) {
                return new ArrayList<StreamStateListener>();
            }
            complete = true;
            return new ArrayList<StreamStateListener>(listeners);
        }
    }
}
