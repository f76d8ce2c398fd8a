/*
 * Loads and shows a weekly course timetable for the current user's role. requestServer picks an
 * endpoint and parameters by identity, posts the team id, and flattens the returned rows of course
 * cells into one list plus a row count and numbered lessons. Every outcome becomes a message on
 * mHandler, which shows or hides the progress dialog and swaps the container between the error
 * view, the empty view and a newly built CourseTableView. A request only runs while isNeedRequest
 * is set, and it clears that flag when it starts. Tapping a cell opens a bottom popup whose
 * buttons open attendance, comment or member screens with that cell's data.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.MyApp;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.attance.AttanceStudentActivity;
import com.aldevik.smartschool.activity.comment.CommentListActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.FlowMember2Activity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.interfaces.CourseInterface;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CourseData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CourseModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Lesson;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model_v2.BasicTDList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CourseTableView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.surface.clocking.ClockingActivity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 课表fragment
 */
public class CourseTableFragment extends Fragment implements CourseInterface {
	/** 课时ID */
	public static final String SYLLABUS_ID = "SyllabusId";
	/** 老师名字 */
	public static final String COMPERE_NAME = "CompereName";
	/** 老师图像 */
	public static final String TEACHER_IMG = "TearchImg";
	/** 课程表老师名字 */
	public static final String TEACHER_NAME = "TeacherName";
	/** 课程名 */
	public static final String COURSE_NAME = "CourseName";
	/** 科目名称 */
	public static final String SUBJECT_NAME = "SubjectName";

	/** 控制器容器 */
	private RelativeLayout contrain;
	/** 课表View */
	private CourseTableView ctv;

	/** 数据源 */
	private ArrayList<CourseData> data;

	/** 页面加载对话框 */
	private CMProgressDialog cmpDialog;

	/** 错误等信息提醒 */
	private View warmView;
	/** 提示文字 */
	private TextView warmText;
	/** 无内容View */
	private View nullView;

	/** 重连按钮 */
	private WaveView reconnectBtn;

	/** 隐藏等待对话框 */
	private final int HIDE_PRO = 1;
	/** 显示等待对话框 */
	private final int SHOW_PRO = 2;
	/** 网络异常 */
	private final int NETWORD_ANOMALY = 3;
	/** 加载后数据内容为空 */
	private final int CONTENT_EMPTY = 4;
	/** 未知错误 */
	private final int UNKNOW_ERROR = 5;
	/** 请求成功 */
	private final int REQUEST_SUCCESS = 6;
	/** 课时请求成功 */
	private final int REQUEST_LESSONTIME_SUCCESS = 7;

	/**
	 * Sent as "teamId" in every request, and also as "roomId" for school leaders; replaced through
	 * setTeamId.
	 */
	private String teamId = null;

	/** 是否进行网络请求 */
	private boolean isNeedRequest;
	/** 课程表行数 */
	private int rows = -1;

	/** 节数集合 */
	private ArrayList<Lesson> lessons;
	/** 课程表构建监听器 */
	private CourseTableBuildListener buildListener;
	/** 课程项点击事件监听器 */
	private CourseTableClickListener clickListener;

	/**
	 * The handler calls this with false after an error or empty result and with true before a
	 * table is built, without a null check, so setTableStateListener must be called before any
	 * reply arrives.
	 */
	private TableStateListener mTableStateListener;

	/** 构造方法 */
	public CourseTableFragment() {
		// Created here so requestServer can clear and refill it; getLessonTime replaces the whole
		// list instead.
		lessons = new ArrayList<Lesson>();
	}

	/**
	 * The views are built only once and kept in contrain across calls.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// On later calls the same container is reused, so it is first detached from its previous
		// parent; a view with a parent cannot be added again.
		if (contrain == null) {
			contrain = new RelativeLayout(getActivity());
			contrain.setBackgroundColor(Color.parseColor("#eeeeee"));

			// Created hidden and not added to the container; a success message later replaces it
			// with a new instance.
			ctv = new CourseTableView(getActivity());
			ctv.setVisibility(View.GONE);

			// 错误提示层
			warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
			warmText = (TextView) warmView
					.findViewById(R.id.wait_warm_textview);
			reconnectBtn = (WaveView) warmView
					.findViewById(R.id.wait_warm_reconnect_btn);
			// The flag is set first because requestServer returns at once while it is false.
			reconnectBtn
					.setWaveClickListener(new WaveView.WaveClickListener() {

						public void onClick(View view) {
							isNeedRequest = true;
							requestServer();
						}
					});
			warmView.setVisibility(View.GONE);

			// 空内容layout
			nullView = inflater.inflate(R.layout.fragment_wait_null_layout,
					null);
			nullView.setVisibility(View.GONE);

			// Both overlays fill the container; the handler later clears the container and re-adds
			// them in a different order.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);

			contrain.addView(warmView, params);
			contrain.addView(nullView, params);

			// The dialog cannot be cancelled by the user, so it closes only when a HIDE_PRO
			// message arrives.
			cmpDialog = new CMProgressDialog(getActivity());
			cmpDialog.setCanceledOnTouchOutside(false);
			cmpDialog.setCancelable(false);

			buildListener = new CourseTableBuildListener();
			clickListener = new CourseTableClickListener();
		} else {
			ViewGroup parent = (ViewGroup) contrain.getParent();
			if (parent != null) {
				parent.removeView(contrain);
			}
		}
		return contrain;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A pending request set by setTeamId is started once the fragment is reported as visible.
		if (isVisibleToUser && isNeedRequest) {
			requestServer();
		}
	}

	/**
	 * 服务器请求
	 */
	@Override
	public void requestServer() {
		// The flag is cleared before any network work, so a failed request is not retried on its
		// own; only the reconnect button or a new setTeamId call sets it again.
		if (!isNeedRequest) {
			return;
		}
		isNeedRequest = false;
		mHandler.sendEmptyMessage(SHOW_PRO);
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		String url = null;
		// Head teachers use the course table URL with teamId; school leaders switch to the second
		// URL and also send teamId as roomId. Subject teachers and students add schoolId and
		// userId from the logged-in user.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			url = URLManageUtil.getInstance().getCourseTableUrl();
			if (Identity.getInstance().getIdentity()
					.equals(Identity.IdentityType.SCHOOL_LEADER)) {
				url = URLManageUtil.getInstance().getCourseTable2Url();
				params.put("roomId", teamId);
			}
		} else if (Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER) {
			url = URLManageUtil.getInstance().getTeacherCourseTableUrl();
			params.put("schoolId", User.getInstance().getUserInfo()
					.getSchoolId());
			params.put("userId", User.getInstance().getUserInfo().getUserId());
		} else if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
			url = URLManageUtil.getInstance().getStudentCourseTableUrl();
			params.put("schoolId", User.getInstance().getUserInfo()
					.getSchoolId());
			params.put("userId", User.getInstance().getUserInfo().getUserId());
		} else {
			// For an unknown role, the progress dialog requested above is closed again.
			Toast.makeText(MyApp.getInstance(), "当前角色无效!", Toast.LENGTH_LONG).show();
			// The role branches above all leave url set; only this branch returns before posting.
			mHandler.sendEmptyMessage(HIDE_PRO);
			return;
		}

		HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {

			public void onSuccess(int statusCode, Header[] headers, String content) {
				try {
					if(content != null && !TextUtils.isEmpty(content)){
						
						// The data is two-dimensional: each outer list is one row of the table and
						// each inner list holds that row's cells. For example, 8 inner lists of 7
						// entries give rows = 8, 56 CourseData items, and lessons "1" to "8".
						BasicTDList<CourseModel> object = new BasicTDList<CourseModel>();
						object.fromJson(content, CourseModel.class);
						String code = object.getResult();
						if(ServerResult.isRequestSuccess(code)){
							if(data == null){
								data = new ArrayList<CourseData>();
							}
							// Earlier results are dropped, so a reconnect or a team change never
							// mixes two tables.
							data.clear();
							List<List<CourseModel>> datas = object.getData();
							if(datas != null && datas.size() > 0){
								rows = datas.size();
								for (List<CourseModel> model : datas) {
									if(model != null){
										for(CourseModel v : model){
											if(v != null){
												data.add(new CourseData(true, v.getSubjectName(), v.getTeacherName(),
														null, null, v.getSyllabusId(), v.getDatOfWeek(), v.getLesson(), true, v.getType(), v.getTeacherHeadUrl(),v.getRoomName()));
											} else {//没有课程的地方填充空数据
												// A null cell becomes a placeholder marked with -1
												// ids, so the flat list keeps each course at its
												// position within the row.
												data.add(new CourseData(false, null, null, null, null, -1, -1, -1, false, -1, null,null));
											}
										}
										// The parsed lists are emptied after copying; from here on
										// only data holds the cells.
										model.clear();
									}
								}
								datas.clear();
								lessons.clear();
								// Lesson labels are numbered from 1, one per row.
								for (int i = 0; i < rows; i++) {
									lessons.add(new Lesson(String.valueOf(i+1)));
								}
								
								// No HIDE_PRO is sent on success; the build listener's finish
								// callback closes the dialog once the table is built.
								mHandler.sendEmptyMessage(REQUEST_LESSONTIME_SUCCESS);
							} else {
								//无数据
								mHandler.sendEmptyMessage(CONTENT_EMPTY);
								mHandler.sendEmptyMessage(HIDE_PRO);
							}
						} else {
							// A failed result code shows the server's message, then gives the same
							// error view as a network failure.
							Toast.makeText(getActivity(), object.getInfo().getMsg(), Toast.LENGTH_LONG).show();
							mHandler.sendEmptyMessage(NETWORD_ANOMALY);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					} else {
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
						mHandler.sendEmptyMessage(HIDE_PRO);
					} 
				} catch (Exception e) {
					// Any exception while parsing or copying is reported as a network error, and
					// the dialog is closed.
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}
			}

			public void onFailure(int statusCode, Header[] headers, String content,
					Throwable throwable) {
				// A transport failure always ends the same way: error view shown and dialog
				// hidden.
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
		});
	}

	/**
	 * 获取课程表时间
	 */
	private void getLessonTime() {
		// Fetches the lesson list for the current team and replaces lessons with it; data and rows
		// are left as they were when the success message rebuilds the table.
		mHandler.sendEmptyMessage(SHOW_PRO);
		String url = URLManageUtil.getInstance().getLessonTimeUrl();
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(getActivity(), url, params, new AbsTextHttpListener() {
			
			@SuppressWarnings("unchecked")
			public void onSuccess(int statusCode, Header[] headers, String content) {
				try {
					if(content != null && !TextUtils.isEmpty(content)){
						BasicList<Lesson> object = new BasicList<Lesson>();
						object.fromJson(content, Lesson.class);
						String code = object.getResult();
						if(ServerResult.isRequestSuccess(code)){
							// The cast is inside the try, so a list of another type lands in the
							// catch below as a network error.
							lessons = (ArrayList<Lesson>) object.getData();
							if(lessons != null && lessons.size() > 0){
								mHandler.sendEmptyMessage(REQUEST_LESSONTIME_SUCCESS);
							} else {
								//无数据
								mHandler.sendEmptyMessage(CONTENT_EMPTY);
								mHandler.sendEmptyMessage(HIDE_PRO);
							}
						} else {
							Toast.makeText(getActivity(), object.getInfo().getMsg(), Toast.LENGTH_LONG).show();
							mHandler.sendEmptyMessage(NETWORD_ANOMALY);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					} else {
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
						mHandler.sendEmptyMessage(HIDE_PRO);
					} 
				} catch (Exception e) {
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}
			}

			public void onFailure(int statusCode, Header[] headers, String content,
					Throwable throwable) {
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
		});
	}

	@Override
	public void setTeamName(String name) {// 这里不需要显示班级名称，留一下接口
	}

	@Override
	public void setTeamId(String teamId) {
		// For subject teachers and students the flag is set on every call whatever the id; for
		// other roles it is set only when the passed reference differs from the stored one.
		if (this.teamId != teamId
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
			this.teamId = teamId;
			isNeedRequest = true;
		}
	}

	/**
	 * 课程表构建监听事件
	 */
	private class CourseTableBuildListener implements
			CourseTableView.CourseTableBuildListener {

		/**
		 * The table view calls start and finish around its build, so the progress dialog brackets
		 * that work.
		 */
		@Override
		public void start() {
			mHandler.sendEmptyMessage(SHOW_PRO);
		}

		@Override
		public void finish() {
			mHandler.sendEmptyMessage(HIDE_PRO);
		}
	};

	/**
	 * 课程点击事件
	 */
	private class CourseTableClickListener implements
			CourseTableView.CourseTableClickListener {

		@Override
		public void onCourseTableClick(final CourseData bean) {
			// Each tap on a course cell opens the action popup for that cell's data.
			showPopwindow(bean);
		}
	};

	/**
	 * Both network callbacks and the build listener post here, so view changes are made in
	 * handleMessage in the order the messages were sent.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A reply that comes after the screen was left finds the fragment detached, with no
			// resources or activity to draw with, so it is dropped.
			if (getActivity() == null) {
				// A reply that comes after the screen was left finds the fragment detached, with
				// no resources or activity to draw with, so it is dropped.
				return;
			}
			switch (msg.what) {
			case HIDE_PRO: {
				// Both dialog cases check the current state, so repeated SHOW_PRO or HIDE_PRO
				// messages have no further effect.
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			}
			case SHOW_PRO: {
				if (cmpDialog != null && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}
				break;
			}
			// The error and empty cases share one path: set the text, pick which overlay is
			// visible, then clear the container and re-add both overlays with warmView on top,
			// which drops any table shown before.
			case NETWORD_ANOMALY:
			case CONTENT_EMPTY:
			case UNKNOW_ERROR:
				if (msg.what == NETWORD_ANOMALY) {
					warmText.setText(getResources().getString(
							R.string.prompt_request_falsed));
				} else if (msg.what == CONTENT_EMPTY) {
					warmText.setText(getResources().getString(
							R.string.prompt_content_is_empty));
				} else {
					warmText.setText(getResources().getString(
							R.string.prompt_unknow_tag));
				}

				if (msg.what == NETWORD_ANOMALY) {
					warmText.setText(getResources().getString(
							R.string.prompt_request_falsed));
					warmView.setVisibility(View.VISIBLE);
					nullView.setVisibility(View.GONE);
				} else if (msg.what == CONTENT_EMPTY) {
					warmText.setText(getResources().getString(
							R.string.prompt_content_is_empty));
					nullView.setVisibility(View.VISIBLE);
					warmView.setVisibility(View.GONE);
				} else {
					warmText.setText(getResources().getString(
							R.string.prompt_unknow_tag));
					warmView.setVisibility(View.VISIBLE);
					nullView.setVisibility(View.GONE);
				}
				ctv.setVisibility(View.GONE);

				if (contrain != null) {
					contrain.removeAllViews();

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					contrain.addView(nullView, params);
					contrain.addView(warmView, params);
				}
				// Reports that no usable table is shown.
				mTableStateListener.tableisValid(false);
				break;
			// Each success replaces the table view with a new one as the container's only child.
			// The visibility changes above act on the old instance and the overlays just before
			// they are removed.
			case REQUEST_LESSONTIME_SUCCESS: {

				if (ctv != null && ctv.getVisibility() != View.VISIBLE) {
					ctv.setVisibility(View.VISIBLE);
				}

				if (warmView != null && warmView.getVisibility() != View.GONE) {
					warmView.setVisibility(View.GONE);
				}

				if (nullView != null && nullView.getVisibility() != View.GONE) {
					nullView.setVisibility(View.GONE);
				}

				ctv = new CourseTableView(getActivity());

				if (contrain != null) {
					contrain.removeAllViews();

					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
					contrain.addView(ctv, params);
				}
				// The listener is told the table is valid before the build starts.
				mTableStateListener.tableisValid(true);
				// build gets the flat cell list, the row count and the lesson labels, plus the
				// listeners for the dialog and for taps.
				ctv.build(data, rows, lessons, buildListener, clickListener);

			}
			}
		};
	};

	/**
	 * Must be called before requestServer can deliver a reply, since the handler uses this
	 * listener without a check.
	 */
	public void setTableStateListener(TableStateListener tableStateListener) {
		this.mTableStateListener = tableStateListener;
	}

	/**
	 * Receives true when a table is about to be built and false when an error or empty view
	 * replaces it.
	 */
	public interface TableStateListener {
		void tableisValid(boolean is);
	}

	/**
	 * 显示以底部为显示方向的popupwindow
	 * @param bean 课程数据
	 */
	private void showPopwindow(final CourseData bean) {
		// The popup is anchored to the first child of the activity's content view and slides up
		// from the bottom.
		View parent = ((ViewGroup) getActivity().findViewById(
				android.R.id.content)).getChildAt(0);
		View popView = View.inflate(getActivity(), R.layout.pop_course_table,
				null);
		Button btnAttance = (Button) popView.findViewById(R.id.btn_attance);
		Button btnMember = (Button) popView.findViewById(R.id.btn_member);
		Button btnComment = (Button) popView.findViewById(R.id.btn_comment);
		Button btnCancel = (Button) popView.findViewById(R.id.btn_cancel);

		// Only the labels change for students; the click handler below picks the target screen by
		// role again.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
			// 如果身份为学生，则将考勤入口更换为学生考勤入口
			btnAttance.setText("我的考勤");
			btnComment.setText("教师评价");
		}
		// The popup covers the whole display, so its layout controls what is visible behind the
		// buttons.
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;

		final PopupWindow popWindow = new PopupWindow(popView, width, height);
		popWindow.setAnimationStyle(R.style.AnimBottom);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(false);

		// All four buttons, cancel included, share this listener, and each click closes the popup
		// after its case runs.
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_attance:
					// Leaders and teachers open the clocking screen with the syllabus id as
					// "lessonId" and its type; students open their own attendance screen with
					// syllabus id, teacher name and subject name; any other role gets no screen.
					if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
							|| Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER
							|| Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER) {
						// 考勤入口
						startActivity(new Intent(getContext(), ClockingActivity.class).putExtra("lessonId", bean.getSyllabusId()).putExtra("mSyllabusType", bean.getType()));
					} else if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
						startActivity(new Intent(getContext(), AttanceStudentActivity.class)
									.putExtra(SYLLABUS_ID, bean.getSyllabusId())
									.putExtra(TEACHER_NAME, bean.getCompereName())
									.putExtra(SUBJECT_NAME, bean.getCourseName()));
					}
					break;
				case R.id.btn_comment:
					// The course name is passed under both "subjectName" and COURSE_NAME, together
					// with day, lesson, syllabus id and teacher details.
					startActivity(new Intent(getContext(), CommentListActivity.class)
									.putExtra("week", bean.getDayOfWeek())
									.putExtra("subjectName", bean.getCourseName())
									.putExtra("lesson", bean.getLesson())
									.putExtra(SYLLABUS_ID, bean.getSyllabusId())
									.putExtra(COMPERE_NAME,	bean.getCompereName())
									.putExtra(COURSE_NAME, bean.getCourseName())
									.putExtra(TEACHER_IMG, bean.getTeacherHeadUrl()));
					break;
				case R.id.btn_member:
					// The member screen gets the syllabus id and type under literal keys that
					// match the values used here.
					Intent i = new Intent(getActivity(),FlowMember2Activity.class);
					i.putExtra("SyllabusId", bean.getSyllabusId());
					i.putExtra("SyllabusType", bean.getType());
					startActivity(i);
					break;
				}
				popWindow.dismiss();
			}
		};

		btnAttance.setOnClickListener(listener);
		btnMember.setOnClickListener(listener);
		btnComment.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
		// A background drawable, focus and outside touch are set together so a tap outside closes
		// the popup; the setOutsideTouchable(true) call here overrides the false set above.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		// 设置好参数之后再show
		popWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
