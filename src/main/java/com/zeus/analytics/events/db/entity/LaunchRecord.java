package com.zeus.analytics.events.db.entity;

/**
 * The one stored launch record of this install.
 */
public class LaunchRecord {
    /**
     * Sent as launch_count with the play event.
     */
    private int launchCount;
    private long firstLaunchTime;
    private int appVersionCode;
    /**
     * 0 is not paying and 1 is paying; EventReporter.onChannelPaySuccess only moves it from 0 to
     * 1.
     */
    private int payStatus;
    /**
     * JSON from EventReporter.createDeviceInfo, or null until saveDeviceInfo stores it.
     */
    private String deviceInfo;

    public int getLaunchCount() {
        return launchCount;
    }

    public void setLaunchCount(int launchCount) {
        this.launchCount = launchCount;
    }

    public long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    public void setFirstLaunchTime(long firstLaunchTime) {
        this.firstLaunchTime = firstLaunchTime;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
