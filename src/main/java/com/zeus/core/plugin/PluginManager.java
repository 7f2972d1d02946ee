package com.zeus.core.plugin;

import android.text.TextUtils;

import com.zeus.core.api.ZeusConfig;
import com.zeus.core.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out plugins by id. The class of plugin N is named in the Zeus settings as "plugin_N";
 * each is created once.
 */
public class PluginManager {
    private static final String TAG = PluginManager.class.getName();
    private static PluginManager sInstance;

    private final Map<Integer, Object> mPlugins = new HashMap<>();

    private PluginManager() {
    }

    public static synchronized PluginManager getInstance() {
        if (sInstance == null) {
            sInstance = new PluginManager();
        }
        return sInstance;
    }

    /**
     * Synchronized, so each id gets at most one instance. Without a class name it gives null.
     */
    public synchronized Object getPlugin(int id) {
        Object plugin = mPlugins.get(id);
        if (plugin != null) {
            return plugin;
        }
        String className = ZeusConfig.getInstance().getString("plugin_" + id);
        if (TextUtils.isEmpty(className)) {
            LogUtils.w(TAG, "no plugin for id = " + id);
            return null;
        }
        try {
            plugin = Class.forName(className).newInstance();
            // Only successes are cached, so a failed creation is tried again on the next call.
            mPlugins.put(id, plugin);
        } catch (Exception e) {
            LogUtils.e(TAG, "create plugin " + className + " failed: " + e);
        }
        return plugin;
    }
}
