/*
 * Builds detached native-ad views from an INativeAd in four layouts: video, big image, small image
 * and three images. Each static method looks up its layout and view IDs by name in the host
 * package, inflates the layout, and binds the ad to the PPSNativeView root. It then fills the
 * title and label, shows the download button only when the SDK accepts it, and passes image
 * loading to ImageLoaderUtils. The methods share no state, and the caller must attach the returned
 * view to a parent itself.
 */
package com.zeus.sdk.ad.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.NativeVideoView;
import com.huawei.openalliance.ad.views.PPSNativeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告 View 创建工厂
 */
public class NativeViewFactory {

    /**
     * 视频广告
     */
    public static View createVideoAdView(INativeAd nativeAd, final ViewGroup nativeAdContainer) {
        // The container only supplies the Context. It is never modified, and the new view is not
        // added to it.
        Context context = nativeAdContainer.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // getIdentifier resolves the layout by name at runtime and returns 0 when no resource has
        // that name, so the host app must ship this layout. A null root with attachToRoot false
        // returns the inflated tree unattached.
        View adRootView = inflater.inflate(context.getResources().getIdentifier("ares_huawei_item_native_video", "layout", context.getPackageName()), null, false);
        //找到NativeView
        final PPSNativeView nativeView = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_video_root_layout", "id", context.getPackageName()));
        //注册展示View
        nativeView.register(nativeAd);
        // findViewById results are used below without null checks, so the layout must contain
        // every one of these IDs.
        TextView title = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_video_title", "id", context.getPackageName()));
        NativeVideoView videoView = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_video_view", "id", context.getPackageName()));
        TextView label = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_video_label", "id", context.getPackageName()));
        AppDownloadButton downBtn = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_video_download", "id", context.getPackageName()));
        title.setText(nativeAd.getTitle());
        label.setText(nativeAd.getLabel());
        List<View> clickableViews = new ArrayList<>();
        // This second registration passes an empty list, so no extra child views are declared
        // clickable. It also hands videoView to the SDK as the ad's media view.
        nativeView.register(nativeAd, clickableViews, videoView);
        // 下载按钮注册成功才展示
        if (nativeView.register(downBtn)) {
            // The button is shown only when register accepts it. refreshStatus then updates its
            // download state.
            downBtn.setVisibility(View.VISIBLE);
            // 刷新应用下载按钮
            downBtn.refreshStatus();
        } else {
            // GONE rather than INVISIBLE, so the button takes no space when the SDK rejects it.
            downBtn.setVisibility(View.GONE);
        }
        // 加载视频的预览图像
        ImageLoaderUtils.loadImg(nativeAd.getImageInfos().get(0), videoView.getPreviewImageView());

        // The root is returned detached. The caller adds it to a parent, and only then does the
        // registered view get displayed.
        return adRootView;
    }

    /**
     * 大图
     */
    public static View createBigImgAdView(INativeAd nativeAd, ViewGroup nativeAdContainer) {
        Context context = nativeAdContainer.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View adRootView = inflater.inflate(context.getResources().getIdentifier("ares_huawei_item_native_big_img", "layout", context.getPackageName()), null, false);
        PPSNativeView nativeView = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_big_img_root_layout", "id", context.getPackageName()));
        // Unlike the video layout, only the ad itself is registered here, with no media view or
        // clickable list.
        nativeView.register(nativeAd);
        TextView title = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_big_img_title", "id", context.getPackageName()));
        ImageView imgView = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_big_img", "id", context.getPackageName()));
        TextView label = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_big_img_label", "id", context.getPackageName()));
        AppDownloadButton downBtn = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_big_img_download", "id", context.getPackageName()));
        title.setText(nativeAd.getTitle());
        label.setText(nativeAd.getLabel());
        // Same rule as the other layouts: the download button appears only when registration
        // succeeds, otherwise it is removed from the layout.
        if (nativeView.register(downBtn)) {
            downBtn.setVisibility(View.VISIBLE);
            // 刷新应用下载按钮
            downBtn.refreshStatus();
        } else {
            downBtn.setVisibility(View.GONE);
        }
        // Uses the first image only and does not check the list. An empty list throws
        // IndexOutOfBoundsException here, after the other views have already been bound.
        ImageLoaderUtils.loadImg(nativeAd.getImageInfos().get(0), imgView);

        return adRootView;
    }

    /**
     * 小图
     */
    public static View createSmallImgAdView(INativeAd nativeAd, final ViewGroup nativeAdContainer) {
        Context context = nativeAdContainer.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View adRootView = inflater.inflate(context.getResources().getIdentifier("ares_huawei_item_native_small_img", "layout", context.getPackageName()), null, false);
        PPSNativeView nativeView = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_small_img_root_layout", "id", context.getPackageName()));
        nativeView.register(nativeAd);
        TextView title = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_small_img_title", "id", context.getPackageName()));
        ImageView imgView = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_small_img", "id", context.getPackageName()));
        TextView label = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_small_img_label", "id", context.getPackageName()));
        AppDownloadButton downBtn = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_small_img_download", "id", context.getPackageName()));
        title.setText(nativeAd.getTitle());
        label.setText(nativeAd.getLabel());
        if (nativeView.register(downBtn)) {
            downBtn.setVisibility(View.VISIBLE);
            // 刷新应用下载按钮
            downBtn.refreshStatus();
        } else {
            downBtn.setVisibility(View.GONE);
        }
        // As in the big-image layout, at least one ImageInfo is required, and the first one fills
        // the single image view.
        ImageLoaderUtils.loadImg(nativeAd.getImageInfos().get(0), imgView);

        return adRootView;
    }

    /**
     * 3张图
     */
    public static View createThreeImgAdView(INativeAd nativeAd, ViewGroup nativeAdContainer) {
        Context context = nativeAdContainer.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View adRootView = inflater.inflate(context.getResources().getIdentifier("ares_huawei_item_native_three_img", "layout", context.getPackageName()), null, false);
        PPSNativeView nativeView = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_three_img_root_layout", "id", context.getPackageName()));
        // The ad is bound to the root before the text and images are filled.
        nativeView.register(nativeAd);
        TextView title = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_three_img_title", "id", context.getPackageName()));
        ImageView imgView1 = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_three_img_1", "id", context.getPackageName()));
        ImageView imgView2 = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_three_img_2", "id", context.getPackageName()));
        ImageView imgView3 = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_three_img_3", "id", context.getPackageName()));
        TextView label = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_three_img_label", "id", context.getPackageName()));
        AppDownloadButton downBtn = adRootView.findViewById(context.getResources().getIdentifier("ares_huawei_native_three_img_download", "id", context.getPackageName()));
        title.setText(nativeAd.getTitle());
        label.setText(nativeAd.getLabel());
        if (nativeView.register(downBtn)) {
            downBtn.setVisibility(View.VISIBLE);
            downBtn.refreshStatus();// 刷新应用下载按钮
        } else {
            downBtn.setVisibility(View.GONE);
        }
        List<ImageInfo> imgs = nativeAd.getImageInfos();
        // All three images load only when at least three exist. With two images, none of the three
        // views is loaded, and any images past the third are ignored.
        if (imgs != null && imgs.size() >= 3) {
            int index = 0;
            // The post-increment reads indexes 0, 1 and 2 in turn, so the image views fill in list
            // order.
            ImageLoaderUtils.loadImg(imgs.get(index++), imgView1);
            ImageLoaderUtils.loadImg(imgs.get(index++), imgView2);
            ImageLoaderUtils.loadImg(imgs.get(index++), imgView3);
        }

        // Returned detached, like the other layouts. The caller adds it to the container.
        return adRootView;
    }
}
