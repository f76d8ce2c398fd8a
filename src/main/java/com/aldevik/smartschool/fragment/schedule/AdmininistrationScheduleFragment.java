/*
 * Shows the schedule of one administration class chosen from a grade and class dropdown. A
 * two-page pager holds the course table and the course-change page, and two text buttons and an
 * underline indicator switch between them. initView reads the current grade, class and team id
 * from the Class singleton, builds the pager, loads the visible page through setTeamId, then
 * builds the selection popup. Picking a grade in the popup only reloads the class list; picking a
 * class commits both choices, relabels the tab and calls setTeamId again. Closing the popup any
 * other way restores the last committed choice, and page changes are passed on to an optional
 * MyCallBack.
 */
package com.aldevik.smartschool.fragment.schedule;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classschedule.ScheduleActivity;
import com.aldevik.smartschool.adapter.ArchiveCheckedAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.ChangeCourseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.CourseTableFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AdmininistrationScheduleFragment extends BaseFragment implements View.OnClickListener{
    private ScheduleActivity activity;
    private View view;
    /**
     * Set to true when the layout is inflated in onCreateView.
     */
    private boolean isInit = false;
    private Context mContext;

    /**
     * Page 0 is the course table and page 1 the course-change page, matching the order of
     * fragments and btnList.
     */
    public ViewPager mPager;
    private TextView courseTableBtn, changeClassBtn;

    //ViewPager指示器
    private UnderlinePageIndicator mIndicator;
    /**
     * Pager pages in display order, filled by initViewPager.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CourseTableFragment courseTableFragment;
    private ChangeCourseFragment changeCourseFragment;
    private LinearLayout llCondition;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    /**
     * Indices being browsed in the popup; they can run ahead of the committed choice until a class
     * is clicked.
     */
    private int gradeSelection;
    private int teamSelection;
    /**
     * Id of the class whose schedule is shown, replaced each time a class is committed in the
     * popup.
     */
    public String teamId;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;

    //按钮点击设置
    private ArrayList<TextView> btnList = new ArrayList<>();
    /**
     * Last committed grade and class indices; onDismiss copies these back into the browsing
     * indices.
     */
    private int preGradeSelection;
    private int preTeamSelection;
    /**
     * Number of the tab whose popup is open, 1 to 4, or -1 when none is open; only tab 1 opens the
     * popup here.
     */
    private int currentTab = -1;
    /**
     * True after a grade click that no class click has followed yet. The next class click then
     * counts as a change even at the same index, and onDismiss reloads the class list.
     */
    private boolean isGradeChanged = false;

    /**
     * 分发当前页
     */
    public interface MyCallBack {
        /**
         * Receives the index of the newly selected pager page.
         */
        void setCurrentPostion(int postion);
    }

    //回调对象
    public MyCallBack callBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a ScheduleActivity, whose support fragment manager
        // holds the pager pages.
        activity = (ScheduleActivity) getActivity();
        mContext = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and initialised only on the first call and reused afterwards, so
        // the pager, its pages and the popup are not built twice.
        if (view == null) {
            isInit = true;
            view = inflater.inflate(R.layout.fragment_admininistration_schedule, null);
            initView();
        }
        return view;
    }

    /**
     * 初始化各控件
     */
    private void initView() {
        courseTableBtn = (TextView) view.findViewById(R.id.course_admin_table_btn);
        changeClassBtn = (TextView) view.findViewById(R.id.change_class_admin_notice_btn);
        mIndicator = (UnderlinePageIndicator) view.findViewById(R.id.indicator_admin);
        mPager = (ViewPager) view.findViewById(R.id.pager_admin);
        llCondition = (LinearLayout) view.findViewById(R.id.llCondition);

        rlTab1 = (RelativeLayout) view.findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) view.findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) view.findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) view.findViewById(R.id.rlTab4);

        tvTab1 = (TextView) view.findViewById(R.id.tvTab1);
        tvTab2 = (TextView) view.findViewById(R.id.tvTab2);
        tvTab3 = (TextView) view.findViewById(R.id.tvTab3);
        tvTab4 = (TextView) view.findViewById(R.id.tvTab4);

        // Only the first condition tab is shown, and only it gets a click listener below.
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        courseTableBtn.setOnClickListener(this);
        changeClassBtn.setOnClickListener(this);
        rlTab1.setOnClickListener(this);

        // Grade and class lists, indices and team id come from the shared Class instance, and the
        // starting indices also become the committed choice.
        Class classObject = Class.getInstance(activity);
        teamId = classObject.getCurrentTeamId();
        gradeNames = classObject.getGradeNames();
        teamNames = classObject.getCurreamTeamNames();
        gradeSelection = classObject.getGradeSelection();
        teamSelection = classObject.getTeamSelection();
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;

        /*显示当前年级和班级*/
        String name = "";
        // The label is grade name, grade tag, class name, class tag. With grades ["1","2"],
        // gradeSelection 1, classes ["3"] and teamSelection 0 it reads "2", grade tag, "3", class
        // tag. Both indices must lie inside their lists here.
        name += gradeNames.get(gradeSelection);
        name += getResources().getString(R.string.grade_tag);
        name += teamNames.get(teamSelection);
        name += getResources().getString(R.string.class_tag);

        tvTab1.setText(name);

        // initViewPager must run first because setTeamId reads the pager's current item and calls
        // both pages.
        initViewPager();
        setTeamId(teamId);
        initSelectGradeTeamPop(gradeNames, teamNames);
    }

    /**
     * 调放fragment
     */
    private void initViewPager() {
        FragmentManager sfm = activity.getSupportFragmentManager();
        // After the activity is recreated, the pager shows the pages that the fragment manager
        // restored, so those are used in place of new ones.
        for (Fragment f : sfm.getFragments()) {
            // Matching on both the pager container id and the type picks up only this pager's
            // restored pages.
            if (f.getId() == R.id.pager_admin && f instanceof CourseTableFragment) {
                courseTableFragment = (CourseTableFragment) f;
            } else if (f.getId() == R.id.pager_admin && f instanceof ChangeCourseFragment) {
                changeCourseFragment = (ChangeCourseFragment) f;
            }
        }
        if (courseTableFragment == null) {
            courseTableFragment = new CourseTableFragment();
        }
        // The course table reports whether its table is valid to its host and needs a listener.
        courseTableFragment.setTableStateListener(new CourseTableFragment.TableStateListener() {
            @Override
            public void tableisValid(boolean is) {
            }
        });
        if (changeCourseFragment == null) {
            changeCourseFragment = new ChangeCourseFragment();
        }
        // This order fixes the page indices, and btnList is filled in the same order so that a
        // page position maps to its button.
        fragments.add(courseTableFragment);
        fragments.add(changeCourseFragment);
        btnList.add(courseTableBtn);
        btnList.add(changeClassBtn);

        ArchiveCheckedAdapter adapter = new ArchiveCheckedAdapter(sfm, fragments);
        mPager.setAdapter(adapter);
        mIndicator.setViewPager(mPager);
        mIndicator.setFades(false);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The button at the selected position gets the highlight color and the other one
                // gray.
                if (btnList.get(position).equals(courseTableBtn)) {
                    courseTableBtn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                    changeClassBtn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                } else if (btnList.get(position).equals(changeClassBtn)) {
                    courseTableBtn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                    changeClassBtn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                }
                // Only the head teacher's screen sets callBack.
                if (callBack != null) callBack.setCurrentPostion(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With two pages, a limit of 1 keeps both pages alive while either one is shown.
        mPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onClick(View v) {
        // Button clicks move the pager and set both colors directly. A click on tab 1 marks it
        // selected and opens the popup under the condition bar.
        switch (v.getId()) {
            case R.id.change_class_admin_notice_btn:
                mPager.setCurrentItem(1);
                courseTableBtn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                changeClassBtn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                break;
            case R.id.course_admin_table_btn:
                mPager.setCurrentItem(0);
                courseTableBtn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                changeClassBtn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                break;
            case R.id.rlTab1:
                rlTab1.setSelected(true);
                currentTab = 1;
                selectGradeTeamPop.showAsDropDown(llCondition);
                break;
        }
    }
    /**
     * 设置班级ID，刷新课表，调课通知
     *
     * @param teamIdStr 班级ID
     */
    public void setTeamId(String teamIdStr) {
        // Both pages get the new id, but only the visible page requests data here; on page 1, for
        // example, only the change page is refreshed.
        int position = mPager.getCurrentItem();
        changeCourseFragment.setTeamId(teamIdStr);
        courseTableFragment.setTeamId(teamIdStr);

        if (position == 0) {
            courseTableFragment.requestServer();
        } else {
            changeCourseFragment.requestServer();
        }
    }

    /**
     * 设置选择班级弹窗
     */
    public void initSelectGradeTeamPop(List<String> grades,List<String> teams) {
        // If either list is null, no popup is created and selectGradeTeamPop stays unset.
        if(grades==null||teams==null) {
            return;
        }
        //初始化年级班级选择弹窗
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(activity, grades, teams,  new AdapterView.OnItemClickListener() {
            //gradelist点击item事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the grade already browsed just closes the popup. A different grade
                // loads that grade's classes, resets the class index to 0 and keeps the popup open
                // for a class choice; moving from grade 0 to 2, for example, shows grade 2's
                // classes with the first one marked.
                if (gradeSelection == position) {
                    selectGradeTeamPop.dismiss();
                } else {
                    isGradeChanged = true;
                    gradeSelection = position;
                    Class classObject = Class.getInstance(mContext);
                    String gradeId = classObject.getGradeId(gradeSelection);
                    teamNames = classObject.getTeamNames(gradeId);
                    teamSelection = 0;

                    selectGradeTeamPop.setTeams(teamNames);
                    selectGradeTeamPop.setTeamsClickId(teamSelection);
                }
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A class click commits when the grade was changed or the index differs. Clicking
                // the current class of the current grade only closes the popup.
                if (isGradeChanged || teamSelection != position) {
                    isGradeChanged = false;
                    teamSelection = position;
                    // The committed indices are set before dismiss so that the rollback in
                    // onDismiss keeps this choice. isGradeChanged is cleared first so that
                    // onDismiss does not reload the class list.
                    preGradeSelection = gradeSelection;
                    preTeamSelection = teamSelection;
                    // Bounds are checked before the label and team id are built; outside them the
                    // popup closes with no reload.
                    if (!gradeNames.isEmpty() && !teamNames.isEmpty()
                            && gradeSelection >= 0 && gradeSelection < gradeNames.size()
                            && teamSelection >= 0 && teamSelection < teamNames.size()) {
                        // textview显示当前年级和班级
                        String name = "";
                        name += gradeNames.get(gradeSelection);
                        name += getResources().getString(R.string.grade_tag);
                        name += teamNames.get(teamSelection) ;
                        name += getResources().getString(R.string.class_tag);
                        tvTab1.setText(name);

                        Class classObject = Class.getInstance(mContext);
                        // The team id is looked up by class index within the selected grade's id,
                        // and setTeamId then reloads the visible page.
                        teamId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                        setTeamId(teamId);
                    }
                    selectGradeTeamPop.dismiss();
                } else {
                    selectGradeTeamPop.dismiss();

                }
            }
        });
        // Both lists start with index 0 passed as the clicked row.
        selectGradeTeamPop.setGradesClickId(0);
        selectGradeTeamPop.setTeamsClickId(0);
        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Clears the pressed state of whichever tab opened the popup.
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
                // Any dismiss without a confirmed class, such as an outside tap after a grade
                // change, rolls the browsing state back to the last confirmed choice.
                // After a grade change the class list is reloaded for the restored grade.
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                // For example, with grade 1 and class 2 committed, browsing grade 3 and tapping
                // outside puts the indices back to 1 and 2 above. Grade 1's classes are then
                // reloaded below, and rows 1 and 2 are marked again.
                if (isGradeChanged) {
                    isGradeChanged = false;
                    Class classObject = Class.getInstance(mContext);
                    teamNames = classObject.getTeamNames(classObject.getGradeId(gradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });

    }

    /**
     * Registers the receiver of page changes; with none set, a page change only recolors the
     * buttons.
     */
    public void setCallBack(MyCallBack callBack) {
        this.callBack = callBack;
    }

}
