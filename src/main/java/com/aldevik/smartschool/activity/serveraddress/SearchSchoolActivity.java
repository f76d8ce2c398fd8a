/*
 * Lets the user search schools by keyword and hands the chosen school's server address back to the
 * activity that started it. A tap on the search button reads the trimmed keyword, shows a waiting
 * dialog and posts it to the school query URL from URLManageUtil. The response callback parses it
 * into datas and the adapter. A tap on a row reads that row from datas and finishes with
 * RESULT_OK, putting the address in the "school_info" extra.
 */
package com.aldevik.smartschool.activity.serveraddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.SearchSchoolAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.serveraddress.SchoolBean;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class SearchSchoolActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, WaveView.WaveClickListener {

	/**
	 * Set once in initView; the screen title is fixed text.
	 */
	private TextView tvTitle;
	private WaveView btnTitleLeft;
	private EditText edt_input_school_key;
	private TextView tv_do_search;
	private ListView lv_school_result;
	/**
	 * Replaced on each successful search by the list the parser returns, so it can become null
	 * when the server sends no data.
	 */
	private ArrayList<SchoolBean> datas = new ArrayList<SchoolBean>();
	private SearchSchoolAdapter adapter;
	private Context context;
	/**
	 * Shown while a search request is pending and dismissed by either callback.
	 */
	private CMProgressDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_school);
		context = this;
		initView();
		initData();
	}

	private void initView() {
		waitingDialog = new CMProgressDialog(mContext);
		// Back can cancel the dialog, but a touch outside it cannot.
		waitingDialog.setCancelable(true);
		waitingDialog.setCanceledOnTouchOutside(false);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("搜索学校");
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleLeft.setWaveClickListener(this);

		edt_input_school_key = (EditText) findViewById(R.id.edt_input_school_key);
		edt_input_school_key
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
					}
				});
		tv_do_search = (TextView) findViewById(R.id.tv_do_search);
		tv_do_search.setOnClickListener(this);
		lv_school_result = (ListView) findViewById(R.id.lv_school_result);
		lv_school_result.setOnItemClickListener(this);

		adapter = new SearchSchoolAdapter(context);
		lv_school_result.setAdapter(adapter);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.tv_do_search:
			doSearch();
			break;
		default:
			break;
		}
	}

	private void doSearch() {
		String searchKey = edt_input_school_key.getText().toString().trim();
		// A blank or whitespace-only keyword does nothing: no dialog and no request.
		if (!TextUtils.isEmpty(searchKey)) {

			// Calls show only if the dialog is not already visible.
			if (waitingDialog != null && !waitingDialog.isShowing()) {
				waitingDialog.show();
			}
			// ★ 请求JSON数据，并进行解析
			String url = URLManageUtil.getInstance().getQuerySchoolBaseUrl();
			RequestParams params = URLManageUtil.getInstance()
					.getQuerySchoolBaseUrlParams(searchKey);
			HttpUtil.post(context, url, params, new AbsTextHttpListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					// Dismissed before any other step, so every outcome hides the dialog,
					// including the early return for an empty body.
					dismissDialog();
					if (TextUtils.isEmpty(responseString)) {
						return;
					}
					BasicList<SchoolBean> object = new BasicList<SchoolBean>();
					object.fromJson(responseString, SchoolBean.class);
					// The result code, not the HTTP status, decides whether the parsed data is
					// used.
					String code = object.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						// A successful result with no data is pushed to the adapter too, so the
						// rows from the previous search go and no row outlives datas.
						datas = (ArrayList<SchoolBean>) object.getData();
						if (datas == null || datas.size() <= 0) {
							adapter.setData(datas);
							Tool.showToast("暂无数据！");
							return;
						}
						adapter.setData(datas);

					} else {
						// On a failure code the server's detail text is shown, and the previous
						// rows and datas stay as they were.
						Tool.showToast(object.getInfo().getDetail());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						String responseString, Throwable throwable) {
					super.onFailure(statusCode, headers, responseString,
							throwable);
					dismissDialog();
					// On a network failure the previous results also stay on screen.
					Tool.showToast("获取网络数据失败！");
				}

				// Checks isShowing so a dialog the user already cancelled with back is not
				// dismissed again.
				private void dismissDialog() {
					if (waitingDialog != null && waitingDialog.isShowing()) {
						waitingDialog.dismiss();
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position indexes datas, the list last passed to adapter.setData, so both must hold the
		// same rows.
		SchoolBean s = datas.get(position);
		if (s != null && !TextUtils.isEmpty(s.getServerAddress())) {
			// The extra key equals SetServerAdrActivity.SCHOOL_INFO, which reads the string as
			// JSON holding both addresses and ports.
			setResult(RESULT_OK,
					new Intent().putExtra("school_info", s.getServerAddress()));
			finish();
		} else {
			// A row with no address keeps this screen open so another row can be picked.
			Tool.showToast("数据无效！");
		}

	}

}
