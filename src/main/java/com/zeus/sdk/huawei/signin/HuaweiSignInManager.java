/*
 * Static entry point for Huawei game sign-in. init registers one HuaweiSignInReceiver for
 * HUAWEI_SIGNIN_ACTION on the local broadcast bus. login attaches a callback to that receiver and
 * starts HuaweiSignInActivity. That activity reports back through signInSuccess or signInFailed,
 * and the receiver turns those broadcasts into callback calls. After a successful login the
 * manager keeps the player info and a PlayersClient and submits a GAMEBEGIN player event. All
 * state is held in static fields and shared by every caller.
 */
package com.zeus.sdk.huawei.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.zeus.core.utils.LogUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiSignInManager {
    private static final String TAG = HuaweiSignInManager.class.getName();

    public static final String HUAWEI_SIGNIN_ACTION = "HUAWEI_SIGNIN_ACTION";
    public static final String HUAWEI_SIGNIN_EVENT = "HUAWEI_SIGNIN_EVENT";
    public static final String HUAWEI_SIGNIN_CODE = "HUAWEI_SIGNIN_CODE";
    public static final String HUAWEI_SIGNIN_MSG = "HUAWEI_SIGNIN_MSG";
    public static final String HUAWEI_SIGNIN_INFO = "HUAWEI_SIGNIN_INFO";

    public static final String HUAWEI_SIGNIN_FAILED = "HUAWEI_SIGNIN_FAILED";
    public static final String HUAWEI_SIGNIN_SUCCESS = "HUAWEI_SIGNIN_SUCCESS";

    /**
     * Context used both to register and to unregister the receiver. destroy does not clear it.
     */
    private static Context sContext;
    private static HuaweiSignInReceiver sReceiver;

    /**
     * Holds the last successful sign-in result. A later success replaces it, and a failure leaves
     * it unchanged.
     */
    private static HuaweiSignInInfo sHuaweiSignInInfo;

    private static PlayersClient sPlayersClient;
    /**
     * Filled from the "transactionId" field of the most recent successful submitPlayerEvent
     * response.
     */
    private static String sTransactionId;

    public static void init(Context context) {
        sContext = context;

        // The null check on sReceiver keeps repeated init calls from registering a second
        // receiver. Later calls only replace sContext.
        if (sContext != null && sReceiver == null) {
            sReceiver = new HuaweiSignInReceiver();

            IntentFilter filter = new IntentFilter();
            filter.addAction(HUAWEI_SIGNIN_ACTION);
            LocalBroadcastManager.getInstance(sContext).registerReceiver(sReceiver, filter);
            LogUtils.d(TAG, "[sign in receiver register] ");
        }
    }

    public static void destroy() {
        if (sContext != null && sReceiver != null) {
            LocalBroadcastManager.getInstance(sContext).unregisterReceiver(sReceiver);
            LogUtils.d(TAG, "[sign in receiver unregister] ");
        }
        // Clearing the receiver lets a later init register a fresh one.
        sReceiver = null;
    }

    public static void login(Activity activity, HuaweiSingInCallback callback) {

        // init must run before this. Without a receiver the sign-in screen still opens, but the
        // caller's callback is never called.
        if (sReceiver != null) {
            sReceiver.setSignInCallback(activity, new HuaweiSingInCallback() {
                @Override
                public void onSignInSuccess(HuaweiSignInInfo signInInfo) {
                    // The wrapper stores the result and forwards it to the caller first. Only then
                    // does it build sPlayersClient, so a submitPlayerEvent called from inside the
                    // caller's onSignInSuccess does nothing on the first login.
                    sHuaweiSignInInfo = signInInfo;
                    if (callback != null) {
                        callback.onSignInSuccess(signInInfo);
                    }

                    // Each success replaces the shared client with one bound to the newly
                    // signed-in account. It then submits a GAMEBEGIN event under a random UUID
                    // event id.
                    sPlayersClient = Games.getPlayersClient(activity, signInInfo.authHuaweiId);
                    submitPlayerEvent(signInInfo.playerId, UUID.randomUUID().toString(), "GAMEBEGIN");
                }

                @Override
                public void onSignInFailed(int code, String msg) {
                    if (callback != null) {
                        callback.onSignInFailed(code, msg);
                    }
                }
            });
        }

        // The activity is started for every login call, whether or not a callback was registered
        // above.
        Intent intent = new Intent(activity, HuaweiSignInActivity.class);
        activity.startActivity(intent);
    }

    public static void signInFailed(Context context, int code, String msg) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(HUAWEI_SIGNIN_ACTION);
            intent.putExtra(HUAWEI_SIGNIN_EVENT, HUAWEI_SIGNIN_FAILED);
            intent.putExtra(HUAWEI_SIGNIN_CODE, code);
            intent.putExtra(HUAWEI_SIGNIN_MSG, msg);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * The AuthHuaweiId travels as a parcelable extra under HUAWEI_SIGNIN_INFO. The receiver reads
     * it back with getParcelableExtra.
     */
    public static void signInSuccess(Context context, AuthHuaweiId authHuaweiId) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction(HUAWEI_SIGNIN_ACTION);
            intent.putExtra(HUAWEI_SIGNIN_EVENT, HUAWEI_SIGNIN_SUCCESS);
            intent.putExtra(HUAWEI_SIGNIN_INFO, authHuaweiId);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void submitPlayerEvent(String playerId, String eventId, String state) {
        // This does nothing until a successful login has set sPlayersClient.
        if (sPlayersClient != null) {
            Task<String> task = sPlayersClient.submitPlayerEvent(playerId, eventId, state);
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String playEvtRst) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(playEvtRst);
                        // A response that is not valid JSON, or has no "transactionId" field, is
                        // printed and leaves the previous transaction id unchanged.
                        sTransactionId = jsonObject.getString("transactionId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        // Failures other than ApiException are not logged.
                        String result = "rtnCode:" + ((ApiException) e).getStatusCode();
                        LogUtils.e(TAG, "[submitPlayerEvent failed] " + result);
                    }
                }
            });
        }
    }

}
