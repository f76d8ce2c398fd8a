/*
 * Shows and edits a school's duty-teacher roster for one grade and one week, laid out as up to
 * five day columns. Loading is a chain of POST requests started from init: the school's years and
 * terms, then the weeks of the current term, then the grades, then the roster for the chosen grade
 * and week. Each step starts the next one only when its list comes back non-empty. Each step
 * reports its outcome as a message code to handler, which dismisses the shared waiting dialog and
 * swaps in the error or no-data view. The grade and week popups change curGradeIndex or
 * curWeekIndex and reload the roster, and the save button posts the adapter's edited entries as
 * JSON.
 */
package com.aldevik.smartschool.activity.classevaluation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.DutyAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.BasicGrade;
import com.aldevik.smartschool.entity.classevaluation.DutyTeacher;
import com.aldevik.smartschool.entity.classevaluation.DutyTeacherInfo;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.SelectBasicGradePopupWindow;
import com.aldevik.smartschool.view.SelectWeekPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class DutyActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext = this;
	/**
	 * Created in initData only after term data arrives, so showSelectGradePop does nothing before
	 * then.
	 */
	private SelectBasicGradePopupWindow selectGradePop;

	// 控件
	private LinearLayout llCondition;
	/**
	 * The wave-style back button is hidden in init, and ivTitleLeft serves as the back control
	 * instead.
	 */
	private WaveView btnTitleLeft;
	private ImageButton ivTitleLeft;
	private TextView tvTitle;
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	/**
	 * The third tab is hidden in init, so only grade (tab 1) and week (tab 2) can be chosen.
	 */
	private RelativeLayout rlTab3;
	private TextView tvTab1;
	private TextView tvTab2;
	private Button btnSave;

	private ListView lvData;
	private LinearLayout llList;
	/**
	 * Day column headers filled by setData from the first five roster entries in order; columns
	 * without an entry stay INVISIBLE so the row keeps its layout.
	 */
	private LinearLayout llFirstDay;
	private TextView tvFirstDay;
	private TextView tvFirstDayDate;
	private LinearLayout llSecondDay;
	private TextView tvSecondDay;
	private TextView tvSecondDayDate;
	private LinearLayout llThirdDay;
	private TextView tvThirdDay;
	private TextView tvThirdDayDate;
	private LinearLayout llFourthDay;
	private TextView tvFourthDay;
	private TextView tvFourthDayDate;
	private LinearLayout llFifthDay;
	private TextView tvFifthDay;
	private TextView tvFifthDayDate;

	/**
	 * Error view inflated in initNoticeView and appended under the root layout; load-failure
	 * messages hide R.id.content and show it.
	 */
	private View warmView;

	/**
	 * Both prompts are built once in init and reused; showDialog swaps in the description before
	 * each show.
	 */
	private CommonPromptDialog successDialog;
	private CommonPromptDialog failedDialog;

	/**
	 * Built in init with the role-based selectable flag; getDutyList recalculates that flag for
	 * each loaded week.
	 */
	private DutyAdapter adapter;

	private RoleInfo roleInfo;

	private TextView warmText;
	private WaveView reconnectBtn;
	private CMProgressDialog waitingDialog;// 加载等待对话框

	/**
	 * Replaced by each grade response and read at curGradeIndex, so it must be loaded before
	 * getDutyList or saveData runs.
	 */
	private ArrayList<BasicGrade> grades;

	// 请求数据
	private final int GET_GRADE_DATA_SUCCESS = 0x11;
	/**
	 * Message codes sent to handler; each what value differs from every other code here and from
	 * the term codes, which is what lets one switch route them all.
	 */
	private final int GET_GRADE_DATA_FAILED = 0x12;
	private final int GET_GRADE_NO_DATA = 0x13;
	private final int GET_WEEK_DATA_SUCCESS = 0x14;
	private final int GET_WEEK_DATA_FAILED = 0x15;
	private final int GET_WEEK_NO_DATA = 0x16;
	private final int GET_LIST_DATA_SUCCESS = 0x17;
	private final int GET_LIST_DATA_FAILED = 0x18;
	private final int GET_LIST_NO_DATA = 0x19;
	private final int SET_DATA_SUCCESS = 0x1A;
	private final int SET_DATA_FAILED = 0x1B;
	private final int SET_NO_DATA = 0x1C;

	/**
	 * initNoticeView runs before init so warmView and warmText exist before any request outcome
	 * reaches handler; roleInfo is read first because init picks the title from it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duty);
		roleInfo = Identity.getInstance().getCurrentRoleInfo();
		if (getIntent().getExtras() != null) {
			// The flag is read only when extras are present; otherwise it keeps its default of
			// false.
			isDutyTeacher = getIntent().getBooleanExtra("is_duty_teacher", false);
		}
		initNoticeView();
		init();
	}

	/**
	 * Binds views, sets up the role-dependent controls and then starts the load chain with
	 * getSchoolYearData; every later step is triggered from a response callback, not from here.
	 */
	public void init() {
		Resources res = getResources();
		// 初始化控件
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		btnSave = (Button) findViewById(R.id.btnSave);
		lvData = (ListView) findViewById(R.id.lvData);
		llList = (LinearLayout) findViewById(R.id.llList);

		llFirstDay = (LinearLayout) findViewById(R.id.llFirstDay);
		tvFirstDay = (TextView) findViewById(R.id.tvFirstDay);
		tvFirstDayDate = (TextView) findViewById(R.id.tvFirstDayDate);
		llSecondDay = (LinearLayout) findViewById(R.id.llSecondDay);
		tvSecondDay = (TextView) findViewById(R.id.tvSecondDay);
		tvSecondDayDate = (TextView) findViewById(R.id.tvSecondDayDate);
		llThirdDay = (LinearLayout) findViewById(R.id.llThirdDay);
		tvThirdDay = (TextView) findViewById(R.id.tvThirdDay);
		tvThirdDayDate = (TextView) findViewById(R.id.tvThirdDayDate);
		llFourthDay = (LinearLayout) findViewById(R.id.llFourthDay);
		tvFourthDay = (TextView) findViewById(R.id.tvFourthDay);
		tvFourthDayDate = (TextView) findViewById(R.id.tvFourthDayDate);
		llFifthDay = (LinearLayout) findViewById(R.id.llFifthDay);
		tvFifthDay = (TextView) findViewById(R.id.tvFifthDay);
		tvFifthDayDate = (TextView) findViewById(R.id.tvFifthDayDate);

		// School leaders and principals get the management title; every other role gets the
		// look-up title.
		if (roleInfo.getCode().equals(Identity.IdentityType.SCHOOL_LEADER.getId()) || roleInfo.getCode().equals(Identity.IdentityType.PRINCIPAL.getId())) {
			tvTitle.setText(res.getString(R.string.title_duty_management));
		} else {
			tvTitle.setText(res.getString(R.string.title_duty_look_up));
		}

		waitingDialog = new CMProgressDialog(mContext);
		// The waiting dialog can be cancelled with back but not by touching outside; saveData
		// later changes its prompt text.
		waitingDialog.setCancelable(true);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setPrompt("加载中...");

		// 初始化成功提示框dialog
		initSuccessDialog();
		// 初始化失败提示框dialog
		initFailedDialog();

		boolean canBeSelected = false;

		String role = Identity.getInstance().getCurrentRoleInfo().getCode();
		// Only principals and school leaders see the button row and get a selectable adapter; this
		// is the starting value that getDutyList recalculates per week.
		if (role.equals(Identity.IdentityType.PRINCIPAL.getId()) || role.equals(Identity.IdentityType.SCHOOL_LEADER.getId())) {
			findViewById(R.id.llButton).setVisibility(View.VISIBLE);
			canBeSelected = true;
		} else {
			findViewById(R.id.llButton).setVisibility(View.GONE);
		}
		adapter = new DutyAdapter(mContext, canBeSelected);
		lvData.setAdapter(adapter);

		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		rlTab3.setVisibility(View.GONE);

		// Tabs and save are wired here, but the popups the tabs open are built only after term
		// data arrives.
		ivTitleLeft.setOnClickListener(this);
		rlTab1.setOnClickListener(this);
		rlTab2.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		
		// Entry point of the chain: years and terms, then weeks, then grades, then the roster.
		getSchoolYearData(User.getInstance().getUserInfo().getSchoolId());
	}

	/**
	 * Tab clicks record currentTab so the popup's dismiss listener knows which tab to unselect; a
	 * save click sends nothing when the adapter returns null.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 保存按钮
		case R.id.btnSave:
			if (adapter != null) {
				ArrayList<DutyTeacher> data = adapter.getDutyData();
				if (data != null) {
					saveData(data);
				}
			}
			break;
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlTab1:
			currentTab = 1;
			rlTab1.setSelected(true);
			showSelectGradePop();
			break;
		case R.id.rlTab2:
			currentTab = 2;
			rlTab2.setSelected(true);
			showSelectWeekPop();
			break;
		}
	}

	/**
	 * Both helpers check isShowing, so the chained steps can each call show without stacking
	 * dialogs, and an extra dismiss does nothing.
	 */
	public void showWaitingDialog() {
		if (waitingDialog != null) {
			if (!waitingDialog.isShowing()) {
				waitingDialog.show();
			}
		}
	}

	public void dismissWaitingDialog() {
		if (waitingDialog != null) {
			if (waitingDialog.isShowing()) {
				waitingDialog.dismiss();
			}
		}
	}

	/**
	 * Success prompt with the smiling image and the confirm label; its description is overwritten
	 * on every showDialog call.
	 */
	public void initSuccessDialog() {
		Resources res = getResources();
		successDialog = new CommonPromptDialog(this);
		successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
		successDialog.setPromptText(res.getString(R.string.duty_save_data_success));
		successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
		successDialog.setPromptDescription(res.getString(R.string.duty_save_data_success_description));
		successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
		successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
	}

	/**
	 * Failure prompt built like initSuccessDialog, with the crying image and a back-and-fix button
	 * label.
	 */
	public void initFailedDialog() {
		Resources res = getResources();
		failedDialog = new CommonPromptDialog(this);
		failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
		failedDialog.setPromptText(res.getString(R.string.duty_save_data_failed));
		failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
		failedDialog.setPromptDescription(res.getString(R.string.duty_save_data_failed_description));
		failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));
		failedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

	}

	/**
	 * Picks the success or failure prompt; if that prompt is already showing, the call is ignored
	 * and the new description is not applied.
	 */
	public void showDialog(boolean isSuccess, String description) {
		if (isSuccess) {
			if (successDialog != null) {
				if (!successDialog.isShowing()) {
					successDialog.setPromptDescription(description);
					successDialog.show();
				}
			}
		} else {
			if (failedDialog != null) {
				if (!failedDialog.isShowing()) {
					failedDialog.setPromptDescription(description);
					failedDialog.show();
				}
			}
		}
	}

	/**
	 * Does nothing until initSelectGradePopupWindow has run or while the popup is already open;
	 * otherwise it drops down under the condition bar.
	 */
	public void showSelectGradePop() {
		if (selectGradePop != null && !selectGradePop.isShowing()) {
			selectGradePop.showAsDropDown(llCondition);
		}
	}

	/** 当前年级下标 */
	private int curGradeIndex;
	/** 当前学期的下标 */
	private int curTermIndex;
	/** 当前周的下标 */
	private int curWeekIndex;
	/**
	 * Built in initData together with the grade popup; getWeek gives it the weeks list and the
	 * selected index.
	 */
	private SelectWeekPopupWindow selectWeekPop;
	/**
	 * Choosing the row that is already selected only closes the popup; any other row updates
	 * curGradeIndex and the tab label, then reloads the roster for the same week.
	 */
	public void initSelectGradePopupWindow() {
		selectGradePop = new SelectBasicGradePopupWindow(DutyActivity.this, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (curGradeIndex == position) {
					selectGradePop.dismiss();
				} else {
					curGradeIndex = position;
					tvTab1.setText(grades.get(curGradeIndex).getName());
					selectGradePop.dismiss();
					getDutyList();
				}
			}
		});
		// Clears the selected state of whichever tab opened the popup and resets currentTab to -1,
		// meaning no tab is active.
		selectGradePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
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
				}
				currentTab = -1;
			}
		});
	}
	public void showSelectWeekPop() {
		if (selectWeekPop != null && !selectWeekPop.isShowing()) {
			selectWeekPop.showAsDropDown(llCondition);
		}
	}

	/**
	 * Works like the grade popup but moves curWeekIndex; the reload in getDutyList also re-decides
	 * whether the chosen week can be edited.
	 */
	public void initSelectWeekPopupWindow() {
		selectWeekPop = new SelectWeekPopupWindow(DutyActivity.this, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (curWeekIndex == position) {
					selectWeekPop.dismiss();
				} else {
					curWeekIndex = position;
					tvTab2.setText(weeks.get(curWeekIndex).getName());
					selectWeekPop.dismiss();
					getDutyList();
				}
			}
		});

		selectWeekPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				switch (currentTab) {
				case 1:
					rlTab1.setSelected(false);
					break;
				case 2:
					rlTab2.setSelected(false);
					break;
				}
				currentTab = -1;
			}
		});
	}

	/**
	 * Term request codes, kept below 0x11 so they stay distinct from the other message codes.
	 */
	private final int GET_TERM_DATA_SUCCESS = 0x0E;
	private final int GET_TERM_DATA_FAILED = 0x0F;
	private final int GET_TERM_NO_DATA = 0x10;
	/**
	 * Years from the term request, each holding its term list; indexed by curYearIndex and
	 * curTermIndex.
	 */
	private ArrayList<SchoolYear> yearDatas = new ArrayList<SchoolYear>();

	/** 当前周在周列表中的下标，-1 表示没有当前周 */
	private int curTermWeek = -1;

	/**
	 * First request of the chain. A successful non-empty list runs initData, which builds both
	 * popups and requests weeks. An empty list, a rejected result, an empty body or a transport
	 * failure each lead handler to show the error view.
	 */
	private void getSchoolYearData(String schoolId) {
		showWaitingDialog();
		String url = URLManageUtil.getInstance().getSchoolTermListUrl();
		RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(schoolId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
					obj.fromJson(response, SchoolYear.class);
					String result = obj.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						yearDatas = (ArrayList<SchoolYear>) obj.getData();
						if (yearDatas != null && !yearDatas.isEmpty()) {
							DutyActivity.this.initData();
							// The handler switch has no case for this code, so the waiting dialog
							// stays up until the week or grade step dismisses it.
							handler.obtainMessage(GET_TERM_DATA_SUCCESS).sendToTarget();
						} else {
							handler.obtainMessage(GET_TERM_NO_DATA).sendToTarget();
						}
					} else {
						handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
					}
				} else {
					handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
				}

			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
			}
		});
	}

	/**
	 * Searches years in order, and the terms within each year, for the first term whose isCurrent
	 * is the string "1". If no term matches, curYearIndex and curTermIndex keep their current
	 * values, which start at 0, so the first term of the first year is used. The popups are built
	 * here because getWeek and getGradeData call setData on them.
	 */
	public void initData() {
		// 查找当前学期
		for (int i = 0; i < yearDatas.size(); i++) {
			boolean isFind = false;
			for (int j = 0; j < yearDatas.get(i).getSchoolTermlist().size(); j++) {
				if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) {
					curYearIndex = i;
					curTermIndex = j;
					isFind = true;
					break;
				}
			}

			// The inner break only leaves the term loop; this flag carries the match out so the
			// year loop stops too.
			if (isFind) {
				break;
			}
		}

		initSelectWeekPopupWindow();
		initSelectGradePopupWindow();

		if (curYearIndex != -1 && curTermIndex != -1) {
			getWeek();
		}
	}
	
	/** 当前学年的下标 */
	private int curYearIndex;

	/**
	 * Requests the weeks between the current term's begin and finish dates. A non-empty result
	 * rebuilds weeks and preselects the current week, and only then are grades requested, because
	 * getDutyList reads weeks.get(curWeekIndex).
	 */
	public void getWeek() {
		showWaitingDialog();
		SchoolTerm curTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
		String url = URLManageUtil.getInstance().getWeekListByTermUrl();
		RequestParams params = URLManageUtil.getInstance().getWeekListByTermParams(curTerm.getBeginDate(), curTerm.getFinishDate());
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicList<Week> obj = new BasicList<Week>();
					obj.fromJson(responseString, Week.class);
					String result = obj.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						ArrayList<Week> data = (ArrayList<Week>) obj.getData();
						if (data != null && data.size() > 0) {
							// The list is refilled in place, and both indices are reset so
							// positions from an earlier list cannot point past the new one.
							weeks.clear();
							weeks.addAll(data);
							curWeekIndex = 0;
							curTermWeek = -1;
							if (weeks.size() > 0) {
								// Takes the first week with isCurrent 1. With ten weeks and the
								// seventh flagged, curWeekIndex and curTermWeek both become 6.
								// With none flagged, the view opens on week 0, and curTermWeek
								// stays -1, which makes every week read-only.
								for (int i = 0; i < weeks.size(); i++) {
									if (weeks.get(i).getIsCurrent() == 1) {
										curWeekIndex = i;
										curTermWeek = i;
										break;
									}
								}
							}

							selectWeekPop.setData(weeks, curWeekIndex);
							tvTab2.setText(weeks.get(curWeekIndex).getName());

							getGradeData();
							handler.obtainMessage(GET_WEEK_DATA_SUCCESS).sendToTarget();
						} else {
							handler.obtainMessage(GET_WEEK_NO_DATA).sendToTarget();
						}
					} else {
						handler.obtainMessage(GET_WEEK_DATA_FAILED).sendToTarget();
					}
				} else {
					handler.obtainMessage(GET_WEEK_DATA_FAILED).sendToTarget();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.obtainMessage(GET_WEEK_DATA_FAILED).sendToTarget();
			}
		});
	}

	/**
	 * Loads the school's grades, fills the grade popup, labels tab 1 with the grade at
	 * curGradeIndex (0 on first load) and then requests the roster.
	 */
	private void getGradeData() {
		showWaitingDialog();
		String url = URLManageUtil.getInstance().getCurrentGradeListUrl();
		RequestParams params = URLManageUtil.getInstance().getCurrentGradeListParams(User.getInstance().getUserInfo().getSchoolId());

		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicList<BasicGrade> obj = new BasicList<BasicGrade>();
					obj.fromJson(response, BasicGrade.class);
					String result = obj.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						grades = (ArrayList<BasicGrade>) obj.getData();
						if (grades != null && grades.size() > 0) {
							selectGradePop.setData(grades);
							tvTab1.setText(grades.get(curGradeIndex).getName());
							getDutyList();
							handler.obtainMessage(GET_GRADE_DATA_SUCCESS).sendToTarget();
						} else {
							handler.obtainMessage(GET_GRADE_NO_DATA).sendToTarget();
						}
					} else {
						handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
					}
				} else {
					handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
				}
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
			}
		});

	}
	/**
	 * Shared week list: getWeek fills it, the week popup shows it, and getDutyList and saveData
	 * read the selected entry.
	 */
	private ArrayList<Week> weeks = new ArrayList<Week>();
	/**
	 * 1 or 2 while a popup opened from that tab is up, -1 otherwise.
	 */
	private int currentTab = -1;
	/**
	 * Last roster response, one entry per day, handed to setData for layout.
	 */
	private ArrayList<DutyTeacherInfo> teacherInfos = new ArrayList<DutyTeacherInfo>();
	/**
	 * Fetches the roster for the selected week's date range and the selected grade, sending the
	 * school id, user id and current role code with it.
	 */
	public void getDutyList() {
		showWaitingDialog();
		Week curWeek = weeks.get(curWeekIndex);
		String beginDate = curWeek.getBeginDate();
		String endDate = curWeek.getEndDate();
		String schoolId = User.getInstance().getUserInfo().getSchoolId();
		int userId = User.getInstance().getUserInfo().getUserId();
		int gradeId = grades.get(curGradeIndex).getId();
		String role = Identity.getInstance().getCurrentRoleInfo().getCode();

		String url = URLManageUtil.getInstance().getDutyTeacherListUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getDutyTeacherListParams(schoolId, userId, gradeId, beginDate, endDate, role);

		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicList<DutyTeacherInfo> obj = new BasicList<DutyTeacherInfo>();
					obj.fromJson(responseString, DutyTeacherInfo.class);
					String result = obj.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						teacherInfos = (ArrayList<DutyTeacherInfo>) obj.getData();
						if (teacherInfos != null && teacherInfos.size() > 0) {
							handler.obtainMessage(GET_LIST_DATA_SUCCESS).sendToTarget();

							// Editability rule: if no week in the term is current, or the chosen
							// week comes before the current one, the roster is read-only and save
							// is disabled and greyed. With the current week at index 5, choosing 3
							// gives 3-5 = -2, so read-only; choosing 5 or 8 gives 0 or 3, so
							// principals and school leaders may select and save.
							if (curTermWeek == -1 || curWeekIndex - curTermWeek < 0) {
								adapter.setCanBeSelected(false);
								btnSave.setEnabled(false);
								btnSave.setTextColor(getResources().getColor(R.color.duty_date_text_color));
							} else {
								String role = Identity.getInstance().getCurrentRoleInfo().getCode();
								boolean canBeSelected = false;
								if (role.equals(Identity.IdentityType.PRINCIPAL.getId()) || role.equals(Identity.IdentityType.SCHOOL_LEADER.getId())) {
									canBeSelected = true;
								}
								adapter.setCanBeSelected(canBeSelected);
								btnSave.setEnabled(true);
								btnSave.setTextColor(getResources().getColor(R.color.app_color));
							}
							// setData shows and dismisses its own waiting dialog around the layout
							// work.
							setData(teacherInfos);
						} else {
							// An empty roster hides the list and shows the no-data view instead of
							// the error view.
							handler.obtainMessage(GET_LIST_NO_DATA).sendToTarget();
						}
					} else {
						// Rejected results, empty bodies and transport failures reuse the grade
						// failure code, which hides the content and shows the error view.
						handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
					}
				} else {
					handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.obtainMessage(GET_GRADE_DATA_FAILED).sendToTarget();
			}
		});

	}

	/**
	 * Posts the edited roster for the selected grade and week, with the week's begin and end dates
	 * and its period code; the teachers are sent as one JSON string built by Gson.
	 */
	public void saveData(ArrayList<DutyTeacher> data) {
		waitingDialog.setPrompt("保存中...");
		showWaitingDialog();
		String url = URLManageUtil.getInstance().setDutyTeacherUrl();
		Week curWeek = weeks.get(curWeekIndex);
		String beginDate = curWeek.getBeginDate();
		String endDate = curWeek.getEndDate();
		String schoolId = User.getInstance().getUserInfo().getSchoolId();
		int gradeId = grades.get(curGradeIndex).getId();
		Gson gson = new Gson();
		String datas = gson.toJson(data);
		RequestParams params = URLManageUtil.getInstance()
				.setDutyTeacherParams(schoolId, gradeId, beginDate, endDate, datas, curWeek.getPeriodCode());
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicObject<Object> result = new BasicObject<Object>();
					result.fromJson(responseString, Object.class);
					if (result != null) {
						String code = result.getResult();
						if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
							// The text in obj is only logged by handler; the dialog shows its own
							// resource string instead.
							handler.obtainMessage(SET_DATA_SUCCESS, "保存成功~").sendToTarget();
						} else {
							handler.obtainMessage(SET_DATA_FAILED, "请求失败").sendToTarget();
						}
					} else {
						handler.obtainMessage(SET_DATA_FAILED, "服务器异常").sendToTarget();
					}
				} else {
					handler.obtainMessage(SET_DATA_FAILED, "服务器异常").sendToTarget();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.obtainMessage(SET_DATA_FAILED, "请求失败").sendToTarget();
			}
		});
	}

	/**
	 * Turns each message code into UI changes: every handled code dismisses the waiting dialog.
	 * Load failures hide R.id.content and show warmView with the request-failed text, and save
	 * outcomes open the success or failure prompt. A String in obj is logged with TAG first, and
	 * returning true marks the message handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Only save messages carry a String; for the others obj is null and the log is
			// skipped.
			String message = (String) msg.obj;
			if (message != null) {
				MyLog.i(TAG, message);
			}
			switch (msg.what) {
			case GET_GRADE_DATA_SUCCESS:
				DutyActivity.this.dismissWaitingDialog();
				break;
			case GET_GRADE_DATA_FAILED:
				// 显示错误提示文字
				DutyActivity.this.dismissWaitingDialog();
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				break;
			case GET_GRADE_NO_DATA:
				DutyActivity.this.dismissWaitingDialog();
				break;
			case GET_WEEK_DATA_SUCCESS:

				DutyActivity.this.dismissWaitingDialog();
				break;
			case GET_TERM_DATA_FAILED:
			case GET_TERM_NO_DATA:
			case GET_WEEK_DATA_FAILED:
				DutyActivity.this.dismissWaitingDialog();
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				break;
			case GET_WEEK_NO_DATA:
				DutyActivity.this.dismissWaitingDialog();
				break;
			// A roster is present, so the list is shown and any no-data view left from an earlier
			// empty week or grade is hidden.
			case GET_LIST_DATA_SUCCESS:
				llList.setVisibility(View.VISIBLE);
				findViewById(R.id.view_no_data).setVisibility(View.GONE);
				DutyActivity.this.dismissWaitingDialog();
				break;
			case GET_LIST_DATA_FAILED:
				DutyActivity.this.dismissWaitingDialog();
				// 显示错误提示文字
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				break;
			// Unlike the failure codes, this keeps R.id.content visible, so the tabs can still be
			// used to pick another week or grade.
			case GET_LIST_NO_DATA:
				DutyActivity.this.dismissWaitingDialog();
				llList.setVisibility(View.GONE);
				showQueryFailedView();
				break;
			case SET_DATA_SUCCESS:
				DutyActivity.this.dismissWaitingDialog();
				DutyActivity.this.showDialog(true, getString(R.string.duty_save_data_success));
				break;
			case SET_DATA_FAILED:
				DutyActivity.this.dismissWaitingDialog();
				DutyActivity.this.showDialog(false, getString(R.string.duty_save_data_failed_description));
				break;
			case SET_NO_DATA:
				DutyActivity.this.dismissWaitingDialog();
				DutyActivity.this.showDialog(false, getString(R.string.duty_save_data_failed_description));
				break;
			}
			return true;
		}
	});

	/** 表示当前角色是否为值日的老师 */
	private boolean isDutyTeacher = false;

	/**
	 * Inflates the request-failed view and appends it to R.id.root with zero height and weight 1,
	 * so when shown it fills the space R.id.content gives up on being hidden. It starts GONE.
	 */
	private void initNoticeView() {
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	/**
	 * 
	 * showQueryFailedView:(显示数据获取
	 * 失败UI). <br/>
	 */
	private void showQueryFailedView() {
		// Reveals the shared no-data view with its title and the no-related-data description.
		View view = findViewById(R.id.view_no_data);
		view.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.tv_common_no_data_des)).setText(R.string.no_related_data);
		view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Lays out the roster: first the day headers, then a transposed grid for the adapter. Null or
	 * empty input returns at once and leaves the previous layout as it was.
	 */
	public void setData(ArrayList<DutyTeacherInfo> teacherInfos) {
		if (teacherInfos == null || teacherInfos.isEmpty()) {
			return;
		}
		showWaitingDialog();
		// All five columns are reset to INVISIBLE first, so a week with fewer days than the last
		// one hides the extra columns but keeps their space.
		llFirstDay.setVisibility(View.INVISIBLE);
		llSecondDay.setVisibility(View.INVISIBLE);
		llThirdDay.setVisibility(View.INVISIBLE);
		llFourthDay.setVisibility(View.INVISIBLE);
		llFifthDay.setVisibility(View.INVISIBLE);

		String date = null;
		// Only entries 0 to 4 get a header; any later entry has no column and is passed over by
		// the switch.
		for (int i = 0; i < teacherInfos.size(); i++) {
			DutyTeacherInfo curInfo = teacherInfos.get(i);
			switch (i) {
			case 0:
				llFirstDay.setVisibility(View.VISIBLE);
				tvFirstDay.setText(curInfo.getDayOfWeek());
				date = curInfo.getDate();
				// A date of exactly ten characters is cut to characters 5 through 9, which for a
				// yyyy-MM-dd value leaves MM-dd; other lengths are shown as they are.
				tvFirstDayDate.setText((date.length() == 10 ? curInfo.getDate().substring(5, 10) : curInfo.getDate()));
				// A day whose isCurrent is 1 gets the selected look; all others are cleared,
				// because these header views are reused across loads.
				if (curInfo.getIsCurrent() == 1) {
					llFirstDay.setSelected(true);
				} else {
					llFirstDay.setSelected(false);
				}
				break;
			case 1:
				llSecondDay.setVisibility(View.VISIBLE);
				tvSecondDay.setText(curInfo.getDayOfWeek());
				date = curInfo.getDate();
				tvSecondDayDate.setText((date.length() == 10 ? curInfo.getDate().substring(5, 10) : curInfo.getDate()));
				if (curInfo.getIsCurrent() == 1) {
					llSecondDay.setSelected(true);
				} else {
					llSecondDay.setSelected(false);
				}
				break;
			case 2:
				llThirdDay.setVisibility(View.VISIBLE);
				tvThirdDay.setText(curInfo.getDayOfWeek());
				date = curInfo.getDate();
				tvThirdDayDate.setText((date.length() == 10 ? curInfo.getDate().substring(5, 10) : curInfo.getDate()));
				if (curInfo.getIsCurrent() == 1) {
					llThirdDay.setSelected(true);
				} else {
					llThirdDay.setSelected(false);
				}
				break;
			case 3:
				llFourthDay.setVisibility(View.VISIBLE);
				tvFourthDay.setText(curInfo.getDayOfWeek());
				date = curInfo.getDate();
				tvFourthDayDate.setText((date.length() == 10 ? curInfo.getDate().substring(5, 10) : curInfo.getDate()));
				if (curInfo.getIsCurrent() == 1) {
					llFourthDay.setSelected(true);
				} else {
					llFourthDay.setSelected(false);
				}
				break;
			case 4:
				llFifthDay.setVisibility(View.VISIBLE);
				tvFifthDay.setText(curInfo.getDayOfWeek());
				date = curInfo.getDate();
				tvFifthDayDate.setText((date.length() == 10 ? curInfo.getDate().substring(5, 10) : curInfo.getDate()));
				if (curInfo.getIsCurrent() == 1) {
					llFifthDay.setSelected(true);
				} else {
					llFifthDay.setSelected(false);
				}
				break;
			}
		}

		// count is the length of the longest teacher list across days, and it sets the number of
		// grid rows.
		int count = 0;
		for (int i = 0; i < teacherInfos.size(); i++) {
			if (teacherInfos.get(i).getTeacherList().size() > count) {
				count = teacherInfos.get(i).getTeacherList().size();
			}
		}
		ArrayList<ArrayList<DutyTeacher>> data = new ArrayList<ArrayList<DutyTeacher>>();
		// Transposes days into rows: row i holds the i-th teacher of each of five days, with null
		// where a day is missing or has fewer teachers. Days with 2, 3 and 1 teachers give count
		// 3. Row 0 holds the first teacher of each of the three days, then null, null. Row 2 is
		// null, the third teacher of day 1, then null, null, null.
		for (int i = 0; i < count; i++) {
			ArrayList<DutyTeacher> teachers = new ArrayList<DutyTeacher>();
			for (int j = 0; j < 5; j++) {
				if (teacherInfos.size() > 0) {
					if (teacherInfos.size() > j) {
						if (teacherInfos.get(j).getTeacherList().size() > i) {
							teachers.add(teacherInfos.get(j).getTeacherList().get(i));
						} else {
							teachers.add(null);
						}
					} else {
						teachers.add(null);
					}
				} else {
					teachers.add(null);
				}
			}
			data.add(teachers);
		}
		// The adapter receives rows of exactly five cells, one per day column.
		adapter.setData(data);

		dismissWaitingDialog();
	}

}
