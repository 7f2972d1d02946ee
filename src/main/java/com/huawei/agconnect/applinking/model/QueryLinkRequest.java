/*
 * Looks up an existing link. The URL annotation names the endpoint, the single body field carries
 * the URL to look up, and the headers come from BaseRequest.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

public class QueryLinkRequest extends BaseRequest {
    @Url
    public static final String URL = "http://localhost/agc/apigw/dlm/dlm-service/v1/usage/links/query";
    @Field("shortOrLongUrl")
    private String shortOrLongUrl;

    public String getShortOrLongUrl() {
        return this.shortOrLongUrl;
    }

    public void setShortOrLongUrl(String shortOrLongUrl) {
        this.shortOrLongUrl = shortOrLongUrl;
    }
}
