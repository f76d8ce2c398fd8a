/*
 * Shows one page of notice receipts. newInstance stores the read type, which onCreateView passes
 * to the adapter, or 0 when there are no arguments. setData can run before or after the view
 * exists, because rows wait in datas and appear once the adapter is made.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.NoticeReadAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.NoticeReadModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知回执的一页：已读（readType 1，显示阅读时间）或未读名单。
 */
public class NoticeReadFragment extends Fragment {
	private static final String READ_TYPE = "read_type";

	/**
	 * The adapter is given this same list, so setData refills it in place rather than replacing
	 * it.
	 */
	private List<NoticeReadModel> datas = new ArrayList<NoticeReadModel>();
	private NoticeReadAdapter adapter;

	public static NoticeReadFragment newInstance(int readType) {
		NoticeReadFragment fragment = new NoticeReadFragment();
		Bundle args = new Bundle();
		args.putInt(READ_TYPE, readType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new NoticeReadAdapter(getActivity(), datas, R.layout.item_notice_read_layout,
				getArguments() == null ? 0 : getArguments().getInt(READ_TYPE));
		list.setAdapter(adapter);
		return list;
	}

	public void setData(List<NoticeReadModel> data) {
		datas.clear();
		if (data != null) {
			datas.addAll(data);
		}
		// Before onCreateView there is no adapter to notify.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
