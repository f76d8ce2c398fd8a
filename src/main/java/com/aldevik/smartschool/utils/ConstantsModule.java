/*
 * Maps numeric push codes to what the app shows and broadcasts. Each module is named by three
 * parallel constant groups: a CLASS_ string, an ACTION_ string and a CODE_ int. getCode$Action
 * switches on a code and returns a two-element array: the localized notice text from resources and
 * the module's ACTION_ string. HXService puts the text in a notification and uses the action both
 * for a broadcast and as the action of the notification's tap intent.
 */
package com.aldevik.smartschool.utils;

import android.content.Context;

import com.aldevik.smartschool.R;

/**
 * 模块常量
 *
 */
public class ConstantsModule {
    /*
     * module Class name
     */

    public static final String CLASS_NOTIFICATION = "com.aldevik.smartschool.module.Notification";
    /**
     * From here through CLASS_OFFICE_NOTICE the class names are empty strings; only
     * CLASS_NOTIFICATION and CLASS_CLASS_DYNAMIC hold a class name. getCode$Action never reads a
     * CLASS_ value; it returns ACTION_ strings.
     */
    public static final String CLASS_HOMEWORK_NOTIFICATION = "";
    public static final String CLASS_PRAISE = "";
    public static final String CLASS_ATTENDANCE = ""; // 出勤异常
    public static final String CLASS_DUTY_DAY = "";//值日生
    public static final String CLASS_ACTIVITY = "";//班级活动
    public static final String CLASS_CLASS_HONOR = "";//班级荣誉
    public static final String CLASS_ADJUST_LESSON_NOTIFICATION = "";//调课通知
    public static final String CLASS_CLASS_MANIFESTO = "";//班级宣言
    public static final String CLASS_STUDENT_ARCHIVER = "";//学生档案
    public static final String CLASS_WELCOME_SPEECH = "";//欢迎致辞
    public static final String CLASS_CLASS_MEMBERS = "";//班级成员
    public static final String CLASS_SEATING_CHART = "";//座位表
    public static final String CLASS_SCREEN_PERMISSIONS = "";//投屏权限
    public static final String CLASS_CURRICULUM_TABLE = "";//课程表
    public static final String CLASS_CLASS_EVALUATE = "";//班级评价
    public static final String CLASS_CLASS_OPTIMIZE = "";//班级优化大师
    public static final String CLASS_INCENTIVE_EVALUATE = "";//激励性评价
    public static final String CLASS_DEVELOPMENT_EVALUATE = "";//发展性评价
    public static final String CLASS_PERSONAL_STAR = "";//个人之星评选
    public static final String CLASS_SCHOOL_CALENDAR = "";//校园日历
    public static final String CLASS_RED_FLAG_PUBLIC = "";//红旗量化公示
    public static final String CLASS_OFFICIAL_DOCUMENT = "";//公文审批
    public static final String CLASS_TASK = "";//任务审批
    public static final String CLASS_MEETING = "";//会议记录
    public static final String CLASS_ASK_LEAVE = "";//在线离校
    public static final String CLASS_MAINTENANCE = "";//报修管理
    public static final String CLASS_OFFICE_NOTICE = "";//通知公告
    /**
     * The value is a fully qualified activity class name. Nothing in this class turns it into an
     * intent.
     */
    public static final String CLASS_CLASS_DYNAMIC ="com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendActivity";//班级动态
    /* module Action name */
    public static final String ACTION_NOTIFICATION = "com.hanlions.smartbrand.module.HomeSchool";
    /**
     * The ACTION_ strings are what getCode$Action returns in slot 1. HXService sends each one as a
     * broadcast action with the code extra and also sets it as the tap intent's action. A receiver
     * or screen must use the exact same string, so renaming one here breaks its delivery.
     */
    public static final String ACTION_HOMEWORK_NOTIFICATION = "com.hanlions.smartbrand.module.Homework";
    public static final String ACTION_PRAISE = "com.hanlions.smartbrand.module.Praise";
    /**
     * Returned for code 0x7C (124), together with the module_Attendance text.
     */
    public static final String ACTION_ATTENDANCE = "com.hanlions.smartbrand.module.Attendance"; // 考勤异常
    public static final String ACTION_DUTY_DAY = "com.hanlions.smartbrand.module.Class_Duty_Day";
    public static final String ACTION_ACTIVITY = "com.hanlions.smartbrand.module.Class_Activity";
    public static final String ACTION_CLASS_HONOR = "com.hanlions.smartbrand.module.Class_Honor";
    public static final String ACTION_ADJUST_LESSON_NOTIFICATION = "com.hanlions.smartbrand.module.Adjust_Lesson_Notification";
    public static final String ACTION_CLASS_MANIFESTO = "com.hanlions.smartbrand.module.Class_Manifesto";
    public static final String ACTION_STUDENT_ARCHIVER = "com.hanlions.smartbrand.module.StudentArchives";
    public static final String ACTION_WELCOME_SPEECH = "com.hanlions.smartbrand.module.Welcome_Speech";
    public static final String ACTION_CLASS_MEMBERS = "com.hanlions.smartbrand.module.Class_Members";
    public static final String ACTION_SEATING_CHART = "com.hanlions.smartbrand.module.Seating_Chart";
    public static final String ACTION_SCREEN_PERMISSIONS = "com.hanlions.smartbrand.module.Screen_Permissions";
    public static final String ACTION_CURRICULUM_TABLE = "com.hanlions.smartbrand.module.Curriculum_Table";
    public static final String ACTION_CLASS_EVALUATE = "com.hanlions.smartbrand.module.Class_Evaluate";
    public static final String ACTION_CLASS_OPTIMIZE = "com.hanlions.smartbrand.module.Class_Optimize";
    public static final String ACTION_INCENTIVE_EVALUATE = "com.hanlions.smartbrand.module.Incentive_Evaluate";
    public static final String ACTION_DEVELOPMENT_EVALUATE = "com.hanlions.smartbrand.module.Development_Evaluate";
    public static final String ACTION_PERSONAL_STAR = "com.hanlions.smartbrand.module.Personal_Star";
    public static final String ACTION_SCHOOL_CALENDAR = "com.hanlions.smartbrand.module.School_Calendar";
    public static final String ACTION_RED_FLAG_PUBLIC = "com.hanlions.smartbrand.module.Red_Flag_Public";
    public static final String ACTION_OFFICIAL_DOCUMENT = "com.hanlions.smartbrand.module.Official_Document";
    public static final String ACTION_TASK = "com.hanlions.smartbrand.module.Task";
    public static final String ACTION_MEETING = "com.hanlions.smartbrand.module.Meeting";
    public static final String ACTION_ASK_LEAVE = "com.hanlions.smartbrand.module.Ask_Leave";
    public static final String ACTION_MAINTENANCE = "com.hanlions.smartbrand.module.Maintenance";
    public static final String ACTION_OFFICE_NOTICE = "com.hanlions.smartbrand.module.Office_Notice";
    /**
     * Paired with CODE_CLASS_DYNAMIC (411) in the switch.
     */
    public static final String ACTION_CLASS_DYNAMIC ="com.hanlions.smartbrand.module.Class_Dynamic";//班级动态
    /**
     * Has no CLASS_ counterpart, but it still has a code (0x1A5, 421) and a switch case, so it can
     * be notified.
     */
    public static final String ACTION_STATISTICAL = "com.hanlions.smartbrand.module.Statistical";//班级成员统计

    /*
     * 消息通知码
     *
     */
    public static final int CODE_NOTIFICATION = 0x79;//121
    /**
     * Codes are matched against the data_code that HXService reads from the push JSON as a decimal
     * string. "122" therefore selects this constant.
     */
    public static final int CODE_HOMEWORK_NOTIFICATION = 0x7A;//作业通知//122
    public static final int CODE_PRAISE = 0x7B;//表扬//123
    public static final int CODE_ATTENDANCE = 0x7C;//考勤异常 //124
    public static final int CODE_DUTY_DAY = 0x7D;//值日生//125
    public static final int CODE_ACTIVITY = 0x7E;//班级活动//126
    /**
     * 0x7F is 127; the block from 0x79 to 0x87 (121 to 135) is contiguous, one code per module.
     */
    public static final int CODE_CLASS_HONOR = 0x7F;//班级荣誉
    public static final int CODE_ADJUST_LESSON_NOTIFICATION = 0x80;//调课通知//128
    public static final int CODE_CLASS_MANIFESTO = 0x81;//班级宣言//129
    public static final int CODE_STUDENT_ARCHIVER = 0x82;//学生档案//130
    public static final int CODE_WELCOME_SPEECH = 0x83;//欢迎致辞//131
    public static final int CODE_CLASS_MEMBERS = 0x84;//班级成员 //132
    public static final int CODE_SEATING_CHART = 0x85;//座位表 //133
    public static final int CODE_SCREEN_PERMISSIONS = 0x86;//投屏权限//134
    public static final int CODE_CURRICULUM_TABLE = 0x87;//课程表 //135
    /**
     * A second block starts here: 0xDD to 0xE3, decimal 221 to 227, with no gap.
     */
    public static final int CODE_CLASS_EVALUATE = 0xDD;//班级评价//221
    public static final int CODE_CLASS_OPTIMIZE = 0xDE;//班级优化大师//222
    public static final int CODE_INCENTIVE_EVALUATE = 0xDF;//激励性评价//223
    public static final int CODE_DEVELOPMENT_EVALUATE = 0xE0;//发展性评价//224
    public static final int CODE_PERSONAL_STAR = 0xE1;//个人之星评选 //225
    public static final int CODE_SCHOOL_CALENDAR = 0xE2;//校园日历 //226
    public static final int CODE_RED_FLAG_PUBLIC = 0xE3;//红旗量化公示 //227
    /**
     * Third block: 0x141 to 0x146, decimal 321 to 326. It is contiguous, but the switch lists
     * these cases in a different order.
     */
    public static final int CODE_OFFICIAL_DOCUMENT = 0x141;//公文审批 321
    public static final int CODE_TASK = 0x142;//任务审批 322
    public static final int CODE_MEETING = 0x143;//会议记录 323
    public static final int CODE_ASK_LEAVE = 0x144;//在线离校 324
    public static final int CODE_MAINTENANCE = 0x145;//报修管理 325
    public static final int CODE_OFFICE_NOTICE = 0x146;//通知公告 326
    /**
     * The last two codes stand alone at 411 and 421 rather than in a block.
     */
    public static final int CODE_CLASS_DYNAMIC =0x19B;//班级动态 411
    /**
     * Every CODE_ value is used as a case label below, so all must differ; a duplicate would not
     * compile. A new code needs its own case, or it falls through to the null result.
     */
    public static final int CODE_STATISTICAL = 0x1A5;//班级成员统计 421


    /**
     * code返回，展示什么内容，发送什么广播
     * @param code
     * @return  String[0] 通知--展示的内容
     *          String[1]  action 用户跳转，并传递参数到模块
     */
    public static String[] getCode$Action(Context context,int code){
        // Both start as null, and a code without a case leaves them so. For example, 200 returns
        // {null, null}, and HXService then passes null as the notice text and as the action.
        String tips = null,action = null;
        // Each case sets both the text and the action, then breaks. Without the break, the next
        // case would overwrite both values with another module's.
        switch (code){
            // Context is used only to read string resources, so the text follows the device's
            // current locale.
            case CODE_NOTIFICATION:
                tips = context.getResources().getString(R.string.module_Notification);
                action = ConstantsModule.ACTION_NOTIFICATION; // 通知
                break;
            case CODE_HOMEWORK_NOTIFICATION:
                tips = context.getResources().getString(R.string.module_Homework_Notification);
                action = ConstantsModule.ACTION_HOMEWORK_NOTIFICATION;// 作业通知
                break;
            case CODE_PRAISE:
                tips = context.getResources().getString(R.string.module_Praise);
                action = ConstantsModule.ACTION_PRAISE;//表扬
                break;
            // Example: code 124 (0x7C) returns {module_Attendance text, ACTION_ATTENDANCE}.
            case CODE_ATTENDANCE:
                tips = context.getResources().getString(R.string.module_Attendance);
                action = ConstantsModule.ACTION_ATTENDANCE;//出勤异常
                break;
            case CODE_DUTY_DAY:
                tips = context.getResources().getString(R.string.module_Class_Duty_Day);
                action = ConstantsModule.ACTION_DUTY_DAY;//值日生
                break;
            case CODE_ACTIVITY:
                tips = context.getResources().getString(R.string.module_Class_Activity);
                action = ConstantsModule.ACTION_ACTIVITY;//班级活动
                break;
            // 0x7F (127) sits between 126 and 128 in the first block.
            case CODE_CLASS_HONOR:
                tips = context.getResources().getString(R.string.module_Class_Honor);
                action = ConstantsModule.ACTION_CLASS_HONOR;//班级荣誉
                break;
            case CODE_ADJUST_LESSON_NOTIFICATION:
                tips = context.getResources().getString(R.string.module_Adjust_Lesson_Notification);
                action = ConstantsModule.ACTION_ADJUST_LESSON_NOTIFICATION;//调课通知
                break;
            case CODE_CLASS_MANIFESTO:
                tips = context.getResources().getString(R.string.module_Class_Manifesto);
                action = ConstantsModule.ACTION_CLASS_MANIFESTO;//班级宣言
                break;
            case CODE_STUDENT_ARCHIVER:
                tips = context.getResources().getString(R.string.module_Student_Archives);
                action = ConstantsModule.ACTION_STUDENT_ARCHIVER;//学生档案
                break;
            case CODE_WELCOME_SPEECH:
                tips = context.getResources().getString(R.string.module_Welcome_Speech);
                action = ConstantsModule.ACTION_WELCOME_SPEECH;//欢迎致辞
                break;
            case CODE_CLASS_MEMBERS:
                tips = context.getResources().getString(R.string.module_Class_Members);
                action = ConstantsModule.ACTION_CLASS_MEMBERS;//班级成员
                break;
            case CODE_SEATING_CHART:
                tips = context.getResources().getString(R.string.module_Seating_Chart);
                action = ConstantsModule.ACTION_SEATING_CHART;//座位表
                break;
            // The case order does not follow the numbers. ASK_LEAVE and MAINTENANCE (324, 325)
            // appear here between 133 and 134, but each case label is an exact match, so order
            // does not change the result.
            case CODE_ASK_LEAVE:
                tips = context.getResources().getString(R.string.module_Ask_Leave);
                action = ConstantsModule.ACTION_ASK_LEAVE;//在线离校
                break;
            case CODE_MAINTENANCE:
                tips = context.getResources().getString(R.string.module_Maintenance);
                action = ConstantsModule.ACTION_MAINTENANCE;//报修管理
                break;
            // Resumes the first block with 134 and 135 after the two 32x codes above.
            case CODE_SCREEN_PERMISSIONS:
                tips = context.getResources().getString(R.string.module_Screen_Permissions);
                action = ConstantsModule.ACTION_SCREEN_PERMISSIONS;//投屏权限
                break;
            case CODE_CURRICULUM_TABLE:
                tips = context.getResources().getString(R.string.module_Curriculum_Table);
                action = ConstantsModule.ACTION_CURRICULUM_TABLE;//课程表
                break;
            // Second block, 221 to 227. Example: 223 (0xDF) returns the module_Incentive_Evaluate
            // text and ACTION_INCENTIVE_EVALUATE.
            case CODE_CLASS_EVALUATE:
                tips = context.getResources().getString(R.string.module_Class_Evaluate);
                action = ConstantsModule.ACTION_CLASS_EVALUATE;//班级评价
                break;
            case CODE_CLASS_OPTIMIZE:
                tips = context.getResources().getString(R.string.module_Class_Optimize);
                action = ConstantsModule.ACTION_CLASS_OPTIMIZE;//班级优化大师
                break;
            case CODE_INCENTIVE_EVALUATE:
                tips = context.getResources().getString(R.string.module_Incentive_Evaluate);
                action = ConstantsModule.ACTION_INCENTIVE_EVALUATE;//激励性评价
                break;
            case CODE_DEVELOPMENT_EVALUATE:
                tips = context.getResources().getString(R.string.module_Development_Evaluate);
                action = ConstantsModule.ACTION_DEVELOPMENT_EVALUATE;//发展性评价
                break;
            case CODE_PERSONAL_STAR:
                tips = context.getResources().getString(R.string.module_Personal_Star);
                action = ConstantsModule.ACTION_PERSONAL_STAR;//个人之星评选
                break;
            case CODE_SCHOOL_CALENDAR:
                tips = context.getResources().getString(R.string.module_School_Calendar);
                action = ConstantsModule.ACTION_SCHOOL_CALENDAR;//校园日历
                break;
            case CODE_RED_FLAG_PUBLIC:
                tips = context.getResources().getString(R.string.module_Red_Flag_Public);
                action = ConstantsModule.ACTION_RED_FLAG_PUBLIC;//红旗量化公示
                break;
            // Third block, 321 to 326. MEETING (323) is listed before TASK (322); as above, the
            // order is irrelevant.
            case CODE_OFFICIAL_DOCUMENT:
                tips = context.getResources().getString(R.string.module_Official_Document);
                action = ConstantsModule.ACTION_OFFICIAL_DOCUMENT;//公文审批
                break;
            case CODE_MEETING:
                tips = context.getResources().getString(R.string.module_Meeting);
                action = ConstantsModule.ACTION_MEETING;//会议记录
                break;
            case CODE_TASK:
                tips = context.getResources().getString(R.string.module_Task);
                action = ConstantsModule.ACTION_TASK;//任务审批
                break;
            case CODE_OFFICE_NOTICE:
                tips = context.getResources().getString(R.string.module_Office_Notice);
                action = ConstantsModule.ACTION_OFFICE_NOTICE;//通知公告
                break;
            // 411 (0x19B) and 421 (0x1A5) are the two codes outside the blocks.
            case CODE_CLASS_DYNAMIC:
                tips = context.getResources().getString(R.string.module_Class_Dynamic);
                action = ConstantsModule.ACTION_CLASS_DYNAMIC;//班级动态
                break;
            case CODE_STATISTICAL:
                tips = context.getResources().getString(R.string.module_Statistical);
                action = ConstantsModule.ACTION_STATISTICAL;//班级成员统计
                break;
        }
        // A new array is built on every call. Callers read it by position: index 0 is the notice
        // text, index 1 is the action; there is no key to look them up by.
        return new String[]{tips,action};
    }


}
