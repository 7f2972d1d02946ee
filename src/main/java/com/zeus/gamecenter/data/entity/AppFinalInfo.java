package com.zeus.gamecenter.data.entity;

import java.io.Serializable;

/**
 * One game as the Zeus server describes it (fastjson bean).
 */
public class AppFinalInfo implements Serializable {
    /**
     * Property names must match the server's JSON keys, since fastjson binds them through these
     * setters.
     */
    private String appKey;
    private String appName;
    private String packageName;
    private String appDesc;
    private String iconPath;
    private String landscapePath;
    /**
     * Boxed, so a field the server leaves out stays null. Callers that unbox ratings or downloads
     * must check for null first.
     */
    private Float ratings;
    private Integer downloads;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getLandscapePath() {
        return landscapePath;
    }

    public void setLandscapePath(String landscapePath) {
        this.landscapePath = landscapePath;
    }

    public Float getRatings() {
        return ratings;
    }

    public void setRatings(Float ratings) {
        this.ratings = ratings;
    }

    public Integer getDownloads() {
        return downloads;
    }

    public void setDownloads(Integer downloads) {
        this.downloads = downloads;
    }
}
