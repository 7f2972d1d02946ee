package com.zeus.gamecenter.analytics;

/**
 * One recorded click on a recommended game, kept until the game is found installed.
 */
public class AdEventAnalyticsModel {
    /**
     * fastjson reads and writes these records through the getters and setters when they go to and
     * from the cache. Renaming a property changes its stored JSON key, and records saved under the
     * old key lose that value.
     */
    private String packageName;
    private String appKey;
    private String adType;
    /**
     * Set by checkInstall once the package is found. A set flag keeps the record out of later
     * install checks.
     */
    private boolean install;
    private String recommendType;
    private long timestamp;
    private boolean upload;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public boolean isInstall() {
        return install;
    }

    public void setInstall(boolean install) {
        this.install = install;
    }

    public String getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(String recommendType) {
        this.recommendType = recommendType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }
}
