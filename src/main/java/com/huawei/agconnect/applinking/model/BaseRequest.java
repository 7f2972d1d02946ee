/*
 * Carries the HTTP headers common to link requests. Each field is sent under the header name in
 * its annotation, and subclasses add the endpoint URL and the body fields.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Header;

public abstract class BaseRequest {
    @Header("appId")
    private String appId;
    @Header("Authorization")
    private String authorization;
    @Header("client_id")
    private String clientId;
    @Header("productId")
    private String productId;
    /**
     * These two defaults have no setters in this class, so they cannot be changed through it,
     * unlike the other headers.
     */
    @Header("sdkPlatform")
    private String sdkPlatform = "Android";
    @Header("sdkVersion")
    private String sdkVersion = "";

    public String getAppId() {
        return this.appId;
    }

    public String getAuthorization() {
        return this.authorization;
    }

    public String getClientId() {
        return this.clientId;
    }

    public String getProductId() {
        return this.productId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
