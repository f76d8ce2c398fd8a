// Stand-in for the IM SDK's client (com.hyphenate.chat), written from the app's callers: a plain
// local service. The app never signs in to it, so the current user is the empty account; its
// chat manager hands messages sent through it to the registered listeners. With no server there
// is no connection to lose, so connection listeners are kept but never called.
package com.hyphenate.chat;

import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager mChatManager = new EMChatManager();

    private final List<EMConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return mChatManager;
    }

    /** The signed-in IM account: never null, empty while nobody is signed in. */
    public String getCurrentUser() {
        return "";
    }

    public void addConnectionListener(EMConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    /**
     * Empty here, while the SDK's logout ends the signed-in IM session.
     */
    public void logout(boolean unbindToken) {
    }
}
