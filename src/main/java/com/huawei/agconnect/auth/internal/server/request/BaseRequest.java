package com.huawei.agconnect.auth.internal.server.request;

import com.huawei.agconnect.https.annotation.Header;

/**
 * Headers every auth request carries: the client token and the app's ids (set by BackendClient).
 */
public abstract class BaseRequest {
    /**
     * BackendClient.send sets all four; a request sent another way goes without them unless the
     * caller sets them.
     */
    @Header("Authorization")
    private String authorization;
    @Header("client_id")
    private String clientId;
    @Header("appId")
    private String appId;
    @Header("productId")
    private String productId;

    /**
     * Takes the full header value, with "Bearer " included.
     */
    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
