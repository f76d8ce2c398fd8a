/*
 * Holds app-wide constants: storage directory paths under the sdcard root, SharedPreferences key
 * names, service message type codes, read-state flags and broadcast action strings. Every member
 * is static final, so other code can only read these values.
 */
package com.aldevik.smartschool.utils;

import com.aldevik.smartschool.tool.Tool;

import java.io.File;

public class Constants {
    /**
     * Computed once when Constants is first loaded, so every directory below is fixed to the
     * sdcard path returned at that moment.
     */
    public static final String ROOT_DIR 		= Tool.getSdcardPath() + File.separator + "smartbrand";
    /**
     * Each directory is a direct child of ROOT_DIR, built with the platform separator.
     */
    public static final String IMAGE_DIR 		= ROOT_DIR + File.separator + "cmui";
    public static final String FILE_ZOOM_DIR 	= ROOT_DIR + File.separator + "zoomImage";
    public static final String FILE_CAPTURE_DIR = ROOT_DIR + File.separator + "captureImage";
    public static final String FILE_APK_DIR 	= Constants.ROOT_DIR + "" + File.separator + "apkFile";
    public static final String LOG_DIR 			= Constants.ROOT_DIR + File.separator + "log";


    public static final String BASE_URL = "base_url";
    public static final String BASE_URL_PORT = "base_url_port";
    public static final String BASE_WITH_API_URL = "base_with_api_url";
    public static final String BASE_WITH_API_URL_PORT = "base_with_api_url_port";

    public static final String BASE_CODE_VERSION = "base_code_version";
    public static final String TEACHER_BASE_CODE_VERSION = "teacher_base_code_version";


    // SharedPreferences保存账号
    public static final String SAVE_ACCOUNT_SHAREPREFERENCE = "com.hanlions.smartbrand.activity_login_account_save";

    // 是否第一次安装程序 值-具体内容
     public static final String FIRST_USE = "first_use";

    /**
     * Scheme prefixes, each including the trailing "://".
     */
    public static final String URL_HEAD_HTTP = "http://";
    public static final String URL_HEAD_HTTPS = "https://";
    public static final String INFORMATION = "com.hanlions.smartbrand.information";

    public static final String HX_MSG_NOTIFICATION = "com.hanlions.smartbrand.service.HXService_notification";


    // 服务类型别一般带回的是字符串类型
    // SERVICE_OPERATION_ADD_TYPE 表示是新增，SERVICE_OPERATION_UPDATE_TYPE 为更新，SERVICE_OPERATION_DELETE_TYPE 为删除
    // SERVICE_ACTVITY_TYPE 为活动

    public static final String SERVICE_OPERATION_ADD_TYPE = "1";		// 新增
    /**
     * Like the add code above, these operation codes are strings, so compare them with equals
     * rather than ==.
     */
    public static final String SERVICE_OPERATION_UPDATE_TYPE = "2";		// 更新
    public static final String SERVICE_OPERATION_DELETE_TYPE = "3";		// 刪除


    /**
     * Type codes are strings too, and they are not listed in numeric order: 125 is defined after
     * 127.
     */
    public static final String SERVICE_CLASS_NOTICE_TYPE = "121";		 // 班级通知
    public static final String SERVICE_HOMEWORD_TYPE = "122";	 // 家庭作业
    public static final String SERVICE_PRAISE_TYPE = "123";		 // 表扬
    public static final String SERVICE_ACTVITY_TYPE = "126";		// 活动内容
    public static final String SERVICE_AWARD_TYPE = "127";		// 表彰奖励
    public static final String SERVICE_DUTY_TYPE = "125";		// 值日生

    public static final String SERVICE_EXCHAGE_LESSON_TYPE = "128";		// 上课调课消息类型
    public static final String SERVICE_CLASS_DECLATION_TYPE = "129";		// 班级公约

    public static final String SERVICE_SCREEN_PWD_TYPE = "130";		// PC屏锁

    public static final String SERVICE_PC_WELCOME_TYPE = "131";		// PC欢迎语

    public static final String SERVICE_CLASS_TREND_TYPE = "411";		// 班级动态

    public static final String SERVICE_MSG_UPUPDATE = "com.hanlions.smartbrand.hx.user.error";      //环信账号已修改

    /**
     * Unlike the type codes, read state is an int flag.
     */
    public static final int SERVICE_MESSAGE_UNREAD_TYPE = 0;		// 消息未读
    public static final int SERVICE_MESSAGE_READ_TYPE = 1;		// 消息已读

    /**
     * Receivers must match these full dotted action strings exactly.
     */
    public static final String SERVICE_NOTIFY_CONFLICT_TYPE = "com.hanlions.smartbrand.activity_service_notify_conflict_type";
    public static final String SERVICE_NOTIFY_TO_UPDATE_TYPE = "com.hanlions.smartbrand.activity_service_notify_to_update_type";

    public static final String IS_LOGINED = "is_login";

    // 广播录
    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    // 环信
    public static final String BROADCAST_HXSERVICE_INIT_DONE = "com.hanlions.smartbrand.activity_broadcast_hxservice_init_done";

    // 班级通知的广播
    public static final String BROADCAST_CLASS_NOTICE = "Class_notice_Broadcast";
    /**
     * Intent actions match exactly, case included, and these short names use a different case
     * style from BROADCAST_CLASS_NOTICE above.
     */
    public static final String BROADCAST_HOMEWORD = "home_word_Broadcast";
    public static final String BROADCAST_PRAISE = "praise_Broadcast";
    public static final String BROADCAST_ACTIVITY = "activity_Broadcast";
    public static final String BROADCAST_AWARD = "award_Broadcast";

    // 用户帐号，密码
    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_PASSWORD = "login_password";

    public static final String LG_PWD = "LG_PWD_PLACEHOLDER";
    public static final String HX_PWD = "HX_PWD_PLACEHOLDER";

    public static final String ROLE_CODE = "role_code";// 用户Code
    public static final String ROLE_USER_ID = "role_user_id";// 用户ID
    public static final String ROLE_SCHOOL_ID = "role_school_id";// 学校ID
    public static final String ROLE_SCHOOL_NAME = "role_school_name";// 学校名称

    // 是否输出日志
    public static final boolean APP_IS_PRINT_LOG = true;
    public static final String YUWEN_CLASS_ID = "1";
}
