package com.zeus.analytics.events.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.analytics.events.db.entity.LaunchRecord;

/**
 * Keeps the launch record in the app's preferences.
 */
public class LaunchRecordDao {
    private static final String PREFS_NAME = "zeus_analytics_launch";
    /**
     * The flag tells a saved record apart from none, since every stored field would otherwise read
     * as 0 or null.
     */
    private static final String KEY_EXISTS = "exists";

    private final SharedPreferences prefs;

    public LaunchRecordDao(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null until a record is inserted.
     */
    public synchronized LaunchRecord getLaunchRecord() {
        if (!prefs.getBoolean(KEY_EXISTS, false)) {
            return null;
        }
        LaunchRecord record = new LaunchRecord();
        record.setLaunchCount(prefs.getInt("launch_count", 0));
        record.setFirstLaunchTime(prefs.getLong("first_launch_time", 0L));
        record.setAppVersionCode(prefs.getInt("app_version_code", 0));
        record.setPayStatus(prefs.getInt("pay_status", 0));
        record.setDeviceInfo(prefs.getString("device_info", null));
        return record;
    }

    public synchronized void insertLaunchRecord(LaunchRecord record) {
        save(record);
    }

    /**
     * Insert and update both write every field and set the exists flag. They differ only in name.
     */
    public synchronized void updateLaunchRecord(LaunchRecord record) {
        save(record);
    }

    private void save(LaunchRecord record) {
        // commit returns after the write to disk, and its result is ignored.
        prefs.edit()
                .putBoolean(KEY_EXISTS, true)
                .putInt("launch_count", record.getLaunchCount())
                .putLong("first_launch_time", record.getFirstLaunchTime())
                .putInt("app_version_code", record.getAppVersionCode())
                .putInt("pay_status", record.getPayStatus())
                .putString("device_info", record.getDeviceInfo())
                .commit();
    }
}
