// Stand-in for the IM SDK's text message body (com.hyphenate.chat), written from the app's
// callers: the message text.
package com.hyphenate.chat;

public class EMTextMessageBody {

    private final String mMessage;

    public EMTextMessageBody(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
