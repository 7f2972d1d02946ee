package com.huawei.agconnect.applinking;

import static com.huawei.agconnect.AGConnectTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.huawei.agconnect.AGConnectTestSupport;
import com.huawei.agconnect.applinking.request.AppLinkingImpl;
import com.huawei.agconnect.server.GatewayServer;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppLinkingTest {
    private static final String PREFIX = "https://example.drcn.agconnect.link";

    @Before
    public void setUp() throws Exception {
        AGConnectTestSupport.restart();
    }

    /**
     * The prefix must be one the server accepts. The call at 185 shows that any other prefix fails
     * creation.
     */
    private static Task<ShortAppLinking> create(String prefix, String deepLink) throws Exception {
        JSONObject link = new JSONObject().put("appId", "104852511").put("clientId", "355204815838126336")
                .put("productId", "736430079245916253").put("uri_prefix", prefix)
                .put("parameters", new JSONObject().put("deeplink", deepLink)
                        .put("android_package_name", "com.dordevo.magicprincess").put("android_min_version", 3));
        return await(AppLinkingImpl.getDefault().createShortLink(link));
    }

    @Test
    public void shortLinkIsCreatedAndResolvesToItsDeepLink() throws Exception {
        ShortAppLinking created = create(PREFIX, "https://example.com/garden?level=2").getResult();
        assertTrue(created.getShortUrl().toString().startsWith(PREFIX + "/"));

        Task<ResolvedLinkData> resolved = await(AGConnectAppLinking.getInstance()
                .getAppLinking(new Intent(Intent.ACTION_VIEW, created.getShortUrl())));
        assertEquals(Uri.parse("https://example.com/garden?level=2"), resolved.getResult().getDeepLink());
        assertEquals(3, resolved.getResult().getMinimumAppVersion());
        // Resolving a link sends the short URL in the shortOrLongUrl field.
        assertEquals(created.getShortUrl().toString(), GatewayServer.lastRequest().json().getString("shortOrLongUrl"));
        // The test URL resolves to the same deep link as the short URL.
        assertEquals(Uri.parse("https://example.com/garden?level=2"),
                await(AGConnectAppLinking.getInstance().getAppLinking(created.getTestUrl())).getResult().getDeepLink());
    }

    @Test
    public void linkDataExtraResolvesLocallyAndUnknownLinksFailWithTheServersCode() throws Exception {
        // Kept to prove that resolving from the extra sends no request.
        GatewayServer.Request last = GatewayServer.lastRequest();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PREFIX + "/ignored"));
        // When this extra is present, its JSON gives the link data and the intent's own URI
        // ("/ignored") is not looked up.
        intent.putExtra("com.huawei.agc.links.AGC_LINK_DATA",
                "{\"agcLink\":\"" + PREFIX + "/x\",\"deepLink\":\"https://example.com/tower\",\"minVersion\":5,\"clickTimestamp\":42}");
        ResolvedLinkData data = await(AGConnectAppLinking.getInstance().getAppLinking(intent)).getResult();
        assertEquals(Uri.parse("https://example.com/tower"), data.getDeepLink());
        // clickTimestamp comes straight from the extra.
        assertEquals(42, data.getClickTimestamp());
        assertSame(last, GatewayServer.lastRequest());

        AppLinkingException unknown = (AppLinkingException) await(AGConnectAppLinking.getInstance()
                .getAppLinking(Uri.parse(PREFIX + "/noSuchLink"))).getException();
        assertEquals(204865540, unknown.getCode());
        assertEquals(204865537, ((AppLinkingException) create("https://elsewhere.example", "https://example.com/").getException()).getCode());
    }

    @Test
    public void withHmsCoreInstalledTheLinkGoesToHmsCore() throws Exception {
        // Registers a package with this name and version code, so the client sends the link to it
        // instead of the gateway.
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        hms.setLongVersionCode(30000000);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hms);
        Task<ResolvedLinkData> task = await(AGConnectAppLinking.getInstance().getAppLinking(Uri.parse(PREFIX + "/abcd")));
        // HMS Core older than the client's minimum version: the connection fails with its code.
        assertEquals(2, ((ApiException) task.getException()).getStatusCode());
    }
}
