package com.huawei.agconnect.remoteconfig.internal.fetch;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Header;
import com.huawei.agconnect.https.annotation.Url;

import java.util.List;
import java.util.Map;

/**
 * The remote config fetch: ids and the bearer client token as headers, the device and user
 * properties as the JSON body.
 */
public class FetchRequest {
    @Url
    private static final String URL = "http://localhost/agc/apigw/remoteconfig/v1/config/fetch";

    /**
     * Sent as the whole header value; any scheme prefix must be part of this string.
     */
    @Header("Authorization")
    private String authorization;
    @Header("client_id")
    private String clientId;
    @Header("appId")
    private String appId;
    @Header("productId")
    private String productId;

    @Field("tag")
    private String tag;
    @Field("appVersion")
    private String appVersion;
    @Field("platformVersion")
    private String platformVersion;
    @Field("language")
    private String language;
    @Field("script")
    private String script;
    @Field("country")
    private String country;
    /**
     * A primitive long, so it holds 0 when never set, while unset string fields stay null.
     */
    @Field("dateTime")
    private long dateTime;
    @Field("aaid")
    private String aaId;
    /**
     * Each map is one property; the list goes into the body as a JSON array of objects.
     */
    @Field("userProperties")
    private List<Map<String, String>> userProperties;

    /**
     * Every setter stores its value unchecked; no field is required by this class.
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

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setScript(String script) {
        this.script = script;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setAaId(String aaId) {
        this.aaId = aaId;
    }

    public void setUserProperties(List<Map<String, String>> userProperties) {
        this.userProperties = userProperties;
    }
}
