package com.zeus.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zeus.core.cache.ZeusCache;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.recommend.DownLoadIconTask;
import com.zeus.gamecenter.data.recommend.LoadRecommendDataCallback;
import com.zeus.gamecenter.data.recommend.RecommendGame;
import com.zeus.server.ZeusServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RecommendGamesTest extends GameCenterTestBase {

    /**
     * Holds whichever callback arrives. The waits below end when either field is set, so a test
     * expecting games sees a null list if onFaild came instead.
     */
    static class Result implements LoadRecommendDataCallback {
        List<RecommendGame> games;
        Integer code;

        @Override
        public void onSuccess(List<RecommendGame> recommendGames) {
            games = recommendGames;
        }

        @Override
        public void onFaild(int code, String msg) {
            this.code = code;
        }
    }

    /**
     * A fresh service is built per test (the base class clears it), and the wait allows up to 15 s
     * for either callback.
     */
    static Result load(String type) throws Exception {
        final Result result = new Result();
        ZeusGameService.getInstance(RuntimeEnvironment.getApplication()).loadRecommendGameDatas(type, result);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.games != null || result.code != null;
            }
        });
        return result;
    }

    @Test
    public void mainAndGalleryAnswerGamesWithIconsOnDisk() throws Exception {
        Result main = load("main");
        assertEquals(1, main.games.size());
        assertEquals("jigsawcastle", main.games.get(0).getAppkey());
        assertEquals("main", main.games.get(0).getRecommendTag());
        assertTrue(new File(main.games.get(0).getIconPath()).isFile());

        // the game itself is not recommended to itself
        Result gallery = load("gallery");
        assertEquals(3, gallery.games.size());
        assertEquals("colorblocks", gallery.games.get(1).getAppkey());
        for (RecommendGame game : gallery.games) {
            assertTrue(new File(game.getIconPath()).isFile());
        }
    }

    /**
     * The icon URL points at the local server's /images route on ZeusServer.PORT. A name the
     * server lacks fails that game's download.
     */
    private static AppFinalInfo game(String appKey, String icon) {
        AppFinalInfo game = new AppFinalInfo();
        game.setAppKey(appKey);
        game.setIconPath("http://127.0.0.1:" + ZeusServer.PORT + "/images/" + icon);
        return game;
    }

    /**
     * The task runs directly with tag "gallery". The answered app keys come back in order, each
     * followed by a space, for example "a b c ".
     */
    private static String iconTask(AppFinalInfo... games) throws Exception {
        final Result result = new Result();
        new DownLoadIconTask(RuntimeEnvironment.getApplication(), "gallery", result).execute(Arrays.asList(games));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.games != null || result.code != null;
            }
        });
        StringBuilder keys = new StringBuilder();
        for (RecommendGame game : result.games) {
            keys.append(game.getAppkey()).append(' ');
        }
        return keys.toString();
    }

    @Test
    public void iconTaskAnswersEveryGameWhoseIconLoads() throws Exception {
        // two games sharing an icon, another between them
        assertEquals("a b c ", iconTask(game("a", "icon_mazerun.png"), game("b", "icon_tileswap.png"), game("c", "icon_mazerun.png")));
        // one icon fails to download
        assertEquals("a ", iconTask(game("a", "icon_mazerun.png"), game("d", "missing.png")));
    }

    @Test
    public void cacheAnswersWithinHalfHourThenServerErrorReachesOnFaildAsMinusOne() throws Exception {
        // The first load fills the cache and records the request time. The error set next only
        // shows once a request is actually made.
        assertEquals(3, load("gallery").games.size());
        ZeusServer.setError("/yunsdk/api/v5/direct/appstore/recoentry", 4003, "app offline");
        // within the cache time: no request, so the server error is not seen
        assertEquals(1, load("main").games.size());

        // 1800001 ms is one millisecond past half an hour (30 × 60 × 1000 = 1800000), so the cache
        // is stale and the next load asks the server.
        ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME, System.currentTimeMillis() - 1800001L);
        Result failed = load("main");
        // The server's 4003 is not passed on; onFaild receives -1.
        assertEquals(Integer.valueOf(-1), failed.code);

        // a cached body that is not JSON fails the same way
        ZeusCache.getInstance().saveLong(Constants.REQUEST_TIME_CACHE_RECOMMENDGAME, System.currentTimeMillis());
        ZeusCache.getInstance().saveString(Constants.GAME_INFO_RECOMMEND_CACHE_KEY, "<html>busy</html>");
        assertEquals(Integer.valueOf(-1), load("main").code);
    }
}
