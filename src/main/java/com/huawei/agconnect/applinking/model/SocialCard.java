/*
 * Holds a link's preview card (description, image URL and title), sent and parsed under the same
 * keys. The key desc maps to the description field. Each setter sanitizes its value with
 * InputSanitizer.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.applinking.request.InputSanitizer;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class SocialCard {
    @Result("desc")
    @Field("desc")
    private String description;
    @Result("imageUrl")
    @Field("imageUrl")
    private String imageUrl;
    @Result("title")
    @Field("title")
    private String title;

    public String getDescription() {
        return this.description;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = InputSanitizer.sanitize(description);
    }

    /**
     * The image URL is sanitized the same way as the text fields, with no separate URL check here.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = InputSanitizer.sanitize(imageUrl);
    }

    public void setTitle(String title) {
        this.title = InputSanitizer.sanitize(title);
    }
}
