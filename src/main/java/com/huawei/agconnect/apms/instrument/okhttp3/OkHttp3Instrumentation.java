package com.huawei.agconnect.apms.instrument.okhttp3;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The entries that instrumented okhttp3 call sites go through instead of the client's own.
 */
public class OkHttp3Instrumentation {

    /**
     * Every call from this client goes through CallExtension, which gets the real call made here.
     */
    public static Call newCall(OkHttpClient client, Request request) {
        // The event state is made when the call runs, so its time covers the request only.
        return new CallExtension(client, request, client.newCall(request), null);
    }

    /**
     * Callers must go on with the returned wrapper; it is not the builder passed in.
     */
    public static Request.Builder newRequestBuilder(Request.Builder builder) {
        return new RequestBuilderExtension(builder);
    }

    public static Response.Builder newResponseBuilder(Response.Builder builder) {
        return new ResponseBuilderExtension(builder);
    }
}
