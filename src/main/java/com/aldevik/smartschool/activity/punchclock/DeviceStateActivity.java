/*
 * Shows the weekly device-state schedule of one class and lets the user switch grade and class
 * through a dropdown popup, edit a single day in TimeSettingActivity, and post the whole schedule
 * back to the server. onCreate builds the views first and only then runs initData. initData reads
 * the class catalogue (Class2 for school leaders, Class otherwise), fills the popup and the
 * multi-class selector, and calls getData for the current teamId. Network callbacks send
 * progress-dialog and toast work through MyHandler. teamId is the shared key that both getData and
 * postSettingDatas send, and popup state is kept in pairs of working and committed selection
 * indexes.
 */
package com.aldevik.smartschool.activity.punchclock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.DeviceStateAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassSelectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveSelectModel;
import com.aldevik.smartschool.entity.DeviceStateBean;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;

public class DeviceStateActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set when a new grade is picked in the popup, and cleared by a team pick or by dismissal.
	 * While it is set, a team tap is never treated as a repeat of the current team, because the
	 * team list has just been replaced.
	 */
	private boolean isGradeChanged = false;

	private Context mContext;
	private ImageButton ivTitleLeft;
	private WaveView backBtn;
	private TextView titleText;
	private LinearLayout llCondition;// 搜索层
	private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;// 搜索条件的标签
	private TextView tvTab1, tvTab2, tvTab3, tvTab4;// 四个搜索条件的内容
	/**
	 * Holds 1 while the class tab's popup is open and -1 otherwise; the dismiss listener uses it
	 * to clear the tab's selected look.
	 */
	private int currentTab = -1; // 当前点击tab的位置

	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	private ArrayList<String> gradeNames;
	private ArrayList<String> teamNames;
	/**
	 * Working grade and team indexes that move as the user taps inside the popup.
	 */
	private int gradeSelection;
	private int teamSelection;
	/**
	 * Last committed grade and team indexes; dismissing the popup copies them back into
	 * gradeSelection and teamSelection.
	 */
	private int preGradeSelection;
	private int preTeamSelection;

	/**
	 * Class id sent by getData and, for non-leaders, by postSettingDatas; it is replaced only when
	 * a different class is committed in the popup.
	 */
	private String teamId;

	private DeviceStateAdapter adatper;

	private LinearLayout llList;// 查询结果显示层
	private ListView prListView;
	private View noDataView;

	private LinearLayout classSelectLayout;
	private HorizontalListView lvClassSelect;
	private ClassSelectListAdapter classAdapter;
	private CheckBox uiSelectAll; // 全选按钮
	private ArrayList<ClassSaveModel> mClassDatas;
	/**
	 * Kept so the select-all box can be detached and reattached around setChecked calls made by
	 * code.
	 */
	private CompoundButton.OnCheckedChangeListener listener;
	private Button btnSure;

	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;

	/**
	 * Toggles one class in the horizontal selector and keeps the select-all box in step with it.
	 */
	private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (classAdapter.changeItemValue(position)) {
				// When this tap completes the selection, the box is checked with its listener
				// still attached, so selectAll runs over a set that is already full.
				if (classAdapter.isAllSelect()) {
					uiSelectAll.setChecked(true);
				}
				uiSelectAll.setOnCheckedChangeListener(listener);
			} else {
				uiSelectAll.setOnCheckedChangeListener(null);
				uiSelectAll.setChecked(false);
				uiSelectAll.setOnCheckedChangeListener(listener);
			}
		}
	};

	private CMProgressDialog waitingDialog;

	/**
	 * Message codes that network callbacks pass to MyHandler so the resulting UI work runs on the
	 * handler's thread.
	 */
	private final int GET_DATA_SUCCESS = 10000;
	private final int GET_DATA_FALSE = 10001;
	private final int GET_DATA_NULL = 10002;
	private final int DELETE_DATA_SUCCESS = 10003;
	private final int DELETE_DATA_FALSE = 10004;
	private final int RESPONSE_NULL = 90001;
	private final int RESPONSE_EMPTY = 90002;
	private final int SAVE_DATA_SUCCESS = 20001;
	private final int SAVE_DATA_FALSE = 20002;
	private final int SHOW_PRO = 30001;
	private final int HIDE_PRO = 30002;

	private MyHandler handler = new MyHandler();

	public static final String TEAM_TAG = "team";
	public static final int REQUEST_CODE = 1001;
	/**
	 * Request code for opening TimeSettingActivity; onActivityResult matches on it.
	 */
	private static final int REQUEST_CREATE_NEW_DATA = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_state);
		mContext = this;
		// initView must come first, because initData writes into tvTab1, prListView and
		// classAdapter and then starts a request.
		initView();
		initData();
	}

	private void initView() {
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("定时设置");
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);
		llList = (LinearLayout) findViewById(R.id.llList);
		uiSelectAll = (CheckBox) findViewById(R.id.uiSelectAll);
		// Checking the box selects every class in the selector, and unchecking it clears them all.
		uiSelectAll
				.setOnCheckedChangeListener(listener = new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							classAdapter.selectAll();
						} else {
							classAdapter.unselectAll();
						}
					}
				});
		classSelectLayout = (LinearLayout) findViewById(R.id.ll_more_class_select_layout);
		// Only school leaders are switched to seeing the multi-class selector; for other
		// identities it keeps its layout visibility.
		if (Identity.getInstance().getIdentity() == IdentityType.SCHOOL_LEADER) {
			classSelectLayout.setVisibility(View.VISIBLE);
		}
		lvClassSelect = (HorizontalListView) findViewById(R.id.class_list);
		classAdapter = new ClassSelectListAdapter(this);
		lvClassSelect.setAdapter(classAdapter);
		lvClassSelect.setOnItemClickListener(subjectItemClickListener);
		btnSure = (Button) findViewById(R.id.btnSure);
		noDataView = findViewById(R.id.view_no_data);
		initNoticeView();
		initNoDataView();
		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);

		prListView = (ListView) findViewById(R.id.lv_prListView);
		prListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long arg3) {
				if (adatper != null) {
					// Sends the tapped day's bean under "setting_day_info"; the edited bean comes
					// back under the same key in onActivityResult.
					startActivityForResult(
							new Intent(DeviceStateActivity.this,
									TimeSettingActivity.class).putExtra(
									"setting_day_info",
									(Serializable) adatper.getItem(pos)),
							REQUEST_CREATE_NEW_DATA);
				}
			}
		});

		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		if (llList.getVisibility() == View.GONE) {
			llList.setVisibility(View.VISIBLE);
		}

		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		// Students cannot change class: the tab gets no click listener and its dropdown icon is
		// removed.
		if (Identity.getInstance().getIdentity() != IdentityType.STUDENT) {
			rlTab1.setOnClickListener(this);
		} else {
			rlTab1.setOnClickListener(null);
			tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
		btnSure.setOnClickListener(this);
	}

	private void deleteData(long itemId, final int position) {
		String url = URLManageUtil.getInstance().getDeleteFindTipsUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getDeleteFindTipsParams(itemId);

		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (responseString != null
						&& !TextUtils.isEmpty(responseString)) {
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(responseString, Object.class);
					String result = object.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						handler.obtainMessage(DELETE_DATA_SUCCESS, position, -1)
								.sendToTarget();
					} else {
						if (object != null && object.getInfo() != null
								&& !TextUtils.isEmpty(object.getInfo().getMsg())) {
							showToast(object.getInfo().getMsg());
						}
						handler.sendEmptyMessage(DELETE_DATA_FALSE);
					}
				} else {
					handler.sendEmptyMessage(DELETE_DATA_FALSE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				handler.sendEmptyMessage(DELETE_DATA_FALSE);
			}

			@Override
			public void onStart() {
				super.onStart();
			}
		});
	}

	private void initNoticeView() {
		// The retry view is added to root with zero height and weight 1, so it fills whatever
		// space the other children leave; its reconnect button reruns getData for the current
		// teamId.
		warmView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveClickListener() {
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		warmView.setVisibility(View.GONE);

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1.0f;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	private void initNoDataView() {
		ImageView imageView = (ImageView) noDataView
				.findViewById(R.id.img_common_no_data_head);
		imageView.setImageResource(R.drawable.img_boy_student);
		imageView.setVisibility(View.VISIBLE);
		imageView = (ImageView) noDataView
				.findViewById(R.id.img_common_no_data_des);
		imageView.setImageResource(R.drawable.img_no_datas);
		imageView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Class classObject;
		// School leaders read the catalogue from Class2 and everyone else from Class; each popup
		// callback repeats the same choice, so all of them read the same source.
		if (Identity.getInstance().getIdentity().equals(IdentityType.SCHOOL_LEADER)) {
			classObject = Class2.getInstance(this);
		} else {
			classObject = Class.getInstance(this);
		}
		teamId = classObject.getCurrentTeamId();
		gradeNames = classObject.getGradeNames();
		teamNames = classObject.getCurreamTeamNames();
		gradeSelection = classObject.getGradeSelection();
		teamSelection = classObject.getTeamSelection();
		// The initial selection counts as committed, so an early dismissal restores it.
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		initSelectGradeTeamPop(gradeNames, teamNames);
		// 更新搜索框
		String className = classObject.getCurrentClassName(this);
		// An empty class name shows the placeholder string in the tab, but the adapter still
		// receives the raw name.
		if (className == null || TextUtils.isEmpty(className)) {
			tvTab1.setText(R.string.class_name_useless);
		} else {
			tvTab1.setText(className);
		}
		adatper = new DeviceStateAdapter(this);
		adatper.setTeamName(className);
		prListView.setAdapter(adatper);
		mClassDatas = classObject.getAllTeams();
		ArrayList<ClassSaveSelectModel> classSelectDatas = new ArrayList<ClassSaveSelectModel>();
		if (mClassDatas != null && mClassDatas.size() > 0) {
			// Each class becomes an unselected entry, so the selector starts with nothing chosen;
			// a null or empty catalogue leaves it empty.
			for (ClassSaveModel data : mClassDatas) {
				classSelectDatas.add(new ClassSaveSelectModel(data.getType(),
						data.getGradeId(), data.getId(), data.getGradeName(),
						data.getName(), false));
			}
		}
		classAdapter.setDatas(classSelectDatas);
		classAdapter.redraw();

		// Loads the schedule for the teamId read above; the reconnect button and a committed class
		// change call it again later.
		getData();
	}

	public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
		// If either list is null the popup is never built and stays null, and onClick then does
		// nothing for the class tab.
		if (grades == null || teams == null) {
			return;
		}
		selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades,
				teams, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the current grade just closes the popup. A different grade loads
						// its classes, selects the first one and keeps the popup open so a class
						// can be picked; nothing is committed yet.
						if (gradeSelection == position) {
							selectGradeTeamPop.dismiss();
							return;
						}
						/* 设置gradeChanged*/
						isGradeChanged = true;
						gradeSelection = position;
						Class classObject;
						if (Identity.getInstance().getIdentity().equals(IdentityType.SCHOOL_LEADER)) {
							classObject = Class2
									.getInstance(DeviceStateActivity.this);
						} else {
							classObject = Class
									.getInstance(DeviceStateActivity.this);
						}
						String gId = classObject
								.getGradeId(gradeSelection);
						teamNames = classObject.getTeamNames(gId);
						teamSelection = 0;
						selectGradeTeamPop.setTeams(teamNames);
						selectGradeTeamPop.setTeamsClickId(teamSelection);
					}
				}, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Example: the committed grade is 0 and the class is 2. Tapping grade 1
						// sets teamSelection to 0 and sets isGradeChanged, so a following tap on
						// class 0 still passes this check and commits grade 1, class 0.
						if (!isGradeChanged && teamSelection == position) {
							selectGradeTeamPop.dismiss();
							return;
						}
						isGradeChanged = false;
						teamSelection = position;

						// The pick is committed before validation, so the dismiss listener will
						// not roll it back.
						preGradeSelection = gradeSelection;
						preTeamSelection = teamSelection;

						// Out-of-range indexes skip the update and only close the popup.
						if (gradeNames.isEmpty()
								|| teamNames.isEmpty()
								|| gradeSelection < 0
								|| gradeSelection >= gradeNames.size()
								|| teamSelection < 0
								|| teamSelection >= teamNames.size()) {
						} else {
							String gradeName = "";
							// The tab shows the class name alone, without the grade name.
							gradeName += teamNames.get(teamSelection);

							// 搜索层更新
							tvTab1.setText(gradeName);
							adatper.setTeamName(gradeName);

							Class classObject;
							if (Identity.getInstance().getIdentity().equals(IdentityType.SCHOOL_LEADER)) {
								classObject = Class2
										.getInstance(DeviceStateActivity.this);
							} else {
								classObject = Class
										.getInstance(DeviceStateActivity.this);
							}

							// The class id is resolved from the committed grade and class indexes.
							String newTeamId = classObject
									.getTeamId(teamSelection, classObject
											.getGradeId(gradeSelection));
							// Choosing a class whose id equals the current teamId returns here,
							// before the dismiss call below, so no reload is made and the popup
							// remains open.
							if (teamId != null && teamId.equals(newTeamId)) {
								return;
							}
							teamId = newTeamId;
							getData();
						}
						selectGradeTeamPop.dismiss();
					}
				});
		selectGradeTeamPop.setOnDismissListener(new OnDismissListener() {
			// 弹窗离开的时候回调
			@Override
			public void onDismiss() {
				// 更新tab的背景及图标颜色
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

				default:
					break;
				}
				currentTab = -1;

				// Dismissing the popup always restores the last committed grade and team. A grade
				// picked without then picking a team is dropped, and the popup's team list and
				// highlights reset to match.
				gradeSelection = preGradeSelection;
				teamSelection = preTeamSelection;
				if (isGradeChanged) {
					isGradeChanged = false;
					Class classObject;
					if (Identity.getInstance().getIdentity().equals(IdentityType.SCHOOL_LEADER)) {
						classObject = Class2
								.getInstance(DeviceStateActivity.this);
					} else {
						classObject = Class
								.getInstance(DeviceStateActivity.this);
					}
					teamNames = classObject.getTeamNames(classObject
							.getGradeId(gradeSelection));
					selectGradeTeamPop.setTeams(teamNames);
				}
				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}
		});
		// Highlights the starting grade and class in the new popup.
		selectGradeTeamPop.setGradesClickId(gradeSelection);
		selectGradeTeamPop.setTeamsClickId(teamSelection);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlTab1:
			currentTab = 1;
			rlTab1.setSelected(true);
			// The popup drops below the search row llCondition; a tap while it is already showing
			// only marks the tab selected.
			if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
				selectGradeTeamPop.showAsDropDown(llCondition);
			}
			break;
		case R.id.btnSure:
			postSettingDatas();
			break;
		}
	}

	private void postSettingDatas() {
		String stamp = "";
		// A school leader with a valid multi-class choice sends the adapter's selection result; in
		// every other case the single current teamId is sent.
		if (Identity.getInstance().getIdentity() == IdentityType.SCHOOL_LEADER) {
			if (classAdapter.isValisSelect()) {
				stamp = classAdapter.getSelectResult();
			} else {
				stamp = teamId;
			}
		} else {
			stamp = teamId;
		}
		// A null or empty target stops here with a toast and no request.
		if (stamp == null || stamp.length() <= 0) {
			showToast("请选择要发布的班级!");
			return;
		}

		String uid = User.getInstance().getUserInfo().getSchoolId();
		// The schedule is the adapter's rows serialized with Gson; when there are no rows an empty
		// string is sent.
		String schedule = "";
		if (adatper.getData() != null && adatper.getData().size() > 0) {
			Gson gson = new Gson();
			schedule = gson.toJson(adatper.getData());
		}
		String url = URLManageUtil.getInstance().getSetDeviceStatesUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getSetDeviceStatesParams(uid, stamp, schedule);

		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// Each outcome hides the progress dialog shown in onStart. A success result sends
				// the save message. Any other parsed result, or an empty body, sends the failure
				// message, after the server's own message when it has one. A transport failure
				// only hides the dialog.
				handler.sendEmptyMessage(HIDE_PRO);
				if (responseString != null
						&& !TextUtils.isEmpty(responseString)) {
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(responseString, Object.class);
					String result = object.getResult();
					if (ServerResult.isRequestSuccess(result)) {
						handler.sendEmptyMessage(SAVE_DATA_SUCCESS);
						return;
					} else {
						if (object != null && object.getInfo() != null
								&& !TextUtils.isEmpty(object.getInfo().getMsg())) {
							showToast(object.getInfo().getMsg());
						}
					}
				}
				handler.sendEmptyMessage(SAVE_DATA_FALSE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				handler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from TimeSettingActivity is applied; a cancelled edit leaves the
		// list as it was.
		if (requestCode == REQUEST_CREATE_NEW_DATA
				&& resultCode == Activity.RESULT_OK) {
			DeviceStateBean bean = (DeviceStateBean) data
					.getSerializableExtra("setting_day_info");
			if (bean != null) {
				// Only a non-null edited bean is passed to the adapter through setDatas.
				adatper.setDatas(bean);
			}
		}
	}

	public void getData() {

		String url = URLManageUtil.getInstance().getDeviceStateListUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getDeviceStateListParams(teamId);

		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				// The dialog is hidden before the body is parsed, so it closes on every success
				// callback, even one with an empty body.
				handler.sendEmptyMessage(HIDE_PRO);
				if (responseString != null
						&& !TextUtils.isEmpty(responseString)) {
					BasicList<DeviceStateBean> object = new BasicList<DeviceStateBean>();
					object.fromJson(responseString, DeviceStateBean.class);
					String result = object.getResult();
					// On success the rows are sorted by weekday before being added, and an empty
					// or missing list leaves the adapter untouched. A failed result hides the list
					// with INVISIBLE, which keeps its space in the layout, and shows the server
					// message if there is one.
					if (ServerResult.isRequestSuccess(result)) {
						prListView.setVisibility(View.VISIBLE);
						ArrayList<DeviceStateBean> datas = (ArrayList<DeviceStateBean>) object
								.getData();
						if (datas != null && datas.size() > 0) {
							Collections.sort(datas, new SortByDay());
							adatper.addData(datas);
						}
					} else {
						prListView.setVisibility(View.INVISIBLE);
						if (object != null && object.getInfo() != null
								&& !TextUtils.isEmpty(object.getInfo().getMsg())) {
							showToast(object.getInfo().getMsg());
						}
					}
					return;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				handler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO);
			}
		});
	}

	/**
	 * Created as a field initializer along with the activity on the main thread, so callbacks from
	 * any thread hand their dialog and toast work to that thread's looper.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA_SUCCESS:
				showToast("获取数据成功!");
				break;

			case GET_DATA_FALSE:
				showToast("获取数据失败!");
				break;

			case SAVE_DATA_SUCCESS:
				showToast("保存成功!");
				break;

			case SAVE_DATA_FALSE:
				showToast("保存失败!");
				break;

			case SHOW_PRO:
				// The isShowing checks make repeated show or hide messages harmless; for example,
				// a HIDE_PRO with no dialog open does nothing.
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
				break;

			case HIDE_PRO:
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Orders beans by ascending getWeekDay. For days 3 and 1, compare(3, 1) returns 1, so day 1
	 * sorts first.
	 */
	class SortByDay implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			DeviceStateBean s1 = (DeviceStateBean) lhs;
			DeviceStateBean s2 = (DeviceStateBean) rhs;
			return s1.getWeekDay() > s2.getWeekDay() ? 1 : -1;
		}

	}
}
