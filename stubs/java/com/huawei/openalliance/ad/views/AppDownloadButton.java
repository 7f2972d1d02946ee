// Stand-in for the Huawei ads app download button (com.huawei.openalliance.ad.views.AppDownloadButton):
// shows the download state of the registered ad's app (placeholder ads have none).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.huawei.openalliance.ad.inter.data.INativeAd;

public class AppDownloadButton extends Button {
    private INativeAd mAd;

    public AppDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setAd(INativeAd ad) {
        mAd = ad;
    }

    public void refreshStatus() {
        setText(mAd != null ? "下载" : "");
    }
}
