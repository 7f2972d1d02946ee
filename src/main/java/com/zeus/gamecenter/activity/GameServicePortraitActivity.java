/*
 * Shows the portrait game center screen: a banner carousel sized from the screen width and a tab
 * row over a pager of per-category game list fragments. The request callbacks in
 * MainPageBaseActivity fill mBannerDataList, mBannerUrlList and mAllGameDataList, then call
 * updateBanner and updateGameList here. Those methods show or hide each area and bind its adapter.
 * Banner clicks and tab selections are logged as gamecenter_click events, and a banner click also
 * stores an analytics record and opens the app store for that entry. Views and the layout are
 * looked up by resource name at runtime.
 */
package com.zeus.gamecenter.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.activity.base.MainPageBaseActivity;
import com.zeus.gamecenter.activity.fragment.TabFragment;
import com.zeus.gamecenter.adapter.GameServiceFragmentPagerAdapter;
import com.zeus.gamecenter.adapter.NormalRecyclerAdapter;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.event.GameServiceLogEvent;
import com.zeus.gamecenter.view.ViewUtils;
import com.zeus.gamecenter.view.banner.BannerLayout;
import com.zeus.gamecenter.view.banner.RecyclerViewBannerBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameServicePortraitActivity extends MainPageBaseActivity implements TabLayout.OnTabSelectedListener {
	
	private BannerLayout mLoopViewPager;
	private GameServiceFragmentPagerAdapter mPagerAdapter;

	private TabLayout mTabLayout;
	private ViewPager mTabViewPager;
	private Button mButton_exit;
	private LinearLayout.LayoutParams mLayoutParams;

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void initView() {
		// getIdentifier returns 0 when no resource of that name and type exists, so the layout
		// must contain every id named here.
		mLoopViewPager = (BannerLayout) findViewById(getResources().getIdentifier("gamecenter_vp_banner", "id", getPackageName()));

		int screenWidth = ViewUtils.getRealScreenWidth(this);
		ViewGroup.LayoutParams layoutParams = mLoopViewPager.getLayoutParams();
		// Height is set to 0.6 of the real screen width, rounded, so a 1080 px wide screen gives a
		// 648 px tall banner; the params object is changed in place before layout.
		layoutParams.height = (int)Math.round(screenWidth * 0.6);

		mButton_exit = (Button) findViewById(getResources().getIdentifier("gamecenter_btn_exit_portrait", "id", getPackageName()));
		mButton_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing the activity leads to onDestroy, where the base class logs the
				// gamecenter_exit event with the stay time.
				finish();
			}
		});

		mTabLayout = (TabLayout) findViewById(getResources().getIdentifier("gamecenter_tab_gametype", "id", getPackageName()));
		mTabViewPager = (ViewPager) findViewById(getResources().getIdentifier("gamecenter_vp_gamelist", "id", getPackageName()));
		mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = ViewUtils.dip2px(this, 10);
		mLayoutParams.gravity = Gravity.CENTER;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onTabSelected(final TabLayout.Tab tab) {
		// The check runs after a delay of 2000 and only logs if the tab is still selected then, so
		// quickly flipping through tabs logs only the one the user settles on.
		ZeusSDK.getInstance().post(new Runnable() {
			@Override
			public void run() {
				if(tab.isSelected()) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("click_location", "tab");
					// The cast holds because tab texts come from the category name strings.
					params.put("category", (String) tab.getText());
					params.put("activity", GameServicePortraitActivity.class.getSimpleName());

					GameServiceLogEvent.LogEvent("gamecenter_click", params);
					LogUtils.d(TAG, "event_name = gamecenter_click\n" +
							"click_location = tab\n" +
							"category = " + tab.getText() + "\n" +
							"activity = " + GameServicePortraitActivity.class.getSimpleName());
				}
			}
		}, 2000);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {

	}

	@Override
	public int setLayoutId() {
		super.setLayoutId();
		// super.setLayoutId logs the enter event and records enterTime, and its 0 return is
		// discarded in favour of this layout id.
		return getResources().getIdentifier("gamecenter_activity_portrait", "layout", getPackageName());
	}

	/**
	 * Builds a not-yet-installed, not-yet-uploaded banner record stamped with the click time; the
	 * base class onResume runs AdEventAnalytics.checkInstall while such clicks are pending.
	 */
	private AdEventAnalyticsModel createModel(AppFinalInfo appFinalInfo) {
		AdEventAnalyticsModel model = new AdEventAnalyticsModel();
		model.setPackageName(appFinalInfo.getPackageName());
		model.setAppKey(appFinalInfo.getAppKey());
		model.setAdType("banner");
		model.setInstall(false);
		model.setRecommendType("gamecenter");
		model.setTimestamp(System.currentTimeMillis());
		model.setUpload(false);
		return model;
	}

	@Override
	public void updateBanner(boolean result) {
		if(result) {
			mLoopViewPager.setVisibility(View.VISIBLE);
			// mBannerUrlList is built from mBannerDataList in the same order, so a clicked banner
			// position indexes the matching AppFinalInfo.
			NormalRecyclerAdapter recyclerViewBanner = new NormalRecyclerAdapter(this, mBannerUrlList, new RecyclerViewBannerBase.OnBannerItemClickListener() {
				@Override
				public void onItemClick(int position) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("click_location", "banner");
					params.put("appkey", mBannerDataList.get(position).getAppKey());
					params.put("activity", GameServicePortraitActivity.class.getSimpleName());

					GameServiceLogEvent.LogEvent("gamecenter_click", params);
					LogUtils.d(TAG, "event_name = gamecenter_click\n" +
							"click_location = banner\n" +
							"appkey = " + mBannerDataList.get(position).getAppKey() + "\n" +
							"activity = " + GameServicePortraitActivity.class.getSimpleName());

					//应用安装状态统计
					AdEventAnalyticsModel model = createModel(mBannerDataList.get(position));
					// The record is stored before the store is opened, so it exists when the user
					// returns and onResume checks installs.
					AdEventAnalytics.insertAdEvent(model);

					ZeusSDK.getInstance().launchAppStore(mBannerDataList.get(position).getAppName(), mBannerDataList.get(position).getPackageName());
					LogUtils.d(TAG, "AppName = " + mBannerDataList.get(position).getAppName() +
							"PackageName = " + mBannerDataList.get(position).getPackageName());
				}
			});
			mLoopViewPager.setAdapter(recyclerViewBanner);
		} else {
			// GONE rather than INVISIBLE, so the failed banner takes no space and the tab area
			// moves up.
			mLoopViewPager.setVisibility(View.GONE);
		}
	}

	@Override
	public void updateGameList(boolean result) {
		if(result) {
			mTabViewPager.setVisibility(View.VISIBLE);
			mTabLayout.setVisibility(View.VISIBLE);
			List<Fragment> fragmentList = new ArrayList<Fragment>();
			List<String> titleList = new ArrayList<String>();
			// A tab is added for every category, but a page is built only for categories with
			// items.
			for(int i = 0; i < mAllGameDataList.size(); i++) {
				//添加游戏分类
				mTabLayout.addTab(mTabLayout.newTab().setText(mAllGameDataList.get(i).getName()));

				// titleList and fragmentList stay index-aligned; with categories A (3 items), B
				// (0) and C (5), titles are [A, C] and two fragments are built.
				if(mAllGameDataList.get(i).getItems().size() > 0) {
					titleList.add(mAllGameDataList.get(i).getName());

					TabFragment fragment = new TabFragment();
					Bundle bundle = new Bundle();
					// The fragment receives the category tag, not the display name used for the
					// title.
					bundle.putString("category", mAllGameDataList.get(i).getTag());
					fragment.setArguments(bundle);

					fragmentList.add(fragment);
				}
			}

			// The adapter is created once and reused if this method runs again.
			if(mPagerAdapter == null) {
				mPagerAdapter = new GameServiceFragmentPagerAdapter(getSupportFragmentManager());
			}
			mPagerAdapter.addTitlesAndFragments(titleList, fragmentList);
			mTabViewPager.setAdapter(mPagerAdapter);
			// Linking the tab row to the pager makes tab selection and page swipes follow each
			// other; the listener is added afterwards so selections reach onTabSelected.
			mTabLayout.setupWithViewPager(mTabViewPager);
			mTabLayout.addOnTabSelectedListener(this);
		} else {
			mTabViewPager.setVisibility(View.GONE);
			mTabLayout.setVisibility(View.GONE);
		}
	}
}
