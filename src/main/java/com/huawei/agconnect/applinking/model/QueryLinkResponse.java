/*
 * Holds the result of a link query. Beside the BaseResponse status it carries an app ID, the
 * link's full LinkInfo and some identifiers and flags, each filled from the reply key in its
 * annotation.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Result;

public class QueryLinkResponse extends BaseResponse {
    @Result("appId")
    private String appId;
    /**
     * These flags are kept as the raw strings from the reply; nothing here converts them to
     * booleans.
     */
    @Result("hasWhiteUri")
    private String hasWhiteUri;
    @Result("linkInfo")
    private LinkInfo linkInfo;
    @Result("shortFlag")
    private String shortFlag;
    @Result("shortUrlId")
    private String shortUrlId;

    public String getAppId() {
        return this.appId;
    }

    public String getHasWhiteUri() {
        return this.hasWhiteUri;
    }

    public LinkInfo getLinkInfo() {
        return this.linkInfo;
    }

    public String getShortFlag() {
        return this.shortFlag;
    }

    public String getShortUrlId() {
        return this.shortUrlId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHasWhiteUri(String hasWhiteUri) {
        this.hasWhiteUri = hasWhiteUri;
    }

    public void setLinkInfo(LinkInfo linkInfo) {
        this.linkInfo = linkInfo;
    }

    public void setShortFlag(String shortFlag) {
        this.shortFlag = shortFlag;
    }

    public void setShortUrlId(String shortUrlId) {
        this.shortUrlId = shortUrlId;
    }
}
