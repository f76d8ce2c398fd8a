/*
 * Pager adapter that serves a fixed list of fragments as tabs, with optional titles for a tab
 * indicator.
 */
package com.aldevik.smartschool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的Fragment适配器；titles可为空
 */
public class TabPagerIndicatorAdapter extends FragmentPagerAdapter {

    private List<? extends Fragment> fragments;
    private List<String> titles;

    public TabPagerIndicatorAdapter(FragmentManager fm, List<? extends Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles may be null or shorter than the fragment list. Pages with no matching title get a
        // null title. For example, with 3 fragments and 2 titles, page 2 has no title.
        return titles == null || position >= titles.size() ? null : titles.get(position);
    }
}
