/*
 * Shows the members of one team on two pager pages, students at index 0 and teachers at index 1,
 * and lets the user switch which team is shown. Most users choose a grade and then a team in a
 * two-wheel dialog, while parents choose one of their children and the child's team is used. The
 * starting team, lists and selections come from the Class and Children singletons. The chosen team
 * id is kept in teamId and passed to ClassMemberPagerAdapter.setTeamId together with the current
 * page whenever a confirm changes it. Fragment tags are saved in onSaveInstanceState, and the
 * saved bundle is given back to the adapter when the screen is rebuilt.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassMemberPagerAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;

/**
 * 班级成员界面：
 * 通过按钮选择对班级成员分组进行切换
 * 点击切换学生或老师的切换按钮
 * <p> Class Name:ClassMemberActivity</p>
 */
public class ClassMemberActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener, ViewPager.OnPageChangeListener {

    /**
     * Bundle keys under which the tags of the page-0 and page-1 fragments are saved; the bundle
     * reaches the adapter through its constructor.
     */
    public static final String SAVE_INSTANCE_STUDENT_FRAGMENT_TAG =
     "Student_fragment_tag";
    public static final String SAVE_INSTANCE_TEACHER_FRAGMENT_TAG =
    "teacher_fragment_tag";

    private WaveView backBtn;
    private TextView titleText;
    private View classSelectorLayout;
    private View childSelectorLayout;
    private WaveView classSelectorBtn;
    private TextView classSelectorText;  //班级选择器文字区域
    private TextView childSelectorText;  //孩子选择器文字区域
    private WaveView childSelectorBtn;
    private TextView studentBtn;
    private TextView teacherBtn;
    private ViewPager mPager;
    private UnderlinePageIndicator mIndicator;

    private ClassMemberPagerAdapter pageAdapter;

    private ArrayList<String> gradeNames;  //年级名称列表
    private ArrayList<String> teamNames;   //教学班名称列表
    /**
     * gradeSelection and teamSelection hold the last confirmed wheel indices; the wheels can show
     * other indices while a dialog is open.
     */
    private int gradeSelection;
    private int teamSelection;
    private ArrayList<String> childNames;  //孩子姓名列表
    /**
     * childSelection is never set before onCreate reads it, so a parent starts on the child at
     * index 0.
     */
    private int childSelection;
    private WheelView gradeWheel;
    private WheelView teamWheel;
    private WheelView childWheel;
    private View ensureBtn;
    private View cancelBtn;
    private View childEnsureBtn;
    private View childCancelBtn;
    private Dialog wheelDialog;
    private Dialog childWheelDialog;
    private View wheelDialogContent;
    private View childWheelDialogContent;
    private LayoutInflater inflater;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.class_member_layout);
            super.setSaveInstanceAble(true);
            inflater = (LayoutInflater) getSystemService(
             LAYOUT_INFLATER_SERVICE);
            backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
            titleText = (TextView) findViewById(R.id.tvTitle);
            classSelectorLayout = findViewById(R.id.class_selector_layout);
            childSelectorLayout = findViewById(R.id.child_selector_layout);
            classSelectorBtn = (WaveView) findViewById(R.id.selector_btn);
            classSelectorText = (TextView) findViewById(R.id.selector_txt);
            studentBtn = (TextView) findViewById(R.id.student_btn);
            teacherBtn = (TextView) findViewById(R.id.teacher_btn);
            mPager = (ViewPager) findViewById(R.id.pager);
            mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
            // Both dialog layouts are inflated once here and reused; their wheels and buttons are
            // looked up in those inflated views, not in the activity layout.
            wheelDialogContent = inflater.inflate(
             R.layout.class_selector_dialog_layout, null);
            gradeWheel = (WheelView) wheelDialogContent.findViewById(R.
             id.wheel_1);
            teamWheel = (WheelView) wheelDialogContent.findViewById(R.
             id.wheel_2);
            ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
            cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);

            childSelectorText = (TextView) findViewById(
             R.id.child_selector_txt);
            childSelectorBtn = (WaveView) findViewById(R.id.child_selector_btn);
            childWheelDialogContent = inflater.inflate(
             R.layout.child_selector_dialog_layout, null);
            childWheel = (WheelView) childWheelDialogContent.
             findViewById(R.id.child_wheel_1);
            childEnsureBtn = childWheelDialogContent.findViewById(R.id.
             child_ensure_btn);
            childCancelBtn = childWheelDialogContent.findViewById(R.id.
             child_cancel_btn);
            // Both dialogs use dialog_style with a transparent window background and close on an
            // outside touch.
            childWheelDialog = new Dialog(this, R.style.dialog_style);
            childWheelDialog.setContentView(childWheelDialogContent);
            childWheelDialog.setCanceledOnTouchOutside(true);
            Window w = childWheelDialog.getWindow();
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            inflater = null;
            wheelDialog = new Dialog(this, R.style.dialog_style);
            wheelDialog.setContentView(wheelDialogContent);
            wheelDialog.setCanceledOnTouchOutside(true);
            w = wheelDialog.getWindow();
            w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            titleText.setText(getResources().getString(
             R.string.class_member_title));
            gradeWheel.setUnitText(getResources().getString(R.string.grade_tag));
            teamWheel.setUnitText(getResources().getString(R.string.class_tag));

            // The Class singleton supplies the starting team id, class name, grade and team names,
            // and the saved wheel indices.
            Class classObj = Class.getInstance(ClassMemberActivity.this);
            teamId = classObj.getCurrentTeamId();
            String tag = classObj.getCurrentClassName(ClassMemberActivity.this);
            classSelectorText.setText(tag != null ? tag : "");

            gradeNames = classObj.getGradeNames();
            teamNames = classObj.getCurreamTeamNames();
            gradeSelection = classObj.getGradeSelection();
            teamSelection = classObj.getTeamSelection();
            gradeWheel.setDatas(gradeNames);
            teamWheel.setDatas(teamNames);
            gradeWheel.setCurrentIndex(gradeSelection);
            teamWheel.setCurrentIndex(teamSelection);
            String className = "";
            // The label is only built when teamSelection is a valid index into teamNames; it is the
            // team name followed by the class suffix, e.g. "3" plus the suffix.
            if (teamNames != null && teamSelection >= 0 && teamSelection < teamNames.size()) {
                className = className + teamNames.get(teamSelection);
                className = className + getResources().getString(R.string.class_tag);
            }
            // className stays empty when there is no valid team, and the else branch is taken.
            if (className != null && !TextUtils.isEmpty(className)) {
                classSelectorText.setText(className);
                classSelectorBtn.setWaveClickListener(this);
            } else {
                classSelectorText.setText(getResources().getString(
                 R.string.class_name_useless));
                classSelectorBtn.setWaveClickListener(null);
            }

            childNames = new ArrayList<>();
            // For a parent the class selector is hidden, and teamId is replaced by the team of the
            // child at childSelection, turned into a String by concatenation with "".
            if (Identity.getInstance().getIdentity() == Identity.IdentityType.
             PARENT) {
                classSelectorLayout.setVisibility(View.GONE);
                childSelectorLayout.setVisibility(View.VISIBLE);
                childNames = Children.getInstance().getChildNamesList();
                childWheel.setDatas(childNames);
                // With no children the selector shows the child_name_useless text in place of a
                // name.
                if (childNames == null || childNames.isEmpty()) {
                    childSelectorText.setText(R.string.child_name_useless);
                } else {
                    childSelectorText.setText(childNames.get(childSelection));
                }
                childWheel.setCurrentIndex(childSelection);
                teamId = "" + Children.getInstance().getChildTeamId(childSelection);
            } else {
                classSelectorLayout.setVisibility(View.VISIBLE);
                childSelectorLayout.setVisibility(View.GONE);
            }

            // Picking a grade reloads the team wheel with that grade's teams and resets
            // teamSelection to 0 right away, not only when the choice is confirmed.
            gradeWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {

                    @Override
                    public void onSelected(int index) {
                        Class classObj = Class.getInstance(ClassMemberActivity.this);
                        String gradeId = classObj.getGradeId(index);
                        teamNames = classObj.getTeamNames(gradeId);
                        teamSelection = 0;
                        teamWheel.setDatas(teamNames);
                    }
                });
            backBtn.setWaveClickListener(this);
            ensureBtn.setOnClickListener(this);
            cancelBtn.setOnClickListener(this);
            studentBtn.setOnClickListener(this);
            teacherBtn.setOnClickListener(this);
            classSelectorBtn.setWaveClickListener(this);
            childSelectorBtn.setWaveClickListener(this);
            childEnsureBtn.setOnClickListener(this);
            childCancelBtn.setOnClickListener(this);
            // The adapter starts with the team chosen above and the saved bundle, from which it
            // can restore its fragments by tag.
            pageAdapter = new ClassMemberPagerAdapter(getSupportFragmentManager(),
              teamId,
              savedInstanceState);
            // Keeps the page next to the current one alive when switching between students and
            // teachers.
            mPager.setOffscreenPageLimit(1);
            mPager.setAdapter(pageAdapter);
            // Page changes reach onPageSelected through the indicator, which tracks mPager.
            mIndicator.setFades(false);
            mIndicator.setViewPager(mPager);
            mIndicator.setOnPageChangeListener(this);
    }

    @Override 
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// Only indices 0 and 1 are saved: the student tag and the teacher tag; any further pages
    	// are ignored.
    	int pageCounts = pageAdapter.getCount();
    	for(int i = 0; i<pageCounts; i++){
    		switch (i) {
			case 0:
				outState.putString(SAVE_INSTANCE_STUDENT_FRAGMENT_TAG,
                 pageAdapter.getItem(i).getTag());
				break;
			case 1:
				outState.putString(SAVE_INSTANCE_TEACHER_FRAGMENT_TAG,
                 pageAdapter.getItem(i).getTag());
				break;
			default:
				break;
			}
    	}
    }
    
    
	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.student_btn:
			// The tab buttons only move the pager; the colours change in onPageSelected.
			mPager.setCurrentItem(0);
			break;
		case R.id.teacher_btn:
			mPager.setCurrentItem(1);
			break;
		case R.id.selector_btn:
			// Opening the dialog resets the wheels to the confirmed indices, so a cancelled choice
			// is not shown again; the bounds checks skip indices the current lists cannot hold.
			if (gradeSelection >= 0 && gradeSelection < gradeNames.size()) {
                gradeWheel.setCurrentIndex(gradeSelection);
            }

            if (teamSelection >= 0 && teamSelection < teamNames.size()) {
                teamWheel.setCurrentIndex(teamSelection);
            }

            if (wheelDialog != null && !wheelDialog.isShowing()) {
                wheelDialog.show();
            }
			break;
		case R.id.ensure_btn:
			// The dialog closes first; empty lists or an out-of-range wheel index then end the
			// click without changing anything.
			if (wheelDialog != null && wheelDialog.isShowing()) {
                wheelDialog.dismiss();
            }

            if (gradeNames.isEmpty() || teamNames.isEmpty()) {
                break;
            }

            int gradeIndex = gradeWheel.getCurrentIndex();
            int teamIndex = teamWheel.getCurrentIndex();

            if (gradeIndex < 0 || gradeIndex >= gradeNames.size() ||
                    teamIndex < 0 || teamIndex >= teamNames.size()) {
                break;
            }

            // The label is the team name followed by the class_tag string, the same form as in
            // onCreate.
            String className = "";
            className = className + teamNames.get(teamIndex);
            className = className + getResources().getString(R.string.class_tag);
            classSelectorText.setText(className);

            // The confirmed indices are stored and turned into a team id by first looking up the
            // grade id for gradeSelection.
            gradeSelection = gradeIndex;
            teamSelection = teamIndex;
            Class classObject = Class.getInstance(ClassMemberActivity.this);
            String newId = classObject.getTeamId(teamSelection,
                    classObject.getGradeId(gradeSelection));

            // Choosing the team that is already shown does not reload the pages.
            if (teamId != null && teamId.equals(newId)) {
                break;
            }

            teamId = newId;

            // The adapter gets the new team and the current page index; any exception is only
            // logged, and the label and teamId stay updated.
            if (pageAdapter!=null) {
                try {
                	pageAdapter.setTeamId(teamId,mPager.getCurrentItem());
                } catch (Exception ex) {
                    Log.e("request server error", ex.toString());
                }
            }
			break;
		case R.id.cancel_btn:
			if (wheelDialog != null && wheelDialog.isShowing()) {
                wheelDialog.dismiss();
            }
			break;
		case R.id.child_selector_btn:
			// The child dialog opens only when at least one child exists.
			if (childNames != null && !childNames.isEmpty()) {

                if (childSelection >= 0 && childSelection < childNames.size()) {
                    childWheel.setCurrentIndex(childSelection);
                }

                if (childWheelDialog != null && !childWheelDialog.isShowing()) {
                    childWheelDialog.show();
                }
            }
			break;
		case R.id.child_ensure_btn:
			if (childWheelDialog != null && childWheelDialog.isShowing()) {
                childWheelDialog.dismiss();
            }

            // As with the class dialog, it closes first and then ignores empty lists or an
            // out-of-range index.
            if (childNames == null || childNames.isEmpty()) {
                break;
            }

            int childIndex = childWheel.getCurrentIndex();

            if (childIndex < 0 || childIndex >= childNames.size()) {
                break;
            }

            String name = "";

            name = name + childNames.get(childIndex);
            childSelectorText.setText(name);

            childSelection = childIndex;


            // teamId is taken from the newly chosen child's team; there is no same-team check, so
            // the adapter is updated even when the same child is chosen again.
            teamId = "" + Children.getInstance().getChildTeamId(childSelection);

            if (pageAdapter!=null) {
                try {
                    pageAdapter.setTeamId(teamId,mPager.getCurrentItem());
                } catch (Exception ex) {
                    Log.e("request server error", ex.toString());
                }
            }
			break;
		case R.id.child_cancel_btn:
			if (childWheelDialog != null && childWheelDialog.isShowing()) {
                childWheelDialog.dismiss();
            }
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float start, int end) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// The button for the selected page turns white and the other turns #b7def8; pages other
		// than 0 and 1 leave both colours unchanged.
		switch (position) {
		case 0:
			studentBtn.setTextColor(getResources().getColor(android.R.color.white));
			teacherBtn.setTextColor(Color.parseColor("#b7def8"));
			break;
		case 1:
			teacherBtn.setTextColor(getResources().getColor(android.R.color.white));
			studentBtn.setTextColor(Color.parseColor("#b7def8"));
			break;
		}
	}
}
