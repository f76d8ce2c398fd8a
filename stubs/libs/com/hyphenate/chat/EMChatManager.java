// Stand-in for the IM SDK's chat manager (com.hyphenate.chat), written from the app's callers:
// keeps the message listeners; sendMessage is the stand-in's only source of messages and hands the
// message, on the caller's thread, to every listener's onMessageReceived.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    private final List<EMMessageListener> mListeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Unlike the SDK, which sends to its server, this delivers the message locally to the
     * listeners.
     */
    public void sendMessage(EMMessage message) {
        for (EMMessageListener listener : mListeners) {
            listener.onMessageReceived(Collections.singletonList(message));
        }
    }
}
