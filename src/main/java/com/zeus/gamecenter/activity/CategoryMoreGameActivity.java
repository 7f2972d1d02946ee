/*
 * Shows every game of one category in a two-column vertical grid and opens the game that is
 * tapped. initData reads the CategoryItem passed in the "category" intent extra and requests that
 * category's games by its tag. When the result is non-empty, upDateUI sets the title and puts an
 * adapter on the RecyclerView found in initView. A tap logs a click event, stores an analytics
 * record, and then either starts the installed game or opens its app store page.
 */
package com.zeus.gamecenter.activity;

import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.activity.base.BaseActivity;
import com.zeus.gamecenter.adapter.GameServiceAdapter;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.entity.CategoryItem;
import com.zeus.gamecenter.data.request.CategoryRequst;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;
import com.zeus.gamecenter.event.GameServiceLogEvent;
import com.zeus.gamecenter.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryMoreGameActivity extends BaseActivity {
    private Button mBack;

    private TextView mTitle;

    private RecyclerView mRecycleView;


    /**
     * Set from the intent in initData and read again in upDateUI for the title.
     */
    private CategoryItem mCategoryItem;

    @Override
    public int setLayoutId() {
        return getResources().getIdentifier("gamecenter_activity_more_game", "layout", getPackageName());
    }

    @Override
    public void initData() {
        // Expects the extra that the landscape page's more button puts in. If the extra is
        // missing, this is null and the next line throws.
        mCategoryItem = (CategoryItem) getIntent().getSerializableExtra("category");
        requestCategoryData(mCategoryItem.getTag());
    }

    @Override
    public void initView() {
        mBack = (Button) findViewById(getResources().getIdentifier("gamecenter_btn_back", "id", getPackageName()));
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(getResources().getIdentifier("gamecenter_tv_more_game_title", "id", getPackageName()));
        mRecycleView = (RecyclerView) findViewById((getResources().getIdentifier("gamecenter_rv_more_game", "id", getPackageName())));
    }

    /**
     * The request gets the category URL, the tag and a callback. An empty or null list leaves the
     * screen without a grid, and so does a failure, which is only logged.
     */
    private void requestCategoryData(String code) {
        CategoryRequst requst = new CategoryRequst(Constants.GAME_INFO_CATGORY_URL, code, new GameServiceRequestCallback() {
            @Override
            public void onSuccess(List<AppFinalInfo> entities) {
                if (entities != null && entities.size() > 0) {
                    upDateUI(entities);
                }

            }

            @Override
            public void onFailed(int code, String error) {
                LogUtils.e(TAG, "request data fail error = " + error);

            }
        });

        requst.doRequest();
    }

    /**
     * Uses mTitle and mRecycleView, so it must run after initView has found them. Each call builds
     * a new layout manager and adapter.
     */
    private void upDateUI(final List<AppFinalInfo> entities) {
        mTitle.setText(mCategoryItem.getName());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);

        GameServiceAdapter adapter = new GameServiceAdapter(entities, this, true);
        adapter.setOnitemClickLintener(new GameServiceAdapter.OnitemClick() {
            @Override
            public void onItemClick(AppFinalInfo info) {
                // An empty result from getInstalledPackageName means the game is not installed.
                // Otherwise the returned name is what launchApp starts.
                String pkn = AppUtils.getInstalledPackageName(CategoryMoreGameActivity.this, info.getPackageName());
                // 根据包名判断游戏是否安装
                boolean isInstall = !TextUtils.isEmpty(pkn);
                // Event values are strings, so the boolean is appended to an empty string to give
                // "true" or "false".
                Map<String, String> loge = new HashMap();
                loge.put("click_location", "item");
                loge.put("appkey", info.getAppKey());
                loge.put("activity", CategoryMoreGameActivity.class.getSimpleName());
                loge.put("isInstalled", "" + isInstall);

                GameServiceLogEvent.LogEvent("gamecenter_click", loge);
                LogUtils.d(TAG, "event_name = gamecenter_click\nclick_location = item\nappkey = " + info.getAppKey() + "\nactivity = " + CategoryMoreGameActivity.class.getSimpleName()
                        + "\nisInstalled = " + isInstall);

                // The model records install = false; a game already installed is not kept.
                AdEventAnalytics.insertAdEvent(createModel(info));

                // A missing game opens the store page by app name and package, and an installed
                // one is launched by the package name found above.
                if (!isInstall) {
                    ZeusSDK.getInstance().launchAppStore(info.getAppName(), info.getPackageName());
                } else {
                    AppUtils.launchApp(CategoryMoreGameActivity.this, pkn);
                }
            }
        });

        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bar flags are applied again on every resume, because the system bars may have been
        // shown while the activity was away.
        hideBottomUIMenu();
    }

    /**
     * At API 11 and below nothing changes. From API 12 to 18 the navigation and status bars are
     * hidden until the next touch brings them back. From KitKat, IMMERSIVE_STICKY lets a swipe
     * show them briefly before they hide again.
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
     * Builds a record that is not yet uploaded, stamped with the current time. adType is always
     * "item" here, and recommendType marks the record as coming from the game center.
     */
    private AdEventAnalyticsModel createModel(AppFinalInfo info) {
        AdEventAnalyticsModel model = new AdEventAnalyticsModel();
        model.setPackageName(info.getPackageName());
        model.setAppKey(info.getAppKey());
        model.setAdType("item");
        model.setInstall(false);
        model.setRecommendType("gamecenter");
        model.setTimestamp(System.currentTimeMillis());
        model.setUpload(false);
        return model;
    }
}
