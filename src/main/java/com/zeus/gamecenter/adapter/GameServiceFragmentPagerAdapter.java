package com.zeus.gamecenter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the portrait game center: one fragment per category tab, titled by the category.
 */
public class GameServiceFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<String> mTitles = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();

    public GameServiceFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to what is already there. Titles and fragments must line up index for index, because
     * getPageTitle uses a fragment's position to index mTitles.
     */
    public void addTitlesAndFragments(List<String> titles, List<Fragment> fragments) {
        mTitles.addAll(titles);
        mFragments.addAll(fragments);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The count follows the fragments, so having fewer titles than fragments makes
        // getPageTitle throw.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
