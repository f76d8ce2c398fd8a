/*
 * Shows one class's member list, either students or teachers depending on the flag newInstance
 * stores in the arguments. onCreateView builds a ListView with the matching adapter and calls
 * requestServer. That call posts the teamId to the student or teacher member URL and fills the
 * adapter from the parsed reply. setTeamId must come before the view is created for that first
 * request to run; otherwise requestServer has to be called again later.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassMemberAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassMemberStudentAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberTeacher;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级成员的一页：学生（isStudent）或教师名单。
 */
public class ClassMemberListFragment extends Fragment {
	private static final String IS_STUDENT = "is_student";

	private String teamId;
	private ClassMemberStudentAdapter studentAdapter;
	private ClassMemberAdapter teacherAdapter;

	public static ClassMemberListFragment newInstance(boolean isStudent) {
		ClassMemberListFragment fragment = new ClassMemberListFragment();
		Bundle args = new Bundle();
		args.putBoolean(IS_STUDENT, isStudent);
		fragment.setArguments(args);
		return fragment;
	}

	private boolean isStudent() {
		// This is false when no arguments were set, so a fragment made without newInstance shows
		// teachers.
		return getArguments() != null && getArguments().getBoolean(IS_STUDENT);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		if (isStudent()) {
			studentAdapter = new ClassMemberStudentAdapter(getActivity(), null);
			list.setAdapter(studentAdapter);
		} else {
			teacherAdapter = new ClassMemberAdapter(getActivity());
			list.setAdapter(teacherAdapter);
		}
		requestServer();
		return list;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void requestServer() {
		// Needs both a team id and a created view; before onCreateView neither adapter exists and
		// the call does nothing.
		if (teamId == null || (studentAdapter == null && teacherAdapter == null)) {
			return;
		}
		// Read once so the callback parses the reply for the list that was asked for.
		final boolean student = isStudent();
		String url = student ? URLManageUtil.getInstance().getStudentMemberUrl()
				: URLManageUtil.getInstance().getTeacherMemberUrl();
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// An empty reply changes nothing.
				if (response == null || TextUtils.isEmpty(response)) {
					return;
				}
				if (student) {
					BasicList<MemberStudent> object = new BasicList<MemberStudent>();
					object.fromJson(response, MemberStudent.class);
					// A failed result or missing data leaves the current rows untouched.
					if (ServerResult.isRequestSuccess(object.getResult()) && object.getData() != null) {
						studentAdapter.clearData();
						for (MemberStudent item : object.getData()) {
							// Appending at the current count keeps the server's order.
							studentAdapter.addData(item, studentAdapter.getCount());
						}
						studentAdapter.redraw();
					}
				} else {
					BasicList<MemberTeacher> object = new BasicList<MemberTeacher>();
					object.fromJson(response, MemberTeacher.class);
					List<MemberTeacher> datas = object.getData();
					if (ServerResult.isRequestSuccess(object.getResult()) && datas != null) {
						ArrayList<Member> members = new ArrayList<Member>();
						for (MemberTeacher item : datas) {
							// Every teacher gets the same first letter, "@", before being handed
							// to the adapter.
							item.setFirstLetter("@");
							members.add(item);
						}
						teacherAdapter.setData(members);
					}
				}
			}
		});
	}
}
