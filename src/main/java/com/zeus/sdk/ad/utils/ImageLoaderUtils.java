package com.zeus.sdk.ad.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.openalliance.ad.inter.data.ImageInfo;

/**
 * Loads an ad image into a view.
 */
public class ImageLoaderUtils {

    public static void loadImg(ImageInfo imageInfo, ImageView imageView) {
        // A missing info or view does nothing. Glide binds the load to the lifecycle of the view's
        // context.
        if (imageInfo == null || imageView == null) {
            return;
        }
        Glide.with(imageView.getContext()).load(imageInfo.getUrl()).into(imageView);
    }
}
