/*
 * Posts a classroom attendance record for a team and a set of students, then reports the reply
 * through the caller's CallBack. The URL and form params come from URLManageUtil, and the JSON
 * body is parsed into PostResult. A success status, a refused status, a thrown exception and a
 * transport failure each end in a different callback.
 */
package com.aldevik.smartschool.surface.checkpub.serve;

import android.app.Activity;
import android.text.TextUtils;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.surface.checkpub.bean.PostResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import per.xjx.xand.part.http.IFacilityHttp;

@SuppressWarnings("ALL")
public class Server {

    /**
     * 发布课堂考勤
     * */
    public static void studentCheck(Activity context,
                                    String teamId,
                                    String studentIds,
                                    long attendanceDay,
                                    String remarks,
                                    String type,
                                    final IFacilityHttp.CallBack<Void> callBack) {
        String postUrl = URLManageUtil.getInstance().getCheckPubUrl();
        RequestParams params = URLManageUtil.getInstance().getCheckPubUrlParams(teamId,
                studentIds, attendanceDay, remarks, type);

        HttpUtil.post(context, postUrl, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String result) {
                try {
                    // A null or empty body returns here, so the caller gets no callback at all for
                    // that reply.
                    if (result == null || TextUtils.isEmpty(result)) return;
                    PostResult postResult = new PostResult();
                    postResult.fromJson(result, Boolean.class);
                    String status = postResult.getResult();
                    // A refused status goes to onFailure with code 0, the status string as the
                    // second argument and the server's message.
                    if (ServerResult.isRequestSuccess(status))
                        callBack.onSuccess(postResult.getResult(), null);
                    else
                        callBack.onFailure(0, status, postResult.getInfo().getMsg());
                }catch (Exception e){
                    // The callback calls sit inside this try, so an exception thrown by the
                    // caller's own onSuccess or onFailure is also reported here as a JSON error.
                    callBack.onError(IFacilityHttp.NETWORK_JSON_ERROR, "-568944", "JSON parse error");
                }
            }

            @Override
            public void onFailure(int state, Header[] headers, String result, Throwable arg3) {
                // Every transport failure maps to this same error, whatever the HTTP state or
                // body.
                callBack.onError(IFacilityHttp.NETWORK_UNAVAILABLE, "-568745", "Network unavailable");
            }
        });
    }
}
