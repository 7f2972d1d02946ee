/*
 * Turns HuaweiSignInActivity's local broadcasts into one HuaweiSingInCallback result.
 * setSignInCallback stores the caller's activity and callback. On a success broadcast the receiver
 * loads the current player and the player extra info, then builds a HuaweiSignInInfo. Failure
 * broadcasts and errors found along the way become negative codes. Every path that reports a
 * result clears mCallback afterwards, so each setSignInCallback delivers at most one result.
 */
package com.zeus.sdk.huawei.signin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.zeus.core.utils.LogUtils;

import java.lang.ref.WeakReference;

public class HuaweiSignInReceiver extends BroadcastReceiver {
    private static final String TAG = HuaweiSignInReceiver.class.getName();

    /**
     * Held weakly so the receiver does not keep the caller's activity alive. If that activity has
     * been collected, the player lookup cannot run.
     */
    private WeakReference<Activity> mWeakReference;
    /**
     * Replaced on each login and set to null after its first result. Any later broadcast or task
     * result then goes nowhere.
     */
    private HuaweiSingInCallback mCallback;

    public void setSignInCallback(Activity activity, HuaweiSingInCallback callback) {
        mWeakReference = new WeakReference<>(activity);
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String event = intent.getStringExtra(HuaweiSignInManager.HUAWEI_SIGNIN_EVENT);

        LogUtils.d(TAG, "[sign in callback receiver] " + action);
        LogUtils.d(TAG, "[sign in callback receiver] " + event);

        if (HuaweiSignInManager.HUAWEI_SIGNIN_ACTION.equals(action)) {
            if (HuaweiSignInManager.HUAWEI_SIGNIN_SUCCESS.equals(event)) {
                AuthHuaweiId authHuaweiId = intent.getParcelableExtra(HuaweiSignInManager.HUAWEI_SIGNIN_INFO);

                // The PlayersClient is built from the caller's activity, not from the sign-in
                // activity that sent the broadcast. If the caller's activity is gone, the result
                // is failure code -7.
                if (mWeakReference != null && mWeakReference.get() != null) {
                    Activity activity = mWeakReference.get();
                    getPlayerInfo(activity, authHuaweiId);

                } else {
                    if (mCallback != null) {
                        mCallback.onSignInFailed(-7, "activity is null");
                        mCallback = null;
                    }
                }

            } else if (HuaweiSignInManager.HUAWEI_SIGNIN_FAILED.equals(event)) {
                // A failure broadcast without a code extra falls back to -1, which is the same
                // value the activity uses for exceptions in onCreate.
                int code = intent.getIntExtra(HuaweiSignInManager.HUAWEI_SIGNIN_CODE, -1);
                String msg = intent.getStringExtra(HuaweiSignInManager.HUAWEI_SIGNIN_MSG);

                // Clearing the callback here also means a success broadcast that arrives later for
                // this login is reported to no one.
                if (mCallback != null) {
                    mCallback.onSignInFailed(code, msg);
                    mCallback = null;
                }
            }
        }
    }

    private void getPlayerInfo(Activity activity, final AuthHuaweiId authHuaweiId) {
        // A null account, for example a broadcast without the info extra, gives code -4.
        if (authHuaweiId != null) {
            PlayersClient client = Games.getPlayersClient(activity, authHuaweiId);
            Task<Player> task = client.getCurrentPlayer();

            // The extra-info request starts right away, alongside the current-player request. Its
            // listeners are attached only after a non-null player comes back, so a player failure
            // means the extra-info result is never read.
            final Task<PlayerExtraInfo> extraInfoTask = client.getPlayerExtraInfo(null);
            task.addOnSuccessListener(new OnSuccessListener<Player>() {
                @Override
                public void onSuccess(Player player) {
                    if (player != null) {
                        final String displayName = player.getDisplayName(); // 获取玩家昵称
                        final String playerId = player.getPlayerId(); // 获取玩家ID
                        final int levelNumber = player.getLevel(); // 获取玩家段位
                        final String playerSign = player.getPlayerSign();          // 获取玩家签名信息
                        final String signTs = player.getSignTs();                  // 获取玩家签名时间戳

                        LogUtils.d(TAG, "[get player info Success] player info: " + player.toString());

                        final HuaweiSignInInfo info = new HuaweiSignInInfo();
                        info.displayName = displayName;
                        info.playerId = playerId;
                        // The numeric level is stored as text. For example, a level of 5 becomes
                        // "5".
                        info.playerLevel = String.valueOf(levelNumber);
                        info.sign = playerSign;
                        info.signTs = signTs;
                        info.authHuaweiId = authHuaweiId;

                        LogUtils.d(TAG, "[sign in success] " + info);

                        // Both extra-info listeners finish the sign-in as a success, so whether
                        // this request succeeds only affects the two flags.
                        extraInfoTask.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
                            @Override
                            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                                LogUtils.d(TAG, "[get player extra info Success] player extra info: " + playerExtraInfo.toString());

                                // 获取是否通过实名认证
                                boolean isRealName = playerExtraInfo.getIsRealName();

                                // 是否成年
                                boolean isAdult = playerExtraInfo.getIsAdult();

                                int playerDuration = playerExtraInfo.getPlayerDuration();
                                LogUtils.d(TAG, "[get player duration] " + playerDuration);

                                info.isRealNameCertification = isRealName;
                                info.isAdult = isAdult;

                                if (mCallback != null) {
                                    mCallback.onSignInSuccess(info);
                                    mCallback = null;
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // If extra info fails, the player data is still reported as a
                                // success, with isRealNameCertification and isAdult left false.
                                if (mCallback != null) {
                                    mCallback.onSignInSuccess(info);
                                    mCallback = null;
                                }
                            }
                        });

                    } else {
                        LogUtils.e(TAG, "[get player info failed] player is null.");
                        if (mCallback != null) {
                            mCallback.onSignInFailed(-6, "[get player info failed] player is null.");
                            mCallback = null;
                        }
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                    // A failure that is not an ApiException is reported with statusCode 0. Every
                    // player lookup failure is code -5, and the status code appears only in the
                    // message.
                    int statusCode = 0;
                    if (e instanceof ApiException) {
                        //获取返回码
                        statusCode = ((ApiException) e).getStatusCode();
                    }
                    LogUtils.e(TAG, "[get player info failed] statusCode=" + statusCode);

                    if (mCallback != null) {
                        mCallback.onSignInFailed(-5, "[get player info failed] statusCode=" + statusCode);
                        mCallback = null;
                    }
                }
            });

        } else {
            LogUtils.e(TAG, "[get player info failed] SignInHuaweiId is null.");

            if (mCallback != null) {
                mCallback.onSignInFailed(-4, "[get player info failed] SignInHuaweiId is null.");
                mCallback = null;
            }
        }
    }
}
