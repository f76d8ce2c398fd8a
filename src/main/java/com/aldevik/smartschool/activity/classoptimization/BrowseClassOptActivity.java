/*
 * Shows one class's bad-behaviour records for a chosen week, filtered by school year and term,
 * grade and team, and week. Loading runs as a chain: getSchoolYearData fetches years and terms,
 * initData picks the current term and builds the popups, getWeek gets the term's weeks,
 * getClassData gets the year's grades and teams, and getListByTeam gets the records and fills the
 * adapter. Three caches keyed by the cur* indices (weeksMap, gradeDatas, classOptDataMap) let a
 * filter change skip requests. The pre* indices hold the last selection that loaded, so a failed
 * request can roll back to it. Tapping a row opens ClassBadBehaviorActivity for a result, and a
 * refresh flag in that result clears the record cache and reloads.
 */
package com.aldevik.smartschool.activity.classoptimization;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel.GradeModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.classoptimization.ClassOptimizationData;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.CommonPromptDialog.ConfirmListener;
import com.aldevik.smartschool.view.SelectGradeAndTeamPopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow;
import com.aldevik.smartschool.view.SelectSchoolYearPopupWindow.OnTermSelectListener;
import com.aldevik.smartschool.view.SelectWeekPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;

/**
 * 浏览班级优化界面
 */
public class BrowseClassOptActivity extends BaseActivity implements android.view.View.OnClickListener {
	public static final String PARAMS_KEY_YEAR_DATAS = "year_datas";

	private WaveView btnTitleLeft;// 返回按钮
	/**
	 * The back action uses this image button, and init hides the WaveView above; onClick finishes
	 * the activity when this button is tapped.
	 */
	private ImageButton ivTitleLeft;

	/**
	 * Holds the activity itself and serves as the Context for dialogs, intents, the inflater and
	 * every HttpUtil request.
	 */
	private Context mContext = BrowseClassOptActivity.this;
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
	private ListView lvBrowseClassOpt;
	private BrowseClassOptAdapter adapter;
	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;
	private CMProgressDialog cmpDialog;
	private TextView tvTime;// 日期
	private TextView tvTeamAndWeek;// 班级和周

	/** 服务器返回的包含学年学期列表的数据源 */
	private ArrayList<SchoolYear> yearDatas;
	/** 班级的学生数据源 */
	private HashMap<String, ArrayList<ClassOptimizationData>> classOptDataMap = new HashMap<String, ArrayList<ClassOptimizationData>>();

	/** 当前选择的学年、学期、年级、班级和周的下标 */
	private int curYearIndex;
	/**
	 * curTermIndex indexes the term list of yearDatas[curYearIndex]; curGrade and curTeam index
	 * gradeDatas[curYearIndex] and that grade's team list; curWeek indexes the week list stored in
	 * weeksMap for the current year and term. All start at 0.
	 */
	private int curTermIndex;
	private int curGrade;
	private int curTeam;
	private int curWeek;

	/** 用于恢复，记录用户上一次的选择 */
	private int preYearIndex;
	/**
	 * The cur* values are copied here after class data has loaded, in initData and getClassData;
	 * the team click copies grade and team only. showNoticeDlg copies them back to undo a
	 * selection whose request failed.
	 */
	private int preTermIndex;
	private int preGrade;
	private int preTeam;
	private int preWeek;

	/** 所有的年级以及每个年级下的班级的数据 */
	private ArrayList<ArrayList<ClassDataModel.GradeModel>> gradeDatas;

	/**
	 * Both popups, and the week popup below, are built once in initData and drop down beneath
	 * llCondition. Each dismiss listener unselects the tab that onClick marked.
	 */
	private SelectSchoolYearPopupWindow selectSchoolYearPop;
	private SelectGradeAndTeamPopupWindow selectGradeAndTeamPop;
	/** 周 */
	private SelectWeekPopupWindow<Week> selectWeekPop;

	/**
	 * Tab (1, 2 or 3) whose popup is open, so the dismiss listener knows which RelativeLayout to
	 * unselect; -1 means no popup was opened from a tab.
	 */
	private int currentTab = -1;

	/**
	 * Week lists per term, keyed by getCurrentWeekKey(), so switching back to a term already
	 * viewed needs no week request.
	 */
	private HashMap<String, ArrayList<Week>> weeksMap = new HashMap<String, ArrayList<Week>>();

	private CommonPromptDialog failedDialog;// 失败提示框
	private CommonPromptDialog successDialog;// 成功提示框
	/**
	 * onActivityResult reacts only to results that come back with this request code.
	 */
	private static int EDIT_BEHAVIOR_REQUEST_CODE = 100;// 编辑不良表现的请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse_class_opt);
		init();
	}

	/**
	 * Finds the views and sets up listeners, the progress dialog and the error page. It then calls
	 * getSchoolYearData, which starts the load chain; no filter data exists until that chain
	 * reaches initData.
	 */
	public void init() {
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

		lvBrowseClassOpt = (ListView) findViewById(R.id.lvBrowseClassOpt);
		lvBrowseClassOpt.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list's adapter returns the ClassOptimizationData row, so the cast holds for
				// any position the list reports.
				ClassOptimizationData data = (ClassOptimizationData) parent.getItemAtPosition(position);
				Intent intent = new Intent(mContext, ClassBadBehaviorActivity.class);
				// 是否可以评价，规则：当前学年学期且当前周，才可以进行评价
				boolean isCanEvaluate = "1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent()) &&
						weeksMap.get(getCurrentWeekKey()).get(curWeek).getIsCurrent() == 1;
				// canCommit is true only when the selected term's isCurrent is "1" and the
				// selected week's isCurrent is 1; any past term or past week opens the child
				// screen as view-only.
				intent.putExtra("canCommit", isCanEvaluate);
				intent.putExtra("termCode", yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode());
				intent.putExtra("studentId", data.getStudentId());
				intent.putExtra("checkDate", data.getCheckDate());
				intent.putExtra("checkRange", data.getCheckRange());
				// The team ID comes from the same year, grade and team indices that fetched the
				// list, so the child screen works on the class being shown.
				intent.putExtra("teamId", gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId());
				intent.putExtra("sex", data.getSex());
				intent.putExtra("userIcon", data.getUserIcon());
				intent.putExtra("studentName", data.getStudentName());
				startActivityForResult(intent, EDIT_BEHAVIOR_REQUEST_CODE);
			}
		});

		tvTitle.setText(res.getString(R.string.class_optimization_browse));

		// Only the image button acts as back; the wave-style button stays hidden.
		btnTitleLeft.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);

		// This title action opens EvaluationStatisticsActivity through onClick.
		tvTitleRightSecond.setVisibility(View.VISIBLE);

		tvTitleRightFirst.setOnClickListener(this);
		tvTitleRightSecond.setOnClickListener(this);
		rlTab1.setOnClickListener(this);
		rlTab2.setOnClickListener(this);
		rlTab3.setOnClickListener(this);

		// One progress dialog is shared by all requests. It cannot be cancelled by touch or back,
		// so every success, empty and failure path in the chain must dismiss it or the screen
		// stays blocked.
		cmpDialog = new CMProgressDialog(mContext);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);

		// The error page must exist before getSchoolYearData, because its failure callbacks show
		// warmView.
		initNoticeView();

		tvTime = (TextView) findViewById(R.id.tvTime);
		tvTeamAndWeek = (TextView) findViewById(R.id.tvTeamAndWeek);
		// tvTime starts hidden; getListByTeam still writes the first record's date into it.
		tvTime.setVisibility(View.GONE);
		getSchoolYearData();
	}

	/** 初始化提示页并添加但隐藏 */
	private void initNoticeView() {
		// Inflates the shared error page. Its reconnect button restarts the whole chain from the
		// year request, not only the step that failed.
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveClickListener() {
			@Override
			public void onClick(View v) {
				getSchoolYearData();
			}
		});
		warmView.setVisibility(View.GONE);
		final LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Height 0 with weight 1 lets the error page take the remaining space in the root layout
		// while the content view is gone.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight = 1.0f;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	/** 获取学年学期信息 */
	private void getSchoolYearData() {
		// The dialog is not dismissed on success here. initData and the later steps keep it up
		// until getListByTeam finishes or a failure path closes it.
		cmpDialog.show();
		String url = URLManageUtil.getInstance().getSchoolTermListUrl();
		RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				// An empty body, a result code that ServerResult does not accept, and a network
				// failure are all handled the same way: the content is hidden and the error page
				// with its reconnect button is shown.
				if (response == null || TextUtils.isEmpty(response)) {
					findViewById(R.id.content).setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					cmpDialog.dismiss();
					return;
				}
				BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
				obj.fromJson(response, SchoolYear.class);
				if (!ServerResult.isRequestSuccess(obj.getResult())) {
					findViewById(R.id.content).setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					cmpDialog.dismiss();
					return;
				}
				// The cast assumes BasicList.getData() holds an ArrayList; initData then rejects a
				// null or empty list.
				yearDatas = (ArrayList<SchoolYear>) obj.getData();
				initData();
			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				cmpDialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh happens only when the child returns RESULT_OK, a non-null intent, this request
		// code and isNeedRefresh true. Any other result keeps the cached list.
		if (resultCode == RESULT_OK && data != null && requestCode == EDIT_BEHAVIOR_REQUEST_CODE) {
			boolean isNeedRefresh = data.getBooleanExtra("isNeedRefresh", false);
			if (isNeedRefresh) {
				// Clearing the whole record cache, not just the current key, makes every team and
				// week refetch on its next view, so edits show wherever they apply.
				classOptDataMap.clear();
				getListByTeam();
			}
		}
	}

	/**
	 * Builds the filter state from yearDatas. It then shows the notice dialog and returns if there
	 * is no year data.
	 */
	private void initData() {
		// Only the year at curYearIndex is checked for a term list. It is still 0 here, so later
		// years with a null term list are skipped in the loop below.
		if (yearDatas == null || yearDatas.size() <= 0 || yearDatas.get(curYearIndex).getSchoolTermlist() == null) {
			showNoticeDlg(getString(R.string.class_optimization_no_school_year_data));
			return;
		}
		// The adapter is created only here, after year data exists. getListByTeam depends on it.
		adapter = new BrowseClassOptAdapter(mContext);
		lvBrowseClassOpt.setAdapter(adapter);
		// One null slot per year lets getClassData test gradeDatas.get(curYearIndex) for "not
		// loaded yet" and set that slot later, without index errors.
		gradeDatas = new ArrayList<ArrayList<ClassDataModel.GradeModel>>();
		for (int i = 0; i != yearDatas.size(); i++) {
			gradeDatas.add(null);
		}

		// Scans years and then terms for the first term whose isCurrent is "1" and stops at the
		// first match. If none matches, both indices stay 0 and the first term of the first year
		// is used.
		boolean isLoop = false;
		for (int i = 0; i < yearDatas.size(); i++) {
			for (int j = 0; yearDatas.get(i).getSchoolTermlist() != null && j < yearDatas.get(i).getSchoolTermlist().size(); j++) {
				if ("1".equals(yearDatas.get(i).getSchoolTermlist().get(j).getIsCurrent())) {
					curYearIndex = i;
					curTermIndex = j;
					isLoop = true;
					break;
				}
			}
			if (isLoop) {
				break;
			}
		}
		// Setting the rollback point now means a failure in the first load leaves pre* equal to
		// cur*, so showNoticeDlg's fallback sees no data for that key and finishes.
		preYearIndex = curYearIndex;
		preTermIndex = curTermIndex;
		preGrade = curGrade;
		preTeam = curTeam;
		preWeek = curWeek;

		// The popups must exist before getWeek. getWeek calls selectWeekPop.setData, and
		// getClassData calls selectGradeAndTeamPop.setData.
		initSelectYearPopupWindow();
		initSelectGradeAndTeamPopupWindow();
		initSelectWeekPop();
		initFailedDialog();
		initSuccessDialog();

		tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());

		// Weeks load first because getClassData and getListByTeam read
		// weeksMap.get(getCurrentWeekKey()) for the label and the date range.
		getWeek();

	}

	/**
	 * 根据学年获取所有班级
	 * 
	 * @param year
	 *            参数 学年
	 */
	private void getClassData(String year) {
		// Class lists are cached per year index, not per term. Switching between terms of the same
		// year reuses them, and only the week list and the records are reloaded.
		if (gradeDatas.get(curYearIndex) != null) {
			// 当前学期的班级数据已经获取过 直接使用即可

			tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
			// Team name and week name are joined into one label. The week must already be cached
			// under the current term's key, which getWeek ensures before calling here.
			tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() + weeksMap.get(getCurrentWeekKey()).get(curWeek).getName());

			// This selection has now loaded its classes, so it becomes the rollback point before
			// the records are requested.
			preYearIndex = curYearIndex;
			preTermIndex = curTermIndex;
			preGrade = curGrade;
			preTeam = curTeam;
			preWeek = curWeek;
			getListByTeam();
		} else {
			// 当前学期的数据没有获取过 则请求
			cmpDialog.show();
			String url = URLManageUtil.getInstance().getTeacherTeamListUrl();
			// 角色为校长时，统一为学校管理员
			String identityId = Identity.getInstance().getCurrentRoleInfo().getCode().equals(IdentityType.PRINCIPAL.getId()) ? IdentityType.SCHOOL_LEADER.getId() : Identity.getInstance().getCurrentRoleInfo().getCode();
			// The request sends the school ID, the chosen school year, the user ID and the role
			// code, where a principal is sent as school leader.
			RequestParams params = URLManageUtil.getInstance().getTeacherTeamListParams(User.getInstance().getUserInfo().getSchoolId(), year, User.getInstance().getUserInfo().getUserId(),
					identityId);
			HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
				@Override
				public void onSuccess(int state, Header[] headers, String response) {
					if (response == null || TextUtils.isEmpty(response)) {
						findViewById(R.id.content).setVisibility(View.GONE);
						warmView.setVisibility(View.VISIBLE);
						warmText.setText(getString(R.string.prompt_request_falsed));
						cmpDialog.dismiss();
						return;
					}
					BasicList<GradeModel> obj = new BasicList<GradeModel>();
					obj.fromJson(response, GradeModel.class);
					if (!ServerResult.isRequestSuccess(obj.getResult())) {
						findViewById(R.id.content).setVisibility(View.GONE);
						warmView.setVisibility(View.VISIBLE);
						warmText.setText(getString(R.string.prompt_request_falsed));
						cmpDialog.dismiss();
						return;
					}
					ArrayList<GradeModel> data = (ArrayList<GradeModel>) obj.getData();

					// Only the grade at curGrade is checked for a non-empty team list. curGrade is
					// 0 after any year change, so this is the first grade.
					if (data == null || data.size() <= 0 || data.get(curGrade).getTeamList() == null || data.get(curGrade).getTeamList().size() <= 0) {
						cmpDialog.dismiss();
						showNoticeDlg(getString(R.string.query_no_class_data));
						return;
					}
					// Cached in this year's slot so later term or filter changes in the same year
					// take the cached branch above.
					gradeDatas.set(curYearIndex, data);
					selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex));

					tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
					tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() + weeksMap.get(getCurrentWeekKey()).get(curWeek).getName());

					preYearIndex = curYearIndex;
					preTermIndex = curTermIndex;
					preGrade = curGrade;
					preTeam = curTeam;
					preWeek = curWeek;
					getListByTeam();

				}

				@Override
				public void onFailure(int state, Header[] header, String response, Throwable throwable) {
					findViewById(R.id.content).setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					cmpDialog.dismiss();
				}
			});
		}
	}

	// 获取周
	public void getWeek() {
		// If the term's weeks are cached, it reuses them and goes straight on to getClassData;
		// otherwise it requests weeks between the term's begin and finish dates and caches them.
		cmpDialog.show();
		ArrayList<Week> weeks = weeksMap.get(getCurrentWeekKey());
		if (weeks != null) {
			// curWeek is reset to the week whose isCurrent is 1, or 0 if none is. Returning to a
			// term therefore lands on its current week, not the week viewed earlier.
			curWeek = 0;
			for (int i = 0; i < weeks.size(); i++) {
				if (weeks.get(i).getIsCurrent() == 1) {
					curWeek = i;
					break;
				}
			}
			tvTab3.setText(weeks.get(curWeek).getName());
			selectWeekPop.setData(weeks, curWeek);

			getClassData(yearDatas.get(curYearIndex).getSchoolYear());
			return;
		}
		// The week request is bounded by the selected term's begin and finish dates.
		final SchoolTerm curTerm = yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex);
		String url = URLManageUtil.getInstance().getWeekListByTermUrl();
		RequestParams params = URLManageUtil.getInstance().getWeekListByTermParams(curTerm.getBeginDate(), curTerm.getFinishDate());
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (responseString == null || TextUtils.isEmpty(responseString)) {
					findViewById(R.id.content).setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					cmpDialog.dismiss();
					return;
				}
				BasicList<Week> obj = new BasicList<Week>();
				obj.fromJson(responseString, Week.class);
				if (!ServerResult.isRequestSuccess(obj.getResult())) {
					findViewById(R.id.content).setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					cmpDialog.dismiss();
					return;
				}
				ArrayList<Week> data = (ArrayList<Week>) obj.getData();
				if (data == null || data.size() <= 0) {
					cmpDialog.dismiss();
					showNoticeDlg(getString(R.string.query_no_weeks_data));
					return;
				}

				// The key is computed when the response arrives, from the year and term indices at
				// that moment.
				weeksMap.put(getCurrentWeekKey(), data);

				curWeek = 0;
				for (int i = 0; i < data.size(); i++) {
					if (data.get(i).getIsCurrent() == 1) {
						curWeek = i;
						break;
					}
				}

				// The popup receives the list and the chosen index so the current week shows as
				// selected.
				selectWeekPop.setData(data, curWeek);

				tvTab3.setText(data.get(curWeek).getName());

				getClassData(yearDatas.get(curYearIndex).getSchoolYear());

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				cmpDialog.dismiss();
			}
		});
	}

	/** 获取当前周的数据 */
	private void getListByTeam() {

		// If this exact year, term, grade, team and week was fetched before, the cached list is
		// shown without a request; a cached empty list still counts as fetched.
		if (classOptDataMap.get(getCurrentClassOptKey()) != null) {
			adapter.setData(classOptDataMap.get(getCurrentClassOptKey()));
			if (classOptDataMap.get(getCurrentClassOptKey()).isEmpty()) {
				lvBrowseClassOpt.setVisibility(View.GONE);
				// An empty list hides the ListView and shows the shared no-data view with a
				// smiling image and a no-bad-behaviour message, and clears the date.
				View view = findViewById(R.id.view_no_data);
				ImageView imgHead = (ImageView) view.findViewById(R.id.img_common_no_data_head);
				imgHead.setImageResource(R.drawable.img_bg_boy_smile);
				TextView tvDes = (TextView) view.findViewById(R.id.tv_common_no_data_des);
				tvDes.setText(R.string.kids_play_good_no_bad_behavior);
				view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				tvTime.setText("");
			} else {
				lvBrowseClassOpt.setVisibility(View.VISIBLE);
				findViewById(R.id.view_no_data).setVisibility(View.GONE);
				// The date shown is the first record's check date.
				tvTime.setText(classOptDataMap.get(getCurrentClassOptKey()).get(0).getCheckDate());
			}
			// Both the cached and the fetched branch end here by showing the content, hiding the
			// error page and dismissing the shared progress dialog.
			findViewById(R.id.content).setVisibility(View.VISIBLE);
			warmView.setVisibility(View.GONE);
			cmpDialog.dismiss();
			return;
		}
		String url = URLManageUtil.getInstance().getClassOptimizationListByTeamUrl();
		// The request sends the term code, the team ID, and the selected week's begin and end
		// dates.
		RequestParams params = URLManageUtil.getInstance().getClassOptimizationListByTeamParams(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getSchoolTermCode(), gradeDatas
				.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamId(), weeksMap.get(getCurrentWeekKey()).get(curWeek).getBeginDate(), weeksMap.get(getCurrentWeekKey()).get(curWeek)
				.getEndDate());

		// The dialog is shown again because this method is also entered directly from the team and
		// week popups and from onActivityResult, not only at the end of the chain.
		cmpDialog.show();
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				if (response == null || TextUtils.isEmpty(response)) {
					findViewById(R.id.content).setVisibility(View.GONE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					warmView.setVisibility(View.VISIBLE);
					cmpDialog.dismiss();
					return;
				}
				BasicList<ClassOptimizationData> obj = new BasicList<ClassOptimizationData>();
				obj.fromJson(response, ClassOptimizationData.class);
				if (!ServerResult.isRequestSuccess(obj.getResult())) {
					findViewById(R.id.content).setVisibility(View.GONE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					warmView.setVisibility(View.VISIBLE);
					cmpDialog.dismiss();
					return;
				}

				ArrayList<ClassOptimizationData> data = obj.getData() == null ? new ArrayList<ClassOptimizationData>() : (ArrayList<ClassOptimizationData>) obj.getData();

				// Caches under the key built from the indices current when the response arrives.
				classOptDataMap.put(getCurrentClassOptKey(), data);

				adapter.setData(data);
				// A null obj.getData() is cached as an empty list, so the empty placeholder is
				// shown.
				if (classOptDataMap.get(getCurrentClassOptKey()).size() <= 0) {
					lvBrowseClassOpt.setVisibility(View.GONE);
					View view = findViewById(R.id.view_no_data);
					ImageView imgHead = (ImageView) view.findViewById(R.id.img_common_no_data_head);
					imgHead.setImageResource(R.drawable.img_bg_boy_smile);
					TextView tvDes = (TextView) view.findViewById(R.id.tv_common_no_data_des);
					tvDes.setText(R.string.kids_play_good_no_bad_behavior);
					view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
					view.setVisibility(View.VISIBLE);
					tvTime.setText("");
				} else {
					lvBrowseClassOpt.setVisibility(View.VISIBLE);
					findViewById(R.id.view_no_data).setVisibility(View.GONE);
					tvTime.setText(classOptDataMap.get(getCurrentClassOptKey()).get(0).getCheckDate());
				}
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				warmView.setVisibility(View.GONE);
				cmpDialog.dismiss();

			}

			@Override
			public void onFailure(int state, Header[] header, String response, Throwable throwable) {
				findViewById(R.id.content).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				cmpDialog.dismiss();
			}
		});

	}

	/** 获取当前周的 key值 作为存取周数据的唯一标示 */
	private String getCurrentWeekKey() {
		// Year and term indices are concatenated with no separator, e.g. year 1 and term 0 give
		// "10".
		return "" + curYearIndex + curTermIndex;
	}

	/** 获取当前周的班级优化数据 的Key */
	private String getCurrentClassOptKey() {
		// Key for classOptDataMap: year, term, grade, team and week indices joined by "_", e.g.
		// 0,1,2,3,4 gives "0_1_2_3_4", so different selections never share a key.
		return "" + curYearIndex + "_" + curTermIndex + "_" + curGrade + "_" + curTeam + "_" + curWeek;
	}

	/**
	 * A static nested adapter, so it holds only the Context it is given; its list is whatever
	 * getListByTeam passes in, usually a list held in classOptDataMap.
	 */
	private static class BrowseClassOptAdapter extends BaseAdapter {
		private ArrayList<ClassOptimizationData> data;
		private Context context;
		private LayoutInflater inflater;

		BrowseClassOptAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// No list means zero rows, so the ListView stays empty before the first setData.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data == null ? null : data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// New row views are inflated without a parent, and the holder caches the five
				// child views in the tag so recycled rows skip findViewById.
				convertView = inflater.inflate(R.layout.listview_item_browse_class_opt, null);
				holder.ivHead = (ImageView) convertView.findViewById(R.id.head_icon);// 用户头像
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);// 学生名字
				holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);// 学生优化日期
				holder.tvSection = (TextView) convertView.findViewById(R.id.tv_section);// 学生节次和老师
				holder.tvBehavior = (TextView) convertView.findViewById(R.id.tv_behavior);// 学生不良行为表现
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ClassOptimizationData item = data.get(position);

			// The avatar is loaded from the record's icon. The fallback drawable is the boy image
			// when sex is "1" and the girl image for any other value.
			ImageLoaderUtil.getInstance(context).ImageLoader(item.getUserIcon(), holder.ivHead, 90, "1".equals(item.getSex()) ? R.drawable.ic_big_boy_class_optimization
					: R.drawable.ic_big_girl_class_optimization);

			holder.tvName.setText(item.getStudentName());
			// The check date goes through convertEN2CNforWeek, so an English day name inside it is
			// replaced by the localized one.
			holder.tvDate.setText(convertEN2CNforWeek(item.getCheckDate()));
			holder.tvSection.setText("节次：" + item.getCheckRange() + " | 任课老师：" + item.getTeacherIdName());
			holder.tvBehavior.setText(item.getBadBehaviours());
			return convertView;
		}

		/**
		 * Stores the list as given and calls notifyDataSetChanged, so the ListView redraws from
		 * it.
		 */
		public void setData(ArrayList<ClassOptimizationData> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		public ArrayList<ClassOptimizationData> getData() {
			return data;
		}

		private class ViewHolder {
			private ImageView ivHead;
			private TextView tvName;
			private TextView tvDate;
			private TextView tvSection;
			private TextView tvBehavior;
		}

		// 英文星期转中文
		private String convertEN2CNforWeek(String enWeek) {
			// Empty or null input returns R.string.sunday. Otherwise the first day name found,
			// checked from Sunday to Saturday, is replaced wherever it occurs. For example "Monday
			// 1st" becomes the course_monday string plus " 1st". Input with no English day name
			// also returns R.string.sunday rather than the input.
			String cnWeek = context.getResources().getString(R.string.sunday);
			if (TextUtils.isEmpty(enWeek)) {
				return cnWeek;
			}
			if (enWeek.contains("Sunday")) {
				cnWeek = enWeek.replace("Sunday", context.getResources().getString(R.string.course_sunday));
			} else if (enWeek.contains("Monday")) {
				cnWeek = enWeek.replace("Monday", context.getResources().getString(R.string.course_monday));
			} else if (enWeek.contains("Tuesday")) {
				cnWeek = enWeek.replace("Tuesday", context.getResources().getString(R.string.course_tuesday));
			} else if (enWeek.contains("Wednesday")) {
				cnWeek = enWeek.replace("Wednesday", context.getResources().getString(R.string.course_wednesday));
			} else if (enWeek.contains("Thursday")) {
				cnWeek = enWeek.replace("Thursday", context.getResources().getString(R.string.course_thursday));
			} else if (enWeek.contains("Friday")) {
				cnWeek = enWeek.replace("Friday", context.getResources().getString(R.string.course_friday));
			} else if (enWeek.contains("Saturday")) {
				cnWeek = enWeek.replace("Saturday", context.getResources().getString(R.string.course_saturday));
			}
			return cnWeek;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab click marks its tab selected before opening its popup. The popup's dismiss
		// listener uses currentTab to unselect it.
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			this.finish();
			break;
		case R.id.rlTab1:
			currentTab = 1;
			rlTab1.setSelected(true);
			showSchoolYearPop();
			break;
		case R.id.rlTab2:
			currentTab = 2;
			rlTab2.setSelected(true);
			showGradeAndTeamPop();
			break;
		case R.id.rlTab3:
			currentTab = 3;
			rlTab3.setSelected(true);
			showWeekPop();
			break;
		case R.id.tvTitleRightSecond:
			Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
			intent.putExtra("title", getString(R.string.class_optimization_statics));
			intent.putExtra("type", EvaluationStatisticsActivity.CLASS_OPTIMIZATION);
			startActivity(intent);
			break;
		}
	}

	/** 初始化学年学期选择弹窗 */
	public void initSelectYearPopupWindow() {
		// The item listener passed here is empty; term choice arrives through the
		// OnTermSelectListener set below.
		selectSchoolYearPop = new SelectSchoolYearPopupWindow(this, yearDatas, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		}, curYearIndex, curTermIndex);
		selectSchoolYearPop.setOnTermSelectListener(new OnTermSelectListener() {

			@Override
			public void onTermSelected(int position, int termIndex) {
				// Choosing the term already shown only closes the popup, so no data reloads.
				if (curYearIndex == position && curTermIndex == termIndex) {
					selectSchoolYearPop.dismiss();
				} else {
					curYearIndex = position;
					curTermIndex = termIndex;
					// A new term resets grade, team and week to 0. getWeek then moves curWeek to
					// the current week, and getClassData uses the first grade and team.
					curGrade = 0;
					curTeam = 0;
					curWeek = 0;
					tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
					selectSchoolYearPop.dismiss();
					getWeek();
				}
			}
		});
		selectSchoolYearPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// All three dismiss listeners share this switch, so whichever tab is recorded in
				// currentTab is unselected.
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
				default:
					break;
				}
				currentTab = -1;
			}
		});
	}

	/** 初始化年级班级选择弹窗 */
	public void initSelectGradeAndTeamPopupWindow() {
		// Created with no data; getClassData and showGradeAndTeamPop supply this year's grades
		// later.
		selectGradeAndTeamPop = new SelectGradeAndTeamPopupWindow(this, (ArrayList<GradeModel>) null, new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a grade changes only curGrade, and resets curTeam to 0 when the grade
				// differs. Nothing reloads until a team is picked.
				if (curGrade != position) {
					curGrade = position;
					curTeam = 0;
				}
			}
		},

		new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a team commits preGrade and preTeam before dismissing. The dismiss
				// listener restores cur* from pre*, so the committed choice survives.
				curTeam = position;
				preGrade = curGrade;
				preTeam = curTeam;
				tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
				tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() + weeksMap.get(getCurrentWeekKey()).get(curWeek).getName());
				getListByTeam();
				selectGradeAndTeamPop.dismiss();
			}
		});
		selectGradeAndTeamPop.setOnDismissListener(new OnDismissListener() {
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
				default:
					break;
				}
				currentTab = -1;
				// Closing the popup without picking a team restores the last committed grade and
				// team, undoing any grade browsed meanwhile.
				curGrade = preGrade;
				curTeam = preTeam;
			}
		});
	}

	// 初始化周
	private void initSelectWeekPop() {
		selectWeekPop = new SelectWeekPopupWindow<Week>(this, new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dismiss listener does not touch curWeek, so dismissing before assigning it
				// is harmless.
				selectWeekPop.dismiss();
				curWeek = position;
				// Only curWeek changes here, so the week list under the same term key is still
				// valid.
				tvTab3.setText(weeksMap.get(getCurrentWeekKey()).get(curWeek).getName());
				tvTeamAndWeek.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName() + weeksMap.get(getCurrentWeekKey()).get(curWeek).getName());
				getListByTeam();
			}
		});
		selectWeekPop.setOnDismissListener(new OnDismissListener() {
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
				default:
					break;
				}
				currentTab = -1;
			}
		});
	}

	public void showSchoolYearPop() {
		// A null popup means initData has not run yet; a showing popup is not shown again.
		if (selectSchoolYearPop == null || selectSchoolYearPop.isShowing()) {
			return;
		}
		selectSchoolYearPop.showAsDropDown(llCondition);
	}

	public void showGradeAndTeamPop() {
		if (selectGradeAndTeamPop == null || selectGradeAndTeamPop.isShowing()) {
			return;
		}
		// The popup is given the committed grade and team, not the cur* values, to mark as
		// selected.
		selectGradeAndTeamPop.setData(gradeDatas.get(curYearIndex), preGrade, preTeam);
		selectGradeAndTeamPop.showAsDropDown(llCondition);
	}

	public void showWeekPop() {
		if (selectWeekPop == null || selectWeekPop.isShowing()) {
			return;
		}

		selectWeekPop.showAsDropDown(llCondition);
	}

	/**
	 * Built once in initData with success styling; showDialog sets its description per call.
	 */
	public void initSuccessDialog() {
		Resources res = getResources();
		successDialog = new CommonPromptDialog(this);
		successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
		successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
		successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
		successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
		successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
	}

	/**
	 * Built once in initData with failure styling; showDialog sets its description per call.
	 */
	public void initFailedDialog() {
		Resources res = getResources();
		failedDialog = new CommonPromptDialog(this);
		failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
		failedDialog.setPromptText(res.getString(R.string.check_items_commit_failed));
		failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
		failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
		failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));
	}

	/**
	 * Shows the success or the failed dialog. It returns without change if that dialog is missing
	 * or already showing. setPromptDescription runs twice, so the description shown is des.
	 */
	public void showDialog(boolean success, String des, String prompt) {
		if (success) {
			if (successDialog == null || successDialog.isShowing()) {
				return;
			}

			successDialog.setPromptDescription(prompt);
			successDialog.setPromptDescription(des);

			successDialog.show();
		} else {
			if (failedDialog == null || failedDialog.isShowing()) {
				return;
			}

			failedDialog.setPromptDescription(prompt);
			failedDialog.setPromptDescription(des);

			failedDialog.show();
		}
	}

	/** 当请求失败时，显示对话框提示用户 */
	private void showNoticeDlg(String description) {
		// A new non-cancellable dialog is built on each call, so only its confirm button closes
		// it, and that button decides whether to finish or roll back.
		CommonPromptDialog noticeDlg = new CommonPromptDialog(this);
		noticeDlg.setPromptImage(R.drawable.img_crying_boy_head);
		noticeDlg.setPromptText(getString(R.string.query_failed));
		noticeDlg.setPromptTextColor(getResources().getColor(R.color.color_prompt_failed));
		noticeDlg.setPromptDescription(description);
		noticeDlg.setConfirmBtnText(getString(R.string.back_to_pre));
		noticeDlg.setCancelable(false);
		noticeDlg.setConfirmListener(new ConfirmListener() {
			@Override
			public void onEnsure() {

				// 请求出错，则处理如下
				// 1、学年学期列表为空或无数据时，点击确定回到上个界面
				// 2、当前选中的是当前学年学期，点击确定回到上个界面
				// 3、否则恢复到上一次的选择

				if (yearDatas == null || yearDatas.size() <= 0 || yearDatas.get(curYearIndex).getSchoolTermlist() == null || yearDatas.get(curYearIndex).getSchoolTermlist().size() <= 0) {
					// With no years or no terms for the selected year there is nothing to restore,
					// so the screen closes.
					finish();
					return;
				}
				// 当前学年学期
				if ("1".equals(yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getIsCurrent())) {
					// A failure while on the current term closes the screen, since there is no
					// earlier selection to fall back to.
					finish();
				} else {
					// Otherwise every index goes back to the last selection that loaded. When its
					// weeks and classes are cached, getListByTeam() can rebuild the view.
					curYearIndex = preYearIndex;
					curTermIndex = preTermIndex;
					curGrade = preGrade;
					curTeam = preTeam;
					curWeek = preWeek;

					// 上一次的选择也没有加载成功时，回到上个界面
					if (weeksMap.get(getCurrentWeekKey()) == null || gradeDatas.get(curYearIndex) == null) {
						// If the restored key has no cached weeks, or the restored year has no
						// classes, the old selection cannot be redrawn from cache, so the screen
						// closes.
						finish();
						return;
					}
					// 更新学年学期、年级班级、周列表
					selectSchoolYearPop.setCurYearAndTerm(curYearIndex, curTermIndex);
					// The year popup is moved back to the restored year and term so its highlight
					// matches the labels set below.
					selectSchoolYearPop.refresh();
					selectWeekPop.setData(weeksMap.get(getCurrentWeekKey()), curWeek);

					tvTab1.setText(yearDatas.get(curYearIndex).getYearName() + yearDatas.get(curYearIndex).getSchoolTermlist().get(curTermIndex).getTermName());
					tvTab3.setText(weeksMap.get(getCurrentWeekKey()).get(curWeek).getName());
					tvTab2.setText(gradeDatas.get(curYearIndex).get(curGrade).getTeamList().get(curTeam).getTeamName());
					// With the restored indices, getListByTeam shows cached records for that key,
					// or requests them again if onActivityResult cleared the cache.
					getListByTeam();
				}
			}
		});
		noticeDlg.show();
	}

}
