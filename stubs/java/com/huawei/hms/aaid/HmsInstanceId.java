// Stand-in for HMS Core's instance-id service (com.huawei.hms.aaid.HmsInstanceId): the anonymous
// application id is made once on this device and kept in the app's own preferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private static final String PREFS = "hms_aaid";
    private static final String KEY_ID = "aaid";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The stored id, made on first use. */
    public String getId() {
        synchronized (HmsInstanceId.class) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = sp.getString(KEY_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString(KEY_ID, id).commit();
            }
            return id;
        }
    }
}
