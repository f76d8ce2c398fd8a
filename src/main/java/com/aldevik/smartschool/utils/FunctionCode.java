/*
 * Maps each integer message code to the module it belongs to, and to the display strings and
 * action string used to open it. Codes are int constants and actions are String constants;
 * getMsgAscription and getCode$Action each read them on their own and neither calls the other, so
 * a new code has to be added to both to be fully handled. getMsgAscription sorts a code into the
 * school group, the office-document group or an error value, and needs no Context. getCode$Action
 * looks up a code's two string resources through a Context and pairs them with its action,
 * returning nulls for any code it has no case for.
 */
package com.aldevik.smartschool.utils;

import android.content.Context;

import com.aldevik.smartschool.R;

public class FunctionCode {
    /**
     * Key name kept as a constant so that whoever sets the extension flag and whoever reads it use
     * the same string; nothing in this class reads it.
     */
    public static final String HX_EXT_FLAG = "HuanXin_Ext_Flag";

    /**
     * SCHOOL_MODULE and DOCUMENT_MODULE are the two values getMsgAscription returns for a known
     * code; SCHOOL_NAME and DOCUMENT_NAME are fixed display labels for those two groups and are
     * not read in this class.
     */
    public static final String SCHOOL_MODULE = "school_module";
    public static final String SCHOOL_NAME = "校园";
    public static final String DOCUMENT_MODULE = "document_module";
    public static final String DOCUMENT_NAME = "办公";
    /**
     * Not returned by getMsgAscription, which reports an unmatched code as the literal
     * "error_code" instead.
     */
    public static final String NONE_MODULE = "none_module";


    //显示成员类型的消息通知
    public static final int CODE_HOMESCHOOL_NOTIFICATION = 121;
    //显示班级作业类型的消息通知
    public static final int CODE_HOMEWORK_NOTIFICATION = 122;
    //赞
    public static final int CODE_PRAISE_NOTIFICATION = 123;
    //考勤
    public static final int CODE_ATTENDANCE_NOTIFICATION = 124;
    //值日
    public static final int CODE_DUTY_DAY = 125;
    //班级活动
    public static final int CODE_CLASS_ACTIVITY = 126;
    //班级荣誉
    public static final int CODE_CLASS_HONOR = 127;
    //排课调课
    public static final int CODE_ADJUST_LESSON_NOTIFICATION = 128;
    //班级宣言
    public static final int CODE_CLASS_MANIFESTO = 129;
    //学生档案
    public static final int CODE_STUDENT_ARCHIVER = 130;
    //开学致辞
    public static final int CODE_WELCOME_SPEECH = 131;
    //班级成员
    public static final int CODE_CLASS_MEMBERS = 132;
    //展示座位表
    public static final int CODE_SEATING_CHART = 133;
    //大屏幕权限
    public static final int CODE_SCREEN_PERMISSIONS = 134;
    //课程表
    public static final int CODE_CURRICULUM_TABLE = 135;
    //学生评教
    public static final int CODE_CLASS_EVALUATE = 221;
    //学生课堂表现优化
    public static final int CODE_CLASS_OPTIMIZE = 222;
    //激励性评价
    public static final int CODE_INCENTIVE_EVALUATE = 223;
    //发展性评价
    public static final int CODE_DEVELOPMENT_EVALUATE = 224;
    //个人之星
    public static final int CODE_PERSONAL_STAR = 225;
    //校园日历
    public static final int CODE_SCHOOL_CALENDAR = 226;
    //红旗公示
    public static final int CODE_RED_FLAG_PUBLIC = 227;
    //相互评价
    public static final int CODE_EVALUATE_EACH_OTHER = 228;
    //查看评价
    public static final int CODE_CHECK_EVALUATION = 229;
    //班级动态
    public static final int CODE_CLASS_DYNAMIC = 411;
    //数据分析
    public static final int CODE_STATISTICAL = 421;
    //微课
    public static final int CODE_MICRO_CLASS = 422;
    //教师档案
    public static final int CODE_TEACHER_ARCHIVE = 423;

    //公文管理
    public static final int CODE_OFFICIAL_DOCUMENT = 321;
    //任务安排
    public static final int CODE_TASK = 322;
    //会议管理
    public static final int CODE_MEETING = 323;
    //请假申请
    public static final int CODE_ASK_LEAVE = 324;
    //维修申请
    public static final int CODE_MAINTENANCE = 325;
    //通知通告
    public static final int CODE_OFFICE_NOTICE = 326;

    /**
     * The codes from here down to CODE_HOME_SHCOOL_NOTE have no case in getCode$Action, so it
     * returns three nulls for them. Of these, only CODE_CLASS_ATTANCE is listed by
     * getMsgAscription, as a school code; the rest get "error_code". The same holds for
     * CODE_EVALUATE_EACH_OTHER, CODE_CHECK_EVALUATION, CODE_MICRO_CLASS and CODE_TEACHER_ARCHIVE
     * above, which appear in neither lookup.
     */
    public static final int CODE_CLASS_ATTANCE = 666;
    public static final int CODE_CLASS_FORM = 667;
    public static final int CODE_CLASS_TABLE = 668;
    /**
     * Values need not follow declaration order (1010100 is declared after 1010101). What matters
     * is that every code used as a case label in getCode$Action is distinct, since Java rejects
     * duplicate case labels at compile time. Two equal constants in getMsgAscription's chains
     * would also make those codes indistinguishable.
     */
    public static final int CODE_ELECTRON_PAPER = 1010101;
    public static final int CODE_CLASS_ALBUM = 1010100;
    public static final int CODE_ANY_NOTICE = 1010102;
    public static final int CODE_STUDY_STYLE = 1010103;
    public static final int CODE_WELCOME_MODE = 1010104;
    public static final int CODE_EXAM_MODE = 1010105;
    public static final int CODE_ADVICE_MANAGER = 1010110;
    public static final int CODE_FLOW_CHOOSE = 1010111;
    public static final int CODE_POST_MSG = 1610111;
    public static final int CODE_HOME_SHCOOL_NOTE = 1111111;

    /**
     * Each action below is returned as element 1 of getCode$Action for its matching code. The
     * string is passed through unchanged, so anything that matches on it elsewhere must use
     * exactly this text.
     */
    public static final String ACTION_HOMESCHOOL_NOTIFICATION = "com.hanlions.smartbrand.module.HomeSchool";
    public static final String ACTION_HOMEWORK_NOTIFICATION = "com.hanlions.smartbrand.module.Homework";
    public static final String ACTION_ATTENDANCE = "com.hanlions.smartbrand.module.Attendance";
    public static final String ACTION_ACTIVITY = "com.hanlions.smartbrand.module.Class_Activity";
    public static final String ACTION_STUDENT_ARCHIVER = "com.hanlions.smartbrand.module.StudentArchives";
    /**
     * The by-parent and by-other variants are not returned by getCode$Action, which always gives
     * ACTION_STUDENT_ARCHIVER for CODE_STUDENT_ARCHIVER.
     */
    public static final String ACTION_STUDENT_ARCHIVER_BY_PARENT = "com.hanlions.smartbrand.module.StudentArchivesByParent";
    public static final String ACTION_STUDENT_ARCHIVER_BY_OTHER = "com.hanlions.smartbrand.module.StudentArchivesByOther";
    //班级动态
    public static final String ACTION_CLASS_DYNAMIC = "com.hanlions.smartbrand.module.Class_Dynamic";
    //学生评教
    public static final String ACTION_CLASS_EVALUATE = "com.hanlions.smartbrand.module.Class_Evaluate";
    //学生检测
    public static final String ACTION_CLASS_OPTIMIZE = "com.hanlions.smartbrand.module.Class_Optimize";
    //激励性评价
    public static final String ACTION_INCENTIVE_EVALUATE = "com.hanlions.smartbrand.module.Incentive_Evaluate";
    //发展性评价
    public static final String ACTION_DEVELOPMENT_EVALUATE = "com.hanlions.smartbrand.module.Development_Evaluate";
    //个人之星
    public static final String ACTION_PERSONAL_STAR = "com.hanlions.smartbrand.module.Personal_Star";
    //校园日历
    public static final String ACTION_SCHOOL_CALENDAR = "com.hanlions.smartbrand.module.School_Calendar";
    //红旗公示
    public static final String ACTION_RED_FLAG_PUBLIC = "com.hanlions.smartbrand.module.Red_Flag_Public";
    //管理数据分析
    public static final String ACTION_STATISTICAL = "com.hanlions.smartbrand.module.Statistical";
    //值日
    public static final String ACTION_DUTY_DAY = "com.hanlions.smartbrand.module.Class_Duty_Day";
    //班级宣言
    public static final String ACTION_CLASS_MANIFESTO = "com.hanlions.smartbrand.module.Class_Manifesto";
    /**
     * Paired with CODE_PRAISE_NOTIFICATION (123) in getCode$Action, even though the names differ.
     */
    public static final String ACTION_PRAISE = "com.hanlions.smartbrand.module.Praise";
    //班级荣誉
    public static final String ACTION_CLASS_HONOR = "com.hanlions.smartbrand.module.Class_Honor";
    //班级成员
    public static final String ACTION_CLASS_MEMBERS = "com.hanlions.smartbrand.module.Class_Members";
    //班级座位
    public static final String ACTION_SEATING_CHART = "com.hanlions.smartbrand.module.Seating_Chart";
    //排课调课
    public static final String ACTION_ADJUST_LESSON_NOTIFICATION = "com.hanlions.smartbrand.module.Adjust_Lesson_Notification";
    //班级开学致辞
    public static final String ACTION_WELCOME_SPEECH = "com.hanlions.smartbrand.module.Welcome_Speech";
    //大屏幕权限
    public static final String ACTION_SCREEN_PERMISSIONS = "com.hanlions.smartbrand.module.Screen_Permissions";
    // 公文管理
    public static final String ACTION_OFFICIAL_DOCUMENT = "com.hanlions.smartbrand.module.Official_Document";
    // 任务安排
    public static final String ACTION_TASK = "com.hanlions.smartbrand.module.Task";
    //会议管理
    public static final String ACTION_MEETING = "com.hanlions.smartbrand.module.Meeting";
    //请假申请
    public static final String ACTION_ASK_LEAVE = "com.hanlions.smartbrand.module.Ask_Leave";
    //维修申请
    public static final String ACTION_MAINTENANCE = "com.hanlions.smartbrand.module.Maintenance";
    //通知通告
    public static final String ACTION_OFFICE_NOTICE = "com.hanlions.smartbrand.module.Office_Notice";
    /**
     * Paired with CODE_CURRICULUM_TABLE (135) in getCode$Action.
     */
    public static final String ACTION_CURRICULUM_TABLE= "com.hanlions.smartbrand.module.Curriculum_Table";



    /**
     * Tests the code against two fixed lists in order, the school list first and then the office
     * list, with no resource access. For example, 128 returns SCHOOL_MODULE, 323 returns
     * DOCUMENT_MODULE, and 228 or 667, which are in neither list, return "error_code". The school
     * list is the school-side cases of getCode$Action plus CODE_CLASS_ATTANCE, and the office list
     * is its six office cases, so the two methods should change together.
     */
    public static String getMsgAscription(int code) {
        if (code == CODE_HOMESCHOOL_NOTIFICATION
                || code == CODE_HOMEWORK_NOTIFICATION
                || code == CODE_STUDENT_ARCHIVER
                || code == CODE_CLASS_MEMBERS
                || code == CODE_SEATING_CHART
                || code == CODE_PRAISE_NOTIFICATION
                || code == CODE_CLASS_EVALUATE
                || code == CODE_CLASS_OPTIMIZE
                || code == CODE_INCENTIVE_EVALUATE
                || code == CODE_DEVELOPMENT_EVALUATE
                || code == CODE_PERSONAL_STAR
                || code == CODE_CLASS_DYNAMIC
                || code == CODE_CLASS_ACTIVITY
                || code == CODE_CURRICULUM_TABLE
                || code == CODE_SCHOOL_CALENDAR
                || code == CODE_RED_FLAG_PUBLIC
                || code == CODE_DUTY_DAY
                || code == CODE_CLASS_MANIFESTO
                || code == CODE_CLASS_HONOR
                || code == CODE_SCREEN_PERMISSIONS
                || code == CODE_STATISTICAL
                || code == CODE_ADJUST_LESSON_NOTIFICATION
                || code == CODE_WELCOME_SPEECH
                || code == CODE_ATTENDANCE_NOTIFICATION
                || code == CODE_CLASS_ATTANCE) {
            // Reached for the 25 codes listed above, including CODE_CLASS_ATTANCE (666), which
            // getCode$Action does not handle.
            return SCHOOL_MODULE;
        } else if (code == CODE_OFFICE_NOTICE
                || code == CODE_OFFICIAL_DOCUMENT
                || code == CODE_MEETING
                || code == CODE_TASK
                || code == CODE_ASK_LEAVE
                || code == CODE_MAINTENANCE) {
            // Reached only for the six office codes 321 to 326.
            return DOCUMENT_MODULE;
        } else {
            // A literal rather than NONE_MODULE, so a caller comparing the result against the
            // module constants matches none of them for an unknown code.
            return "error_code";
        }
    }


    // 返回 {消息内容, action, 模块名称}
    public static String[] getCode$Action(Context context, int code) {
        // Builds a three-element array {title, action, type}: title comes from the module's plain
        // string resource, action from the constants above, and type from the matching _Name
        // resource. For example, code 122 gives the module_Homework_Notification text,
        // ACTION_HOMEWORK_NOTIFICATION and the module_Homework_Notification_Name text. The array
        // always has length three, and for an unknown code every element is null. context is
        // dereferenced only inside a matching case, so the default branch never touches it.
        String title;
        String type;
        // title and type get no initial value, so Java's definite-assignment check refuses to
        // compile any case that forgets to set one of them. action is also assigned in every
        // branch, including default.
        String action = null;
        // Each case resolves both strings through the Context's Resources, so the text follows the
        // current resource configuration; the actual values are not visible in this class.
        switch (code) {
            case CODE_HOMESCHOOL_NOTIFICATION:
                action = ACTION_HOMESCHOOL_NOTIFICATION;
                // Every case follows this pattern: the _Name resource goes into type (element 2)
                // and the plain resource into title (element 0).
                type = context.getResources().getString(R.string.module_Notification_Name);
                title = context.getResources().getString(R.string.module_Notification);
                break;
            case CODE_HOMEWORK_NOTIFICATION:
                action = ACTION_HOMEWORK_NOTIFICATION;
                type = context.getResources().getString(R.string.module_Homework_Notification_Name);
                title = context.getResources().getString(R.string.module_Homework_Notification);
                break;
            // Always the plain student-archive action; the by-parent and by-other actions are not
            // chosen here.
            case CODE_STUDENT_ARCHIVER:
                action = ACTION_STUDENT_ARCHIVER;
                type = context.getResources().getString(R.string.module_Student_Archives_Name);
                title = context.getResources().getString(R.string.module_Student_Archives);
                break;
            case CODE_CLASS_MEMBERS:
                action = ACTION_CLASS_MEMBERS;
                type = context.getResources().getString(R.string.module_Class_Members_Name);
                title = context.getResources().getString(R.string.module_Class_Members);
                break;
            case CODE_SEATING_CHART:
                action = ACTION_SEATING_CHART;
                type = context.getResources().getString(R.string.module_Seating_Chart_Name);
                title = context.getResources().getString(R.string.module_Seating_Chart);
                break;
            case CODE_SCREEN_PERMISSIONS:
                action = ACTION_SCREEN_PERMISSIONS;
                type = context.getResources().getString(R.string.module_Screen_Permissions_Name);
                title = context.getResources().getString(R.string.module_Screen_Permissions);
                break;
            case CODE_PRAISE_NOTIFICATION:
                action = ACTION_PRAISE;
                type = context.getResources().getString(R.string.module_Praise_Name);
                title = context.getResources().getString(R.string.module_Praise);
                break;
            case CODE_DUTY_DAY:
                action = ACTION_DUTY_DAY;
                type = context.getResources().getString(R.string.module_Class_Duty_Day_Name);
                title = context.getResources().getString(R.string.module_Class_Duty_Day);
                break;
            case CODE_CLASS_MANIFESTO:
                action = ACTION_CLASS_MANIFESTO;
                type = context.getResources().getString(R.string.module_Class_Manifesto_Name);
                title = context.getResources().getString(R.string.module_Class_Manifesto);
                break;
            case CODE_CLASS_HONOR:
                action = ACTION_CLASS_HONOR;
                type = context.getResources().getString(R.string.module_Class_Honor_Name);
                title = context.getResources().getString(R.string.module_Class_Honor);
                break;
            case CODE_CLASS_DYNAMIC:
                action = ACTION_CLASS_DYNAMIC;
                type = context.getResources().getString(R.string.module_Class_Dynamic_Name);
                title = context.getResources().getString(R.string.module_Class_Dynamic);
                break;
            // CODE_CLASS_ACTIVITY maps to ACTION_ACTIVITY, whose constant name has no CLASS
            // prefix.
            case CODE_CLASS_ACTIVITY:
                action = ACTION_ACTIVITY;
                type = context.getResources().getString(R.string.module_Class_Activity_Name);
                title = context.getResources().getString(R.string.module_Class_Activity);
                break;
            case CODE_CLASS_EVALUATE:
                action = ACTION_CLASS_EVALUATE;
                type = context.getResources().getString(R.string.module_Class_Evaluate_Name);
                title = context.getResources().getString(R.string.module_Class_Evaluate);
                break;
            case CODE_CLASS_OPTIMIZE:
                action = ACTION_CLASS_OPTIMIZE;
                type = context.getResources().getString(R.string.module_Class_Optimize_Name);
                title = context.getResources().getString(R.string.module_Class_Optimize);
                break;
            case CODE_INCENTIVE_EVALUATE:
                action = ACTION_INCENTIVE_EVALUATE;
                type = context.getResources().getString(R.string.module_Incentive_Evaluate_Name);
                title = context.getResources().getString(R.string.module_Incentive_Evaluate);
                break;
            case CODE_DEVELOPMENT_EVALUATE:
                action = ACTION_DEVELOPMENT_EVALUATE;
                type = context.getResources().getString(R.string.module_Development_Evaluate_Name);
                title = context.getResources().getString(R.string.module_Development_Evaluate);
                break;
            case CODE_PERSONAL_STAR:
                action = ACTION_PERSONAL_STAR;
                type = context.getResources().getString(R.string.module_Personal_Star_Name);
                title = context.getResources().getString(R.string.module_Personal_Star);
                break;
            case CODE_CURRICULUM_TABLE:
                action = ACTION_CURRICULUM_TABLE;
                type = context.getResources().getString(R.string.module_Curriculum_Table_Name);
                title = context.getResources().getString(R.string.module_Curriculum_Table);
                break;
            case CODE_SCHOOL_CALENDAR:
                action = ACTION_SCHOOL_CALENDAR;
                type = context.getResources().getString(R.string.module_School_Calendar_Name);
                title = context.getResources().getString(R.string.module_School_Calendar);
                break;
            case CODE_RED_FLAG_PUBLIC:
                action = ACTION_RED_FLAG_PUBLIC;
                type = context.getResources().getString(R.string.module_Red_Flag_Public_Name);
                title = context.getResources().getString(R.string.module_Red_Flag_Public);
                break;
            case CODE_STATISTICAL:
                action = ACTION_STATISTICAL;
                type = context.getResources().getString(R.string.module_Statistical_Name);
                title = context.getResources().getString(R.string.module_Statistical);
                break;
            case CODE_ADJUST_LESSON_NOTIFICATION:
                action = ACTION_ADJUST_LESSON_NOTIFICATION;
                type = context.getResources().getString(R.string.module_Adjust_Lesson_Notification_Name);
                title = context.getResources().getString(R.string.module_Adjust_Lesson_Notification);
                break;
            case CODE_WELCOME_SPEECH:
                action = ACTION_WELCOME_SPEECH;
                type = context.getResources().getString(R.string.module_Welcome_Speech_Name);
                title = context.getResources().getString(R.string.module_Welcome_Speech);
                break;
            // Code 124 maps to ACTION_ATTENDANCE, not to an action ending in NOTIFICATION, even
            // though the code's name does.
            case CODE_ATTENDANCE_NOTIFICATION:
                action = ACTION_ATTENDANCE;
                type = context.getResources().getString(R.string.module_Attendance_Name);
                title = context.getResources().getString(R.string.module_Attendance);
                break;
            // The six office cases assign action after the strings; the order has no effect
            // because each assignment is independent.
            case CODE_OFFICIAL_DOCUMENT:
                type = context.getResources().getString(R.string.module_Official_Document_Name);
                title = context.getResources().getString(R.string.module_Official_Document);
                action = ACTION_OFFICIAL_DOCUMENT;
                break;
            case CODE_TASK:
                type = context.getResources().getString(R.string.module_Task_Name);
                title = context.getResources().getString(R.string.module_Task);
                action = ACTION_TASK;
                break;
            case CODE_MEETING:
                type = context.getResources().getString(R.string.module_Meeting_Name);
                title = context.getResources().getString(R.string.module_Meeting);
                action = ACTION_MEETING;
                break;
            case CODE_ASK_LEAVE:
                type = context.getResources().getString(R.string.module_Ask_Leave_Name);
                title = context.getResources().getString(R.string.module_Ask_Leave);
                action = ACTION_ASK_LEAVE;
                break;
            case CODE_MAINTENANCE:
                type = context.getResources().getString(R.string.module_Maintenance_Name);
                title = context.getResources().getString(R.string.module_Maintenance);
                action = ACTION_MAINTENANCE;
                break;
            case CODE_OFFICE_NOTICE:
                type = context.getResources().getString(R.string.module_Office_Notice_Name);
                title = context.getResources().getString(R.string.module_Office_Notice);
                action = ACTION_OFFICE_NOTICE;
                break;
            // Unknown codes land here, including CODE_CLASS_ATTANCE and the seven-digit codes. No
            // exception is thrown, so callers must null-check each element.
            default:
                type = null;
                title = null;
                action = null;
                break;
        }
        // The order is title, action, type, not the declaration order of the locals; index 2 holds
        // the _Name resource text.
        return new String[] {
                title, action, type
        };
    }
}
