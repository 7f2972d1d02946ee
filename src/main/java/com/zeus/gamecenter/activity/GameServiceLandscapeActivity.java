/*
 * Builds the landscape game-center page from data that its MainPageBaseActivity parent holds in
 * mAllGameDataList, mBannerDataList and mBannerUrlList. When updateGameList gets a true result,
 * each category becomes an inflated row with a title, a more button that opens
 * CategoryMoreGameActivity, and a fixed grid of up to four games. updateBanner either fills the
 * looping banner or hides it. Taps on games and banners log a click event and store an analytics
 * record before opening the game or its store page. initView must run before either update,
 * because both use the container, banner and layout params it sets.
 */
package com.zeus.gamecenter.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.activity.base.MainPageBaseActivity;
import com.zeus.gamecenter.adapter.GameServiceAdapter;
import com.zeus.gamecenter.adapter.WebBannerAdapter;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.event.GameServiceLogEvent;
import com.zeus.gamecenter.utils.AppUtils;
import com.zeus.gamecenter.view.ViewUtils;
import com.zeus.gamecenter.view.banner.BannerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 横屏游戏中心
 */
public class GameServiceLandscapeActivity extends MainPageBaseActivity {

    /**
     * Vertical container that receives one inflated row per category that has games.
     */
    private LinearLayout mLinearLayoutGameType;

    private BannerLayout mLoopViewPager;

    private LinearLayout.LayoutParams mLayoutParams;

    private LinearLayout.LayoutParams mLowSizeLayoutParams;

    private Button mButton_exit;

    @Override
    public int setLayoutId() {
        // The parent's return value is discarded, and only the landscape layout id is used.
        super.setLayoutId();
        return getResources().getIdentifier("gamecenter_activity_landscape_main", "layout", getPackageName());
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void initView() {
        mLoopViewPager = (BannerLayout) findViewById(getResources().getIdentifier("gamecenter_vp_landscape_banner", "id", getPackageName()));
        mButton_exit = (Button) findViewById(getResources().getIdentifier("gamecenter_btn_exit_landscape", "id", getPackageName()));
        mButton_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLinearLayoutGameType = (LinearLayout) findViewById(getResources().getIdentifier("gamecenter_ll_landscape_gametype", "id", getPackageName()));
		// There is one params object per row height, shared by every row of that height. It is
		// 186dp for two lines of games and 114dp for one, and both have a 4dp top margin.
		mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 186));
		mLayoutParams.topMargin = ViewUtils.dip2px(this, 4);

		mLowSizeLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, ViewUtils.dip2px(this, 114));
		mLowSizeLayoutParams.topMargin = ViewUtils.dip2px(this, 4);
    }

    @Override
    public void updateGameList(boolean result) {
        // A false result adds nothing. Rows are only ever appended, in list order.
        if (result) {
            for (int i = 0; i < mAllGameDataList.size(); i++) {
                // The container is passed only so the row gets matching layout params; with
                // attachToRoot false, initGameInfo decides whether the row is added.
                View inflate = LayoutInflater.from(this).inflate(getResources().getIdentifier("gamecenter_item_landscape_gametype", "layout", getPackageName()), mLinearLayoutGameType, false);
                initCategoryTap(inflate, i);
                initGameInfo(inflate, i);
            }
        }
    }

    /**
     * i is final so the click handler can read the category at that index when it is tapped.
     */
    private void initCategoryTap(View inflate, final int i) {
        final String text = mAllGameDataList.get(i).getName();
        TextView textView = (TextView) inflate.findViewById(getResources().getIdentifier("gamecenter_type_name", "id", getPackageName()));
        textView.setText(text);

        Button button = (Button) inflate.findViewById(getResources().getIdentifier("gamecenter_btn_to_more_game", "id", getPackageName()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> loge = new HashMap();
                loge.put("click_location", "moregame");
                // The category name goes with the click event to record which row's more button
                // was used.
                loge.put("category", text);

                GameServiceLogEvent.LogEvent("gamecenter_click", loge);
                LogUtils.d(TAG, "event_name = gamecenter_click"
                        + "\nclick_location = moregame"
                        + "\ncategory = " + text);

                Intent intent = new Intent(GameServiceLandscapeActivity.this, CategoryMoreGameActivity.class);
                // The CategoryItem is sent as the "category" extra, which CategoryMoreGameActivity
                // reads back with getSerializableExtra.
                intent.putExtra("category", mAllGameDataList.get(i));
                startActivity(intent);

            }
        });
    }

    /**
     * A category with no games is never added to the container, although an adapter is still built
     * for its detached row.
     */
    private void initGameInfo(View inflate, final int adaperIndex) {
        final RecyclerView recyclerView = (RecyclerView) inflate.findViewById(getResources().getIdentifier("gamecenter_rv_item_type", "id", getPackageName()));
        recyclerView.setNestedScrollingEnabled(false);
        int lineCount = 2;
        // For a horizontal GridLayoutManager the span count is the number of lines. Fewer than
        // three games get one line and the short params, while three or more get two lines and the
        // tall params. Overriding canScrollHorizontally and turning off nested scrolling keep each
        // row fixed inside the page.
        if (mAllGameDataList.get(adaperIndex).getItems().size() > 0) {
            GridLayoutManager gridLayoutManager;
            if (mAllGameDataList.get(adaperIndex).getItems().size() < 3) {
                gridLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                recyclerView.setLayoutManager(gridLayoutManager);
                mLinearLayoutGameType.addView(inflate, mLowSizeLayoutParams);
            } else {
                gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                recyclerView.setLayoutManager(gridLayoutManager);
                mLinearLayoutGameType.addView(inflate, mLayoutParams);
            }
        }

        List<AppFinalInfo> data = new ArrayList<>();
        for (int i = 0; i < mAllGameDataList.get(adaperIndex).getItems().size(); i++) {
            // lineCount * 2 caps a row at four games. With 7 games, the first four fill two lines
            // of two; with 2 games, both sit on one line.
            if (i < lineCount * 2) {
                data.add(mAllGameDataList.get(adaperIndex).getItems().get(i));
            }
        }
        GameServiceAdapter adapter = new GameServiceAdapter(
                data, this, true);
        adapter.setOnitemClickLintener(new GameServiceAdapter.OnitemClick() {
            @Override
            public void onItemClick(AppFinalInfo info) {
                // An empty installed package name means the game is absent, so the store page is
                // opened; otherwise launchApp starts that package.
                String pkn = AppUtils.getInstalledPackageName(GameServiceLandscapeActivity.this, info.getPackageName());
                // 根据包名判断游戏是否安装
                boolean isInstall = !TextUtils.isEmpty(pkn);
                Map<String, String> loge = new HashMap();
                loge.put("click_location", "item");
                loge.put("appkey", info.getAppKey());
                loge.put("activity", GameServiceLandscapeActivity.class.getSimpleName());
                loge.put("isInstalled", "" + isInstall);

                GameServiceLogEvent.LogEvent("gamecenter_click", loge);
                LogUtils.d(TAG, "event_name = gamecenter_click\nclick_location = item"
                        + "\nappkey = " + info.getAppKey()
                        + "\nactivity = " + GameServiceLandscapeActivity.class.getSimpleName()
                        + "\nisInstalled = " + isInstall);

                // false makes the record's adType "item".
                AdEventAnalyticsModel model = createModel(info, false);
                AdEventAnalytics.insertAdEvent(model);
                if (TextUtils.isEmpty(pkn)) {
                    ZeusSDK.getInstance().launchAppStore(info.getAppName(), info.getPackageName());
                } else {
                    AppUtils.launchApp(GameServiceLandscapeActivity.this, pkn);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void updateBanner(boolean result) {
        if (result) {
            mLoopViewPager.setVisibility(View.VISIBLE);
            WebBannerAdapter adapter = new WebBannerAdapter(this, mBannerUrlList);

            adapter.setOnBannerItemClickListener(new BannerLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Map<String, String> loge = new HashMap();
                    loge.put("click_location", "banner");
                    // position indexes mBannerDataList, while the adapter is built from
                    // mBannerUrlList, so both lists must line up by index.
                    loge.put("appkey", mBannerDataList.get(position).getAppKey());
                    loge.put("activity", GameServiceLandscapeActivity.class.getSimpleName());

                    GameServiceLogEvent.LogEvent("gamecenter_click", loge);
                    LogUtils.d(TAG,
                            "event_name = gamecenter_click\nclick_location = banner\nappkey = " + mBannerDataList.get(position).getAppKey() + "\nactivity = " + GameServiceLandscapeActivity.class.getSimpleName());

                    AdEventAnalytics.insertAdEvent(createModel(mBannerDataList.get(position), true));
                    // Banner taps always open the store page, with no check for whether the game
                    // is installed.
                    ZeusSDK.getInstance().launchAppStore(mBannerDataList.get(position).getAppName(), mBannerDataList.get(position).getPackageName());
                }
            });

            mLoopViewPager.setAdapter(adapter);
        } else {
            // GONE hides the banner and also frees the space it would take.
            mLoopViewPager.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar flags are applied again on every resume, because the system bars may have been
        // shown while the activity was away.
        hideBottomUIMenu();
    }

    /**
     * Nothing changes at API 11 and below. API 12 to 18 hide the bars until the next touch, and
     * from KitKat a swipe shows them only briefly.
     */
    protected void hideBottomUIMenu() {
//隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * adType follows isBanner, install and upload are always false, and the timestamp is the
     * moment of the tap.
     */
    private AdEventAnalyticsModel createModel(AppFinalInfo info, boolean isBanner) {
        AdEventAnalyticsModel model = new AdEventAnalyticsModel();
        model.setPackageName(info.getPackageName());
        model.setAppKey(info.getAppKey());
        model.setAdType(isBanner ? "banner" : "item");
        model.setInstall(false);
        model.setRecommendType("gamecenter");
        model.setTimestamp(System.currentTimeMillis());
        model.setUpload(false);
        return model;
    }
}
