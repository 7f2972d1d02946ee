package com.huawei.agconnect.example;

import android.content.Intent;
import android.os.Looper;

import com.huawei.agconnect.AGConnectInstance;
import com.huawei.agconnect.applinking.AGConnectAppLinking;
import com.huawei.agconnect.applinking.ResolvedLinkData;
import com.huawei.agconnect.applinking.ShortAppLinking;
import com.huawei.agconnect.applinking.request.AppLinkingImpl;
import com.huawei.agconnect.auth.AGConnectAuth;
import com.huawei.agconnect.auth.EmailUser;
import com.huawei.agconnect.auth.SignInResult;
import com.huawei.agconnect.auth.VerifyCodeResult;
import com.huawei.agconnect.auth.VerifyCodeSettings;
import com.huawei.agconnect.auth.internal.VerifyCodeUtils;
import com.huawei.agconnect.auth.internal.credential.EmailCredential;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.core.service.auth.Token;
import com.huawei.agconnect.function.FunctionResult;
import com.huawei.agconnect.function.internal.FunctionCallableImpl;
import com.huawei.agconnect.remoteconfig.internal.ConfigContainer;
import com.huawei.agconnect.remoteconfig.internal.fetch.RemoteConfigFetcher;
import com.huawei.agconnect.server.AuthRoute;
import com.huawei.agconnect.server.GatewayServer;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskExecutors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The AGConnect library example: with the gateway stand-in up, initialise AGConnect, fetch the
 * remote config and call a cloud function, sign in (anonymous, then a new email account) and
 * create and resolve a short link, printing what comes back; then the HTTP instrumentation
 * example (ApmsExample).
 * Run: mvn -B -Pexamples test -Dtest=AGConnectExample
 */
@RunWith(RobolectricTestRunner.class)
public class AGConnectExample {

    @Test
    public void run() throws Exception {
        // The gateway is up before AGConnect is initialised and makes its first request.
        GatewayServer.start();
        // Must come before every service call; getInstance returns null until it has run.
        AGConnectInstance.initialize(RuntimeEnvironment.getApplication());

        Map<String, Object> userProperties = new HashMap<>();
        userProperties.put("level", "vip");
        // The user properties and the "example" tag go with the fetch; a failure is printed, not
        // thrown.
        Task<ConfigContainer> config = await(RemoteConfigFetcher.getConfigFromRemote(userProperties, "example"));
        if (config.isSuccessful()) {
            System.out.println("remote config: " + config.getResult().getValues()
                    + " experiments=" + config.getResult().getExperiments() + " tag=" + config.getResult().getTag());
        } else {
            System.out.println("remote config failed: " + config.getException());
        }

        // Every task is awaited before the next starts, so the output keeps this order.
        Task<FunctionResult> sum = await(new FunctionCallableImpl("sum").call(new JSONObject("{\"numbers\":[3,4,5]}")));
        System.out.println("function sum: " + (sum.isSuccessful() ? sum.getResult().getValue() : sum.getException()));
        Task<FunctionResult> greet = await(new FunctionCallableImpl("greet").call(new JSONObject("{\"name\":\"Aurora\"}")));
        System.out.println("function greet: " + (greet.isSuccessful() ? greet.getResult().getValue() : greet.getException()));

        AGConnectAuth auth = AGConnectAuth.getInstance();
        Task<SignInResult> anonymous = await(auth.signInAnonymously());
        System.out.println("anonymous sign-in: " + (anonymous.isSuccessful()
                ? "uid=" + anonymous.getResult().getUser().getUid() + " anonymous=" + anonymous.getResult().getUser().isAnonymous()
                : anonymous.getException()));
        // The token is fetched after the anonymous sign-in, so it is that user's token.
        Task<Token> token = await(auth.getTokens());
        System.out.println("user token: " + (token.isSuccessful() ? token.getResult().getTokenString() : token.getException()));
        Task<FunctionResult> signedGreet = await(new FunctionCallableImpl("greet").call(new JSONObject("{\"name\":\"Aurora\"}")));
        System.out.println("function greet as the user: " + (signedGreet.isSuccessful() ? signedGreet.getResult().getValue() : signedGreet.getException())
                + " accessToken header sent=" + (token.isSuccessful() && token.getResult().getTokenString().equals(GatewayServer.lastRequest().header("accessToken"))));
        // Signing out leaves no user before the email account is created.
        auth.signOut();

        String email = "aurora@example.com";
        Task<VerifyCodeResult> sent = await(VerifyCodeUtils.requestVerifyCode(email,
                new VerifyCodeSettings.Builder().action(VerifyCodeSettings.ACTION_REGISTER_LOGIN).build()));
        // Reads the code the gateway issued for this email; the action must match the one the
        // request used.
        String code = AuthRoute.sentCode(email, VerifyCodeSettings.ACTION_REGISTER_LOGIN);
        System.out.println("verify code: " + (sent.isSuccessful() ? code + " valid " + sent.getResult().getValidityPeriod()
                + " s, next after " + sent.getResult().getShortestInterval() + " s" : sent.getException()));
        // The result of createUser carries the new user; signing out afterwards makes the
        // credential sign-in below start with no user.
        Task<SignInResult> created = await(auth.createUser(new EmailUser.Builder()
                .setEmail(email).setPassword("Princess#2026").setVerifyCode(code).build()));
        System.out.println("create user: " + (created.isSuccessful()
                ? "uid=" + created.getResult().getUser().getUid() + " email=" + created.getResult().getUser().getEmail()
                : created.getException()));
        auth.signOut();
        Task<SignInResult> signedIn = await(auth.signIn(new EmailCredential(email, "Princess#2026", null, false)));
        System.out.println("sign in: " + (signedIn.isSuccessful() ? "uid=" + signedIn.getResult().getUser().getUid() : signedIn.getException()));
        auth.signOut();

        AGConnectServicesConfig services = AGConnectServicesConfig.fromContext(RuntimeEnvironment.getApplication());
        // The ids come from the app's AGConnect config; the prefix and deeplink are example
        // values.
        JSONObject link = new JSONObject()
                .put("appId", services.getString("/client/app_id"))
                .put("clientId", services.getString("/client/client_id"))
                .put("productId", services.getString("/client/product_id"))
                .put("uri_prefix", "https://example.drcn.agconnect.link")
                .put("parameters", new JSONObject()
                        .put("deeplink", "https://example.com/castle?room=7")
                        .put("android_package_name", RuntimeEnvironment.getApplication().getPackageName()));
        Task<ShortAppLinking> shortLink = await(AppLinkingImpl.getDefault().createShortLink(link));
        System.out.println("short link: " + (shortLink.isSuccessful()
                ? shortLink.getResult().getShortUrl() + " test " + shortLink.getResult().getTestUrl() : shortLink.getException()));
        // Resolving is only tried for a link that was created.
        if (shortLink.isSuccessful()) {
            Task<ResolvedLinkData> resolved = await(AGConnectAppLinking.getInstance()
                    .getAppLinking(new Intent(Intent.ACTION_VIEW, shortLink.getResult().getShortUrl())));
            System.out.println("resolved: " + (resolved.isSuccessful() ? resolved.getResult().getDeepLink() : resolved.getException()));
        }

        // The apms example runs in this same test after the AGConnect calls.
        ApmsExample.run();
    }

    /**
     * Waits for the task to finish, or for about 30 s, and returns it either way.
     */
    private static <T> Task<T> await(Task<T> task) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The immediate executor runs the listener on the completing thread, so the latch needs no
        // main-looper turn.
        task.addOnCompleteListener(TaskExecutors.immediate(), new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> t) {
                done.countDown();
            }
        });
        // Listeners added without an executor run on the main looper, which Robolectric pauses.
        for (int i = 0; i < 3000 && !done.await(10, TimeUnit.MILLISECONDS); i++) {
            // At most 3000 rounds of 10 ms, about 30 s; each round runs main-looper continuations
            // the task may wait on.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // An unfinished task comes back as it is; callers check isSuccessful, which is false until
        // it completes.
        return task;
    }
}
