package com.aldevik.common.commhttp;

import com.loopj.android.http.JsonHttpResponseHandler;

/**
 * JSON answer listener: the answer arrives already parsed, as onSuccess(int, Header[], JSONObject);
 * every callback has a default.
 */
public abstract class AbsJsonHttpListener extends JsonHttpResponseHandler {
}
