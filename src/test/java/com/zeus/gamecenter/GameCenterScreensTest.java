package com.zeus.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordevo.magicprincess.AppActivityTest;
import com.garlavel.library.ares.IFAres;
import com.zeus.core.cache.ZeusCache;
import com.zeus.gamecenter.activity.CategoryMoreGameActivity;
import com.zeus.gamecenter.activity.GameServiceLandscapeActivity;
import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.gamecenter.activity.fragment.TabFragment;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.server.ZeusServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameCenterScreensTest extends GameCenterTestBase {

    /**
     * The cast is unchecked, so a wrong target type fails at the caller. A null parent searches
     * the whole activity.
     */
    static <T extends View> T view(Activity activity, View parent, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return (T) (parent != null ? parent.findViewById(id) : activity.findViewById(id));
    }

    static int count(RecyclerView recyclerView) {
        // -1 means no adapter is set yet.
        return recyclerView.getAdapter() == null ? -1 : recyclerView.getAdapter().getItemCount();
    }

    /** Lets Glide put the images in, then saves the screen under target/. */
    static void savePng(Activity activity, String name) throws Exception {
        // The wait ends only after 1500 ms of real time, whether or not the images have arrived.
        long end = System.currentTimeMillis() + 1500;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
        View decor = activity.getWindow().getDecorView();
        // The decor is laid out at the full display size so the PNG matches the screen.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream(new File("target", name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    @Test
    public void portraitShowsBannerAndOneTabPerCategoryWithGames() throws Exception {
        // One listed game is installed, so its row shows 打开 instead of 安装.
        RecommendGameClickTest.install("com.example.mazerun");
        ActivityController<GameServicePortraitActivity> controller = Robolectric.buildActivity(GameServicePortraitActivity.class).setup();
        final GameServicePortraitActivity activity = controller.get();
        final TabLayout tabs = view(activity, null, "gamecenter_tab_gametype");
        final View banner = view(activity, null, "gamecenter_vp_banner");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = view(activity, null, "gamecenter_rv_game_list");
                // The wait expects two category tabs, five games in the first list and two banner
                // items.
                return tabs.getTabCount() == 2 && list != null && count(list) == 5
                        && count((RecyclerView) ((ViewGroup) banner).getChildAt(0)) == 2;
            }
        });
        assertEquals("装扮", tabs.getTabAt(1).getText());
        savePng(activity, "gamecenter_portrait.png");

        RecyclerView list = view(activity, null, "gamecenter_rv_game_list");
        // an installed game opens and is not waited on as an install
        TextView open = view(activity, list.getChildAt(2), "gamecenter_btn_install");
        assertEquals("打开", open.getText().toString());
        open.performClick();
        assertFalse(AdEventAnalytics.hasAllAvailableClick());
        list.getChildAt(0).performClick();
        // A row click is logged with click_location=item.
        assertTrue(events().contains("click_location=item"));
        // a recycled row follows its new game: the install label, a download count or none
        ((AppFinalInfo) list.getChildAt(0).getTag()).setDownloads(null);
        // Row 2's holder is rebound, and open still points at its button, so the label change
        // shows there.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(2));
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("安装", open.getText().toString());
        // Game 0 now has no downloads, so the count is hidden. Game 1 shows it again.
        assertEquals(View.GONE, view(activity, holder.itemView, "gamecenter_tv_game_download_count").getVisibility());
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, view(activity, holder.itemView, "gamecenter_tv_game_download_count").getVisibility());
        ((ViewGroup) banner).getChildAt(0).measure(0, 0);
        ((RecyclerView) ((ViewGroup) banner).getChildAt(0)).getChildAt(0).performClick();
        // Banner clicks are logged with click_location=banner.
        assertTrue(events().contains("click_location=banner"));

        view(activity, null, "gamecenter_btn_exit_portrait").performClick();
        assertTrue(activity.isFinishing());
        // The exit event, with the time stayed, is checked only after destroy.
        controller.pause().stop().destroy();
        assertTrue(events().contains("event = gamecenter_exit params = {stayed_time="));
    }

    @Test
    public void portraitPullToRefreshWhileScrollingRefillsTheList() throws Exception {
        final GameServicePortraitActivity activity = Robolectric.buildActivity(GameServicePortraitActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = view(activity, null, "gamecenter_rv_game_list");
                return list != null && count(list) == 5;
            }
        });
        final RecyclerView list = view(activity, null, "gamecenter_rv_game_list");
        final SwipeRefreshLayout refresh = view(activity, null, "gamecenter_srl_refresh");
        // past the cache time, so the refresh waits on the server while the player scrolls
        ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_CATEGORY + "PUZ", 0);
        // onRefresh() is called directly rather than by a swipe, so the spinner is turned on by
        // hand for the wait below to see it stop.
        refresh.setRefreshing(true);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TabFragment) {
                ((TabFragment) fragment).onRefresh();
                break;
            }
        }
        // Scrolling while the request is out must not stop the list refilling to five.
        list.scrollBy(0, 200);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count(list) == 5 && !refresh.isRefreshing();
            }
        });
    }

    @Test
    public void portraitHidesBannerAndTabsOnServerErrors() throws Exception {
        // The banner and the category requests both fail, each with its own code and message.
        ZeusServer.setError("/yunsdk/api/v5/direct/appstore/recoheader", 5001, "banner closed");
        ZeusServer.setError("/yunsdk/api/v5/direct/appstore/categorywhithitems", 5002, "store closed");
        final GameServicePortraitActivity activity = Robolectric.buildActivity(GameServicePortraitActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The category error's message is shown as a toast.
                return "store closed".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The banner is checked in its own wait, after the toast has shown.
                return view(activity, null, "gamecenter_vp_banner").getVisibility() == View.GONE;
            }
        });
        assertEquals(View.GONE, view(activity, null, "gamecenter_tab_gametype").getVisibility());
    }

    @Test
    public void portraitOpenedFromTheGameTakesTheAdPluginsPermissionRequest() throws Exception {
        Activity game = AppActivityTest.start(true).get();
        // The game starts the portrait activity. Its intent is taken from the game's application
        // and replayed.
        IFAres.getInstance().showOppoMoreGame();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game.getApplication()).getNextStartedActivity();
        GameServicePortraitActivity activity = Robolectric.buildActivity(GameServicePortraitActivity.class, intent).setup().get();
        // the ad plugin asks for its permission 3 seconds after it started
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The request is recorded on the game center activity.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * This test runs on a 640 by 360 dp landscape screen.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void landscapeShowsFourGamesPerCategoryAndMoreOpensTheGrid() throws Exception {
        final GameServiceLandscapeActivity activity = Robolectric.buildActivity(GameServiceLandscapeActivity.class).setup().get();
        final ViewGroup blocks = view(activity, null, "gamecenter_ll_landscape_gametype");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return blocks.getChildCount() == 2;
            }
        });
        View puzzle = blocks.getChildAt(0);
        assertEquals("益智", ((TextView) view(activity, puzzle, "gamecenter_type_name")).getText().toString());
        // Landscape shows four of the category's games, while the grid opened by more shows five.
        assertEquals(4, count((RecyclerView) view(activity, puzzle, "gamecenter_rv_item_type")));
        // the game itself is not listed
        assertEquals(1, count((RecyclerView) view(activity, blocks.getChildAt(1), "gamecenter_rv_item_type")));
        savePng(activity, "gamecenter_landscape.png");

        view(activity, puzzle, "gamecenter_btn_to_more_game").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The started intent, carrying the category, is used to build the grid activity.
        assertEquals(CategoryMoreGameActivity.class.getName(), intent.getComponent().getClassName());

        final CategoryMoreGameActivity more = Robolectric.buildActivity(CategoryMoreGameActivity.class, intent).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count((RecyclerView) view(more, null, "gamecenter_rv_more_game")) == 5;
            }
        });
        // The grid's title is the category it was opened from.
        assertEquals("益智", ((TextView) view(more, null, "gamecenter_tv_more_game_title")).getText().toString());
        savePng(more, "gamecenter_more_game.png");
        view(more, null, "gamecenter_btn_back").performClick();
        assertTrue(more.isFinishing());
    }
}
