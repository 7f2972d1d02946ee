/*
 * Holds Android-specific link settings and is used both for requests and for responses. Each field
 * carries the same key for sending (Field) and for parsing (Result). The string setters pass their
 * values through InputSanitizer before storing them.
 */
package com.huawei.agconnect.applinking.model;

import com.huawei.agconnect.applinking.request.InputSanitizer;
import com.huawei.agconnect.https.annotation.Field;
import com.huawei.agconnect.https.annotation.Result;

public class AndroidInfo {
    @Result("fallbackUrl")
    @Field("fallbackUrl")
    private String fallbackUrl;
    @Result("minVersionCode")
    @Field("minVersionCode")
    private Long minVersionCode;
    @Result("packageName")
    @Field("packageName")
    private String packageName;

    public String getFallbackUrl() {
        return this.fallbackUrl;
    }

    public Long getMinVersionCode() {
        // Returns 0 when no minimum version was set, so callers never receive null.
        return this.minVersionCode != null ? this.minVersionCode.longValue() : 0;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = InputSanitizer.sanitize(fallbackUrl);
    }

    /**
     * Stored as given; unlike the string setters, this one does not sanitize its value.
     */
    public void setMinVersionCode(Long minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = InputSanitizer.sanitize(packageName);
    }
}
