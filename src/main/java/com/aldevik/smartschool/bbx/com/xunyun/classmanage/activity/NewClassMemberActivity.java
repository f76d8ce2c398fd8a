/*
 * Shows the members of one class team as a letter-indexed list, switching between students and
 * teachers and letting non-student users pick which child or grade and team to view. Every load
 * goes through getMember, which posts teamId to the student or teacher URL chosen by
 * roleSelection, refills listData with sex counts through a sort method, and signals the outcome
 * to mHandler, which toggles the progress dialog and the list, empty and retry views. A head
 * teacher can also make a student monitor and replace a student's icon: camera or picker, then the
 * system crop screen, then compression on a single background thread, an upload, and a change-icon
 * request keyed by iconUserId. iconUserId and the camera file go into the saved instance state, so
 * the icon flow survives the activity being recreated while the camera is open.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassMemberAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberTeacher;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.mine.ChangeIcon;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.SelectStringPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.sidebarview.CompareSort;
import com.aldevik.smartschool.view.sidebarview.SideBarView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class NewClassMemberActivity extends BaseActivity implements
		View.OnClickListener {
	private CMProgressDialog cmpDialog;
	private ImageButton ivTitleLeft;
	private TextView tvTitle;
	private WaveView backBtn;
	private LinearLayout llCondition;
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;
	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;
	private TextView tvCreate;

	private View rlList;
	private PullToRefreshListView list;
	private ClassMemberAdapter adapter;
	private TextView tvTotalMember;
	private TextView tvBoyCount;
	private TextView tvGirlCount;
	private SideBarView sideBarView;
	private TextView tvTips;
	private View llUnknownCount;
	private TextView tvUnknownCount;
	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	private SelectStringPopupWindow selectRolePop;

	/**
	 * Which filter tab (1 to 4) opened the popup now showing, or -1 when none; each popup's
	 * dismiss listener clears that tab's selected state and sets this back to -1.
	 */
	private int currentTab = -1;

	/**
	 * Current grade and team indexes in the grade/team popup; the pre* copies hold the last
	 * confirmed pair so that closing the popup without choosing a team restores it, and
	 * isGradeChanged is true between picking a new grade and picking a team in it.
	 */
	private int gradeSelection;
	private int teamSelection;
	private int preGradeSelection;
	private int preTeamSelection;
	private boolean isGradeChanged = false;
	private ArrayList<String> gradeNames;
	private ArrayList<String> teamNames;
	/**
	 * Team whose members getMember requests: for a parent, the chosen child's team id made into a
	 * string; otherwise the id resolved from the grade and team selection.
	 */
	private String teamId;
	private String gradeId;

	/**
	 * Message codes handled by mHandler; they are compared only by value, so they must stay
	 * distinct from each other.
	 */
	private final int HIDE_PRO = 1;
	private final int SHOW_PRO = 2;
	private final int NETWORD_ANOMALY = 3;
	private final int CONTENT_EMPTY = 4;
	private final int UNKNOW_ERROR = 5;
	private final int GET_DATA_NULL = 20;
	private final int REQUEST_SUCCESS = 6;
	private final int UPLOAD_SUCCESS = 7;
	private final int UPLOAD_FALSE = 8;
	/**
	 * Request codes for startActivityForResult: camera capture, the in-app image picker, and
	 * (ICON_PHOTO_OK) the crop step.
	 */
	private final int ICON_FROM_PHOTO = 200;
	private final int ICON_FROM_GALLERY = 201;

	private final int LIST_REFRESH = 9;
	private final int LIST_LOAD_MORE = 10;
	private final int PAGE_REFRESH = 11;

	/**
	 * Filled by sortStudentData or sortTeacherData: every member adds one to memberTotal and
	 * exactly one to manCount, womanCount or unknownCount, so the three always add up to
	 * memberTotal.
	 */
	private int memberTotal;
	private int manCount;
	private int womanCount;
	private int unknownCount;
	/**
	 * Members of the last successful load, refilled in place by the sort methods;
	 * setListviewPosition checks it is non-empty before jumping to a letter.
	 */
	private ArrayList<Member> listData = new ArrayList<Member>();

	private WaveView reconnectBtn;
	private View warmView;
	private TextView warmText;
	private Identity.IdentityType mIdentity;

	private ArrayList<String> childNames;
	private ArrayList<String> roles;
	/**
	 * childSelection indexes both childNames and Children's team ids and starts at 0, so the first
	 * child is shown first; roleSelection is 0 for students and 1 for teachers and decides the URL
	 * and reply type in getMember.
	 */
	private int childSelection;
	private int roleSelection;
	private SelectStringPopupWindow selectChildrenPop;
	private View noDataView;
	private final int CROP_FALSE = 12;
	/** 要修改头像的用户id */
	private String iconUserId;
	private final int ICON_PHOTO_OK = 202;
	/** 保存状态用的键 */
	private final String SAVE_INSTANCE_ICON_ID = "icon_id";
	private final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
	/**
	 * One worker thread, so compression jobs from successive crops run one at a time in the order
	 * they were queued.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	/** 拍照得到的文件 */
	private File uploadFile;
	/** 裁剪得到的文件 */
	private File uploadCroppedFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity was recreated while the camera or crop screen was open, bring back the
		// target user and the camera file before onActivityResult reads them.
		if (savedInstanceState != null) {
			iconUserId = savedInstanceState.getString(SAVE_INSTANCE_ICON_ID);
			uploadFile = (File) savedInstanceState
					.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}
		setContentView(R.layout.activity_new_class_member);
		// initView ends by calling initData, so the first member request is sent during onCreate.
		initView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		/* 这些涉及更换图像 */
		super.onSaveInstanceState(outState);
		// Only non-null values are stored; a missing key reads back as null in onCreate, which
		// matches the unset state.
		if (iconUserId != null)
			outState.putString(SAVE_INSTANCE_ICON_ID, iconUserId);
		if (uploadFile != null) {
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, uploadFile);
		}
	}

	@SuppressLint("InflateParams") 
	public void initView() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		llCondition = (LinearLayout) findViewById(R.id.llCondition);

		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);

		list = (PullToRefreshListView) findViewById(R.id.notice_list);
		rlList = findViewById(R.id.rlList);
		tvTotalMember = (TextView) findViewById(R.id.tvTotalMember);
		tvBoyCount = (TextView) findViewById(R.id.tvBoyCount);
		tvGirlCount = (TextView) findViewById(R.id.tvGirlCount);
		sideBarView = (SideBarView) findViewById(R.id.sideBarView);
		tvTips = (TextView) findViewById(R.id.tvTips);
		llUnknownCount = findViewById(R.id.llUnknownCount);
		tvUnknownCount = (TextView) findViewById(R.id.tvUnknownCount);

		noDataView = findViewById(R.id.view_no_data);
		initNoticeView();
		initNoDataView();

		tvCreate = (TextView) findViewById(R.id.tvTitleRight);
		// The appoint button in the title bar is shown only to a head teacher, and onClick routes
		// it to appoint.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			tvCreate.setVisibility(View.VISIBLE);
		} else {
			tvCreate.setVisibility(View.GONE);
		}

		tvCreate.setText("任命");
		tvCreate.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.appoint_icon, 0, 0);
		tvCreate.setOnClickListener(this);

		// Every letter event scrolls the list to that letter; selecting or dragging shows the
		// letter in the large tip, releasing hides the tip.
		sideBarView
				.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {

					@Override
					public void onLetterSelected(String letter) {
						setListviewPosition(letter);
						tvTips.setText(letter);
						tvTips.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLetterReleased(String letter) {
						setListviewPosition(letter);
						tvTips.setVisibility(View.GONE);
					}

					@Override
					public void onLetterChanged(String letter) {
						setListviewPosition(letter);
						tvTips.setText(letter);

					}
				});
		adapter = new ClassMemberAdapter(mContext);
		list.setAdapter(adapter);

		// The dialog cannot be cancelled by the user; it is closed only by HIDE_PRO, LIST_REFRESH,
		// LIST_LOAD_MORE or PAGE_REFRESH in mHandler.
		cmpDialog = new CMProgressDialog(this);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);

		/* 根据身份初始化选择器内容 */
		mIdentity = Identity.getInstance().getIdentity();
		// Starting grade and team state comes from the Class singleton; the pre* copies start
		// equal to the live values, so an immediate dismiss restores the same selection.
		Class classObj = Class.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		gradeId = classObj.getCurrentGradeId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		initSelectGradeTeamPop(gradeNames, teamNames);
		childNames = new ArrayList<String>();
		// Index 0 is students and index 1 teachers, matching how getMember, appoint and the role
		// popup read roleSelection; tab 2 starts on students.
		roles = new ArrayList<String>();
		roles.add("学生");
		roles.add("教师");
		initSelectRolePop(roles);
		tvTab2.setText(roles.get(0));
		// Only the first two tabs are shown: tab 1 picks the child or class, tab 2 picks the role.
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.VISIBLE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);
		if (mIdentity == Identity.IdentityType.PARENT) {
			// For a parent, tab 1 lists their children and teamId comes from the child at
			// childSelection, which is 0 here; with no children the tab shows a placeholder string
			// instead of a name.
			childNames = Children.getInstance().getChildNamesList();
			initSelectChildrenPop(childNames);
			if (childNames == null || childNames.isEmpty()) {
				tvTab1.setText(R.string.child_name_useless);
			} else {
				tvTab1.setText(childNames.get(childSelection));
			}
			this.teamId = ""
					+ Children.getInstance().getChildTeamId(childSelection);
		} else {

			// 设置班级名称
			String className = classObj.getCurrentClassName(this);
			if (className == null || TextUtils.isEmpty(className)) {
				tvTab1.setText(getResources()
						.getString(R.string.class_name_useless));
			} else {
				tvTab1.setText(className);
			}
			if (mIdentity == Identity.IdentityType.HEAD_TEACHER) {
				// Only a head teacher gets the adapter callbacks for photo, picker and monitor
				// actions on a student row.
				adapter.setWindowClickListener(new ClassMemberAdapter.WindowClickInterFace() {
					@Override
					public void onPhoto(MemberStudent data) {
						/* 拍照 */
						if (data != null) {
							// Remember whose icon is being changed, then create an empty
							// timestamp-named file under FILE_ZOOM_DIR for the camera to write
							// into; if it cannot be created the capture is not started.
							iconUserId = "" + data.getId();
							uploadFile = new File(Constants.FILE_ZOOM_DIR,
									System.currentTimeMillis() + ".png");
							if (!uploadFile.getParentFile().exists()) {
								uploadFile.getParentFile().mkdirs();
							}
							if (!uploadFile.exists()) {
								try {
									uploadFile.createNewFile();
								} catch (IOException e) {
									Log.e("onPhoto error", e.toString());
									return;
								}
							}
							// With EXTRA_OUTPUT the camera writes the picture into uploadFile, so
							// onActivityResult reads that file rather than the returned Intent.
							Intent intentFromCapture = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intentFromCapture.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(uploadFile));
							startActivityForResult(intentFromCapture,
									ICON_FROM_PHOTO);
						}
					}

					@Override
					public void onGallery(MemberStudent data) {
						/* 从图库中选择图片 */
						if (data != null) {
							iconUserId = "" + data.getId();
							Intent intent = new Intent(
									NewClassMemberActivity.this,
									SelectMoreImageActivity.class);
							// The picker answers under ICON_FROM_GALLERY with the chosen paths in
							// the "urls" extra, which onActivityResult reads.
							intent.putExtra("selectMode", 0);
							startActivityForResult(intent,
									ICON_FROM_GALLERY);
						}
					}

					@Override
					public void onMonitor(MemberStudent data) {
						if (data != null) {
							postMonitor(data.getId());
						}
					}

				});
			}
		}

		// Pull-to-refresh is off; reloads come only from the popups, the retry button, appoint and
		// a finished icon change.
		list.setMode(PullToRefreshBase.Mode.DISABLED);
		tvTitle.setText(getResources().getString(R.string.class_member_title));
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		// Students cannot open tab 1, and its compound drawables are cleared.
		if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
			rlTab1.setOnClickListener(this);
		} else {
			rlTab1.setOnClickListener(null);
			tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		rlTab2.setOnClickListener(this);

		initData();
	}

	/**
	 * Asks the server to make userId monitor of the current teamId. Success needs both a success
	 * result code and a data field that Boolean.parseBoolean reads as true; then the adapter's
	 * appoint mode is switched off and userId is marked. Every other outcome, including a network
	 * failure, ends with the failure toast.
	 */
	private void postMonitor(final int userId) {
		String Url = URLManageUtil.getInstance().getPostMonitorUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getPostMonitorParams(teamId, userId);
		HttpUtil.post(this, Url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (responseString != null
						&& !TextUtils.isEmpty(responseString)) {
					BasicObject<String> object = new BasicObject<String>();
					object.fromJson(responseString, String.class);
					String code = object.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						boolean result = Boolean.parseBoolean(object.getData());
						if (result) {
							Toast.makeText(getApplicationContext(), "任命成功",
									Toast.LENGTH_SHORT).show();
							adapter.setShow(false);
							adapter.setMonitor(userId);
						} else {
							Toast.makeText(getApplicationContext(), "任命失败",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// When the server sent a message it is shown first, followed by the
						// generic failure toast.
						if (object != null && object.getInfo() != null
								&& !TextUtils.isEmpty(object.getInfo().getMsg()))
							Toast.makeText(mContext,
									object.getInfo().getMsg(),
									Toast.LENGTH_LONG).show();
						Toast.makeText(getApplicationContext(), "任命失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "任命失败",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				Toast.makeText(getApplicationContext(), "任命失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	};

	/** 页面上数据的获取 */
	public void initData() {
		// The dialog opened here is closed by the LIST_REFRESH that getMember sends after every
		// outcome.
		mHandler.sendEmptyMessage(SHOW_PRO);
		getMember();
	}

	/**
	 * Builds the retry view from its own layout and appends it to the root layout with height 0
	 * and weight 1, so it fills the space left when shown; its button sends the same request as
	 * initData.
	 */
	private void initNoticeView() {
		warmView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));

		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(SHOW_PRO);
				getMember();
			}
		});
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	/** 初始化无数据的view使用 */
	private void initNoDataView() {
		TextView title = (TextView) noDataView
				.findViewById(R.id.tv_common_no_data_des);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.no_related_data));
	}

	/* 初始化选择的角色 */
	public void initSelectRolePop(final List<String> roles) {
		selectRolePop = new SelectStringPopupWindow(this,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (roleSelection == position) {
							selectRolePop.dismiss();
						} else {

							roleSelection = position;
							if (roleSelection == 0
									&& Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
								tvCreate.setVisibility(View.VISIBLE);
							} else {
								tvCreate.setVisibility(View.GONE);
							}
							adapter.setShow(false);
							tvTab2.setText(roles.get(roleSelection));
							// 点击选项发送请求
							mHandler.sendEmptyMessage(SHOW_PRO);
							getMember();
							selectRolePop.dismiss();
						}
					}
				});
		selectRolePop.setTitle("选择角色");
		// Whatever tab opened the popup is unhighlighted when it closes, whether by a choice or by
		// tapping outside.
		selectRolePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				switch (currentTab) {
				case 1:
					rlTab1.setSelected(false);
					break;

				case 2:
					rlTab2.setSelected(false);
					break;

				case 3:
					rlTab3.setSelected(false);
					break;

				case 4:
					rlTab4.setSelected(false);
					break;
				}
				currentTab = -1;
			}
		});
		selectRolePop.setData(roles);
	}

	/* 初始化选择的孩子 */
	public void initSelectChildrenPop(final List<String> childNames) {
		selectChildrenPop = new SelectStringPopupWindow(this,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (childSelection == position) {
							selectChildrenPop.dismiss();
						} else {
							childSelection = position;
							tvTab1.setText(childNames.get(childSelection));
							teamId = ""
									+ Children.getInstance().getChildTeamId(
											childSelection);
							mHandler.sendEmptyMessage(SHOW_PRO);
							getMember();
							selectChildrenPop.dismiss();
						}
					}
				});
		selectChildrenPop.setTitle("选择孩子");
		selectChildrenPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				switch (currentTab) {
				case 1:
					rlTab1.setSelected(false);
					break;

				case 2:
					rlTab2.setSelected(false);
					break;

				case 3:
					rlTab3.setSelected(false);
					break;

				case 4:
					rlTab4.setSelected(false);
					break;
				}
				currentTab = -1;
			}
		});
		selectChildrenPop.setData(childNames);
	}

	/** 初始化年级班级选择器 */
	public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
		if (grades != null && teams != null) {
			selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades,
					teams, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Picking a new grade keeps the popup open and only refills the team
							// column for that grade with team 0 highlighted; nothing loads until a
							// team is picked.
							if (gradeSelection == position) {
								selectGradeTeamPop.dismiss();
							} else {
								isGradeChanged = true;
								gradeSelection = position;
								Class classObj = Class.getInstance(NewClassMemberActivity.this);
								// 根据id获得年级id
								String gradeId =  classObj.getGradeId(gradeSelection);
								// 根据年级id获取团队
								teamNames =  classObj.getTeamNames(gradeId);
								teamSelection = 0;
								selectGradeTeamPop.setTeams(teamNames);
								selectGradeTeamPop.setTeamsClickId(teamSelection);
							}
						}
					}, new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// After a grade change, even the same team index counts as a new
							// choice, because team 0 of the new grade is a different team from
							// team 0 of the old grade.
							if (!isGradeChanged
									&& teamSelection == position) {
								selectGradeTeamPop.dismiss();
							} else {
								isGradeChanged = false;
								teamSelection = position;
								// Confirm the pair, so the dismiss listener restores this choice
								// instead of the previous one.
								preGradeSelection = gradeSelection;
								preTeamSelection = teamSelection;
								// The tab shows the grade name and team name joined with no
								// separator, e.g. "Grade 3" and "Class 2" give "Grade 3Class 2";
								// the team id is then resolved from the team index within that
								// grade.
								if (!gradeNames.isEmpty()
										&& !teamNames.isEmpty()
										&& gradeSelection >= 0
										&& gradeSelection < gradeNames.size()
										&& teamSelection >= 0
										&& teamSelection < teamNames.size()) {
									String name = "";
									name += gradeNames.get(gradeSelection);
									name += teamNames.get(teamSelection);
									tvTab1.setText(name);
									Class classObject = Class.getInstance(NewClassMemberActivity.this);
									String newId = classObject.getTeamId(
											teamSelection, classObject
													.getGradeId(gradeSelection));
									/** 此处进行比较，如果相等就直接返回 */
									if (teamId != null
											&& teamId.equals(newId)) {
										return;
									} else {
										teamId = newId;
									}
									mHandler.sendEmptyMessage(SHOW_PRO);
									getMember();
								}
								selectGradeTeamPop.dismiss();
							}
						}
					});
			// Runs on every close, including after a confirmed team choice. Because confirm
			// already updated the pre* values and cleared isGradeChanged, restoring then changes
			// nothing; after an unconfirmed grade change, the grade is rolled back and the team
			// column rebuilt for it.
			selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					switch (currentTab) {
					case 1:
						rlTab1.setSelected(false);
						break;

					case 2:
						rlTab2.setSelected(false);
						break;

					case 3:
						rlTab3.setSelected(false);
						break;

					case 4:
						rlTab4.setSelected(false);
						break;
					}
					currentTab = -1;
					/* 取消的时候回复原来的样子 */
					gradeSelection = preGradeSelection;
					teamSelection = preTeamSelection;
					if (isGradeChanged) {
						isGradeChanged = false;
						Class classObj = Class.getInstance(NewClassMemberActivity.this);
						teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
						selectGradeTeamPop.setTeams(teamNames);
					}
					selectGradeTeamPop.setGradesClickId(gradeSelection);
					selectGradeTeamPop.setTeamsClickId(teamSelection);
				}
			});
			selectGradeTeamPop.setGradesClickId(gradeSelection);
			selectGradeTeamPop.setTeamsClickId(teamSelection);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;

		case R.id.rlTab1:
			currentTab = 1;
			rlTab1.setSelected(true);
			if (mIdentity == Identity.IdentityType.PARENT) {
				// The isShowing checks stop a second tap from showing the same popup again; popups
				// drop down below the condition bar.
				if (selectChildrenPop != null && !selectChildrenPop.isShowing()) {
					selectChildrenPop.showAsDropDown(llCondition);
				}
			} else {
				if (selectGradeTeamPop != null
						&& !selectGradeTeamPop.isShowing()) {
					selectGradeTeamPop.showAsDropDown(llCondition);
				}
			}
			break;

		case R.id.rlTab2:
			currentTab = 2;
			rlTab2.setSelected(true);
			if (selectRolePop != null && !selectRolePop.isShowing()) {
				selectRolePop.showAsDropDown(llCondition);
			}
			break;
		case R.id.tvTitleRight:
			appoint();
			break;
		default:
			break;
		}
	}

	/**
	 * Calls adapter.setShow(); if teachers are listed it switches to students and reloads, since
	 * monitors are chosen from student rows, and closes the role popup in case it is open.
	 */
	private void appoint() {
		adapter.setShow();
		if (roleSelection != 0) {
			roleSelection = 0;
			tvTab2.setText(roles.get(roleSelection));
			mHandler.sendEmptyMessage(SHOW_PRO);
			getMember();
			selectRolePop.dismiss();
		}
	}

	/**
	 * 更换图像的时候使用，该文件就是通过照相机和图片选择器拿到的，先调用裁剪器，在裁剪后的文件上调用uploadIconFile方法，进而上传文件
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any non-OK result, such as a cancelled camera or crop, closes the dialog and forgets
		// both files; iconUserId is kept.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ICON_FROM_PHOTO) {
				/* 照相拿到后直接调用裁剪 */
				if (uploadFile != null && uploadFile.length() >= 0) {
					startPhotoZoom(Uri.fromFile(uploadFile));
				}
			} else if (requestCode == ICON_FROM_GALLERY) {
				/* 图库选择后直接调用裁剪 */
				List<String> paths = data
						.getStringArrayListExtra("urls");
				// Only the first picked path is used, and that file itself becomes uploadFile and
				// is handed to the crop screen.
				if (paths != null && paths.size() > 0 && paths.get(0) != null) {
					uploadFile = new File(paths.get(0));
					if (uploadFile.exists() && uploadFile.length() >= 0) {
						startPhotoZoom(Uri.fromFile(uploadFile));
					}
				}
			} else if (requestCode == ICON_PHOTO_OK) {
				/* 裁剪的时候直接调用更换图片 */
				Bundle extras = data.getExtras();
				// The crop was requested with return-data, so the cropped bitmap comes back in the
				// "data" extra; it is saved under a timestamp name with quality 80 and then
				// compressed on the executor before upload.
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						String newPath = Constants.FILE_ZOOM_DIR + "/"
								+ System.currentTimeMillis() + "cropped.png";
						File file = new File(newPath);
						if (!file.exists()) {
							FormatTools.getInstance().saveMyBitmap(newPath,
									photo, 80);
						}
						if (newPath != null) {
							uploadCroppedFile = new File(newPath);
							if (uploadCroppedFile.exists()) {
								// Show the dialog before queuing the job; uploadIconFile and
								// changeIcon close it through HIDE_PRO.
								mHandler.sendEmptyMessage(SHOW_PRO);
								/* 上传前进行图像的压缩处理 */
								executor.execute(new ZoomRunnable(
										uploadCroppedFile, zoomListener));
							} else {
								mHandler.sendEmptyMessage(HIDE_PRO);
								mHandler.sendEmptyMessage(CROP_FALSE);
							}
						} else {
							mHandler.sendEmptyMessage(HIDE_PRO);
							mHandler.sendEmptyMessage(CROP_FALSE);
						}
					}
				}
			}
		} else {
			mHandler.sendEmptyMessage(HIDE_PRO);
			/* 都修改成为null */
			uploadFile = null;
			uploadCroppedFile = null;
		}
	}

	/** 获取成员列表 */
	private void getMember() {
		String url;
		if (roleSelection == 0) {
			url = URLManageUtil.getInstance().getStudentMemberUrl();
		} else {
			url = URLManageUtil.getInstance().getTeacherMemberUrl();
		}
		RequestParams params = new RequestParams();
		params.put("teamId", teamId);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				try {
					if (response == null || TextUtils.isEmpty(response)) {
						/* 收不到数据的时候显示请求失败 */
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					} else {
						// The reply type is picked by roleSelection at the time the reply arrives.
						if (roleSelection == 0) {
							BasicList<MemberStudent> object = new BasicList<MemberStudent>();
							object.fromJson(response, MemberStudent.class);
							String code = object.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								ArrayList<MemberStudent> datas = (ArrayList<MemberStudent>) object
										.getData();
								if (datas == null || datas.isEmpty()) {
									mHandler.sendEmptyMessage(GET_DATA_NULL);
								} else {
									sortStudentData(datas);
									mHandler.sendEmptyMessage(REQUEST_SUCCESS);
								}
							} else {
								mHandler.sendEmptyMessage(NETWORD_ANOMALY);
							}
						} else {
							BasicList<MemberTeacher> object = new BasicList<MemberTeacher>();
							object.fromJson(response, MemberTeacher.class);
							String code = object.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								ArrayList<MemberTeacher> datas = (ArrayList<MemberTeacher>) object
										.getData();
								if (datas == null || datas.isEmpty()) {
									mHandler.sendEmptyMessage(GET_DATA_NULL);
								} else {
									sortTeacherData(datas);
									mHandler.sendEmptyMessage(REQUEST_SUCCESS);
								}
							} else {
								mHandler.sendEmptyMessage(NETWORD_ANOMALY);
							}
						}
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				}
				mHandler.sendEmptyMessage(LIST_REFRESH);
			}

			@Override
			public void onFailure(int state, Header[] header, String response,
					Throwable throwable) {
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(LIST_REFRESH);
			}
		});
	}

	/**
	 * Zeroes the counts and their labels for error and empty results; tab 2 becomes the current
	 * role name followed by "(0)".
	 */
	public void clearCount() {
		memberTotal = 0;
		manCount = 0;
		womanCount = 0;
		unknownCount = 0;
		tvBoyCount.setText(manCount + "人");
		tvGirlCount.setText(womanCount + "人");
		tvTotalMember.setText("共" + memberTotal + "人");
		tvTab2.setText(roles.get(roleSelection) + "(" + memberTotal + ")");
		if (unknownCount > 0) {
			llUnknownCount.setVisibility(View.VISIBLE);
			tvUnknownCount.setText(unknownCount + "人");
		} else {
			llUnknownCount.setVisibility(View.GONE);
			tvUnknownCount.setText("0人");
		}
	}

	/**
	 * Rebuilds listData from datas and counts sexes: values equal to Member.Sex.MAN or WOMAN count
	 * as boys or girls, anything else or null as unknown. For sexes MAN, WOMAN and null: 1 boy, 1
	 * girl, 1 unknown, total 3, and the unknown row is shown. Tab 2 gets the student label with
	 * the total, then setListData builds and sorts the index.
	 */
	public void sortStudentData(ArrayList<MemberStudent> datas) {
		listData.clear();
		memberTotal = 0;
		manCount = 0;
		womanCount = 0;
		unknownCount = 0;
		for (MemberStudent item : datas) {
			String sex = item.getSex();
			if (sex != null) {
				if (sex.equals(Member.Sex.MAN)) {
					manCount++;
				} else if (sex.equals(Member.Sex.WOMAN)) {
					womanCount++;
				} else {
					unknownCount++;
				}
			} else {
				unknownCount++;
			}

			memberTotal++;
			listData.add(item);
		}
		tvBoyCount.setText(manCount + "人");
		tvGirlCount.setText(womanCount + "人");
		tvTotalMember.setText("共" + memberTotal + "人");
		tvTab2.setText("学生" + "(" + memberTotal + ")");
		if (unknownCount > 0) {
			llUnknownCount.setVisibility(View.VISIBLE);
			tvUnknownCount.setText(unknownCount + "人");
		} else {
			llUnknownCount.setVisibility(View.GONE);
			tvUnknownCount.setText("0人");
		}
		setListData(listData);
	}

	/**
	 * Same counting as sortStudentData for teacher rows; only the element type and the tab 2 label
	 * differ.
	 */
	public void sortTeacherData(ArrayList<MemberTeacher> datas) {
		listData.clear();
		memberTotal = 0;
		manCount = 0;
		womanCount = 0;
		unknownCount = 0;
		for (MemberTeacher item : datas) {
			String sex = item.getSex();
			if (sex != null) {
				if (sex.equals(Member.Sex.MAN)) {
					manCount++;
				} else if (sex.equals(Member.Sex.WOMAN)) {
					womanCount++;
				} else {
					unknownCount++;
				}
			} else {
				unknownCount++;
			}

			memberTotal++;
			listData.add(item);
		}
		tvBoyCount.setText(manCount + "人");
		tvGirlCount.setText(womanCount + "人");
		tvTotalMember.setText("共" + memberTotal + "人");
		tvTab2.setText("教师" + "(" + memberTotal + ")");
		if (unknownCount > 0) {
			llUnknownCount.setVisibility(View.VISIBLE);
			tvUnknownCount.setText(unknownCount + "人");
		} else {
			llUnknownCount.setVisibility(View.GONE);
			tvUnknownCount.setText("0人");
		}

		setListData(listData);
	}

	/**
	 * Sends HIDE_PRO first, so the dialog closes even with nothing to show. Each member's index
	 * letter is the upper-cased first letter of its CnToSpell pinyin, or "#" when the pinyin is
	 * empty or the letter is not A to Z: pinyin "zhang" gives "Z", "3a" gives "#". A copy of the
	 * list is sorted with CompareSort for the adapter; the members are shared with listData, so
	 * they carry the letter too.
	 */
	public void setListData(ArrayList<Member> listData) {
		mHandler.sendEmptyMessage(HIDE_PRO);
		if (adapter != null && listData != null && listData.size() > 0) {
			ArrayList<Member> data = new ArrayList<Member>();
			for (int i = 0; i < listData.size(); i++) {
				Member model = listData.get(i);
				String pinYin = CnToSpell.getPinYin(model.getName());
				String firstLetter = "";
				if (pinYin.length() > 0) {
					firstLetter = pinYin.substring(0, 1).toUpperCase();
				}
				if (firstLetter.matches("[A-Z]")) {
					model.setFirstLetter(firstLetter);
				} else {
					model.setFirstLetter("#");
				}
				data.add(model);
			}
			Collections.sort(data, new CompareSort());
			adapter.setData(data);
		}
	}

	/**
	 * Asks the adapter for the first row with that letter and skips the jump when it answers -2;
	 * the +1 turns the adapter index into a list view position, which here is one further along.
	 */
	private void setListviewPosition(String letter) {
		if (adapter != null && listData != null && listData.size() > 0) {
			int firstLetterPosition = adapter.getFirstLetterPosition(letter);
			if (firstLetterPosition != -2) {
				list.getRefreshableView().setSelection(firstLetterPosition + 1);
			}
		}
	}

	/**
	 * ********************************用于修改头像*****************************
	 */
	// 上传了文件后调用修改头像接口
	private void uploadIconFile(File iconFile) {
		if (iconFile != null) {
			String url = URLManageUtil.getInstance().getFileUploadUrl();
			RequestParams params = new RequestParams();
			try {
				params.put("file", iconFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			HttpUtil.getClient().removeHeader("Content-Type");
			HttpUtil.post(this, url, params, new AbsTextHttpListener() {
				@Override
				public void onSuccess(int state, Header[] header, String response) {
					HttpUtil.getClient().addRequireHeader("Content-Type",
							"application/x-www-form-urlencoded");
					if (response != null && !TextUtils.isEmpty(response)) {
						BasicObject<String> object = new BasicObject<String>();
						object.fromJson(response, String.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							String uuid = object.getData();
							if (uuid != null && !TextUtils.isEmpty(uuid)) {
								changeIcon(uuid);
							} else {
								mHandler.sendEmptyMessage(UPLOAD_FALSE);
								mHandler.sendEmptyMessage(HIDE_PRO);
							}
						} else {
							mHandler.sendEmptyMessage(UPLOAD_FALSE);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					} else {
						mHandler.sendEmptyMessage(UPLOAD_FALSE);
						mHandler.sendEmptyMessage(HIDE_PRO);
					}
				}

				@Override
				public void onFailure(int state, Header[] header, String response,
						Throwable throwable) {
					HttpUtil.getClient().addRequireHeader("Content-Type",
							"application/x-www-form-urlencoded");
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}

				@Override
				public void onStart() {
					super.onStart();
					mHandler.sendEmptyMessage(SHOW_PRO);
				}

			});
		} else {
			mHandler.sendEmptyMessage(UPLOAD_FALSE);
			mHandler.sendEmptyMessage(HIDE_PRO);
		}
	}

	/**
	 * 上传了文件之后调用修改头像接口
	 * 
	 * @param uuid
	 *            文件上传出自服务器的文件标识符
	 */
	private void changeIcon(String uuid) {
		if (uuid != null) {
			String url = URLManageUtil.getInstance().getChangeIconUrl();
			RequestParams params = new RequestParams();
			params.put("userId", iconUserId);
			params.put("iconUuid", uuid);
			Log.v("userId", iconUserId);
			Log.v("uuid", uuid);
			HttpUtil.post(this, url, params, new AbsTextHttpListener() {
				@Override
				public void onSuccess(int state, Header[] header, String response) {
					if (response != null)
						Log.v("response", response);
					if (response != null && !TextUtils.isEmpty(response)) {
						BasicObject<ChangeIcon> object = new BasicObject<ChangeIcon>();
						object.fromJson(response, ChangeIcon.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							ChangeIcon data = object.getData();
							getMember();
							mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
							mHandler.sendEmptyMessage(HIDE_PRO);
						} else {
							mHandler.sendEmptyMessage(UPLOAD_FALSE);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					} else {
						mHandler.sendEmptyMessage(UPLOAD_FALSE);
						mHandler.sendEmptyMessage(HIDE_PRO);
					}
				}

				@Override
				public void onFailure(int state, Header[] header, String response,
						Throwable throwable) {
					if (response != null)
						Log.v("response", response);
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}

				@Override
				public void onStart() {
					super.onStart();
					mHandler.sendEmptyMessage(SHOW_PRO);
				}

			});
		} else {
			mHandler.sendEmptyMessage(UPLOAD_FALSE);
			mHandler.sendEmptyMessage(HIDE_PRO);
		}
	}

	/**
	 * 裁剪图片的动作
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ICON_PHOTO_OK);
	}

	/**
	 * Callbacks from ZoomRunnable; both run on the executor thread, so implementations must hand
	 * UI work to the main thread.
	 */
	private interface ZoomListener {
		void zoomStart();

		void zoomFinish(File zoomFile);
	}

	/**
	 * Compresses the cropped file into a new timestamp-named .jpeg under FILE_ZOOM_DIR when
	 * ImageCompressTool.isNeedZoom asks for it; if compression throws or returns false, the
	 * original file goes on unchanged, so the upload still happens.
	 */
	public class ZoomRunnable implements Runnable {
		private File cacheFile;
		private ZoomListener listener;

		public ZoomRunnable(File file, ZoomListener listener) {
			cacheFile = file;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (listener != null)
				listener.zoomStart();
			if (ImageCompressTool
					.isNeedZoom(cacheFile.getAbsolutePath())) {
				File tagFile = new File(Constants.FILE_ZOOM_DIR,
						System.currentTimeMillis() + ".jpeg");
				boolean flag = false;
				try {
					flag = ImageCompressTool
							.compress(cacheFile.getAbsolutePath(),
									tagFile.getAbsolutePath());
				} catch (Exception e) {
					flag = false;
				}
				if (flag) {
					cacheFile = tagFile;
				}
			}
			if (listener != null)
				listener.zoomFinish(cacheFile);
		}
	}

	/**
	 * zoomFinish posts to mHandler so uploadIconFile runs on the main thread.
	 */
	private ZoomListener zoomListener = new ZoomListener() {
		@Override
		public void zoomStart() {
			mHandler.sendEmptyMessage(SHOW_PRO);
		}

		@Override
		public void zoomFinish(final File zoomFile) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					uploadIconFile(zoomFile);
				}
			});
		}
	};

	/**
	 * Created without a looper argument during field setup on the main thread, so every case, and
	 * every Runnable posted to it, runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PRO:
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;

			case SHOW_PRO:
				if (cmpDialog != null && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}
				break;

			case REQUEST_SUCCESS:
				// New data: scroll back to the top, show the content and list, and hide the retry
				// and empty views.
				list.getRefreshableView().setSelection(0);
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				rlList.setVisibility(View.VISIBLE);
				if (warmView.getVisibility() == View.VISIBLE) {
					warmView.setVisibility(View.GONE);
				}
				if (noDataView.getVisibility() == View.VISIBLE) {
					noDataView.setVisibility(View.GONE);
				}
				break;

			// Errors zero the counts and replace the list with the retry view.
			case NETWORD_ANOMALY:
			case CONTENT_EMPTY:
			case UNKNOW_ERROR:
				getResources();
				clearCount();
				if (rlList.getVisibility() == View.VISIBLE) {
					rlList.setVisibility(View.GONE);
				}

				// Errors also hide the content area. REQUEST_SUCCESS and GET_DATA_NULL make it
				// visible again.
				findViewById(R.id.content).setVisibility(View.GONE);

				if (warmView.getVisibility() != View.VISIBLE) {
					warmView.setVisibility(View.VISIBLE);
				}
				if (noDataView.getVisibility() == View.VISIBLE) {
					noDataView.setVisibility(View.GONE);
				}
				break;
			// Empty result: zero the counts and, within the visible content area, show the empty
			// view instead of the list.
			case GET_DATA_NULL:
				clearCount();
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				if (rlList.getVisibility() == View.VISIBLE) {
					rlList.setVisibility(View.GONE);
				}

				if (warmView.getVisibility() == View.VISIBLE) {
					warmView.setVisibility(View.GONE);
				}
				if (noDataView.getVisibility() != View.VISIBLE) {
					noDataView.setVisibility(View.VISIBLE);
				}

				break;

			// Ends any pull-to-refresh state and closes the dialog; getMember relies on this after
			// every request.
			case LIST_REFRESH:
			case LIST_LOAD_MORE:
				if (list != null) {
					list.onRefreshComplete();
				}
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;

			case PAGE_REFRESH:
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
}
