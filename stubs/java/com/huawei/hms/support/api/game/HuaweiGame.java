// Stand-in for the HMS game API (com.huawei.hms.support.api.game.HuaweiGame). Real-name answers come
// from the device's local account (LocalAccount.realName); the certification screen is HMS's own.
package com.huawei.hms.support.api.game;

import android.content.Context;
import android.content.Intent;

import com.huawei.hms.api.Api;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.LocalAccount;

import java.util.concurrent.Callable;

public class HuaweiGame {
    public static final Api<Api.ApiOptions.HasOptions> GAME_API = new Api<>("HuaweiGame.API");
    public static final String ACTION_CERTIFICATION = "com.huawei.hms.game.CERTIFICATION";
    /** Status when the client has not connected. */
    static final int NOT_CONNECTED = 7001;
    /** Status when the player is already certified. */
    static final int ALREADY_CERTIFIED = 7016;

    public static class HuaweiGameApi {
        public static PendingResult<PlayerCertificationInfo> getPlayerCertificationInfo(final HuaweiApiClient client) {
            return new PendingResult<>(new Callable<PlayerCertificationInfo>() {
                @Override
                public PlayerCertificationInfo call() {
                    if (!client.isConnected()) {
                        return new PlayerCertificationInfo(new Status(NOT_CONNECTED, "not connected"), -1);
                    }
                    return new PlayerCertificationInfo(new Status(0, "success"), LocalAccount.realName(context()));
                }
            });
        }

        public static PendingResult<CertificateIntentResult> getPlayerCertificationIntent(final HuaweiApiClient client) {
            return new PendingResult<>(new Callable<CertificateIntentResult>() {
                @Override
                public CertificateIntentResult call() {
                    if (!client.isConnected()) {
                        return new CertificateIntentResult(new Status(NOT_CONNECTED, "not connected"), null);
                    }
                    if (LocalAccount.realName(context()) >= 0) {
                        return new CertificateIntentResult(new Status(ALREADY_CERTIFIED, "already certified"), null);
                    }
                    Intent intent = new Intent(ACTION_CERTIFICATION);
                    intent.putExtra("playerId", LocalAccount.playerId(context()));
                    return new CertificateIntentResult(new Status(0, "success"), intent);
                }
            });
        }
    }

    private static Context context() {
        return com.huawei.hms.api.HuaweiMobileServicesUtil.getApplication();
    }
}
