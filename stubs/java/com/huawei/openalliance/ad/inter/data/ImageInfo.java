// Stand-in for an image of a Huawei ad (com.huawei.openalliance.ad.inter.data.ImageInfo).
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String mUrl;

    public ImageInfo(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
