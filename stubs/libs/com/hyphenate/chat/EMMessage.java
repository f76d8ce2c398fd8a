// Stand-in for the IM SDK's message (com.hyphenate.chat), written from the app's callers: a text
// message with an id, sender, receiver and time.
package com.hyphenate.chat;

import java.util.UUID;

public class EMMessage {

    private final String mMsgId = UUID.randomUUID().toString();
    private final EMTextMessageBody mBody;
    private final String mTo;
    private String mFrom;
    private long mMsgTime = System.currentTimeMillis();

    private EMMessage(String content, String to) {
        mBody = new EMTextMessageBody(content);
        mTo = to;
        mFrom = EMClient.getInstance().getCurrentUser();
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(content, to);
    }

    public String getMsgId() {
        return mMsgId;
    }

    /**
     * Typed EMTextMessageBody here; the SDK returns the general EMMessageBody.
     */
    public EMTextMessageBody getBody() {
        return mBody;
    }

    public String getFrom() {
        return mFrom;
    }

    /** Sets the sender account, e.g. "admin" for a push sent through EMChatManager.sendMessage. */
    public void setFrom(String from) {
        mFrom = from;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public void setMsgTime(long msgTime) {
        mMsgTime = msgTime;
    }
}
