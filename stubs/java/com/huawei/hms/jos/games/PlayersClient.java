// Stand-in for HMS game players (com.huawei.hms.jos.games.PlayersClient): the signed-in local player,
// its real-name state from the local account, and game events answered with a transaction id.
package com.huawei.hms.jos.games;

import android.content.Context;
import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.LocalAccount;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.UUID;

public class PlayersClient {
    /** Status when the id given is not the device's signed-in account. */
    static final int NOT_SIGNED_IN = 7018;

    private final Context context;
    private final AuthHuaweiId authHuaweiId;
    private final long signInTime = System.currentTimeMillis();

    PlayersClient(Context context, AuthHuaweiId authHuaweiId) {
        this.context = context.getApplicationContext();
        this.authHuaweiId = authHuaweiId;
    }

    private boolean signedIn() {
        return authHuaweiId != null && LocalAccount.playerId(context).equals(authHuaweiId.getOpenId());
    }

    public Task<Player> getCurrentPlayer() {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        if (!signedIn()) {
            source.setException(new ApiException(new Status(NOT_SIGNED_IN, "not signed in")));
            return source.getTask();
        }
        String playerId = authHuaweiId.getOpenId();
        String signTs = String.valueOf(System.currentTimeMillis());
        source.setResult(new Player(LocalAccount.displayName(context), playerId, 1, sign(playerId + signTs), signTs));
        return source.getTask();
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        TaskCompletionSource<PlayerExtraInfo> source = new TaskCompletionSource<>();
        if (!signedIn()) {
            source.setException(new ApiException(new Status(NOT_SIGNED_IN, "not signed in")));
            return source.getTask();
        }
        int realName = LocalAccount.realName(context);
        int minutes = (int) ((System.currentTimeMillis() - signInTime) / 60000);
        source.setResult(new PlayerExtraInfo(realName >= 0, realName == 1, minutes));
        return source.getTask();
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        try {
            JSONObject result = new JSONObject();
            result.put("transactionId", UUID.randomUUID().toString());
            result.put("eventId", eventId);
            result.put("eventType", eventType);
            source.setResult(result.toString());
        } catch (JSONException e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
