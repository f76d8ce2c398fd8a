package com.aldevik.smartschool.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.PushNotificationEntity;
import com.aldevik.smartschool.entity.message.MessageEntity;
import com.aldevik.smartschool.entity.message.PushEntity;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Description : 推送信息存储工具类
 */
public class PushUtils {

    private static final String TAG = "PushUtils";
    private static PushUtils pushUtils;

    private PushUtils() {
    }
    public static PushUtils getInstance() {
        synchronized (PushUtils.class) {
            if (pushUtils == null) {
                pushUtils = new PushUtils();
            }
            return pushUtils;
        }
    }

    /**
     * 检查当前模块是否已储存消息记录
     * @return
     */
    public boolean isHaveDatas(String code, String account, String role) {
        int count = DataSupport.where("data_code = ? and account = ? and role = ?", code, account, role).count(PushEntity.class);
        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 按模块分组获取push表中的消息列表
     *
     * @param account 环信登录账号，只在push表中获取
     * @return
     */
    public List<MessageEntity> getConversation(String account, String role) {
        List<MessageEntity> list;
        if (account == null) {
            Log.e(TAG, "     环信账号不能为空！");
            return null;
        }
        /**
         * 相同的模块消息取最新的一条消息
         */
        String sql = "select *, sum(unreadmsgcount) as unreadmsgtotal,max(createtime) from pushentity where account=? and role=? group by ascription";
        Cursor cursor = DataSupport.findBySQL(sql, account, String.valueOf(role));
        if (cursor != null) {
            int size = cursor.getCount();
            list = new ArrayList<MessageEntity>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                if (cursor.getString(cursor.getColumnIndex("data")) != null && cursor.getString(cursor.getColumnIndex("account")) != null) {
                    MessageEntity entity = new MessageEntity();
                    entity.setMsgid(cursor.getString(cursor.getColumnIndex("msgid")));
                    entity.setUserId(cursor.getString(cursor.getColumnIndex("account")));
                    entity.setNickName(cursor.getString(cursor.getColumnIndex("modulename_cn")));
                    entity.setMsgContent(cursor.getString(cursor.getColumnIndex("data")));
                    entity.setMsgTime(cursor.getLong(cursor.getColumnIndex("createtime")));
                    entity.setUnreadMsgCount(cursor.getInt(cursor.getColumnIndex("unreadmsgtotal")));
                    entity.setAllMsgCount(cursor.getInt(cursor.getColumnIndex("allmsgcount")));
                    EMMessage message = null;
                    message = EMMessage.createTxtSendMessage(cursor.getString(cursor.getColumnIndex("data")), cursor.getString(cursor.getColumnIndex("account")));
                    message.setMsgTime(cursor.getLong(cursor.getColumnIndex("createtime")));
                    entity.setLastMessage(message);
                    entity.setConversationType(EMConversation.EMConversationType.Chat);
                    entity.setExtModuleFlag(true);
                    entity.setExtModule(cursor.getString(cursor.getColumnIndex("ascription")));

                    String msgId = cursor.getString(cursor.getColumnIndex("msgid"));
                    String msgAccount = cursor.getString(cursor.getColumnIndex("account"));
                    String moduleNameCn = cursor.getString(cursor.getColumnIndex("modulename_cn"));
                    String msgData = cursor.getString(cursor.getColumnIndex("data"));
                    String createTime = cursor.getString(cursor.getColumnIndex("createtime"));
                    String unreadMsgTotal = cursor.getString(cursor.getColumnIndex("unreadmsgtotal"));
                    String allMsgCount = cursor.getString(cursor.getColumnIndex("allmsgcount"));
                    int extModuleFlag = cursor.getInt(cursor.getColumnIndex("isextmoduleflag"));
                    if (extModuleFlag == 1) {
                    }
                    String ascription = cursor.getString(cursor.getColumnIndex("ascription"));
                    list.add(entity);
                }
                cursor.moveToNext();
            }
            int listSize = list.size();
            cursor.close();
        } else {
            list = null;
            cursor.close();
        }
       return list;
    }

    /**
     * @param code    模块号，唯一标识未读消息类型
     * @param account 某个用户的未读消息
     * @return
     */
    public int getUnreadCount_ByCode(String code, String account, String role) {
        Integer unreadCounts = DataSupport.where("data_code=? and account=? and role = ?", code, account, role).sum(PushEntity.class, "unreadmsgcount", Integer.class);
        return unreadCounts.intValue();
    }

    /**
     * 根据模块标志获取未读消息条数
     *
     * @param ascriptionStr 模块标志
     * @param account
     * @return
     */
    public int getUnreadCount_ByAscription(String ascriptionStr, String account, String role) {
        Integer unreadCounts = DataSupport.where("ascription = ? and account = ? and role = ?",
                ascriptionStr, account, role).sum(PushEntity.class, "unreadmsgcount", Integer.class);
        return unreadCounts.intValue();
    }

    /**
     * 根据模块和账户获取消息总条数
     *
     * @param ascriptionStr
     * @param account
     * @return
     */
    public int getHistoryCount_ByAscription(String ascriptionStr, String account, String role) {
        Integer historyCounts = DataSupport.where("ascription = ? and account = ? and role = ? ",
                ascriptionStr, account, role).sum(PushEntity.class, "allmsgcount", Integer.class);
        return historyCounts.intValue();
    }

    /**
     * 根据账号获取未读消息条数
     *
     * @param account
     * @return
     */
    public int getUnreadCount_ByAccount(String account) {
        Integer historyCounts = DataSupport.where("account = ?", account).sum(PushEntity.class, "unreadmsgcount", Integer.class);
        return historyCounts.intValue();
    }

    public int getAllMsgCount_ByCode(String code, String account, String role) {
        Integer allMsgCounts = DataSupport.where("data_code = ? and account = ? and role = ?", code, account, role).sum(PushEntity.class, "allmsgcount", Integer.class);
        return allMsgCounts.intValue();
    }


    /**
     * 按模块号减少未读消息数量，最小为0
     *
     * @param minusUnreadNum 减去消息数量
     * @param code       模块号
     * @param account    账号
     * @return
     */
    public boolean updateUnreadNum_ByCode(int minusUnreadNum, String code, String account, String role) {
        int unReadnum = getUnreadCount_ByCode(code, account, role);
        ContentValues cv = new ContentValues();
        unReadnum -= minusUnreadNum;
        cv.put("unreadmsgcount", unReadnum >= 0 ? unReadnum : 0);
        int i = DataSupport.updateAll(PushEntity.class, cv, "data_code = ? and account = ? and role = ?", code, account, role);
        if (i > 0) {
            return true;
        }
        return false;
    }

    public boolean clearUnreadNum_ByAscription(String ascription, String account) {
        ContentValues cv = new ContentValues();
        cv.put("unreadmsgcount", 0);
        int i = DataSupport.updateAll(PushEntity.class, cv, "ascription = ? and account = ?", ascription, account);
        if (i > 0) {
            return true;
        }
        return false;
    }

    public boolean clearUnreadNum_ByCode(String code, String account, String role) {
        ContentValues cv = new ContentValues();
        cv.put("unreadmsgcount", 0);
        int i = DataSupport.updateAll(PushEntity.class, cv, "data_code = ? and account = ? and role = ?", code, account, role);
        if (i > 0) {
            return true;
        }
        return false;
    }


    public boolean clearHistoryNum_ByAscription(String ascription, String account, String role) {
        ContentValues cv = new ContentValues();
        cv.put("allmsgcount", 0);
        cv.put("unreadmsgcount", 0);
        int i = DataSupport.updateAll(PushEntity.class, cv, "ascription = ? and account = ? and role = ?", ascription, account, role);
        if (i > 0) {
            return true;
        }
        return false;
    }


    public boolean clearUnread$HistoryNum_ByAscription(String ascription, String account, String role) {
        ContentValues cv = new ContentValues();
        cv.put("allmsgcount", 0);
        cv.put("unreadmsgcount", 0);
        int i = DataSupport.updateAll(PushEntity.class, cv, "ascription = ? and account = ? and role = ?", ascription, account, role);
        if (i > 0) {
            return true;
        }
        return false;
    }


    public boolean saveOrUpdatePushData(PushEntity pushEntity) {
        if (pushEntity != null) {
            boolean isHaveDatas = isHaveDatas(pushEntity.getData_code(), pushEntity.getAccount(), pushEntity.getRole());
            if (isHaveDatas) {
                int updateAll = pushEntity.updateAll("data_code = ?", pushEntity.getData_code());
                if (updateAll > 0) {
                    return true;
                }
            } else {
                return pushEntity.save();
            }
        }
        return false;
    }


    public synchronized boolean saveOrUpdatePushEntity(EMMessage msg) {
        EMTextMessageBody body = (EMTextMessageBody) msg.getBody();
        String messageBody = body.getMessage();
        Gson gson = new Gson();
        PushNotificationEntity pushNotificationEntity = gson.fromJson(messageBody, PushNotificationEntity.class);
        if (pushNotificationEntity != null) {
            PushEntity pushEntity = null;
            boolean isUpdate = false;
            List<PushEntity> pushEntityLists = getPushEntityLists(pushNotificationEntity.getContent().getData_code(), pushNotificationEntity.getTarget().getAccount(), pushNotificationEntity.getTarget().getRole());
            if (pushEntityLists != null && !pushEntityLists.isEmpty()) {
                isUpdate = true;
                pushEntity = pushEntityLists.get(0);
            }
            if (pushEntity == null) {
                isUpdate = false;
                pushEntity = new PushEntity();
            }
            pushEntity.setMitt_id(pushNotificationEntity.getSource().getMitt_id());
            pushEntity.setApp_key(pushNotificationEntity.getTarget().getApp_key());
            pushEntity.setAccount(pushNotificationEntity.getTarget().getAccount());   //这里存储用户的环信登录账号
            pushEntity.setReceiver_type(pushNotificationEntity.getTarget().getReceiver_type());
            pushEntity.setRole(pushNotificationEntity.getTarget().getRole());
            pushEntity.setOwner_id(pushNotificationEntity.getTarget().getOwner_id());
            pushEntity.setData_code(pushNotificationEntity.getContent().getData_code());
            pushEntity.setData_type(pushNotificationEntity.getContent().getData_type());
            pushEntity.setData_id(pushNotificationEntity.getContent().getData_id());
            pushEntity.setData_action(pushNotificationEntity.getContent().getData_action());
            String data = pushNotificationEntity.getContent().getData();
            if (data.trim() == null || data.trim().equals("")) {
                pushEntity.setData("你有新的消息！");
            } else {
                pushEntity.setData(pushNotificationEntity.getContent().getData());
            }
            pushEntity.setExt(pushNotificationEntity.getExt());
            pushEntity.setReceiver_id(pushNotificationEntity.getTarget().getReceiver_id());
            pushEntity.setAscription(FunctionCode.getMsgAscription(Integer.parseInt(pushNotificationEntity.getContent().getData_code())));
            int unreadNum = getUnreadCount_ByCode(pushNotificationEntity.getContent().getData_code(), pushNotificationEntity.getTarget().getAccount(), pushNotificationEntity.getTarget().getRole());   //未读数量新+1，code相同的
            int allMsgCount = getAllMsgCount_ByCode(pushNotificationEntity.getContent().getData_code(), pushNotificationEntity.getTarget().getAccount(), pushNotificationEntity.getTarget().getRole());
            pushEntity.setMsgid(msg.getMsgId());
            pushEntity.setModuleName_CN(getAscriptionStr(pushNotificationEntity.getContent().getData_code()));
            pushEntity.setUnreadMsgCount(unreadNum + 1);
            pushEntity.setAllMsgCount(allMsgCount + 1);
            pushEntity.setExtModuleFlag(true);
            pushEntity.setCreatetime(new Date(msg.getMsgTime()));
            boolean isSaveSuccess = false;
            if (isUpdate) {
                int updateAll = pushEntity.updateAll("data_code = ? and account = ? and role = ?", pushEntity.getData_code(), pushEntity.getAccount(), pushEntity.getRole());
                if (updateAll > 0) {
                    isSaveSuccess = true;
                }
            } else {
                isSaveSuccess = pushEntity.save();
            }
            return isSaveSuccess;
        }
        return false;
    }


    private String getAscriptionStr(String data_code) {
        String ascriptionStr = "";
        if (FunctionCode.getMsgAscription(Integer.valueOf(data_code)).equals("school_module")) {
            ascriptionStr = "校园";
        } else if (FunctionCode.getMsgAscription(Integer.valueOf(data_code)).equals("document_module")) {
            ascriptionStr = "办公";
        }
        return ascriptionStr;
    }

    private String getIdentityStr(Identity.IdentityType identityType) {
        String identityStr = "none";
        if (identityType == Identity.IdentityType.HEAD_TEACHER || identityType == Identity.IdentityType.SCHOOL_LEADER || identityType == Identity.IdentityType.STAFF || identityType == Identity.IdentityType.PRINCIPAL) {
            identityStr = "teacher";
        } else if (identityType == Identity.IdentityType.PARENT) {
            identityStr = "parent";
        }
        return identityStr;

    }

    /**
     * 根据模块编码和账号查询分离表中的信息
     *
     * @return 匹配的pushEntity列表，无则为空列表
     */
    public List<PushEntity> getPushEntityLists(String data_code, String account, String role) {
        List<PushEntity> pushEntityList = DataSupport.where("data_code = ? and account = ? and role = ?", data_code, account, role).find(PushEntity.class);
        if (pushEntityList.size() > 0) {
            pushEntityList.get(0).setCount(getUnreadCount_ByAscription(data_code, account, role));
        }
        return pushEntityList;
    }
}
