package com.huawei.agconnect.auth.internal.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.auth.internal.user.AGConnectDefaultUser;
import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;

import org.json.JSONException;

/**
 * The signed-in user, kept in the app's preferences so it survives a restart.
 */
public final class UserSession {
    private static final String TAG = "UserSession";
    private static final String PREFS = "com.huawei.agconnect.auth";
    private static final String KEY_USER = "current_user";

    private static AGConnectDefaultUser currentUser;

    private UserSession() {
    }

    private static SharedPreferences prefs() {
        return AGConnectInstance.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads back the user kept by the last run, if any. */
    public static synchronized void init() {
        // Cleared first so a missing or unreadable entry leaves no user from before.
        currentUser = null;
        String saved = prefs().getString(KEY_USER, null);
        if (saved != null) {
            try {
                currentUser = AGConnectDefaultUser.fromJson(saved);
            } catch (JSONException e) {
                // A corrupt entry is logged and the session starts signed out; the entry itself is
                // not removed.
                Logger.e(TAG, "saved user unreadable", e);
            }
        }
    }

    public static synchronized AGConnectDefaultUser getCurrentUser() {
        return currentUser;
    }

    /** Sets (or with null clears) the user, keeps it and tells the token listeners. */
    public static void setCurrentUser(AGConnectDefaultUser user, TokenSnapshot.State state) {
        synchronized (UserSession.class) {
            currentUser = user;
            SharedPreferences.Editor editor = prefs().edit();
            try {
                if (user == null) {
                    editor.remove(KEY_USER);
                } else {
                    editor.putString(KEY_USER, user.toJson());
                }
            } catch (JSONException e) {
                // If toJson fails, the in-memory user is still set and the previously saved entry
                // stays.
                Logger.e(TAG, "user not kept", e);
            }
            // commit writes synchronously, so the saved entry matches currentUser before the lock
            // is released.
            editor.commit();
        }
        // Listeners are called after the lock is released, so slow callbacks do not hold up other
        // session calls; a null user sends a null token.
        TokenListeners.notifyChanged(new TokenSnapshot(state, user != null ? user.getToken() : null));
    }
}
