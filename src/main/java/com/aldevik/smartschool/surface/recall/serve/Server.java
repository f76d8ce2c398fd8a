/*
 * Sends a student recall check to the server and reports the outcome through an IFacilityHttp
 * callback. The URL and request parameters both come from the URLManageUtil singleton. The reply
 * is parsed into a PostResult envelope, and its result code decides between onSuccess and
 * onFailure. Exceptions and HTTP failures both end in onError, each with a fixed code string.
 */
package com.aldevik.smartschool.surface.recall.serve;

import android.app.Activity;
import android.text.TextUtils;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.surface.recall.bean.PostResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import per.xjx.xand.part.http.IFacilityHttp;

public class Server {
    public static void studentRecallCheck(Activity context,
                                          String teamId,
                                          String studentIds,
                                          long attendanceDay,
                                          String remarks,
                                          String type,
                                          final IFacilityHttp.CallBack<Void> callBack) {

        final String url = URLManageUtil.getInstance().getCancelCheckPubUrl();
        RequestParams params = URLManageUtil.getInstance().getCancelCheckPubUrlParams(
                teamId,
                studentIds,
                attendanceDay,
                remarks,
                type
        );

        HttpUtil.post(context, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    // A null or empty body triggers no callback at all, so the caller hears
                    // nothing in that case.
                    if (!(response == null || TextUtils.isEmpty(response))) {
                        PostResult object = new PostResult();
                        object.fromJson(response, Boolean.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            // On success the result code travels as the message argument and the
                            // data is null, which matches the Void type parameter.
                            callBack.onSuccess(object.getResult(), null);
                        } else {
                            callBack.onFailure(0, code, object.getInfo().getMsg());
                        }
                    }
                } catch (Exception e) {
                    // The try also wraps the callback calls, so an exception thrown inside the
                    // caller's onSuccess or onFailure is reported here as a JSON error too.
                    callBack.onError(IFacilityHttp.NETWORK_JSON_ERROR, "-568944", "JSON parse error");
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                // Every HTTP failure, whatever its status, is reported as network unavailable.
                callBack.onError(IFacilityHttp.NETWORK_UNAVAILABLE, "-568745", "Network unavailable");
            }
        });
    }
}
