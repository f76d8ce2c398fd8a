/*
 * Shows the course table and the course-change notices of the current class as two pager pages,
 * with two text buttons and an underline indicator to switch between them. initView reads the
 * current team id from the Class singleton, finds the controls, builds the pager and then loads
 * the visible page through setTeamId. onCreateView inflates and caches the layout and sets isInit,
 * which setTeamId checks before it touches the pager.
 */
package com.aldevik.smartschool.fragment.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classschedule.ScheduleActivity;
import com.aldevik.smartschool.adapter.ArchiveCheckedAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.viewpagerindicator.UnderlinePageIndicator;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.ChangeCourseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment.CourseTableFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;

import java.util.ArrayList;

public class ClassScheduleFragment extends BaseFragment  implements View.OnClickListener{
    private ScheduleActivity activity;
    private View view;
    /**
     * Set once the layout is inflated; while it is false, setTeamId does nothing.
     */
    private boolean isInit = false;

    private TextView courseTableBtn, changeClassBtn;

    //ViewPager指示器
    private UnderlinePageIndicator mIndicator;
    private ViewPager mPager;
    /**
     * Pager pages: index 0 is the course table and 1 the course-change page, and btnList holds the
     * matching buttons at the same indices.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private CourseTableFragment courseTableFragment;
    private ChangeCourseFragment changeCourseFragment;

    //按钮点击设置
    private ArrayList<TextView> btnList = new ArrayList<>();
    /**
     * Current class id read from the Class singleton in initView.
     */
    private String teamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a ScheduleActivity, whose support fragment manager
        // holds the pager pages.
        activity = (ScheduleActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call, and the same view is returned afterwards.
        if (view == null) {
            isInit = true;
            view = inflater.inflate(R.layout.fragment_wait_null_layout, null);
        }
        return view;
    }
    /**
     * 初始化各控件
     */
    private void initView() {
        // The team id is read before the pager is built. initViewPager runs before setTeamId
        // because setTeamId reads the current page and calls both pages.
        Class classObject = Class.getInstance(activity);
        teamId = classObject.getCurrentTeamId();

        courseTableBtn = (TextView) view.findViewById(R.id.course_table_btn);
        changeClassBtn = (TextView) view.findViewById(R.id.change_class_notice_btn);
        mIndicator = (UnderlinePageIndicator) view.findViewById(R.id.indicator);
        mPager = (ViewPager) view.findViewById(R.id.pager);

        courseTableBtn.setOnClickListener(this);
        changeClassBtn.setOnClickListener(this);
        initViewPager();
        setTeamId(teamId);
    }

    private void initViewPager() {
        // Both pages are created here and added in the order that fixes their indices.
        courseTableFragment = new CourseTableFragment();
        changeCourseFragment = new ChangeCourseFragment();
        fragments.add(courseTableFragment);
        fragments.add(changeCourseFragment);
        btnList.add(courseTableBtn);
        btnList.add(changeClassBtn);

        FragmentManager sfm = activity.getSupportFragmentManager();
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
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With two pages, a limit of 1 keeps both pages alive while either one is shown.
        mPager.setOffscreenPageLimit(1);
    }

    /**
     * 设置班级ID，刷新课表，调课通知
     *
     * @param TeamId 班级ID
     */
    public void setTeamId(String TeamId) {
        // Both pages receive the id, but only the visible one requests data; on page 0, for
        // example, only the course table is refreshed.
        if (isInit) {
            int position = mPager.getCurrentItem();
            changeCourseFragment.setTeamId(TeamId);
            courseTableFragment.setTeamId(TeamId);

            if (position == 0) {
                courseTableFragment.requestServer();
            } else {
                changeCourseFragment.requestServer();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button jumps to its page and sets both colors directly: the change button goes to
        // page 1 and the course table button to page 0.
        switch (v.getId()) {
            case R.id.change_class_notice_btn:
                mPager.setCurrentItem(1);
                courseTableBtn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                changeClassBtn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                break;
            case R.id.course_table_btn:
                mPager.setCurrentItem(0);
                courseTableBtn.setTextColor(getResources().getColor(R.color.color_create_evaluation_remark_text));
                changeClassBtn.setTextColor(getResources().getColor(R.color.color_8c8c8c));
                break;
        }
    }
}
