/*
 * Shows one category's game list in a pull-to-refresh RecyclerView. onCreateView inflates the
 * layout, reads the "category" argument and starts the first fetch, and onRefresh repeats the
 * fetch for the same category. requestCategoryData empties the shared mGameDataList, then updateUI
 * fills it from the result. The first non-empty result creates a GameServiceAdapter that wraps
 * that same list, and later results only notify it. Clicking a row logs a click event and an
 * analytics record, then launches the installed app or opens the app store page.
 */
package com.zeus.gamecenter.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.core.ZeusSDK;
import com.zeus.core.utils.LogUtils;
import com.zeus.gamecenter.activity.GameServicePortraitActivity;
import com.zeus.gamecenter.adapter.GameServiceAdapter;
import com.zeus.gamecenter.analytics.AdEventAnalytics;
import com.zeus.gamecenter.analytics.AdEventAnalyticsModel;
import com.zeus.gamecenter.data.constant.Constants;
import com.zeus.gamecenter.data.entity.AppFinalInfo;
import com.zeus.gamecenter.data.request.CategoryRequst;
import com.zeus.gamecenter.data.request.GameServiceRequestCallback;
import com.zeus.gamecenter.event.GameServiceLogEvent;
import com.zeus.gamecenter.utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getName();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private GameServiceAdapter mGameServiceAdapter;
    private List<AppFinalInfo> mGameDataList;
    /**
     * onCreateView replaces this with the "category" argument before the first request is made.
     */
    private String mCurrentCatgory = "PUZ";
    private View mView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view ids are looked up by name at run time through getIdentifier, so
        // resources with these names must exist in the host package. The view is inflated without
        // a parent.
        mView = inflater.inflate(getResources().getIdentifier("gamecenter_fragment_game_list","layout",getActivity().getPackageName()),null);
        mRecyclerView = (RecyclerView) mView.findViewById(getResources().getIdentifier("gamecenter_rv_game_list","id",getActivity().getPackageName()));
        mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(getResources().getIdentifier("gamecenter_srl_refresh","id",getActivity().getPackageName()));
        mRecyclerView = (RecyclerView) mView.findViewById(getResources().getIdentifier("gamecenter_rv_game_list","id",getActivity().getPackageName()));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Created before the first request because requestCategoryData clears it, and the adapter
        // later wraps this same list instance rather than a copy.
        mGameDataList = new ArrayList<>();
        mCurrentCatgory = getArguments().getString("category");
        requestCategoryData(mCurrentCatgory);
        // A pull gesture calls onRefresh, which refetches the current category.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the inflated view from the container it was added to when the fragment's view
        // is torn down.
        if (mView != null){
            ViewGroup parent = (ViewGroup) mView.getParent();
            parent.removeView(mView);
        }
    }

    /**
     * Builds the analytics record for a clicked row: ad type "item", recommend type "gamecenter",
     * install and upload both false, stamped with the current time in milliseconds.
     */
    private AdEventAnalyticsModel createModel(AppFinalInfo appFinalInfo){
        AdEventAnalyticsModel adEventAnalyticsModel = new AdEventAnalyticsModel();
        adEventAnalyticsModel.setPackageName(appFinalInfo.getPackageName());
        adEventAnalyticsModel.setAppKey(appFinalInfo.getAppKey());
        adEventAnalyticsModel.setAdType("item");
        adEventAnalyticsModel.setInstall(false);
        adEventAnalyticsModel.setRecommendType("gamecenter");
        adEventAnalyticsModel.setTimestamp(System.currentTimeMillis());
        adEventAnalyticsModel.setUpload(false);
        return adEventAnalyticsModel;
    }


    /**
     * Clears the list before fetching, so a refresh replaces rather than appends data. The adapter
     * is told at once, so the list never shows rows that are gone.
     */
    private void requestCategoryData(String category) {
        mGameDataList.clear();
        if (mGameServiceAdapter != null) {
            mGameServiceAdapter.notifyDataSetChanged();
        }
        // The request is built with the category URL constant and started at once by doRequest.
        // Both callbacks end with the refresh spinner stopped.
        new CategoryRequst(Constants.GAME_INFO_CATGORY_URL, category, new GameServiceRequestCallback() {
            @Override
            public void onSuccess(List<AppFinalInfo> appFinalInfoList) {
                // An empty or null success result leaves the list cleared and stops the refresh
                // spinner.
                if (appFinalInfoList != null && appFinalInfoList.size() > 0) {
                    updateUI(appFinalInfoList);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                LogUtils.i(TAG,"request data fail error = " + errorMsg);
                // A failure goes through updateUI(null), which stops the spinner and also hides
                // the whole view. An empty success only stops the spinner.
                updateUI(null);
            }
        }).doRequest();
    }

    /**
     * A non-empty result makes the view visible and is appended to mGameDataList, which
     * requestCategoryData has already cleared. The first such result builds the portrait adapter
     * on that list, sets its click handler and attaches it. Later results only notify the adapter.
     * A null or empty result hides the view.
     */
    private void updateUI(List<AppFinalInfo> appFinalInfoList) {
        if (appFinalInfoList != null && appFinalInfoList.size() > 0) {
            mView.setVisibility(View.VISIBLE);
            if (mGameServiceAdapter != null) {
                mGameDataList.addAll(appFinalInfoList);
                mGameServiceAdapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            } else {
                mGameDataList.addAll(appFinalInfoList);
                mGameServiceAdapter = new GameServiceAdapter(mGameDataList, getActivity(), false);
                mGameServiceAdapter.setOnitemClickLintener(new GameServiceAdapter.OnitemClick() {
                    @Override
                    public void onItemClick(AppFinalInfo appFinalInfo) {
                        // A non-empty name here means the app counts as installed. That returned
                        // name, not the row's own package name, is the one launched below.
                        String packageName = AppUtils.getInstalledPackageName(getActivity(),appFinalInfo.getPackageName());
                        boolean isInstalled = !TextUtils.isEmpty(packageName);
                        Map<String, String> events = new HashMap<>();
                        events.put("click_location","item");
                        events.put("appkey",appFinalInfo.getAppKey());
                        events.put("activity",GameServicePortraitActivity.class.getSimpleName());
                        events.put("isInstalled",isInstalled + "");
                        // The same four fields are sent as the gamecenter_click event and then
                        // echoed to the debug log.
                        GameServiceLogEvent.LogEvent("gamecenter_click",events);
                        LogUtils.d(TAG,"event_name = gamecenter_click\n" +
                                "click_location = item\n" +
                                "appkey = " + appFinalInfo.getAppKey() + "\n" +
                                "activity = " + GameServicePortraitActivity.class.getSimpleName() + "\n" +
                                "isInstalled = " + isInstalled);
                        AdEventAnalytics.insertAdEvent(createModel(appFinalInfo));
                        LogUtils.d(TAG,"item click ,app name = " + appFinalInfo.getAppName());
                        // If the app is not installed, the store page is opened by app name and
                        // package. Otherwise the found package is launched.
                        if (TextUtils.isEmpty(packageName)){
                            ZeusSDK.getInstance().launchAppStore(appFinalInfo.getAppName(),appFinalInfo.getPackageName());
                        }else {
                            AppUtils.launchApp(getActivity(),packageName);
                        }
                    }
                });
                mRecyclerView.setAdapter(mGameServiceAdapter);
            }
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        requestCategoryData(mCurrentCatgory);
    }
}
