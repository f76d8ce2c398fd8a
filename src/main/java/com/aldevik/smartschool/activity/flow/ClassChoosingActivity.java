/*
 * Shows a student's class-selection screen whose layout depends on a status and signup window
 * fetched from the server. onCreate binds the views in initView, then initData posts the school
 * and user ids, parses the reply with Gson and sends status 0, 1 or 2 to mHandler as a message.
 * mHandler runs one of three layout methods on the main thread. In the signup window it builds the
 * list adapter, a filter fragment and a countdown. addTime splits a deadline into day, hour,
 * minute and second fields, and a background thread from startRun makes mHandler decrement and
 * redraw them each second until onDestroy clears isRun.
 */
package com.aldevik.smartschool.activity.flow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.ClassChoosingBean;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ClassChoosingAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.BpCourseStudentVo;
import com.aldevik.smartschool.entity.CourseConfigDetailVo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoScrollListView;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class ClassChoosingActivity extends BaseActivity implements View.OnClickListener
{

	private final int SHOW_PRO_DIALOG = 4;
	private final int HIDE_PRO_DIALOG = 5;

	private Context mContext;
	private WaveView backBtn;
	private ImageButton ivTitleLeft;
	private TextView titleText;
	private TextView counTitle;
	private RelativeLayout countDown;
	private RelativeLayout countdown_layout;
	private TextView countdown_title;
	private TextView daysTv, hoursTv, minutesTv, secondsTv;
	private ImageView iv_type_1;
	private LinearLayout ll_type_1_or_2_layout;
	private LinearLayout ll_type_2_1_part_layout;
	private LinearLayout ll_type_2_2_layout;
	private LinearLayout ll_type_3_layout;
	private TextView tv_select_result;
	private TextView tv_select_allowed_elective;
	private TextView tv_school_select_subject;
	private TextView tv_myself_select_subject;
	private View view_line;
	private NoScrollListView listView;
	private Button btnOk;

	private ClassChoosingAdapter adapter;


	private CMProgressDialog proDialog;

	/**
	 * Posted by the save callbacks: success shows a toast and closes the activity, failure only
	 * shows a toast.
	 */
	private final int UPLOAD_SUCCESS = 11;
	private final int UPLOAD_FALSE = 12;

	/**
	 * 天
	 */
	private long mDay = 0;
	/**
	 * 时
	 */
	private long mHour = 0;
	/**
	 * 分
	 */
	private long mMin = 0;
	/**
	 * 秒
	 */
	private long mSecond = 0;
	/**
	 * 倒计时的时间
	 */
	private long overTime;
	/**
	 * Loop condition of the countdown thread started by startRun; only onDestroy sets it false, so
	 * ticking otherwise lasts as long as the activity.
	 */
	private boolean isRun = true;
	private static final int COUNT_TIME = 6666;

	private int curStatus = -1;
	/**
	 * Server status 0, 1 and 2 from initData map to these message codes, which choose classChoose,
	 * classChoosing or classChoosed in mHandler.
	 */
	private static final int FLOW_STATUS = 10000;
	private static final int FLOW_STATUS_ING = 10001;
	private static final int FLOW_STATUS_ED = 10002;

	/**
	 * One instance is reused: each filter tap adds it only when isAdded is false, and
	 * removeFilterFragment removes that same instance.
	 */
	private FilterFragment filterFragment = new FilterFragment();

	/**
	 * Uses the same slide animations as the add in the filter click handler, so the panel leaves
	 * the way it entered.
	 */
	public void removeFilterFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out);
		transaction.remove(filterFragment);
		transaction.commit();
	}

	/**
	 * Depends on adapter, which is assigned only when classChoosing finds the current time inside
	 * the signup window.
	 */
	public void filterClass(List<String> courseName) {
		adapter.filter(courseName);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_choosing);
		mContext = this;
		// initView must run first because the request callbacks in initData use proDialog and the
		// views it binds.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown loop after its next wake-up and drops any queued tick, so no redraw
		// reaches the views of a destroyed activity.
		isRun = false;
		mHandler.removeMessages(COUNT_TIME);
		super.onDestroy();
	}

	private void initView() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		backBtn.setVisibility(View.GONE);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.flow_choose_mode_title);
		listView = (NoScrollListView) findViewById(R.id.lv_flow_subject_list);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		counTitle = (TextView) findViewById(R.id.countdown_title);
		countDown = (RelativeLayout) findViewById(R.id.countdown_layout);
		daysTv = (TextView) findViewById(R.id.days_tv);
		hoursTv = (TextView) findViewById(R.id.hours_tv);
		minutesTv = (TextView) findViewById(R.id.minutes_tv);
		secondsTv = (TextView) findViewById(R.id.seconds_tv);
		iv_type_1 = (ImageView) findViewById(R.id.iv_type_1);
		ll_type_1_or_2_layout = (LinearLayout) findViewById(R.id.ll_type_1_or_2_layout);
		ll_type_2_1_part_layout = (LinearLayout) findViewById(R.id.ll_type_2_1_part_layout);
		ll_type_2_2_layout = (LinearLayout) findViewById(R.id.ll_type_2_2_layout);
		ll_type_3_layout = (LinearLayout) findViewById(R.id.ll_type_3_layout);
		tv_select_result = (TextView) findViewById(R.id.tv_select_result);
		tv_select_allowed_elective = (TextView) findViewById(R.id.tv_select_allowed_elective);
		tv_school_select_subject = (TextView) findViewById(R.id.tv_school_select_subject);
		tv_myself_select_subject = (TextView) findViewById(R.id.tv_myself_select_subject);
		view_line = findViewById(R.id.view_line);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		proDialog = new CMProgressDialog(this);
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
	}

	public void initData() {
		String url = URLManageUtil.getInstance().getFlowInfoUrl();
		// School id and user id both come from the User singleton's current user info.
		RequestParams params = URLManageUtil.getInstance().getFlowInfoParams(User.getInstance().getUserInfo().getSchoolId(), User.getInstance().getUserInfo().getUserId());
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				if (response != null && !TextUtils.isEmpty(response)) {
					Gson gson = new Gson();
					ClassChoosingBean object = null;
					try {
						// A syntax error is only logged, leaving object null so the check below
						// handles it.
						object = gson.fromJson(response, ClassChoosingBean.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					// A body that cannot be parsed, or that Gson maps to null, shows the empty-data
					// toast and stops here.
					if (object == null) {
						showToast("服务器返回数据为空！");
						return;
					}
					String code = object.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						final BpCourseStudentVo bean = object.getData();
						if (bean != null) {
							// An unknown status keeps -1; the message is still sent but matches no
							// case in handleMessage, so only the toast appears.
							int msgWhat = -1;
							if (bean.getStatus() == 0) {
								msgWhat = FLOW_STATUS;
							} else if (bean.getStatus() == 1) {
								msgWhat = FLOW_STATUS_ING;
							} else if (bean.getStatus() == 2) {
								msgWhat = FLOW_STATUS_ED;
							} else {
								showToast("选课状态码异常！");
							}
							// bean travels as msg.obj, and the layout method casts it back to
							// BpCourseStudentVo.
							Message.obtain(mHandler, msgWhat, bean).sendToTarget();
						} else {
							showToast("服务器返回数据为空！");
						}
					} else {
						// On a non-success result code the server message is shown only when it is
						// present and non-empty; otherwise the user sees nothing.
						if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
							showToast(object.getInfo().getMsg());
						}
					}
				} else {
					showToast("服务器返回数据为空！");
				}
			}

			@Override
			public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
				// A failed request only hides the progress dialog; no toast is shown and the
				// layout stays as it was.
				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog was made non-cancelable in initView, so it stays up until a callback
				// dismisses it.
				if (proDialog != null && (!proDialog.isShowing())) {
					proDialog.show();
				}
			}

		});
	}

	/**
	 * Sets mDay, mHour, mMin and mSecond from the milliseconds left until dueTime. A deadline
	 * already reached or passed leaves all four at zero.
	 */
	public void addTime(long dueTime) {
		long nowTime = System.currentTimeMillis();
		// 确定设置时间和当前时间差
		long l = dueTime - nowTime;

		// 假如时间差大于0，说明还没过期，如果为负数，说明已经过期了
		long sum = dueTime - nowTime;
		long day = 0, hour = 0, min = 0, sec = 0;
		if (sum > 0) {
			day = sum / 1000 / 60 / 60 / 24;
			Log.e("小时", day + "");
			Log.e("小时", sum % 24 + "");
			// 毫秒换算成秒后再拆分时分秒
			long totalSec = sum / 1000;
			sec = totalSec % 60;
			long sec_time = totalSec / 60;
			min = sec_time % 60;
			// Hours are taken modulo 24 because whole days are already counted in day.
			hour = sec_time / 60 % 24;
		}
		mDay = day;
		mHour = hour;
		mMin = min;
		mSecond = sec;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnOk:
			// The button label set by the layout methods decides the action: the acknowledge label
			// closes the screen, the save label submits.
			if (btnOk.getText().toString().trim().equals("我知道了")) {
				finish();
			} else if (btnOk.getText().toString().trim().equals("保存")) {
				postSelectResult();
			}
			break;
		}
	}

	private void postSelectResult() {
		// The save label is set only in the branch that also creates adapter, so adapter is
		// non-null here. A zero selection result stops with a prompt.
		if (adapter.getSelectResult() == 0) {
			showToast("请选择科目组！");
		} else {
			// When canSelected is false the request is never sent and only the quota toast
			// appears.
			if (!adapter.canSelected()) {
				showToast("该科目名额已满！");
			} else {
				String url = URLManageUtil.getInstance().getPostFlowSelectResultUrl();
				RequestParams params = URLManageUtil.getInstance().getPostFlowSelectResultParams(adapter.getSelectResult(), User.getInstance().getUserInfo().getSchoolId(),
						User.getInstance().getUserInfo().getUserId());
				HttpUtil.post(this, url, params, new AbsTextHttpListener() {

					@Override
					public void onSuccess(int state, Header[] headers, String response) {
						mHandler.sendEmptyMessage(HIDE_PRO_DIALOG);
						// A success code sends UPLOAD_SUCCESS and returns. An empty body or a
						// failure code, after showing any server message, falls through to
						// UPLOAD_FALSE.
						if (response != null && !TextUtils.isEmpty(response)) {
							BasicObject<Integer> object = new BasicObject<Integer>();
							object.fromJson(response, Integer.class);
							String code = object.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
								return;
							} else {
								if (object.getInfo() != null) {
									showToast(object.getInfo().getMsg());
								}
							}
						}
						mHandler.sendEmptyMessage(UPLOAD_FALSE);
					}

					@Override
					public void onFailure(int state, Header[] headers, String response, Throwable throwable) {
						mHandler.sendEmptyMessage(HIDE_PRO_DIALOG);
						mHandler.sendEmptyMessage(UPLOAD_FALSE);
					}

					@Override
					public void onStart() {
						super.onStart();
						mHandler.sendEmptyMessage(SHOW_PRO_DIALOG);

					}
				});
			}
		}

	}

	/**
	 * Created while the activity is built on the main thread, so every message, including ticks
	 * sent from the countdown thread, is handled on the UI thread where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// Decrements first and then redraws, so the first visible value is one second below
			// what addTime computed.
			case COUNT_TIME:
				computeTime();
				daysTv.setText("" + mDay);
				hoursTv.setText("" + mHour);
				minutesTv.setText("" + mMin);
				secondsTv.setText("" + mSecond);
				Log.i("ClassChoosing", "count time = " + mDay + " - " + mHour);
				break;

			case UPLOAD_SUCCESS:
				showToast("提交成功！");
				finish();
				break;

			case UPLOAD_FALSE:
				showToast("提交失败！");
				break;
			case FLOW_STATUS:
				classChoose((BpCourseStudentVo) msg.obj);
				break;
			case FLOW_STATUS_ING:
				classChoosing((BpCourseStudentVo) msg.obj);
				break;
			case FLOW_STATUS_ED:
				classChoosed((BpCourseStudentVo) msg.obj);
				break;
			}
		}

		// Status 2 view: the prompt from the server, plus the course names of the selected entry.
		private void classChoosed(BpCourseStudentVo bean) {
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText("我知道了");
			view_line.setVisibility(View.VISIBLE);
			ll_type_1_or_2_layout.setVisibility(View.GONE);
			ll_type_2_2_layout.setVisibility(View.GONE);
			ll_type_3_layout.setVisibility(View.VISIBLE);
			String selectClass = "";
			// When several entries are selected the last one wins; with none, the text is set to
			// an empty string.
			if (bean.getCourseConfigDetailVoList() != null && bean.getCourseConfigDetailVoList().size() > 0) {
				for (CourseConfigDetailVo vo : bean.getCourseConfigDetailVoList()) {
					if (vo.getSelected()) {
						selectClass = vo.getCourseNames();
					}
				}
			}
			tv_school_select_subject.setText(bean.getPrompt());
			tv_myself_select_subject.setText(selectClass);
		}

		// Status 1 view: compares the current time with the signup start and finish in
		// milliseconds and picks one of three layouts.
		private void classChoosing(BpCourseStudentVo bean) {
			// Both bounds are inclusive, so the exact start or finish millisecond counts as open.
			if (System.currentTimeMillis() >= bean.getSignupStartDate() && System.currentTimeMillis() <= bean.getSignupFinishDate()) {//已经开始
				btnOk.setVisibility(View.VISIBLE);//点击保存
				btnOk.setText("保存");
				view_line.setVisibility(View.VISIBLE);
				ll_type_1_or_2_layout.setVisibility(View.VISIBLE);
				ll_type_2_2_layout.setVisibility(View.GONE);
				ll_type_3_layout.setVisibility(View.GONE);
				iv_type_1.setVisibility(View.GONE);
				ll_type_2_1_part_layout.setVisibility(View.VISIBLE);
				View image_share = findViewById(R.id.btnTitleRight);
				image_share.setVisibility(View.VISIBLE);
				View filter = findViewById(R.id.ivBtnTitleRight);
				filter.setVisibility(View.GONE);
				TextView filter_text = (TextView) findViewById(R.id.tvBtnTitleRight);
				filter_text.setVisibility(View.VISIBLE);
				filter_text.setText("筛选");
				filter_text.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The course list is set again on each tap, so the fragment always gets
						// this bean's list.
						filterFragment.setCourseList(bean.getCourseList());
						if (!filterFragment.isAdded()) {
							FragmentManager fm = getSupportFragmentManager();
							FragmentTransaction transaction = fm.beginTransaction();
							transaction.setCustomAnimations(R.anim.right_in, R.anim.right_out);
							// The fragment is placed over the whole content view with tag
							// "filter", not inside this layout.
							transaction.add(android.R.id.content, filterFragment, "filter");
							transaction.commit();
						}
					}
				});
				counTitle.setVisibility(View.VISIBLE);
				countDown.setVisibility(View.VISIBLE);
				counTitle.setText("走班选课截止时间还剩：");
				tv_select_allowed_elective.setText("请尽快勾选你要走班的科目组");
				//开启倒计时
				addTime(bean.getSignupFinishDate());//结束时间
				startRun();

				adapter = new ClassChoosingAdapter(mContext, bean.getAllowedElectiveCount(), bean.getCourseConfigDetailVoList(), bean.isLimited());
				listView.setAdapter(adapter);

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Keeps exactly one entry selected: all flags are cleared, the tapped
						// position is set, and the adapter redraws.
						List<CourseConfigDetailVo> data = bean.getCourseConfigDetailVoList();
						for (final CourseConfigDetailVo vo : data) {
							vo.setSelected(false);
						}
						data.get(position).setSelected(true);
						adapter.notifyDataSetChanged();
					}
				});

			} else if (System.currentTimeMillis() > bean.getSignupFinishDate()) {//结束
				btnOk.setVisibility(View.VISIBLE);
				btnOk.setText("我知道了");
				view_line.setVisibility(View.VISIBLE);
				ll_type_1_or_2_layout.setVisibility(View.GONE);
				ll_type_2_2_layout.setVisibility(View.VISIBLE);
				ll_type_3_layout.setVisibility(View.GONE);
				String selectClass = "";
				if (bean.getCourseConfigDetailVoList() != null && bean.getCourseConfigDetailVoList().size() > 0) {
					for (CourseConfigDetailVo vo : bean.getCourseConfigDetailVoList()) {
						if (vo.getSelected()) {
							selectClass = vo.getCourseNames();
						}
					}
				}
				// With no selected entry, tv_select_result keeps its layout text.
				if (!TextUtils.isEmpty(selectClass)) {
					tv_select_result.setText(selectClass);
				}
			} else {
				btnOk.setVisibility(View.VISIBLE);
				btnOk.setText("我知道了");
				view_line.setVisibility(View.GONE);
				ll_type_1_or_2_layout.setVisibility(View.VISIBLE);
				ll_type_2_2_layout.setVisibility(View.GONE);
				ll_type_3_layout.setVisibility(View.GONE);
				iv_type_1.setVisibility(View.VISIBLE);
				ll_type_2_1_part_layout.setVisibility(View.GONE);
				counTitle.setVisibility(View.VISIBLE);
				countDown.setVisibility(View.VISIBLE);
				counTitle.setText("离走班选课活动开启还有：");
				iv_type_1.setImageResource(R.drawable.icon_flow_no_begin);
				addTime(bean.getSignupStartDate());
				startRun();
			}
		}

		// Status 0 view: the not-started image with no countdown and no list.
		private void classChoose(BpCourseStudentVo bean) {
			btnOk.setVisibility(View.VISIBLE);
			btnOk.setText("我知道了");
			view_line.setVisibility(View.GONE);
			ll_type_1_or_2_layout.setVisibility(View.VISIBLE);
			ll_type_2_2_layout.setVisibility(View.GONE);
			ll_type_3_layout.setVisibility(View.GONE);
			iv_type_1.setVisibility(View.VISIBLE);
			ll_type_2_1_part_layout.setVisibility(View.GONE);
			counTitle.setVisibility(View.GONE);
			countDown.setVisibility(View.GONE);
			iv_type_1.setImageResource(R.drawable.icon_flow_no_begin);
		}

	};

	/**
	 * Each call starts a separate thread, so the layout methods call it once per status message.
	 */
	private void startRun() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isRun) {
					try {
						// Sleeps before posting, so the first tick arrives one second after start.
						Thread.sleep(1000);
						Message message = Message.obtain();
						message.what = COUNT_TIME;
						mHandler.sendMessage(message);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	/**
	 * 秒数自减
	 */
	private void computeTime() {
		// Borrows like a clock. Example: 1d 0h 0m 0s becomes second -1, so minute and hour each
		// borrow to 59 and 23, giving 0d 23h 59m 59s.
		mSecond--;
		if (mSecond < 0) {
			mMin -= 1;
			mSecond = 59;
			if (mMin < 0) {
				mMin = 59;
				mHour -= 1;
				if (mHour < 0) {
					mHour = 23;
					mDay -= 1;
				}
			}
		}
	}
}
