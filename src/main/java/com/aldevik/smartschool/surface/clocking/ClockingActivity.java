/*
 * Hosts the classroom attendance screen. It finds the views, reads the starting week and the
 * course type from the intent, and hands all behaviour to six delegates registered in its
 * constructor. Those delegates work directly on its package-private views, tab colours, week
 * counters and three student lists, so these fields are the state they share. LoadDataDelegate
 * refills the lists for the chosen week, and the leave and absence delegates bind two of those
 * lists to the one grid.
 */
package com.aldevik.smartschool.surface.clocking;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.surface.clocking.bean.AttendancesSyllabusVo;

import java.util.ArrayList;

/**
 * @desc  课堂考勤 首页
 */

@SuppressWarnings("ALL")
public class ClockingActivity extends BaseActivity {
    /**
     * Read by LoadDataDelegate with a default of 0 and sent to the server as the lesson id.
     */
    public static final String INTENT_PARAM_KEY_LESSON_ID = "lessonId";
    public static final String INTENT_PARAM_KEY_NOW_WEEK = "week";//连堂课信息中的当前周
    public static final String INTENT_PARAM_KEY_SYLLABUS_TYPE = "mSyllabusType";//课程类型需要

    ImageView uaPreWeek;
    ImageView uaNextWeek;
    TextView uiShowWeek;
    View ucSign;
    TextView uiSignText;
    View uiSignIcon;
    View ucLeave;
    TextView uiLeaveText;
    View uiLeaveIcon;
    View ucAbsence;
    TextView uiAbsenceText;
    View uiAbsenceIcon;
    /**
     * A single grid shared by every tab. Each tab swaps in its own adapter on click.
     */
    GridView uiGridList;

    View ucBottomBar;
    /**
     * Made visible by the absence tab and hidden by the leave tab.
     */
    TextView uaBarCountersign;//显示保存按钮
    TextView uaBarLeave;//显示请假管理

    //顶部条目选中后颜色
    int topItemSelectedColor = Color.parseColor("#2398EF");
    //顶部条目未选中后颜色
    int topItemUnSelectedColor = Color.parseColor("#B1B1B1");

    //出考下的学生对象list
    ArrayList<AttendancesSyllabusVo> turnOutList = new ArrayList<>();
    //缺考下的学生对象list
    ArrayList<AttendancesSyllabusVo> absenceList = new ArrayList<>();
    //签到下的学生对象集合
    ArrayList<AttendancesSyllabusVo> attendanceList = new ArrayList<>();

    //可切换到的最大周数
    int limitMaxWeek = 0;
    //通过intent 传过来的周数
    int intentParamNowWeek = 0;

    /**
     * Defaults to 2 when the intent has no such extra.
     */
    int intentParamSyllabusType ;// 课程类型


    /**
     * The delegates are added in the constructor, so every one of them is registered before any
     * lifecycle call reaches the activity.
     */
    public ClockingActivity() {
        addLifeCycleDelegate(new SignDelegate(this));
        addLifeCycleDelegate(new LeaveDelegate(this));
        addLifeCycleDelegate(new AbsenceDelegate(this));
        addLifeCycleDelegate(new LoadDataDelegate(this));
        addLifeCycleDelegate(new RetroactiveDelegate(this));
        addLifeCycleDelegate(new VacateDelegate(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout, views and intent values are all set up before super.onCreate. The delegates
        // read these fields in their own onCreate, so the fields must already hold their values by
        // then.
        setContentView(R.layout.activity_clocking);

        uaPreWeek = (ImageView) findViewById(R.id.uaPreWeek);
        uaNextWeek = (ImageView) findViewById(R.id.uaNextWeek);
        uiShowWeek = (TextView) findViewById(R.id.uiShowWeek);
        ucSign = findViewById(R.id.ucSign);
        uiSignText = (TextView) findViewById(R.id.uiSignText);
        uiSignIcon = findViewById(R.id.uiSignIcon);
        ucLeave = findViewById(R.id.ucLeave);
        uiLeaveText = (TextView) findViewById(R.id.uiLeaveText);
        uiLeaveIcon = findViewById(R.id.uiLeaveIcon);
        ucAbsence = findViewById(R.id.ucAbsence);
        uiAbsenceText = (TextView) findViewById(R.id.uiAbsenceText);
        uiAbsenceIcon = findViewById(R.id.uiAbsenceIcon);
        uiGridList = (GridView) findViewById(R.id.uiGridList);
        ucBottomBar = findViewById(R.id.ucBottomBar);
        uaBarCountersign = (TextView) findViewById(R.id.uaBarCountersign);
        uaBarLeave = (TextView) findViewById(R.id.uaBarLeave);

        intentParamNowWeek = getIntent().getIntExtra(INTENT_PARAM_KEY_NOW_WEEK, 0);
        // The starting week doubles as the newest reachable week.
        limitMaxWeek = intentParamNowWeek;
        intentParamSyllabusType = getIntent().getIntExtra(INTENT_PARAM_KEY_SYLLABUS_TYPE, 2);

        super.onCreate(savedInstanceState);
    }

}
