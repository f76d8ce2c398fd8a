/*
 * Shows a class's duty roster one Monday-to-Sunday week at a time within the current school term.
 * onCreate binds the views, reads the current grade and team from Class.getInstance, builds the
 * class picker and requests the school year list. Its success handler calls initWeekForTerm to set
 * the term's week range, then getDuty, which posts the team id and week bounds and fills
 * DutyAdapter. Each network outcome reaches mHandler as a message code, which switches between the
 * list and the warning view and ends the spinner or pull gesture. The week arrows, the class
 * picker and the reconnect button all re-enter getDuty using the shared week and team fields.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.DutyAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.utils.DateTimeUtil;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 班级管理-值日
 */
public class DutyActivity extends BaseActivity implements View.OnClickListener,
		WaveView.WaveClickListener {
	/**
	 * 值日管理的状态
	 */
	private final int HIDE_PRO = 1;
	private final int SHOW_PRO = 2;
	private final int NETWORD_ANOMALY = 3;
	private final int CONTENT_EMPTY = 4;
	private final int UNKNOW_ERROR = 5;
	private final int REQUEST_SUCCESS = 6;
	/**
	 * LIST_REFRESH and PAGE_REFRESH are the viewState values given to getDuty. Each request sends
	 * its result code first and this code after it, so the handler ends the pull gesture or closes
	 * the dialog only after the list or warning view has been updated.
	 */
	private final int LIST_REFRESH = 9;
	private final int LIST_LOAD_MORE = 10;
	private final int PAGE_REFRESH = 11;

	/**
	 * Request code that onActivityResult requires before it reads an edited DutyModel from the
	 * result.
	 */
	public static final int SELECT_TAG = 300;
	private WaveView backBtn;
	private ImageButton ivTitleLeft;
	private ImageButton addBtn;
	private TextView titleText;
	private PullToRefreshListView list;
	private CMProgressDialog cmpDialog;

	/**
	 * 显示数据项
	 */
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;
	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;
	/*
	 * 日期选择
	 */
	private int mCurWeek4Term;
	private int mTotalWeek4Term;
	private int mCurDays4Term;
	private int mTotalDays4Term;
	private int mBeginDay4DayForWeek;
	private String mBeginStr;
	private String mFinishStr;
	private String mTodayStr;
	private TextView tvCurWeek;
	/**
	 * Offset in weeks from mTodayDate to the week on screen. The arrows change it by one, and
	 * getDateDistance applies it.
	 */
	private int weekDistance = 0;
	@SuppressLint("SimpleDateFormat")
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	@SuppressLint("SimpleDateFormat")
	private DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	private DateFormat format3 = new SimpleDateFormat("yyyy年MM月dd日");

	/**
	 * 提示界面
	 */
	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;
	/**
	 * 值日数据适配器
	 */
	private DutyAdapter adapter;
	/**
	 * 选择年级班级
	 */
	private SelectGradeTeamPopupWindow selectGradeTeamPop;

	/**
	 * 当前选中的标签(-1--未选中任何，1，2，3，4)
	 */
	private int currentTab = -1;

	/**
	 * Team sent with each duty request. It starts as the current team from Class.getInstance and
	 * is replaced when a team is picked in the popup.
	 */
	private String teamId;

	private ArrayList<String> gradeNames;

	private ArrayList<String> teamNames;

	private int gradeSelection;

	private int teamSelection;

	/**
	 * Last committed grade and team positions. The popup's dismiss listener copies them back, so
	 * browsing without choosing a team leaves the selection unchanged.
	 */
	private int preGradeSelection;

	private int preTeamSelection;

	/**
	 * Set when a different grade is clicked. The next team click is then applied even if its
	 * position equals the old team position, and dismissal reloads the committed grade's teams.
	 */
	private boolean isGradeChanged = false;

	/**
	 * 子女选择器
	 */
	private SelectStringPopupWindow selectChildrenPop;

	/**
	 * Anchor of the week arithmetic. initWeekForTerm sets it to the Sunday ending the current
	 * week, or clamps it to the term's begin or finish date; it stays null if the term could not
	 * be read.
	 */
	private Date mTodayDate;
	private Date mStartDate;
	private Date mEndDate;
	private ArrayList<SchoolYear> yearDatas;
	public SchoolTerm curTerm;
	public SchoolYear curSchoolYear;
	private LinearLayout llCondition;

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, so
	 * handleMessage runs on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The three error codes share one branch, which picks the warning text, hides the list
			// and shows warmView; REQUEST_SUCCESS does the reverse.
			switch (msg.what) {

			case HIDE_PRO:
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}

				break;
			case SHOW_PRO:
				if (cmpDialog != null && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}
				break;
			case NETWORD_ANOMALY:
			case CONTENT_EMPTY:
			case UNKNOW_ERROR:
				Resources res = getResources();
				if (msg.what == NETWORD_ANOMALY) {
					warmText.setText(res
							.getString(R.string.prompt_request_falsed));
				} else if (msg.what == CONTENT_EMPTY) {
					warmText.setText(res
							.getString(R.string.prompt_content_is_empty));
				} else {
					warmText.setText(res.getString(R.string.prompt_unknow_tag));
				}

				list.setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				break;
			case REQUEST_SUCCESS:
				list.setVisibility(View.VISIBLE);
				warmView.setVisibility(View.GONE);
				// Jumps back to the first row so a newly loaded week does not open scrolled down.
				list.getRefreshableView().setSelection(0);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case LIST_LOAD_MORE:
			case LIST_REFRESH:
				list.onRefreshComplete();
				break;
			// Closes the dialog opened by SHOW_PRO or by getSchoolYearData once a full-page load
			// ends.
			case PAGE_REFRESH:
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Only the first tab, the class picker, is shown. The list and warning view stay hidden until
	 * the first getDuty result arrives.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.duty_layout);

		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);

		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(getResources().getString(R.string.duty_title));

		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
		addBtn.setImageResource(R.drawable.selector_small_add);

		addBtn.setVisibility(View.GONE);
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);

		ivTitleLeft.setOnClickListener(this);
		addBtn.setOnClickListener(this);

		llCondition = (LinearLayout) findViewById(R.id.llCondition);

		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);

		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);

		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		findViewById(R.id.selector_left_btn).setOnClickListener(this);
		findViewById(R.id.selector_right_btn).setOnClickListener(this);
		tvCurWeek = (TextView) findViewById(R.id.this_week_btn);

		list = (PullToRefreshListView) findViewById(R.id.duty_list);
		list.getRefreshableView().setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Only pull-down is enabled; it reloads the same week with LIST_REFRESH so the handler
		// ends the gesture, and pull-up does nothing.
		list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 网络请求--刷新数据
				getDuty(LIST_REFRESH);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		list.setVisibility(View.GONE);

		warmView = findViewById(R.id.notice_view);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(SHOW_PRO);
				// A null mStartDate means the term was never resolved, so the retry starts again
				// from the school year request; otherwise only the current week is reloaded.
				if (mStartDate == null) {
					getSchoolYearData();
				} else {
					getDuty(PAGE_REFRESH);
				}
			}
		});
		warmView.setVisibility(View.GONE);

		cmpDialog = new CMProgressDialog(this);
		cmpDialog.setCanceledOnTouchOutside(false);

		adapter = new DutyAdapter(this);
		list.setAdapter(adapter);

		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
				.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		// Copies of the starting positions, so the popup's dismiss listener has committed values
		// to restore.
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		String className = classObj.getCurrentClassName(this);
		// Students get no click listener and no drop-down icon, so they cannot switch class.
		// Without a class name the tab shows a placeholder and is not clickable.
		if (className != null && !TextUtils.isEmpty(className)) {
			tvTab1.setText(className);
			if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
				// 设置tab的点击事件
				rlTab1.setOnClickListener(this);
			} else {
				rlTab1.setOnClickListener(null);
				tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		} else {
			tvTab1.setText(getResources()
					.getString(R.string.class_name_useless));
			rlTab1.setOnClickListener(null);
		}
		// 初始化年级选择框
		initSelectGradeTeamPop(gradeNames, teamNames);
		// 获取当前学期
		getSchoolYearData();
	}

	/**
	 * Picks the current term, clamps today into it, sets mStartDate and mEndDate to the week
	 * weekDistance away, and derives the week numbers that getDuty shows. Any early return leaves
	 * mStartDate null, so getDuty reports a network error and the reconnect button requests the
	 * year list again.
	 */
	private void initWeekForTerm() {
		if (yearDatas != null && !yearDatas.isEmpty()) {
			curTerm = getCurrentTerm(yearDatas);
			if (curTerm == null) {
				return;
			}
			// Index 1 is the Sunday ending this Monday-to-Sunday week, so mTodayDate and mTodayStr
			// refer to that Sunday rather than to today.
			mTodayDate = getDateDistance(new Date(), 0)[1];// 加0周
			mTodayStr = DateUtils.timeStampToStr(mTodayDate, "yyyy-MM-dd");
			mBeginStr = curTerm.getBeginDate();
			mFinishStr = curTerm.getFinishDate();

			if (TextUtils.isEmpty(mBeginStr) ||
			TextUtils.isEmpty(mFinishStr) ||
			DateUtils.parsetDateYMD(mBeginStr) == null ||
			DateUtils.parsetDateYMD(mFinishStr) == null) {
				Toast.makeText(this, "学期日期区间无效！", Toast.LENGTH_LONG).show();
				return;
			}
			Date beginDate = DateUtils.parsetDateYMD(mBeginStr);
			Date finishDate = DateUtils.parsetDateYMD(mFinishStr);

			// 起始日期对齐到所在周的周一，截止日期对齐到所在周的周日
			mBeginStr = format2.format(getDateDistance(beginDate, 0)[0]);
			mFinishStr = format2.format(getDateDistance(finishDate, 0)[1]);

			// 将时间转换成long
			long todayMill = mTodayDate.getTime();
			long beginMill = beginDate.getTime();
			long finishMill = finishDate.getTime();

			// 判断今天是不是处于学期之间
			if (todayMill < beginMill) {
				mTodayStr = format2.format(getDateDistance(beginDate, 0)[1]);
				mTodayDate = new Date(beginMill);
			} else if (todayMill > finishMill) {
				mTodayStr = mFinishStr;
				mTodayDate = new Date(finishMill);
			}

			// 当前周
			Date[] datas = getDateDistance(mTodayDate, weekDistance);
			mStartDate = datas[0];
			mEndDate = datas[1];

			mCurDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr,
					mTodayStr);
			mTotalDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr,
					mFinishStr);
			// Ceiling division by 7. If getDaysBetweenDates returns 13 from the aligned Monday to
			// the label Sunday, 13 / 7 = 1, plus 1 for the remainder 6, gives week 2. A total of
			// 140 days gives exactly 20 weeks, and 141 gives 21.
			mCurWeek4Term = mCurDays4Term / 7
					+ (mCurDays4Term % 7 > 0 ? 1 : 0);
			mTotalWeek4Term = mTotalDays4Term / 7
					+ (mTotalDays4Term % 7 > 0 ? 1 : 0);

		}
	}

	/**
	 * 获取学期信息
	 */
	private void getSchoolYearData() {
		cmpDialog.show();
		String url = URLManageUtil.getInstance().getSchoolTermListUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
		HttpUtil.post(DutyActivity.this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
					obj.fromJson(response, SchoolYear.class);
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
					// The dialog is closed before getDuty runs, and getDuty is called even when
					// initWeekForTerm returned early; its null check then shows the network
					// warning. Every failure path ends in NETWORD_ANOMALY.
					if (ServerResult.isRequestSuccess(obj.getResult())) {
						yearDatas = (ArrayList<SchoolYear>) obj.getData();
						initWeekForTerm();
						getDuty(PAGE_REFRESH);
					} else {
						if (obj != null && obj.getInfo() != null
								&& !TextUtils.isEmpty(obj.getInfo().getMsg())) {
							showToast(obj.getInfo().getMsg());
						}
						cmpDialog.dismiss();
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					}

				} else {
					cmpDialog.dismiss();
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				}
			}

			@Override
			public void onFailure(int state, Header[] header, String response,
					Throwable throwable) {
				cmpDialog.dismiss();
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
			}
		});
	}

	/** 获取当前学期 */
	public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
		// This returns null when no term is marked current. initWeekForTerm then stops before
		// reading any dates.
		SchoolTerm term = null;
		// The break leaves only the inner loop. Within a year the first flagged term wins, but a
		// later year with a flagged term overrides an earlier one; curSchoolYear is set alongside.
		for (int i = 0; i < schoolYears.size(); i++) {
			List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();
			if (schoolTerms.size() > 0) {
				for (int j = 0; j < schoolTerms.size(); j++) {
					SchoolTerm schoolTerm = schoolTerms.get(j);
					if (schoolTerm.getIsCurrent().equals("1")) {
						curSchoolYear = schoolYears.get(i);
						term = schoolTerm;
						break;
					}
				}
			}
		}
		return term;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned DutyModel replaces the first adapter row with the same duty date, updating
		// that day in place without a new request; if no date matches, nothing changes.
		if (requestCode == SELECT_TAG && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				DutyModel dutys = (DutyModel) bundle
						.getSerializable(DutySelectActivity.DUTY_TAG);
				if (dutys != null) {
					String dateText = dutys.getDutyDate();
					for (int i = 0; i != adapter.getData().size(); i++) {
						DutyModel item = adapter.getData().get(i);
						if (item != null && item.getDutyDate().equals(dateText)) {
							adapter.getData().set(i, dutys);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.ivTitleLeft: {
			DutyActivity.this.finish();
		}
			break;
		case R.id.rlTab1:
			// currentTab records the open tab so the popup's dismiss listener knows which
			// highlight to clear.
			rlTab1.setSelected(true);
			currentTab = 1;
			selectGradeTeamPop.showAsDropDown(llCondition);
			break;
		case R.id.selector_left_btn:
		case R.id.selector_right_btn: {
			if (clickView.getId() == R.id.selector_left_btn) {
				// The offset and the displayed week number move together. Neither is bounded, so
				// stepping past the term keeps sending requests, and getDuty labels the week as
				// ended.
				weekDistance--;
				mCurWeek4Term--;

			} else if (clickView.getId() == R.id.selector_right_btn) {
				weekDistance++;
				mCurWeek4Term++;
			} else {
				showToast("无效周数！");
				break;
			}

			// The range is recomputed from the fixed anchor mTodayDate plus the total offset, not
			// from the previous range.
			Date[] datas = getDateDistance(mTodayDate, weekDistance);
			mStartDate = datas[0];
			mEndDate = datas[1];

			mHandler.sendEmptyMessage(SHOW_PRO);
			getDuty(PAGE_REFRESH);
			break;
		}
		}
	}

	/**
	 * 获取当前选中周的值日列表
	 * 
	 * @param viewState
	 *            请求结束后发送给mHandler的消息
	 */
	private void getDuty(final int viewState) {
		// Without a resolved week there is nothing to request. The warning is shown and viewState
		// is still sent, so the spinner or pull gesture finishes.
		if (mStartDate == null || mEndDate == null) {
			mHandler.sendEmptyMessage(NETWORD_ANOMALY);
			mHandler.sendEmptyMessage(viewState);
			return;
		}
		// Week numbers outside 1 to mTotalWeek4Term, reached through the arrows, show the
		// term-ended label instead of a number.
		if (1 <= mCurWeek4Term && mCurWeek4Term <= mTotalWeek4Term) {
			tvCurWeek.setText("第" + mCurWeek4Term + "周");
		} else {
			tvCurWeek.setText("学期结束");
		}
		String url = URLManageUtil.getInstance().getDutyListUrl();
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		// Bounds are sent as epoch milliseconds of the Monday and Sunday from getDateDistance,
		// which keep the time of day of the anchor date.
		params.put("startDate", mStartDate.getTime());
		params.put("endDate", mEndDate.getTime());
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, Header[] header, String response) {
				try {
					if (response != null && !TextUtils.isEmpty(response)) {
						final BasicList<DutyModel> object = new BasicList<DutyModel>();
						object.fromJson(response, DutyModel.class);
						final String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							ArrayList<DutyModel> datas = (ArrayList<DutyModel>) object.getData();
							// Old rows are replaced only when the new week has entries. An empty
							// week keeps the old adapter data but hides the list behind the
							// empty-content warning.
							if (datas != null && datas.size() > 0) {
								adapter.clearData();
								adapter.setTeamId(teamId);
								adapter.setData(datas);
								mHandler.sendEmptyMessage(REQUEST_SUCCESS);
							} else {
								mHandler.sendEmptyMessage(CONTENT_EMPTY);
							}
						} else {
							if (object != null && object.getInfo() != null
									&& !TextUtils.isEmpty(object.getInfo().getMsg())) {
									showToast(object.getInfo().getMsg());
							}
							mHandler.sendEmptyMessage(NETWORD_ANOMALY);
						}
					} else {
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				}
				mHandler.sendEmptyMessage(viewState);
			}

			@Override
			public void onFailure(int state, Header[] header, String response,
					Throwable throwable) {
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(viewState);
			}
		});
	}

	/**
	 * 
	 * @param date
	 *            传入的初始时间
	 * @param weekDistanse
	 *            传入的时间距离
	 * @return 该周的周一和周日
	 */
	private Date[] getDateDistance(Date date, int weekDistanse) {
		// Returns the Monday and Sunday of the Monday-to-Sunday week containing date shifted by
		// weekDistanse weeks, keeping the time of day. Weeks in this Calendar start on Sunday, so
		// setting SUNDAY on a weekday would move backwards. The weekday branch therefore sets
		// Monday, steps a week forward and then sets Sunday. Example: a Wednesday gives the Monday
		// two days earlier and the Sunday four days later; a Sunday gives the Monday six days
		// earlier and itself.
		Date[] datas = new Date[2];
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		cal.setTime(date);
		cal.add(Calendar.WEEK_OF_MONTH, weekDistanse);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		if (week == 1) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			Date nowDatetime = cal.getTime();
			datas[1] = nowDatetime;
			cal.add(Calendar.WEEK_OF_MONTH, -1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			Date lastDatetime = cal.getTime();
			datas[0] = lastDatetime;
		} else {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			Date lastDateTime = cal.getTime();
			datas[0] = lastDateTime;
			cal.add(Calendar.WEEK_OF_MONTH, 1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			Date nowDateTime = cal.getTime();
			datas[1] = nowDateTime;
		}
		return datas;
	}

	/**
	 * 初始化年级选择框
	 * 
	 * @param grades
	 * @param teams
	 */
	public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
		// Does nothing when either list is null, leaving selectGradeTeamPop null.
		if (grades == null || teams == null) {
			return;
		}
		selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades,
				teams, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clicking another grade only loads its teams into the popup and resets
						// the team to the first one. Nothing is committed until a team is clicked.
						if (gradeSelection == position) {
							selectGradeTeamPop.dismiss();
						} else {

							isGradeChanged = true;

							gradeSelection = position;
							com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
									.getInstance(DutyActivity.this);
							String gradeId = classObj
									.getGradeId(gradeSelection);
							teamNames = classObj.getTeamNames(gradeId);
							teamSelection = 0;

							selectGradeTeamPop.setTeams(teamNames);
							selectGradeTeamPop.setTeamsClickId(teamSelection);
						}
					}
				}, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// A click applies when the grade changed or a different team is chosen.
						// The pre values are updated first, so the dismiss listener's restore
						// keeps the new selection.
						if (isGradeChanged || teamSelection != position) {
							isGradeChanged = false;

							teamSelection = position;

							preGradeSelection = gradeSelection;
							preTeamSelection = teamSelection;

							// Bounds check before indexing. The tab text is the grade name
							// followed by the team name, and teamId is looked up from the
							// committed grade and team.
							if (!gradeNames.isEmpty() && !teamNames.isEmpty()
									&& gradeSelection >= 0
									&& gradeSelection < gradeNames.size()
									&& teamSelection >= 0
									&& teamSelection < teamNames.size()) {
								String name = "";
								name = name + gradeNames.get(gradeSelection);// 年级
								name = name + teamNames.get(teamSelection);// 班级
								tvTab1.setText(name);

								com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
										.getInstance(DutyActivity.this);
								teamId = classObject.getTeamId(teamSelection,
										classObject.getGradeId(gradeSelection));

								mHandler.sendEmptyMessage(SHOW_PRO);
								getDuty(PAGE_REFRESH);
							}

							selectGradeTeamPop.dismiss();
						} else {
							selectGradeTeamPop.dismiss();
						}
					}
				});
		// The popup starts with the first grade and team highlighted; the dismiss listener later
		// moves the highlights to the committed positions.
		selectGradeTeamPop.setGradesClickId(0);
		selectGradeTeamPop.setTeamsClickId(0);
		selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs on every dismissal, including after a committed team click. It clears the
				// tab highlight and reverts uncommitted browsing. If a grade was browsed without
				// choosing a team, it reloads the team list of the committed grade.
				switch (currentTab) {
				case 1:
					rlTab1.setSelected(false);
					break;
				case 2:
					rlTab2.setSelected(false);
					break;
				case 3:
					rlTab3.setSelected(false);
					break;
				case 4:
					rlTab4.setSelected(false);
					break;
				}
				currentTab = -1;
				gradeSelection = preGradeSelection;
				teamSelection = preTeamSelection;
				if (isGradeChanged) {
					isGradeChanged = false;
					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
							.getInstance(DutyActivity.this);
					teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
					selectGradeTeamPop.setTeams(teamNames);
				}
				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}
		});
	}
}
