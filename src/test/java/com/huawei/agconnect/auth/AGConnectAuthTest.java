package com.huawei.agconnect.auth;

import static com.huawei.agconnect.AGConnectTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.agconnect.AGConnectTestSupport;
import com.huawei.agconnect.auth.internal.VerifyCodeUtils;
import com.huawei.agconnect.auth.internal.credential.EmailCredential;
import com.huawei.agconnect.auth.internal.credential.PhoneCredential;
import com.huawei.agconnect.auth.internal.session.UserSession;
import com.huawei.agconnect.auth.internal.user.AGConnectDefaultUser;
import com.huawei.agconnect.core.service.auth.AuthProvider;
import com.huawei.agconnect.core.service.auth.OnTokenListener;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.agconnect.core.service.auth.TokenSnapshot;
import com.huawei.agconnect.function.internal.FunctionCallableImpl;
import com.huawei.agconnect.server.AuthRoute;
import com.huawei.agconnect.server.GatewayServer;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class AGConnectAuthTest {
    /**
     * sendInterval(0) lets the same address request codes back to back. Codes are recorded per
     * address and action, so register and reset codes stay separate.
     */
    private static final VerifyCodeSettings REGISTER = new VerifyCodeSettings.Builder()
            .action(VerifyCodeSettings.ACTION_REGISTER_LOGIN).sendInterval(0).build();
    private static final VerifyCodeSettings RESET = new VerifyCodeSettings.Builder()
            .action(VerifyCodeSettings.ACTION_RESET_PASSWORD).sendInterval(0).build();

    private AGConnectAuth auth;

    @Before
    public void setUp() throws Exception {
        AGConnectTestSupport.restart();
        auth = AGConnectAuth.getInstance();
    }

    /**
     * Eight random characters, so each test uses a new account on the gateway.
     */
    private static String unique() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * Requests a code, then reads it from the test server's record for this address and action.
     */
    private static String emailCode(String email, VerifyCodeSettings settings) throws Exception {
        assertTrue(await(VerifyCodeUtils.requestVerifyCode(email, settings)).isSuccessful());
        return AuthRoute.sentCode(email, settings.getAction());
    }

    private AGConnectUser createEmailUser(String email, String password) throws Exception {
        Task<SignInResult> created = await(auth.createUser(new EmailUser.Builder().setEmail(email)
                .setPassword(password).setVerifyCode(emailCode(email, REGISTER)).build()));
        // Uses the exception as the message so a failed creation shows the server's reason.
        assertTrue(String.valueOf(created.getException()), created.isSuccessful());
        return created.getResult().getUser();
    }

    /**
     * Only for tasks that failed with AGCAuthException. A successful task or another exception
     * type throws here.
     */
    private static int code(Task<?> task) {
        return ((AGCAuthException) task.getException()).getCode();
    }

    @Test
    public void anonymousSignInKeepsOneUserAndBlocksAnotherSignIn() throws Exception {
        Task<SignInResult> first = await(auth.signInAnonymously());
        AGConnectUser user = first.getResult().getUser();
        assertTrue(user.isAnonymous());
        assertEquals(user.getUid(), auth.getCurrentUser().getUid());
        assertEquals(user.getUid(), auth.getUid());

        GatewayServer.Request last = GatewayServer.lastRequest();
        // A second anonymous sign-in returns the same user and sends no request.
        assertEquals(user.getUid(), await(auth.signInAnonymously()).getResult().getUser().getUid());
        assertSame(last, GatewayServer.lastRequest());

        // An account replaces the anonymous user; then any other sign-in fails with 5, unsent.
        String email = unique() + "@example.com";
        createEmailUser(email, "Password1");
        last = GatewayServer.lastRequest();
        assertEquals(5, code(await(auth.signIn(new EmailCredential(email, "Password1", null, false)))));
        assertEquals(5, code(await(auth.signInAnonymously())));
        assertSame(last, GatewayServer.lastRequest());
    }

    @Test
    public void registerAndSignInWithEmailAndPhone() throws Exception {
        String email = unique() + "@example.com";
        AGConnectUser created = createEmailUser(email, "Password1");
        assertEquals(email, created.getEmail());
        auth.signOut();
        Task<SignInResult> wrong = await(auth.signIn(new EmailCredential(email, "Password2", null, false)));
        assertEquals(203818036, code(wrong));
        assertEquals("password error", wrong.getException().getMessage());
        Task<SignInResult> signedIn = await(auth.signIn(new EmailCredential(email, "Password1", null, false)));
        assertEquals(created.getUid(), signedIn.getResult().getUser().getUid());
        auth.signOut();

        // Phone: the code comes through the callback form, on the main thread.
        final String number = String.valueOf(10000000 + Math.abs(UUID.randomUUID().hashCode() % 89999999));
        final TaskCompletionSource<String> sent = new TaskCompletionSource<>();
        VerifyCodeUtils.requestVerifyCodeWithCallback("+86", number, REGISTER, new VerifyCodeSettings.OnVerifyCodeCallBack() {
            @Override
            public void onVerifySuccess(String shortestInterval, String validityPeriod) {
                sent.setResult(validityPeriod);
            }

            @Override
            public void onVerifyFailure(Exception e) {
                sent.setException(e);
            }
        });
        // The callback reports validityPeriod, which the test server sets to "300".
        assertEquals("300", await(sent.getTask()).getResult());
        // The test server records phone addresses as "+86-" followed by the number.
        String phone = "+86-" + number;
        String code = AuthRoute.sentCode(phone, VerifyCodeSettings.ACTION_REGISTER_LOGIN);
        PhoneUser.Builder phoneUser = new PhoneUser.Builder().setCountryCode("86").setPhoneNumber(number);
        // The "x" prefix makes the code wrong while the builder is kept for the valid attempt.
        assertEquals(203817218, code(await(auth.createUser(phoneUser.setVerifyCode("x" + code).build()))));
        Task<SignInResult> phoneCreated = await(auth.createUser(phoneUser.setVerifyCode(code).build()));
        assertEquals(phone, phoneCreated.getResult().getUser().getPhone());
        auth.signOut();

        // Verify-code sign-in creates a missing user only when asked to.
        String other = "139" + number.substring(0, 8);
        VerifyCodeUtils.requestVerifyCode("86", other, REGISTER);
        // With createUser false, sign-in fails instead of creating the account. The same code is
        // expected at 427 after an account is deleted.
        assertEquals(203817984, code(await(auth.signIn(new PhoneCredential("86", other, null, "000000", false)))));
        assertTrue(await(VerifyCodeUtils.requestVerifyCode("86", other, REGISTER)).isSuccessful());
        Task<SignInResult> autoCreated = await(auth.signIn(new PhoneCredential("86", other, null,
                AuthRoute.sentCode("+86-" + other, 1001), true)));
        assertEquals(11, autoCreated.getResult().getUser().getProviderId());
    }

    @Test
    public void localChecksFailBeforeAnyRequest() throws Exception {
        // Every check below must fail on the client. The unchanged last request proves nothing was
        // sent.
        GatewayServer.Request last = GatewayServer.lastRequest();
        assertEquals(AGCAuthException.INVALID_EMAIL, code(await(auth.createUser(new EmailUser.Builder()
                .setEmail("not-an-email").setVerifyCode("123456").build()))));
        assertEquals(AGCAuthException.EMAIL_VERIFY_CODE_EMPTY, code(await(auth.createUser(new EmailUser.Builder()
                .setEmail("a@example.com").build()))));
        // "short" is 5 characters, too few for a password.
        assertEquals(AGCAuthException.PASSWORD_LENGTH, code(await(auth.createUser(new EmailUser.Builder()
                .setEmail("a@example.com").setPassword("short").setVerifyCode("123456").build()))));
        assertEquals(AGCAuthException.INVALID_PHONE, code(await(auth.createUser(new PhoneUser.Builder()
                .setCountryCode("86").setPhoneNumber("12ab").setVerifyCode("123456").build()))));
        assertEquals(AGCAuthException.PHONE_VERIFY_CODE_EMPTY, code(await(auth.createUser(new PhoneUser.Builder()
                .setCountryCode("86").setPhoneNumber("13800000000").build()))));
        assertEquals(AGCAuthException.EMAIL_EMPTY, code(await(auth.resetPassword("", "Password1", "1"))));
        assertEquals(6, code(await(auth.resetPassword("a@example.com", "Password1", ""))));
        // The phone overload takes the country code first, then number, password and code.
        assertEquals(7, code(await(auth.resetPassword("86", "13800000000", "Password1", null))));
        assertSame(last, GatewayServer.lastRequest());
    }

    @Test
    public void resetPasswordWithVerifyCode() throws Exception {
        String email = unique() + "@example.com";
        createEmailUser(email, "Password1");
        auth.signOut();
        // A wrong code is rejected with the same code as the wrong phone code at 322.
        assertEquals(203817218, code(await(auth.resetPassword(email, "Password2", "nope"))));
        assertTrue(await(auth.resetPassword(email, "Password2", emailCode(email, RESET))).isSuccessful());
        assertEquals(203818036, code(await(auth.signIn(new EmailCredential(email, "Password1", null, false)))));
        assertTrue(await(auth.signIn(new EmailCredential(email, "Password2", null, false))).isSuccessful());
        auth.signOut();

        String number = "137" + String.valueOf(10000000 + Math.abs(UUID.randomUUID().hashCode() % 89999999));
        await(VerifyCodeUtils.requestVerifyCode("86", number, REGISTER));
        // Creates the phone account by code sign-in with no password. The reset below sets one,
        // and the password sign-in at 373 checks it.
        await(auth.signIn(new PhoneCredential("86", number, null, AuthRoute.sentCode("+86-" + number, 1001), true)));
        auth.signOut();
        await(VerifyCodeUtils.requestVerifyCode("86", number, RESET));
        // Here the country code is "+86", while sign-in uses "86". Both reach the same account.
        assertTrue(await(auth.resetPassword("+86", number, "Password3", AuthRoute.sentCode("+86-" + number, 1002))).isSuccessful());
        assertTrue(await(auth.signIn(new PhoneCredential("86", number, "Password3", null, false))).isSuccessful());
    }

    @Test
    public void tokensReachFunctionsAndSignOutAndDeleteClearTheSessionAcrossRestarts() throws Exception {
        // Records every token change. The first entry must be the sign-in and the last the
        // sign-out.
        final List<TokenSnapshot> snapshots = new ArrayList<>();
        OnTokenListener listener = new OnTokenListener() {
            @Override
            public void onChanged(TokenSnapshot snapshot) {
                snapshots.add(snapshot);
            }
        };
        ((AuthProvider) auth).addTokenListener(listener);
        // With no user, the token is null instead of an error.
        assertNull(await(auth.getTokens()).getResult());
        String uid = await(auth.signInAnonymously()).getResult().getUser().getUid();
        Token token = await(auth.getTokens()).getResult();
        assertEquals(TokenSnapshot.State.SIGNED_IN, snapshots.get(0).getState());
        assertEquals(token.getTokenString(), snapshots.get(0).getToken().getTokenString());
        assertTrue(await(new FunctionCallableImpl("greet").call()).isSuccessful());
        // The function call carries the access token in the accessToken header.
        assertEquals(token.getTokenString(), GatewayServer.lastRequest().header("accessToken"));

        // A restart rebuilds the client from stored state, so the user and token must survive it.
        AGConnectTestSupport.restart();
        auth = AGConnectAuth.getInstance();
        assertEquals(uid, auth.getUid());
        assertEquals(token.getTokenString(), await(auth.getTokens()).getResult().getTokenString());
        // An access token about to expire is renewed with the refresh token, and the new one is kept.
        Field expiry = AGConnectDefaultUser.class.getDeclaredField("accessTokenExpiry");
        expiry.setAccessible(true);
        // Setting the expiry to now forces the next getTokens to renew the token.
        expiry.setLong(UserSession.getCurrentUser(), System.currentTimeMillis());
        String renewed = await(auth.getTokens()).getResult().getTokenString();
        assertTrue(!renewed.equals(token.getTokenString()) && GatewayServer.lastRequest().path.endsWith("token/refresh"));
        AGConnectTestSupport.restart();
        auth = AGConnectAuth.getInstance();
        assertEquals(renewed, await(auth.getTokens()).getResult().getTokenString());
        auth.signOut();
        assertNull(auth.getCurrentUser());
        assertEquals(TokenSnapshot.State.SIGNED_OUT, snapshots.get(snapshots.size() - 1).getState());
        ((AuthProvider) auth).removeTokenListener(listener);
        AGConnectTestSupport.restart();
        // The sign-out is kept across a restart.
        assertNull(AGConnectAuth.getInstance().getCurrentUser());

        String email = unique() + "@example.com";
        auth = AGConnectAuth.getInstance();
        createEmailUser(email, "Password1");
        // The local session is cleared at once, before the delete request is served.
        auth.deleteUser();
        assertNull(auth.getCurrentUser());
        AGConnectTestSupport.restart();
        auth = AGConnectAuth.getInstance();
        assertNull(auth.getCurrentUser());
        // The delete request runs in the background; once served the account is gone.
        for (int i = 0; i < 100 && !GatewayServer.lastRequest().path.endsWith("user/delete"); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(203817984, code(await(auth.signIn(new EmailCredential(email, "Password1", null, false)))));
    }
}
