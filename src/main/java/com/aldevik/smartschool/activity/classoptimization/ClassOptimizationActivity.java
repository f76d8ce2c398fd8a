/*
 * Drives a screen where the user picks a date, a grade and class, and a lesson period, then sees
 * that class's students for the chosen term and can open one student in ClassBadBehaviorActivity.
 * Loading runs as a chain: getSchoolTerm fetches school years and terms, initDatePickePop picks
 * the working term and bounds the date picker, getTeamList fetches grades and classes, and
 * getStudentList fetches the students and sorts them by first letter. Each HTTP callback posts its
 * outcome to the handler, which toggles the content area, the retry view, the no-data view and the
 * warning dialog. The cur*Index fields are state shared by every request and popup, so each popup
 * listener updates them before calling getStudentList.
 */
package com.aldevik.smartschool.activity.classoptimization;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter.CalendarDay;
import com.andexert.calendarlistview.library.SimpleMonthAdapter.SelectedDays;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.adapter.ClassOptimizationStudentListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel.GradeModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel.TeamModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationStudent;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoDataWarningDialog;
import com.aldevik.smartschool.view.NoDataWarningDialog.ConfirmListener;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.SelectLessonPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 班级优化
 * 
 */
public class ClassOptimizationActivity extends BaseActivity implements OnClickListener
{
	/** 标题栏左边按钮 **/
	private WaveView btnTitleLeft;
	/** 标题栏左边按钮 **/
	private ImageButton ivTitleLeft;
	/** 标题 **/
	private TextView tvTitle;
	/** 标题栏右边按钮 **/
	private TextView tvTitleRightFirst;
	/** 分割线 */
	private TextView verticalDivider;
	/** 标题栏右边按钮 **/
	private TextView tvTitleRightSecond;

	/** 条件布局 **/
	private LinearLayout llCondition;
	/** 日期 **/
	private RelativeLayout rlTab1;
	/** 星期 **/
	private RelativeLayout rlTab2;
	/** 班级 **/
	private RelativeLayout rlTab3;
	/** 日期 **/
	private TextView tvTab1;
	/** 星期 **/
	private TextView tvTab2;
	/** 年级班级 **/
	private TextView tvTab3;
	/** 节次布局 **/
	private RelativeLayout rlLesson;
	/** 节次 **/
	private TextView tvLesson;

	/** 列表布局 **/
	private RelativeLayout rlList;
	/** 学生列表 **/
	private ListView lvStudent;
	/** 侧边栏 **/
	private SideBarView sideBarView;
	/** 显示滚动时对应姓名第一个字符 **/
	private TextView tvTips;

	/**
	 * The activity itself, used as the Context for dialogs, popups, intents and HTTP requests.
	 */
	private Context mContext = this;
	/** 各个选择控件 **/
	private List<RelativeLayout> tabs;
	/** 当前选中哪一个控件 **/
	private int currentTab = -1;
	/** 学年数据 **/
	public ArrayList<SchoolYear> schoolYears = new ArrayList<SchoolYear>();
	/** 年级和班级数据 **/
	public ArrayList<GradeModel> gradeModels = new ArrayList<GradeModel>();
	/** 节次 **/
	public List<String> lessons = new ArrayList<String>();
	/** 当前选中年级数据 **/
	public int curGradeIndex = -1;
	/** 当前选中班级数据 **/
	public int curTeamIndex = -1;
	/** 当前年份 **/
	public int curYearIndex = -1;
	/** 当前学期 **/
	public int curTermIndex = -1;
	/** 当前节次 **/
	public int curLessonIndex = -1;
	/** 选择日期控件 **/
	private SelectDatePopupWindow selectDatePop;
	/** 选择节次控件 **/
	private SelectLessonPopupWindow selectLessonPop;
	/** 选择年级班级控件 **/
	private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop;
	/** 当前查看日期 **/
	public String curCheckDate;

	/** 学生列表适配器 **/
	private ClassOptimizationStudentListAdapter adapter;

	// handle msg
	/** 学年数据获取成功 **/
	private final int GET_TERM_DATA_SUCCESS = 14;
	/** 学年数据获取失败 **/
	private final int GET_TERM_DATA_FAILED = 15;
	/** 无学年信息 **/
	private final int GET_TERM_NO_DATA = 19;

	/** 年级班级数据获取成功 **/
	private final int GET_CLASS_DATA_SUCCESS = 16;
	/** 年级班级数据获取失败 **/
	private final int GET_CLASS_DATA_FAILED = 17;
	/** 无班级信息 **/
	private final int GET_CLASS_NO_DATA = 18;
	/** 获取学生列表数据成功 **/
	private final int GET_STUDENT_DATA_SUCCESS = 20;
	/** 获取学生列表数据失败 **/
	private final int GET_STUDENT_DATA_FAILED = 21;
	/** 学生列表数据为空 **/
	private final int GET_STUDENT_NO_DATA = 22;

	/**
	 * Warning dialog for missing term or class data; confirming it finishes the activity, and the
	 * handler sets its message just before each show.
	 */
	private NoDataWarningDialog dialog;
	/**
	 * Today's date in yyyy-MM-dd form, taken when the date picker is built.
	 */
	private String todayDate;
	/**
	 * Begin date of the chosen term, the earliest day the date picker allows.
	 */
	private String beginDate;
	/**
	 * Finish date of the chosen term, lowered to today when today falls inside the term, so it is
	 * the last pickable day and the first check date.
	 */
	private String finishDate;
	/** 提示界面的控件 **/
	private View warmView;
	/**
	 * Text of the retry view, set back to the request-failed prompt on each failure message.
	 */
	private TextView warmText;
	/**
	 * Restarts the whole loading chain from getSchoolTerm(false).
	 */
	private WaveView reconnectBtn;

	/** 等待框 **/
	private CMProgressDialog waitingDialog;
	/**
	 * Students from the last successful getStudentList; the field is replaced, not refilled, on
	 * each success, and setListviewPosition only checks its size to know whether the list has
	 * rows.
	 */
	private ArrayList<ClassOptimizationStudent> students = new ArrayList<ClassOptimizationStudent>();
	/**
	 * Set when a different grade is tapped, so the next class tap commits even if its index
	 * matches the old one. Example: grade 0 class 0 is committed, grade 1 is tapped (team index
	 * reset to 0), class 0 is tapped: indices are equal but the flag forces the label update and
	 * refetch.
	 */
	boolean isGradeChanged = false;
	/**
	 * preGrade and preTeam hold the last committed grade and class; the grade popup's dismiss
	 * listener restores curGradeIndex and curTeamIndex from them, so a grade tapped without a
	 * class tap is discarded.
	 */
	private int preGrade;
	private int preTeam;

	/**
	 * Built in a field initializer, so it binds to the looper of the thread that creates the
	 * activity, the main thread; HTTP callbacks post their outcomes here for the UI changes, and
	 * returning true marks each message handled.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Messages from obtainMessage(what) carry no obj, so this logs only when a sender
			// attached a String.
			String message = (String) msg.obj;
			if (message != null) {
				MyLog.i(TAG, message);
			}

			switch (msg.what) {
			// Term success and class success share this branch: both dismiss the waiting dialog,
			// show the content and hide the retry view.
			case GET_TERM_DATA_SUCCESS:// 学年数据获取成功
			case GET_CLASS_DATA_SUCCESS:// 年级班级数据获取成功
				dismissWaitingDialog();
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				warmView.setVisibility(View.GONE);
				break;

			case GET_TERM_DATA_FAILED:// 学年数据获取失败
				dismissWaitingDialog();
				// The content area is hidden and the retry view is shown in its place. A successful
				// retry makes the content visible again.
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				break;
			// Class failure is handled exactly like term failure; the retry button restarts from
			// the terms either way.
			case GET_CLASS_DATA_FAILED:// 年级班级数据获取失败
				dismissWaitingDialog();
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				break;
			// No classes: the warning dialog is shown, and confirming it closes the activity
			// through onEnsure.
			case GET_CLASS_NO_DATA:
				dismissWaitingDialog();
				dialog.setMessage("暂无班级数据，请联系管理员！");
				dialog.show();
				break;
			case GET_TERM_NO_DATA:
				dismissWaitingDialog();
				dialog.setMessage("学年数据获取失败，请重新进入！");
				dialog.show();
				break;
			// Students arrived: the list is shown and the no-data view hidden.
			case GET_STUDENT_DATA_SUCCESS:// 学生数据获取成功
				rlList.setVisibility(View.VISIBLE);
				findViewById(R.id.view_no_data).setVisibility(View.GONE);
				dismissWaitingDialog();
				break;
			// Hides the whole content area, not only the list, so the retry view takes its place;
			// retrying reloads terms, classes and students.
			case GET_STUDENT_DATA_FAILED:// 学生数据获取失败
				dismissWaitingDialog();
				findViewById(R.id.content).setVisibility(View.GONE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				warmView.setVisibility(View.VISIBLE);
				break;
			// Empty student list: the list is hidden and the no-data view shown; setListData skips
			// empty lists, so the adapter keeps its earlier rows behind the hidden list.
			case GET_STUDENT_NO_DATA:// 学生数据为空
				dismissWaitingDialog();
				rlList.setVisibility(View.GONE);
				showQueryFailedView();
				break;
			default:
				break;
			}
			return true;
		}

	});

	/**
	 * init runs after setContentView because every findViewById in it reads that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_optimization);
		init();
	}

	/**
	 * Binds views, sets up the title bar and condition tabs, fills the lesson list, shows today's
	 * date, builds the adapter, dialogs and lesson popup, then starts loading with
	 * getSchoolTerm(false). The tabs list is built at the end; the popup listeners that read it
	 * first check currentTab != -1, and currentTab only changes in selectTab.
	 */
	public void init() {
		final Resources resources = getResources();
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitleRightFirst = (TextView) findViewById(R.id.tvTitleRightFirst);
		verticalDivider = (TextView) findViewById(R.id.verticalDivider);
		tvTitleRightSecond = (TextView) findViewById(R.id.tvTitleRightSecond);
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		rlLesson = (RelativeLayout) findViewById(R.id.rlLesson);
		tvLesson = (TextView) findViewById(R.id.tvLesson);
		lvStudent = (ListView) findViewById(R.id.lvStudent);
		sideBarView = (SideBarView) findViewById(R.id.sideBarView);
		tvTips = (TextView) findViewById(R.id.tvTips);
		rlList = (RelativeLayout) findViewById(R.id.rlList);
		tvTitle.setText(resources.getString(R.string.class_optimization_title));
		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		tvTitleRightFirst.setVisibility(View.VISIBLE);
		verticalDivider.setVisibility(View.VISIBLE);
		tvTitleRightSecond.setVisibility(View.VISIBLE);
		tvTitleRightFirst.setOnClickListener(this);
		tvTitleRightSecond.setOnClickListener(this);
		rlLesson.setOnClickListener(this);
		// The weekday tab gets no drawable and no click listener: it only shows the weekday of the
		// chosen date, so tabs index 1 is never selected from onClick.
		tvTab2.setCompoundDrawables(null, null, null, null);
		rlTab1.setOnClickListener(this);
		rlTab3.setOnClickListener(this);
		tvTab3.setText("年级班级");
		tvLesson.setText("节次");

		// All three callbacks scroll the list to the first student filed under the letter; tvTips
		// shows the letter while the side bar is held and hides on release.
		sideBarView
				.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {

					@Override
					public void onLetterSelected(String letter) {
						setListviewPosition(letter);
						tvTips.setText(letter);
						tvTips.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLetterReleased(String letter) {
						setListviewPosition(letter);
						tvTips.setVisibility(View.GONE);
					}

					@Override
					public void onLetterChanged(String letter) {
						setListviewPosition(letter);
						tvTips.setText(letter);
					}
				});

		// If the lessons array is empty, curLessonIndex stays -1 and the label keeps its default
		// text.
		String[] le = resources.getStringArray(R.array.lessons);
		if (le.length > 0) {
			// 初始化节次数据
			for (int i = 0; i < le.length; i++) {
				lessons.add(le[i]);
			}
			curLessonIndex = 0;
			tvLesson.setText(lessons.get(curLessonIndex));
		}

		// Today is only the first label; initDatePickePop replaces the date and weekday with the
		// term's last pickable day.
		String todayString = DateUtils.getTodayDate("yyyy-MM-dd");
		tvTab1.setText(todayString);
		Date dateForWeek = DateUtils.parsetDateYMD(todayString);
		final String dateForWeekString = DateUtils.dayForWeek(mContext,
				dateForWeek);
		tvTab2.setText(dateForWeekString);

		adapter = new ClassOptimizationStudentListAdapter(mContext);
		lvStudent.setAdapter(adapter);
		lvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Opens the student screen only once years, terms and a lesson are chosen. It
				// passes the chosen term code, the student's id, name, icon, sex and team,
				// curCheckDate, and the lesson name as checkRange, with canCommit set to true.
				if (schoolYears != null && schoolYears.size() > 0
						&& schoolYears.get(curYearIndex).getSchoolTermlist().size() > 0) {

					if (parent.getItemAtPosition(position) != null
							&& lessons != null && lessons.size() > 0
							&& curYearIndex != -1 && curTermIndex != -1
							&& curLessonIndex != -1) {
						ClassOptimizationStudent student = (ClassOptimizationStudent) parent
								.getItemAtPosition(position);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putString(
								"termCode",
								schoolYears.get(curYearIndex)
										.getSchoolTermlist().get(curTermIndex)
										.getSchoolTermCode());
						bundle.putInt("studentId", student.getStudentId());
						bundle.putString("checkDate", curCheckDate);
						bundle.putString("checkRange",
								lessons.get(curLessonIndex));
						bundle.putString("studentName", student.getStudentName());
						bundle.putString("userIcon", student.getUserIcon());
						bundle.putString("sex", student.getSex());
						bundle.putInt("teamId", student.getTeamId());
						bundle.putBoolean("canCommit", true);
						intent.putExtras(bundle);
						intent.setClass(mContext,
								ClassBadBehaviorActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		waitingDialog = new CMProgressDialog(mContext);
		// The waiting dialog can be cancelled with Back but not by touching outside it.
		waitingDialog.setCancelable(true);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setPrompt("加载中...");

		dialog = new NoDataWarningDialog(mContext);
		dialog.setCancelable(true);
		dialog.setConfirmListener(new ConfirmListener() {

			@Override
			public void onEnsure() {
				finish();
			}
		});

		// Default message; the handler replaces it before every show.
		dialog.setMessage("暂无学年数据，请联系管理员！");

		selectLessonPop = new SelectLessonPopupWindow(this,
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Choosing the current lesson again keeps the popup open. A new lesson
						// updates the label and refetches students.
						if (curLessonIndex != position) {
							curLessonIndex = position;
							tvLesson.setText(lessons.get(curLessonIndex));
							dismissSelectLessonPop();
							getStudentList();
						}
					}
				});
		// However the lesson popup closes, the current tab loses its selected state, so the
		// highlight follows the popup.
		selectLessonPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (currentTab != -1) {
					tabs.get(currentTab).setSelected(false);
				}
			}
		});
		// Highlights the first lesson, matching curLessonIndex 0 set above.
		selectLessonPop.setData(lessons, 0);

		// Runs before getSchoolTerm so warmView and warmText exist when a failure message reaches
		// the handler.
		initNoticeView();

		// false means that once classes load, the first grade and class are selected and students
		// fetched, instead of opening the grade popup.
		getSchoolTerm(false);

		if (tabs == null) {
			tabs = new ArrayList<RelativeLayout>();
			tabs.add(rlTab1);
			tabs.add(rlTab2);
			tabs.add(rlTab3);
			tabs.add(rlLesson);
		}


		// Records the starting selection as the committed one; getTeamList overwrites both once
		// classes load.
		preGrade = curGradeIndex;
		preTeam = curTeamIndex;
	}


	/**
	 * 初始化请求失败的提示界面
	 */
	private void initNoticeView() {
		/** 提示界面的控件 **/

		warmView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView
				.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		// Retry runs the full chain again: terms, then date bounds, then classes, then students.
		reconnectBtn.setWaveClickListener(new WaveClickListener() {
			@Override
			public void onClick(View v) {
				getSchoolTerm(false);
			}
		});
		/** 提示界面的控件 **/
		warmView.setVisibility(View.GONE);
		// Added to the vertical root with height 0 and weight 1, so it fills the space left when
		// the content area is GONE.
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	/**
	 * 显示等待框
	 */
	public void showWaitingDialog() {
		// The isShowing checks let chained requests call show and dismiss repeatedly without
		// stacking or failing on a closed dialog.
		if (waitingDialog != null && !waitingDialog.isShowing())
			waitingDialog.show();
	}

	/**
	 * 关闭等待框
	 */
	public void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing())
			waitingDialog.dismiss();
	}

	/**
	 * 显示节次 popupwindow
	 */
	public void showSelectLessonPop() {
		// Lesson and date popups drop down below their tab or the condition bar and are only shown
		// when not already open.
		if (selectLessonPop != null && !selectLessonPop.isShowing()) {
			selectLessonPop.showAsDropDown(rlLesson);
		}
	}

	/**
	 * 关闭节次 popupwindow
	 */
	public void dismissSelectLessonPop() {
		if (selectLessonPop != null && selectLessonPop.isShowing()) {
			selectLessonPop.dismiss();
		}
	}

	/**
	 * 显示日期 popupwindow
	 */
	public void showDatePickerPop() {
		if (selectDatePop != null && !selectDatePop.isShowing()) {
			selectDatePop.showAsDropDown(llCondition);
		}
	}

	/**
	 * 关闭日期 popupwindow
	 */
	public void dismissDatePickerPop() {
		if (selectDatePop != null && selectDatePop.isShowing()) {
			selectDatePop.dismiss();
		}
	}

	/**
	 * 显示年级和班级 popupwindow，无数据时重新请求
	 */
	public void showGradeAndTeamPop() {
		// With no classes yet, the terms and classes are fetched again with isClicked true, and
		// getTeamList reopens this popup once classes arrive.
		if (gradeModels == null || gradeModels.isEmpty()) {
			getSchoolTerm(true);
		} else {

			// If this runs before initSelectGradeAndTeamPopupWindow, the popup is created here
			// first.
			if (selectGradeAndTeamPop == null) {
				initSelectGradeAndTeamPopupWindow();
			}
			// Passes the current indices so the popup highlights the current grade and class.
			selectGradeAndTeamPop.setData(gradeModels, curGradeIndex,
					curTeamIndex);
			if (selectGradeAndTeamPop != null
					&& !selectGradeAndTeamPop.isShowing()) {
				selectGradeAndTeamPop.showAsDropDown(llCondition);
			}
		}
	}

	/**
	 * 关闭年级和班级 popupwindow
	 */
	public void dismissGradeAndTeamPop() {
		if (selectGradeAndTeamPop != null && selectGradeAndTeamPop.isShowing()) {
			selectGradeAndTeamPop.dismiss();
		}
	}


	/**
	 * 初始化日期选择器
	 * 
	 */
	private void initDatePickePop() {

		// Chooses the working term, then builds the date popup limited to that term, and sets the
		// date labels and curCheckDate to its last pickable day. Does nothing when schoolYears is
		// empty.
		if (schoolYears != null && !schoolYears.isEmpty()) {
			// break leaves only the inner loop, so the outer loop continues; when several years
			// hold a term marked "1", the last such year and its first marked term are kept.
			for (int i = 0; i < schoolYears.size(); i++) {
				List<SchoolTerm> schoolTerms = schoolYears.get(i)
						.getSchoolTermlist();
				if (schoolTerms.size() > 0) {
					for (int j = 0; j < schoolTerms.size(); j++) {
						SchoolTerm schoolTerm = schoolTerms.get(j);
						if (schoolTerm.getIsCurrent().equals("1")) {
							curYearIndex = i;
							curTermIndex = j;
							break;
						}
					}
				}
			}

			// 没有标记为当前的学期时，取第一个有学期的学年的第一个学期
			if (curYearIndex == -1) {
				// The loop condition stops at the first year that has any terms.
				for (int i = 0; i < schoolYears.size() && curYearIndex == -1; i++) {
					if (schoolYears.get(i).getSchoolTermlist().size() > 0) {
						curYearIndex = i;
						curTermIndex = 0;
					}
				}
			}

			// A new popup is built on each call, so a retry replaces the previous one.
			selectDatePop = new SelectDatePopupWindow(mContext);
			selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if (currentTab != -1) {
						tabs.get(currentTab).setSelected(false);
					}
				}

			});
			// Reads the term the loops above chose: the one with isCurrent "1", else the first
			// term of the first year that has terms.
			final SchoolTerm curTerm = schoolYears.get(curYearIndex)
					.getSchoolTermlist().get(curTermIndex);
			todayDate = DateUtils.getTodayDate("yyyy-MM-dd");
			beginDate = curTerm.getBeginDate();
			finishDate = curTerm.getFinishDate();
			// An unparsable begin or finish date counts as now. Example: a term that began before
			// today and ends after it gets today as its last pickable day; a term that already
			// ended keeps its own finish date.
			long today = System.currentTimeMillis();
			long beginDateTime = (DateUtils.parsetDateYMD(beginDate) == null ? new Date()
					: DateUtils.parsetDateYMD(beginDate)).getTime();
			long finishDateTime = (DateUtils.parsetDateYMD(finishDate) == null ? new Date()
					: DateUtils.parsetDateYMD(finishDate)).getTime();
			// 今天在学期内时，最大可选日期为今天
			if (today >= beginDateTime && today <= finishDateTime) {
				this.finishDate = todayDate;
			}
			// Labels show finishDate, so the screen starts on the last pickable day of the term.
			Date dateForWeek = DateUtils.parsetDateYMD(finishDate);
			final String dateForWeekString = DateUtils.dayForWeek(mContext,
					dateForWeek);
			tvTab2.setText(dateForWeekString);
			tvTab1.setText(finishDate);

			// Date.getYear counts from 1900 and getMonth is zero-based, so the picker gets
			// calendar years and zero-based months, matching the month + 1 in
			// onDayOfMonthSelected.
			Date date = DateUtils.parsetDateYMD(beginDate);
			final int minYear = date.getYear() + 1900;
			final int minMonth = date.getMonth();
			final int minDay = date.getDate();
			date = DateUtils.parsetDateYMD(finishDate);
			final int maxYear = date.getYear() + 1900;
			final int maxMonth = date.getMonth();
			final int maxDay = date.getDate();
			selectDatePop.setDayPickerController(getDatePickerController(
					maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
			// curCheckDate starts in yyyy-MM-dd form and is sent by getStudentList and passed to
			// the student screen.
			curCheckDate = finishDate;
			selectDatePop.setSelectDay(maxYear, maxMonth, maxDay);

		}

	}

	/**
	 * The first listener handles the grade column and only records the choice, resetting the class
	 * to index 0 without fetching; the second handles the class column and commits the grade and
	 * class.
	 */
	public void initSelectGradeAndTeamPopupWindow() {
		selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(this,
				gradeModels, new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (curGradeIndex != position) {
							isGradeChanged = true;
							curGradeIndex = position;
							curTeamIndex = 0;
						}
					}
				}, new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (curTeamIndex != position || isGradeChanged) {
							isGradeChanged = false;
							curTeamIndex = position;
							// The committed values are updated before dismissGradeAndTeamPop
							// because the dismiss listener copies them back into the current
							// indices; without this the new class would be reverted.
							preGrade = curGradeIndex;
							preTeam = curTeamIndex;
							GradeModel gradeModel = gradeModels
									.get(curGradeIndex);
							TeamModel teamModel = gradeModel.getTeamList().get(
									curTeamIndex);
							tvTab3.setText(teamModel.getTeamName());
							getStudentList();
						}

						// Dismisses even when nothing changed; the dismiss listener then restores
						// indices that equal the current ones.
						dismissGradeAndTeamPop();
					}
				});

		// Data is set only when classes exist.
		if (gradeModels != null && gradeModels.size() > 0) {
			selectGradeAndTeamPop.setData(gradeModels);
		}

		selectGradeAndTeamPop
				.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						// Rolls back a grade tap that was not followed by a class tap.
						curGradeIndex = preGrade;
						curTeamIndex = preTeam;
						if (currentTab != -1) {
							tabs.get(currentTab).setSelected(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Title buttons open the browsing and statistics screens; the statistics screen gets its
		// title and the class-optimization type.
		case R.id.tvTitleRightFirst:// 优化浏览
			startActivity(new Intent(mContext, BrowseClassOptActivity.class));
			break;
		case R.id.tvTitleRightSecond:// 优化统计
			intent = new Intent(mContext, EvaluationStatisticsActivity.class);
			intent.putExtra("title", getString(R.string.class_optimization_statics));
			intent.putExtra("type", EvaluationStatisticsActivity.CLASS_OPTIMIZATION);
			startActivity(intent);
			break;
		case R.id.ivTitleLeft:
			finish();
			break;
		// Tab indices match the tabs list: 0 date, 2 grade and class, 3 lesson; 1 is the weekday
		// label and is never passed here.
		case R.id.rlTab1:// 选择日期
			selectTab(0);
			break;
		
		case R.id.rlTab3:// 选择年级班级
			selectTab(2);
			break;
		case R.id.rlLesson:// 选择节次
			selectTab(3);
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping the current tab toggles its popup; tapping another tab clears the old tab's
	 * highlight, makes the new index current, highlights it and shows its popup. Example: with the
	 * date tab open (currentTab 0), tapping the lesson tab unhighlights tab 0, sets currentTab to
	 * 3 and shows the lesson popup.
	 */
	public void selectTab(int index) {
		if (index != -1) {
			if (index == currentTab) {

				// The selected state decides show or dismiss; since every popup's dismiss listener
				// clears it, after a popup closes any other way the next tap on its tab reopens
				// it.
				if (tabs.get(currentTab).isSelected()) {
					tabs.get(currentTab).setSelected(false);
					if (index == 0) {
						dismissDatePickerPop();
					}
					else if (index == 2) {
						dismissGradeAndTeamPop();
					} else if (index == 3) {
						dismissSelectLessonPop();
					}
				} else {
					tabs.get(currentTab).setSelected(true);
					if (index == 0) {
						showDatePickerPop();
					}
					else if (index == 2) {
						showGradeAndTeamPop();
					} else if (index == 3) {
						showSelectLessonPop();
					}
				}
			} else {

				if (currentTab != -1) {
					tabs.get(currentTab).setSelected(false);
					if (index == 0) {
						dismissDatePickerPop();
					}
					else if (index == 2) {
						dismissGradeAndTeamPop();
					} else if (index == 3) {
						dismissSelectLessonPop();
					}
				}
				currentTab = index;
				tabs.get(currentTab).setSelected(true);
				if (index == 0) {
					showDatePickerPop();
				}
				else if (index == 2) {
					showGradeAndTeamPop();
				} else if (index == 3) {
					showSelectLessonPop();
				}
			}
		}
	}

	/**
	 * 创建限定可选日期范围的日期选择控制器
	 */
	private DatePickerController getDatePickerController(final int maxYear,
			final int maxMonth, final int maxDay, final int minYear,
			final int minMonth, final int minDay) {
		// The bounds are captured as final parameters, so the picker keeps the range of the term
		// chosen when the controller was made.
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
			public void onDayOfMonthSelected(int year, int month, int day) {
				// The month is converted from zero-based and nothing is zero-padded, so month 2
				// and day 5 give a string ending in -3-5; picking the same string again does
				// nothing.
				String tmp = year + "-" + (month + 1) + "-" + day;
				if (!tmp.equals(curCheckDate)) {
					curCheckDate = tmp;
					Date dateForWeek = DateUtils.parsetDateYMD(curCheckDate);
					final String dateForWeekString = DateUtils.dayForWeek(
							mContext, dateForWeek);
					tvTab2.setText(dateForWeekString);
					tvTab1.setText(curCheckDate);
					dismissDatePickerPop();
					getStudentList();
				}
			}

			@Override
			public void onDateRangeSelected(
					SelectedDays<CalendarDay> selectedDays) {
			}

			@Override
			public int getChoiceMode() {
				return 1;
			}
		};
	}

	/**
	 * isClicked is passed through to getTeamList, which uses it to either reopen the grade popup
	 * or select the first class and load students.
	 */
	public void getSchoolTerm(final boolean isClicked) {
		showWaitingDialog();
		final String url = URLManageUtil.getInstance().getSchoolTermListUrl();
		final RequestParams params = URLManageUtil.getInstance()
				.getSchoolTermListParams(
						User.getInstance().getUserInfo().getSchoolId());
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// A null or empty body counts as a failed request.
				if (responseString != null
						&& !TextUtils.isEmpty(responseString)) {
					BasicList<SchoolYear> result = new BasicList<SchoolYear>();
					result.fromJson(responseString.toString(),
							SchoolYear.class);
					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						// initDatePickePop must run before curYearIndex is read here, because it
						// is what sets the index.
						schoolYears = (ArrayList<SchoolYear>) result.getData();
						if (schoolYears != null && !schoolYears.isEmpty()) {
							initDatePickePop();

							SchoolYear schoolYear = schoolYears
									.get(curYearIndex);
							getTeamList(schoolYear.getSchoolYear(), isClicked);
							handler.obtainMessage(GET_TERM_DATA_SUCCESS)
									.sendToTarget();
						} else {
							handler.obtainMessage(GET_TERM_NO_DATA)
									.sendToTarget();
						}

					} else {
						handler.obtainMessage(GET_TERM_DATA_FAILED)
								.sendToTarget();
					}
				} else {
					handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
			}

		});
	}

	/**
	 * 获取班级列表
	 */
	public void getTeamList(String schoolYear, final boolean isClicked) {
		showWaitingDialog();
		final String url = URLManageUtil.getInstance()
				.getTeacherTeamListUrl();
		final String schoolId = User.getInstance().getUserInfo()
				.getSchoolId();
		final int userId = User.getInstance().getUserInfo().getUserId();
		// A principal role is sent as the school leader id; any other role sends its own code.
		final String s = Identity.getInstance().getCurrentRoleInfo()
				.getCode()
				.equals(Identity.IdentityType.PRINCIPAL.getId()) ? Identity.IdentityType.SCHOOL_LEADER
				.getId() : Identity.getInstance().getCurrentRoleInfo()
				.getCode();
		final RequestParams params = URLManageUtil.getInstance()
				.getTeacherTeamListParams(schoolId, schoolYear, userId, s);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null
						&& !TextUtils.isEmpty(responseString)) {
					BasicList<GradeModel> result = new BasicList<GradeModel>();
					result.fromJson(responseString.toString(),
							GradeModel.class);
					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						// Replaces the grade list; indices still point into the previous list
						// until they are reset below or chosen in the popup.
						gradeModels = (ArrayList<GradeModel>) result.getData();
						if (null != gradeModels && !gradeModels.isEmpty()) {
							// isClicked reopens the popup with the current indices kept; otherwise
							// the first grade and class are selected and students loaded.
							if (isClicked) {
								showGradeAndTeamPop();
							} else {
								curGradeIndex = 0;
								curTeamIndex = 0;
								preGrade = curGradeIndex;
								preTeam = curTeamIndex;
								GradeModel gradeModel = gradeModels
										.get(curGradeIndex);
								// If the first grade has no classes the label stays, and
								// getStudentList returns early because that grade's team list is
								// empty.
								if(gradeModel.getTeamList().size() > 0){
									tvTab3.setText(gradeModel.getTeamList()
											.get(curTeamIndex).getTeamName());
								}
								// Built here with fresh data; a later getSchoolTerm(false) retry
								// builds it again.
								initSelectGradeAndTeamPopupWindow();
								getStudentList();
							}

							handler.obtainMessage(GET_CLASS_DATA_SUCCESS).sendToTarget();
						} else {
							handler.obtainMessage(GET_CLASS_NO_DATA).sendToTarget();
						}
					} else {
						handler.obtainMessage(GET_CLASS_DATA_FAILED).sendToTarget();
					}
				} else {
					handler.obtainMessage(GET_CLASS_DATA_FAILED).sendToTarget();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.obtainMessage(GET_CLASS_DATA_FAILED).sendToTarget();
			}

		});

	}

	/**
	 * 获取学生列表数据
	 */
	public void getStudentList() {
		// Returns quietly when there are no years, no terms in the current year, no chosen grade,
		// or no classes in it; for example a date picked before classes load has curGradeIndex -1
		// and stops here.
		showWaitingDialog();
		final String url = URLManageUtil.getInstance()
				.getClassOptimizationStudentListUrl();
		if (schoolYears == null || schoolYears.size() <= 0) {
			return;
		}
		if (schoolYears.get(curYearIndex).getSchoolTermlist().size() <= 0) {
			return;
		}
		if (curGradeIndex < 0 || gradeModels.get(curGradeIndex).getTeamList().size() <= 0) {
			return;
		}
		String schoolYear = schoolYears.get(curYearIndex).getSchoolYear();
		String termCode = schoolYears.get(curYearIndex).getSchoolTermlist()
				.get(curTermIndex).getSchoolTermCode();
		int teamId = gradeModels.get(curGradeIndex).getTeamList()
				.get(curTeamIndex).getTeamId();
		// The lesson is sent by its display name.
		String lesson = lessons.get(curLessonIndex);

		final RequestParams params = URLManageUtil.getInstance()
				.getClassOptimizationStudentParams(schoolYear, termCode, teamId,
						curCheckDate, lesson);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null
						&& !TextUtils.isEmpty(responseString)) {
					BasicList<ClassOptimizationStudent> result = new BasicList<ClassOptimizationStudent>();
					result.fromJson(responseString.toString(),
							ClassOptimizationStudent.class);
					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						// Null data becomes an empty list so the no-data branch runs.
						students.clear();
						students = (ArrayList<ClassOptimizationStudent>) result.getData();
						if (students == null) students = new ArrayList<>();
						if (!students.isEmpty()) {
							// The adapter is filled before the message, so the list already holds
							// rows when the handler shows it.
							setListData(students);
							handler.obtainMessage(GET_STUDENT_DATA_SUCCESS).sendToTarget();
						} else {
							setListData(students);
							handler.obtainMessage(GET_STUDENT_NO_DATA).sendToTarget();
						}
					} else {
						handler.obtainMessage(GET_STUDENT_DATA_FAILED).sendToTarget();
					}
				} else {
					handler.obtainMessage(GET_STUDENT_DATA_FAILED).sendToTarget();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.obtainMessage(GET_STUDENT_DATA_FAILED).sendToTarget();
			}

		});
	}

	/**
	 * 给列表赋值
	 */
	public void setListData(ArrayList<ClassOptimizationStudent> students) {
		// Tags each student with an uppercase first letter, sorts them with CompareSort and gives
		// the sorted copy to the adapter; an empty or null list leaves the adapter untouched.
		if (adapter != null && students != null && students.size() > 0) {
			ArrayList<ClassOptimizationStudent> data = new ArrayList<ClassOptimizationStudent>();
			for (int i = 0; i < students.size(); i++) {
				ClassOptimizationStudent student = students.get(i);

				// Example: a pinyin of "wang" gives "W"; an empty pinyin or one starting with a
				// digit or symbol gives "#".
				String pinYin = CnToSpell.getPinYin(student.getStudentName());
				String substring = "";
				if (pinYin.length() > 0) {
					substring = pinYin.substring(0, 1).toUpperCase();
				}
				if (substring.matches("[A-Z]")) {
					student.setFirstLetter(substring);
				} else {
					student.setFirstLetter("#");
				}

				data.add(student);
			}
			Collections.sort(data, new CompareSort());

			adapter.setData(data);
		}
	}

	/**
	 * 滚动列表
	 * 
	 * @param letter
	 */
	private void setListviewPosition(String letter) {
		// Scrolls only when rows are loaded and the adapter finds a student with that letter;
		// getFirstLetterPosition returning -1 leaves the list where it is.
		if (adapter != null && students != null && students.size() > 0) {
			int position = adapter.getFirstLetterPosition(letter);
			if (position != -1) {
				lvStudent.setSelection(position);
			}
		}
	}

	/**
	 * 显示无数据界面
	 */
	private void showQueryFailedView() {
		// Shows the shared no-data view with its title and a description saying there is no
		// related data.
		View v = findViewById(R.id.view_no_data);
		v.findViewById(R.id.tv_common_no_data_title)
				.setVisibility(View.VISIBLE);
		TextView tv = (TextView) v.findViewById(R.id.tv_common_no_data_des);
		tv.setText(R.string.no_related_data);
		v.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
		v.setVisibility(View.VISIBLE);
	}

}
