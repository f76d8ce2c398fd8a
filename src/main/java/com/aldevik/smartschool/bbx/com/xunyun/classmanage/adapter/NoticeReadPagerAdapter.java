/*
 * Holds the read and not-read NoticeReadFragment pages for the adapter's lifetime: restored
 * fragments are reused when their saved tags resolve, missing ones are created, and
 * updateFragmentData splits a NoticeReadDataModel between them.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.NoticeReadFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadDataModel;

/**
 * 通知回执分页：第 0 页已读，第 1 页未读。Restored fragments are found again by the tags the
 * activity saved, as in HomewordPagerAdapter.
 */
public class NoticeReadPagerAdapter extends FragmentPagerAdapter {
	private NoticeReadFragment readFragment;
	private NoticeReadFragment notReadFragment;

	public NoticeReadPagerAdapter(FragmentManager fm, String teamId, Bundle savedInstanceState) {
		super(fm);
		if (savedInstanceState != null) {
			// The read page is looked up under "time_fragment_tag" and the not-read page under
			// "subject_fragment_tag"; these keys must match what the activity saved.
			String readTag = savedInstanceState.getString("time_fragment_tag");
			if (readTag != null) {
				readFragment = (NoticeReadFragment) fm.findFragmentByTag(readTag);
			}
			String notReadTag = savedInstanceState.getString("subject_fragment_tag");
			if (notReadTag != null) {
				notReadFragment = (NoticeReadFragment) fm.findFragmentByTag(notReadTag);
			}
		}
		if (readFragment == null) {
			// Argument 1 builds the read list and 0 the not-read list, matching the page order in
			// getItem.
			readFragment = NoticeReadFragment.newInstance(1);
		}
		if (notReadFragment == null) {
			notReadFragment = NoticeReadFragment.newInstance(0);
		}
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? readFragment : notReadFragment;
	}

	@Override
	public int getCount() {
		return 2;
	}

	/**
	 * @param isAll true fills both pages
	 */
	public void updateFragmentData(NoticeReadDataModel data, boolean isAll) {
		readFragment.setData(data == null ? null : data.getReaded());
		// With isAll false only the read page changes and the not-read page keeps its earlier
		// data; null data passes null to whichever pages are updated.
		if (isAll) {
			notReadFragment.setData(data == null ? null : data.getNotRead());
		}
	}
}
