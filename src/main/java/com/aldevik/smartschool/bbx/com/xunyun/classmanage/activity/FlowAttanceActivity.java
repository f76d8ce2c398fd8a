/*
 * Shows members passed in by the caller and posts the adapter's selection result together with a
 * week number. initData reads the list from the "mAbsenceList" extra and the week from "curWeek",
 * defaulting to -1. On save, a week that is not positive or an empty selection string stops the
 * upload with a toast. Otherwise the request's progress dialog and result toasts go through
 * mHandler, and a reply whose data is true sets RESULT_OK and closes the screen.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.FlowAttanceAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowMember;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoScrollListView;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class FlowAttanceActivity extends BaseActivity implements View.OnClickListener {

	/** 标题栏相关组件 */
	private ImageButton ivTitleLeft;
	private WaveView backBtn;
	private TextView titleText;
	private Button btnOk;
	private NoScrollListView listView;
	private FlowAttanceAdapter adapter;
	private List<FlowMember> mAbsenceList;
	private int mCurWeek;

	private Context mContext;
	/** 进度条 */
	private CMProgressDialog proDialog;
	/** 显示进度条 */
	private final int SHOW_PRO_DIALOG = 0x04;
	/** 隐藏进度条 */
	private final int HIDE_PRO_DIALOG = 0x05;
	/** 上传成功 */
	private final int UPLOAD_SUCCESS = 0x0b;
	/** 上传失败 */
	private final int UPLOAD_FALSE = 0x0c;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_attance_flow);
		initView();
		initData();
	}

	/**
	 * 组件初始化
	 */
	private void initView() {
		// The text back button is hidden; ivTitleLeft acts as back instead.
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		backBtn.setVisibility(View.GONE);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.flow_choose_mode_title);
		listView = (NoScrollListView) findViewById(R.id.lv_flow_attance_list);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		// 按钮组件 保存
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setText("保存");
		btnOk.setOnClickListener(this);

		// 初始化进度条
		proDialog = new CMProgressDialog(this);
		// 取消之后不能通过点击屏幕之外的区域
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
	}

	/**
	 * 数据的初始化
	 */
	private void initData() {
		// Unchecked cast; with no extra the adapter receives a null list.
		mAbsenceList = (List<FlowMember>) getIntent().getSerializableExtra("mAbsenceList");
		// The -1 default makes postSelectResult refuse to upload when the caller gives no week.
		mCurWeek = getIntent().getIntExtra("curWeek", -1);
		adapter = new FlowAttanceAdapter(mContext, mAbsenceList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnOk:
			postSelectResult();
			break;
		default:
			break;
		}

	}

	/**
	 * 描述：上传选择结果
	 */
	private void postSelectResult() {
		// Week must be 1 or more; 0 or the -1 default shows a toast and sends nothing.
		if (mCurWeek <= 0) {
			showToast("周数据无效！");
		} else if (TextUtils.isEmpty(adapter.getSelectResult())) {
			showToast("科目数据无效！");
		} else {
			String url = URLManageUtil.getInstance().postFlowAttanceUrl();
			RequestParams params = URLManageUtil.getInstance().postFlowAttanceParams(mCurWeek,
					adapter.getSelectResult());
			// The progress dialog is shown from onStart, when the request actually begins, and
			// hidden first in both outcome callbacks.
			HttpUtil.post(this, url, params, new AbsTextHttpListener() {

				@Override
				public void onSuccess(int state, Header[] headers, String response) {
					mHandler.sendEmptyMessage(HIDE_PRO_DIALOG);
					if (response != null && !TextUtils.isEmpty(response)) {
						BasicObject<Boolean> object = new BasicObject<Boolean>();
						object.fromJson(response, Boolean.class);
						String code = object.getResult();
						// Success needs both a success code and a true data value; anything else
						// shows the server's message and then the failure toast.
						if (ServerResult.isRequestSuccess(code) && object.getData()) {
							mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
							// The success toast is queued through mHandler while the result is set
							// and the screen closes.
							setResult(RESULT_OK);
							finish();
							return;
						}
						showToast(object.getInfo().getMsg());
					}

					// Reached for empty bodies and for rejected replies alike.
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
				}

				@Override
				public void onStart() {
					super.onStart();
					mHandler.sendEmptyMessage(SHOW_PRO_DIALOG);
				}

				@Override
				public void onFailure(int state, Header[] headers, String content, Throwable throwable) {
					mHandler.sendEmptyMessage(HIDE_PRO_DIALOG);
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
				}

			});
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 显示进度条
			case SHOW_PRO_DIALOG:
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
				break;
			case HIDE_PRO_DIALOG:
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				break;
			case UPLOAD_SUCCESS:
				showToast("上传成功！");
				break;
			case UPLOAD_FALSE:
				showToast("上传失败！");
				break;
			default:
				break;
			}
		}
	};
}
