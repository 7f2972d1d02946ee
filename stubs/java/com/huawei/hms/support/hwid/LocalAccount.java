// Stand-in for the HUAWEI ID signed in on the device (part of HMS Core's account service). The local
// player is kept in the app's "hms_account" preferences: an id made once, a display name, and the
// real-name state ("real_name": -1 not certified, 0 minor, 1 adult; not certified until set).
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class LocalAccount {
    public static final String PREFS = "hms_account";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized String playerId(Context context) {
        String id = prefs(context).getString("player_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("player_id", id).commit();
        }
        return id;
    }

    public static String displayName(Context context) {
        return prefs(context).getString("display_name", "Player" + playerId(context).substring(0, 6));
    }

    public static int realName(Context context) {
        return prefs(context).getInt("real_name", -1);
    }
}
