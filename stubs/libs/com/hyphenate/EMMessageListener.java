// Stand-in for the IM SDK's message listener (com.hyphenate), written from the app's callers:
// EMChatManager calls onMessageReceived for each message sent through it; the other callbacks
// (commands, receipts, changes) have no source in the stand-in.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageReadAckReceived(List<EMMessage> messages);

    void onMessageDeliveryAckReceived(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
