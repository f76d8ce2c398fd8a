/*
 * Holds string keys and integer error codes for the chat client layer, and maps an error code to a
 * Chinese message for display. The codes are grouped by hundreds: 0 to 2 are general, 100s are
 * configuration and credentials, 200s are user account, 300s are server, 400s are file, 500s are
 * message, 600s are group, 700s are chat room and 800s are call. getEMErrorStr is a plain lookup
 * over these constants and keeps no state, so calls need no order.
 */
package com.aldevik.smartschool.utils;

/**
 * 常量类
 *
 */
public class ConstantsEMClient {

    /** 账号在别处登录 */
    public static final String ACCOUNT_CONFLICT = "conflict";
    /** 账号被移除 */
    public static final String ACCOUNT_REMOVED = "account_removed";

    /** 环信登陆聊天服务器失败 */
    public static final String HX_LOGIN_CHAT_SERVER_FAILURE = "com.hanlions.smartbrand.hx.login_chat_server_failure";
    /** 网络不可用 */
    public static final String HX_NETWORK_IS_NOT_AVAILABLE = "com.hanlions.smartbrand.hx.network_is_not_available";

    /** 无错误 */
    public static final int EM_NO_ERROR = 0;
    /** 一般错误 */
    public static final int GENERAL_ERROR = 1;
    /**
     * 网络异常 2
     */
    public final static int NETWORK_ERROR = 2;

    /**
     * The 100s codes cover setup values supplied by the app (app key, user id, password and URL),
     * and each has its own case in getEMErrorStr.
     */
    public final static int INVALID_APP_KEY = 100;
    public final static int INVALID_USER_NAME = 101;
    public final static int INVALID_PASSWORD = 102;
    public final static int INVALID_URL = 103;

    /**
     * The 200s codes describe account state and account operations; they run without gaps from 200
     * to 211, and each one has a matching case below.
     */
    public final static int USER_ALREADY_LOGIN = 200;
    public final static int USER_NOT_LOGIN = 201;
    public final static int USER_AUTHENTICATION_FAILED = 202;
    public final static int USER_ALREADY_EXIST = 203;
    public final static int USER_NOT_FOUND = 204;
    public final static int USER_ILLEGAL_ARGUMENT = 205;
    public final static int USER_LOGIN_ANOTHER_DEVICE = 206;
    public final static int USER_REMOVED = 207;
    public final static int USER_REG_FAILED = 208;
    public final static int USER_UPDATEINFO_FAILED = 209;
    public final static int USER_BINDDEVICETOKEN_FAILED = 210;
    public final static int USER_UNBIND_DEVICETOKEN_FAILED = 211;

    /**
     * Server failures run from 300 to 303, with 303 mapped to an unknown-server-exception message
     * for server errors that have no finer code.
     */
    public final static int SERVER_NOT_REACHABLE = 300;
    public final static int SERVER_TIMEOUT = 301;
    public final static int SERVER_BUSY = 302;
    public final static int SERVER_UNKNOWN_ERROR = 303;

    /**
     * File codes 400 to 403 cover a missing or invalid file and a failed upload or download.
     */
    public final static int FILE_NOT_FOUND = 400;
    public final static int FILE_INVALID = 401;
    public final static int FILE_UPLOAD_FAILED = 402;
    public final static int FILE_DOWNLOAD_FAILED = 403;

    /**
     * Message codes 500 to 503; the text for 502 says messages were sent too fast and rate
     * limiting was triggered.
     */
    public final static int MESSAGE_INVALID = 500;
    public final static int MESSAGE_INCLUDE_ILLEGAL_CONTENT = 501;
    public final static int MESSAGE_SEND_TRAFFIC_LIMIT = 502;
    public final static int MESSAGE_ENCRYPTION_ERROR = 503;

    /**
     * Group codes 600 to 605; only 600 to 603 have cases in getEMErrorStr, so 604 and 605 return
     * the default unknown-error text.
     */
    public final static int GROUP_INVALID_ID = 600;
    public final static int GROUP_ALREADY_JOINED = 601;
    public final static int GROUP_NOT_JOINED = 602;
    public final static int GROUP_PERMISSION_DENIED = 603;
    public final static int GROUP_MEMBERS_FULL = 604;
    public final static int GROUP_NOT_EXIST = 605;

    /**
     * Chat room codes mirror the group codes shifted by 100; 700 has no case in getEMErrorStr and
     * returns the default text.
     */
    public final static int CHATROOM_INVALID_ID = 700;
    public final static int CHATROOM_ALREADY_JOINED = 701;
    public final static int CHATROOM_NOT_JOINED = 702;
    public final static int CHATROOM_PERMISSION_DENIED = 703;
    public final static int CHATROOM_MEMBERS_FULL = 704;
    public final static int CHATROOM_NOT_EXIST = 705;

    /**
     * Call codes 800 to 804 cover the call id, a busy line, an offline remote party, the
     * connection and the camera index.
     */
    public static final int CALL_INVALID_ID = 800;
    public static final int CALL_BUSY = 801;
    public static final int CALL_REMOTE_OFFLINE = 802;
    public static final int CALL_CONNECTION_ERROR = 803;
    public static final int CALL_INVALID_CAMERA_INDEX = 804;

    /**
     * 根据错误码获取错误字符串
     */
    public static String getEMErrorStr(int code) {
        // The empty start value is never returned, because every path through the switch, default
        // included, assigns a message before the return.
        String errorStr = "";
        // These case labels compile only because every constant is a compile-time static final
        // int, and two constants with the same value would stop compilation.
        switch (code) {
            case EM_NO_ERROR:
                errorStr = "无错误";
                break;
            case GENERAL_ERROR:
                errorStr = "一般错误，未细分的错误一般通过此errorcode抛出来";
                break;
            // Example: getEMErrorStr(2) matches here and returns the network-exception text, and
            // the break keeps it from falling through into the next case.
            case NETWORK_ERROR:
                errorStr = "网络异常";
                break;
            case INVALID_APP_KEY:
                errorStr = "appkey不正确";
                break;
            case INVALID_USER_NAME:
                errorStr = "用户id不正确";
                break;
            case INVALID_PASSWORD:
                errorStr = "密码不正确";
                break;
            case INVALID_URL:
                errorStr = "url不正确";
                break;
            case USER_ALREADY_LOGIN:
                errorStr = "用户已登录";
                break;
            case USER_NOT_LOGIN:
                errorStr = "用户未登录";
                break;
            case USER_AUTHENTICATION_FAILED:
                errorStr = "用户id或密码错误";
                break;
            case USER_ALREADY_EXIST:
                errorStr = "用户已经存在";
                break;
            case USER_NOT_FOUND:
                errorStr = "不存在此用户";
                break;
            case USER_ILLEGAL_ARGUMENT:
                errorStr = "参数不合法";
                break;
            case USER_LOGIN_ANOTHER_DEVICE:
                errorStr = "账户在另外一台设备登录";
                break;
            case USER_REMOVED:
                errorStr = "账户被删除";
                break;
            case USER_REG_FAILED:
                errorStr = "注册失败";
                break;
            case USER_UPDATEINFO_FAILED:
                errorStr = "更新用户信息失败";
                break;
            case USER_BINDDEVICETOKEN_FAILED:
                errorStr = "绑定设备token失败";
                break;
            case USER_UNBIND_DEVICETOKEN_FAILED:
                errorStr = "解绑设备token失败";
                break;
            case SERVER_NOT_REACHABLE:
                errorStr = "无法访问到服务器";
                break;
            case SERVER_TIMEOUT:
                errorStr = "等待服务器响应超时";
                break;
            case SERVER_BUSY:
                errorStr = "服务器繁忙";
                break;
            case SERVER_UNKNOWN_ERROR:
                errorStr = "未知的server异常";
                break;
            case FILE_NOT_FOUND:
                errorStr = "文件不存在";
                break;
            case FILE_INVALID:
                errorStr = "文件不合法";
                break;
            case FILE_UPLOAD_FAILED:
                errorStr = "文件上传失败";
                break;
            case FILE_DOWNLOAD_FAILED:
                errorStr = "文件下载失败";
                break;
            case MESSAGE_INVALID:
                errorStr = "消息不合法";
                break;
            case MESSAGE_INCLUDE_ILLEGAL_CONTENT:
                errorStr = "消息内容包含非法或敏感词";
                break;
            case MESSAGE_SEND_TRAFFIC_LIMIT:
                errorStr = "消息发送过快，触发限流";
                break;
            case MESSAGE_ENCRYPTION_ERROR:
                errorStr = "消息加解密错误";
                break;
            case GROUP_INVALID_ID:
                errorStr = "群id不正确";
                break;
            case GROUP_ALREADY_JOINED:
                errorStr = "已经加入的群组";
                break;
            case GROUP_NOT_JOINED:
                errorStr = "尚未加入此群组";
                break;
            case GROUP_PERMISSION_DENIED:
                errorStr = "群组权限不够";
                break;
            case CHATROOM_ALREADY_JOINED:
                errorStr = "已经在此聊天室里";
                break;
            case CHATROOM_NOT_JOINED:
                errorStr = "尚未加入此聊天室";
                break;
            case CHATROOM_PERMISSION_DENIED:
                errorStr = "聊天室权限不够";
                break;
            case CHATROOM_MEMBERS_FULL:
                errorStr = "聊天室不存在";
                break;
            case CHATROOM_NOT_EXIST:
                errorStr = "聊天室不存在";
                break;
            case CALL_INVALID_ID:
                errorStr = "通话ID无效";
                break;
            case CALL_BUSY:
                errorStr = "通话繁忙";
                break;
            case CALL_REMOTE_OFFLINE:
                errorStr = "通话对象不在线";
                break;
            case CALL_CONNECTION_ERROR:
                errorStr = "通话连接错误";
                break;
            case CALL_INVALID_CAMERA_INDEX:
                errorStr = "通话相机无效";
                break;
            // Any code without a case ends here, for instance a negative number, 3, 604 or 999,
            // and the caller gets this generic unknown-error text.
            default:
                errorStr = "EMError____环信未知错误。";
                break;
        }
        // The result is always a non-empty message, so callers can show it directly without a null
        // check.
        return errorStr;
    }
}
