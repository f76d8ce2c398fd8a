/*
 * Wraps four class-related server calls, each built the same way. Each call posts form params
 * through HttpUtil, parses the text body into a result object, and checks its code with
 * ServerResult.isRequestSuccess. It then reports through the caller's IFacilityHttp.CallBack. A
 * null or empty body ends with no callback at all. The first three report parse and transport
 * errors through onError. mobileClassCheckingInStudent reports those errors through onFailure
 * instead.
 */
package com.aldevik.smartschool.serve;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bean.BpRoomVo;
import com.aldevik.smartschool.bean.RoomResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.surface.check.bean.CheckBean;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import per.xjx.xand.part.http.IFacilityHttp;

public class ServerTeam {
	/**
	 * Uses URLManageUtil for both the URL and the params for the given school. Gson parses the
	 * body into RoomResult, and on success the result code string goes to onSuccess as its first
	 * argument.
	 */
	public static void getRoomList(final Context context, final int schoolId,
								   final IFacilityHttp.CallBack<List<BpRoomVo>> callBack) {
		String url = URLManageUtil.getInstance().getQuerySchoolClassRoomUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getQuerySchoolClassRoomParams(schoolId);
		HttpUtil.post(context, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseBody) {
				try {
					if (responseBody != null && !TextUtils.isEmpty(responseBody)) {
						Gson gson = new Gson();
						RoomResult object = gson.fromJson(responseBody,
								RoomResult.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							callBack.onSuccess(object.getResult(), object.getData());
						} else {
							// Server-side failure carries status 0 and the server's code. If
							// getInfo() returns null, the resulting exception is caught below and
							// reported as a JSON error.
							callBack.onFailure(0, code, object.getInfo().getMsg());
						}
					}
				} catch (Exception e) {
					// Any exception in the try lands here, including one thrown from the caller's
					// own onSuccess or onFailure, so a callback bug shows up as a JSON parse
					// error.
					callBack.onError(IFacilityHttp.NETWORK_JSON_ERROR, "-568944", "JSON parse error");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseBody, Throwable error) {
				// Transport failure drops the HTTP status and body and always reports the same
				// fixed code and message.
				callBack.onError(IFacilityHttp.NETWORK_UNAVAILABLE, "-568745", "Network unavailable");
			}
		});
	}

	public static void getStudentListFromTeamId(final Context context,
												String teamId, long attendanceDay,
												final IFacilityHttp.CallBack<ArrayList<MemberStudent>> callBack) {
		// Posts teamId as the only form field.
		String url = URLManageUtil.getInstance().getStudentMemberUrl();
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(context, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String responseBody) {
				try {
					if (responseBody != null && !TextUtils.isEmpty(responseBody)) {
						BasicList<MemberStudent> object = new BasicList<MemberStudent>();
						object.fromJson(responseBody, MemberStudent.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							// If the parsed data is not an ArrayList, the ClassCastException is
							// caught below and reported as a JSON parse error.
							ArrayList<MemberStudent> datas = (ArrayList<MemberStudent>) object.getData();
							callBack.onSuccess(object.getResult(), datas);
						} else {
							callBack.onFailure(0, code, object.getInfo().getMsg());
						}
					}
				} catch (Exception e) {
					callBack.onError(IFacilityHttp.NETWORK_JSON_ERROR, "-568944", "JSON parse error");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  String responseBody, Throwable error) {
				callBack.onError(IFacilityHttp.NETWORK_UNAVAILABLE, "-568745", "Network unavailable");
			}
		});
	}
	public static void getCheckStudentListFromTeamId(final Context context,
			String teamId, long attendanceDay, String type,
			final IFacilityHttp.CallBack<BeanMemberStudent> callBack) {
		// Sends teamId, attendanceDay and type. The body is parsed into
		// BasicObject<BeanMemberStudent>, whose data holds both the departed and current student
		// lists.
		String url = URLManageUtil.getInstance().getCheckStudentMemberUrl();
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		params.put("attendanceDay", attendanceDay);
		params.put("type", type);
		HttpUtil.post(context, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					if (responseBody != null && !TextUtils.isEmpty(responseBody)) {
						BasicObject<BeanMemberStudent> object = new BasicObject<BeanMemberStudent>();
						object.fromJson(responseBody, BeanMemberStudent.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							callBack.onSuccess(object.getResult(),
									object.getData());
						} else {
							callBack.onFailure(0, code, object.getInfo()
									.getMsg());
						}
					}
				} catch (Exception e) {
					callBack.onError(IFacilityHttp.NETWORK_JSON_ERROR, "-568944", "JSON parse error");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				callBack.onError(IFacilityHttp.NETWORK_UNAVAILABLE, "-568745", "Network unavailable");
			}
		});
	}

	/**
	 * 晨检-查看班级学生打卡情况
	 */
	public static void mobileClassCheckingInStudent(final Activity context, int week,final IFacilityHttp.CallBack<CheckBean> callback){
		String url = URLManageUtil.getInstance().getCheckUrl();
		// Params come from the current team id held by the Class singleton, the logged-in user's
		// id turned into a string, and the requested week.
		RequestParams params = URLManageUtil.getInstance().getCheckUrlParams(com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(context).getCurrentTeamId(), User.getInstance().getUserInfo().getUserId()+"", week);
		HttpUtil.post(context, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				try {
					if(responseBody!=null&&!TextUtils.isEmpty(responseBody)){
						Gson gson = new Gson();
						CheckBean data = gson.fromJson(responseBody,CheckBean.class);
						String code = data.getResult();
						if(ServerResult.isRequestSuccess(code)){
							// Unlike the other calls, onSuccess receives the raw response body as
							// its first argument rather than the result code.
							callback.onSuccess(responseBody, data);
						}else{
							callback.onFailure(0, data.getResult(),data.getInfo().getMsg());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse problems go to onFailure rather than onError, with the exception's own
					// message in place of a fixed text.
					callback.onFailure(IFacilityHttp.NETWORK_JSON_ERROR, "-568944", e.getMessage());
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// Network failure passes the raw response body as the message, which may be null.
				callback.onFailure(IFacilityHttp.NETWORK_UNAVAILABLE, "-568745", responseBody);
			}
		});
	}

}
