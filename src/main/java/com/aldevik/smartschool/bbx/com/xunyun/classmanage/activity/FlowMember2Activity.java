/*
 * Shows the students of one lesson, picked by the SyllabusId extra, for a week of the current
 * school term, with counts by sex, an A–Z side index and a link to the absence screen. On first
 * load the calls run in a fixed order: the term list is fetched, initWeekForTerm works out this
 * week and the term's week count, and only then getMember posts for the roster. The roster reply
 * goes through sortStudentData into setListData. After each request, view changes are routed
 * through mHandler message codes, which toggle the progress dialog and switch between the list,
 * the no-data view and the retry view. Head teachers can also replace a student's icon. That flow
 * goes camera or gallery, then the system crop screen, then compression on a single-thread
 * executor, then an upload and a change-icon request that reloads the roster.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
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
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.FlowMemberAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.FlowMember;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.mine.ChangeIcon;
import com.aldevik.smartschool.surface.clocking.ClockingActivity;
import com.aldevik.smartschool.utils.CnToSpell;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.DateTimeUtil;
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
import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class FlowMember2Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Lesson type from the SyllabusType intent extra, -1 when absent; it is only forwarded to
	 * ClockingActivity.
	 */
	private int mSyllabusType;
	private File uploadFile;									// Camera上拍的原图
	private File uploadCroppedFile;								// 更换头像时裁剪后的保存路径
	private View llUnknownCount;
	private View noDataView;
	/**
	 * Day and week counts of the current term, filled by initWeekForTerm. mCurWeek4Term is 1-based
	 * and moves with the week arrows, so it can leave the range 1..mTotalWeek4Term.
	 */
	private int mTotalDays4Term, mTotalWeek4Term, mCurDays4Term, mCurWeek4Term;
	private int mBeginDay4DayForWeek;
	private TextView tvUnknownCount;
	/**
	 * After initWeekForTerm the begin and finish strings hold the Monday of the term's first week
	 * and the Sunday of its last week, in yyyy-MM-dd form.
	 */
	private String mTodayStr, mBeginStr, mFinishStr;	// 今天日期，开始日期，结束日期
	private ImageButton ivTitleLeft;
	private LinearLayout llCondition;
	/**
	 * Set when a grade is tapped in the grade/team popup and cleared when a team is committed or
	 * the popup closes; while set, tapping the same team position still counts as a new choice.
	 */
	private boolean isGradeChanged = false;
	private RelativeLayout rlTab1;
	private RelativeLayout rlTab2;
	private RelativeLayout rlTab3;
	private RelativeLayout rlTab4;
	private TextView tvTab1;
	private TextView tvTab2;
	private TextView tvTab3;
	private TextView tvTab4;
	/**
	 * Number of the tab whose popup is open, or -1; the dismiss listeners use it to unselect that
	 * tab.
	 */
	private int currentTab = -1;
	private PullToRefreshListView list;
	private View rlList;
	private SideBarView sideBarView;// 侧导航
	private TextView tvTips;
	private FlowMemberAdapter adapter;
	private ArrayList<String> gradeNames;
	private ArrayList<String> teamNames;
	private ArrayList<String> childNames;
	private TextView tvBoyCount, tvGirlCount;
	private CMProgressDialog cmpDialog;
	private Identity.IdentityType mIdentity;// 用户身份
	private String iconUserId;// 头像相关
	private TextView tvTotalMember;// 总数
	public SchoolYear curSchoolYear;
	public SchoolTerm curTerm;
	/**
	 * mTodayDate is the Sunday of the real current week and stays null until term data loads;
	 * mStartDate and mEndDate are the Monday and Sunday of the week being viewed.
	 */
	private Date mTodayDate, mEndDate, mStartDate;
	/**
	 * Set only by sortStudentData; the absence screen opens only while it is non-empty.
	 */
	private List<FlowMember> mAbsenceList;	// 未打卡的同学名单 
	/**
	 * Last committed team and grade positions; when the grade/team popup closes it restores
	 * gradeSelection and teamSelection from these, so browsing grades without picking a team is
	 * undone.
	 */
	private int preTeamSelection;

	private int preGradeSelection;
	/**
	 * Offset in weeks of the viewed week from the current one: 0 is this week, -1 last week, 1
	 * next week.
	 */
	private int weekDistance;

	private WaveView backBtn;
	private TextView tvTitle;

	private View uaToClocking;
	private TextView tvCurWeek;
	private SelectStringPopupWindow selectChildrenPop;
	private TextView tv_flow_member_absence;

	// 自定义PopupWindow
	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	private SelectStringPopupWindow selectRolePop;

	private TextView warmText;
	private View warmView;
	private WaveView reconnectBtn;
	// 保存Instance字段
	private final int ATTANCE_CODE = 999;
	private final String SAVE_INSTANCE_ICON_ID = "icon_id";
	private final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";

	/**
	 * teamId is the team being shown; the team popup compares a newly picked id with it and skips
	 * the reload on a match. Both ids start from the Class singleton.
	 */
	private String gradeId, teamId;
	private int gradeSelection, teamSelection;
	private ArrayList<SchoolYear> yearDatas;
	private int childSelection;
	private int roleSelection;
	/**
	 * All four counts are recomputed from zero by sortStudentData and zeroed by clearCount.
	 */
	private int memberTotal;// 人员数目
	private int manCount;// 男女关注数量
	private int womanCount;// 男女关注数量
	private int unknownCount;// 未知性别人数
	/**
	 * Message codes for mHandler: HIDE_PRO and SHOW_PRO toggle the progress dialog,
	 * NETWORD_ANOMALY, CONTENT_EMPTY and UNKNOW_ERROR show the retry view, GET_DATA_NULL the
	 * no-data view, REQUEST_SUCCESS the list.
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
	 * Request codes for the icon flow: the camera (200) and gallery (201) results both lead to the
	 * crop screen, whose result comes back as ICON_PHOTO_OK (202).
	 */
	private final int ICON_FROM_PHOTO = 200;
	private final int ICON_FROM_GALLERY = 201;
	private final int LIST_REFRESH = 9;
	private final int LIST_LOAD_MORE = 10;
	private final int PAGE_REFRESH = 11;
	private final int CROP_FALSE = 12;
	private final int ICON_PHOTO_OK = 202;
	/**
	 * Roster of the last successful load; setListviewPosition checks it to know whether there are
	 * rows to jump to.
	 */
	private ArrayList<FlowMember> listData = new ArrayList<FlowMember>();
	/**
	 * One background thread, so image compressions run one at a time in the order they were
	 * queued.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	private int mSyllabusId;

	/**
	 * Restores the icon target and camera file saved by onSaveInstanceState, so a camera result
	 * delivered after the activity was recreated still finds its file; then builds the views,
	 * which also starts loading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			iconUserId = savedInstanceState.getString(SAVE_INSTANCE_ICON_ID);
			uploadFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}
		setContentView(R.layout.activity_flow_member2);
		initView();
	}

	/**
	 * Saves the user whose icon is being changed and the camera output file so a camera round trip
	 * can resume after the activity is recreated; onCreate reads them back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (iconUserId != null) {
			outState.putString(SAVE_INSTANCE_ICON_ID, iconUserId);
		}
		if (uploadFile != null) {
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, uploadFile);
		}
	}

	/**
	 * Binds views, wires the side index, popups and icon callbacks, and ends with initData, so
	 * every view and the adapter exist before any request starts.
	 */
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
		tv_flow_member_absence = (TextView) findViewById(R.id.tv_flow_member_absence);
		tv_flow_member_absence.setOnClickListener(this);
		tvBoyCount = (TextView) findViewById(R.id.tvBoyCount);
		tvGirlCount = (TextView) findViewById(R.id.tvGirlCount);
		sideBarView = (SideBarView) findViewById(R.id.sideBarView);
		tvTips = (TextView) findViewById(R.id.tvTips);
		uaToClocking = findViewById(R.id.uaToClocking);
		// The clocking screen gets the lesson id, the lesson type and mCurWeek4Term as read at tap
		// time, so the week follows the week arrows.
		uaToClocking.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(FlowMember2Activity.this, ClockingActivity.class);
				i.putExtra("lessonId", mSyllabusId);
				i.putExtra("week", mCurWeek4Term);
				i.putExtra("mSyllabusType", mSyllabusType);
				startActivity(i);
			}
		});
		// Students get no clocking entry.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT) {
			uaToClocking.setVisibility(View.GONE);
		}

		llUnknownCount = findViewById(R.id.llUnknownCount);
		tvUnknownCount = (TextView) findViewById(R.id.tvUnknownCount);
		noDataView = findViewById(R.id.view_no_data);

		// 请求失败提示视图
		initNoticeView();
		initNoDataView();
		// 侧边栏字母选择
		sideBarView.setOnLetterSelectListen(new SideBarView.LetterSelectListener() {
			// Each letter event scrolls the list; the tip bubble appears on first touch, follows
			// the finger and hides on release.
			@Override
			public void onLetterSelected(String s) {
				setListviewPosition(s);
				tvTips.setText(s);
				tvTips.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLetterChanged(String s) {
				setListviewPosition(s);
				tvTips.setText(s);
			}

			@Override
			public void onLetterReleased(String s) {
				setListviewPosition(s);
				tvTips.setVisibility(View.GONE);
			}
		});
		adapter = new FlowMemberAdapter(mContext);
		list.setAdapter(adapter);

		cmpDialog = new CMProgressDialog(this);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);

		mIdentity = Identity.getInstance().getIdentity();

		// 得到年级班级的id集合和名字集合
		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
		// The Class singleton supplies the starting team and grade, their name lists and the
		// positions selected in them; the pre* copies mark that starting choice as committed.
		teamId = classObj.getCurrentTeamId();
		gradeId = classObj.getCurrentGradeId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		initSelectGradeTeamPop(gradeNames, teamNames);
		childNames = new ArrayList<>();

		findViewById(R.id.selector_left_btn).setOnClickListener(this);
		findViewById(R.id.selector_right_btn).setOnClickListener(this);
		tvCurWeek = (TextView) findViewById(R.id.this_week_btn);

		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		// Parents keep the tab text as it is; for everyone else tab 1 shows the class name, or a
		// fallback string when the name is empty.
		if (mIdentity != Identity.IdentityType.PARENT) {
			// 更换TextView显示内容
			String className = classObj.getCurrentClassName(this);
			if (className == null || TextUtils.isEmpty(className)) {
				tvTab1.setText(getResources().getString(R.string.class_name_useless));
			} else {
				tvTab1.setText(className);
			}

			// Only head teachers get icon-change callbacks from the adapter rows.
			if (mIdentity == Identity.IdentityType.HEAD_TEACHER) {
				adapter.setWindowClickListener(new FlowMemberAdapter.WindowClickInterFace() {

					@Override
					public void onPhoto(FlowMember data) {
						if (data != null) {
							iconUserId = data.getId() + "";
							// A new empty file under the zoom directory, named by the current time
							// in milliseconds, receives the camera picture through EXTRA_OUTPUT;
							// if it cannot be created the camera is not started.
							uploadFile = new File(Constants.FILE_ZOOM_DIR, System.currentTimeMillis() + ".png");
							if (!uploadFile.getParentFile().exists())
								uploadFile.getParentFile().mkdirs();
							if (!uploadFile.exists()) {
								try {
									uploadFile.createNewFile();
								} catch (IOException e) {
									Log.e("onPhoto error", e.toString());
									return;
								}
							}
							Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(uploadFile));
							startActivityForResult(intent, ICON_FROM_PHOTO);
						}
					}

					@Override
					public void onGallery(FlowMember data) {
						if (data != null) {
							iconUserId = data.getId() + "";
							// 从相册选择单张图片
							Intent intent = new Intent(FlowMember2Activity.this, SelectMoreImageActivity.class);
							// selectMode 0 asks the picker for a single image; its paths come back
							// under "urls" in onActivityResult.
							intent.putExtra("selectMode", 0);
							startActivityForResult(intent, ICON_FROM_GALLERY);
						}
					}
				});
			}

		}

		// Pull to refresh is off; reloads come from the popups, the week arrows, the retry button
		// and returns from the absence screen or the icon flow.
		list.setMode(PullToRefreshBase.Mode.DISABLED);

		// 是否隐藏返回按钮
		tvTitle.setText(getResources().getString(R.string.class_member_title));
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		rlTab1.setOnClickListener(this);
		rlTab2.setOnClickListener(this);
		initData();
	}

	/**
	 * A missing or non-positive SyllabusId only shows a toast; nothing loads, mTodayDate stays
	 * null and the week arrows do nothing.
	 */
	public void initData() {
		mSyllabusId = getIntent().getIntExtra("SyllabusId", -1);
		mSyllabusType = getIntent().getIntExtra("SyllabusType", -1);
		if (mSyllabusId <= 0) {
			showToast("本节课信息有误!");
		} else {
			getSchoolYearData();
		}
	}

	/**
	 * 初始化请求失败提示视图
	 */
	private void initNoticeView() {
		// The retry view is appended to the root layout with height 0 and weight 1 so it fills the
		// space below the other children; it starts hidden and its button reruns getMember.
		warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
			@Override
			public void onClick(View view) {
				getMember();
			}
		});
		warmView.setVisibility(View.GONE);

		LinearLayout root = (LinearLayout) this.findViewById(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0
		);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView,params);
	}

	/**
	 * Makes the description line of the shared no-data layout visible with the no-related-data
	 * text.
	 */
	private void initNoDataView(){
		TextView title = (TextView)noDataView.findViewById(R.id.tv_common_no_data_des);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.no_related_data));
	}
	/**
	 * Role picker for tab 2. Tapping the role already selected only closes it; a new role updates
	 * the tab text and reloads, and getMember parses the reply only while roleSelection is 0.
	 */
	public void initSelectRolePop(final List<String> roles) {
		selectRolePop = new SelectStringPopupWindow(this, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (roleSelection == position) {
					selectRolePop.dismiss();
				} else {
					roleSelection = position;
					tvTab2.setText(roles.get(roleSelection));
					// 重新请求数据
					getMember();
					selectRolePop.dismiss();
				}
			}
		});
		selectRolePop.setTitle("选择角色");
		// Unselects whichever tab opened the popup and clears currentTab, as the child and
		// grade/team popups also do.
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

	/**
	 * Child picker for parents: picking a different child sets tab 1 to that name, takes teamId
	 * from the Children singleton at the same position and reloads.
	 */
	public void initSelectChildrenPop(final List<String> childNames) {
		selectChildrenPop = new SelectStringPopupWindow(this, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (childSelection == position) {
					selectChildrenPop.dismiss();
				} else {
					childSelection = position;
					tvTab1.setText(childNames.get(childSelection));
					// The team id is turned into a string by concatenation, matching the String
					// type of teamId.
					teamId = Children.getInstance().getChildTeamId(childSelection) + "";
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

	/**
	 * Builds the popup only when both name lists exist; otherwise selectGradeTeamPop stays null
	 * and tab 1 opens nothing. A grade tap swaps in that grade's teams with team 0 marked and
	 * keeps the popup open; only a team tap commits. Example: committed grade 1 and team 2, the
	 * user taps grade 0 and closes the popup; the dismiss listener puts back grade 1 and team 2
	 * and reloads grade 1's team names.
	 */
	public void initSelectGradeTeamPop(final List<String> grades, final List<String> teams) {
		if (grades == null || teams == null) {
		} else {
			selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades, teams,
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if (gradeSelection == position) {
							selectGradeTeamPop.dismiss();
						} else {
							isGradeChanged = true;
							gradeSelection = position;
							com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(FlowMember2Activity.this);
							String gradeId = classObj.getGradeId(gradeSelection);
							teamNames = classObj.getTeamNames(gradeId);
							teamSelection = 0;
							selectGradeTeamPop.setTeams(teamNames);
							selectGradeTeamPop.setTeamsClickId(teamSelection);
						}
					}
				},
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// After a grade change, even the same team position counts as a new pick
						// because it now belongs to another grade.
						if (!isGradeChanged && teamSelection == position) {
							selectGradeTeamPop.dismiss();
						} else {
							isGradeChanged = false;
							teamSelection = position;
							preGradeSelection = gradeSelection;
							preTeamSelection = teamSelection;

							// Guards the name lookups; if the check fails the positions are still
							// committed, but the tab text, teamId and list stay as they were.
							if (!gradeNames.isEmpty() && !teamNames.isEmpty() && gradeSelection >= 0 && gradeSelection < gradeNames.size()
									&& teamSelection >= 0 && teamSelection < teamNames.size()) {
								String name = "";
								name += gradeNames.get(gradeSelection);
								name += teamNames.get(teamSelection);
								tvTab1.setText(name);

								com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(FlowMember2Activity.this);
								String newId = classObject.getTeamId(teamSelection,
										classObject.getGradeId(gradeSelection));
								// Same team id as shown: no reload, and the method returns before
								// the dismiss call below.
								if (teamId != null && teamId.equals(newId)) {
									return;
								}
								teamId = newId;
								// 获取班级成员信息
								getMember();
							}

							selectGradeTeamPop.dismiss();
						}
					}
				});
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
					// Puts back the committed positions, undoing any grade browsed without a team
					// pick.
					gradeSelection = preGradeSelection;
					teamSelection = preTeamSelection;
					if (isGradeChanged) {
						isGradeChanged = false;
						com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(FlowMember2Activity.this);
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

	/**
	 * Handles taps on the back button, the two tabs, the week arrows and the absence label.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlTab1:
			currentTab = 1;
			rlTab1.setSelected(true);
			// Tab 1 opens the child picker for parents and the grade/team picker for others; each
			// opens only if it was built and is not already showing.
			if (mIdentity == Identity.IdentityType.PARENT) {
				if (selectChildrenPop != null) {
					if (!selectChildrenPop.isShowing()) {
						selectChildrenPop.showAsDropDown(llCondition);
					}
				}
			} else {
				if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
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
		case R.id.selector_left_btn:
		case R.id.selector_right_btn:
			if (mTodayDate == null) {
				break;
			}
			// weekDistance drives the dates and mCurWeek4Term drives the label and the week passed
			// to other screens; both move by one per tap and are not held to the term's bounds.
			if (v.getId() == R.id.selector_left_btn) {
				weekDistance--;
				mCurWeek4Term--;
			} else if (v.getId() == R.id.selector_right_btn) {
				weekDistance++;
				mCurWeek4Term++;
			} else {
				showToast("无效周数！");
				break;
			}
			// The week is computed from mTodayDate, which stays null until the term data has
			// loaded, so the week buttons do nothing before that.
			Date[] distances = getDateDistance(mTodayDate, weekDistance);
			mStartDate = distances[0];// 周一
			mEndDate = distances[1];// 周日
			
			// 切换周后重新拉取数据
			getMember();
			break;
		case R.id.tv_flow_member_absence:
			// Opens the absence screen with the viewed week and the absence list, only when that
			// list is non-empty; it returns through ATTANCE_CODE.
			if (mAbsenceList!=null&&mAbsenceList.size()>0) {
				startActivityForResult(new Intent(FlowMember2Activity.this, FlowAttanceActivity.class).putExtra("curWeek", mCurWeek4Term).putExtra("mAbsenceList", (Serializable)mAbsenceList), ATTANCE_CODE);
			}
			break;
		}

	}

	/**
	 * Icon flow: a camera or gallery result goes to the crop screen, and the crop result is saved,
	 * compressed off the main thread and uploaded. Any result other than RESULT_OK, for any
	 * request code, hides the dialog and drops both image files.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 更换头像
		if (resultCode == RESULT_OK) {
			if (requestCode == ICON_FROM_PHOTO) {
				if (uploadFile != null && uploadFile.length() >= 0) {
					startPhotoZoom(Uri.fromFile(uploadFile));
				}
			} else if (requestCode == ICON_FROM_GALLERY) {
				// The gallery picker returns a list under "urls"; only the first path is used, and
				// it replaces uploadFile.
				List<String> paths = data.getStringArrayListExtra("urls");
				if (paths != null && paths.size() > 0 && paths.get(0) != null) {
					uploadFile = new File(paths.get(0));
					if (uploadFile != null && uploadFile.exists() && uploadFile.length() >= 0) {
						startPhotoZoom(Uri.fromFile(uploadFile));
					}
				}
			} else if (requestCode == ICON_PHOTO_OK) {// 裁剪成功后回调
				// With return-data set in startPhotoZoom, the crop screen puts the bitmap itself
				// in the "data" extra.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						// A time-stamped name under the zoom directory; FormatTools saves the
						// bitmap there at quality 80.
						String newPath = Constants.FILE_ZOOM_DIR + "/" + System.currentTimeMillis() + "cropped.png";
						File file = new File(newPath);
						if (!file.exists()) {
							FormatTools.getInstance().saveMyBitmap(newPath, photo, 80);
						}
						if (newPath != null) {
							uploadCroppedFile = new File(newPath);
							// If the saved file is missing the crop counts as failed; otherwise
							// the executor compresses it and zoomListener uploads the result.
							if (uploadCroppedFile != null && uploadCroppedFile.exists()) {
								// 后台压缩图片，并上传
								mHandler.sendEmptyMessage(SHOW_PRO);
								executor.execute(new ZoomRunnable(uploadCroppedFile,zoomListener));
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
				// 考勤页返回后刷新界面
			} else if (requestCode==ATTANCE_CODE) {
				// Returning from the absence screen with RESULT_OK reloads the roster.
				getMember();
			}
		} else {// 取消或失败
			mHandler.sendEmptyMessage(HIDE_PRO);
			uploadFile = null;
			uploadCroppedFile = null;
		}
	}

	/**
	 * 获取成员列表
	 */
	private void getMember() {
		// The label shows "第N周" for weeks 1..mTotalWeek4Term and "学期结束" for any other value,
		// including 0 and below. The school id must be a numeric string because Integer.valueOf
		// parses it.
		if (1 <= mCurWeek4Term && mCurWeek4Term <= mTotalWeek4Term) {
			tvCurWeek.setText("第" + mCurWeek4Term + "周");
		} else {
			tvCurWeek.setText("学期结束");
		}
		String url = null;
		RequestParams params = null;
		mHandler.sendEmptyMessage(SHOW_PRO);

		url = URLManageUtil.getInstance().getFlowMember2Url();
		params = URLManageUtil.getInstance().getFlowMember2Params(mSyllabusId,Integer.valueOf(User.getInstance().getUserInfo().getSchoolId()));
		
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					if (responseString != null && !TextUtils.isEmpty(responseString)) {
						// Only role 0 is parsed; for any other role the reply is dropped and only
						// HIDE_PRO is sent.
						if (roleSelection == 0) {// 人员
							BasicObject<FlowMember[]> object = new BasicObject<>();
							object.fromJson(responseString, FlowMember[].class);
							String result = object.getResult();
							if (ServerResult.isRequestSuccess(result)) {
								FlowMember[] data = object.getData();
								if (data!=null) {
									// The roster goes in as the turnout list with an empty absence
									// list, so mAbsenceList is reset and zero absentees are shown.
									// Counting and the adapter refresh finish in sortStudentData
									// before REQUEST_SUCCESS switches the views.
									sortStudentData(Arrays.asList(data), new ArrayList<FlowMember>());
									mHandler.sendEmptyMessage(REQUEST_SUCCESS);
								}else{
									mHandler.sendEmptyMessage(GET_DATA_NULL);
								}
							} else {
								mHandler.sendEmptyMessage(NETWORD_ANOMALY);
							}
						}
					} else {
						mHandler.sendEmptyMessage(NETWORD_ANOMALY);
					}
				} catch (Exception e) {
					// Any exception while parsing or updating views is reported the same way as a
					// network failure.
					mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				}
				mHandler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				mHandler.sendEmptyMessage(NETWORD_ANOMALY);
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
		});
	}

	/**
	 * Zeroes the counters and their labels after a failed or empty load; with unknownCount at 0
	 * the unknown row is hidden.
	 */
	public void clearCount() {
		memberTotal = 0;
		manCount = 0;
		womanCount = 0;
		unknownCount = 0;
		tvBoyCount.setText(manCount + "人");
		tvGirlCount.setText(womanCount + "人");
		tvTotalMember.setText("共" + memberTotal + "人");
		if (unknownCount > 0) {
			llUnknownCount.setVisibility(View.VISIBLE);
			tvUnknownCount.setText(unknownCount + "人");
		} else {
			llUnknownCount.setVisibility(View.GONE);
			tvUnknownCount.setText("0人");
		}
	}

	/**
	 * 统计成员人数并刷新列表
	 */
	public void sortStudentData(List<FlowMember> turnOutList,List<FlowMember> absenceList) {
		// listData is cleared first so a reload replaces the roster. Sex is compared with
		// Member.Sex.MAN and WOMAN, and null or any other value counts as unknown. Example: MAN,
		// null and an unrecognised string give 1 boy, 0 girls, 2 unknown, a total of 3 and tab 2
		// reading 学生(3).
		listData.clear();
		memberTotal = 0;
		manCount = 0;
		womanCount = 0;
		unknownCount = 0;
		for (FlowMember model : turnOutList) {
			String sex = model.getSex();
			if (sex != null) {
				if (sex.equals(Member.Sex.MAN))
					manCount++;
				else if (sex.equals(Member.Sex.WOMAN))
					womanCount++;
				else
					unknownCount++;
			} else {
				unknownCount++;
			}
			memberTotal++;
			listData.add(model);
		}
		tvBoyCount.setText(manCount + "人");
		tvGirlCount.setText(womanCount + "人");
		tvTotalMember.setText("共" + memberTotal + "人");
		tvTab2.setText("学生" + "(" + memberTotal + ")");
		// A null absence list leaves mAbsenceList and its label as they were.
		if (absenceList!=null) {
			mAbsenceList =absenceList;
			tv_flow_member_absence.setText("未签到"+absenceList.size()+"人");
		}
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
	 * Gives each member a first letter from the pinyin of the student name, sorts a new list with
	 * CompareSort and hands it to the adapter; a null or empty list empties the adapter. Example:
	 * a pinyin starting with "l" gives "L"; an empty pinyin or a non-letter start gives "#".
	 */
	public void setListData(ArrayList<FlowMember> listData) {
		mHandler.sendEmptyMessage(HIDE_PRO);
		if (adapter != null && listData != null && listData.size() > 0) {
			ArrayList<FlowMember> data = new ArrayList<FlowMember>();
			for (int i = 0; i < listData.size(); i++) {
				FlowMember model = listData.get(i);
				String pinYin = CnToSpell.getPinYin(model.getStudentName());
				String firstLetter;
				if (pinYin.length() > 0) {
					firstLetter = pinYin.substring(0, 1).toUpperCase();
				} else {
					firstLetter = "";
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
		} else {
			adapter.cleanData();
		}
	}

	/**
	 * Created with the activity on the main thread, so HTTP callbacks and the compression thread
	 * send codes here to change views. Messages are handled in the order sent, so a view-state
	 * code sent before HIDE_PRO is applied first.
	 */
	@SuppressWarnings("rawtypes")
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PRO:// 隐藏加载进度条
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			case SHOW_PRO:
				if (null != cmpDialog && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}
				break;
			// 网络异常
			case NETWORD_ANOMALY:
			case CONTENT_EMPTY:
			case UNKNOW_ERROR:
				getResources();
				// Failure: counters reset, list and content hidden, retry view shown and the
				// no-data view hidden.
				clearCount();
				if (rlList.getVisibility() == View.VISIBLE) {
					rlList.setVisibility(View.GONE);
				}
				findViewById(R.id.content).setVisibility(View.GONE);
				if (warmView.getVisibility() != View.VISIBLE) {
					warmView.setVisibility(View.VISIBLE);
				}
				if (noDataView.getVisibility()==View.VISIBLE) {
					noDataView.setVisibility(View.GONE);
				}
				break;
			case GET_DATA_NULL:
				// Empty data: the content area stays visible with the no-data view in place of the
				// list.
				clearCount();
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				if (rlList.getVisibility() == View.VISIBLE) {
					rlList.setVisibility(View.GONE);
				}
				if (warmView.getVisibility() == View.VISIBLE) {
					warmView.setVisibility(View.GONE);
				}
				if (noDataView.getVisibility()!=View.VISIBLE) {
					noDataView.setVisibility(View.VISIBLE);
				}
				break;
			case REQUEST_SUCCESS:
				// Scrolls back to the top so a new week or class starts at the first row.
				list.getRefreshableView().setSelection(0);
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				rlList.setVisibility(View.VISIBLE);
				if (warmView.getVisibility() == View.VISIBLE) {
					warmView.setVisibility(View.GONE);
				}
				if (noDataView.getVisibility()==View.VISIBLE) {
					noDataView.setVisibility(View.GONE);
				}
				break;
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
			}
		}
	};

	/**
	 * Posts the image as the multipart field "file"; a success with a non-empty data string hands
	 * that id to changeIcon. A null file reports upload failure at once.
	 */
	private void uploadIconFile(final File iconFile) {
		if (iconFile != null) {
			String url = URLManageUtil.getInstance().getFileUploadUrl();
			RequestParams params = new RequestParams();
			try {
				params.put("file", iconFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The shared client's Content-Type header is removed for this upload and set back to
			// form-urlencoded in both callbacks, so later form posts get it again.
			HttpUtil.getClient().removeHeader("Content-Type");
			HttpUtil.post(this, url, params, new AbsTextHttpListener() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
					if (responseString != null && !TextUtils.isEmpty(responseString)) {
						BasicObject<String> object = new BasicObject<String>();
						object.fromJson(responseString, String.class);
						String result = object.getResult();
						if (ServerResult.isRequestSuccess(result)) {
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
				public void onFailure(int statusCode, Header[] headers, String responseString,
									  Throwable throwable) {
					HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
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
	 * Links the uploaded image id to the user held in iconUserId, which is why that id is kept in
	 * the saved state; on success the roster is reloaded to show the new icon.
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
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Log.v("response", responseString);
					if (responseString != null && !TextUtils.isEmpty(responseString)) {
						BasicObject<ChangeIcon> object = new BasicObject<ChangeIcon>();
						object.fromJson(responseString, ChangeIcon.class);
						String result = object.getResult();
						if (ServerResult.isRequestSuccess(result)) {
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
				public void onFailure(int statusCode, Header[] headers, String responseString,
									  Throwable throwable) {
					Log.v("response", String.valueOf(responseString));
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
	 * 设置ListView的位置
	 */
	private void setListviewPosition(String s) {
		// Jumps to the first row with the given letter; -2 from the adapter means no match and
		// leaves the list where it is. The selected row is one past the adapter position.
		if (adapter != null && listData != null && listData.size() > 0) {
			int position = adapter.getFirstLetterPosition(s);
			if (position != -2) {
				list.getRefreshableView().setSelection(position + 1);
			}
		}
	}

	// ===============================更换头像裁剪
	/**
	 * 裁剪
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a system crop activity for a square 320×320 crop returned inline as a bitmap; the
		// result arrives as ICON_PHOTO_OK.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ICON_PHOTO_OK);
	}

	// ==========================获取学年及其学期信息
	private void getSchoolYearData() {
		// Loads the school's years and terms; on success it sets the week fields and then loads
		// the roster. getMember runs even when initWeekForTerm returns early, and then the week
		// stays 0 and the label reads 学期结束. Failures only close the dialog.
		cmpDialog.show();
		String url = URLManageUtil.getInstance().getSchoolTermListUrl();
		RequestParams params = URLManageUtil.getInstance().getSchoolTermListParams(User.getInstance().getUserInfo().getSchoolId());
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					BasicList<SchoolYear> obj = new BasicList<SchoolYear>();
					obj.fromJson(responseString, SchoolYear.class);
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
					if (ServerResult.isRequestSuccess(obj.getResult())) {
						yearDatas = (ArrayList<SchoolYear>) obj.getData();
						initWeekForTerm();
						getMember();
					} else {
						if (obj != null && obj.getInfo() != null
								&& !TextUtils.isEmpty(obj.getInfo().getMsg())) {
							showToast(obj.getInfo().getMsg());
						}
						cmpDialog.dismiss();
					}
				} else {
					cmpDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				cmpDialog.dismiss();
			}
		});
	}

	/**
	 * Formats the week-aligned term bounds as the yyyy-MM-dd strings passed to
	 * getDaysBetweenDates.
	 */
	@SuppressLint("SimpleDateFormat")
	private DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 初始化周信息（校历开始-结束）
	 */
	private void initWeekForTerm() {
		// Needs a term marked current and valid begin and finish dates. Without a current term it
		// returns before mTodayDate is set; with bad dates mTodayDate is set but the week counts
		// stay 0.
		if (yearDatas == null || yearDatas.isEmpty()) {
			return;// 获取不到服务器端校历信息
		}

		/** 学期 */
		curTerm = getCurrentTerm(yearDatas);// 当前学期
		if (curTerm == null) {
			return;
		}
		// Today is replaced by the Sunday of this week, so the current week counts in full.
		mTodayDate = getDateDistance(new Date(), 0)[1];// 本周周日

		mTodayStr = DateUtils.timeStampToStr(mTodayDate, "yyyy-MM-dd");

		mBeginStr = curTerm.getBeginDate();
		mFinishStr = curTerm.getFinishDate();

		if (TextUtils.isEmpty(mBeginStr) || TextUtils.isEmpty(mFinishStr) == true
				|| DateUtils.parsetDateYMD(mBeginStr) == null || DateUtils.parsetDateYMD(mFinishStr) == null) {
			Toast.makeText(this, "学期日期区间无效！",
					Toast.LENGTH_LONG).show();
			return;
		}

		Date beginDate = DateUtils.parsetDateYMD(mBeginStr);
		Date finishDate = DateUtils.parsetDateYMD(mFinishStr);

		//矫正学期起止日期：开始日期取所在周周一，结束日期取所在周周日
		mBeginStr = format2.format(getDateDistance(beginDate, 0)[0]);
		mFinishStr = format2.format(getDateDistance(finishDate, 0)[1]);
		
		// 界面显示区间初始化
		long day = mTodayDate.getTime();
		long beginDay = beginDate.getTime();
		long finishDay = finishDate.getTime();
		// The viewed week starts weekDistance weeks from this Sunday; weekDistance is 0 on first
		// load.
		Date[] distances = getDateDistance(mTodayDate, weekDistance);
		mStartDate = distances[0];// 周一
		mEndDate = distances[1];// 周日
		
		//当前天数
		mCurDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mTodayStr);
		//总共天数
		mTotalDays4Term = DateTimeUtil.getDaysBetweenDates(mBeginStr, mFinishStr);
		
		//计算当前周数及总周数
		mCurWeek4Term = mCurDays4Term/7 + (mCurDays4Term %7 > 0?1:0);
		// Like the current week above, the total rounds a partial week up: if getDaysBetweenDates
		// returns 20, 20/7 is 2 with remainder 6, giving 3; 21 also gives exactly 3.
		mTotalWeek4Term = mTotalDays4Term/7 + (mTotalDays4Term %7 > 0?1:0);
	}

	/**
	 * 设置当前学期、学年
	 * @param schoolYears
	 * @return
	 */
	public SchoolTerm getCurrentTerm(List<SchoolYear> schoolYears) {
		// Returns a term whose isCurrent string is "1" and sets curSchoolYear to its year. The
		// break leaves only the inner loop, so later years are still scanned and the last match
		// found wins. With no match it returns null and curSchoolYear is left unchanged.
		SchoolTerm term = null;
		SchoolYear year;
		for (int i = 0; i < schoolYears.size(); i++) {
			List<SchoolTerm> schoolTerms = schoolYears.get(i).getSchoolTermlist();
			if (schoolTerms.size() > 0) {
				for (int j = 0; j < schoolTerms.size(); j++) {
					SchoolTerm schoolTerm = schoolTerms.get(j);
					// 获取封装到当前对象下
					if (schoolTerm.getIsCurrent().equals("1")) {// 该字段为字符串类型
						year = schoolYears.get(i);
						curSchoolYear = year;// 为curSchoolYear初始化
						term = schoolTerm;
						break;
					}
				}
			}
		}
		return term;
	}
	
	/**
	 * 接口监听
	 */
	private interface ZoomListener {
		/**
		 * zoomStart and zoomFinish are called on the executor thread; zoomFinish receives the file
		 * to upload.
		 */
		void zoomStart();
		void zoomFinish(File zoomFile);
	}
	
	/**
	 * Carries the background result to the main thread: SHOW_PRO goes through mHandler, and the
	 * upload is posted to it so uploadIconFile runs on the main thread.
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
	 * Compresses the cropped image when ImageCompressTool reports it needs it, writing a
	 * time-stamped JPEG in the zoom directory. If compression fails or throws, the uncompressed
	 * crop is uploaded instead.
	 */
	public class ZoomRunnable implements Runnable {
		private File cacheFile;
		private ZoomListener listener;
		public ZoomRunnable(File file,ZoomListener listener) {
			this.cacheFile = file;
			this.listener = listener;
		}
		@Override
		public void run() {
			
			if (listener!=null) {
				listener.zoomStart();
			}
			
			boolean flag = false;
			boolean isNeedZoom = ImageCompressTool.isNeedZoom(cacheFile.getAbsolutePath());
			if (isNeedZoom) {
				File tagFile = new File(Constants.FILE_ZOOM_DIR, System.currentTimeMillis() + ".jpeg");
				try {
					flag = ImageCompressTool.compress(cacheFile.getAbsolutePath(), tagFile.getAbsolutePath());
				} catch (Exception e) {
				}
				if (flag) {
					cacheFile = tagFile;
				}
			}
			
			if (listener!=null) {
				listener.zoomFinish(cacheFile);
			}
			
		}
		
	}
	
	// 返回偏移若干周后所在周的周一[0]和周日[1]
	private Date[] getDateDistance(Date date, int weekDistanse) {
		// Returns the Monday [0] and Sunday [1] of the week lying weekDistanse weeks from date,
		// treating Monday as the first day of the week. The Calendar's own week is set to start on
		// Sunday, whatever the locale, so a Sunday input is handled apart: it stays the end of its
		// week and Monday is taken from the week before.
		Date[] datas = new Date[2];
		// Example with weekDistanse 0 and a Wednesday: Monday of its Sunday-started week is two
		// days back. One week on from that Monday, Sunday of that week is four days after the
		// Wednesday. With -1 the same steps start from the Wednesday a week earlier.
		Calendar cal = Calendar.getInstance();
		cal.setFirstDayOfWeek(Calendar.SUNDAY);
		cal.setTime(date);
		cal.add(Calendar.WEEK_OF_MONTH, weekDistanse);
		int week = cal.get(Calendar.DAY_OF_WEEK);
		if (week == Calendar.SUNDAY) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			datas[1] = cal.getTime();
			cal.add(Calendar.WEEK_OF_MONTH, -1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			datas[0] = cal.getTime();
		} else {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			datas[0] = cal.getTime();
			cal.add(Calendar.WEEK_OF_MONTH, 1);
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			datas[1] = cal.getTime();
		}
		return datas;
	}
}
