package com.huawei.agconnect.apms.instrument.io;

/**
 * Interface for adding or removing <code>StreamStateListener</code>.
 * 添加或删除回调监听的接口
 */
public interface StreamStateSource {
    /**
     * Registers a listener for completion and error events of this source.
     */
    public void addStreamStateListener(StreamStateListener listener);
    /**
     * Unregisters a listener added with addStreamStateListener.
     */
    public void removeStreamStateListener(StreamStateListener listener);
}
