/*
 * Holds the result of a create-link call; the reply keys shortUrl and testUrl fill shortLink and
 * testLink, and the status comes from BaseResponse.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Result;

public class CreateLinkResponse extends BaseResponse {
    @Result("shortUrl")
    private String shortLink;
    @Result("testUrl")
    private String testLink;

    public String getShortLink() {
        return this.shortLink;
    }

    public String getTestLink() {
        return this.testLink;
    }

    public void setShortLink(String shortLink) {
        this.shortLink = shortLink;
    }

    public void setTestLink(String testLink) {
        this.testLink = testLink;
    }
}
