package com.garlavel.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.common.android.engine.EngineCalls;
import com.garlavel.privacy.view.PrivacyDetailDialog;
import com.garlavel.privacy.view.PrivacyDialog;
import com.zeus.core.api.ZeusConfig;
import com.zeus.server.ZeusServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class IFPrivacyManagerTest {

    /**
     * Both managers are static singletons and EngineCalls records across tests, so each test
     * starts before initSdk with no calls recorded.
     */
    @Before
    public void setUp() {
        IFPrivacyManager.instance = null;
        PrivacyURLManager.instance = null;
        EngineCalls.clear();
    }

    private Activity start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IFPrivacyManager.initSdk(activity);
        return activity;
    }

    private static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void getInstanceBeforeInitSdkIsNull() {
        assertNull(IFPrivacyManager.getInstance());
        assertNull(PrivacyURLManager.getInstance());
    }

    @Test
    public void consentIsAskedUntilAcceptedAndKeptAcrossRestart() {
        Activity activity = start();
        // initSdk makes exactly one engine call, and nothing else reaches the engine before
        // consent.
        assertEquals("[IFPrivacyManager.nativeInit()]", EngineCalls.all().toString());
        assertTrue(IFPrivacyManager.getInstance().showLoginPrivacyDialog());
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PrivacyDialog);
        assertTrue(dialog.isShowing());

        // Back is swallowed: consent can only be ended from the dialog's own buttons.
        pressBack(dialog);
        assertTrue(dialog.isShowing());

        // Confirming while the checkbox is clear shows a toast and keeps the dialog open.
        // Acceptance is not reported.
        dialog.findViewById(R.id.garlavel_privacy_policy_confirm).performClick();
        assertEquals("\u9700\u8981\u52fe\u9009\u624d\u80fd\u8fdb\u5165\u6e38\u620f\u54e6!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(EngineCalls.all().contains("IFPrivacyManager.onAcceptPrivacy()"));

        ((CheckBox) dialog.findViewById(R.id.garlavel_privacy_policy_checkbox)).setChecked(true);
        dialog.findViewById(R.id.garlavel_privacy_policy_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(EngineCalls.all().contains("IFPrivacyManager.onAcceptPrivacy()"));
        // Acceptance is stored in shared preferences, which outlive the manager instance. That is
        // what carries it across the restart below.
        assertTrue(activity.getSharedPreferences("PrivacyDialogKey", Context.MODE_PRIVATE)
                .getBoolean("AcceptPrivacyKey", false));
        assertFalse(IFPrivacyManager.getInstance().showLoginPrivacyDialog());

        IFPrivacyManager.instance = null;
        start();
        // Clears the earlier consent dialog, so a null latest dialog proves that no new one was
        // shown.
        ShadowDialog.reset();
        assertFalse(IFPrivacyManager.getInstance().showLoginPrivacyDialog());
        assertNull(latestDialog());
    }

    @Test
    public void dialogsShowOnTheActivityGivenLast() {
        start();
        // A second initSdk replaces the host activity, so dialogs are built on the most recent
        // one.
        Activity recreated = start();
        IFPrivacyManager.getInstance().showPrivacyDetail();
        assertSame(recreated, ((ContextWrapper) latestDialog().getContext()).getBaseContext());
    }

    /**
     * Checks that the detail dialog loads the configured URL, ignores back, and closes only with
     * its close button. Returns the loaded URL.
     */
    private static String assertDetailShows(String urlKey) {
        Dialog detail = latestDialog();
        assertTrue(detail instanceof PrivacyDetailDialog);
        WebView web = (WebView) detail.findViewById(R.id.garlavel_privacy_policy_detail_web);
        assertEquals(ZeusConfig.getInstance().getString(urlKey), shadowOf(web).getLastLoadedUrl());
        pressBack(detail);
        assertTrue(detail.isShowing());
        detail.findViewById(R.id.garlavel_privacy_policy_detail_close).performClick();
        assertFalse(detail.isShowing());
        return shadowOf(web).getLastLoadedUrl();
    }

    /** Loads the page as the WebView would: status 200, and its body. */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        // With "\A" as the delimiter, the whole body comes back as one token. An empty body would
        // throw instead.
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void policyPagesOpenTheirUrls() throws Exception {
        // The local server is started so the policy URLs can be fetched.
        ZeusServer.start();
        start();
        IFPrivacyManager manager = IFPrivacyManager.getInstance();
        manager.showLoginPrivacyDialog();
        Dialog consent = latestDialog();
        int[] links = {R.id.garlavel_privacy_policy, R.id.garlavel_privacy_policy_protocol,
                R.id.garlavel_child_privacy_policy, R.id.garlavel_child_privacy_policy_protocol};
        String[] keys = {"privacy_policy_url", "user_protocol_url",
                "child_privacy_policy_url", "child_user_protocol_url"};
        for (int i = 0; i < links.length; i++) {
            TextView link = (TextView) consent.findViewById(links[i]);
            link.performClick();
            // each page loads, titled as its link reads
            String title = link.getText().toString().replaceAll("[《》]", "");
            assertTrue(fetch(assertDetailShows(keys[i])).contains("<title>" + title + "</title>"));
            // The consent dialog stays open under each detail page.
            assertTrue(consent.isShowing());
        }

        manager.showPrivacyDetail();
        assertDetailShows("privacy_policy_url");
        manager.showUserProtocolDetail();
        assertDetailShows("user_protocol_url");
        manager.showKidsPrivacyDetail();
        assertDetailShows("child_privacy_policy_url");
        manager.showKidsUserProtocolDetail();
        assertDetailShows("child_user_protocol_url");
    }
}
