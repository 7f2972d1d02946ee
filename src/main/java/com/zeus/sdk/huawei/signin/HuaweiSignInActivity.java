/*
 * Runs the Huawei ID sign-in screen for a game and reports the outcome back through
 * HuaweiSignInManager's local broadcasts. onCreate starts the sign-in intent. onActivityResult
 * parses the returned intent and reports success or a failure code. The activity finishes itself
 * after each reported outcome. It never talks to the caller's callback directly; the receiver
 * registered by the manager turns each broadcast into a callback.
 */
package com.zeus.sdk.huawei.signin;

import android.content.Intent;
import android.os.Bundle;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.zeus.core.utils.LogUtils;
import com.zeus.sdk.huawei.HuaweiBaseActivity;

public class HuaweiSignInActivity extends HuaweiBaseActivity {
    private static final String TAG = HuaweiSignInActivity.class.getName();

    /**
     * Private request code, used only to match this activity's own sign-in result in
     * onActivityResult.
     */
    private static final int HUAWEI_SIGN_IN_REQUEST_CODE = 101010;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            LogUtils.d(TAG, "[huawei sign in start] ");
            // Any exception while building the auth service or launching its intent is reported as
            // code -1 and closes the activity.
            login();

        } catch (Exception e) {
            LogUtils.e(TAG, "[huawei sign in exception] " + e.getMessage());
            HuaweiSignInManager.signInFailed(this, -1, "[huawei sign in exception] " + e.getMessage());
            finish();
        }
    }

    private void login() {
        // The game default auth parameters are built fresh on each call, so a retry from the
        // failure listener repeats exactly the same request.
        HuaweiIdAuthParams authParams = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
        HuaweiIdAuthService authService = HuaweiIdAuthManager.getService(this, authParams);
        startActivityForResult(authService.getSignInIntent(), HUAWEI_SIGN_IN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for other request codes are passed to super and otherwise ignored.
        if (requestCode == HUAWEI_SIGN_IN_REQUEST_CODE) {
            try {
                LogUtils.d(TAG, "[huawei sign in result] " + data);
                // The result is handled through the returned task's listeners, so the activity
                // stays open until one of them runs and calls finish.
                Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
                authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
                    @Override
                    public void onSuccess(AuthHuaweiId authHuaweiId) {
                        LogUtils.d(TAG, "[huawei sign in success] user info: " + authHuaweiId);
                        HuaweiSignInManager.signInSuccess(HuaweiSignInActivity.this, authHuaweiId);
                        finish();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        LogUtils.e(TAG, "[huawei sign in failed] " + e.getMessage());
                        if (e instanceof ApiException) {
                            ApiException apiException = (ApiException) e;
                            // An ApiException with status code 13 relaunches sign-in inside this
                            // same activity. No failure broadcast is sent and the activity is not
                            // finished.
                            if (apiException.getStatusCode() == 13) {
                                login();
                                return;
                            }
                        }

                        // Every other task failure is code -3. This includes ApiExceptions with
                        // any other status code.
                        HuaweiSignInManager.signInFailed(HuaweiSignInActivity.this, -3, "[huawei sign in failed] " + e.getMessage());
                        finish();
                    }
                });

            } catch (Exception e) {
                LogUtils.e(TAG, "[huawei sign in exception] " + e.getMessage());
                // Code -2 covers exceptions thrown while parsing the intent or attaching
                // listeners, which is separate from the -3 task failure above.
                HuaweiSignInManager.signInFailed(this, -2, "[huawei sign in exception] " + e.getMessage());
                finish();
            }
        }
    }
}
