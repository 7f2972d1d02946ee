package com.huawei.agconnect.https;

import java.io.IOException;

import okhttp3.RequestBody;

/**
 * Converts one value into another form, e.g. a request body object into its HTTP body.
 */
public interface Adapter<F, T> {
    /**
     * Called once per request with the value to send.
     */
    T adapter(F value) throws IOException;

    /**
     * Makes the adapters a request is sent with.
     */
    interface Factory {
        Adapter<Object, RequestBody> requestBodyAdapter();
    }
}
