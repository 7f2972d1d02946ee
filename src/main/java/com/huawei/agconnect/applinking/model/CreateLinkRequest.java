/*
 * Forms the body of a create-link call. The URL annotation names the endpoint, the three fields
 * are sent under their annotated keys, and the headers come from BaseRequest.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Url;

public class CreateLinkRequest extends BaseRequest {
    @Url
    public static final String URL = "http://localhost/agc/apigw/dlm/dlm-service/v1/usage/links/create";
    @Field("linkInfo")
    private LinkInfo linkInfo;
    @Field("longUrl")
    private String longUrl;
    /**
     * Kept as a String and sent as given; nothing here checks that it holds a number.
     */
    @Field("suffixLength")
    private String suffixLength;

    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    public String getLongUrl() {
        return this.longUrl;
    }

    public String getSuffixLength() {
        return this.suffixLength;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public void setLongUrl(String longUrl) {
        this.longUrl = longUrl;
    }

    public void setSuffixLength(String suffixLength) {
        this.suffixLength = suffixLength;
    }
}
