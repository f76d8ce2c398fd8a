/*
 * Fetches the selectable course detail list for the current user's school. The request carries the
 * school and user IDs from the User singleton. Gson turns the reply into a DataResult, and its
 * result code plus non-null data decide between onSuccess with the detail list and onFailure with
 * a fixed message.
 */
package com.aldevik.smartschool.surface.select.serve;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.surface.select.bean.BpCourseStudentVo;
import com.aldevik.smartschool.surface.select.bean.CourseConfigDetail;
import com.aldevik.smartschool.surface.select.bean.DataResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

import per.xjx.xand.part.http.IFacilityHttp;

public class Serve {
    public static void getSelectList(Context ctx, final IFacilityHttp.CallBack<List<CourseConfigDetail>> callback) {
        final String url = URLManageUtil.getInstance().getFlowInfoUrl();
        // getUserInfo() is dereferenced here, so user info must be loaded before this runs, or the
        // call throws before any request is sent.
        final RequestParams params = URLManageUtil.getInstance().getFlowInfoParams(
                User.getInstance().getUserInfo().getSchoolId(),
                User.getInstance().getUserInfo().getUserId());

        HttpUtil.post(ctx, url, params, new AbsTextHttpListener() {
            @Override
            public void onStart() {
                super.onStart();
            }

            // A transport failure calls back nothing, so the caller gets no signal.
            @Override
            public void onFailure(int state, Header[] headers, String response, Throwable throwable) {

            }

            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                if (response != null && !TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    DataResult object;
                    try {
                        // JsonSyntaxException extends JsonParseException, so malformed JSON lands
                        // here and ends the handler without any callback.
                        object = gson.fromJson(response, DataResult.class);
                    } catch (JsonParseException e) {
                        return;
                    }
                    // Gson yields null for input holding no JSON value, such as whitespace only,
                    // and that case also ends silently.
                    if (object == null) {
                        return;
                    }

                    String code = object.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        BpCourseStudentVo bean = object.getData();
                        // A success code with no data object still counts as failure.
                        if (bean == null) {
                            callback.onFailure(0, code, "error!");
                            return;
                        }
                        // The list may be null if the payload lacks it, and it is passed on as is.
                        callback.onSuccess("ok", bean.getCourseConfigDetailVoList());
                    } else {
                        callback.onFailure(0, code, "error!");
                    }
                }

            }


        });
    }
}
