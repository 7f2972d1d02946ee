package com.zeus.core.account.store;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zeus.core.cache.ZeusCache;
import com.zeus.core.account.store.model.AccountInfo;
import com.zeus.core.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;

/**
 * Keeps the signed-in account in three places: the app's own preferences, the Zeus cache and a
 * backup file on the external storage that outlives a reinstall.
 */
public class AccountStore {
    /**
     * The three copies are read and written independently; none of the getters falls back to
     * another.
     */
    private static final String TAG = AccountStore.class.getName();
    private static final String PREFS_NAME = "zeus_account";
    private static final String KEY_ACCOUNT = "zeus_account_info";
    private static final String BACKUP_FILE = "zeus/account.json";

    /**
     * Null when nothing is stored, when the stored text is empty, or when it has no user id.
     */
    public static AccountInfo getAccount(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_ACCOUNT, null);
        return TextUtils.isEmpty(json) ? null : AccountInfo.fromJsonString(json);
    }

    public static AccountInfo getAccountFromCache(Context context) {
        String json = ZeusCache.getInstance().getString(KEY_ACCOUNT);
        return TextUtils.isEmpty(json) ? null : AccountInfo.fromJsonString(json);
    }

    /**
     * The backup sits at a fixed path under the external storage root. Any read or parse failure
     * is logged and gives null.
     */
    public static AccountInfo getAccountFromBackup(Context context) {
        File file = new File(Environment.getExternalStorageDirectory(), BACKUP_FILE);
        if (!file.isFile()) {
            return null;
        }
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Read as UTF-8, the same encoding saveAccount writes.
            return AccountInfo.fromJsonString(out.toString("UTF-8"));
        } catch (Exception e) {
            LogUtils.w(TAG, "read account backup failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * The backup is written only where the storage can be written (storage permission granted).
     */
    public static void saveAccount(Context context, AccountInfo account) {
        String json = account.toJsonString();
        // The preferences and the cache are written before the backup, so a failed backup write
        // leaves both of them updated.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_ACCOUNT, json).apply();
        ZeusCache.getInstance().saveString(KEY_ACCOUNT, json);
        try {
            File file = new File(Environment.getExternalStorageDirectory(), BACKUP_FILE);
            // Creates the folder under the storage root on first save.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            out.write(json.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            LogUtils.w(TAG, "write account backup failed: " + e.getMessage());
        }
    }
}
