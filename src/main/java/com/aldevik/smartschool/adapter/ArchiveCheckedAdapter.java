/*
 * Pager adapter that serves a fixed list of fragments in the given order; the page count is the
 * list size, or zero for a null list.
 */
package com.aldevik.smartschool.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的分页适配器：每页一个 Fragment
 */
public class ArchiveCheckedAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ArchiveCheckedAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
