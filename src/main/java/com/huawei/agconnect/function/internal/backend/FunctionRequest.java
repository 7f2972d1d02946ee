/*
 * Describes the HTTP message for one function call. The annotated fields mark which values become
 * the body, the headers and the URL. The constructor fixes the platform and SDK headers and builds
 * the URL from a hash of cpId and productId plus the function name. Authorization, accessToken and
 * body stay null until their setters are called.
 */
package com.huawei.agconnect.function.internal.backend;

import android.support.annotation.NonNull;

import com.huawei.agconnect.function.hash.HashUtil;
import com.huawei.agconnect.https.annotation.Body;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

import java.text.MessageFormat;

/**
 * this is a entity class describes the http request message for
 * the device client calling the function service on server.
 */
public class FunctionRequest {

    @Body
    private Object body;

    @Header(value = "Authorization")
    private String authorization;

    @Header(value = "accessToken")
    private String accessToken;

    @Header(value = "clientId")
    private String clientId;

    @Header(value = "productId")
    private String productId;

    @Header(value = "sdkVersion")
    private String sdkVersion;

    @Header(value = "sdkPlatform")
    private String sdkPlatform;

    @Url
    private String url;

    /**
     * {0} is filled with HashUtil.buildCacheKey(cpId, productId) and {1} with the function name.
     */
    private static final String URL_FORMAT = "/agc/apigw/wisefunction/functions/{0}/{1}";

    FunctionRequest(String clientId, String cpId, String productId, @NonNull String functionName) {
        sdkPlatform = "Android";
        sdkVersion = "1.3.1.300";
        this.clientId = clientId;
        this.productId = productId;
        // cpId is never sent as a header; it reaches the server only through this hashed path
        // segment.
        url = "http://localhost" + MessageFormat.format(URL_FORMAT, HashUtil.buildCacheKey(cpId, productId), functionName);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    /**
     * The value is stored as given, and null is allowed because a call with no argument passes
     * null here.
     */
    public <T> void setBody(T value) {
        this.body = value;
    }
}
