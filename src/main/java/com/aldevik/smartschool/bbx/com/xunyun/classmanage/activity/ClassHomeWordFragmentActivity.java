/*
 * Hosts a two-page homework view, one page for sorting by time and one for sorting by subject,
 * switched by swiping the pager or tapping the two sort buttons. A grade and class picker dialog
 * with two wheels lets the user choose a class. Confirming resolves a new team id through the
 * shared Class model and hands it to the pager adapter for the current page. The adapter is built
 * in initView from the current team id and the saved state, and onSaveInstanceState writes the
 * page fragment tags back into that state. After a restore, or when the create screen returns
 * RESULT_OK, the visible page is refreshed.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomewordPagerAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.IHomeWorkFragmentInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CheckScrollPager;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

/**
 * 作业中心显示作业页的Activity
 * 
 */
public class ClassHomeWordFragmentActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener, ViewPager.OnPageChangeListener,IHomeWorkFragmentInterface {
	
	
	private HomewordPagerAdapter pageAdapter;
	
	/**
	 * Request code for the create-homework screen; onActivityResult refreshes only when a result
	 * comes back with this code and RESULT_OK.
	 */
	public static final int REQUESTCODE = 0X10;
	
	/**
	 * Set in onCreate when saved state exists, so onResume refreshes the current page once and
	 * then clears it.
	 */
	private boolean resetFlag = false;
	/**负责渲染对话框的布局*/
	private LayoutInflater inflater;
	
	/**
	 * Bundle keys under which onSaveInstanceState stores the tags of the page 0 and page 1
	 * fragments.
	 */
	public static final String SAVE_INSTANCE_TIME_FRAGMENT_TAG = "time_fragment_tag";
	
	public static final String SAVE_INSTANCE_SUBJECT_FRAGMENT_TAG = "subject_fragment_tag";
	
	private UnderlinePageIndicator mIndicator;
	
	private CheckScrollPager  mPager;
	/**主页面返回按钮*/
	private WaveView backBtn;
	/**主页面标题*/
	private TextView titleText;
	/**主页面筛选按钮*/
	private WaveView selectorBtn;
	/**主页面筛选文字*/
	private TextView selectorText;
	/**年级的滑动界面*/
	private WheelView gradeWheel;
	/**班级的滑动界面*/
	private WheelView teamWheel;
	/**确认按钮*/
	private View ensureBtn;
	/**取消按钮*/
	private View cancelBtn;
	/**班级年级选择对话框*/
	private Dialog wheelDialog;
	/**对话框的content部分*/
	private View wheelDialogContent;
	/**按时间排序*/
	private TextView sortByTimeBtn;
	/**按科目排序*/
	private TextView sortBySubejctBtn;
	/**添加作业按钮*/
	private WaveView addBtn;
	/**目前所选班级的Id*/
	private String teamId;
	/**班级滑动框数据*/
	private ArrayList<String> teamNames;
	/**年级滑动框数据*/
	private ArrayList<String> gradeNames;
	/**班级滑动框的位置*/
	private int teamSelection;
	/**年级滑动框的位置*/
	private int gradeSelection;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.activity_homeword_fragment);
		// The inflater must be ready before initView, which uses it to inflate the dialog content.
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView(savedInstanceState);
		// The flag is set only after initView, so pageAdapter and mPager already exist when
		// onResume reads them.
		if(savedInstanceState!=null){
			resetFlag = true;
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only positions 0 and 1 have keys, so with more pages the extra tags are not stored; with
		// fewer pages the missing key is simply absent.
		int pageCounts = pageAdapter.getCount();
		for(int i = 0;i<pageCounts;i++){
			switch(i){
			case 0 :outState.putString(SAVE_INSTANCE_TIME_FRAGMENT_TAG, pageAdapter.getItem(i).getTag());
				break;
			case 1 : outState.putString(SAVE_INSTANCE_SUBJECT_FRAGMENT_TAG, pageAdapter.getItem(i).getTag());
			break;
			}
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(resetFlag){
			resetFlag = false;
			// Refreshes only the visible page; true is passed here and after a create result,
			// while updateFragmentData passes false.
			pageAdapter.updateFragment(true, mPager.getCurrentItem());
		}
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sort_by_time_btn : mPager.setCurrentItem(0);
			break;
		case R.id.sort_by_subject_btn : mPager.setCurrentItem(1);
			break;
		case R.id.ensure_btn :
			if (wheelDialog != null && wheelDialog.isShowing()) {
				wheelDialog.dismiss();
			}
			// The dialog is dismissed first, so with empty wheel data confirming just closes it
			// and changes nothing.
			if (gradeNames.isEmpty() || teamNames.isEmpty()) {
				break;
			}
			int grade = gradeWheel.getCurrentIndex();
			int team = teamWheel.getCurrentIndex();

			// Wheel indices outside the current lists are ignored; teamNames may have been
			// replaced by the grade listener while the dialog was open.
			if (grade >= 0 && grade < gradeNames.size() && team >= 0
					&& team < teamNames.size()) {
				// The label joins grade name, grade_tag, team name and class_tag; for example
				// grade "3" and team "2" give "3" + grade_tag + "2" + class_tag.
				String text = "";
				text += gradeNames.get(grade);
				text += getResources().getString(R.string.grade_tag);

				text += teamNames.get(team);
				text += getResources().getString(R.string.class_tag);

				selectorText.setText(text);

				gradeSelection = grade;
				teamSelection = team;

				com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class clazz = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
						.getInstance(this);
				// The team is looked up by its wheel position within the selected grade, so team
				// index 0 means the first team of that grade.
				String sign = clazz.getGradeId(gradeSelection);
				String newTeamId = clazz.getTeamId(teamSelection, sign);

				// Confirming the class already in use stops here, so the adapter is not given a
				// team id it already has.
				if(teamId!=null && teamId.equals(newTeamId)){
					break;
				}
				
				teamId = newTeamId;
				if (pageAdapter != null) {
					// A failure from setTeamId is logged and swallowed, and teamId stays set to
					// the new value.
					try {
						this.pageAdapter.setTeamId(teamId,mPager.getCurrentItem());
					} catch (Exception e) {
						Log.e("request server error", e.toString());
					}
				}
			}
			break;
		case R.id.cancel_btn : 
			if (wheelDialog != null && wheelDialog.isShowing()) {
				wheelDialog.dismiss();
			}
			break;
		case R.id.selector_btn :
			// Shows the dialog only when it is not already visible. initView attaches this
			// listener only when a class name exists.
			if (wheelDialog != null && !wheelDialog.isShowing()) {
				wheelDialog.show();
			}
			break;
		case R.id.app_add_btn :
			Intent intent = new Intent();
			intent.setClass(this, ClassHomeWordCreateActivity.class);
			intent.putExtra("team", teamId);
			startActivityForResult(intent,REQUESTCODE);
			break;
		case R.id.sub_page_back_btn : finish();
			break;
		}
	}
	@Override
	public void onPageScrollStateChanged(int state) {}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	@Override
	public void onPageSelected(int position) {
		// Makes the selected sort button white and dims the other to #b7def8; positions other than
		// 0 and 1 change nothing.
		switch(position){
		case 0 :
			sortByTimeBtn.setTextColor(getResources().getColor(android.R.color.white));
			sortBySubejctBtn.setTextColor(Color.parseColor("#b7def8"));
			break;
		case 1 :
			sortBySubejctBtn.setTextColor(getResources().getColor(android.R.color.white));
			sortByTimeBtn.setTextColor(Color.parseColor("#b7def8"));
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==REQUESTCODE && resultCode==RESULT_OK){
			if(pageAdapter!=null){
				pageAdapter.updateFragment(true, mPager.getCurrentItem());
			}
		}
	}
	
	
	/**
	 * 初始化View
	 */
	private void initView(Bundle savedInstance) {
		backBtn = (WaveView) findViewById(R.id.sub_page_back_btn);
		titleText = (TextView) findViewById(R.id.sub_page_title_textview);
		selectorBtn = (WaveView) findViewById(R.id.selector_btn);
		selectorText = (TextView) findViewById(R.id.selector_txt);
		sortByTimeBtn = (TextView) findViewById(R.id.sort_by_time_btn);
		sortBySubejctBtn = (TextView) findViewById(R.id.sort_by_subject_btn);
		mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		mPager = (CheckScrollPager) findViewById(R.id.pager);
		addBtn = (WaveView) findViewById(R.id.app_add_btn);

		// The content is inflated without a parent, and its wheels and buttons are then found
		// inside it rather than in the activity layout.
		wheelDialogContent = inflater.inflate(
				R.layout.class_selector_dialog_layout, null);

		gradeWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_1);
		teamWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_2);

		ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
		cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);

		wheelDialog = new Dialog(this, R.style.dialog_style);
		wheelDialog.setContentView(wheelDialogContent);
		// Touching outside dismisses the dialog without going through ensure_btn, so no selection
		// is applied.
		wheelDialog.setCanceledOnTouchOutside(true);
		wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		titleText.setText(getResources().getString(
				R.string.homeword_sub_page_title));
		gradeWheel.setUnitText(getResources().getString(R.string.grade_tag));
		teamWheel.setUnitText(getResources().getString(R.string.class_tag));

		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class clazz = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
		// teamId starts as the model's current team and is the id the adapter is first built with.
		teamId = clazz.getCurrentTeamId();

		backBtn.setWaveClickListener(this);
		sortByTimeBtn.setOnClickListener(this);
		sortBySubejctBtn.setOnClickListener(this);
		addBtn.setWaveClickListener(this);
		ensureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// The text set here is overwritten below by the class-name check.
		String name = clazz.getCurrentClassName(this);
		selectorText.setText(name == null ? "" : name);

		gradeNames = clazz.getGradeNames();
		teamNames = clazz.getCurreamTeamNames();

		gradeSelection = clazz.getGradeSelection();
		teamSelection = clazz.getTeamSelection();

		gradeWheel.setDatas(gradeNames);
		teamWheel.setDatas(teamNames);

		gradeWheel.setCurrentIndex(gradeSelection);
		teamWheel.setCurrentIndex(teamSelection);
		
		String className = clazz.getCurrentClassName(this);
		
		// Without a current class name, the selector shows class_name_useless and its listener is
		// removed, so the dialog cannot be opened.
		if(className==null || TextUtils.isEmpty(className)){
			selectorText.setText(getResources().getString(R.string.class_name_useless));
			selectorBtn.setWaveClickListener(null);
		}else{
			selectorText.setText(className);
			selectorBtn.setWaveClickListener(this);
		}
		
		// Changing the grade reloads the team wheel with that grade's teams and resets
		// teamSelection to 0. teamId only changes when the user confirms.
		gradeWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {
			@Override
			public void onSelected(int index) {
				com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class clazz = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
						.getInstance(ClassHomeWordFragmentActivity.this);
				String gradeId = clazz.getGradeId(index);
				teamNames = clazz.getTeamNames(gradeId);

				teamSelection = 0;
				teamWheel.setDatas(teamNames);
			}
		});
		Log.d("test","initView-teamId:"+teamId);
		// The saved bundle is passed through so the adapter can use the fragment tags stored by
		// onSaveInstanceState.
		pageAdapter = new HomewordPagerAdapter(getSupportFragmentManager(),teamId,savedInstance);
		// A limit of 1 keeps the neighbouring page alive, so with two pages both stay in memory.
		mPager.setOffscreenPageLimit(1);
		mPager.setAdapter(pageAdapter);
		mIndicator.setFades(false);
		mIndicator.setViewPager(mPager);
		// The page listener is set on the indicator after it is bound to the pager, and
		// onPageSelected recolours the sort buttons.
		mIndicator.setOnPageChangeListener(this);
		
	}
	/**
	 * 刷新当前Fragment的数据
	 */
	@Override
	public boolean updateFragmentData() {
		// Refreshes the visible page with false as the first flag, and returns true even when the
		// adapter has not been built yet.
		if (pageAdapter != null) {
			pageAdapter.updateFragment(false, mPager.getCurrentItem());
		}
		return true;
	}
}
