/*
 * Updates the stored launch record on each launch and reports a launch event to
 * dordevo_user_event. It sets owner.launchType and owner.appUpgraded, which EventReporter uses
 * when building params. It tracks the launch count, first launch time, app version and pay status.
 * When the record has no device info, or there is no DAO, it sets owner.launchEventPending instead
 * of reporting.
 */
package com.zeus.analytics.events;

import android.text.TextUtils;

import com.zeus.analytics.api.LaunchType;
import com.zeus.analytics.events.db.entity.LaunchRecord;
import com.zeus.analytics.aliyunimpl.AliyunAnalytics;
import com.zeus.core.ZeusSDK;
import com.zeus.core.account.store.AccountStore;
import com.zeus.core.account.store.model.AccountInfo;
import com.zeus.core.utils.LogUtils;

import java.util.Map;

class LaunchEventTask implements Runnable {

    final EventReporter owner;
    final LaunchType launchType;

    LaunchEventTask(EventReporter owner, LaunchType launchType) {
        this.owner = owner;
        this.launchType = launchType;
    }

    @Override
    public void run() {
        // Checks the live account, then the cache, then the backup. Finding none in any of them
        // counts as a first open.
        AccountInfo loginData = AccountStore.getAccount(owner.context);
        if (loginData == null) {
            loginData = AccountStore.getAccountFromCache(owner.context);
        }
        if (loginData == null) {
            loginData = AccountStore.getAccountFromBackup(owner.context);
        }
        boolean isFirstOpenGame = loginData == null;
        // This starting value is stored only when no launch record exists yet.
        int launchCount = isFirstOpenGame ? 1 : 2;
        int paySetting = 0;
        if (ZeusSDK.getInstance().getPayAmount() > 0) {
            paySetting = 1;
        }
        owner.launchType = launchType;
        owner.appUpgraded = false;
        // The launch event is only reported once the stored record carries device info
        boolean hasDeviceInfo = false;
        if (owner.launchRecordDao != null) {
            int appVersion = ZeusSDK.getInstance().getAppVersionCode();
            LaunchRecord launchRecord = owner.launchRecordDao.getLaunchRecord();
            if (launchRecord == null) {
                launchRecord = new LaunchRecord();
                launchRecord.setLaunchCount(launchCount);
                launchRecord.setFirstLaunchTime(System.currentTimeMillis());
                launchRecord.setAppVersionCode(appVersion);
                launchRecord.setPayStatus(paySetting);
                owner.launchRecordDao.insertLaunchRecord(launchRecord);
            } else {
                String deviceInfo = launchRecord.getDeviceInfo();
                hasDeviceInfo = !TextUtils.isEmpty(deviceInfo);
                launchCount = launchRecord.getLaunchCount();
                // For example, a stored 0 with a known account becomes 1 and is stored as 2, while
                // a stored 5 becomes 6.
                if (launchCount == 0 && !isFirstOpenGame) {
                    launchCount = 1;
                }
                launchCount++;
                launchRecord.setLaunchCount(launchCount);
                if (launchRecord.getFirstLaunchTime() == 0L) {
                    launchRecord.setFirstLaunchTime(System.currentTimeMillis());
                }
                // Counts as an upgrade only when both versions are nonzero and the new one is
                // higher. A downgrade or an unknown version keeps the stored code and leaves
                // appUpgraded false.
                if (appVersion != 0 && launchRecord.getAppVersionCode() != 0 && appVersion > launchRecord.getAppVersionCode()) {
                    owner.appUpgraded = true;
                    launchRecord.setAppVersionCode(appVersion);
                }
                // Pay status only moves from 0 to 1 and never back.
                if (launchRecord.getPayStatus() == 0 && paySetting != 0) {
                    launchRecord.setPayStatus(1);
                }
                owner.launchRecordDao.updateLaunchRecord(launchRecord);
            }
        }
        // A newly inserted record has no device info, so a first launch always leaves the event
        // pending. The reported count is the incremented value.
        if (hasDeviceInfo) {
            Map<String, String> data = owner.createPlayEventParams("launch", this.launchType.getType(), owner.appUpgraded, launchCount);
            AliyunAnalytics.getInstance().trackEvent(data, "dordevo_user_event");
            LogUtils.d(EventReporter.TAG, "[Play Event] launch");
        } else {
            owner.launchEventPending = true;
        }
    }
}
