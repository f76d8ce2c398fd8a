/*
 * Reuses the parent's request flow but lists homework through HomeWordTimeAdapter.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.widget.BaseAdapter;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordTimeAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;

import java.util.List;

/**
 * 按时间显示的作业列表页：loads the team's homework and shows it under date headers.
 */
public class HomeWordTimeFragment extends HomeWordSubjectFragment {
	/**
	 * Separate from the parent's private adapter field; newAdapter fills this one, and the parent
	 * stores the same object as its own.
	 */
	private HomeWordTimeAdapter adapter;

	@Override
	BaseAdapter newAdapter() {
		return adapter = new HomeWordTimeAdapter(getActivity());
	}

	@Override
	void show(List<HomeWordBean> datas) {
		adapter.clearData();
		if (datas != null) {
			for (HomeWordBean item : datas) {
				adapter.addData(item);
			}
		}
		adapter.sort();
		adapter.redraw();
	}
}
