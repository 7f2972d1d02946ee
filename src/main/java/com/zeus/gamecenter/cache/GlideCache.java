package com.zeus.gamecenter.cache;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.signature.EmptySignature;
import com.zeus.core.ZeusSDK;

import java.io.File;

/**
 * Finds the file Glide's disk cache holds for a URL's source data, or null when it is not cached.
 */
public class GlideCache {
    private static final SafeKeyGenerator KEY_GENERATOR = new SafeKeyGenerator();

    public static File getCacheFile(String url) {
        Context context = ZeusSDK.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }
        // The key must match the one Glide built when it cached the source data: the URL with an
        // empty signature. Any other key finds no file.
        String safeKey = KEY_GENERATOR.getSafeKey(new DataCacheKey(new GlideUrl(url), EmptySignature.obtain()));
        // DiskLruCache stores value 0 of an entry as "<key>.0"
        File file = new File(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR), safeKey + ".0");
        // Only the default disk cache folder under getCacheDir() is checked.
        return file.exists() ? file : null;
    }
}
