/*
 * Loads a class's homework once per request flag and shows it in a ListView. onCreateView takes
 * the adapter from newAdapter, sets the flag and calls requestServer, and a reply with a success
 * result goes to show. HomeWordTimeFragment overrides newAdapter and show together, so each class
 * pairs its own adapter with its own fill step.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordContentListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;

import org.apache.http.Header;

import java.util.List;

/**
 * 按学科显示的作业列表页：loads the team's homework with each item's subject tag. HomeWordTimeFragment shows the
 * same list through its own adapter.
 */
public class HomeWordSubjectFragment extends Fragment {
	private String teamId;
	/**
	 * Cleared when a request is sent; only onCreateView and setNeedRequest set it again.
	 */
	private boolean isNeedRequest;
	/**
	 * Holds whatever newAdapter returned and serves only as the created-view check.
	 */
	private BaseAdapter adapter;
	private HomeWordContentListAdapter subjectAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = newAdapter();
		list.setAdapter(adapter);
		isNeedRequest = true;
		requestServer();
		return list;
	}

	/** The list's adapter, made with the list. */
	BaseAdapter newAdapter() {
		// Also stores the typed adapter that show uses, so a subclass that overrides this must
		// override show as well.
		return subjectAdapter = new HomeWordContentListAdapter(getActivity());
	}

	/** Shows the homework in place of what the list showed. */
	void show(List<HomeWordBean> datas) {
		subjectAdapter.clearData();
		// A null list leaves the adapter empty after clearData.
		if (datas != null) {
			for (HomeWordBean item : datas) {
				subjectAdapter.addData(item);
			}
		}
		subjectAdapter.sort();
		subjectAdapter.redraw();
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setNeedRequest(boolean isNeedRequest) {
		this.isNeedRequest = isNeedRequest;
	}

	public void requestServer() {
		if (!isNeedRequest || adapter == null || teamId == null) {
			return;
		}
		// The flag is cleared before posting, so repeated calls send one request, and a failed
		// request is not retried until the flag is set again.
		isNeedRequest = false;
		String url = URLManageUtil.getInstance().getClassHomeWordUrl();
		HttpUtil.post(getActivity(), url, URLManageUtil.getInstance().getClassHomeWordParams(teamId,
				User.getInstance().getUserInfo().getUserId() + "", "", "", 1, 100), new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				if (response == null || TextUtils.isEmpty(response) || adapter == null) {
					return;
				}
				BasicList<HomeWordBean> object = new BasicList<HomeWordBean>();
				object.fromJson(response, HomeWordBean.class);
				// A failed result leaves the current rows shown.
				if (ServerResult.isRequestSuccess(object.getResult())) {
					show(object.getData());
				}
			}
		});
	}
}
