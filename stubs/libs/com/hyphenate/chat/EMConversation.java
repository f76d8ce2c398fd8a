// Stand-in for the IM SDK's conversation (com.hyphenate.chat), written from the app's callers:
// only its type enum is used.
package com.hyphenate.chat;

public class EMConversation {

    /**
     * Only Chat here; the SDK also has GroupChat and ChatRoom.
     */
    public enum EMConversationType {
        Chat
    }
}
