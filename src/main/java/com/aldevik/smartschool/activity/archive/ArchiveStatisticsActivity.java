/*
 * Shows a class's archive statistics: how many students have completed their archive and how many
 * have not, with a two-page pager listing them. onCreate sets up the views and reads the current
 * team and the grade and team lists from the Class singleton, then posts a summary request. A
 * successful reply fills `data`, and initView draws the counts and the pager. Any failure, or an
 * empty result, shows the wait view instead, whose reconnect button repeats the request.
 * Confirming a different grade and team in the wheel dialog updates `teamId` and requests again;
 * the two count labels and the page indicator stay in step through onClick and onPageSelected.
 */
package com.aldevik.smartschool.activity.archive;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ArchivePagerAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.archive.ArchiveSummary;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * One instance is the listener for the back, reconnect and selector wave buttons, the wheel dialog
 * buttons, the two count labels and the indicator's page changes, so every click ends up in the
 * single onClick switch.
 */
public class ArchiveStatisticsActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * 加载框显示
	 */
	private CMProgressDialog cmpDialog;
	/**
	 * 标题
	 */
	private TextView title;
	/**
	 * 当前班级Id
	 */
	private String teamId;
	/**
	 * 年级下标
	 */
	private int gradeSelection;
	/**
	 * 班级下标
	 */
	private int teamSelection;
	/**
	 * 年级选择器中的所有年级的名字
	 */
	private ArrayList<String> gradeNames;
	/**
	 * 班级选择器中的所有班级的名字
	 */
	private ArrayList<String> teamNames;
	/**
	 * 返回按钮
	 */
	private WaveView back;
	/**
	 * 班级选择器
	 */
	private WheelView gradeWheel, teamWheel;
	/**
	 * 确定与取消
	 */
	private View ensureBtn, cancelBtn;
	/**
	 * 班级选择器Dialog布局文件
	 */
	private View wheelDialogContent;
	/**
	 * 布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 班级选择器Dialog
	 */
	private Dialog wheelDialog;
	/**
	 * 引导连接布局文件
	 */
	private View warmView;
	/**
	 * Shows either the request-failed or the content-empty message inside warmView.
	 */
	private TextView warmText;
	/**
	 * 班级选择器的显示Text，布局文件班级选择框按钮
	 */
	private WaveView classSelectorBtn;
	/**
	 * Shows the current class name, or a placeholder string when no current class exists.
	 */
	private TextView classSelectorText;
	/**
	 * 重新获取按钮
	 */
	private WaveView reconnectBtn;
	/**
	 * Count label for completed archives; tapping it shows pager page 0, and onPageSelected
	 * recolors it.
	 */
	private TextView completeBtn;
	private TextView unCompleteBtn;
	/**
	 * Holds the last summary accepted from the server; it is replaced only when the result code is
	 * a success, so a failed reload keeps the previous value while the container is hidden.
	 */
	private ArchiveSummary data;
	private UnderlinePageIndicator mIndicator;
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archive_statistics);
		// The inflater must exist before init, which inflates the dialog and wait layouts with it.
		inflater = LayoutInflater.from(mContext);
		// init has to run first because it sets teamId, cmpDialog and warmView, which getSummary
		// and its callbacks use.
		init(savedInstanceState);
		// 获取班级的档案统计信息
		getSummary(teamId);
	}

	private void init(Bundle savedInstanceState) {
		title = (TextView) findViewById(R.id.sub_page_title_textview);
		title.setText(R.string.archive_statistics);
		findViewById(R.id.sub_page_title_save_btn).setVisibility(View.GONE);
		back = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		back.setWaveClickListener(this);
		cmpDialog = new CMProgressDialog(mContext);
		// The progress dialog cannot be dismissed by the user; each callback path dismisses it
		// instead.
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);
		// --班级选择器

		// ----班级选择器布局文件加载
		wheelDialogContent = inflater.inflate(R.layout.class_selector_dialog_layout, null);
		gradeWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_1);
		teamWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_2);
		ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
		cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);
		// The wheel dialog is built once here and then only shown and dismissed from onClick.
		wheelDialog = new Dialog(this, R.style.dialog_style);
		wheelDialog.setContentView(wheelDialogContent);
		wheelDialog.setCanceledOnTouchOutside(true);
		// A zero color gives the dialog window a fully transparent background, so only the
		// inflated layout is visible.
		wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		// ----结束

		// 引导连接布局的加载
		warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		// 重新连接按钮监听器
		reconnectBtn.setWaveClickListener(this);
		warmView.setVisibility(View.GONE);
		// 设置引导页权重为1，以充满父布局;
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Height 0 with weight 1 lets the wait view take all remaining height of the root layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);

		classSelectorBtn = (WaveView) findViewById(R.id.selector_btn);
		classSelectorText = (TextView) findViewById(R.id.selector_txt);
		// wheel右边的文字显示
		gradeWheel.setUnitText(getResources().getString(R.string.grade_tag));
		teamWheel.setUnitText(getResources().getString(R.string.class_tag));
		// 获取班级的对象
		Class classObject = Class.getInstance(mContext);
		// 获取当前班级id
		teamId = classObject.getCurrentTeamId();
		// 设置当前班级名称
		String teamName = classObject.getCurrentClassName(this);
		classSelectorText.setText(teamName == null ? "" : teamName);
		// 获取所有年级的名字
		gradeNames = classObject.getGradeNames();
		// 获取当前所选年级的班级名字
		teamNames = classObject.getCurreamTeamNames();
		// 初始化年级选择器的当前位置和班级选择器当前位置
		gradeSelection = classObject.getGradeSelection();
		teamSelection = classObject.getTeamSelection();
		// 给选择器的wheel设置内容
		gradeWheel.setDatas(gradeNames);
		teamWheel.setDatas(teamNames);
		// 给选择器的wheel设置初始位置
		gradeWheel.setCurrentIndex(gradeSelection);
		teamWheel.setCurrentIndex(teamSelection);
		String className = classObject.getCurrentClassName(this);
		// With no current class name the selector button gets a null listener, so the dialog can
		// never open and teamId stays as read from the singleton.
		if (className != null && !TextUtils.isEmpty(className)) {
			classSelectorText.setText(className);
			// 班级选择按钮的点击监听器
			classSelectorBtn.setWaveClickListener(this);
		} else {
			classSelectorText.setText(getResources().getString(R.string.class_name_useless));
			// 没有当前班级时，班级选择器不可点击
			classSelectorBtn.setWaveClickListener(null);
		}
		// 年级选择器的选择监听事件
		gradeWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {
			// Choosing a grade reloads that grade's team names into teamWheel; gradeSelection
			// itself changes only when ensure is pressed.
			@Override
			public void onSelected(int position) {
				// 获取班级的对象
				Class classObject = Class.getInstance(mContext);
				// 根据position获取所选年级的id
				String gradeId = classObject.getGradeId(position);
				// 获取当前所选年级的班级名称
				teamNames = classObject.getTeamNames(gradeId);
				// Points back at the first team of the new grade, since the previous team index
				// may not exist in the new list.
				teamSelection = 0;
				// 重新设置班级选择器的内容
				teamWheel.setDatas(teamNames);
			}
		});
		completeBtn = (TextView) findViewById(R.id.tv_completed);
		unCompleteBtn = (TextView) findViewById(R.id.tv_not_completed);
		// Dialog按钮及已归档/未归档按钮的监听器
		ensureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		unCompleteBtn.setOnClickListener(this);
		mPager = (ViewPager) findViewById(R.id.pager);
		mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
	}

	/**
	 * 获取班级的档案统计信息
	 * 
	 * @param teamId
	 *            班级id
	 */
	private void getSummary(String teamId) {
		// Every path below dismisses this dialog: both branches of initView, the catch block and
		// onFailure.
		cmpDialog.show();
		String requestUrl = URLManageUtil.getInstance().getArchiveSummaryUrl();
		RequestParams params = URLManageUtil.getInstance().getArchiveSummaryParams(teamId);
		HttpUtil.post(mContext, requestUrl, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					// A null or empty body and a non-success result code are turned into
					// exceptions so they share the catch branch with JSON parse errors.
					if (responseString == null || TextUtils.isEmpty(responseString))
						throw new NullPointerException();
					BasicObject<ArchiveSummary> data = new BasicObject<ArchiveSummary>();
					data.fromJson(responseString, ArchiveSummary.class);
					String resultCode = data.getResult();
					if (ServerResult.isRequestSuccess(resultCode)) {
						// getData may return null; initView then shows the content-empty message
						// instead of the pager.
						ArchiveStatisticsActivity.this.data = data.getData();
						initView();
						return;
					}
					throw new NullPointerException();
				} catch (Exception e) {
					// Hides the list container and shows the wait view; its reconnect button
					// retries with the same teamId.
					findViewById(R.id.member_contailer).setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				findViewById(R.id.member_contailer).setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Draws the summary when data is present, otherwise shows the empty message; in both cases it
	 * dismisses the progress dialog.
	 */
	private void initView() {
		if (data != null) {
			// A null list counts as zero, e.g. 3 finished entries and a null unfinished list give
			// labels built from 3 and 0.
			int finished = 0;
			if (data.getFinished() == null)
				finished = 0;
			else
				finished = data.getFinished().size();
			// 设置已归档和未归档的人数
			completeBtn.setText(getString(R.string.archive_complete, finished));
			int unfinished = 0;
			if (data.getUnfinished() == null)
				unfinished = 0;
			else
				unfinished = data.getUnfinished().size();
			unCompleteBtn.setText(getString(R.string.archive_uncomplete, unfinished));
			// 设置显示的fragment
			if (pageAdapter == null) {
				pageAdapter = new ArchivePagerAdapter(getSupportFragmentManager(), data);
				mPager.setOffscreenPageLimit(1);
				mPager.setAdapter(pageAdapter);
			} else
				pageAdapter.notifyDataChanged(data);
			// 设置与UnderlinePageIndicator关联的ViewPager
			mIndicator.setFades(false);
			mIndicator.setViewPager(mPager);
			mIndicator.setOnPageChangeListener(this);
			findViewById(R.id.member_contailer).setVisibility(View.VISIBLE);
			warmView.setVisibility(View.GONE);
			if (cmpDialog != null && cmpDialog.isShowing()) {
				cmpDialog.dismiss();
			}
		} else {
			// Reached when the server reports success but carries no data.
			findViewById(R.id.member_contailer).setVisibility(View.GONE);
			warmView.setVisibility(View.VISIBLE);
			warmText.setText(getString(R.string.prompt_content_is_empty));
			if (cmpDialog != null && cmpDialog.isShowing()) {
				cmpDialog.dismiss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.sub_page_title_back_btn:
			finish();
			break;
		// 班级选择器的两个Dialog的按钮
		case R.id.ensure_btn:
			// The dialog closes first, so it closes even when the checks below abandon the
			// selection.
			if (wheelDialog != null && wheelDialog.isShowing()) {
				wheelDialog.dismiss();
			}
			// Empty name lists or a wheel index outside either list leave the shown name, the
			// selections and teamId unchanged.
			if (gradeNames.isEmpty() || teamNames.isEmpty()) {
				break;
			}
			int tempGradeSelection = gradeWheel.getCurrentIndex();
			int tempTeamSelection = teamWheel.getCurrentIndex();
			if (tempGradeSelection < 0 || tempGradeSelection >= gradeNames.size() || tempTeamSelection < 0
					|| tempTeamSelection >= teamNames.size()) {
				break;
			}
			// With grade index 1 and team index 2 the text becomes gradeNames.get(1), then
			// grade_tag, then teamNames.get(2), then class_tag.
			String className = "";
			className += gradeNames.get(tempGradeSelection);
			className += getResources().getString(R.string.grade_tag);
			className += teamNames.get(tempTeamSelection);
			className += getResources().getString(R.string.class_tag);
			classSelectorText.setText(className);
			// The selections are stored only after the index checks pass.
			gradeSelection = tempGradeSelection;
			teamSelection = tempTeamSelection;
			// 获取班级的对象
			Class classObject = Class.getInstance(mContext);
			// 获取所选年级的id
			String gradeId = classObject.getGradeId(gradeSelection);
			// 获取班级id
			String tempTeamId = classObject.getTeamId(teamSelection, gradeId);
			// 如果当前所选班级与原来的班级相同，不进行数据请求
			if (teamId != null && teamId.equals(tempTeamId)) {
				break;
			}
			teamId = tempTeamId;
			getSummary(teamId);
			break;
		case R.id.cancel_btn:
			if (wheelDialog != null && wheelDialog.isShowing()) {
				wheelDialog.dismiss();
			}
			break;
		// 班级选择框按钮
		case R.id.selector_btn:
			// Opens the dialog only when it is not already showing.
			if (wheelDialog != null && !wheelDialog.isShowing()) {
				wheelDialog.show();
			}
			break;
		// 重新获取按钮
		case R.id.wait_warm_reconnect_btn:
			// Retries with whatever teamId is current, including one just chosen whose request
			// failed.
			getSummary(teamId);
			break;
		// The two count labels act as tabs for pager pages 0 and 1.
		case R.id.tv_completed:
			mPager.setCurrentItem(0);
			break;
		case R.id.tv_not_completed:

			mPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Stays null until the first response that carries non-null data.
	 */
	private ArchivePagerAdapter pageAdapter;

	/**
	 * Only page selection matters here; the scroll callbacks do nothing.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The selected page's label turns white and the other turns light blue; any position other
		// than 0 or 1 leaves both colors unchanged.
		switch (position) {
		case 0:
			completeBtn.setTextColor(getResources().getColor(android.R.color.white));
			unCompleteBtn.setTextColor(Color.parseColor("#b7def8"));
			break;
		case 1:
			unCompleteBtn.setTextColor(getResources().getColor(android.R.color.white));
			completeBtn.setTextColor(Color.parseColor("#b7def8"));
			break;
		default:
			break;
		}

	}

}
