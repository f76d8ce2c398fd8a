/*
 * Shows a list of function entries for either the school section or the office section, chosen by
 * a string extra in the launching intent, and opens the matching screen when an entry is tapped.
 * The entries come from JSON text built into the code and chosen by the current user's identity.
 * That text is parsed into MessageFunctionListModel objects and handed to a
 * MessageFunctionListAdapter. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, clears the count of the entry whose code arrives in a broadcast, and every resume
 * resets all entries to the no-message state. Navigation goes through startActivityWithCode, which
 * maps each code to a target and, for class screens, sends non-parent users without classes to a
 * warning screen.
 */
package com.aldevik.smartschool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.archive.NewStudentArchiveActivity;
import com.aldevik.smartschool.activity.archive.StudentArchiveDetailActivity;
import com.aldevik.smartschool.activity.notice.NoticeActivity;
import com.aldevik.smartschool.adapter.MessageFunctionListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassDeclarationActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHonorActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassMemberActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.CourseTableAcitivty;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.NewSeatChartActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ScreenPwdActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.MessageFunctionListModel;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.view.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing WaveView.WaveClickListener lets the title bar's back button deliver its clicks to
 * onClick below.
 */
public class MessageFunctionListActivity extends BaseActivity implements
        WaveView.WaveClickListener {
    /** intent 中保存的要生成界面的key的名字 */
    public static String CODE_NAME = "message_code_list";
    /**
     * Holds the value read from the CODE_NAME extra. initView and initData compare it with
     * DocumentIntentCode and SchoolIntentCode; any other value leaves the title unchanged and the
     * JSON text empty.
     */
    private String INTENT_CODE;
    /**
     * Value of the CODE_NAME extra that selects the office list built by getDoucmentData and the
     * work tab title.
     */
    public static String DocumentIntentCode = "document_module";
    /**
     * Value of the CODE_NAME extra that selects the school list built by getSchoolData and the
     * school tab title.
     */
    public static String SchoolIntentCode = "school_module";

    private TextView tvTitle;
    private WaveView btnTitleLeft;
    /**
     * Backing list for the rows. initData replaces it with the parsed data, and the click handler,
     * the receiver and both count methods index into whatever list it holds at that moment.
     */
    private List<MessageFunctionListModel> mListModel = new ArrayList<MessageFunctionListModel>();
    private ListView message_list;
    /**
     * The adapter is created once in initView and kept so that later updates can call refreshData
     * and notifyDataSetChanged on it.
     */
    private MessageFunctionListAdapter mDocumentListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_list);
        // Read before initView and initData because both branch on it; they call equals on it, so
        // the launching intent is expected to carry this extra.
        INTENT_CODE = getIntent().getStringExtra(CODE_NAME);
        // 注册消息接收广播
        registerReceiver(HXMsgReceiver, getFilter());
        // initView runs before initData because initData calls refreshData and
        // notifyDataSetChanged on the adapter that initView creates.
        initView();
        initData();

    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if (INTENT_CODE.equals(DocumentIntentCode)) {
            tvTitle.setText(getResources().getText(R.string.tab_text_work));
        } else if (INTENT_CODE.equals(SchoolIntentCode)) {
            tvTitle.setText(getResources().getText(R.string.tab_text_school));
        }
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        btnTitleLeft.setWaveClickListener(this);

        // The adapter starts with the empty initial list; initData later gives it the parsed list
        // through refreshData.
        mDocumentListAdapter = new MessageFunctionListAdapter(this, mListModel);
        message_list = (ListView) findViewById(R.id.document_list);
        message_list.setAdapter(mDocumentListAdapter);
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 条目的点击事件监听
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position indexes mListModel directly, so the list order must match the
                // order the adapter shows. For a head teacher in the school section, position 2
                // holds code 123, which opens the praise column.
                int code = mListModel.get(position).getCode();
                startActivityWithCode(code);
            }
        });

    }
    private void initData() {
        // Starts as an empty string so that a CODE_NAME value other than the two known ones still
        // leaves a string to parse.
        String json = "";
        if (INTENT_CODE.equals(DocumentIntentCode)) {
            json = getDoucmentData();
        } else if (INTENT_CODE.equals(SchoolIntentCode)) {
            json = getSchoolData();
        }
        BasicList<MessageFunctionListModel> result = new BasicList<>();
        // Each object in the data array of the chosen text becomes one MessageFunctionListModel
        // carrying code, itemNotificationsNum, itemImageUrl and itemTitle.
        result.fromJson(json.toString(), MessageFunctionListModel.class);
        // From here on mListModel points to the parsed list rather than the list the adapter was
        // built with, which is why the refreshData call below hands the new list to the adapter.
        mListModel = result.getData();

        // 更新未读消息
        changeNoticeData();
        // 更新数据显示
        mDocumentListAdapter.refreshData(mListModel);
    }


    /**
     * 学校的数据
     */
    private String getSchoolData(){
        // Each JSON text lists the entries one identity sees, and every count starts at 0. The
        // code field is the key that startActivityWithCode switches on, and the broadcast receiver
        // matches its incoming code against it.
        String jsonSchoolMaster = "{\"result\":\"0\",\"data\":[{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"家校通知\"},{\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"},{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}]}";
        String jsonClassMaster = "{\"result\":\"0\",\"data\":[{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"家校通知\"},{\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"},{\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"},{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"},{\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"},{\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"},{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}]}";
        String jsonSubjectTeacher = "{\"result\":\"0\",\"data\":[{\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"},{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}]}";
        String jsonStaff = "{\"result\":\"0\",\"data\":[{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}]}";
        String jsonParent = "{\"result\":\"0\",\"data\":[{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"家校通知\"},{\"code\":122,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_work\",\"itemTitle\":\"作业通知\"},{\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"},{\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"},{\"code\":128,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_school_timetable\",\"itemTitle\":\"课程表\"},{\"code\":222,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classroom_optimization\",\"itemTitle\":\"课堂优化\"},{\"code\":223,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_incentive_evaluation\",\"itemTitle\":\"激励评价\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"}]}";
        String json = "";
        // Principal and school leader share the same list. An identity that none of the branches
        // match leaves json as the empty string.
        if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.PRINCIPAL)) {
            json = jsonSchoolMaster;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.SCHOOL_LEADER)) {
            json = jsonSchoolMaster;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.STAFF)) {
            json =jsonStaff;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.HEAD_TEACHER)) {
            // Head teachers get the longest list, including the praise column, duty students and
            // class honors, which subject teachers and staff do not see.
            json = jsonClassMaster;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.SUBJECT_TEACHER)) {
            json = jsonSubjectTeacher;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.PARENT)) {
            json = jsonParent;
        }
        return json;
    }

    /**
     * 办公室的数据
     */
    private String getDoucmentData(){
        // A single office list is returned to every identity that the branches below name.
        String jsonClassMaster = "{\"result\":\"0\",\"data\":[{\"code\":322,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_document_task\",\"itemTitle\":\"任务\"},{\"code\":326,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_document_notifications\",\"itemTitle\":\"通知\"},{\"code\":321,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_document_superior_official_document\",\"itemTitle\":\"公文\"},{\"code\":323,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_document_conference\",\"itemTitle\":\"会议\"},{\"code\":324,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_document_ask_for_leave\",\"itemTitle\":\"请假\"},{\"code\":325,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_document_repair\",\"itemTitle\":\"维修\"}]}";
        String json = "";
        // Parents are not among these branches, so for a parent json stays empty.
        if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.PRINCIPAL)) {
            json = jsonClassMaster;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.SCHOOL_LEADER)) {
            json = jsonClassMaster;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.STAFF)) {
            json = jsonClassMaster;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.HEAD_TEACHER)) {
            json = jsonClassMaster;
        } else if (Identity.getInstance().getIdentity()
                .equals(Identity.IdentityType.SUBJECT_TEACHER)) {
            json = jsonClassMaster;
        }
        return json;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled here. It closes this activity through
        // AppManager by class, and every other view id is ignored.
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                AppManager.getAppManager().finishActivity(
                        MessageFunctionListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 消息广播的过滤条件
     */
    public static IntentFilter getFilter() {
        // Every action added here reaches HXMsgReceiver. The receiver does not look at which
        // action arrived; it reads only the code extra.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hanlions.smartbrand.module.HomeSchool");
        filter.addAction("com.hanlions.smartbrand.module.Homework");
        filter.addAction("com.hanlions.smartbrand.module.Praise");

        filter.addAction("com.hanlions.smartbrand.module.Attendance");
        filter.addAction("com.hanlions.smartbrand.module.Class_Duty_Day");
        filter.addAction("com.hanlions.smartbrand.module.Class_Activity");
        filter.addAction("com.hanlions.smartbrand.module.Class_Honor");
        filter.addAction("com.hanlions.smartbrand.module.Adjust_Lesson_Notification");
        filter.addAction("com.hanlions.smartbrand.module.Class_Manifesto");
        filter.addAction("com.hanlions.smartbrand.module.StudentArchives");
        filter.addAction("com.hanlions.smartbrand.module.Welcome_Speech");
        filter.addAction("com.hanlions.smartbrand.module.Class_Members");
        filter.addAction("com.hanlions.smartbrand.module.Seating_Chart");
        filter.addAction("com.hanlions.smartbrand.module.Screen_Permissions");
        filter.addAction("com.hanlions.smartbrand.module.Curriculum_Table");

        filter.addAction("com.hanlions.smartbrand.module.Class_Evaluate");
        filter.addAction("com.hanlions.smartbrand.module.Class_Optimize");
        filter.addAction("com.hanlions.smartbrand.module.Incentive_Evaluate");
        filter.addAction("com.hanlions.smartbrand.module.Development_Evaluate");
        filter.addAction("com.hanlions.smartbrand.module.Personal_Star");
        filter.addAction("com.hanlions.smartbrand.module.School_Calendar");
        filter.addAction("com.hanlions.smartbrand.module.Red_Flag_Public");

        filter.addAction("com.hanlions.smartbrand.module.Official_Document");
        filter.addAction("com.hanlions.smartbrand.module.Task");
        filter.addAction("com.hanlions.smartbrand.module.Meeting");
        filter.addAction("com.hanlions.smartbrand.module.Ask_Leave");
        filter.addAction("com.hanlions.smartbrand.module.Maintenance");
        filter.addAction("com.hanlions.smartbrand.module.Office_Notice");

        filter.addAction("com.hanlions.smartbrand.module.Class_Dynamic");
        filter.addAction("com.hanlions.smartbrand.module.Statistical");

        return filter;
    }

    /**
     * 接受消息的广播
     */
    BroadcastReceiver HXMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is expected to carry an Integer under the key code; that value selects
            // the row whose count is cleared.
            int code = (Integer) intent.getExtras().get("code");
            changeNoticeNumWithCode(code);
        }
    };

    /**
     * Walks the list for the first entry whose code equals the given code, sets that entry's count
     * to 0, and then redraws. A code that is not in the list changes nothing but still triggers
     * the redraw. For example, code 122 clears the homework notice row in any school list that
     * contains it.
     */
    public void changeNoticeNumWithCode(int code) {
        for (int i = 0; i < mListModel.size(); i++) {
            MessageFunctionListModel item = mListModel.get(i);
            if (item.getCode() == code) {
                mListModel.get(i).setItemNotificationsNum(0);
                // Stops at the first match, so any later entry with the same code keeps its count.
                break;
            }
        }
        // 更新数据显示
        mDocumentListAdapter.notifyDataSetChanged();

    }

    /**
     * Resets every entry to the empty state: count 0, no time, and the no-message text from
     * resources, followed by a single redraw. It is called right after parsing and again on each
     * resume, so every count on screen is 0 after either call.
     */
    public void changeNoticeData() {
        for (int i = 0; i < mListModel.size(); i++) {
            MessageFunctionListModel item = mListModel.get(i);
            item.getCode();
            int itemNotificationsNum = 0;
            mListModel.get(i).setItemNotificationsNum(itemNotificationsNum);
            mListModel.get(i).setTime(null);
            // The text comes from resources, so it follows the device language rather than
            // anything in the JSON.
            mListModel.get(i).setContent(getResources().getString(R.string.message_hx_no_msg));

        }
        // 更新数据显示
        mDocumentListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        // Only defers to the base class; no work is tied to this step.
        super.onStart();
    }

    /**
     * 使用code 决定跳转的方法
     */
    public void startActivityWithCode(int code) {

        // Codes routed through start get the class check for non-parents. Codes sent to
        // FunctionDevelopingActivity or NoticeActivity skip that check, and any code not listed
        // here shows a short toast.
        switch (code) {
            // 家校通知
            case 121:
                // Codes 121 and 122 open the same notice screen; only the notice_type extra tells
                // them apart.
                start(code, new Intent(mContext, SchoolNHomeNoticeActivity.class).putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE));
                break;
            case 122:
                // 作业通知
                start(code, new Intent(mContext, SchoolNHomeNoticeActivity.class).putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE));
                break;
            case 123:
                // 表扬栏
                start(code, new Intent(mContext, PraiseColumActivity.class));
                break;
            case 125:
                // 班级值日生
                start(code, new Intent(mContext, DutyActivity2.class));
                break;
            case 126:
                // 班级活动
                start(code, new Intent(mContext, ClassActionActivity.class));
                break;
            case 127:
                // 班级荣誉
                start(code, new Intent(mContext, ClassHonorActivity.class));
                break;
            case 128:
                // 调课
                start(code, new Intent(mContext, CourseTableAcitivty.class).putExtra("pageIndex", 1));
                break;
            case 129:
                // 班级宣言
                start(code, new Intent(mContext, ClassDeclarationActivity.class));
                break;
            case 130:
                // 学生档案
                if (Identity.IdentityType.PARENT == Identity.getInstance()
                        .getIdentity()) {
                    // 家长进去看的是 学生档案
                    start(code, new Intent(mContext, StudentArchiveDetailActivity.class));
                } else {
                    // Every identity other than parent opens the archive list screen instead of a
                    // single student's details.
                    start(code, new Intent(mContext, NewStudentArchiveActivity.class));
                }
                break;
            // The evaluation codes 221 to 225 bypass start, so no class check is made. Each passes
            // its own code and a fixed name as extras.
            case 221:
                // 班集体评价
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "班集体评价"));
                break;
            case 222:
                // 课堂优化
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "课堂优化"));
                break;
            case 223:
                // 激励评价
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "激励评价"));
                break;
            case 224:
                // 发展评价
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "发展评价"));
                break;
            case 225:
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "星级个人"));
                break;
            case 226:
                // Codes 226 and 227 pass only function_code and no function_name extra.
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code));
                break;
            case 227:
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code));
                break;
            case 132:
                // 班级成员
                start(code, new Intent(mContext, ClassMemberActivity.class));
                break;
            case 133:
                // 座位表
                start(code, new Intent(mContext, NewSeatChartActivity.class));
                break;
            case 134:
                // 屏幕权限
                start(code, new Intent(mContext, ScreenPwdActivity.class));
                break;
            case 135:
                // 课程表
                start(code, new Intent(mContext, CourseTableAcitivty.class));
                break;
            case 411:
                // 班级动态
                start(code, new Intent(mContext, ClassTrendActivity.class));
                break;
            // Statistics also goes straight to FunctionDevelopingActivity, without the class
            // check.
            case 421:
                // 业务统计
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "统计"));
                break;

            // The office codes 321 to 325 all open FunctionDevelopingActivity directly, each with
            // its code and a fixed name.
            case 321:
                // 公文
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "公文"));
                break;
            case 322:
                // 任务
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "任务"));
                break;
            case 323:
                // 会议
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "会议"));
                break;
            case 324:
                // 请假
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "请假"));
                break;
            case 325:
                // 维修
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class)
                        .putExtra("function_code", code).putExtra(
                                "function_name",
                                "维修"));
                break;
            // The office notice code is the only office entry that opens a real screen, and it
            // also skips the class check.
            case 326:
                // 通知
                startActivity(new Intent(mContext, NoticeActivity.class));
                break;
            default:
                // Reached by any code without a case, such as 124 or 131, and opens no screen.
                Toast.makeText(mContext, R.string.function_will_be_open_soon, Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /** 封装的方法，来跳转到各个界面 */
    public void start(int code, Intent intent) {
        // A null intent returns early, and nothing is opened.
        if (intent == null) {
            return;
        }
        // A code of -1 skips the whole block, so no screen opens even when the intent is valid.
        if (code != -1) {
            // The class list is loaded before the identity check, although only non-parents use
            // the result.
            ArrayList<ClassSaveModel> allClassList = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
                    .getInstance(mContext).getAllTeams();
            Identity.IdentityType type = Identity.getInstance().getIdentity();
            // Parents skip the class check entirely and always reach the requested screen.
            if (type == Identity.IdentityType.PARENT) {
                // 家长直接跳转
                startActivity(intent);
            } else {
                // A null or empty class list sends the user to NoDataWarningActivity with the code
                // instead of the requested screen. For example, a head teacher with no classes who
                // taps code 127 lands on the warning screen carrying 127.
                if (allClassList == null || allClassList.isEmpty()) {
                    // 显示 需要创建班级的界面
                    startActivity(new Intent(mContext, NoDataWarningActivity.class).putExtra("code", code));
                } else {
                    // 不为空 就继续跳转
                    startActivity(intent);
                }
            }

        }

    }
    @Override
    protected void onResume() {
        super.onResume();

        // Resetting here means that coming back from a detail screen shows every entry cleared
        // again.
        changeNoticeData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate so that the receiver does not outlive
        // the activity.
        if (HXMsgReceiver != null) {
            unregisterReceiver(HXMsgReceiver);
        }

    }

    @Override
    public void onStop() {
        // Only defers to the base class; the receiver stays registered until onDestroy.
        super.onStop();
    }

}
