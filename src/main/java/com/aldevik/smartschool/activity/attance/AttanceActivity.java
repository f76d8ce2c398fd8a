/*
 * Shows a class's attendance records for one day, with a class picker and a date picker placed
 * above a list. onCreate runs initView and then initData, which loads the current class from the
 * shared Class model, builds both pop-ups and fetches that day's records. The class pop-up keeps
 * two pairs of selections: a tentative grade/team that changes while the user browses, and a
 * committed pre-selection that only a team click updates. Changing the class or the date stores a
 * new teamId or curCheckDate and calls getAttanceInfo again, which posts teamId, a millisecond
 * timestamp and pageSize and fills AttanceInfoAdapter.
 */
package com.aldevik.smartschool.activity.attance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.adapter.AttanceInfoAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.classform.BpAttendanceVo;
import com.aldevik.smartschool.fragment.attance.AdministrationFragment;
import com.aldevik.smartschool.surface.checkpub.CheckPubActivity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 *
 * @ClassName: AttanceActivity
 * @Description: 班级考勤
 */
public class AttanceActivity extends BaseActivity implements View.OnClickListener  {
	private ImageButton ivTitleLeft;
	private TextView titletxt;
	private TextView tvCreate;
	private RecyclerView attanceInfo;
	private LinearLayout llCondition;
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;
	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;
	/**
	 * Which condition tab opened the current pop-up: 1 to 4 match rlTab1 to rlTab4, and -1 means
	 * none is open.
	 */
	private int currentTab = -1;
	/**
	 * Tentative grade and team indices, which change while the class pop-up is browsed.
	 */
	private int gradeSelection;
	private int teamSelection;
	/**
	 * Committed indices, which only a team click updates; the dismiss listener copies them back
	 * into the tentative pair.
	 */
	private int preGradeSelection;
	private int preTeamSelection;
	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	private ArrayList<String> gradeNames;
	private ArrayList<String> teamNames;
	/**
	 * True after a new grade was clicked but before a team was chosen, so the dismiss listener
	 * knows the team list must be rebuilt for the committed grade.
	 */
	private boolean isGradeChanged = false;
	private SelectDatePopupWindow selectDatePop;
	/**
	 * Date sent with each request; set first from today's date in yyyy-MM-dd form and later by the
	 * calendar.
	 */
	public String curCheckDate;
	private String todayDate;
	public ArrayList<SchoolYear> schoolYears = new ArrayList<>();
	private AdministrationFragment.OnConditionUpdateListener conditionUpdateListener;
	private boolean isChangeCondition = false;
	public boolean isNeedRefresh = false;
	public SchoolYear curSchoolYear;
	private AttanceInfoAdapter adapter;
	private String teamId;
	private CMProgressDialog cmpDialog;
	View uaShowCheckPub;
	private WaveView back;
	/**
	 * Passed as the page-size argument of every attendance request.
	 */
	public static final int pageSize = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attance);
		// initView must run first, because initData writes to tvTab1 and getAttanceInfo uses the
		// adapter and cmpDialog that initView creates.
		initView();
		initData();
	}

	private void initData() {
		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		String className = classObj.getCurrentClassName(this);
		tvTab1.setText(className);
		// The date pop-up must be built before the fetch below, because it is what sets
		// curCheckDate to today.
		initDatePickePop();
		initSelectGradeTeamPop(gradeNames,teamNames);
		getAttanceInfo(curCheckDate);

	}

	/**
	 * Method initView
	 * Description 初始化界面
	 * @return void
	 */
	private void initView() {
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);//返回
		titletxt = (TextView) findViewById(R.id.tvTitle);//title
		attanceInfo = (RecyclerView) findViewById(R.id.rv_attance_info);//内容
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
		rlTab2.setVisibility(View.VISIBLE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);
		// Opens the attendance publishing screen; the view has no id check and keeps its own
		// listener.
		uaShowCheckPub = findViewById(R.id.uaShowCheckPub);
		/*发布考勤*/
		uaShowCheckPub.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttanceActivity.this, CheckPubActivity.class);
				startActivity(intent);
			}
		});

		titletxt.setText(R.string.attance);//设置标题
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);

		// Only non-students can open the class picker; students stay on the class returned by the
		// shared model.
		if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
			rlTab1.setOnClickListener(this);

		} else {
			//清空班级选择监听，隐藏左边三角形图标
			rlTab1.setOnClickListener(null);
			tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		rlTab2.setOnClickListener(this);

		//Loading...
		cmpDialog = new CMProgressDialog(this);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);

		//设置RV
		adapter = new AttanceInfoAdapter(this);
		attanceInfo.setLayoutManager(new LinearLayoutManager(this));
		attanceInfo.setAdapter(adapter);

		tvCreate = (TextView) findViewById(R.id.tvTitleRight);//设置右边的考勤统计按钮
		// Only school leaders and head teachers see the statistics button, although its click
		// listener is set for everyone.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			tvCreate.setVisibility(View.VISIBLE);
		} else {
			tvCreate.setVisibility(View.GONE);
		}
		tvCreate.setOnClickListener(this);
		tvCreate.setText(R.string.attance_statistics);
		tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit,0, 0);//考勤统计

	}

	/**
	 * Fetches the records for one day of the team in teamId. Every success and failure branch
	 * hides the loading dialog that is shown first.
	 */
	private void getAttanceInfo(String currentDate) {

		cmpDialog.show();

		long time = 0;
		// A date string that cannot be parsed falls back to the current moment, so the request
		// still goes out.
		Date curDate = DateUtils.parsetDateYMD(currentDate);
		if(curDate==null){
			curDate = new Date();
		}
		time = curDate.getTime();

		String Url = URLManageUtil.getInstance().getAttanceUrl();
		RequestParams params = URLManageUtil.getInstance().getAttanceParams(teamId, time, pageSize);
		HttpUtil.post(this, Url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// An empty body leaves the list as it was and only hides the dialog.
				if (responseString!=null && !TextUtils.isEmpty(responseString)){
					BasicList<BpAttendanceVo> object = new BasicList<BpAttendanceVo>();
					object.fromJson(responseString, BpAttendanceVo.class);
					String code = object.getResult();
					if(ServerResult.isRequestSuccess(code)){
						ArrayList<BpAttendanceVo> datas = (ArrayList<BpAttendanceVo>) object.getData();
						// An empty or missing list clears the previous results from the adapter.
						if(datas!=null && datas.size()>0) {
							if (cmpDialog != null) {
								if (cmpDialog.isShowing()) {
									cmpDialog.dismiss();
								}
							}
							adapter.setData(datas);
						}else{
							if (cmpDialog != null) {
								if (cmpDialog.isShowing()) {
									cmpDialog.dismiss();
								}
							}
							adapter.setData(new ArrayList<BpAttendanceVo>());
						}
					}else{
						showToast(object.getInfo().getMsg());
						if (cmpDialog != null) {
							if (cmpDialog.isShowing()) {
								cmpDialog.dismiss();
							}
						}
					}
				}else{
					if (cmpDialog != null) {
						if (cmpDialog.isShowing()) {
							cmpDialog.dismiss();
						}
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if (cmpDialog != null) {
					if (cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivTitleLeft://返回
				finish();
				break;
			case R.id.rlTab1:
				// The class pop-up is null when grade or team names were missing, and then the tab
				// does nothing.
				if (selectGradeTeamPop != null) {
					rlTab1.setSelected(true);
					currentTab = 1;
					selectGradeTeamPop.showAsDropDown(llCondition);
				}
				break;
			// The date tab is marked selected even when its pop-up is already showing; only the
			// showAsDropDown call is skipped.
			case R.id.rlTab2:
				rlTab2.setSelected(true);
				currentTab = 2;
				if (selectDatePop != null && !selectDatePop.isShowing()) {
					selectDatePop.showAsDropDown(llCondition);
				}
				break;
			case R.id.tvTitleRight:     //跳转班级考勤统计
				Intent intentStatistics = new Intent(mContext, EvaluationStatisticsActivity.class);
				intentStatistics.putExtra("title", getString(R.string.title_class_attance_detail));
				intentStatistics.putExtra("type", EvaluationStatisticsActivity.ATTANCE_H5);
				startActivity(intentStatistics);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds the grade and team picker. Does nothing when either list is null, so
	 * selectGradeTeamPop stays null.
	 */
	public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
		if (grades == null || teams == null) {
			return;
		}
		selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Clicking the grade that is already selected closes the pop-up. A different grade
				// swaps in that grade's team list and points the team selection at its first
				// entry, but does not change the displayed class or fetch anything.
				if (gradeSelection == position) {
					selectGradeTeamPop.dismiss();
				} else {
					isGradeChanged = true;
					gradeSelection = position;
					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(AttanceActivity.this);
					String gradeId = classObj.getGradeId(gradeSelection);
					teamNames = classObj.getTeamNames(gradeId);
					teamSelection = 0;
					selectGradeTeamPop.setTeams(teamNames);
					selectGradeTeamPop.setTeamsClickId(teamSelection);
				}
			}
		}, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// A team click commits the choice when a new grade was picked, even if the team
				// index is unchanged (for example team 0 under a different grade), or when the
				// team itself differs.
				if (isGradeChanged || teamSelection != position) {
					isGradeChanged = false;
					teamSelection = position;
					preGradeSelection = gradeSelection;
					preTeamSelection = teamSelection;
					// The index checks keep a list that is empty or out of step from throwing;
					// when they fail, the new indices are still committed but the label, teamId
					// and data stay as they were.
					if (!gradeNames.isEmpty() && !teamNames.isEmpty() && gradeSelection>=0 && gradeSelection<gradeNames.size() && teamSelection>=0 && teamSelection<teamNames.size()) {
						String name = "";
						name += gradeNames.get(gradeSelection);
						name += teamNames.get(teamSelection);
						tvTab1.setText(name);
						com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(AttanceActivity.this);
						teamId = classObject.getTeamId(teamSelection,classObject.getGradeId(gradeSelection));
						getAttanceInfo(curCheckDate);
					}
				}
				selectGradeTeamPop.dismiss();
			}
		});
		// Both lists start with the first entry highlighted, whatever the indices read from the
		// shared model.
		selectGradeTeamPop.setGradesClickId(0);
		selectGradeTeamPop.setTeamsClickId(0);
		selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the highlight of the tab that opened the pop-up and marks no tab as open.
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

					default:
						break;
				}
				currentTab = -1;
				// Reached when the pop-up closes after a grade click with no team click: the team
				// list goes back to the committed grade's teams. A team click has already cleared
				// the flag, so it skips this.
				if (isGradeChanged) {
					isGradeChanged = false;
					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(AttanceActivity.this);
					teamNames = classObj.getTeamNames(classObj.getGradeId(preGradeSelection));
					selectGradeTeamPop.setTeams(teamNames);
				}
				// Discards any browsing that was not committed; after a team click the
				// pre-selection already equals the new choice.
				gradeSelection = preGradeSelection;
				teamSelection = preTeamSelection;
				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}
		});
	}

	/**
	 * Sets up the calendar pop-up, shows today's date and fixes the selectable range.
	 */
	private void initDatePickePop() {
		selectDatePop = new SelectDatePopupWindow(this);
		selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// This listener does not reset currentTab, so once a tab has opened a pop-up,
				// later closes also clear rlTab2.
				if (currentTab != -1) {
					rlTab2.setSelected(false);
				}
			}
		});
		// 设置默认今天的时间
		todayDate = DateUtils.getTodayDate("yyyy-MM-dd");
		curCheckDate = todayDate;
		tvTab2.setText(todayDate);

		Date date = DateUtils.parsetDateYMD("1900-01-01");//最小时间
		// Date.getYear counts from 1900 and getMonth is zero-based, so the parsed minimum gives
		// year 1900, month 0 and day 1, matching the calendar's zero-based months.
		int minYear = date.getYear() + 1900;
		int minMonth = date.getMonth();
		int minDay = date.getDate();

		date = DateUtils.parsetDateYMD("3000-01-01");//最大时间
		int maxYear = date.getYear() + 1900;
		int maxMonth = date.getMonth();
		int day = date.getDate();

		date = new Date();
		int nowYear = date.getYear() + 1900;
		int nowMonth = date.getMonth();
		int nowDay = date.getDate();

		selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, day, minYear, minMonth, minDay));
		selectDatePop.setSelectDay(nowYear, nowMonth, nowDay);

	}

	/**
	 * Wraps the fixed range bounds in the controller that the calendar reads; day selections come
	 * back through onDayOfMonthSelected.
	 */
	private DatePickerController getDatePickerController(final int maxYear,
														 final int maxMonth, final int maxDay, final int minYear,
														 final int minMonth, final int minDay) {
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
				// Builds the date without zero padding: year Y, month index 2 and day 7 give
				// "Y-3-7". The initial yyyy-MM-dd value has padding, so picking today again on a
				// date with single-digit parts counts as a change and fetches again.
				String tmp = year + "-" + (month + 1) + "-" + day;
				if (!tmp.equals(curCheckDate)) {
					// These public flags are set on every real date change and are not cleared in
					// this class.
					isChangeCondition = true;
					isNeedRefresh = true;
					// The date is stored before getAttanceInfo is called, so the request uses the
					// new day.
					curCheckDate = tmp;
					tvTab2.setText(curCheckDate);
					if (selectDatePop != null && selectDatePop.isShowing()) {
						selectDatePop.dismiss();
					}
					getAttanceInfo(curCheckDate);
				}
			}

			@Override
			public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
			}

		};
	}

	/**
	 * @interface:OnConditionUpdateListener
	 * @Description: 监听selectDate情况
	 */
	public interface OnConditionUpdateListener {
		void onConditionUpdate(String tag, String value);
	}

	/**
	 * Only stores the listener reference; the listener type is the one declared in
	 * AdministrationFragment.
	 */
	public void setOnConditionUpdateListener(AdministrationFragment.OnConditionUpdateListener conditionUpdateListener) {
		this.conditionUpdateListener = conditionUpdateListener;
	}

	/**
	 * Looks for the term whose isCurrent flag is "1" and records its year in curSchoolYear.
	 * Returns null and leaves curSchoolYear unchanged when no term matches or the list is empty.
	 */
	public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
		SchoolTerm term = null;
		for (int i = 0; i < schoolYears.size(); i++) {
			List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();
			if (schoolTerms.size() > 0) {
				for (int j = 0; j < schoolTerms.size(); j++) {
					SchoolTerm schoolTerm = schoolTerms.get(j);
					if (schoolTerm.getIsCurrent().equals("1")) {
						curSchoolYear = schoolYears.get(i);
						term = schoolTerm;
						// The break leaves only the inner loop, so a later year with a current
						// term replaces an earlier match.
						break;
					}
				}
			}
		}
		return term;
	}
}
