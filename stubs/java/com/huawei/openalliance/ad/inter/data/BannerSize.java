// Stand-in for the Huawei ads banner size (com.huawei.openalliance.ad.inter.data.BannerSize).
package com.huawei.openalliance.ad.inter.data;

public class BannerSize {
    public static final BannerSize BANNER = new BannerSize(320, 50);

    private final int mWidthDp;
    private final int mHeightDp;

    public BannerSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    public int getWidth() {
        return mWidthDp;
    }

    public int getHeight() {
        return mHeightDp;
    }
}
