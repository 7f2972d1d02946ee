/*
 * Describes a link in full, nesting Android, campaign and social card settings beside the deep
 * link, name and URI prefix. It is sent in CreateLinkRequest and read back in QueryLinkResponse,
 * so every field has both annotations under one key.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class LinkInfo {
    /**
     * The nested objects stay null until set, and the getters return them as they are.
     */
    @Result("android")
    @Field("android")
    private AndroidInfo androidInfo;
    @Result("campaign")
    @Field("campaign")
    private CampaignInfo campaignInfo;
    @Result("deepLink")
    @Field("deepLink")
    private String deepLink;

    @Result("name")
    @Field("name")
    private String name;
    @Result("socialCard")
    @Field("socialCard")
    private SocialCard socialCard;

    @Result("uriPrefix")
    @Field("uriPrefix")
    private String uriPrefix;

    public AndroidInfo getAndroidInfo() {
        return this.androidInfo;
    }

    public CampaignInfo getCampaignInfo() {
        return this.campaignInfo;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public String getName() {
        return name;
    }

    public SocialCard getSocialCard() {
        return this.socialCard;
    }

    public String getUriPrefix() {
        return this.uriPrefix;
    }

    public void setAndroidInfo(AndroidInfo androidInfo) {
        this.androidInfo = androidInfo;
    }

    public void setCampaignInfo(CampaignInfo campaignInfo) {
        this.campaignInfo = campaignInfo;
    }

    /**
     * The top-level strings are stored as given; only the nested classes sanitize values in their
     * own setters.
     */
    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSocialCard(SocialCard socialCard) {
        this.socialCard = socialCard;
    }

    public void setUriPrefix(String uriPrefix) {
        this.uriPrefix = uriPrefix;
    }
}
