/*
 * Lists the students of one class with total, male and female counts, lets the user switch class
 * through a pair of grade and class wheels, and lets a head teacher lock or unlock archive editing
 * for the class. Head teachers first fetch the edit permission, and that request on success chains
 * into loading the members; other identities load the members directly. Loaded students are sorted
 * by name and passed to initView, which binds the adapter, recounts the header totals and picks
 * which of the list, empty view or retry view is visible. teamId, interrupteur and the
 * non-cancellable progress dialog are shared by every request; the dialog is shown when a request
 * starts and dismissed by whichever branch ends the chain.
 */
package com.aldevik.smartschool.activity.archive;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ArchiveAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.MemberStudent;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.CharacterParser;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.NamesComparator;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.archive.ArchiveCanEdit;
import com.aldevik.smartschool.entity.archive.ArchiveEnableEditByTeamId;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.IndexListView.IndexableListView;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

/**
 * 学生档案页面
 */
public class StudentArchiveActivity extends BaseActivity implements
		OnClickListener, WaveClickListener {

	/**
	 * Extra keys sent to ArchiveDetailActivity when a student row is opened; NEED_REFRESH is read
	 * back from its result in onActivityResult.
	 */
	public static final String FROM_STUDENT_ARCHIVE = "from_student_archive_activity";
	public static final String USER_ID = "user_id";
	public static final String SCHOOL_ID = "school_id";
	public static final String USER_NAME = "user_name";
	public static final String NEED_REFRESH = "need_refresh";
	/**
	 * Id of the class being shown, sent with every request; it is first read from the Class
	 * singleton in init and replaced only when a different class is confirmed in the wheel dialog.
	 */
	private String teamId = null;

	private LayoutInflater inflater;
	private IndexableListView list;
	private ArchiveAdapter adapter;
	private View warmView;
	private View nullDataView;
	private View ensureBtn;
	private View cancelBtn;

	private TextView warmText;
	private TextView classSelectorText;
	private TextView rTitleText;

	private WaveView reconnectBtn;
	private WaveView classSelectorBtn;
	private WaveView rTitle;

	private WheelView gradeWheel;
	private WheelView teamWheel;

	private View wheelDialogContent;
	private Dialog wheelDialog;

	private ArrayList<String> gradeNames;
	private ArrayList<String> teamNames;

	/**
	 * Wheel indices of the confirmed grade and class; they are written back to the Class singleton
	 * only when the confirmed class differs from the current one.
	 */
	private int gradeSelection;
	private int teamSelection;

	/** 行政班学生 */
	private ArrayList<MemberStudent> students;

	/** 顶部统计View */
	private View countView;

	/** 顶部统计的总人数 */
	private TextView totalCountText;

	/** 顶部统计的男性人数 */
	private TextView manCountText;

	/** 顶部统计的女性人数 */
	private TextView womanCountText;

	/** 顶部统计入口 */
	private TextView tvStatistics;

	/** 顶部统计班级的总人数 */
	private int memberTotal;

	/** 顶部统计班级的男性总人数 */
	private int manCount;

	/** 顶部统计班级的女性总人数 */
	private int womanCount;

	/** 等待框 */
	private CMProgressDialog cmpDialog;

	/** 开关状态 */
	private boolean interrupteur = false;

	/**
	 * Request code for the detail screen, matched in onActivityResult to decide whether to reload
	 * members.
	 */
	private static final int STUDENT_ARCHIVE_ACTIVITY_REQUEST = 101;

	/**
	 * The edit-permission request must finish before members load for head teachers, because
	 * initView draws the lock icon from interrupteur.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_archive);
		init();
		if (Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER) {
			getTeamEditPermission();
		} else {
			getMember();
		}
	}

	/**
	 * 初始化界面
	 */
	public void init() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		((TextView) findViewById(R.id.sub_page_title_textview))
				.setText(R.string.archive_manager);

		// The lock starts closed, and initView or setTeamEditPermission switch it once the server
		// state is known.
		rTitleText = (TextView) findViewById(R.id.sub_page_title_save_txt);
		rTitleText.setText(R.string.empty);
		rTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_lock_close, 0);
		rTitle = (WaveView) findViewById(R.id.sub_page_title_save_btn);
		rTitle.setWaveClickListener(this);
		// Parents get no lock button; for other identities a click on it goes to
		// setTeamEditPermission.
		if (Identity.getInstance().getIdentity() == IdentityType.PARENT) {
			rTitle.setVisibility(View.GONE);
		}

		list = (IndexableListView) findViewById(R.id.archive_list);
		list.setFastScrollEnabled(true);

		// The count header is added as list position 0, so every item click position is one more
		// than its index in students.
		countView = inflater.inflate(R.layout.item_archive_list_head, null);
		totalCountText = (TextView) countView.findViewById(R.id.archive_total);
		manCountText = (TextView) countView.findViewById(R.id.archive_man);
		womanCountText = (TextView) countView.findViewById(R.id.archive_woman);
		tvStatistics = (TextView) countView.findViewById(R.id.archive_statistics);
		tvStatistics.setOnClickListener(this);
		list.addHeaderView(countView);

		warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		// Retry always restarts from the permission request, which then chains into getMember,
		// whatever the identity.
		reconnectBtn.setWaveClickListener(new WaveClickListener() {

			@Override
			public void onClick(View v) {
				getTeamEditPermission();
			}
		});
		warmView.setVisibility(View.GONE);

		// The progress dialog cannot be dismissed by the user; only the request callbacks and
		// initView close it.
		cmpDialog = new CMProgressDialog(mContext);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Zero height with weight 1 makes each placeholder fill the space left in the root layout;
		// the same params object is reused for both placeholders.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);

		nullDataView = inflater.inflate(
				R.layout.fragment_wait_null_layout, null);
		nullDataView.setVisibility(View.GONE);
		root.addView(nullDataView, params);

		classSelectorBtn = (WaveView) findViewById(R.id.selector_btn);
		classSelectorText = (TextView) findViewById(R.id.selector_txt);

		wheelDialogContent = inflater.inflate(
				R.layout.class_selector_dialog_layout, null);
		gradeWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_1);
		teamWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_2);
		ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
		cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);

		// The wheel dialog is built once here and only shown or dismissed afterwards.
		wheelDialog = new Dialog(this, R.style.dialog_style);
		wheelDialog.setContentView(wheelDialogContent);
		wheelDialog.setCanceledOnTouchOutside(true);
		wheelDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		gradeWheel.setUnitText(getResources().getString(R.string.grade_tag));
		teamWheel.setUnitText(getResources().getString(R.string.class_tag));

		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
				.getInstance(mContext);

		// The starting class, wheel contents and wheel positions all come from the shared Class
		// singleton.
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();

		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		gradeWheel.setDatas(gradeNames);
		teamWheel.setDatas(teamNames);
		gradeWheel.setCurrentIndex(gradeSelection);
		teamWheel.setCurrentIndex(teamSelection);

		String className = classObj.getCurrentClassName(mContext);

		// With no current class name the selector button gets no click listener, so the wheel
		// dialog cannot be opened.
		if (TextUtils.isEmpty(className)) {
			classSelectorText.setText(getResources().getString(
					R.string.class_name_useless));
			classSelectorBtn.setWaveClickListener(null);
		} else {
			classSelectorText.setText(className);
			classSelectorBtn.setWaveClickListener(StudentArchiveActivity.this);
		}
		// Changing the grade wheel reloads the class wheel with that grade's classes and resets
		// teamSelection to 0; teamId itself does not change until the ensure button confirms.
		gradeWheel
				.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener() {
					@Override
					public void onSelected(int index) {
						com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
								.getInstance(mContext);
						String gradeId = classObj.getGradeId(index);
						teamNames = classObj.getTeamNames(gradeId);
						teamSelection = 0;
						teamWheel.setDatas(teamNames);
					}
				});

		WaveView back = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		back.setWaveClickListener(this);

		ensureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Only head teachers have their lock icon updated from interrupteur here.
		if (Identity.getInstance().getIdentity() == IdentityType.HEAD_TEACHER) {
			if (interrupteur) {
				rTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_lock_open, 0);
			} else {
				rTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_lock_close, 0);
			}
		}
		if (students != null && !students.isEmpty()) {
			// The adapter is created on the first load; later loads hand it the new list through
			// setDatas.
			if (adapter == null) {
				adapter = new ArchiveAdapter(mContext, students,
						R.layout.item_list_archive);
			} else {
				adapter.setDatas(students);
			}
			list.setAdapter(adapter);
			// Row clicks at position 0 hit the header and are ignored; position 3, for example,
			// opens students.get(2).
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position 0 is the statistics header
					if (position > 0) {
						Intent intent = new Intent(mContext,
								ArchiveDetailActivity.class);
						intent.putExtra(FROM_STUDENT_ARCHIVE, true);
						intent.putExtra(USER_ID,
								"" + students.get(position - 1).getId());
						intent.putExtra(SCHOOL_ID, User.getInstance()
								.getUserInfo().getSchoolId());
						intent.putExtra(USER_NAME, students.get(position - 1)
								.getName());
						startActivityForResult(intent,
								STUDENT_ARCHIVE_ACTIVITY_REQUEST);
					}
				}
			});
			// Counters are zeroed before each recount so reloads do not add to old totals; a
			// student whose sex is null or neither value counts only toward the total, so M, F and
			// null give total 3, men 1, women 1.
			memberTotal = 0;
			manCount = 0;
			womanCount = 0;
			for (MemberStudent item : students) {
				String sex = item.getSex();
				if (sex != null) {
					if (sex.equals(Member.Sex.MAN)) {
						manCount++;
					} else if (sex.equals(Member.Sex.WOMAN)) {
						womanCount++;
					}
				}
				memberTotal++;
			}
			totalCountText.setText("" + memberTotal);
			manCountText.setText("" + manCount);
			womanCountText.setText("" + womanCount);

			adapter.notifyDataSetChanged();
			list.setVisibility(View.VISIBLE);
			warmView.setVisibility(View.GONE);
			nullDataView.setVisibility(View.GONE);
			if (cmpDialog != null && cmpDialog.isShowing()) {
				cmpDialog.dismiss();
			}
		} else {
			// A null or empty list shows the empty view; warmText is updated even though the retry
			// view stays hidden.
			list.setVisibility(View.GONE);
			nullDataView.setVisibility(View.VISIBLE);
			warmView.setVisibility(View.GONE);
			warmText.setText(getString(R.string.prompt_content_is_empty));
			if (cmpDialog != null && cmpDialog.isShowing()) {
				cmpDialog.dismiss();
			}
		}
	}

	/**
	 * 获取学生数据
	 */
	private void getMember() {
		// getMember shows the dialog unconditionally, including when reached from the permission
		// chain where it is already showing.
		cmpDialog.show();
		String url = URLManageUtil.getInstance().getStudentMemberUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getStudentMemberParams(teamId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				try {
					// On a success code the students are sorted by name, using CharacterParser for
					// comparison, then drawn, and the early return skips the failure handling
					// below.
					if(response != null && !TextUtils.isEmpty(response)){
						BasicList<MemberStudent> object = new BasicList<MemberStudent>();
						object.fromJson(response, MemberStudent.class);
						String code = object.getResult();
						if(ServerResult.isRequestSuccess(code)) {
							students = (ArrayList<MemberStudent>) object.getData();
							Collections.sort(students, new NamesComparator(CharacterParser
									.getInstance()));
							initView();
							return;
						}
					}
					// Reached when the body is empty or the result code is not a success; the
					// empty view is shown rather than the retry view.
					list.setVisibility(View.GONE);
					nullDataView.setVisibility(View.VISIBLE);
					warmView.setVisibility(View.GONE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				} catch (Exception e) {
					// Any exception thrown while parsing, sorting or drawing ends here with the
					// same empty-view state as a failed result code.
					list.setVisibility(View.GONE);
					nullDataView.setVisibility(View.VISIBLE);
					warmView.setVisibility(View.GONE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int state, Header[] header, String response,
					Throwable throwable) {
				// A transport failure shows the retry view, whose button restarts the permission
				// request.
				list.setVisibility(View.GONE);
				nullDataView.setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 获取班级编辑权限
	 */
	private void getTeamEditPermission() {
		// The dialog is shown only if not already visible, because this request can start while
		// another flow is still showing it.
		if (cmpDialog != null && !cmpDialog.isShowing()) {
			cmpDialog.show();
		}
		String url = URLManageUtil.getInstance()
				.getGetArchiveCanEditByTeamIdUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getArchiveCanEditByTeamIdParams(teamId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				try {
					if(response != null && !TextUtils.isEmpty(response)){
						BasicObject<ArchiveCanEdit> object = new BasicObject<ArchiveCanEdit>();
						object.fromJson(response, ArchiveCanEdit.class);
						String code = object.getResult();
						if(ServerResult.isRequestSuccess(code)) {
							// The server's canEdit value becomes interrupteur; the dialog stays up
							// through the chained member load, which dismisses it.
							interrupteur = object.getData().getCanEdit();
							getMember();
							return;
						}
					}
					list.setVisibility(View.GONE);
					// On any permission failure the lock icon is removed entirely and members are
					// not loaded.
					rTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							0);
					nullDataView.setVisibility(View.VISIBLE);
					warmView.setVisibility(View.GONE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				} catch (Exception e) {
					list.setVisibility(View.GONE);
					rTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
							0);
					nullDataView.setVisibility(View.VISIBLE);
					warmView.setVisibility(View.GONE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int state, Header[] header, String response,
					Throwable throwable) {
				list.setVisibility(View.GONE);
				rTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				nullDataView.setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
			}
		});
	}

	/**
	 * 设置班级档案编辑权限
	 */
	private void setTeamEditPermission(final boolean value) {
		// The value sent is the requested state; on success interrupteur takes the value the
		// server returns, not the one that was requested.
		cmpDialog.show();
		String url = URLManageUtil.getInstance().getArchiveEnableEditingUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getArchiveEnableEditingParams(teamId, value);

		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				try {
					if(response != null && !TextUtils.isEmpty(response)){
						BasicObject<ArchiveEnableEditByTeamId> object = new BasicObject<ArchiveEnableEditByTeamId>();
						object.fromJson(response, ArchiveEnableEditByTeamId.class);
						String code = object.getResult();
						if(ServerResult.isRequestSuccess(code)) {
							interrupteur = object.getData().getInterrupteur();
							if(interrupteur){
								rTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.ic_lock_open, 0);
							}else {
								rTitleText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
										R.drawable.ic_lock_close, 0);
							}
							// Success toasts and closes the dialog; the member list is not
							// reloaded after a permission change.
							Toast.makeText(mContext, getString(R.string.set_success), Toast.LENGTH_SHORT).show();
							if (cmpDialog != null && cmpDialog.isShowing()) {
								cmpDialog.dismiss();
							}
							return;
						}
					}
					// A failed result code, a parse error and a transport failure all toast
					// set_failed and leave interrupteur and the icon unchanged.
					Toast.makeText(mContext, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				} catch (Exception e) {
					Toast.makeText(mContext, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				}
			}

			@Override
			public void onFailure(int state, Header[] header, String response,
					Throwable throwable) {
				Toast.makeText(mContext, getString(R.string.set_failed), Toast.LENGTH_SHORT).show();
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// One listener serves the wheel dialog buttons, the class selector, the back and lock
		// buttons and the statistics header entry.
		switch (v.getId()) {
		case R.id.cancel_btn:
			if (wheelDialog != null && wheelDialog.isShowing()) {
				wheelDialog.dismiss();
			}
			break;
		case R.id.ensure_btn:
			if (wheelDialog != null && wheelDialog.isShowing()) {
				wheelDialog.dismiss();
			}
			// Both name lists must be non-empty and both wheel indices in range before a class is
			// applied; otherwise the dialog just closes.
			if (!gradeNames.isEmpty() && !teamNames.isEmpty()) {
				int gradeIndex = gradeWheel.getCurrentIndex();
				int teamIndex = teamWheel.getCurrentIndex();
				if (gradeIndex >= 0 && gradeIndex < gradeNames.size()
						&& teamIndex >= 0 && teamIndex < teamNames.size()) {
					// The label is built as grade name, grade tag, class name, class tag, matching
					// the unit text shown on the wheels.
					String name = "";
					name += gradeNames.get(gradeIndex);
					name += getResources().getString(R.string.grade_tag);
					name += teamNames.get(teamIndex);
					name += getResources().getString(R.string.class_tag);
					classSelectorText.setText(name);
					gradeSelection = gradeIndex;
					teamSelection = teamIndex;

					com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObject = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class
							.getInstance(mContext);
					String gradeId = classObject.getGradeId(gradeSelection);
					String newId = classObject.getTeamId(teamSelection, gradeId);
					// Choosing the class already shown returns early: no request is made and the
					// Class singleton selection is not updated.
					if (teamId != null && teamId.equals(newId)) {
						return;
					}
					teamId = newId;
					classObject.setGradeSelection(gradeSelection);
					classObject.setTeamSelection(teamSelection);
					// The old class's edit state is cleared before the new class's permission is
					// fetched, which then reloads members.
					interrupteur = false;
					getTeamEditPermission();
				}
			}
			break;
		case R.id.selector_btn:
			if (wheelDialog != null && !wheelDialog.isShowing()) {
				wheelDialog.show();
			}
			break;
		case R.id.sub_page_title_back_btn:
			finish();
			break;
		case R.id.sub_page_title_save_btn:
			// The lock button asks the server for the opposite of the current state.
			setTeamEditPermission(!interrupteur);
			break;
		case R.id.archive_statistics:
			Intent intent = new Intent(mContext, ArchiveStatisticsActivity.class);
			// The statistics screen receives the current class id under the literal key teamId.
			intent.putExtra("teamId",teamId);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Members are reloaded only when the detail screen returns RESULT_OK with NEED_REFRESH
		// true; the edit permission is not fetched again.
		if (resultCode == RESULT_OK
				&& requestCode == STUDENT_ARCHIVE_ACTIVITY_REQUEST
				&& null != data) {
			boolean isNeedRefresh = data.getBooleanExtra(
					StudentArchiveActivity.NEED_REFRESH, false);
			if (isNeedRefresh) {
				getMember();
			}
		}
	}
}
