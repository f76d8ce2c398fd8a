/*
 * Builds the home screen for the signed-in user: a header with avatar, name, role and school, and
 * a grid of function tiles whose set depends on the user's identity. onAttach keeps the activity
 * as context, and onCreateView binds the views, registers a broadcast receiver and calls initData,
 * which picks one of seven embedded JSON tile lists and wires the grid. onResume refreshes the
 * header, resets badge counts and creates the waiting dialog. A tapped tile's code goes to
 * startActivityWithCode, which maps codes to screens, mostly through start, which checks for class
 * data first. Broadcasts reset one tile's badge by code, and onDestroy unregisters the receiver.
 */
package com.aldevik.smartschool.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.FunctionDevelopingActivity;
import com.aldevik.smartschool.activity.NoDataWarningActivity;
import com.aldevik.smartschool.activity.anynotice.AnyNoticeActivity;
import com.aldevik.smartschool.activity.archive.NewStudentArchiveActivity;
import com.aldevik.smartschool.activity.archive.StudentArchiveDetailActivity;
import com.aldevik.smartschool.activity.attance.AttanceActivity;
import com.aldevik.smartschool.activity.attance.AttanceDetailActivity;
import com.aldevik.smartschool.activity.classalbum.ClassAlbumActivity;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.activity.classevaluation.LookUpEvaluationActivity;
import com.aldevik.smartschool.activity.classfrom.ClassFormListActivity;
import com.aldevik.smartschool.activity.classoptimization.ClassOptimizationActivity;
import com.aldevik.smartschool.activity.classschedule.ScheduleActivity;
import com.aldevik.smartschool.activity.developevaluation.DevelopEvaluationActivity;
import com.aldevik.smartschool.activity.electronpaper.ElectronPaperActivity;
import com.aldevik.smartschool.activity.exammodel.ExamModeActivity;
import com.aldevik.smartschool.activity.flow.ClassChoosingActivity;
import com.aldevik.smartschool.activity.incentiveevaluation.IncentiveEvaluationActivity;
import com.aldevik.smartschool.activity.mine.PersonalInfoActivity;
import com.aldevik.smartschool.activity.postmsg.MsgListActivity;
import com.aldevik.smartschool.activity.punchclock.DeviceStateActivity;
import com.aldevik.smartschool.activity.redbanner.RedBannerEvaluationActivity;
import com.aldevik.smartschool.activity.starpersonal.StarPersonalActivity;
import com.aldevik.smartschool.activity.studystyle.StudyStyleActivity;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveCheckedActivity;
import com.aldevik.smartschool.activity.teacherarchive.TeacherArchiveActivity;
import com.aldevik.smartschool.activity.welcomemode.WelcomeModeActivity;
import com.aldevik.smartschool.adapter.HomeGridViewAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassDeclarationActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHonorActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.CourseTableAcitivty;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.NewClassMemberActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.NewSeatChartActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ScreenPwdActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.HomeGridViewItem;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页
 */
public class ManagerFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach, which runs before onCreateView, so it is non-null wherever views, the
     * receiver or intents use it.
     */
    private Context mContext;
    /**
     * Tiles parsed from the role's JSON in initData; the grid adapter, the click handler, the
     * receiver and onResume all index this same list, so positions and codes must stay in step
     * with the adapter.
     */
    private List<HomeGridViewItem> gvItem;
    /**
     * Created only when initData gets a non-null tile list; onResume and changeNoticeNumWithCode
     * call notifyDataSetChanged on it after changing badge counts.
     */
    private HomeGridViewAdapter hgvAdapter;
    private ImageView ivUserHead, ivTitleBackground;
    private TextView tvUserName, tvRole, tvSchoolDescription;
    private GridView gvFunction;
    /**
     * Built in onResume, and only when the tile list exists; isOnDuty shows it and both HTTP
     * callbacks dismiss it, so onResume must have run before the class evaluation tile can be
     * tapped.
     */
    private CMProgressDialog waitingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View view = inflater.inflate(R.layout.fragment_manager, container, false);
        gvFunction = (GridView) view.findViewById(R.id.gvFunction);
        ivUserHead = (ImageView) view.findViewById(R.id.ivUserHead);
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvRole = (TextView) view.findViewById(R.id.tvRole);
        tvSchoolDescription = (TextView) view.findViewById(R.id.tvSchoolDescription);
        ivTitleBackground = (ImageView) view.findViewById(R.id.ivTitleBackground);
        // Only the avatar goes to onClick; tile taps use the grid's own item listener set in
        // initData.
        ivUserHead.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so the two calls must stay paired; the
        // filter comes from the static getFilter.
        mContext.registerReceiver(schoolReceiver, getFilter());

        // Must run after the grid is found above, because initData sets its adapter and click
        // listener.
        initData();
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is kept as the context for later receiver registration, dialogs, toasts and
        // intents.
        mContext = activity;
    }

    /**
     * Only the int extra decides which tile changes; the broadcast action just decides whether
     * delivery happens at all, through the actions listed in getFilter.
     */
    BroadcastReceiver schoolReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender must put an int extra named "code"; no extras, a missing key or another
            // type gives -1, which matches no tile.
            int code = intent.getIntExtra("code", -1);

            // For example a broadcast carrying code 127 finds the class honor tile and resets its
            // badge; a code absent from the current role's list changes nothing but still
            // refreshes the adapter.
            changeNoticeNumWithCode(code);
        }
    };

    /**
     * Static, so it does not depend on fragment state; every action added here lets a broadcast
     * reach schoolReceiver, and a broadcast with any other action never arrives.
     */
    public static IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        // Action names are matched exactly, so a sender must use these strings character for
        // character.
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

        // 校领导
        filter.addAction("com.hanlions.smartbrand.module.Official_Document");
        // The school leader actions below are registered on the same filter as the class actions
        // above, so one receiver handles both groups.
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
     * @param
     * @return void
     * @methodName: initData
     * @Description: 根据角色进行初始化
     */
    public void initData() {

        //校长
        String jsonSchoolMaster = "{\"result\":\"0\",\"data\":[{\"code\":423,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_teacher_file\",\"itemTitle\":\"教师档案\"},{\"code\":222,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classroom_optimization\",\"itemTitle\":\"课堂优化\"},{\"code\":223,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_incentive_evaluation\",\"itemTitle\":\"激励评价\"},{\"code\":224,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_achievements_analyse\",\"itemTitle\":\"发展评价\"},{\"code\":225,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_star_personal\",\"itemTitle\":\"星级个人\"},{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"},{\"code\":227,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_red_flag\",\"itemTitle\":\"红旗公示\"}]}";

        //校级领导
        String jsonSchoolLeader = "{\"result\":\"0\",\"data\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"},{\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"},{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":1010110,\"itemNotificationsNum\":0,\"itemImageUrl\":\"icon_device_setting\",\"itemTitle\":\"设备管理\"},{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"},{\"code\":423,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_teacher_file\",\"itemTitle\":\"教师档案\"},{\"code\":222,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classroom_optimization\",\"itemTitle\":\"课堂优化\"},{\"code\":223,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_incentive_evaluation\",\"itemTitle\":\"激励评价\"},{\"code\":224,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_achievements_analyse\",\"itemTitle\":\"发展评价\"},{\"code\":225,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_star_personal\",\"itemTitle\":\"星级个人\"},{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"},{\"code\":227,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_red_flag\",\"itemTitle\":\"红旗公示\"}]}";

        // 班主任
        String jsonClassMaster = "{\"result\":\"0\",\"data\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"},{\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"},{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"},{\"code\":130,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_file\",\"itemTitle\":\"学生档案\"},{\"code\":423,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_teacher_file\",\"itemTitle\":\"教师档案\"},{\"code\":222,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classroom_optimization\",\"itemTitle\":\"课堂优化\"},{\"code\":223,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_incentive_evaluation\",\"itemTitle\":\"激励评价\"},{\"code\":224,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_achievements_analyse\",\"itemTitle\":\"发展评价\"},{\"code\":225,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_star_personal\",\"itemTitle\":\"星级个人\"},{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"},{\"code\":227,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_red_flag\",\"itemTitle\":\"红旗公示\"}]}";

        // 任课老师
        String jsonSubjectTeacher = "{\"result\":\"0\",\"data\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"},{\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"},{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"},{\"code\":423,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_teacher_file\",\"itemTitle\":\"教师档案\"},{\"code\":222,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classroom_optimization\",\"itemTitle\":\"课堂优化\"},{\"code\":223,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_incentive_evaluation\",\"itemTitle\":\"激励评价\"},{\"code\":224,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_achievements_analyse\",\"itemTitle\":\"发展评价\"},{\"code\":225,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_star_personal\",\"itemTitle\":\"星级个人\"},{\"code\":221,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_collective_evaluation\",\"itemTitle\":\"班集体评价\"},{\"code\":227,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_red_flag\",\"itemTitle\":\"红旗公示\"}]}";

        // 职能人员
        String jsonStaff = "{\"result\":\"0\",\"data\":[{\"code\":423,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_teacher_file\",\"itemTitle\":\"教师档案\"}]}";

        // 家长
        String jsonParent = "{\"result\":\"0\",\"data\":[{\"code\":130,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_file\",\"itemTitle\":\"学生档案\"},{\"code\":222,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_classroom_optimization\",\"itemTitle\":\"课堂优化\"},{\"code\":223,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_incentive_evaluation\",\"itemTitle\":\"激励评价\"},{\"code\":224,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_achievements_analyse\",\"itemTitle\":\"发展评价\"},{\"code\":225,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_star_personal\",\"itemTitle\":\"星级个人\"},{\"code\":227,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_red_flag\",\"itemTitle\":\"红旗公示\"}]}";
        // 学生
        String jsonStudent = "{\"result\":\"0\",\"data\":[{\"code\":667,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_figure\",\"itemTitle\":\"班级形象\"},{\"code\":411,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_dynamics\",\"itemTitle\":\"班级动态\"},{\"code\":126,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_activity\",\"itemTitle\":\"班级活动\"},{\"code\":1010103,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_study_style\",\"itemTitle\":\"学习风采\"},{\"code\":127,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_honor\",\"itemTitle\":\"班级荣誉\"},{\"code\":1010100,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_class_album\",\"itemTitle\":\"班级相册\"},{\"code\":1010101,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_ele_pager\",\"itemTitle\":\"电子黑板报\"},{\"code\":1010102,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_find_tips\",\"itemTitle\":\"寻物启事\"},{\"code\":121,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_home_school_notifications\",\"itemTitle\":\"通知公告\"},{\"code\":123,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_praise_column\",\"itemTitle\":\"表扬栏\"},{\"code\":1010105,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_exm_mode\",\"itemTitle\":\"考试模式\"},{\"code\":1010104,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_welcome_mode\",\"itemTitle\":\"欢迎模式\"},{\"code\":125,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_student_on_duty\",\"itemTitle\":\"值日生\"},{\"code\":1010111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"ic_flow_attention\",\"itemTitle\":\"走班选课\"},{\"code\":1610111,\"itemNotificationsNum\":0,\"itemImageUrl\":\"custom_icon\",\"itemTitle\":\"自定义模式\"}]}";

        // Stays empty if the identity matches none of the branches below; then the grid is wired
        // only if parsing that empty text still yields a non-null list.
        String json = "";
        // Checks run in this order and the first match wins; each role maps to exactly one
        // embedded list, for example PRINCIPAL gets the seven evaluation and archive tiles and
        // STAFF only the teacher archive tile.
        if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.SCHOOL_LEADER)) {
            json = jsonSchoolLeader;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PRINCIPAL)) {
            json = jsonSchoolMaster;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.STAFF)) {
            json = jsonStaff;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.HEAD_TEACHER)) {
            json = jsonClassMaster;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.SUBJECT_TEACHER)) {
            json = jsonSubjectTeacher;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PARENT)) {
            json = jsonParent;
        } else if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.STUDENT)) {
            json = jsonStudent;
        }


        // Each JSON element becomes a HomeGridViewItem carrying its code, badge count, icon name
        // and title; the list order here is the grid order.
        BasicList<HomeGridViewItem> result = new BasicList<>();
        result.fromJson(json.toString(), HomeGridViewItem.class);
        // The list is kept in the field so the click listener, receiver and onResume work on the
        // same objects the adapter shows.
        gvItem = result.getData();
        // Without a list no adapter or click listener is set, and onResume then also skips
        // creating the waiting dialog.
        if (gvItem != null) {
            hgvAdapter = new HomeGridViewAdapter(mContext, gvItem);
            gvFunction.setAdapter(hgvAdapter);
            // Tiles are told apart by code, not by position, so reordering the JSON changes layout
            // but not which screen a tile opens.
            gvFunction.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // The position comes from the same list the adapter was built on, so it maps
                    // straight to the tapped tile; for a principal, position 0 gives code 423.
                    int code = gvItem.get(position).getCode();


                    // Tracing position 0 for a principal: code 423 is a principal, so start opens
                    // TeacherArchiveActivity if class data exists, else NoDataWarningActivity with
                    // code 423.
                    startActivityWithCode(code);

                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Chooses the placeholder drawable the image loader shows when the avatar URL is missing
        // or fails to load.
        int imgResId;
        // Comparing from the constant side keeps a null sex from throwing; null or any other value
        // falls through to the neutral default head.
        if (Member.Sex.MAN.equals(User.getInstance().getUserInfo().getSex())) {
            imgResId = R.drawable.ic_user_default_head_male;
        } else if (Member.Sex.WOMAN.equals(User.getInstance().getUserInfo().getSex())) {
            imgResId = R.drawable.ic_user_default_head_female;
        } else {
            imgResId = R.drawable.head_image_default;
        }
        // The avatar URL comes from login info while sex and school name come from user info, two
        // separate records on the same User singleton.
        String url = User.getInstance().getLoginInfo().getIconUrl();
        // Loads the avatar into the header image view with the placeholder chosen above; the call
        // is repeated on every resume so a changed avatar shows on return.
        ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivUserHead, 150, imgResId);
        // Parents get no school line; every other role sees the school name from user info.
        if (Identity.getInstance().getIdentity().equals(Identity.IdentityType.PARENT)) {
            tvSchoolDescription.setVisibility(View.GONE);
        } else {
            tvSchoolDescription.setVisibility(View.VISIBLE);
            tvSchoolDescription.setText(User.getInstance().getUserInfo().getSchoolName());
        }
        tvUserName.setText(User.getInstance().getLoginInfo().getName());
        // The identity's getName is used as a string resource id, so each IdentityType must carry
        // a valid resource for this lookup.
        tvRole.setText(getResources().getString(Identity.getInstance().getIdentity().getName()));
        // Badges and the waiting dialog are handled only when initData produced a list, which also
        // means hgvAdapter exists for the notify call below.
        if (gvItem != null) {
            for (int i = 0; i < gvItem.size(); i++) {

                HomeGridViewItem item = gvItem.get(i);
                if (item != null) {
                    int num = 0;

                    // Each non-null tile's badge is set to 0 on every resume before the adapter
                    // redraws.
                    gvItem.get(i).setItemNotificationsNum(num);
                }
            }
            // Needed because badge counts were changed in place; the adapter holds the same list
            // and redraws from it.
            hgvAdapter.notifyDataSetChanged();
            // A fresh dialog is built on each resume, cancelable with back but not by touching
            // outside, and is then reused by isOnDuty.
            waitingDialog = new CMProgressDialog(mContext);
            waitingDialog.setCancelable(true);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setPrompt("加载中...");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registration in onCreateView; the context stored at attach is used so the
        // same object registers and unregisters.
        mContext.unregisterReceiver(schoolReceiver);
    }

    /**
     * 功能模块响应
     *
     * @param code
     */
    public void startActivityWithCode(int code) {
        // Reads every class team the user has for the current context.
        ArrayList<ClassSaveModel> allClassList = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(
                mContext).getAllTeams();
        // Codes come from the tile JSON; codes without a case fall to default, and some cases such
        // as 122, 128, 666 and 668 are reachable only if a tile list carries that code.
        switch (code) {

            // Screens sent through start need class data for non-parent roles; screens opened with
            // startActivity directly, as in the evaluation cases, skip that check.
            case 121://通知公告
                start(
                        code,
                        new Intent(
                                mContext,
                                SchoolNHomeNoticeActivity.class)
                                .putExtra(
                                        "notice_type",
                                        SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE));

                break;

            // Uses the same notice screen as 121, told apart only by the notice_type extra.
            case 122://班级作业
                start(
                        code,
                        new Intent(
                                mContext,
                                SchoolNHomeNoticeActivity.class)
                                .putExtra(
                                        "notice_type",
                                        SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE));
                break;

            case 123://表扬栏
                start(code, new Intent(mContext, PraiseColumActivity.class));
                break;

            // Only school leaders and head teachers get a screen here; any other role tapping this
            // code sees nothing happen.
            case 666://考勤统计
                if (Identity.IdentityType.SCHOOL_LEADER == Identity.getInstance().getIdentity()) {
                    start(code, new Intent(mContext, AttanceDetailActivity.class));
                } else if (Identity.IdentityType.HEAD_TEACHER == Identity.getInstance().getIdentity()) {
                    start(code, new Intent(mContext, AttanceActivity.class));
                }

                break;

            case 125://值日生管理
                start(code, new Intent(mContext, DutyActivity2.class));
                break;

            case 126://班级活动
                start(code, new Intent(mContext, ClassActionActivity.class));
                break;

            case 127://班级荣誉
                start(code, new Intent(mContext, ClassHonorActivity.class));
                break;

            case 128://课程表
                start(code, new Intent(mContext, CourseTableAcitivty.class));
                break;

            case 129://班级宣言
                start(code, new Intent(mContext,
                        ClassDeclarationActivity.class));
                break;

            // Parents open the single student detail screen; every other role opens the archive
            // list screen.
            case 130://学生档案
                if (Identity.IdentityType.PARENT == Identity.getInstance()
                        .getIdentity()) {
                    start(code, new Intent(mContext,
                            StudentArchiveDetailActivity.class));
                } else {

                    start(code, new Intent(mContext,
                            NewStudentArchiveActivity.class));
                }
                break;

            case 132://班级成员
                start(code, new Intent(getContext(), NewClassMemberActivity.class));
                break;

            case 133://座位编排
                start(code, new Intent(mContext, NewSeatChartActivity.class));
                break;

            case 134:
                start(code, new Intent(mContext, ScreenPwdActivity.class));
                break;

            case 135:
                start(code, new Intent(mContext, CourseTableAcitivty.class));
                break;

            // ---评价系统-------------------------------------------------S--

            case 221://班集体评价
                // Role is read from the current role info code compared with each IdentityType id,
                // unlike the identity checks elsewhere; teachers go through the duty check,
                // leaders and principals open evaluation directly, and other roles get no screen.
                if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.HEAD_TEACHER.getId()) ||
                        Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SUBJECT_TEACHER.getId())) {
                    isOnDuty();
                } else if (Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.SCHOOL_LEADER.getId()) ||
                        Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PRINCIPAL.getId())) {
                    startActivity(new Intent(mContext, ClassEvaluationActivity.class));
                }
                break;
            // Cases 222 to 224 share one pattern: every non-parent role opens the working screen,
            // while parents open EvaluationStatisticsActivity with a title and a type constant
            // choosing which statistics to show.
            case 222://课堂优化
                if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    startActivity(new Intent(mContext, ClassOptimizationActivity.class));
                } else {
                    Intent intent = new Intent(mContext, EvaluationStatisticsActivity.class);
                    intent.putExtra("title", getString(R.string.class_optimization_statics));
                    intent.putExtra("type", EvaluationStatisticsActivity.CLASS_OPTIMIZATION);
                    startActivity(intent);
                }
                break;
            case 223://激励评价
                if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    startActivity(new Intent(mContext, IncentiveEvaluationActivity.class));
                } else {
                    Intent intent2 = new Intent(mContext, EvaluationStatisticsActivity.class);
                    intent2.putExtra("title", getString(R.string.incentive_evaluate_statics));
                    intent2.putExtra("type", EvaluationStatisticsActivity.INCENTIVE_EVALUATION);
                    startActivity(intent2);
                }
                break;
            case 224://发展评价
                if (!Identity.getInstance().getCurrentRoleInfo().getCode().equals(Identity.IdentityType.PARENT.getId())) {
                    startActivity(new Intent(mContext, DevelopEvaluationActivity.class));
                } else {
                    Intent intent3 = new Intent(mContext, EvaluationStatisticsActivity.class);
                    intent3.putExtra("title", getString(R.string.develop_evaluate_statics));
                    intent3.putExtra("type", EvaluationStatisticsActivity.DEVELOP_EVALUATION);
                    startActivity(intent3);
                }
                break;
            case 225:
                startActivity(new Intent(mContext, StarPersonalActivity.class)); // 进入星级个人
                break;
            // Opens the placeholder screen with only the code; the leader cases below also pass a
            // display name.
            case 226://校历
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code));
                break;
            case 227://红旗公示
                startActivity(new Intent(mContext, RedBannerEvaluationActivity.class));
                break;

            // ---评价系统-------------------------------------------------E--
            // ---校领导-------------------------------------------------S--
            case 321://公文
                // All of these leader functions open the same placeholder screen, told apart by
                // function_code and function_name.
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name", "公文"));
                // 进入公文
                break;
            case 322://任务
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name", "任务"));
                break;
            case 323://会议
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name", "会议"));
                break;
            case 324://请假
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name", "请假"));
                break;
            case 325://维修
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name", "维修"));
                break;
            case 326://通知
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_code", code).putExtra("function_name", "通知"));
                break;
            case 411://班级动态
                start(code, new Intent(mContext, ClassTrendActivity.class));
                break;
            case 421://班级统计
                startActivity(new Intent(mContext, FunctionDevelopingActivity.class).putExtra("function_code", code).putExtra("function_name", "统计"));
                break;
            // Matches and does nothing, so no toast appears for this code.
            case 422:
                break;
            case 667://班级形象
                start(code, new Intent(getContext(), ClassFormListActivity.class));
                break;
            case 668:
                start(code, new Intent(getContext(), ScheduleActivity.class));
                break;


            // ---电子班牌-------------------------------------------------S--
            case 1010101://电子黑板报
                start(code, new Intent(mContext, ElectronPaperActivity.class));
                break;

            case 1010100://班级相册
                start(code, new Intent(mContext, ClassAlbumActivity.class));
                break;

            case 1010102:// 寻物启事
                start(code, new Intent(mContext, AnyNoticeActivity.class));
                break;

            case 1010103:// 学习风采
                start(code, new Intent(mContext, StudyStyleActivity.class));
                break;
            case 1010104:// 欢迎模式
                start(code, new Intent(mContext, WelcomeModeActivity.class));
                break;
            case 1010105:// 考试模式
                start(code, new Intent(mContext, ExamModeActivity.class));
                break;
            case 1010111:// 走班选课
                start(code, new Intent(mContext, ClassChoosingActivity.class));
                break;
            case 1610111:// 自定义模式
                start(code, new Intent(mContext, MsgListActivity.class));
                break;
            // Principals and school leaders open the teacher archive list through the class data
            // check; every other role opens its own archive directly, keyed by its user id.
            case 423:// 教师档案
                if (Identity.IdentityType.PRINCIPAL == Identity.getInstance().getIdentity() || Identity.IdentityType.SCHOOL_LEADER == Identity.getInstance()
                        .getIdentity()) {
                    start(code, new Intent(mContext, TeacherArchiveActivity.class));

                } else {

                    startActivity(new Intent(mContext, ArchiveCheckedActivity.class).putExtra("user_id", User.getInstance().getUserInfo().getUserId
                            ()));
                }

                break;
            case 1010110: //设备管理
                start(code, new Intent(mContext, DeviceStateActivity.class));
                break;
            // Any code without a case shows the coming-soon toast instead of opening a screen.
            default:

                Toast.makeText(mContext, R.string.function_will_be_open_soon, Toast.LENGTH_SHORT).show();
                break;
        }

    }

    /**
     * @param code
     * @param intent void
     * @methodName: start
     * @Description: 统一执行跳转逻辑
     */
    public void start(int code, Intent intent) {
        // Does nothing for a null intent or code -1, the value the receiver falls back to when a
        // broadcast lacks a code.
        if (intent != null && code != -1) {
            // Queried on every call so a class list added since the last tap is seen.
            ArrayList<ClassSaveModel> allClassList = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(
                    mContext).getAllTeams();
            // Parents bypass the class check; other roles need at least one class team, else they
            // get NoDataWarningActivity carrying the code of the requested function.
            Identity.IdentityType type = Identity.getInstance().getIdentity();
            // 家长直接进入，其他角色需有班级数据
            if (type == Identity.IdentityType.PARENT) {
                startActivity(intent);
            } else if (allClassList != null && !allClassList.isEmpty()) {
                startActivity(intent);
            } else {
                // The code is passed on so the warning screen can tell which function had no data;
                // a null and an empty class list take this branch alike.
                startActivity(new Intent(mContext,
                        NoDataWarningActivity.class).putExtra("code", code));
            }
        }
    }

    /**
     * 根据code刷新未读消息数量提示
     *
     * @param code
     */
    public void changeNoticeNumWithCode(int code) {
        // Expects initData to have set gvItem and hgvAdapter; the loop stops at the first tile
        // with a matching code, so if a code were repeated only the first tile would change.
        for (int i = 0; i < gvItem.size(); i++) {

            HomeGridViewItem item = gvItem.get(i);
            // Codes are compared as plain ints; -1 from a broadcast without a code matches no tile
            // in any of the embedded lists.
            if (item.getCode() == code) {
                int num = 0;


                gvItem.get(i).setItemNotificationsNum(num);
                break;
            }
        }
        // Runs whether or not a tile matched, so the grid redraws on every received broadcast.
        hgvAdapter.notifyDataSetChanged();
    }

    /**
     * @param
     * @return void
     * @methodName: isOnDuty
     * @Description:判断老师是否值日老师
     */
    public void isOnDuty() {
        // Depends on onResume having created the dialog; both callbacks below dismiss it before
        // anything else.
        waitingDialog.show();
        String url = URLManageUtil.getInstance().isTeacherOnDutyUrl();
        // The request identifies the teacher by school id and user id from the stored user info.
        RequestParams params = URLManageUtil.getInstance().isTeacherOnDutyParams(User.getInstance().getUserInfo().getSchoolId(), User
                .getInstance().getUserInfo().getUserId());
        // The listener's callbacks update the dialog and start activities, so the fragment must
        // still be attached when the response arrives.
        HttpUtil.post(getContext(), url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                waitingDialog.dismiss();
                // A null or empty body counts as a server error with its own toast, separate from
                // a failed result code.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {

                    BasicObject<Object> result = new BasicObject<>();
                    result.fromJson(responseString.toString(), Object.class);
                    String code = result.getResult();
                    // Only a result code accepted by ServerResult leads to a screen; any other
                    // code shows the request-failed toast.
                    if (ServerResult.isRequestSuccess(code)) {
                        // The data is cast to Boolean, so a successful response must carry a
                        // boolean there; true opens class evaluation with is_duty_teacher set,
                        // false opens the read-only evaluation lookup.
                        boolean data = (Boolean) result.getData();
                        if (data) {
                            startActivity(new Intent(mContext, ClassEvaluationActivity.class).putExtra("is_duty_teacher", true));
                        } else
                            startActivity(new Intent(mContext, LookUpEvaluationActivity.class));
                    } else {
                        // The same message as the network failure path, so the user cannot tell a
                        // rejected request from a failed one.
                        Toast.makeText(getContext(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getContext(), "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Dismissed before the toast so the dialog never stays up after a failed request.
                waitingDialog.dismiss();
                Toast.makeText(getContext(), "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the avatar is registered with this listener, so every other id lands in the default
        // branch.
        switch (v.getId()) {

            case R.id.ivUserHead:// 头像点击跳转个人信息界面
                startActivity(new Intent(mContext, PersonalInfoActivity.class));
                break;

            // No other view is bound to this listener in onCreateView, so nothing else reaches
            // here.
            default:
                break;
        }
    }

}
