package com.zeus.core.callback;

/**
 * Answer of a Zeus server request, delivered on the main thread.
 */
public interface RequestCallback {
    /**
     * onFailed gets the HTTP status, or -1 when no answer came.
     */
    void onSuccess(String response);

    void onFailed(int errorCode, String message);
}
