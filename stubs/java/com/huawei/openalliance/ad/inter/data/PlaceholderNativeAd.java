// Stand-in for a native ad served by the Huawei ads server: the placeholder ad of one slot, a big
// image creative with the placeholder image three times; it counts as clicked once its view is.
package com.huawei.openalliance.ad.inter.data;

import java.util.ArrayList;
import java.util.List;

public class PlaceholderNativeAd implements INativeAd {
    private static final int CREATIVE_BIG_IMG = 103;

    private final String mAdId;
    private boolean mClicked;

    public PlaceholderNativeAd(String adId) {
        mAdId = adId;
    }

    public void onClick() {
        mClicked = true;
    }

    @Override
    public int getCreativeType() {
        return CREATIVE_BIG_IMG;
    }

    @Override
    public String getTitle() {
        return PlaceholderAd.title(mAdId);
    }

    @Override
    public String getLabel() {
        return PlaceholderAd.label();
    }

    @Override
    public List<ImageInfo> getImageInfos() {
        List<ImageInfo> images = new ArrayList<ImageInfo>();
        for (int i = 0; i < 3; i++) {
            images.add(new ImageInfo(PlaceholderAd.IMAGE));
        }
        return images;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isClicked() {
        return mClicked;
    }
}
