package com.zeus.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.data.recommend.RecommendGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class RecommendGameClickTest extends GameCenterTestBase {

    /**
     * Only the package and activity class are set, which is enough for the shadow package manager
     * to answer an intent query.
     */
    static ResolveInfo activity(String packageName, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = name;
        return info;
    }

    /**
     * Marks the package installed and registers a launcher activity named "<package>.Main", so a
     * launch intent resolves. For example, com.example.colorblocks resolves to
     * com.example.colorblocks.Main.
     */
    static void install(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launch, activity(packageName, packageName + ".Main"));
    }

    @Test
    public void onGameShowLogsAdsShow() throws Exception {
        RecommendGame game = RecommendGamesTest.load("main").games.get(0);
        game.onGameShow();
        assertTrue(events().contains("event = ads_show"));
    }

    @Test
    public void mainClickNotInstalledRecordsClickAndOpensStoreThenInstallIsFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        RecommendGame game = RecommendGamesTest.load("main").games.get(0);

        // no store app: the click is logged and kept, nothing opens
        game.onGameClick(app);
        assertTrue(events().contains("isInstalled=false"));
        assertTrue(AdEventAnalytics.hasAllAvailableClick());
        assertNull(shadowApp.getNextStartedActivity());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.jigsawcastle"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, activity("com.example.store", "com.example.store.Detail"));
        game.onGameClick(app);
        assertEquals("market://details?id=com.example.jigsawcastle", shadowApp.getNextStartedActivity().getDataString());

        // Installing after the clicks lets the install check match the kept click. That click is
        // then dropped and ads_install is logged.
        install("com.example.jigsawcastle");
        AdEventAnalytics.checkInstall();
        assertFalse(AdEventAnalytics.hasAllAvailableClick());
        assertTrue(events().contains("event = ads_install"));
    }

    @Test
    public void installedGameLaunchesAndGalleryClickOpensGameCenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecommendGamesTest.Result gallery = RecommendGamesTest.load("gallery");

        install("com.example.colorblocks");
        // Index 1 is colorblocks, as RecommendGamesTest asserts. Because it is installed, the
        // click launches it and keeps no click for the install check.
        gallery.games.get(1).onGameClick(app);
        assertEquals("com.example.colorblocks.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AdEventAnalytics.hasAllAvailableClick());

        gallery.games.get(2).onGameClick(app);
        // The game center launch goes through the main looper, so the looper is drained before the
        // started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameServicePortraitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
