/*
 * Shows the class roster for one school day so a teacher can pick a student to evaluate, after
 * loading the school terms and the teacher's classes from the server. Loading runs as a chain:
 * getSchoolTerm fetches the school years, initDatePickePop picks the current term and the allowed
 * date range, getTeamList fetches grades and classes for that year, and getStudentList fetches the
 * students for the chosen term, class and date. Each HTTP callback posts a message code to the
 * handler, which hides the waiting dialog and switches between the content, the retry view and the
 * no-data panel. The fields curYearIndex, curTermIndex, curGradeIndex and curTeamIndex are shared
 * by every step and by both popups, so they must be set before getStudentList runs. Tapping a
 * student opens the evaluation-type screen with the term, the date and the student's details.
 */
package com.aldevik.smartschool.activity.incentiveevaluation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.adapter.IncentiveEvaluationStudentListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel.GradeModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel.TeamModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.incentiveevaluation.IncentiveEvaluationStudent;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.NoDataWarningDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 激励性评价首页面
 */
public class IncentiveEvaluationActivity extends BaseActivity implements View.OnClickListener
{
	private Context mContext = this;
	/**
	 * 标题栏
	 */
	private WaveView btnTitleLeft;
	private ImageButton ivTitleLeft;
	private TextView tvTitle;
	private TextView tvTitleRightFirst;
	private TextView verticalDivider;
	private TextView tvTitleRightSecond;
	
	private LinearLayout llCondition;
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private RelativeLayout rlList;
	private ListView lvStudent;
	private SideBarView sideBarView;
	/**
	 * 字母导航的提示View
	 */
	private TextView tvTips;
	
	private List<RelativeLayout> tabs;
	/**
	 * Index into tabs of the last tab the user touched, -1 until the first touch; 0 is the date
	 * tab and 2 is the grade and class tab, since the middle tab gets no click listener.
	 */
	private int currentTab = -1;

	public ArrayList<SchoolYear> schoolYears = new ArrayList<>();
	public ArrayList<GradeModel> gradeModels = new ArrayList<>();

	/**
	 * -1 means no class list has loaded yet; getStudentList checks curGradeIndex against -1 before
	 * it builds a request.
	 */
	public int curGradeIndex = -1;// 当前年级index
	public int curTeamIndex = -1; // 当前班级index

	/**
	 * Set by initDatePickePop from the term marked current, or else from the first year that has
	 * any term; together they select the term code sent with each student request.
	 */
	public int curYearIndex = -1; // 当前学年index
	public int curTermIndex = -1; // 当前学期index

	/**
	 * The day whose evaluations are listed, sent with each student request and passed on to the
	 * evaluation screen; initDatePickePop sets it from the term's end date or today, and a
	 * calendar pick replaces it.
	 */
	public String curCheckDate; 
	private String todayDate;
	/**
	 * Bounds of the chosen term as returned by the server; finishDate is pulled in to today when
	 * today falls inside the term.
	 */
	private String beginDate;
	private String finishDate;
	/**
	 * 记录上一次选中的内容
	 */
	private int preGrade;
	/**
	 * preGrade and preTeam hold the grade and class whose students are shown; the grade popup's
	 * dismiss listener copies them back into curGradeIndex and curTeamIndex, so a grade tapped
	 * without then picking a class is discarded.
	 */
	private int preTeam;
	/**
	 * 日期控件
	 */
	private SelectDatePopupWindow selectDatePop;
	/**
	 * 年级班级控件
	 */
	private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop;
	/**
	 * 等待框
	 */
	private CMProgressDialog waitingDialog;
	/**
	 * 加载数据失败时的提示界面
	 */
	private View warmView;
	// 提示文字
	private TextView warmText;
	// 重连按钮
	private WaveView reconnectBtn;
	/**
	 * 提示弹出框
	 */
	private NoDataWarningDialog dialog;
	/**
	 * Message codes posted from the HTTP callbacks to handler; each request has its own success,
	 * failure and no-data code, and the values only need to be distinct.
	 */
	private final int GET_TERM_DATA_SUCCESS = 14;
	private final int GET_TERM_DATA_FAILED = 15;
	private final int GET_TERM_NO_DATA = 19;
	private final int GET_CLASS_DATA_SUCCESS = 16;
	private final int GET_CLASS_DATA_FAILED = 17;
	private final int GET_CLASS_NO_DATA = 18;
	private final int GET_STUDENT_DATA_SUCCESS = 20;
	private final int GET_STUDENT_DATA_FAILED = 21;
	private final int GET_STUDENT_NO_DATA = 22;
	/**
	 * Last student list from the server; setListviewPosition uses it only to check that there are
	 * rows, while the adapter holds the sorted copy built in setListData.
	 */
	private ArrayList<IncentiveEvaluationStudent> students = new ArrayList<IncentiveEvaluationStudent>();

	private IncentiveEvaluationStudentListAdapter adapter;
	/**
	 * Set when a different grade is tapped, so the next class tap reloads students even if its
	 * position equals curTeamIndex, e.g. showing grade 0 class 0 and then tapping grade 1 class 0.
	 */
	boolean isGradeChanged = false;

	/**
	 * Created with no Looper argument, so it runs on the thread that builds the activity, and
	 * every view change below happens there; none of the shown obtainMessage calls set obj, so
	 * info is null for them and nothing is logged.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			String info = (String) msg.obj;
			if (info != null)
			{
				MyLog.i(TAG, info);
			}
			switch (msg.what)
			{
			case GET_TERM_DATA_SUCCESS:
				dismissWaitingDialog();
				// Also brings the content back after a retry from the failure view, which hid it.
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				warmView.setVisibility(View.GONE);
				break;
			case GET_TERM_DATA_FAILED:
				dismissWaitingDialog();
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				break;
			// An empty year list shows the warning dialog, whose confirm button finishes the
			// activity as set up in init.
			case GET_TERM_NO_DATA:
				dismissWaitingDialog();
				dialog.setMessage("学年数据获取失败，请重新进入！");
				dialog.show();
				break;  
			// Only hides the dialog; the class tab text and the student request are handled inside
			// getTeamList's callback.
			case GET_CLASS_DATA_SUCCESS:
				dismissWaitingDialog();
				break;
			case GET_CLASS_DATA_FAILED:
				dismissWaitingDialog();
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				break;
			case GET_CLASS_NO_DATA:
				dismissWaitingDialog();
				dialog.setMessage("暂无班级数据，请联系管理员！");
				dialog.show();
				break;
			// Shows the list and hides the no-data panel that GET_STUDENT_NO_DATA may have shown
			// for an earlier class or date.
			case GET_STUDENT_DATA_SUCCESS:
				rlList.setVisibility(View.VISIBLE);
				findViewById(R.id.view_no_data).setVisibility(View.GONE);
				dismissWaitingDialog();
				dismissWaitingDialog();
				break; 
			// A failed student request hides the whole content and shows the retry view, whose
			// button restarts from getSchoolTerm.
			case GET_STUDENT_DATA_FAILED:
				dismissWaitingDialog();
				findViewById(R.id.content).setVisibility(View.GONE);

				warmText.setText(getString(R.string.prompt_request_falsed));
				warmView.setVisibility(View.VISIBLE);
				break;
			// An empty roster keeps the tabs usable and swaps the list for the no-data panel, so
			// the user can pick another date or class.
			case GET_STUDENT_NO_DATA:
				dismissWaitingDialog();
				rlList.setVisibility(View.GONE);
				showQueryFailedView();
				break;
			default:
				break;
			}
			// Returning true marks every message as handled.
			return true;
		}
	});

	/**
	 * The layout must be set before init, because init looks up every view by id.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incentive_evaluation);
		init();
	}

	/**
	 * Binds views and listeners, fills the date tabs with today and starts the load chain with
	 * getSchoolTerm(false), so the first class load resets to the first class and requests
	 * students.
	 */
	public void init()
	{

		Resources res = getResources();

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
		lvStudent = (ListView) findViewById(R.id.lvStudent);
		sideBarView = (SideBarView) findViewById(R.id.sideBarView);
		tvTips = (TextView) findViewById(R.id.tvTips);
		rlList = (RelativeLayout) findViewById(R.id.rlList);
		
		tvTitle.setText(res.getString(R.string.incentive_evaluate_record));
		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		
		tvTitleRightFirst.setVisibility(View.VISIBLE);
		verticalDivider.setVisibility(View.VISIBLE);
		tvTitleRightSecond.setVisibility(View.VISIBLE);
		tvTitleRightFirst.setOnClickListener(this);
		tvTitleRightSecond.setOnClickListener(this);
		
		// The middle tab only shows the weekday of the chosen date; it has no icon and no click
		// listener, so selectTab is never called with 1.
		tvTab2.setCompoundDrawables(null, null, null, null);
		rlTab1.setOnClickListener(this);
		rlTab3.setOnClickListener(this);
		tvTab3.setText("年级班级");
		
		// Dragging along the letter bar scrolls the list to the first student with that letter and
		// shows the letter in tvTips until the finger lifts.
		sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener()
		{

			@Override
			public void onLetterSelected(String letter)
			{
				setListviewPosition(letter);
				tvTips.setText(letter);
				tvTips.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLetterChanged(String letter)
			{
				setListviewPosition(letter);
				tvTips.setText(letter);
			}

			@Override
			public void onLetterReleased(String letter)
			{
				setListviewPosition(letter);
				tvTips.setVisibility(View.GONE);
			}

		});
		
		// 将当前时间置于日期Tab的文本中
		String todayStr = DateUtils.getTodayDate("yyyy-MM-dd");
		tvTab1.setText(todayStr);
		// 获取日期对应的星期文本
		Date date = DateUtils.parsetDateYMD(todayStr);
		String dateWeek = DateUtils.dayForWeek(mContext, date);
		// Both date tabs are overwritten by initDatePickePop once the term arrives, with the
		// term's end date or today.
		tvTab2.setText(dateWeek);
		
		adapter = new IncentiveEvaluationStudentListAdapter(mContext);
		lvStudent.setAdapter(adapter);
		
		lvStudent.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

				// Opening a student needs a term code, and curYearIndex and curTermIndex are only
				// set once the year list has loaded.
				if (schoolYears != null && schoolYears.size() > 0)
				{
					if (schoolYears.get(curYearIndex).getSchoolTermlist().size() > 0)
					{
						if (parent.getItemAtPosition(position) != null && curYearIndex != -1 && curTermIndex != -1)
						{
							IncentiveEvaluationStudent student = (IncentiveEvaluationStudent) parent.getItemAtPosition(position);
							
							Intent intent = new Intent();
							Bundle bundle = new Bundle();

							// The term code comes from the term chosen in initDatePickePop, and
							// checkDate is the day shown in the date tab.
							bundle.putString("termCode", schoolYears.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode());
							bundle.putInt("studentId", student.getStudentId());

							bundle.putString("checkDate", curCheckDate);
							bundle.putString("studentName", student.getStudentName());
							bundle.putString("userIcon", student.getUserIcon());
							bundle.putString("sex", student.getSex());
							bundle.putInt("teamId", student.getTeamId());
							bundle.putBoolean("canCommit", true);
							intent.putExtras(bundle);
							intent.setClass(mContext, IncentiveEvaluationTypeActivity.class);
							startActivity(intent);
						}
					}
				}
			}

		});
		
		waitingDialog = new CMProgressDialog(mContext);
		// Back can cancel the waiting dialog, but a touch outside it cannot.
		waitingDialog.setCancelable(true);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setPrompt("加载中...");
		
		// 提示框
		dialog = new NoDataWarningDialog(mContext);
		dialog.setCancelable(true);
		// Confirming closes the whole screen, since without years or classes the roster cannot be
		// loaded.
		dialog.setConfirmListener(new NoDataWarningDialog.ConfirmListener()
		{

			@Override
			public void onEnsure()
			{
				IncentiveEvaluationActivity.this.finish();
			}
		});
		// Default text only; the handler sets its own message before each show.
		dialog.setMessage("暂无学年数据，请联系管理员！");
		// The failure view must exist before getSchoolTerm runs, because every failure code in the
		// handler touches warmView and warmText.
		initNoticeView();
		
		getSchoolTerm(false);
		
		if (tabs == null)
		{
			tabs = new ArrayList<>();
			tabs.add(rlTab1);
			tabs.add(rlTab2);
			tabs.add(rlTab3);
		}
		
		preGrade = curGradeIndex;
		preTeam = curTeamIndex;
	}

	/**
	 * 加载失败的界面
	 */
	private void initNoticeView()
	{
		// Inflated without a parent and added to root with zero height and weight 1, so it takes
		// the leftover height below the title bar when content is hidden.
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Retry restarts the whole chain from the year list, not just the step that
				// failed.
				getSchoolTerm(false);
			}
		});
		warmView.setVisibility(View.GONE);

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		lp.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, lp);
	}

	/**
	 * 显示等待框
	 */
	public void showWaitingDialog()
	{
		// Each step of the load chain calls this; the check skips show while an earlier step's
		// dialog is still up.
		if (waitingDialog != null && !waitingDialog.isShowing())
		{
			waitingDialog.show();
		}
	}

	/**
	 * 关闭等待框
	 */
	public void dismissWaitingDialog()
	{
		if (waitingDialog != null && waitingDialog.isShowing())
		{
			waitingDialog.dismiss();
		}
	}

	/**
	 * 显示日期选择器
	 */
	public void showDatePickerPop()
	{
		// Does nothing until initDatePickePop has built the popup, so the date tab cannot open
		// before the year list loads.
		if (selectDatePop != null && !selectDatePop.isShowing())
		{
			selectDatePop.showAsDropDown(llCondition);
		}
	}

	/**
	 * 关闭日期选择器
	 */
	public void dismissDatePickerPop()
	{
		if (selectDatePop != null && selectDatePop.isShowing())
		{
			selectDatePop.dismiss();
		}
	}

	/**
	 * 显示年级班级选择器
	 */
	public void showGradeAndTeamPop()
	{

		// With no classes loaded, the tap reloads from the year list with isClicked true, so
		// getTeamList opens this popup once classes arrive instead of resetting the selection.
		if (gradeModels != null && !gradeModels.isEmpty())
		{
			// After a failed or empty first class load the pop was never built, so it is built here.
			if (selectGradeAndTeamPop == null)
			{
				initSelectGradeAndTeamPopupWindow();
			}
			if (selectGradeAndTeamPop != null)
			{
				// Passes the current indices so the popup marks the grade and class being shown.
				selectGradeAndTeamPop.setData(gradeModels, curGradeIndex, curTeamIndex);
			}
			if (selectGradeAndTeamPop != null && !selectGradeAndTeamPop.isShowing())
			{
				selectGradeAndTeamPop.showAsDropDown(llCondition);
			}
		}
		else
		{
			getSchoolTerm(true);
		}
	}

	/**
	 * 关闭年级班级选择器
	 */
	public void dismissGradeAndTeamPop()
	{
		if (selectGradeAndTeamPop != null && selectGradeAndTeamPop.isShowing())
		{
			selectGradeAndTeamPop.dismiss();
		}
	}

	/**
	 * 初始化日期选择控件
	 */
	private void initDatePickePop()
	{
		// Chooses the term, fixes the range of days the calendar allows and sets curCheckDate, all
		// from schoolYears; does nothing on a null or empty list.
		if (schoolYears != null && !schoolYears.isEmpty())
		{
			// 找到当前学年
			for (int i = 0; i < schoolYears.size(); i++)
			{
				// The break only leaves the term loop and the year loop keeps going, so if several
				// terms are marked "1", the one in the latest year is kept.
				List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();

				if (schoolTerms.size() > 0)
				{
					for (int j = 0; j < schoolTerms.size(); j++)
					{
						SchoolTerm schoolTerm = schoolTerms.get(j);
						if (schoolTerm.getIsCurrent().equals("1"))
						{
							curYearIndex = i;
							curTermIndex = j;
							break;
						}
					}
				}
			}

			// 没有标记为当前的学期时，取第一个有学期的学年的第一个学期
			if (curYearIndex == -1)
			{
				// The loop condition stops at the first year with terms, e.g. years holding 0, 2
				// and 1 terms give year 1, term 0.
				for (int i = 0; i < schoolYears.size() && curYearIndex == -1; i++)
				{
					if (schoolYears.get(i).getSchoolTermlist().size() > 0)
					{
						curYearIndex = i;
						curTermIndex = 0;
					}
				}
			}

			selectDatePop = new SelectDatePopupWindow(mContext);
			// Clears the highlight of the tab that opened it, whichever way the popup closes.
			selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener()
			{

				@Override
				public void onDismiss()
				{
					if (currentTab != -1)
					{
						tabs.get(currentTab).setSelected(false);
					}
				}
			});

			SchoolTerm curTerm = schoolYears.get(curYearIndex).getSchoolTermlist().get(curTermIndex);

			todayDate = DateUtils.getTodayDate("yyyy-MM-dd");
			beginDate = curTerm.getBeginDate();
			finishDate = curTerm.getFinishDate();

			// Today is compared with the term bounds in milliseconds; a bound the parser cannot
			// read is replaced by the current time.
			long today = System.currentTimeMillis();
			
			Date b = DateUtils.parsetDateYMD(beginDate);
			if(b == null)
			{
				b = new Date();
			}
			long begin = b.getTime();
			
			Date f = DateUtils.parsetDateYMD(finishDate);
			if(f == null)
			{
				f = new Date();
			}
			long finish = f.getTime();
			// Inside the term the range ends today, so no later day can be picked; outside it the
			// whole term stays selectable and its end date is shown.
			if (today >= begin && today <= finish)
			{
				finishDate = todayDate;
			}

			// 将截止日期置于日期Tab的文本中
			Date date = DateUtils.parsetDateYMD(finishDate);
			
			String dateStr = DateUtils.dayForWeek(mContext, date);
			tvTab2.setText(dateStr);
			tvTab1.setText(finishDate);

			// 日期控件处理
			Date bDate = DateUtils.parsetDateYMD(beginDate);
			// java.util.Date counts years from 1900 and months from 0; the month stays zero-based
			// because the calendar callback adds 1 to it, e.g. month index 2 for the third month.
			int minYear = bDate.getYear() + 1900;
			int minMonth = bDate.getMonth();
			int minDay = bDate.getDate();

			Date fDate = DateUtils.parsetDateYMD(finishDate);

			int maxYear = fDate.getYear() + 1900;
			int maxMonth = fDate.getMonth();
			int maxDay = fDate.getDate();

			// 构建当前的日期选择控件的上下限
			selectDatePop.setDayPickerController(this.getDatePickerController(maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
			// curCheckDate matches the date tab and the calendar's initial selection, so the first
			// student request uses the same day the user sees.
			curCheckDate = finishDate;
			selectDatePop.setSelectDay(maxYear, maxMonth, maxDay);
		}
	}

	/**
	 * 初始化年级班级选择的pop
	 */
	public void initSelectGradeAndTeamPopupWindow()
	{
		// The first listener handles grade taps and only moves the indices; students reload only
		// in the second listener, when a class is tapped.
		selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(IncentiveEvaluationActivity.this, gradeModels, new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if (IncentiveEvaluationActivity.this.curGradeIndex != position)
				{
					// 切换年级
					isGradeChanged = true;
					IncentiveEvaluationActivity.this.curGradeIndex = position;
					// A new grade starts at its class 0, so the class list is read from the start
					// of the new grade.
					IncentiveEvaluationActivity.this.curTeamIndex = 0;
				}
			}
		}, new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reloads when the class or the grade differs; tapping the shown class of the
				// shown grade only closes the popup.
				if (IncentiveEvaluationActivity.this.curTeamIndex != position || isGradeChanged)
				{

					isGradeChanged = false;
					IncentiveEvaluationActivity.this.curTeamIndex = position;
					// The choice is committed to preGrade and preTeam before the popup is
					// dismissed, so the dismiss listener restores this new choice rather than the
					// old one.
					preGrade = IncentiveEvaluationActivity.this.curGradeIndex;
					preTeam = IncentiveEvaluationActivity.this.curTeamIndex;
					
					GradeModel m = gradeModels.get(curGradeIndex);
					TeamModel model = m.getTeamList().get(curTeamIndex);
					tvTab3.setText(model.getTeamName());
					// 获取学生信息
					getStudentList();
				}

				dismissGradeAndTeamPop();
			}
		});
		if (gradeModels != null && gradeModels.size() > 0)
		{
			selectGradeAndTeamPop.setData(gradeModels);
		}
		selectGradeAndTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{

				// Restoring here undoes a grade tap that was not followed by a class tap, keeping
				// curGradeIndex paired with the grade whose students are listed.
				IncentiveEvaluationActivity.this.curGradeIndex = preGrade;
				IncentiveEvaluationActivity.this.curTeamIndex = preTeam;

				if (currentTab != -1)
				{
					tabs.get(currentTab).setSelected(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Only the back icon, the two title texts and tabs 0 and 2 register this listener.
		switch (v.getId())
		{
			case R.id.ivTitleLeft:
				finish();
				break;
			case R.id.rlTab1:
				selectTab(0);
				break;
			case R.id.rlTab3:
				selectTab(2);
				break;
			case R.id.tvTitleRightFirst:
				startActivity(new Intent(mContext, BrowseIncentiveActivity.class));
				break;
			case R.id.tvTitleRightSecond:
				// 统计
				Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
				intent.putExtra("title", getString(R.string.incentive_evaluate_statics));
				intent.putExtra("type", EvaluationStatisticsActivity.INCENTIVE_EVALUATION);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 设置切换Tab
	 * 
	 * @param tabIndex
	 */
	public void selectTab(int tabIndex)
	{
		// Tapping the open tab toggles its popup; tapping another tab first unhighlights the old
		// one, then highlights the new one and opens its popup.
		if (tabIndex != -1)
		{
			if (tabIndex == currentTab)
			{
				// isSelected doubles as the popup's open flag; both popups' dismiss listeners
				// clear it too, so the next tap after any dismissal opens the popup again.
				if (tabs.get(currentTab).isSelected())
				{
					tabs.get(currentTab).setSelected(false);
					if (tabIndex == 0)
					{
						// 关闭日期选择层
						dismissDatePickerPop();
					}
					else
					{
						if (tabIndex == 2)
						{
							// 关闭年级班级选择
							dismissGradeAndTeamPop();
						}
					}
				}
				else
				{
					tabs.get(currentTab).setSelected(true);
					if (tabIndex == 0)
					{
						// 弹出日期选择层
						showDatePickerPop();
					}
					else
					{
						if (tabIndex == 2)
						{
							// 弹出年级班级选择
							showGradeAndTeamPop();
						}
					}
				}
			}
			else
			{
				if (currentTab != -1)
				{
					tabs.get(currentTab).setSelected(false);
					if (tabIndex == 0)
					{
						// 关闭日期选择层
						dismissDatePickerPop();
					}
					else
					{
						if (tabIndex == 2)
						{
							// 关闭年级班级选择
							dismissGradeAndTeamPop();
						}
					}
				}
				currentTab = tabIndex;
				tabs.get(currentTab).setSelected(true);
				if (tabIndex == 0)
				{
					// 弹出日期
					showDatePickerPop();
				}
				else
				{
					if (tabIndex == 2)
					{
						// 弹出年级班级选择
						showGradeAndTeamPop();
					}
				}
			}
		}
	}

	/**
	 * 构造选择控件的上下限
	 * 
	 * @param maxYear
	 * @param maxMonth
	 * @param maxDay
	 * @param minYear
	 * @param minMonth
	 * @param minDay
	 * @return
	 */
	private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, final int minYear, final int minMonth, final int minDay)
	{

		// Returns bounds fixed when it is built; a new term needs a new controller from
		// initDatePickePop.
		return new DatePickerController()
		{

			@Override
			public int getMaxYear()
			{
				return maxYear;
			}

			@Override
			public int getMaxMonth()
			{
				return maxMonth;
			}

			@Override
			public int getMaxDay()
			{
				return maxDay;
			}

			@Override
			public int getMinYear()
			{
				return minYear;
			}

			@Override
			public int getMinMonth()
			{
				return minMonth;
			}

			@Override
			public int getMinDay()
			{
				return minDay;
			}

			@Override
			public int getChoiceMode()
			{
				return 1;
			}

			@Override
			public void onDayOfMonthSelected(int year, int month, int day)
			{
				// The calendar month is zero-based, hence the +1, and the parts have no zero
				// padding, e.g. month index 0 and day 7 end the string with -1-7; re-tapping the
				// selected day matches curCheckDate, so nothing reloads and the popup stays open.
				String tmpCheckDate = year + "-" + (month + 1) + "-" + day;
				if (!tmpCheckDate.equals(curCheckDate))
				{
					curCheckDate = tmpCheckDate;
					Date date = DateUtils.parsetDateYMD(curCheckDate);
					String dateStr = DateUtils.dayForWeek(mContext, date);
					tvTab2.setText(dateStr);
					tvTab1.setText(curCheckDate);
					
					dismissDatePickerPop();	
					//获取学生信息
					getStudentList();
				}
			}

			@Override
			public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays)
			{
			}
		};
	}

	/**
	 * 获取学年列表
	 * 
	 * @param isClicked
	 */
	public void getSchoolTerm(final boolean isClicked)
	{
		// isClicked is only passed through to getTeamList, where it decides between opening the
		// class popup and resetting to the first class.
		showWaitingDialog();

		String url = URLManageUtil.getInstance().getSchoolTermListUrl();

		RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				super.onSuccess(statusCode, headers, responseString);
				// A successful HTTP reply can still fail: an empty body or a non-success result
				// code both lead to the failure view.
				if (responseString != null && !TextUtils.isEmpty(responseString))
				{
					BasicList<SchoolYear> result = new BasicList<SchoolYear>();
					result.fromJson(responseString.toString(), SchoolYear.class);
					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code))
					{
						// initDatePickePop must run before the year is read below, since it sets
						// curYearIndex, which picks the year sent with the class request.
						schoolYears = (ArrayList<SchoolYear>) result.getData();

						if (schoolYears != null && !schoolYears.isEmpty())
						{
							initDatePickePop();

							SchoolYear year = schoolYears.get(curYearIndex);

							getTeamList(year.getSchoolYear(), isClicked);
							handler.obtainMessage(GET_TERM_DATA_SUCCESS).sendToTarget();
						}
						else
						{
							handler.obtainMessage(GET_TERM_NO_DATA).sendToTarget();
						}
					}
					else
					{
						handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
					}
				}
				else
				{
					handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
			}
		});
	}

	/**
	 * 获取班级列表
	 * 
	 * @param schoolYear
	 *            学年
	 * @param isClicked
	 */
	public void getTeamList(String schoolYear, final boolean isClicked)
	{
		showWaitingDialog();

		String url = URLManageUtil.getInstance().getTeacherTeamListUrl();

		/**
		 * 处理用户的身份
		 */
		RequestParams params;
		String schoolId = User.getInstance().getUserInfo().getSchoolId();
		int userId = User.getInstance().getUserInfo().getUserId();
		
		// A principal's request uses the school leader code; any other role sends its own code
		// unchanged.
		String roleCode = Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId()) 
				? Identity.IdentityType.SCHOOL_LEADER.getId() : Identity.getInstance().getCurrentRoleInfo().getCode();
		
		params = URLManageUtil.getInstance().getTeacherTeamListParams(schoolId, schoolYear,userId, roleCode);

		HttpUtil.post(mContext, url, params, new AbsTextHttpListener()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null && !TextUtils.isEmpty(responseString))
				{
					BasicList<GradeModel> result = new BasicList<GradeModel>();
					result.fromJson(responseString.toString(), GradeModel.class);
					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code))
					{
						gradeModels = (ArrayList<GradeModel>) result.getData();

						if (gradeModels != null && !gradeModels.isEmpty())
						{
							// On a tab tap the current selection is kept and the popup opens; on
							// the first load the selection resets to the first class of the first
							// grade, the popup is built and students are requested.
							if (isClicked)
							{
								showGradeAndTeamPop();
							}
							else
							{
								curGradeIndex = 0;
								curTeamIndex = 0;
								preGrade = curGradeIndex;
								preTeam = curTeamIndex;

								GradeModel model = gradeModels.get(curGradeIndex);

								// A first grade with no classes leaves the class tab text
								// unchanged, and getStudentList then sends nothing because it
								// checks the same team list size.
								if (model.getTeamList().size() > 0)
								{
									tvTab3.setText(model.getTeamList().get(curTeamIndex).getTeamName());
								}

								initSelectGradeAndTeamPopupWindow();
								// 获取学生信息
								getStudentList();
							}
							handler.obtainMessage(GET_CLASS_DATA_SUCCESS).sendToTarget();
						}
						else
						{
							handler.obtainMessage(GET_CLASS_NO_DATA).sendToTarget();
						}
					}
					else
					{
						handler.obtainMessage(GET_CLASS_DATA_FAILED).sendToTarget();
					}
				}
				else
				{
					handler.obtainMessage(GET_CLASS_DATA_FAILED).sendToTarget();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
			{
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.obtainMessage(GET_CLASS_DATA_FAILED).sendToTarget();
			}

		});
	}

	/**
	 * 获取学生列表
	 */
	public void getStudentList()
	{
		showWaitingDialog();

		String url = URLManageUtil.getInstance().getIncentiveEvaluationStudentListUrl();

		// Sends a request only when a term and a grade with classes are chosen; the year, term,
		// class id and curCheckDate together select the roster.
		if (schoolYears != null && schoolYears.size() > 0)
		{
			if (schoolYears.get(curYearIndex).getSchoolTermlist().size() > 0)
			{
				if (curGradeIndex != -1 && gradeModels.get(curGradeIndex).getTeamList().size() > 0)
				{
					String schoolYear = schoolYears.get(curYearIndex).getSchoolYear();
					String termCode = schoolYears.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode();
					int teamId = gradeModels.get(curGradeIndex).getTeamList().get(curTeamIndex).getTeamId();

					RequestParams params = URLManageUtil.getInstance().getIncentiveEvaluationStudentListParams(schoolYear, termCode, teamId, curCheckDate);
					HttpUtil.post(mContext, url, params, new AbsTextHttpListener()
					{

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString)
						{
							super.onSuccess(statusCode, headers, responseString);
							if (responseString != null && !TextUtils.isEmpty(responseString))
							{
								BasicList<IncentiveEvaluationStudent> result = new BasicList<IncentiveEvaluationStudent>();
								result.fromJson(responseString.toString(), IncentiveEvaluationStudent.class);
								String code = result.getResult();
								if (ServerResult.isRequestSuccess(code))
								{
									// Clearing the old list does not touch the adapter, which
									// keeps its own sorted copy made in setListData.
									if (students != null)
									{
										students.clear();
									}
									students = (ArrayList<IncentiveEvaluationStudent>) result.getData();
									if (students != null && !students.isEmpty())
									{
										setListData(students);
										handler.obtainMessage(GET_STUDENT_DATA_SUCCESS).sendToTarget();
									}
									else
									{
										// setListData ignores empty data, so the adapter keeps its
										// earlier rows, and the handler hides the list and shows
										// the no-data panel.
										setListData(students);
										handler.obtainMessage(GET_STUDENT_NO_DATA).sendToTarget();
									}
								}
								else
								{
									handler.obtainMessage(GET_STUDENT_DATA_FAILED).sendToTarget();
								}
							}
							else
							{
								handler.obtainMessage(GET_STUDENT_DATA_FAILED).sendToTarget();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
						{
							super.onFailure(statusCode, headers, responseString, throwable);
							handler.obtainMessage(GET_STUDENT_DATA_FAILED).sendToTarget();
						}

					});
				}
			}
		}
	}
	
	/**
	 * 设置listview数据
	 * @param data
	 */
	public void setListData(ArrayList<IncentiveEvaluationStudent> data)
	{
		// Tags each student with the upper-case first letter of the name's pinyin, or # when that
		// letter is not A to Z or the pinyin is empty, e.g. pinyin starting with z gives Z and one
		// starting with a digit gives #; the tagged students are then sorted with CompareSort
		// before the adapter gets them.
		if(adapter != null && data != null && data.size() > 0)
		{
			ArrayList<IncentiveEvaluationStudent> list = new ArrayList<>();
			for(int i = 0; i < data.size(); i++)
			{
				IncentiveEvaluationStudent student = data.get(i);
				String p = CnToSpell.getPinYin(student.getStudentName());
				String f = "";
				if(p.length() > 0)
				{
					f = p.substring(0,1).toUpperCase();
				}
				if(f.matches("[A-Z]"))
				{
					student.setFirstLetter(f);
				}
				else
				{
					student.setFirstLetter("#");
				}
				list.add(student);
			}
			
			Collections.sort(list,new CompareSort());
			
			adapter.setData(list);
		}
	}
	
	/**
	 * Asks the adapter for the first row with the letter; -1 means no student has it, and the list
	 * stays where it is.
	 */
	private void setListviewPosition(String letter)
	{
		if(adapter != null && students != null && students.size() > 0)
		{
			int position = adapter.getFirstLetterPosition(letter);
			if(position != -1)
			{
				lvStudent.setSelection(position);
			}
		}
	}
	
	/**
	 * 显示失败的view
	 */
	private void showQueryFailedView()
	{
		// Reuses the shared no-data layout by turning on its title and description;
		// GET_STUDENT_DATA_SUCCESS hides it again.
		View view = findViewById(R.id.view_no_data);

		view.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
		TextView tvDes = (TextView) view.findViewById(R.id.tv_common_no_data_des);
		tvDes.setText(R.string.no_related_data);
		view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
		view.setVisibility(View.VISIBLE);
	}
}
