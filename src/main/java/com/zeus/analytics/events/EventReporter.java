package com.zeus.analytics.events;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.zeus.analytics.adjust.AdjustAnalytics;
import com.zeus.analytics.adjust.api.entity.AttributionInfo;
import com.zeus.analytics.aliyunimpl.AliyunAnalytics;
import com.zeus.analytics.api.LaunchType;
import com.zeus.analytics.entity.AdEvent;
import com.zeus.analytics.entity.LoginEventInfo;
import com.zeus.analytics.entity.PayEvent;
import com.zeus.analytics.events.db.LaunchRecordDao;
import com.zeus.analytics.events.db.entity.LaunchRecord;
import com.zeus.core.ZeusSDK;
import com.zeus.core.account.store.AccountStore;
import com.zeus.core.account.store.model.AccountInfo;
import com.zeus.core.api.ZeusConfig;
import com.zeus.core.utils.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Builds the launch, login, pay and ad events and runs them one after another off the main
 * thread; they go to the Aliyun log service.
 */
public class EventReporter {
    static final String TAG = EventReporter.class.getName();

    private static EventReporter instance;
    private static final Object lock = new Object();

    final Context context;
    final LaunchRecordDao launchRecordDao;
    /**
     * One thread, so tasks run in submit order. The launch task runs before saveDeviceInfo, and a
     * login's account is saved before its login event task.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    // Written by the launch task, read by the pending launch event
    LaunchType launchType;
    boolean appUpgraded;
    boolean launchEventPending;

    private EventReporter(Context context) {
        this.context = context;
        // Without a context there is no launch record. The record steps return early, and events
        // go out without the record's fields.
        this.launchRecordDao = context != null ? new LaunchRecordDao(context) : null;
    }

    /**
     * Created with the Zeus SDK's application context, so first used after ZeusSDK.init.
     */
    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    // If ZeusSDK.init has not run, the context is null and stays null for this
                    // instance's whole life.
                    instance = new EventReporter(ZeusSDK.getInstance().getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Counts this launch in the launch record, then puts the device info into the record and
     * sends the launch event if it was left pending.
     */
    public void reportLaunchEvent(LaunchType type) {
        executor.execute(new LaunchEventTask(this, type));
        // Queued behind the launch task on the same thread, so it sees the record that task wrote.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                saveDeviceInfo();
            }
        });
    }

    /**
     * A sign-in step (login_channel, login_channel_success, login_channel_failed, ...). A user id
     * in the info is kept as this device's account.
     */
    public void reportLoginEvent(String eventName, final LoginEventInfo info) {
        // info must not be null. An empty userId skips saving the account, but the login event is
        // still sent.
        if (!TextUtils.isEmpty(info.getUserId()) && context != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    AccountStore.saveAccount(context, new AccountInfo(info.getUserId(), ZeusSDK.getInstance().getChannelName()));
                }
            });
        }
        executor.execute(new LoginEventTask(this, eventName, info));
    }

    public void reportPayEvent(PayEvent event) {
        executor.execute(new PayEventTask(this, event));
    }

    public void reportAdEvent(AdEvent event) {
        executor.execute(new AdEventTask(this, event));
    }

    /**
     * Another part's event (the game center's) with its own parameters, to the user-event store.
     */
    public void reportUserEvent(final String eventName, final Map<String, String> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Caller params go in last and replace common fields with the same key, e.g.
                // "event". Unlike put, putAll keeps empty values.
                Map<String, String> data = createUserEventParams(eventName);
                if (params != null) {
                    data.putAll(params);
                }
                AliyunAnalytics.getInstance().trackEvent(data, "dordevo_user_event");
                LogUtils.d(TAG, "[User Event] " + eventName);
            }
        });
    }

    /**
     * A channel payment went through: the launch record marks this player as paying.
     */
    void onChannelPaySuccess() {
        if (launchRecordDao == null) {
            return;
        }
        LaunchRecord record = launchRecordDao.getLaunchRecord();
        // Only 0 moves to 1, so later payments do not write the record again.
        if (record != null && record.getPayStatus() == 0) {
            record.setPayStatus(1);
            launchRecordDao.updateLaunchRecord(record);
        }
    }

    void saveDeviceInfo() {
        if (launchRecordDao == null) {
            return;
        }
        LaunchRecord record = launchRecordDao.getLaunchRecord();
        if (record == null) {
            return;
        }
        // Device info is written once. Later launches keep the first stored value.
        if (TextUtils.isEmpty(record.getDeviceInfo())) {
            record.setDeviceInfo(createDeviceInfo());
            launchRecordDao.updateLaunchRecord(record);
        }
        // Sent only after device info is stored, because createCommonParams rereads the record and
        // picks up device_info.
        if (launchEventPending) {
            launchEventPending = false;
            // launchType must be set whenever launchEventPending is true, or this throws.
            Map<String, String> data = createPlayEventParams("launch", launchType.getType(), appUpgraded, record.getLaunchCount());
            AliyunAnalytics.getInstance().trackEvent(data, "dordevo_user_event");
            LogUtils.d(TAG, "[Play Event] launch (pending)");
        }
    }

    private String createDeviceInfo() {
        try {
            JSONObject json = new JSONObject();
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("sdk_int", Build.VERSION.SDK_INT);
            // ANDROID_ID may be null. The key is then left out of the JSON.
            json.put("android_id", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            return json.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "device info failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * Null and empty values are dropped, so no key is sent blank. "0" is kept, since it is not
     * empty.
     */
    private static void put(Map<String, String> data, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            data.put(key, value);
        }
    }

    /**
     * What every event carries: the game, channel, version, account, launch record and
     * attribution.
     */
    private Map<String, String> createCommonParams(String eventName) {
        Map<String, String> data = new HashMap<>();
        put(data, "event", eventName);
        put(data, "app_key", ZeusConfig.getInstance().getString("app_key"));
        put(data, "channel", ZeusSDK.getInstance().getChannelName());
        // Sends "0" when the SDK has no context or the package lookup fails.
        put(data, "app_version", String.valueOf(ZeusSDK.getInstance().getAppVersionCode()));
        // Taken when the task runs on the executor, not when the report method was called.
        put(data, "event_time", String.valueOf(System.currentTimeMillis()));
        if (context != null) {
            AccountInfo account = AccountStore.getAccount(context);
            if (account != null) {
                put(data, "user_id", account.getUserId());
            }
        }
        // The record is reread for every event, so each event sees the current pay status and
        // device info.
        LaunchRecord record = launchRecordDao != null ? launchRecordDao.getLaunchRecord() : null;
        if (record != null) {
            put(data, "device_info", record.getDeviceInfo());
            put(data, "first_launch_time", String.valueOf(record.getFirstLaunchTime()));
            put(data, "pay_status", String.valueOf(record.getPayStatus()));
        }
        AttributionInfo attribution = AdjustAnalytics.getInstance().getAttributionInfo();
        if (attribution != null) {
            put(data, "adid", attribution.adid);
            put(data, "network", attribution.network);
        }
        return data;
    }

    Map<String, String> createUserEventParams(String eventName) {
        return createCommonParams(eventName);
    }

    Map<String, String> createPlayEventParams(String eventName, String launchType, boolean appUpgraded, int launchCount) {
        Map<String, String> data = createCommonParams(eventName);
        put(data, "launch_type", launchType);
        // Booleans go out as "1" or "0".
        put(data, "app_upgraded", appUpgraded ? "1" : "0");
        put(data, "launch_count", String.valueOf(launchCount));
        return data;
    }

    Map<String, String> createPayEventParams(String eventName, PayEvent event) {
        Map<String, String> data = createCommonParams(eventName);
        put(data, "product_id", event.getProductId());
        put(data, "product_name", event.getProductName());
        put(data, "price", event.getPrice());
        put(data, "order_id", event.getOrderId());
        put(data, "detail", event.getDetail());
        return data;
    }

    Map<String, String> createAdEventParams(AdEvent event) {
        // The ad event's name is the event name. A null or empty name leaves "event" out.
        Map<String, String> data = createCommonParams(event.getAdEvent());
        put(data, "ad_type", event.getAdType());
        put(data, "ad_channel", event.getAdChannel());
        put(data, "pos_id", event.getPosId());
        put(data, "event_type", event.getEventType());
        put(data, "reward", event.isReward() ? "1" : "0");
        return data;
    }
}
