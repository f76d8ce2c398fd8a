package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordTimeAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;

import org.apache.http.Header;

import java.util.List;

/**
 * 按时间显示的作业列表页：loads the team's homework and shows it under date headers.
 */
public class HomeWordTimeFragment extends Fragment {
	private String teamId;
	private boolean isNeedRequest;
	private HomeWordTimeAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		adapter = new HomeWordTimeAdapter(getActivity());
		list.setAdapter(adapter);
		isNeedRequest = true;
		requestServer();
		return list;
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
				if (ServerResult.isRequestSuccess(object.getResult())) {
					adapter.clearData();
					List<HomeWordBean> datas = object.getData();
					if (datas != null) {
						for (HomeWordBean item : datas) {
							adapter.addData(item);
						}
					}
					adapter.sort();
					adapter.redraw();
				}
			}
		});
	}
}
