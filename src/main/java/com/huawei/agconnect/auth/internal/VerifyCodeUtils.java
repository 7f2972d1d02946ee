/*
 * Requests a verification code for an email address or a phone number, returned either as a Task
 * or delivered through a callback. Each public overload builds a VerifyCodeRequest with
 * buildVerifyCodeRequest and then goes through the private Task-based requestVerifyCode. That
 * method sends the request via BackendClient and maps a successful reply to a VerifyCodeResult.
 * The callback form relays that Task's outcome to the callback on the UI thread.
 */
package com.huawei.agconnect.auth.internal;

import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.agconnect.auth.internal.server.BackendClient;
import com.huawei.agconnect.auth.internal.server.request.VerifyCodeRequest;
import com.huawei.agconnect.auth.internal.server.response.VerifyCodeResponse;
import com.huawei.agconnect.auth.internal.util.PhoneUtil;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

public class VerifyCodeUtils {
    /**
     * request verify code
     *
     * @param req verify code request
     * @return Task<VerifyCodeResult>
     */
    private static Task<VerifyCodeResult> requestVerifyCode(VerifyCodeRequest req) {
        // A successful reply yields the shortest interval and validity period from the response;
        // an unsuccessful one becomes an AGCAuthException, and call failures are forwarded
        // unchanged.
        final TaskCompletionSource<VerifyCodeResult> taskCompletionSource = new TaskCompletionSource<>();
        BackendClient.send(req, VerifyCodeResponse.class)
                .addOnSuccessListener(new OnSuccessListener<VerifyCodeResponse>() {
                    @Override
                    public void onSuccess(VerifyCodeResponse res) {
                        if (res.isSuccess()) {
                            taskCompletionSource.setResult(
                                    new VerifyCodeResult(res.getShortestInterval(),
                                            res.getValidityPeriod()));
                        } else {
                            AGCAuthException exception = new AGCAuthException(res);
                            taskCompletionSource.setException(exception);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        taskCompletionSource.setException(e);
                    }
                });
        return taskCompletionSource.getTask();
    }

    public static Task<VerifyCodeResult> requestVerifyCode(String email, VerifyCodeSettings settings) {
        VerifyCodeRequest req = buildVerifyCodeRequest(email, null, settings);

        return requestVerifyCode(req);
    }

    public static Task<VerifyCodeResult> requestVerifyCode(String countryCode, String phone, VerifyCodeSettings settings) {
        // Country code and phone are merged into a single account string that goes in the phone
        // field, with email left null.
        String userAccount = PhoneUtil.combine(countryCode, phone);
        VerifyCodeRequest req = buildVerifyCodeRequest(null, userAccount, settings);
        return requestVerifyCode(req);
    }

    /**
     * request with callback
     */
    private static void requestVerifyCodeWithCallback(VerifyCodeRequest req, final VerifyCodeSettings.OnVerifyCodeCallBack callBack) {
        // A null callback throws before anything is sent. Because the public overloads build the
        // request first, a null settings object is reported before a null callback.
        if (callBack == null) {
            throw new IllegalArgumentException("callback can not be null.");
        }
        // Both callback methods run on the UI thread, whichever thread completed the backend call.
        requestVerifyCode(req)
                .addOnSuccessListener(
                        TaskExecutors.uiThread(),
                        new OnSuccessListener<VerifyCodeResult>() {
                            @Override
                            public void onSuccess(VerifyCodeResult result) {
                                callBack.onVerifySuccess(
                                        result.getShortestInterval(), result.getValidityPeriod());
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.uiThread(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                callBack.onVerifyFailure(e);
                            }
                        });
    }

    public static void requestVerifyCodeWithCallback(String email, VerifyCodeSettings settings, VerifyCodeSettings.OnVerifyCodeCallBack callBack) {
        VerifyCodeRequest req = buildVerifyCodeRequest(email, null, settings);

        requestVerifyCodeWithCallback(req, callBack);
    }

    public static void requestVerifyCodeWithCallback(String countryCode, String phone, VerifyCodeSettings settings, VerifyCodeSettings.OnVerifyCodeCallBack callBack) {
        String userAccount = PhoneUtil.combine(countryCode, phone);
        VerifyCodeRequest req = buildVerifyCodeRequest(null, userAccount, settings);
        requestVerifyCodeWithCallback(req, callBack);
    }

    private static VerifyCodeRequest
    buildVerifyCodeRequest(String email, String phone,
                               VerifyCodeSettings verifyCodeSettings) {
        VerifyCodeRequest req;
        // Null settings throw IllegalArgumentException synchronously for both the Task and the
        // callback entry points, before any request is sent.
        if (verifyCodeSettings == null) {
            throw new IllegalArgumentException("invalid verifyCodeSettings.");
        } else {
            req = new VerifyCodeRequest();
            // Callers here pass null for one of email and phone; the action, language and send
            // interval are copied from the settings.
            req.setEmail(email);
            req.setPhone(phone);
            req.setAction(verifyCodeSettings.getAction());
            req.setLang(verifyCodeSettings.getLang());
            req.setSendInterval(verifyCodeSettings.getSendInterval());

        }
        return req;
    }


}
