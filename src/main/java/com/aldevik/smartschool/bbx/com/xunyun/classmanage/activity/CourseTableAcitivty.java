/*
 * Shows a class timetable screen with two swipeable pages, the course table and the class-change
 * notices, and lets the user pick whose table is shown. onCreate reads the user's identity to
 * decide which controls appear, picks the class data source, works out the starting team id and
 * hands it to CourseTablePageAdapter. Parents switch between children through one popup. Other
 * non-student roles pick a grade and then a team in a two-level popup, and nothing is kept until a
 * team is tapped. Each kept pick rewrites teamId and pushes it, with the display name, into the
 * adapter for the current page.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.CourseTablePageAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.CourseTableFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class2;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;

import java.util.ArrayList;
import java.util.List;

public class CourseTableAcitivty extends BaseActivity implements OnClickListener, WaveClickListener, OnPageChangeListener {
    private LayoutInflater inflater;
    private WaveView backButton;
    private TextView titleText;

    private ImageButton ivTitleLeft;
    private TextView tvCreate;
    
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
     * 当前选中条件序号
     */
    private int currentTab = -1;

    /**
     * 当期页码,0为课程表,1为调课
     */
    private int pageIndex;

    private UnderlinePageIndicator mIndicator;
    private CourseTablePageAdapter pageAdapter;
    private ViewPager mPager;

    private View pageSelectContrainer;
    private TextView courseTableBtn;
    private TextView changeClassBtn;
    
    //选择孩子
    private SelectStringPopupWindow selectChildrenPop;
    /**
     * Index into childNames of the child whose table is shown; it is also the index passed to
     * Children.getChildTeamId. It starts at 0, so parents first see the first child.
     */
    private int childSelection;
    private ArrayList<String> childNames;
    /**
     * Id of the class whose table is shown, kept as a String; it goes to the page adapter and to
     * the edit screen.
     */
    private String teamId;

    //选择班级
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    /**
     * Grade and team currently highlighted in the popup. After a grade tap they can hold a choice
     * that is not yet confirmed.
     */
    private int gradeSelection;
    private int teamSelection;
    /**
     * Last grade and team confirmed by a team tap; dismissing the popup restores gradeSelection
     * and teamSelection to these. Until the first confirmation they hold the default 0.
     */
    private int preGradeSelection;
    private int preTeamSelection;
    /**
     * True after a grade is tapped and before a team is tapped. It lets the team list accept any
     * position and tells the dismiss handler to reload the team list.
     */
    private boolean isGradeChanged = false;

    /**
     * Set through the course table fragment's TableStateListener; the edit button refuses to open
     * the edit screen while it is false.
     */
    private boolean isValidTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setSaveInstanceAble(true);
        this.setContentView(R.layout.course_table_layout);
        // Starting page from the launching Intent: 0 opens the course table and 1 opens the
        // class-change page. It is applied after the adapter is set.
        this.pageIndex = getIntent().getIntExtra("pageIndex", 0);
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        backButton = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
        tvCreate = (TextView)findViewById(R.id.tvTitleRight);
        tvCreate.setText(R.string.post_sche_change);
        // Puts the edit icon above the text of the title-bar right button.
        tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
        
        backButton.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        tvCreate.setOnClickListener(this);

        // Only head teachers get the button that posts a class change.
        if (Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER) {
            tvCreate.setVisibility(View.VISIBLE);
        } else {
            tvCreate.setVisibility(View.GONE);
        }
        
        llCondition = (LinearLayout)findViewById(R.id.llCondition);
        rlTab1 = (RelativeLayout)findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout)findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout)findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout)findViewById(R.id.rlTab4);
        tvTab1 = (TextView)findViewById(R.id.tvTab1);
        tvTab2 = (TextView)findViewById(R.id.tvTab2);
        tvTab3 = (TextView)findViewById(R.id.tvTab3);
        tvTab4 = (TextView)findViewById(R.id.tvTab4);
        
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        // Students cannot change whose table they see, so the tab gets no listener and loses its
        // drawable, presumably an arrow.
        if (Identity.getInstance().getIdentity() != IdentityType.STUDENT) {
            rlTab1.setOnClickListener(this);
        }else{
            rlTab1.setOnClickListener(null);
            tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        pageSelectContrainer = findViewById(R.id.page_select_contrainer);
        courseTableBtn = (TextView) findViewById(R.id.course_table_btn);
        changeClassBtn = (TextView) findViewById(R.id.change_class_notice_btn);
        mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
        mPager = (ViewPager) findViewById(R.id.pager);

        // The page switch buttons and the indicator are shown only to head teachers, students and
        // parents; other roles see the pager without them.
        if (Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER
                || Identity.getInstance().getIdentity() == IdentityType.STUDENT || Identity.getInstance().getIdentity() == IdentityType.PARENT) {
            pageSelectContrainer.setVisibility(View.VISIBLE);
            mIndicator.setVisibility(View.VISIBLE);
            courseTableBtn.setOnClickListener(this);
            changeClassBtn.setOnClickListener(this);
        } else {
            pageSelectContrainer.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
        }
        
        titleText.setText(this.getResources().getString(R.string.course_table_title));
        
        
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = null;
        // School leaders read grades and teams from Class2 and everyone else from Class. The same
        // choice is repeated in each popup callback, so both sides always query one source.
        if (Identity.getInstance().getIdentity().equals(IdentityType.SCHOOL_LEADER)) {
            classObj = Class2.getInstance(this);
        } else {
            classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        }

        teamId = classObj.getCurrentTeamId();

        backButton.setWaveClickListener(this);

        //课程表
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        childNames = new ArrayList<String>();
        String className = "";
        //给班级选择赋值
        if (Identity.getInstance().getIdentity() == IdentityType.PARENT) {//孩子姓名
            // For parents the label and team id come from the child at childSelection (0 here),
            // replacing the class-based teamId read above. The + "" turns the returned id into a
            // String.
            childNames = Children.getInstance().getChildNamesList();
            if (childNames != null && !childNames.isEmpty()){
                tvTab1.setText(childNames.get(childSelection));
            }else{
            	tvTab1.setText(R.string.child_name_useless);
            }
            teamId = Children.getInstance().getChildTeamId(childSelection) + "";
        } else if (Identity.getInstance().getIdentity() == IdentityType.PARENT) {//班级选择
            if(classObj.getGradeNames() != null && classObj.getGradeNames().size() > 0){
                tvTab1.setText(classObj.getGradeNames().get(0));
                tvTab1.setClickable(false);
            }else{
                llCondition.setVisibility(View.GONE);
            }
        } else {
            // Non-parent roles label the tab with the current class name, which is also given to
            // the adapter. For parents className stays empty here.
            className = classObj.getCurrentClassName(this);
            tvTab1.setText(className);
        }

        pageAdapter = new CourseTablePageAdapter(getSupportFragmentManager(), teamId);
        pageAdapter.setTeamName(className);

        // Keeps one page on each side alive, so with two pages both fragments stay created while
        // switching.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(pageAdapter);

        mPager.setCurrentItem(pageIndex);
        mIndicator.setFades(false);//点的渐变
        // The current item is set before the indicator is bound, so the indicator starts at
        // pageIndex.
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(this);

        initSelectChildrenPop(childNames);
        initSelectGradeTeamPop(gradeNames, teamNames);

        // Keeps isValidTable in step with the course table fragment, so the edit button's check
        // reflects whether that table has courses.
        pageAdapter.ctf.setTableStateListener(new CourseTableFragment.TableStateListener(){
            @Override
            public void tableisValid(boolean isValid) {
                isValidTable = isValid;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the back buttons, the condition tab, the two page switch buttons and the edit
        // button.
        switch (v.getId()) {
            case R.id.btnTitleLeft:
            case R.id.ivTitleLeft:
                finish();
                break;
            // Marks the tab selected and records it in currentTab. The popup's dismiss listener
            // reads currentTab to clear the highlight again.
            case R.id.rlTab1:
            	rlTab1.setSelected(true);
            	currentTab = 1;
                // 孩子名称
                if(Identity.getInstance().getIdentity() == IdentityType.PARENT){
                    if(selectChildrenPop != null){
                        selectChildrenPop.showAsDropDown(llCondition);
                    }//班级名称
                }else{
                	//学生没有
                    if(Identity.getInstance().getIdentity() != IdentityType.STUDENT){
                        // The grade and team popup is null when initSelectGradeTeamPop got a null
                        // list. In that case the tab does nothing.
                        if(selectGradeTeamPop != null){
                            selectGradeTeamPop.showAsDropDown(llCondition);
                        }
                    }
                }
            	break;
            case R.id.course_table_btn:
                mPager.setCurrentItem(0);
                break;
            case R.id.change_class_notice_btn:
                mPager.setCurrentItem(1);
                break;
            case R.id.tvTitleRight: // 编辑按钮
                // Posting a change needs an existing table. If the fragment has not reported a
                // valid one, a toast is shown and nothing opens.
                if(!isValidTable){
                    super.showToast("请先添加课程!");
                    return;
                }
                Intent intent = new Intent(mContext, ChangeClassEditActivity.class);
                intent.putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.CREATE_NOTICE);
                intent.putExtra(ChangeClassEditActivity.TEAM_TAG, teamId);
                // Request code 1000 is matched in onActivityResult to refresh the class-change
                // page.
                startActivityForResult(intent, 1000);
                break;
        default:
            break;
        }
    }

    /**选择孩子弹出框</BR>
     * @param childNames：list<String>
     */
    public void initSelectChildrenPop(final List<String> childNames){
    	
    	selectChildrenPop = new SelectStringPopupWindow(this, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the child already shown just closes the popup without reloading.
                if (childSelection == position) {
                	selectChildrenPop.dismiss();
                }else{
                	childSelection = position;

                	// The new index is stored even when it is out of range, but the label, teamId
                	// and adapter change only for a valid position.
                	if (childNames != null && !childNames.isEmpty() && childSelection >= 0 && childSelection < childNames.size()) {
	                    String className = "";
	                    className += childNames.get(childSelection);

	                    //修改条件栏显示
	                    tvTab1.setText(className);
	                    teamId = Children.getInstance().getChildTeamId(childSelection) + "";

	                    if(pageAdapter != null){
	                        try{
	                            pageAdapter.setTeamName(className);
	                            // The adapter gets the new team together with the page in view, so
	                            // that page reloads for the new child. Any exception is logged and
	                            // the popup still closes.
	                            pageAdapter.setTeamId(teamId, mPager.getCurrentItem());
	                        }catch (Exception e){
	                            Log.e("request server error", e.toString());
	                        }
	                    }
	                }
                    selectChildrenPop.dismiss();
                }
            }
        });

         selectChildrenPop.setTitle("选择孩子");

        //弹框关闭时取消条件的选中状态
        selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss() {
                // Clears the highlight of whichever tab opened the popup and resets currentTab.
                // Only tab 1 is set in onClick, so cases 2 to 4 are not reached from this screen.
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
            }
        });
        selectChildrenPop.setData(childNames);
    }
    
    /**选择班级</BR>
     * @param grades：list<String>
     * @param teams：list<String>
     */
   
	public void initSelectGradeTeamPop(final List<String> grades, final List<String> teams){
    	// With either list null the whole condition bar is hidden and selectGradeTeamPop stays
    	// null.
    	if (grades == null || teams == null) {
    		llCondition.setVisibility(View.GONE);
		}else{
	    	
	    	selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams, new OnItemClickListener() {
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	                // A grade tap does not change the shown table. It swaps the team list to the
	                // new grade, highlights its first team and leaves the popup open for a team
	                // pick.
	                if (gradeSelection == position) {
	                	selectGradeTeamPop.dismiss();
	                }else{
	                	isGradeChanged = true;
	                	gradeSelection = position;
	                	com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj;
	                	if (Identity.getInstance().getIdentity().equals(IdentityType.SCHOOL_LEADER)) {
	                		classObj = Class2.getInstance(CourseTableAcitivty.this);
						}else{
							classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(CourseTableAcitivty.this);
						}
	                	String gradeId = classObj.getGradeId(gradeSelection);
	                	teamNames = classObj.getTeamNames(gradeId);
	                	teamSelection = 0;
	                	selectGradeTeamPop.setTeams(teamNames);
	                	selectGradeTeamPop.setTeamsClickId(teamSelection);
	                }
	            }
	        },
	        new OnItemClickListener() {
	          @Override
	          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	          	// Closes without change only when the grade is unchanged and the same team is
	          	// tapped. After a grade change even position 0, which equals the reset
	          	// teamSelection, goes on and confirms. Example: grade 3 tapped, then the first
	          	// team tapped, gives teamSelection 0 and the confirm branch.
	          	if (!(isGradeChanged) && teamSelection == position) {
	          		selectGradeTeamPop.dismiss();
				}else{
					isGradeChanged = false;
					teamSelection = position;
					// Records this grade and team as confirmed before dismiss runs, so the dismiss
					// handler's restore leaves them unchanged.
					preGradeSelection = gradeSelection;
                    preTeamSelection = teamSelection;
					if (!gradeNames.isEmpty() && !teamNames.isEmpty()
							&& gradeSelection >= 0 && gradeSelection < gradeNames.size()
							&& teamSelection >= 0 && teamSelection < teamNames.size()) {
	                    String className = "";
	                    className += teamNames.get(teamSelection);

	                    //修改条件栏显示
	                    tvTab1.setText(className);
	                    com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject;
	                    if (Identity.getInstance().getIdentity().equals(IdentityType.SCHOOL_LEADER)) {
	                    	classObject = Class2.getInstance(CourseTableAcitivty.this);
						}else{
							classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(CourseTableAcitivty.this);
						}
	                    // The team id is looked up by team index within the selected grade's id,
	                    // so both selections must point into the lists of the same grade.
	                    teamId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));

	                    if(pageAdapter != null){
	                        try{
	                            pageAdapter.setTeamName(className);
	                            pageAdapter.setTeamId(teamId, mPager.getCurrentItem());
	                        }catch (Exception e){
	                            Log.e("request server error", e.toString());
	                        }
	                    }
	                }
	                selectGradeTeamPop.dismiss();
				}
	          }
	      });
	    	// The popup starts with the first grade and team highlighted, whatever gradeSelection
	    	// and teamSelection were loaded in onCreate.
	    	selectGradeTeamPop.setGradesClickId(0);
		    selectGradeTeamPop.setTeamsClickId(0);
		    //弹框关闭时取消条件的选中状态,并恢复上次的选择
	        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener(){
	            @Override
	            public void onDismiss() {
	            	// 设置选中时的背影和字体颜色修改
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
	                // Restoring the confirmed picks drops a grade that was tapped but never
	                // followed by a team tap. Example: grade 0 team 2 confirmed, user taps grade
	                // 3, then closes; gradeSelection returns to 0, teamSelection to 2, and grade
	                // 0's teams are reloaded below.
	                gradeSelection = preGradeSelection;
	                teamSelection = preTeamSelection;
	                // Runs only when a grade was tapped without a team. A team tap clears the flag
	                // before dismissing, so the list it just used stays in place.
	                if (isGradeChanged) {
	                	isGradeChanged = false;
	                	com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj;
	                	if (Identity.getInstance().getIdentity().equals(IdentityType.SCHOOL_LEADER)) {
	                		classObj = Class2.getInstance(CourseTableAcitivty.this);
	                	}else{
	                		classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(CourseTableAcitivty.this);
	                	}
	                	teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
	                	selectGradeTeamPop.setTeams(teamNames);
	                }
	                // Re-highlights the confirmed picks, so the next opening shows what the table
	                // actually displays.
	                selectGradeTeamPop.setGradesClickId(gradeSelection);
	                selectGradeTeamPop.setTeamsClickId(teamSelection);
	            }
	        });
    	}
     }
    

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Colors the switch button of the selected page dark and the other grey. It is driven by the
     * indicator, which forwards page changes here.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position){
            case 0:
                courseTableBtn.setTextColor(
                        getResources().getColor(R.color.color_1f1f1f)
                );
                changeClassBtn.setTextColor(
                        getResources().getColor(R.color.color_8c8c8c)
                );
                break;
            case 1:
                courseTableBtn.setTextColor(
                        getResources().getColor(R.color.color_8c8c8c)
                );
                changeClassBtn.setTextColor(
                        getResources().getColor(R.color.color_1f1f1f)
                );
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a change is posted successfully, the class-change fragment is flagged to fetch
        // again and asked to reload at once, so the new notice shows.
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK){
            pageAdapter.ccf.setNeedRequest(true);
            pageAdapter.ccf.requestServer();
        }
    }
    
}
