/*
 * Plain holder for one signed-in player's data, filled in by HuaweiSignInReceiver from the
 * current-player and player-extra-info results and handed to HuaweiSingInCallback.
 */
package com.zeus.sdk.huawei.signin;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiSignInInfo {

    // player info
    public String displayName;            // 获取玩家昵称
    public String playerId;               // 获取玩家ID
    public String playerLevel;            // 获取玩家段位
    public String sign;                   // 获取玩家签名信息
    public String signTs;                 // 获取玩家签名时间戳

    // player extra info
    public boolean isRealNameCertification;
    /**
     * Both flags stay false when the extra-info request fails, because the receiver still reports
     * success in that case.
     */
    public boolean isAdult;

    // AuthHuaweiId
    public AuthHuaweiId authHuaweiId;


    /**
     * authHuaweiId is left out of the string, so logging this object does not print the account
     * object.
     */
    @Override
    public String toString() {
        return "HuaweiSignInInfo{" +
                "displayName='" + displayName + '\'' +
                ", playerId='" + playerId + '\'' +
                ", playerLevel='" + playerLevel + '\'' +
                ", sign='" + sign + '\'' +
                ", signTs='" + signTs + '\'' +
                ", isRealNameCertification=" + isRealNameCertification +
                ", isAdult=" + isAdult +
                '}';
    }
}
