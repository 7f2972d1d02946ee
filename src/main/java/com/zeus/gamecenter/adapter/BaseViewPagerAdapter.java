/*
 * Base PagerAdapter for pages bound to AppFinalInfo items, with an optional endless loop.
 * Subclasses supply the page view and its holder. instantiateItem reuses views that destroyItem
 * parked in a queue, so each view is built once and then rebound by position. In loop mode the
 * count is Integer.MAX_VALUE, and finishUpdate moves the pager away from both ends without
 * animation.
 */
package com.zeus.gamecenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.zeus.gamecenter.data.entity.AppFinalInfo;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseViewPagerAdapter<T extends AppFinalInfo> extends PagerAdapter {

    private static final String TAG = "com.zeus.gamecenter.adapter.BaseViewPagerAdapter";
    private boolean mOpenLoop;
    private ViewPager mViewPager;
    /**
     * Idle page views removed by destroyItem and waiting for reuse. Each one carries its holder as
     * its tag.
     */
    private LinkedBlockingQueue<View> mCacheView = new LinkedBlockingQueue<>();
    private List<? extends AppFinalInfo> mAdDataList;

    public BaseViewPagerAdapter(ViewPager viewPager, List<? extends AppFinalInfo> adDataList, boolean openLoop){
        mViewPager = viewPager;
        mAdDataList = adDataList;
        mOpenLoop = openLoop;
    }

    /**
     * Empties the idle-view queue. Pages currently shown in the pager are left alone.
     */
    public void destroy(){
        if(mCacheView != null){
            mCacheView.clear();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Context context = container.getContext();
        BaseViewHolder<AppFinalInfo> viewHolder;
        // poll returns null when the queue is empty, which means a new view and holder must be
        // built.
        View itemView = mCacheView.poll();
        if(itemView == null){
            itemView = createView(context);
            viewHolder = createViewHolder(context, itemView);
            itemView.setTag(viewHolder);
        }else{
            //noinspection unchecked
            viewHolder = (BaseViewHolder<AppFinalInfo>) itemView.getTag();
        }
        // The position wraps over the data, so with 3 items position 7 binds item 1. This is how
        // loop mode maps huge positions onto the list, and it requires a non-empty list.
        viewHolder.bindData(mAdDataList.get(position % mAdDataList.size()));
        container.addView(itemView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mCacheView.offer(view);
    }

    @Override
    public int getCount() {
        if(mAdDataList == null){
            return 0;
        }
        // With looping on the pager sees Integer.MAX_VALUE pages. A null list always gives zero.
        return mOpenLoop ? Integer.MAX_VALUE : mAdDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // At position 0 the pager jumps to position size, which shows the same item after
        // wrapping. For example, with 4 items it goes from 0 to 4, and both show item 0. At the
        // last position it jumps to that index modulo size. Passing false makes the jump happen
        // without a visible scroll.
        if(mOpenLoop){
            int currentItem = mViewPager.getCurrentItem();
            if(currentItem == 0){
                currentItem = mAdDataList.size();
                mViewPager.setCurrentItem(currentItem, false);
            }else if(currentItem == getCount() - 1){
                currentItem = currentItem % mAdDataList.size();
                mViewPager.setCurrentItem(currentItem, false);
            }
        }
    }
    /**
     * You can create item view by context. This method is called when adapter can`t found idle view.
     * @param context .
     * @return MUST return root view. because then you call method{@link #createViewHolder(Context, View)}
     */
    public abstract View createView(Context context);

    /**
     * You can bindData data to view by context.
     * @param context .
     * @param contentView create by method{@link #createView(Context)}
     * @return .
     */
    public abstract BaseViewHolder<AppFinalInfo> createViewHolder(Context context, View contentView);

    /**
     * The holder is stored as the page view's tag, and bindData runs each time that view is placed
     * at a position.
     */
    public static abstract class BaseViewHolder<T extends AppFinalInfo>{
        /**
         * You can bindData data to view.<br>
         * Notice: you must holder view in constructor.
         */
        public abstract void bindData(T adData);
    }
}
