package com.aldevik.smartschool.interfaces;

/**
 * 办公通知列表的点击回调，由承载OANoticeFragment的Activity实现
 */
public interface OANoticeItemClickListener {

    /**
     * @param oaNoticeId 通知id，无效时为-1
     * @param hasRead    0为未读
     */
    void onNoticeItemClick(int oaNoticeId, int hasRead);
}
