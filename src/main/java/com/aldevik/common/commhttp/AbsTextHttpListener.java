package com.aldevik.common.commhttp;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * Text answer listener; callers override what they need and may call super: success does nothing,
 * failure is logged.
 */
public abstract class AbsTextHttpListener extends TextHttpResponseHandler {

    private static final String TAG = "AbsTextHttpListener";

    /**
     * Empty, so that subclasses may call super without effect.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Only logs; a subclass that overrides without super loses this line.
        Log.w(TAG, "request failed, HTTP " + statusCode, throwable);
    }
}
