/*
 * Implements the auth provider by turning each sign-in, account-creation, password-reset, sign-out
 * and delete call into a request sent through BackendClient, then storing the resulting user in
 * the shared UserSession. Most asynchronous operations create a TaskCompletionSource, resolve it
 * from listeners run on TaskExecutors.immediate(), and return its Task. A backend reply whose
 * isSuccess() is false becomes an AGCAuthException built from that reply. Reads of the current
 * user go through getCurrentUser, which reads UserSession, so signed-in state is shared with
 * anything else using UserSession.
 */
package com.huawei.agconnect.auth.internal;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.annotation.Singleton;
import com.huawei.agconnect.auth.AGCAuthException;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.AGConnectAuthCredential;
import com.huawei.agconnect.auth.AGConnectUser;
import com.huawei.agconnect.auth.EmailUser;
import com.huawei.agconnect.auth.PhoneUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.internal.credential.AutoCreateUserCredential;
import com.huawei.agconnect.auth.internal.credential.EmailCredential;
import com.huawei.agconnect.auth.internal.credential.PhoneCredential;
import com.huawei.agconnect.auth.internal.credential.SignInCredential;
import com.huawei.agconnect.auth.internal.server.BackendClient;
import com.huawei.agconnect.auth.internal.server.request.AnonymousSignInRequest;
import com.huawei.agconnect.auth.internal.server.request.CreateUserRequest;
import com.huawei.agconnect.auth.internal.server.request.DeleteUserRequest;
import com.huawei.agconnect.auth.internal.server.request.ResetPasswordRequest;
import com.huawei.agconnect.auth.internal.server.request.SignInRequest;
import com.huawei.agconnect.auth.internal.server.request.SignOutRequest;
import com.huawei.agconnect.auth.internal.server.response.AnonymousSignInResponse;
import com.huawei.agconnect.auth.internal.server.response.CreateUserResponse;
import com.huawei.agconnect.auth.internal.server.response.DeleteUserResponse;
import com.huawei.agconnect.auth.internal.server.response.ResetPasswordResponse;
import com.huawei.agconnect.auth.internal.server.response.SignInResponse;
import com.huawei.agconnect.auth.internal.server.response.SignOutResponse;
import com.huawei.agconnect.auth.internal.session.TokenListeners;
import com.huawei.agconnect.auth.internal.session.UserSession;
import com.huawei.agconnect.auth.internal.user.AGConnectDefaultUser;
import com.huawei.agconnect.auth.internal.util.PhoneUtil;
import com.huawei.agconnect.common.api.AAID;
import com.huawei.agconnect.core.service.auth.AuthProvider;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;

@Singleton
public class AGConnectAuthImpl extends AGConnectAuth implements AuthProvider {

    /**
     * Context and instance are not stored; construction only initializes the shared UserSession,
     * so the session is ready before any sign-in or token call.
     */
    public AGConnectAuthImpl(Context context, AGConnectInstance instance) {
        UserSession.init();
    }

    @Override
    public String getUid() {
        // Returns null when no user is signed in; getCurrentUser is read twice, so the uid comes
        // from whatever UserSession holds at the second read.
        return getCurrentUser() != null ? getCurrentUser().getUid() : null;
    }

    /**
     * Shared by signIn: fills a SignInRequest from the credential and sends it. On a successful
     * reply it replaces the session user and resolves the given source with a SignInResultImpl
     * wrapping that user. The credential's subtype decides how the request is filled; any other
     * type throws IllegalArgumentException on the caller's thread instead of failing the task.
     */
    private void signInWithCredential(AGConnectAuthCredential credential, final TaskCompletionSource<SignInResult> taskCompletionSource) {
        SignInRequest signInReq = new SignInRequest();
        // AutoCreateUserCredential is tested before SignInCredential so that such credentials also
        // send the auto-create flag, encoded as 1 for true and 0 for false.
        if (credential instanceof AutoCreateUserCredential) {
            ((AutoCreateUserCredential) credential).fillRequest(signInReq);
            signInReq.setAutoCreateUser(((AutoCreateUserCredential) credential).isAutoCreateUser() ? 1 : 0);
        } else if (credential instanceof SignInCredential) {
            ((SignInCredential) credential).fillRequest(signInReq);
        } else {
            throw new IllegalArgumentException("credential type error");
        }

        BackendClient.send(signInReq, SignInResponse.class)
                .addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<SignInResponse>() {
                    @Override
                    public void onSuccess(SignInResponse res) {
                        // A reply can arrive without a transport error yet still report failure;
                        // that case becomes an AGCAuthException built from the reply rather than a
                        // result.
                        if (res.isSuccess()) {
                            AGConnectDefaultUser.Builder builder = new AGConnectDefaultUser.Builder()
                                    .setUserInfo(res.getUserInfo())
                                    .setAccessToken(res.getAccessToken())
                                    .setRefreshToken(res.getRefreshToken())
                                    .setProvider(credential.getProvider()).setProviders(res.getProviders());
                            // provider 12 is email, provider 11 is phone
                            if (credential.getProvider() == 12 && credential instanceof EmailCredential) {
                                builder.setEmail(((EmailCredential) credential).getEmail());
                            } else if (credential.getProvider() == 11
                                    && credential instanceof PhoneCredential) {
                                builder.setPhone(((PhoneCredential) credential).getPhone());
                            }
                            // The session user is replaced before the task is resolved, so
                            // listeners of the returned task already see the new user through
                            // getCurrentUser.
                            UserSession.setCurrentUser(builder.build(), TokenSnapshot.State.SIGNED_IN);
                            taskCompletionSource.setResult(new SignInResultImpl(getCurrentUser()));
                        }
                        else {
                            AGCAuthException exception = new AGCAuthException(res);
                            taskCompletionSource.setException(exception);
                        }
                    }
                })
                .addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failures of the backend call itself are forwarded unchanged, so callers
                        // may receive exceptions that are not AGCAuthException.
                        taskCompletionSource.setException(e);
                    }
                });
    }

    @Override
    public Task<SignInResult> signIn(AGConnectAuthCredential credential) {
        // A null credential throws immediately rather than returning a failed task.
        if (credential == null) {
            throw new IllegalArgumentException("credential null");
        }
        TaskCompletionSource<SignInResult> taskCompletionSource = new TaskCompletionSource<>();
        // A signed-in anonymous user does not block the call: the credential sign-in proceeds and,
        // on success, replaces the anonymous user in the session. Only a non-anonymous current
        // user yields the failed task with code 5.
        if (getCurrentUser() != null && !getCurrentUser().isAnonymous()) {
            taskCompletionSource.setException(
                    new AGCAuthException("already sign in a user", 5));
        }
        else {
            signInWithCredential(credential,  taskCompletionSource);
        }
        return taskCompletionSource.getTask();
    }

    @Override
    public Task<SignInResult> signInAnonymously() {
        TaskCompletionSource<SignInResult> taskCompletionSource = new TaskCompletionSource<>();
        // An existing anonymous user is returned as-is without contacting the backend, and any
        // other signed-in user fails with code 5; only when no user is present is a remote
        // anonymous sign-in sent.
        if (getCurrentUser() != null) {
            if (getCurrentUser().isAnonymous()) {
                taskCompletionSource.setResult(new SignInResultImpl(getCurrentUser()));
            }
            else {
                taskCompletionSource.setException(
                        new AGCAuthException("already sign in a user", 5));
            }
            return taskCompletionSource.getTask();
        } else {
            signInAnonymouslyRemote(taskCompletionSource);
            return taskCompletionSource.getTask();
        }
    }

    private void signInAnonymouslyRemote(
            final TaskCompletionSource<SignInResult> taskCompletionSource) {
        // The request carries provider 0 and the AAID identifier as its token; the same provider 0
        // is recorded on the resulting user.
        AnonymousSignInRequest req = new AnonymousSignInRequest();
        req.setProvider(0);
        req.setToken(AAID.INSTANCE.getId());
        BackendClient.send(req, AnonymousSignInResponse.class)
                .addOnSuccessListener(
                        TaskExecutors.immediate(),
                        new OnSuccessListener<AnonymousSignInResponse>() {
                            @Override
                            public void onSuccess(AnonymousSignInResponse signRsp) {
                                if (signRsp.isSuccess()) {
                                    // Unlike credential sign-in, the user is built from the uid in
                                    // the reply and marked anonymous, with no user info or
                                    // provider list set.
                                    UserSession.setCurrentUser(
                                            new AGConnectDefaultUser.Builder()
                                                    .setAnonymous(true)
                                                    .setUid(signRsp.getUid())
                                                    .setAccessToken(signRsp.getAccessToken())
                                                    .setRefreshToken(signRsp.getRefreshToken())
                                                    .setProvider(0)
                                                    .build(),
                                            TokenSnapshot.State.SIGNED_IN);
                                    taskCompletionSource.setResult(new SignInResultImpl(getCurrentUser()));
                                }
                                else {
                                    AGCAuthException exception = new AGCAuthException(signRsp);
                                    taskCompletionSource.setException(exception);
                                }
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.immediate(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                taskCompletionSource.setException(e);
                            }
                        });
    }

    @Override
    public Task<SignInResult> createUser(final EmailUser emailUser) {
        // The source is created before the null check, but a null emailUser still throws
        // synchronously instead of failing the task.
        final TaskCompletionSource<SignInResult> taskCompletionSource = new TaskCompletionSource<>();
        if (emailUser == null) {
            throw new IllegalArgumentException("emailUser null");
        }
        // verifyEmailUser(false) returns 0 when its checks pass; any other value is used both as
        // the exception code and to look up the message, and no request is sent.
        int code = emailUser.verifyEmailUser(false);
        if (0 != code) {
            taskCompletionSource.setException(
                    new AGCAuthException(AGCAuthException.getMsgByCode(code), code));
            return taskCompletionSource.getTask();
        }
        // The email account is sent with a null phone; the phone overload below sends the reverse.
        CreateUserRequest req =
                new CreateUserRequest(
                        emailUser.getEmail(),
                        null,
                        emailUser.getPassword(),
                        emailUser.getVerifyCode());
        BackendClient.send(req, CreateUserResponse.class)
                .addOnSuccessListener(
                        TaskExecutors.immediate(),
                        new OnSuccessListener<CreateUserResponse>() {
                            @Override
                            public void onSuccess(CreateUserResponse createEmailUserResp) {
                                if (createEmailUserResp.isSuccess()) {
                                    // On success the new account becomes the signed-in session
                                    // user with provider 12; the email is taken from the input
                                    // object, while user info, tokens and providers come from the
                                    // reply.
                                    UserSession.setCurrentUser(
                                            new AGConnectDefaultUser.Builder()
                                                    .setUserInfo(createEmailUserResp.getUserInfo())
                                                    .setEmail(emailUser.getEmail())
                                                    .setAccessToken(createEmailUserResp.getAccessToken())
                                                    .setRefreshToken(createEmailUserResp.getRefreshToken())
                                                    .setProvider(12)
                                                    .setProviders(createEmailUserResp.getProviders())
                                                    .build(),
                                            TokenSnapshot.State.SIGNED_IN);
                                    taskCompletionSource.setResult(new SignInResultImpl(getCurrentUser()));
                                } else {
                                    AGCAuthException exception =
                                            new AGCAuthException(createEmailUserResp);
                                    taskCompletionSource.setException(exception);
                                }
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.immediate(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                taskCompletionSource.setException(e);
                            }
                        });

        return taskCompletionSource.getTask();
    }

    @Override
    public Task<SignInResult> createUser(final PhoneUser phoneUser) {
        final TaskCompletionSource<SignInResult> taskCompletionSource = new TaskCompletionSource<>();

        if (phoneUser == null) {
            throw new IllegalArgumentException("phoneUser null");
        }

        int code = phoneUser.verifyPhoneUser(false);
        if (0 != code) {
            taskCompletionSource.setException(
                    new AGCAuthException(AGCAuthException.getMsgByCode(code), code));
            return taskCompletionSource.getTask();
        }
        // The phone is read once so the value recorded on the user is the same one sent in the
        // request.
        final String phone = phoneUser.getPhone();
        CreateUserRequest req =
                new CreateUserRequest(
                        null,
                        phone,
                        phoneUser.getPassword(),
                        phoneUser.getVerifyCode());
        BackendClient.send(req, CreateUserResponse.class)
                .addOnSuccessListener(
                        TaskExecutors.immediate(),
                        new OnSuccessListener<CreateUserResponse>() {
                            @Override
                            public void onSuccess(CreateUserResponse createPhoneUserResp) {
                                if (createPhoneUserResp.isSuccess()) {
                                    // Mirrors the email branch: the created account becomes the
                                    // session user with provider 11 and the phone from the input.
                                    UserSession.setCurrentUser(
                                            new AGConnectDefaultUser.Builder()
                                                    .setUserInfo(createPhoneUserResp.getUserInfo())
                                                    .setPhone(phone)
                                                    .setAccessToken(createPhoneUserResp.getAccessToken())
                                                    .setRefreshToken(createPhoneUserResp.getRefreshToken())
                                                    .setProvider(11)
                                                    .setProviders(createPhoneUserResp.getProviders())
                                                    .build(),
                                            TokenSnapshot.State.SIGNED_IN);
                                    taskCompletionSource.setResult(new SignInResultImpl(getCurrentUser()));
                                } else {
                                    AGCAuthException exception =
                                            new AGCAuthException(createPhoneUserResp);
                                    taskCompletionSource.setException(exception);
                                }
                            }
                        })
                .addOnFailureListener(
                        TaskExecutors.immediate(),
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                taskCompletionSource.setException(e);
                            }
                        });

        return taskCompletionSource.getTask();
    }

    @Override
    public void signOut() {
        // With no current user, signOut does nothing.
        if (getCurrentUser() != null) {
            // Tokens are revoked before the session is cleared because revokeTokens reads them
            // from the current user; in the other order it would find no user and send nothing.
            // The revoke request is not awaited, so the local sign-out happens whatever the
            // backend replies.
            revokeTokens();

            UserSession.setCurrentUser(null, TokenSnapshot.State.SIGNED_OUT);
        }
    }

    @Override
    public void deleteUser() {
        if (getCurrentUser() != null) {
            // deleteRemoteUser reads the access token from the current user, so it must run before
            // the session is cleared; its result is not awaited, so the local user is removed
            // whether or not the server deletion succeeds.
            deleteRemoteUser();

            UserSession.setCurrentUser(null, TokenSnapshot.State.SIGNED_OUT);
        }
    }

    @Override
    public AGConnectUser getCurrentUser() {
        return UserSession.getCurrentUser();
    }

    @Override
    public Task<Token> getTokens() {
        TaskCompletionSource<Token> taskCompletionSource =
                new TaskCompletionSource<>();
        // With no signed-in user the task succeeds with a null token instead of failing, so
        // callers must check the result for null.
        if (getCurrentUser() == null) {
            taskCompletionSource.setResult(null);
        } else {
            // Token retrieval is delegated to the current user object, which completes the source
            // passed to it.
            UserSession.getCurrentUser().fetchToken(false, taskCompletionSource);
        }

        return taskCompletionSource.getTask();
    }

    @Override
    public void addTokenListener(OnTokenListener onTokenListener) {
        // Listeners are kept in the shared TokenListeners registry rather than in this instance.
        TokenListeners.add(onTokenListener);
    }

    @Override
    public void removeTokenListener(OnTokenListener onTokenListener) {
        TokenListeners.remove(onTokenListener);
    }

    // revoke tokens
    private void revokeTokens() {
        // Sends both the access and refresh tokens to the sign-out endpoint; the returned task is
        // discarded, so no result or error reaches the caller.
        if (UserSession.getCurrentUser() != null) {
            SignOutRequest req =
                    new SignOutRequest();
            req.setAccessToken(UserSession.getCurrentUser().getAccessTokenString());
            req.setRefreshToken(UserSession.getCurrentUser().getRefreshTokenString());
            BackendClient.send(req, SignOutResponse.class);
        }
    }

    // delete the user on the server
    private void deleteRemoteUser() {
        // Only the access token is sent, and as with sign-out the response task is dropped.
        if (UserSession.getCurrentUser() != null) {
            DeleteUserRequest req =
                    new DeleteUserRequest();
            req.setAccessToken(UserSession.getCurrentUser().getAccessTokenString());
            BackendClient.send(req, DeleteUserResponse.class);
        }
    }

    @Override
    public Task<Void> resetPassword(String email, String newPassword, String verifyCode) {
        TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();

        // Checks run in the order email, new password, verify code, and the first empty value
        // decides the error; TextUtils.isEmpty treats null and "" alike. For example, an empty
        // email together with an empty code reports only the email error.
        if (TextUtils.isEmpty(email)) {
            taskCompletionSource.setException(
                    new AGCAuthException("email can not be null or empty", AGCAuthException.EMAIL_EMPTY));
            return taskCompletionSource.getTask();
        }
        if (TextUtils.isEmpty(newPassword)) {
            taskCompletionSource.setException(
                    new AGCAuthException("newPassword can not be null or empty", 203818068));
            return taskCompletionSource.getTask();
        }
        if (TextUtils.isEmpty(verifyCode)) {
            taskCompletionSource.setException(
                    new AGCAuthException("verify code can not be null or empty", AGCAuthException.EMAIL_VERIFY_CODE_EMPTY));
            return taskCompletionSource.getTask();
        }

        // Provider 12 marks the account as an email address for the reset request.
        return resetPasswordRequest(email, newPassword, verifyCode, 12);
    }

    @Override
    public Task<Void> resetPassword(String countryCode, String phone, String newPassword, String verifyCode) {
        TaskCompletionSource<Void> taskCompletionSource =
                new TaskCompletionSource<>();
        // Country code and phone are combined into one account string before the checks; this
        // variant validates only the new password and verify code, and its verify-code error uses
        // the phone-specific code.
        String userAccount = PhoneUtil.combine(countryCode, phone);
        if (TextUtils.isEmpty(newPassword)) {
            taskCompletionSource.setException(
                    new AGCAuthException("newPassword can not be null or empty", 203818068));
            return taskCompletionSource.getTask();
        }

        if (TextUtils.isEmpty(verifyCode)) {
            taskCompletionSource.setException(
                    new AGCAuthException("verify code can not be null or empty", AGCAuthException.PHONE_VERIFY_CODE_EMPTY));
            return taskCompletionSource.getTask();
        }

        // Provider 11 marks the combined string as a phone account.
        return resetPasswordRequest(userAccount, newPassword, verifyCode, 11);
    }

    /**
     * reset password request
     */
    private Task<Void> resetPasswordRequest(String userAccount, String newPassword, String verifyCode, int provider) {
        // A successful reply resolves the task with null because there is no payload; an
        // unsuccessful reply becomes an AGCAuthException and call failures pass through unchanged.
        final TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
        ResetPasswordRequest req =
                new ResetPasswordRequest( userAccount, verifyCode, newPassword,provider);
        BackendClient.send(req, ResetPasswordResponse.class)
                .addOnSuccessListener(TaskExecutors.immediate(), new OnSuccessListener<ResetPasswordResponse>() {
                    @Override
                    public void onSuccess(ResetPasswordResponse resetPasswordResp) {
                        if (resetPasswordResp.isSuccess()) {
                            taskCompletionSource.setResult(null);
                        } else {
                            AGCAuthException exception =
                                    new AGCAuthException(resetPasswordResp);
                            taskCompletionSource.setException(exception);
                        }
                    }
                })
                .addOnFailureListener(TaskExecutors.immediate(), new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        taskCompletionSource.setException(e);
                    }
                });

        return taskCompletionSource.getTask();
    }
}
