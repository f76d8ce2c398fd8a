/*
 * Screen for publishing an exam for one team: the user enters a room, an invigilator and task
 * text, picks start and end dates and times, and chooses a subject. onCreate wires the views,
 * fills today and 00:00 into the date and time fields, and then loads the team's subjects from the
 * local database on a single background thread; if there are none, the screen closes. Confirm
 * validates the input and posts start and end as epoch milliseconds. Every result reaches the UI
 * through the Handler, which shows or hides the wait dialog, shows a failure toast, or sets
 * RESULT_OK and finishes. handleDateType and handleTimeType tell the shared date popup and time
 * picker which field to write.
 */
package com.aldevik.smartschool.activity.exammodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ExamModeSubjectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.HoursSecond;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.DateTimeUtil;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.pickerview.TimePicker;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * 发布考试模式
 *
 */
public class AddExamModeActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

	private WaveView backBtn;// 返回
	private TextView titleText;// 标题
	private ImageButton ivTitleLeft;// 返回
	private Button btnSure;// 确认
	private View root;
	private EditText tipsEdit;// 考试任务

	private Context mContext;

	private TextView startDateText;
	private TextView startTimeText;
	private TextView endDateText;
	private TextView endTimeText;

	private int preGradeSelection;
	private int preTeamSelection;

	private EditText edtRoom;
	private EditText edtTeacher;

	private View subjectListContainer;
	private HorizontalListView mSubjectListView;
	private ExamModeSubjectListAdapter subjectAdapter;

	private LinearLayout llCondition;
	private LinearLayout llList;
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;

	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;
	private ImageButton addBtn;

	private CMProgressDialog waitingDialog;

	/**
	 * Tags stored in handleDateType and handleTimeType so the shared popups know which field to
	 * update.
	 */
	private final int START_DATE = 9;
	private final int END_DATE = 10;
	private final int START_TIME = 11;
	private final int END_TIME = 12;

	private int gradeSelection;// 年级选择
	private int teamSelection;// 班级选择
	private ArrayList<String> gradeNames;// 年级集合
	private ArrayList<String> teamNames;// 班级集合

	private boolean isGradeChanged = false;

	private int currentTab = -1;

	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	private SelectDatePopupWindow selectDatePop;
	private String mGradeId;

	/**
	 * Starts at 0, which matches neither tag; the popup's dismiss listener treats any value other
	 * than START_DATE as the end date.
	 */
	private int handleDateType = 0;
	private int handleTimeType = 1;

	private String teamId;

	/**
	 * -1 means no subject is chosen yet; checkState replaces it with the first subject's code on a
	 * fresh start.
	 */
	private int mSubjectId = -1;

	private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter turns the tapped position into the value sent as the subject in
			// buildExam; redraw refreshes the highlighted item.
			mSubjectId = subjectAdapter.getSubjectSelection(position);
			subjectAdapter.redraw();
		}
	};

	/**
	 * Display format for the date labels; dateFormatYMD below builds the strings that are parsed
	 * back into Dates.
	 */
	private SimpleDateFormat dateFormatYM = new SimpleDateFormat("yyyy年MM月dd日");

	private Date curDate = new Date();
	/**
	 * Today is written to a yyyy-MM-dd string and parsed back, so the Date keeps only the day, and
	 * buildExam's getTime() comparisons compare whole days.
	 */
	private Date startDate = com.aldevik.common.commutil.DateUtils.parsetDateYMD(new SimpleDateFormat("yyyy-MM-dd").format(curDate));
	private Date endDate = com.aldevik.common.commutil.DateUtils.parsetDateYMD(new SimpleDateFormat("yyyy-MM-dd").format(curDate));
	/**
	 * Kept as "HH:mm" strings; buildExam splits them on ':' and needs two numeric parts. With both
	 * at 00:00 on the same day, confirm is rejected until one of them changes.
	 */
	private String startTime = "00:00";
	private String endTime = "00:00";
	private int selection;
	private SimpleDateFormat dateFormatYMD = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * A single worker thread runs the subject query in checkState off the UI thread; it reports
	 * back through handler.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_exam_mode);
		mContext = this;
		// initView must run first: initData writes into the text views, and checkState fills
		// subjectAdapter, which initView creates.
		this.initView();
		this.initData();
		checkState(savedInstanceState);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		btnSure = (Button) findViewById(R.id.btnSure);
		root = findViewById(R.id.root);
		tipsEdit = (EditText) findViewById(R.id.edt_add_exam_tips_edittext);

		titleText.setText("发布考试信息");
		startDateText = (TextView) findViewById(R.id.start_date_text);
		startTimeText = (TextView) findViewById(R.id.start_time_text);
		endDateText = (TextView) findViewById(R.id.end_date_text);
		endTimeText = (TextView) findViewById(R.id.end_time_text);
		edtRoom = (EditText) findViewById(R.id.edt_add_exam_room);
		edtTeacher = (EditText) findViewById(R.id.edt_add_exam_teacher);
		subjectListContainer = findViewById(R.id.subject_list_container);
		mSubjectListView = (HorizontalListView) findViewById(R.id.subject_list);
		subjectAdapter = new ExamModeSubjectListAdapter(this);
		mSubjectListView.setAdapter(subjectAdapter);
		mSubjectListView.setOnItemClickListener(subjectItemClickListener);
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		// Kept hidden but still used as the anchor for the grade/team dropdown in onClick.
		llCondition.setVisibility(View.GONE);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout)findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout)findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout)findViewById(R.id.rlTab4);
		tvTab1 = (TextView)findViewById(R.id.tvTab1);
		tvTab2 = (TextView)findViewById(R.id.tvTab2);
		tvTab3 = (TextView)findViewById(R.id.tvTab3);
		tvTab4 = (TextView)findViewById(R.id.tvTab4);
		llList = (LinearLayout)findViewById(R.id.llList);
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);
		
		addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
		addBtn.setVisibility(View.GONE);
		
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);

		ivTitleLeft.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		rlTab1.setOnClickListener(this);
		startDateText.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endDateText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
		initDatePickePop();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Team id from the launching intent; it filters the subject query and is sent with the
		// request.
		teamId = this.getIntent().getStringExtra("teamId");
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		startDateText.setText(dateFormatYM.format(curDate));
		endDateText.setText(dateFormatYM.format(curDate));
		startTimeText.setText(startTime);
		endTimeText.setText(endTime);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSure:
			UserInfo userInfo = User.getInstance().getUserInfo();
			// buildExam reads the school id again without a check, so confirm proceeds only with a
			// non-zero user id and a non-empty school id.
			if(userInfo!=null&&userInfo.getUserId()!=0&&userInfo.getSchoolId()!=null&&!TextUtils.isEmpty(userInfo.getSchoolId())){
				buildExam();
			}else{
				Toast.makeText(this, R.string.user_message_useless, Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ivTitleLeft:
			this.finish();
			break;
		case R.id.rlTab1:
			currentTab = 1;
			rlTab1.setSelected(true);
			// If the popup is null or already showing, the method returns early and rlTab1 stays
			// selected.
			if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
				selectGradeTeamPop.showAsDropDown(llCondition);
			} else {
				return;
			}

			break;
		case R.id.start_date_text:
			handleDateType = START_DATE;
			// The date popup's dismiss listener clears this selection, choosing the field from
			// handleDateType.
			startDateText.setSelected(true);
			if (selectDatePop != null && !selectDatePop.isShowing()) {
				Date sDate = new Date();
				if (startDate != null) {
					sDate = startDate;
				}
				// Date.getYear counts from 1900 and getMonth is zero-based. A March date gives
				// cMonth 2, the zero-based month the picker is also given by initDatePickePop.
				int cYear = sDate.getYear() + 1900;
				int cMonth = sDate.getMonth();
				int cDay = sDate.getDate();
				selectDatePop.setSelectDay(cYear, cMonth, cDay);
				selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
			}
			break;

		case R.id.start_time_text:
			// The picker callback reads handleTimeType to decide whether startTime or endTime
			// receives the picked value.
			handleTimeType = START_TIME;
			onTimePicker(root);
			break;

		case R.id.end_date_text:
			handleDateType = END_DATE;
			endDateText.setSelected(true);
			if (selectDatePop != null && !selectDatePop.isShowing()) {
				Date eDate = new Date();
				if (endDate != null) {
					eDate = endDate;
				}
				int cYear = eDate.getYear() + 1900;
				int cMonth = eDate.getMonth();
				int cDay = eDate.getDate();
				selectDatePop.setSelectDay(cYear, cMonth, cDay);
				selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
			}
			break;

		case R.id.end_time_text:
			handleTimeType = END_TIME;
			onTimePicker(root);
			break;
		default:
			break;
		}
	}

	/**
	 * 选择时间
	 * 
	 * @param view
	 */
	public void onTimePicker(View view) {
		// A new picker is built on each call and preselected from the current time string of the
		// chosen field.
		TimePicker picker = new TimePicker(this, 0);
		picker.setHalfScreen(true);
		picker.setTopLineVisible(true);
		picker.setTopBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
		picker.setCancelTextColor(getResources().getColor(R.color.color_2299ee));
		picker.setSubmitTextColor(getResources().getColor(R.color.color_2299ee));
		picker.setTextColor(getResources().getColor(R.color.color_333333));
		picker.setTitleText("选择时间");
		picker.setTitleTextColor(getResources().getColor(R.color.color_333333));
		picker.setLabel("", "");
		if (handleTimeType == START_TIME) {
			// "08:30" splits into "08" and "30", and HoursSecond maps them to wheel indices; an
			// empty part, or a value that doesn't split into exactly two parts, falls back to
			// index 0.
			if (startTime != null && !TextUtils.isEmpty(startTime)) {
				String[] times = startTime.split(":");
				if (times != null && times.length == 2) {
					String hour = times[0].trim();
					String min = times[1].trim();
					picker.setSelectedItem(TextUtils.isEmpty(hour) ? 0 : HoursSecond.getHourIndex(hour), TextUtils.isEmpty(min) ? 0 : HoursSecond.getMinSecIndex(min));
				} else {
					picker.setSelectedItem(0, 0);
				}
			} else {
				picker.setSelectedItem(0, 0);
			}
		} else if (handleTimeType == END_TIME) {
			if (endTime != null && !TextUtils.isEmpty(endTime)) {
				String[] times = endTime.split(":");
				if (times != null && times.length == 2) {
					String hour = times[0].trim();
					String min = times[1].trim();
					picker.setSelectedItem(TextUtils.isEmpty(hour) ? 0 : HoursSecond.getHourIndex(hour), TextUtils.isEmpty(min) ? 0 : HoursSecond.getMinSecIndex(min));
				} else {
					picker.setSelectedItem(0, 0);
				}
			} else {
				picker.setSelectedItem(0, 0);
			}
		}
		picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
			@Override
			public void onTimePicked(String hour, String minute) {
				if (handleTimeType == START_TIME) {
					// The result replaces the stored string and the label; buildExam later splits
					// it on ':', so it must keep the hour:minute shape.
					startTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute), -1);
					startTimeText.setText(startTime);
				} else if (handleTimeType == END_TIME) {
					endTime = HoursSecond.getHoursSecond(Integer.valueOf(hour), Integer.valueOf(minute), -1);
					endTimeText.setText(endTime);
				}
			}
		});

		picker.show();
	}

	/**
	 * One popup serves both date fields, with handleDateType deciding which one a picked day goes
	 * to.
	 */
	private void initDatePickePop() {
		selectDatePop = new SelectDatePopupWindow(mContext);
		selectDatePop.setHalfScreen(true);
		selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (handleDateType == START_DATE) {
					startDateText.setSelected(false);
				} else {
					endDateText.setSelected(false);
				}
			}
		});
		// Selectable range runs from 1900-01-01 to 3000-01-01, split into year, zero-based month
		// and day for the controller.
		Date minDate = com.aldevik.common.commutil.DateUtils
				.parsetDateYMD("1900-01-01");
		final int minYear = minDate.getYear() + 1900;
		final int minMonth = minDate.getMonth();
		final int minDay = minDate.getDate();
		Date maxDate = com.aldevik.common.commutil.DateUtils
				.parsetDateYMD("3000-01-01");
		final int maxYear = maxDate.getYear() + 1900;
		final int maxMonth = maxDate.getMonth();
		final int maxDay = maxDate.getDate();
		Date nowDate = new Date();
		final int nYear = nowDate.getYear() + 1900;
		final int nMonth = nowDate.getMonth();
		final int nDay = nowDate.getDate();
		selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, maxDay, minYear, minMonth,
				minDay));
		// Opens on today by default; onClick moves the selection to the stored start or end date
		// before each show.
		selectDatePop.setSelectDay(nYear, nMonth, nDay);
		selectDatePop.showDateTitle(true);
	}

	private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay,
			final int minYear, final int minMonth, final int minDay) {
		return new DatePickerController() {
			@Override
			public int getMaxYear() {
				return maxYear;
			}

			@Override
			public int getMaxMonth() {
				return maxMonth;
			}

			@Override
			public int getMaxDay() {
				return maxDay;
			}

			@Override
			public int getMinYear() {
				return minYear;
			}

			@Override
			public int getMinMonth() {
				return minMonth;
			}

			@Override
			public int getMinDay() {
				return minDay;
			}

			@Override
			public int getChoiceMode() {
				return 1;
			}

			@Override
			public void onDayOfMonthSelected(int year, int month, int day) {
				// The picker's month is zero-based, hence +1; year Y with month 0 and day 5
				// becomes "Y-1-5", which is parsed into a Date holding only the day.
				String tmp = year + "-" + (month + 1) + "-" + day;
				Date dateForWeek = com.aldevik.common.commutil.DateUtils
						.parsetDateYMD(tmp);
				if (handleDateType == START_DATE) {
					startDate = dateForWeek;
					startDateText.setText(dateFormatYM.format(startDate));
				} else {
					endDate = dateForWeek;
					endDateText.setText(dateFormatYM.format(endDate));
				}
				// Dismissing fires the listener set in initDatePickePop, which clears the field's
				// selected state.
				selectDatePop.dismiss();
			}

			@Override
			public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
			}
		};
	}

	/**
	 * 生成考试表
	 */
	private void buildExam() {
		// onClick has already checked that the user info and school id are present.
		String schoolId = User.getInstance().getUserInfo().getSchoolId();
		// Task text is neither trimmed nor required; only the room and the invigilator must be
		// non-empty.
		String tipsStr = tipsEdit.getText().toString();
		String roomStr = edtRoom.getText().toString().trim();
		if (roomStr == null || TextUtils.isEmpty(roomStr)) {
			showToast("请输入考试名称!");
			return;
		}
		String teacherStr = edtTeacher.getText().toString().trim();
		if (teacherStr == null || TextUtils.isEmpty(teacherStr)) {
			showToast("请输入监考老师!");
			return;
		}
		try {
			// A start day after the end day is rejected whatever the times are.
			if(startDate.getTime()>endDate.getTime()){
				showToast(R.string.exam_create_time_useless);
				return;
			}
				String[] times1 = startTime.split(":");
				String[] times2 = endTime.split(":");
				int h1 = Integer.parseInt(times1[0]);
				int h2 = Integer.parseInt(times2[0]);
				int m1 = Integer.parseInt(times1[1]);
				int m2 = Integer.parseInt(times2[1]);
				// The times matter only when both dates are the same day. Same day, 09:00 to
				// 08:30: h1 9 > h2 8, rejected. 09:00 to 09:00: hours equal and m1 >= m2,
				// rejected. If the end is a later day, any times pass.
				if(h1 > h2){
					if(startDate.getTime() == endDate.getTime()){
						showToast(R.string.exam_create_time_useless);
						return;
					}
				}else if(h1 == h2){
					if(m1 >= m2){
						if(startDate.getTime() == endDate.getTime()){
							showToast(R.string.exam_create_time_useless);
							return;
						}
					}
				}
				
				
		} catch (Exception e) {
			showToast(R.string.exam_create_time_useless);
			return;
		}
		// The dialog is shown through the handler, so it appears on the main thread.
		handler.sendEmptyMessage(SHOW_PRO_DAILOG);
		// Builds "yyyy-MM-dd HH:mm:00". The local startDate and endDate below hide the fields and
		// carry the time of day, so start_EN and end_EN are full epoch-millisecond timestamps.
		String start_CN = dateFormatYMD.format(startDate) + " " + startTime + ":00";
		String end_CN = dateFormatYMD.format(endDate) + " " + endTime + ":00";
		Date startDate = DateTimeUtil.getFormatDateTime(start_CN);
		Date endDate = DateTimeUtil.getFormatDateTime(end_CN);
		long start_EN = startDate.getTime();
		long end_EN = endDate.getTime();
		String url = URLManageUtil.getInstance().getInsertExamModeListUrl();
		// mSubjectId is the adapter's current selection; it stays -1 if confirm is pressed before
		// checkState has picked a default.
		RequestParams params = URLManageUtil.getInstance().getInsertExamModeListParams(schoolId, teamId, start_EN, end_EN,
				roomStr, mSubjectId, teacherStr, tipsStr);

		// Success needs a non-empty body whose result passes ServerResult.isRequestSuccess. Any
		// other body shows the server message if there is one, then the generic failure toast.
		// Each path queues its outcome message before HIDE_PRO_DAILOG.
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String request) {
				if (request != null && !TextUtils.isEmpty(request)) {
					BasicObject<Object> apiJson = new BasicObject<Object>();
					apiJson.fromJson(request, Object.class);
					if (ServerResult.isRequestSuccess(apiJson.getResult())) {
						handler.sendEmptyMessage(BUILD_ACTION_SUCCESS);
					} else {
						if (apiJson != null && apiJson.getInfo() != null && !TextUtils.isEmpty(apiJson.getInfo().getMsg())) {
							showToast(apiJson.getInfo().getMsg());
						}
						handler.sendEmptyMessage(BUILD_ACTION_FLASE);
					}
				} else {
					handler.sendEmptyMessage(BUILD_ACTION_FLASE);
				}
				handler.sendEmptyMessage(HIDE_PRO_DAILOG);
			}

			@Override
			public void onFailure(int state, Header[] headers, String request, Throwable throwable) {
				handler.sendEmptyMessage(BUILD_ACTION_FLASE);
				handler.sendEmptyMessage(HIDE_PRO_DAILOG);
			}
		});
	}

	// 完成
	private void finishThis(String result) {
		// Uses the application context so the toast stays on screen after finish() closes this
		// activity.
		if (!TextUtils.isEmpty(result)) {
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Created during activity construction, so it is bound to the main looper; background and
	 * network code touch the UI only through these messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BUILD_ACTION_SUCCESS:
				// Reports success to the activity that launched this screen for a result.
				setResult(RESULT_OK);
				finish();
				break;
			case BUILD_ACTION_FLASE:
				showToast(R.string.upload_false);
				break;
			case SHOW_PRO_DAILOG:
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
				break;
			case HIDE_PRO_DAILOG:
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				break;
			case INIT_FAIL:
				finishThis(getResources().getString(R.string.params_useless));
				break;
			case INIT_SUCCESS:
				subjectAdapter.redraw();
				break;
			}
		};
	};

	/**
	 * Message codes for handler; they must stay distinct from one another.
	 */
	private final int BUILD_ACTION_SUCCESS = 1;
	private final int BUILD_ACTION_FLASE = 2;
	private final int SHOW_PRO_DAILOG = 7;
	private final int HIDE_PRO_DAILOG = 8;
	private final int INIT_FAIL = 14;
	private final int INIT_SUCCESS = 15;

	/**
	 * 检测状态（获取参数是否有效）
	 */
	private void checkState(final Bundle savedInstanceState) {
		// Runs on the executor's thread, so the database query doesn't block the UI; each outcome
		// is posted to handler.
		executors.execute(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				// 判断传入参数是否有效
				String[] selectionArg = new String[] { teamId };
				// Selects SubjectModel rows from the teacher_subject table whose teamId column
				// equals the intent's team id.
				ArrayList<SubjectModel> subjects = (ArrayList<SubjectModel>) DataBaseTool.getInstance(AddExamModeActivity.this).select(
						SubjectModel.class, true, "teacher_subject", null,
						new String[] { "teamId" }, selectionArg, null, null, null);
				// Without subjects no exam can be built, so INIT_FAIL closes the screen with a
				// message.
				if (subjects == null || subjects.size() == 0) {
					handler.sendEmptyMessage(INIT_FAIL);
					Log.i(TAG, "检测科目信息是否有效-无效");
					return;
				}
				// Null rows are skipped; the list is redrawn later on the main thread when
				// INIT_SUCCESS arrives.
				subjectAdapter.clearData();
				for (SubjectModel item : subjects) {
					if (item != null) {
						subjectAdapter.addData(item);
					}
				}
				// A fresh start defaults to the first subject's code. The check above guarantees
				// at least one item exists. When there is saved state and a subject is already set,
				// the current mSubjectId is kept rather than reset.
				if (savedInstanceState == null || mSubjectId == -1) {
					mSubjectId = subjectAdapter.getItem(0).getCode();
				}
				// Highlights the chosen subject in the adapter so that the list and mSubjectId
				// agree.
				subjectAdapter.setSubjectSelection(mSubjectId);
				handler.sendEmptyMessage(INIT_SUCCESS);
				Log.i(TAG, "检测状态成功");
			}
		});
	}

}
