/*
 * Holds a link's campaign details (channel, medium and name). They are sent and parsed under the
 * same keys. Each setter sanitizes its value with InputSanitizer before storing it, and the
 * getters return the stored value.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.applinking.request.InputSanitizer;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class CampaignInfo {
    @Result("channel")
    @Field("channel")
    private String channel;
    @Result("medium")
    @Field("medium")
    private String medium;
    @Result("name")
    @Field("name")
    private String name;

    public String getChannel() {
        return this.channel;
    }

    public String getMedium() {
        return this.medium;
    }

    public String getName() {
        return this.name;
    }

    public void setChannel(String channel) {
        this.channel = InputSanitizer.sanitize(channel);
    }

    public void setMedium(String medium) {
        this.medium = InputSanitizer.sanitize(medium);
    }

    public void setName(String name) {
        this.name = InputSanitizer.sanitize(name);
    }
}
