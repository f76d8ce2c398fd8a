/*
 * Drives the class evaluation screen. It loads the school's years from the server, finds the
 * current term, then loads the grades and classes the user may record for. Each network result
 * goes to a Handler message that updates the dialogs and the content or placeholder views. The
 * user picks a date from a calendar popup bounded by the current term and a class from a
 * grade/class popup. Committed choices are kept in the cur* fields and sent through callBack to
 * the registered OnConditionUpdateListener. Two fragments, batch mode and single mode, are
 * switched by showFragment using their class names as keys.
 */
package com.aldevik.smartschool.activity.classevaluation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.fragment.classevaluation.BatchRecordFragment;
import com.aldevik.smartschool.fragment.classevaluation.SingleRecordFragment;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.NoDataWarningDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * 班级考核Activity
 * 
 */
public class ClassEvaluationActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Tag used by the handler when it logs a message's String obj.
	 */
	private String TAG = ClassEvaluationActivity.class.getSimpleName();
	/**
	 * Context used for dialogs, popups, intents and weekday names.
	 */
	private Context mContext = this;
	/** 是否是值周老师 */
	public static final String IS_DUTY_TEACHER = "is_duty_teacher";

	private WaveView btnTitleLeft;
	private ImageButton ivTitleLeft;
	private TextView tvTitle;
	private TextView tvTitleRightFirst;
	private TextView verticalDivider;
	private TextView tvTitleRightSecond;
	private LinearLayout llTabBatchMode;
	private LinearLayout llTabSingleMode;
	private LinearLayout llCondition;
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTitleRightDuty;
	private TextView verticalDividerFirst;

	private CommonPromptDialog successDialog;
	private CommonPromptDialog failedDialog;
	
	private CMProgressDialog waitingDialog;
	private NoDataWarningDialog dialog;
	
	private TextView warmText;
	private WaveView reconnectBtn;
	private View warmView;
	
	private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop;
	private SelectSchoolYearPopupWindow selectSchoolYearPop;
	private SelectDatePopupWindow selectDatePop;

	/**
	 * Index into tabs of the open tab: 0 is the date, 1 the weekday, 2 grade/class. It is -1 until
	 * selectTab first runs, and onClick only ever passes 0 or 2.
	 */
	private int currentTab = -1;
	/**
	 * Built in init in the order rlTab1, rlTab2, rlTab3 so that selectTab indices match the tabs.
	 */
	private List<RelativeLayout> tabs;
	
	/**
	 * Term bounds filled in by initDatePickePop; finishDate may be replaced by today's date there.
	 */
	private String todayDate;
	private String beginDate;
	private String finishDate;
	
	/**
	 * Both fragments, keyed by their class names; showFragment adds, hides and shows them by these
	 * keys.
	 */
	private Map<String, Fragment> fragments;
	/**
	 * Static, so it is shared by every instance of this activity. showFragment pauses the fragment
	 * stored under this key before switching, so it must always hold a key of fragments.
	 */
	public static String currentTag = null;// 当前的Fragment标签
	
	/**
	 * Replaced by each successful term response and passed as an intent extra to
	 * LookUpEvaluationActivity.
	 */
	public ArrayList<SchoolYear> schoolYears = new ArrayList<SchoolYear>();
	public SchoolTerm curTerm;
	/**
	 * Set as a side effect of getCurrentTerm, not by a direct assignment elsewhere in this class.
	 */
	public SchoolYear curSchoolYear;
	public String curTermCode;
	
	/**
	 * Replaced by each successful class response. The grade/class popup is built with the first,
	 * empty list and gets the new data through setData each time it opens.
	 */
	public ArrayList<ClassDataModel.GradeModel> gradeModels = new ArrayList<ClassDataModel.GradeModel>();
	public ClassDataModel.GradeModel curGrade;
	public ClassDataModel.TeamModel curTeam;
	/**
	 * Selection shown in the grade/class popup, -1 until classes load. A grade tap changes it
	 * before any class is chosen.
	 */
	public int curGradeIndex = -1;
	public int curTeamIndex = -1;
	/**
	 * Date sent to the listener. It is first set from finishDate as yyyy-MM-dd; a date picked in
	 * the calendar is built unpadded, for example 2023-9-5.
	 */
	public String curCheckDate;
	/**
	 * Last committed grade and class indices. Dismissing the popup copies them back into
	 * curGradeIndex and curTeamIndex, so a grade browsed without a class tap is discarded.
	 */
	private int preGrade;
	private int preTeam;
	
	/**
	 * what codes of the messages the network callbacks post to handler.
	 */
	private final int GET_TERM_DATA_SUCCESS = 14;
	private final int GET_TERM_DATA_FAILED = 15;
	private final int GET_TERM_NO_DATA = 19;
	private final int GET_CLASS_DATA_SUCCESS = 16;
	private final int GET_CLASS_DATA_FAILED = 17;
	private final int GET_CLASS_NO_DATA = 18;

	/**
	 * Set when a class or date change is committed. The grade/class popup's dismiss listener
	 * clears it and calls callBack once.
	 */
	private boolean isChangeCondition = false;
	/**
	 * Set to true on every committed class or date change; nothing in this class resets it.
	 */
	public boolean isNeedRefresh = false;
	/**
	 * Read from the intent. When true, the date tab is not clickable and the class list comes from
	 * the duty teacher grade endpoint.
	 */
	private boolean isDutyTeacher = false;

	private OnConditionUpdateListener conditionUpdateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_evaluation);
		// getBooleanExtra falls back to false when the extra is absent.
		if (getIntent().getExtras() != null)
		{
			isDutyTeacher = getIntent().getBooleanExtra(IS_DUTY_TEACHER, false);
		}
		init();
	}

	/** 初始化 */
	public void init()
	{
		Resources res = getResources();
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitleRightFirst = (TextView) findViewById(R.id.tvTitleRightFirst);
		verticalDivider = (TextView) findViewById(R.id.verticalDivider);
		tvTitleRightSecond = (TextView) findViewById(R.id.tvTitleRightSecond);
		llTabBatchMode = (LinearLayout) findViewById(R.id.llTabBatchMode);
		llTabSingleMode = (LinearLayout) findViewById(R.id.llTabSingleMode);
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTitleRightDuty = (TextView) findViewById(R.id.tvTitleRightDuty);
		verticalDividerFirst = (TextView) findViewById(R.id.verticalDividerFirst);
		
		// The commit result dialogs are created up front so showDialog only needs to show them.
		initSuccessDialog();
		initFailedDialog();
		tvTitle.setText(res.getString(R.string.title_check_items));
		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		tvTitleRightFirst.setVisibility(View.VISIBLE);
		verticalDivider.setVisibility(View.VISIBLE);
		tvTitleRightSecond.setVisibility(View.VISIBLE);
		tvTitleRightDuty.setVisibility(View.GONE);
		verticalDividerFirst.setVisibility(View.VISIBLE);
		
		tvTitleRightFirst.setOnClickListener(this);
		tvTitleRightSecond.setOnClickListener(this);
		llTabBatchMode.setOnClickListener(this);
		llTabSingleMode.setOnClickListener(this);
		tvTitleRightDuty.setOnClickListener(this);
		// The weekday tab has no click listener, so its drawable is removed.
		tvTab2.setCompoundDrawables(null, null, null, null);
		
		// Duty teachers cannot change the date. Their date tab loses its drawable and gets no
		// click listener, so it stays on the date set by initDatePickePop.
		if (isDutyTeacher)
		{
			tvTab1.setCompoundDrawables(null, null, null, null);
		}
		else
		{
			rlTab1.setOnClickListener(this);
		}
		rlTab3.setOnClickListener(this);
		// Placeholder label until a class is chosen or loaded.
		tvTab3.setText("年级班级");
		
		// 设置当前日期及星期
		String todayDate = DateUtils.getTodayDate("yyyy-MM-dd");
		// Shows today for now; initDatePickePop replaces it with the last date the term allows.
		tvTab1.setText(todayDate);
		Date parsetDateYMD = DateUtils.parsetDateYMD(todayDate);
		String dayForWeek = DateUtils.dayForWeek(mContext, parsetDateYMD);
		tvTab2.setText(dayForWeek);
		
		waitingDialog = new CMProgressDialog(mContext);
		waitingDialog.setCancelable(true);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setPrompt("加载中...");

		// One no-data dialog serves several cases. Its confirm button closes the activity, and the
		// handler replaces this message before each show.
		dialog = new NoDataWarningDialog(mContext);
		dialog.setCancelable(true);
		dialog.setConfirmListener(new NoDataWarningDialog.ConfirmListener()
		{
			@Override
			public void onEnsure()
			{
				finish();
			}
		});
		dialog.setMessage("暂无学年数据，请联系管理员！");
		// The placeholder view must exist before any request, because the failure messages make it
		// visible.
		initNoticeView();

		// Starts the asynchronous load chain of terms, then classes. false means the first grade
		// and class are selected and pushed to the listener once classes arrive.
		getSchoolTerm(false);
		fragments = new HashMap<String, Fragment>();
		fragments.put(BatchRecordFragment.class.getName(), new BatchRecordFragment());
		fragments.put(SingleRecordFragment.class.getName(), new SingleRecordFragment());

		// Two entries were just put, so this branch runs. currentTag is set before showFragment
		// because showFragment pauses the fragment under the current tag first.
		if (fragments.size() > 0)
		{
			currentTag = BatchRecordFragment.class.getName();
			llTabBatchMode.setSelected(true);
			llTabSingleMode.setSelected(false);
			showFragment(currentTag);
		}
		// Built with the still empty gradeModels; showGradeAndTeamPop gives it real data later.
		initSelectGradeAndTeamPopupWindow();
		if (tabs == null)
		{
			tabs = new ArrayList<RelativeLayout>();
			tabs.add(rlTab1);
			tabs.add(rlTab2);
			tabs.add(rlTab3);
		}
		// Records the current indices as the committed selection, the baseline the popup's dismiss
		// listener restores.
		preGrade = curGradeIndex;
		preTeam = curTeamIndex;
	}

	/** 占位界面 */
	private void initNoticeView()
	{
		// Inflated without a parent and then added to root with height 0 and weight 1, so it fills
		// the space left under the other children.
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		// Retry restarts the whole chain with isClicked false, so the first grade and class are
		// selected again after a reload.
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getSchoolTerm(false);
			}
		});
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	/** 显示等待对话框 */
	public void showWaitingDialog()
	{
		// Both requests call this, so the isShowing check keeps a second call from showing the
		// dialog twice.
		if (waitingDialog != null && !waitingDialog.isShowing())
		{
			waitingDialog.show();
		}
	}
	
	/** 取消等待对话框 */
	public void dismissWaitingDialog()
	{
		if (waitingDialog != null && waitingDialog.isShowing())
		{
			waitingDialog.dismiss();
		}
	}
	
	/** 显示时间选择器 */
	public void showDatePickerPop()
	{
		// selectDatePop stays null until term data has loaded with a current term, so a tap on the
		// date tab before then does nothing.
		if (selectDatePop != null && !selectDatePop.isShowing())
		{
			// Opens under the condition bar, the same anchor the grade/class popup uses.
			selectDatePop.showAsDropDown(llCondition);
		}
	}

	/** 取消时间选择器 */
	public void dismissDatePickerPop()
	{
		if (selectDatePop != null && selectDatePop.isShowing())
		{
			selectDatePop.dismiss();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			// Each case matches the id of a view this activity registered with setOnClickListener
			// in init.
			case R.id.ivTitleLeft :// 左边按钮
				finish();
				break;
			case R.id.rlTab1 :// 日期
				selectTab(0);
				break;
			case R.id.rlTab3 :// 年级班级
				selectTab(2);
				break;
			case R.id.tvTitleRightFirst :// 查看考核项
				Intent intent = new Intent(mContext, LookUpEvaluationActivity.class);
				intent.putExtra(IS_DUTY_TEACHER, isDutyTeacher);
				// The school years loaded so far go along, which is an empty list if no term
				// response has succeeded.
				intent.putExtra("year_datas", schoolYears);
				startActivity(intent);
				break;
			case R.id.tvTitleRightSecond :// 考核统计
				// getCurrentTerm may fill curSchoolYear as a side effect. If no term is marked
				// current, null is still put in the bundle.
				if (curSchoolYear == null)
				{
					getCurrentTerm(schoolYears);
				}
				Intent intentStatistics = new Intent(mContext, EvaluationStatisticsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("schoolYear", curSchoolYear);
				intentStatistics.putExtras(bundle);
				intentStatistics.putExtra("title", getString(R.string.title_class_evaluation_statics));
				intentStatistics.putExtra("type", EvaluationStatisticsActivity.CLASS_EVALUATION);
				startActivity(intentStatistics);
				break;
			case R.id.tvTitleRightDuty :// 值周安排
				startActivity(new Intent(mContext, DutyActivity.class).putExtra(IS_DUTY_TEACHER, isDutyTeacher));
				break;
			case R.id.llTabBatchMode :// 批量考核
				// The two mode tabs are toggled together so only the tapped one shows as selected.
				if (!llTabBatchMode.isSelected())
				{
					llTabBatchMode.setSelected(true);
				}
				if (llTabSingleMode.isSelected())
				{
					llTabSingleMode.setSelected(false);
				}
				showFragment(BatchRecordFragment.class.getName());
				break;
			case R.id.llTabSingleMode :// 单个考核
				if (llTabBatchMode.isSelected())
				{
					llTabBatchMode.setSelected(false);
				}
				if (!llTabSingleMode.isSelected())
				{
					llTabSingleMode.setSelected(true);
				}
				showFragment(SingleRecordFragment.class.getName());
				break;
			default :
				break;
		}
	}

	/** 选择按钮 */
	public void selectTab(int index)
	{
		// Clicking the open tab toggles it and its popup. Clicking another tab deselects the old
		// one, records the new index, and opens the popup for that index.
		if(index != -1)
		{
			// Example: with the date tab open, a second tap deselects rlTab1 and dismisses the
			// date picker; a third tap selects it and opens it again.
			if (index == currentTab)
			{
				if (tabs.get(currentTab).isSelected())
				{
					tabs.get(currentTab).setSelected(false);
					if (index == 0)
					{
						dismissDatePickerPop();
					}
					else if (index == 2)
					{
						dismissGradeAndTeamPop();
					}
				}
				else
				{
					tabs.get(currentTab).setSelected(true);
					if (index == 0)
					{
						showDatePickerPop();
					}
					else if (index == 2)
					{
						showGradeAndTeamPop();
					}
				}
			}
			else
			{
				// The dismiss branch is chosen by index, the tab being opened. Example: from tab 2
				// to tab 0 this deselects rlTab3 and calls dismissDatePickerPop.
				if (currentTab != -1)
				{
					tabs.get(currentTab).setSelected(false);
					if (index == 0)
					{
						dismissDatePickerPop();
					}
					else if (index == 2)
					{
						dismissGradeAndTeamPop();
					}
				}
				// The popups' own dismiss listeners deselect tabs.get(currentTab), so currentTab
				// must be updated before a popup opens.
				currentTab = index;
				tabs.get(currentTab).setSelected(true);
				if (index == 0)
				{
					showDatePickerPop();
				}
				else if (index == 2)
				{
					showGradeAndTeamPop();
				}
			}
		}
	}

	/** 显示Fragment */
	@Override
	public void showFragment(String tag)
	{
		// Pauses the current fragment by hand and moves currentTag. It then either resumes the
		// target, if it is already added, or adds it to flContent under its tag. Every other
		// fragment is hidden and only the target shown, all in one transaction.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		fragments.get(currentTag).onPause();// 暂停当前Tab
		currentTag = tag;
		Fragment fragmentBeShow = fragments.get(tag);
		if (fragmentBeShow.isAdded())
		{
			fragmentBeShow.onResume();// 启动目标Tab的onResume()
		}
		else
		{
			ft.add(R.id.flContent, fragmentBeShow, tag);
		}
		// Example: the first switch from batch to single pauses batch, adds single, hides batch
		// and shows single before the commit.
		Iterator<Map.Entry<String, Fragment>> fragmentInterator = fragments.entrySet().iterator();
		while (fragmentInterator.hasNext())
		{
			Map.Entry<String, Fragment> entry = fragmentInterator.next();
			Fragment fragment = entry.getValue();
			String tagTemp = entry.getKey();
			if (!tagTemp.equals(tag))
			{
				ft.hide(fragment);
			}
			else
			{
				ft.show(fragment);
			}
		}
		ft.commit();
	}

	/** Dialog相关 */
	public void initSuccessDialog()
	{
		Resources res = getResources();
		successDialog = new CommonPromptDialog(this);
		successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
		successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
		successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
		successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
		successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
	}
	
	/** Dialog相关 */
	public void initFailedDialog()
	{
		Resources res = getResources();
		failedDialog = new CommonPromptDialog(this);
		failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
		failedDialog.setPromptText(res.getString(R.string.check_items_commit_failed));
		failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
		failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
		failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));
	}
	
	/**
	 * Shows the success or failure prompt built by the two methods above, and only if that dialog
	 * is not already showing.
	 */
	public void showDialog(boolean success)
	{
		if (success)
		{
			if (successDialog != null && !successDialog.isShowing())
			{
				successDialog.show();
			}
		}
		else
		{
			if (failedDialog != null && !failedDialog.isShowing())
			{
				failedDialog.show();
			}
		}
	}

	/** 初始化时间选择器 */
	private void initDatePickePop()
	{
		// Without school years or a current term there is no term range, so the picker is not
		// created. showDatePickerPop then does nothing.
		if (schoolYears == null || schoolYears.isEmpty() || getCurrentTerm(schoolYears) == null)
		{
			return;
		}
		// Created only once a current term is known, so it is bounded by that term.
		selectDatePop = new SelectDatePopupWindow(mContext);
		selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Tapping outside or closing the picker deselects whichever tab is open.
				if (currentTab != -1)
				{
					tabs.get(currentTab).setSelected(false);
				}
			}
		});
		// Besides returning the term, this call also sets curSchoolYear.
		curTerm = getCurrentTerm(schoolYears);
		todayDate = DateUtils.getTodayDate("yyyy-MM-dd");
		// A current term was found by the check at the top of this method.
		beginDate = curTerm.getBeginDate();
		finishDate = curTerm.getFinishDate();
		long todayLong = System.currentTimeMillis();
		// A date that does not parse is treated as now.
		long beginLong = (DateUtils.parsetDateYMD(beginDate) == null ? new Date() : DateUtils.parsetDateYMD(beginDate)).getTime();
		long finishLong = (DateUtils.parsetDateYMD(finishDate) == null ? new Date() : DateUtils.parsetDateYMD(finishDate)).getTime();
		// 今天在学期范围内时，以今天作为可选的最后日期
		if (todayLong >= beginLong && todayLong <= finishLong)
		{
			// Example: for a term from 2023-09-01 to 2024-01-20, today 2023-11-15 makes the last
			// date 2023-11-15. After the term ends, the last date stays 2024-01-20. finishLong is
			// midnight of the end date, so on the end day itself today is past it, and the term
			// end is kept, which is the same date.
			finishDate = todayDate;
		}
		// 设置当前日期及星期
		Date finishDate_temp = DateUtils.parsetDateYMD(finishDate);
		String string_temp_second = DateUtils.dayForWeek(mContext, finishDate_temp);
		tvTab2.setText(string_temp_second);
		tvTab1.setText(finishDate);
		
		Date beginDate_temp = DateUtils.parsetDateYMD(beginDate);
		// 获取最小年份
		int minYear = (beginDate_temp.getYear() + 1900);
		// 获取最小月份
		int minMonth = beginDate_temp.getMonth();
		int minDay = beginDate_temp.getDate();
		// 获取最大年份
		Date finishDate_end = DateUtils.parsetDateYMD(finishDate);
		int maxYear = (finishDate_end.getYear() + 1900);
		// 获取最大月份
		int maxMonth = finishDate_end.getMonth();
		int maxDay = finishDate_end.getDate();
		selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
		// The default check date is the last selectable date, which the next line also marks in
		// the calendar.
		curCheckDate = finishDate;
		selectDatePop.setSelectDay(maxYear, maxMonth, maxDay);
	}

	/** 初始化年级和班级选择窗口 */
	public void initSelectGradeAndTeamPopupWindow()
	{
		selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(this, gradeModels, new AdapterView.OnItemClickListener()
		{// 年级点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A grade tap only changes the pending grade, resets the class index to 0 and
				// points curGrade at that grade. Nothing is committed until a class is tapped.
				if (curGradeIndex != position)
				{
					curGradeIndex = position;
					curTeamIndex = 0;
					curGrade = gradeModels.get(curGradeIndex);
				}
			}
		}, new AdapterView.OnItemClickListener()
		{// 班级点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Commits when the grade differs from the committed one or another class is
				// tapped. Example: committed grade 0 class 2; tapping grade 1 and then class 2
				// commits because 1 differs from 0. Tapping the same class again only closes the
				// popup.
				if (curGradeIndex != preGrade || curTeamIndex != position)
				{
					curTeamIndex = position;
					preGrade = curGradeIndex;
					preTeam = curTeamIndex;
					isChangeCondition = true;
					isNeedRefresh = true;
					curTeam = curGrade.getTeamList().get(curTeamIndex);
					tvTab3.setText(curTeam.getTeamName());
				}
				dismissGradeAndTeamPop();
			}
		});
		selectGradeAndTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				// Copies the committed indices back. After a commit they are equal, so only an
				// uncommitted grade browse is undone.
				curGradeIndex = preGrade;
				curTeamIndex = preTeam;
				if (currentTab != -1)
				{
					tabs.get(currentTab).setSelected(false);
				}
				// Pushes the new condition once per dismiss, after the tab has been deselected.
				if (isChangeCondition)
				{
					isChangeCondition = false;
					callBack();
				}
			}
		});
	}

	/** 回调方法，将学期、年级、班级和日期回传给条件监听器 */
	public void callBack()
	{
		// The term is looked up again on each call. If none is current, curTermCode keeps its
		// earlier value.
		curTerm = getCurrentTerm(schoolYears);
		if(curTerm != null)
		{
			curTermCode = curTerm.getSchoolTermCode();
		}
		// The listener fires only when a term code, grade and class are all known. curCheckDate is
		// not checked and may be null if the picker was never built.
		if (curTermCode != null && curGrade != null && curTeam != null && conditionUpdateListener != null)
		{
			conditionUpdateListener.onConditionUpdate(curTermCode, curGrade, curTeam, curCheckDate);
		}
	}

	/** 获取当前学期 */
	public SchoolTerm getCurrentTerm(List<SchoolYear> temp)
	{
		SchoolTerm schoolTerm_res = null;
		// Scans every year. break leaves only the term loop, so when several years hold a term
		// marked 1, the last such year and its first current term win. With none, it returns null
		// and curSchoolYear is left unchanged.
		for (int i = 0; i < temp.size(); i++)
		{
			List<SchoolTerm> schoolTerms = temp.get(i).getSchoolTermlist();
			if (schoolTerms.size() > 0)
			{
				for (int j = 0; j < schoolTerms.size(); j++)
				{
					SchoolTerm schoolTerm_temp = schoolTerms.get(j);
					if (schoolTerm_temp.getIsCurrent().equals("1"))
					{
						curSchoolYear = temp.get(i);
						schoolTerm_res = schoolTerm_temp;
						break;
					}
				}
			}
		}
		return schoolTerm_res;
	}

	/** 显示班级选择器 */
	public void showGradeAndTeamPop()
	{
		// With no classes loaded, the whole chain is fetched again with isClicked true, so the
		// popup opens once the class list arrives.
		if (gradeModels == null || gradeModels.isEmpty())
		{
			getSchoolTerm(true);
			return;
		}
		// The data and the committed indices are set before showing, so the popup opens on the
		// latest list and selection.
		selectGradeAndTeamPop.setData(gradeModels, curGradeIndex, curTeamIndex);
		if (selectGradeAndTeamPop != null && !selectGradeAndTeamPop.isShowing())
		{
			selectGradeAndTeamPop.showAsDropDown(llCondition);
		}
	}
	
	/** 取消班级选择器 */
	public void dismissGradeAndTeamPop()
	{
		if (selectGradeAndTeamPop != null && selectGradeAndTeamPop.isShowing())
		{
			selectGradeAndTeamPop.dismiss();
		}
	}

	/** 根据code获取icon */
	public static Drawable getIconByCode(Context context, String code, boolean isSmall)
	{
		Resources res = context.getResources();
		// Stays null for any code not listed below, so an unknown code returns null.
		Drawable drawable = null;
		// Each branch pairs one item code with a small and a big drawable, picked by isSmall.
		if (code.equals("1-02-01"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_noema_card);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_noema_card);
			}
		}
		else if (code.equals("1-03-01"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_morning_classroom_hygiene);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_morning_classroom_hygiene);
			}
		}
		else if (code.equals("1-03-02"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_morning_hygiene_responsibility);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_morning_hygiene_responsibility);
			}
		}
		else if (code.equals("1-03-03"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_noon_classroom_hygiene);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_noon_classroom_hygiene);
			}
		}
		else if (code.equals("1-03-04"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_noon_hygiene_responsibility);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_noon_hygiene_responsibility);
			}
		}
		else if (code.equals("1-03-05"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_red_scarf);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_red_scarf);
			}
		}
		else if (code.equals("1-03-06"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_studeng_id_card);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_studeng_id_card);
			}
		}
		else if (code.equals("1-03-07"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_broadcast_exercises);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_broadcast_exercises);
			}
		}
		else if (code.equals("1-03-08"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_indoor_exercises);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_indoor_exercises);
			}
		}
		else if (code.equals("1-03-09"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_eyes_exercises);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_eyes_exercises);
			}
		}
		else if (code.equals("1-03-10"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_discipline_in_break);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_discipline_in_break);
			}
		}
		else if (code.equals("1-03-11"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_hygiene_in_break);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_hygiene_in_break);
			}
		}
		else if (code.equals("1-03-12"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_behavior_habit);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_behavior_habit);
			}
		}
		else if (code.equals("1-03-13"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_road_team);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_road_team);
			}
		}
		else if (code.equals("1-03-14"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_absent);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_absent);
			}
		}
		else if (code.equals("1-03-15"))
		{
			if (isSmall)
			{
				drawable = res.getDrawable(R.drawable.ic_small_failure_to_perform_its_duties);
			}
			else
			{
				drawable = res.getDrawable(R.drawable.ic_big_failure_to_perform_its_duties);
			}
		}
		return drawable;
	}

	/** 查询(班级考核)学期 */
	public void getSchoolTerm(final boolean isClicked)
	{
		showWaitingDialog();
		String unitApi = URLManageUtil.getInstance().getSchoolTermListUrl();
		// The term list is requested for the logged-in user's school.
		RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
		HttpUtil.post(mContext, unitApi, params, new AbsTextHttpListener()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null && !TextUtils.isEmpty(responseString))
				{
					BasicList<SchoolYear> result = new BasicList<SchoolYear>();
					result.fromJson(responseString.toString(), SchoolYear.class);
					String code = result.getResult();
					// Only a success code from the server counts; anything else shows the failure
					// placeholder.
					if (ServerResult.isRequestSuccess(code))
					{
						schoolYears = (ArrayList<SchoolYear>) result.getData();
						if (schoolYears == null || schoolYears.isEmpty())
						{
							handler.obtainMessage(GET_TERM_NO_DATA).sendToTarget();
						}
						else
						{
							// Only the first successful load picks the year. A later retry keeps
							// the year already chosen even though the list is replaced.
							if (curSchoolYear == null)
							{
								getCurrentTerm(schoolYears);
							}
							// No term marked current is handled like an empty list: the user is
							// told to re-enter and the activity closes on confirm.
							if (curSchoolYear == null)
							{
								handler.obtainMessage(GET_TERM_NO_DATA).sendToTarget();
								return;
							}
							// curSchoolYear is set before getTeamList is called. The class list is
							// requested only after the term list succeeds.
							getTeamList(curSchoolYear.getSchoolYear(), isClicked);
							// Posted after the class request has started. The handler builds the
							// date picker and hides the waiting dialog.
							handler.obtainMessage(GET_TERM_DATA_SUCCESS).sendToTarget();
						}
					}
					else
					{
						handler.obtainMessage(GET_TERM_DATA_FAILED).sendToTarget();
					}
				}
				else
				{
					// An empty body is treated the same as a failed request.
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

	/** 获取班级列表 */
	public void getTeamList(String curSchoolYear, final boolean isClicked)
	{
		showWaitingDialog();
		String schoolId = User.getInstance().getUserInfo().getSchoolId();
		int userId = User.getInstance().getUserInfo().getUserId();
		String role = Identity.getInstance().getCurrentRoleInfo().getCode();
		// A principal is sent to the server with the school leader role code; every other role is
		// sent unchanged.
		if (role.equals(Identity.IdentityType.PRINCIPAL.getId()))
		{
			role = Identity.IdentityType.SCHOOL_LEADER.getId();
		}
		else
		{
			role = Identity.getInstance().getCurrentRoleInfo().getCode();
		}
		String unitApi;
		RequestParams params;
		// The duty teacher endpoint takes only the school and user, not the school year or role.
		if (isDutyTeacher)
		{
			unitApi = URLManageUtil.getInstance().getDutyTeacherGradeUrl();
			params = URLManageUtil.getInstance().getDutyTeacherGradeParams(schoolId, userId);
		}
		else
		{
			unitApi = URLManageUtil.getInstance().getTeacherTeamListUrl();
			params = URLManageUtil.getInstance().getTeacherTeamListParams(schoolId, curSchoolYear, userId, role);
		}
		HttpUtil.post(mContext, unitApi, params, new AbsTextHttpListener()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString)
			{
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null && !TextUtils.isEmpty(responseString))
				{
					BasicList<ClassDataModel.GradeModel> result = new BasicList<ClassDataModel.GradeModel>();
					result.fromJson(responseString.toString(), ClassDataModel.GradeModel.class);
					String code = result.getResult();
					if (ServerResult.isRequestSuccess(code))
					{
						gradeModels = (ArrayList<ClassDataModel.GradeModel>) result.getData();
						if (gradeModels == null || gradeModels.isEmpty())
						{
							handler.obtainMessage(GET_CLASS_NO_DATA).sendToTarget();
						}
						else
						{
							// When the user opened the popup, the existing selection is kept and
							// the popup is shown with the new data.
							if (isClicked)
							{
								showGradeAndTeamPop();
							}
							else
							{
								// Otherwise the first grade and its first class become both the
								// pending and the committed selection, and callBack pushes them.
								curGradeIndex = 0;
								curTeamIndex = 0;
								preGrade = curGradeIndex;
								preTeam = curTeamIndex;
								curGrade = gradeModels.get(0);
								// For a grade with no classes, curTeam and the tab label keep
								// their earlier values, so callBack may not fire.
								if(curGrade.getTeamList().size() > 0)
								{
									curTeam = curGrade.getTeamList().get(0);
									curTeam = curGrade.getTeamList().get(curTeamIndex);
									tvTab3.setText(curTeam.getTeamName());
								}
								callBack();
							}
							handler.obtainMessage(GET_CLASS_DATA_SUCCESS).sendToTarget();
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

	/** 设置条件改变监听器，用于获取年级、班级、日期 */
	public void setOnConditionUpdateListener(OnConditionUpdateListener conditionUpdateListener)
	{
		this.conditionUpdateListener = conditionUpdateListener;
	}

	/**
	 * Receives the result messages from both requests and changes views in response.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			String str = (String) msg.obj;
			if (str != null)
			{
				MyLog.i(TAG, str);
			}
			switch (msg.what)
			{
				case GET_TERM_DATA_SUCCESS:
					initDatePickePop();
					dismissWaitingDialog();
					break;
				case GET_TERM_DATA_FAILED:
					dismissWaitingDialog();
					// Any term or class failure hides the content and shows the placeholder, whose
					// button retries the load.
					findViewById(R.id.content).setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					break;
				case GET_CLASS_DATA_SUCCESS:
					dismissWaitingDialog();
					// Class data loaded, so the content replaces the placeholder.
					findViewById(R.id.content).setVisibility(View.VISIBLE);
					warmView.setVisibility(View.GONE);
					break;
				case GET_CLASS_DATA_FAILED:
					dismissWaitingDialog();
					findViewById(R.id.content).setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					break;
				case GET_CLASS_NO_DATA:
					dismissWaitingDialog();
					// The message is swapped in before showing; confirming closes the activity.
					dialog.setMessage("暂无班级数据，请联系管理员！");
					dialog.show();
					break;
				case GET_TERM_NO_DATA:
					dismissWaitingDialog();
					dialog.setMessage("学年数据获取失败，请重新进入！");
					dialog.show();
					break;
				default :
					break;
			}
			// Returning true marks every message as handled, including unknown codes.
			return true;
		}
	});

	public interface OnConditionUpdateListener
	{
		/**
		 * Receives the current term code, the grade and class, and the check date string, which
		 * may be null.
		 */
		public void onConditionUpdate(String curTerm, ClassDataModel.GradeModel curGrade, ClassDataModel.TeamModel curTeam, String curCheckDate);
	}
	
	/**
	 * The calendar reads its bounds from these captured values. Months are zero-based, as
	 * initDatePickePop computes them.
	 */
	private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, final int minYear, final int minMonth, final int minDay)
	{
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
				// month is zero-based, so 1 is added. Example: 2023, 8, 5 gives "2023-9-5" with no
				// zero padding.
				String tmp = year + "-" + (month + 1) + "-" + day;
				// Only a new date is committed. The labels are updated and the picker is closed,
				// then callBack is called here directly, because the date picker's dismiss
				// listener does not call it.
				if (!tmp.equals(curCheckDate))
				{
					isChangeCondition = true;
					isNeedRefresh = true;
					curCheckDate = tmp;
					Date finishDate_temp = DateUtils.parsetDateYMD(curCheckDate);
					String string_temp_second = DateUtils.dayForWeek(mContext, finishDate_temp);
					tvTab2.setText(string_temp_second);
					tvTab1.setText(curCheckDate);
					dismissDatePickerPop();
					callBack();
				}
			}

			@Override
			public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays)
			{
			}
		};
	}
	
}
