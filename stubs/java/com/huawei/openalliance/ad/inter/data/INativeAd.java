// Stand-in for a Huawei native ad (com.huawei.openalliance.ad.inter.data.INativeAd).
package com.huawei.openalliance.ad.inter.data;

import java.util.List;

public interface INativeAd {

    int getCreativeType();

    String getTitle();

    String getLabel();

    List<ImageInfo> getImageInfos();

    boolean isValid();

    boolean isExpired();

    boolean isClicked();
}
