/*
 * Shows and changes how a class team's screen can be accessed: unlocked, locked, or locked with a
 * password. init reads the current team from the Class singleton and builds a grade/team popup,
 * then getScreenPermission posts a query for that team. The HTTP callbacks store the result in
 * permissionModel and send message codes to MyHandler, which switches between the data, no-data
 * and warning views and restyles the three option buttons through setCurrentPermissionType. The
 * unlock and lock buttons post an update at once; the password button opens a dialog whose
 * inputFinish posts the typed code. Picking a new team in the popup changes teamId and fetches
 * again.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.dialog.CMPasswordDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ScreenPermissionModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.PasswordView;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 屏幕权限设置：解锁、锁定、密码锁定
 */
public class ScreenPwdActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener,
		CMPasswordDialog.InputListener {

	public static final String TAG = ScreenPwdActivity.class.getSimpleName();

	// 标题栏
	private WaveView backBtn;
	private TextView titleText;
	private ImageButton ivTitleLeft;

	// 班级选择
	private WaveView classBtn;
	private TextView classText;
	
	
	private LinearLayout llCondition;
	private View llData;
	private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
	private TextView tvTab1, tvTab2, tvTab3, tvTab4;

	// 解锁
	private View unlockBtn;
	private View unlockIcon;
	private TextView unlockTitleText;
	private TextView unlockHini;

	// 锁定
	private View lockBtn;
	private View lockIcon;
	private TextView lockTitleText;
	private TextView lockHini;

	// 密码
	private View passwordBtn;
	private View passwordIcon;
	private TextView passwordTitleText;
	private TextView passwordHini;
	private PasswordView passwordEdit;

	// 对话框
	private CMProgressDialog waitingDialog;
	private CMPasswordDialog passwordDialog;

	// 权限数据
	private ScreenPermissionModel permissionModel;

	// 加载权限
	public final int GET_SCREEN_PREMISSION_SUCCESS = 0;
	/**
	 * Message codes for MyHandler. They are instance fields, but because they are final with
	 * constant initializers they still count as constants and can be used as case labels in
	 * handleMessage.
	 */
	public final int GET_SCREEN_PREMISSION_FALSE = 1;

	// 更新权限
	public final int UPDATE_SCREEN_PREMISSION_SUCCESS = 3;
	public final int UPDATE_SCREEN_PREMISSION_FALSE = 4;

	// 等待对话框
	public final int SHOW_PRO_DIALOG = 5;
	public final int HIDE_PRO_DIALOG = 6;

	// 权限类型
	public final int UNLOCK = 0;
	/**
	 * Access types sent to and read from the server. onClick and inputFinish pass the literals 0,
	 * 2 and 1 rather than these names, so the numbers there must stay in step with these fields.
	 */
	public final int LOCK = 2;
	public final int PASSWORD = 1;
	
	// 班级列表
	private SelectGradeTeamPopupWindow selectGradeTeamPop;

	/**
	 * Team whose setting is shown. init replaces the empty value before the first fetch, and a
	 * committed team pick in the popup changes it. Every query and update reads this field.
	 */
	private String teamId = "";

	// 没有数据时显示的view
	private View noDataView;

	// 请求数据失败显示的页面
	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;
	
	// 班级选择
	private int gradeSelection;
	/**
	 * Pending grade and team indices while the popup is open. They only become the committed
	 * choice when a team is tapped.
	 */
	private int teamSelection;
	private ArrayList<String> gradeNames;
	private ArrayList<String> teamNames;
	/**
	 * True after a grade was tapped and the team list was swapped, but no team has been picked
	 * yet; onDismiss uses it to restore the team list.
	 */
	private boolean isGradeChanged = false;
	/**
	 * Tab that opened the popup, so onDismiss can clear its selected state; -1 means none.
	 */
	private int currentTab = -1;
	
	// 备份上次的选择
	private int preGradeSelection;
	/**
	 * Last committed grade and team indices. onDismiss copies them back into the pending ones, so
	 * closing the popup without picking a team undoes the browsing.
	 */
	private int preTeamSelection;

	/**
	 * The HTTP callbacks only send codes to this handler, and all view changes happen in
	 * handleMessage.
	 */
	private MyHandler handler = new MyHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		this.setContentView(R.layout.activity_screen_pwd_layout);
		init();
		// Must follow init, which sets teamId and creates the waitingDialog that the request's
		// onStart shows.
		getScreenPermission(teamId);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.unlock_btn:
			// 保存到服务器
			updateScreenPermission(teamId, 0, null);
			break;
		case R.id.lock_btn:
			// 保存到服务器
			updateScreenPermission(teamId, 2, null);
			break;
		case R.id.password_btn:
			// The mode is not sent here; the request goes out from inputFinish once the dialog
			// reports finished input.
			if (passwordDialog != null && !passwordDialog.isShowing()) {
				passwordDialog.show();
			}
			break;
		case R.id.rlTab1:
			// Recorded so onDismiss knows which tab to deselect.
			currentTab = 1;
			rlTab1.setSelected(true);
			// selectGradeTeamPop stays null when init had no grade or team list, and then this tab
			// does nothing.
			if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
				selectGradeTeamPop.showAsDropDown(llCondition);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void inputFinish(String inputString) {
		// 保存到服务器
		updateScreenPermission(teamId, 1, inputString);
	}

	@Override
	public void inputChange(String changedString) {

	}

	/**
	 * 初始化
	 */
	private void init() {

		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.main_menu_screen_pwd_tag);

		classBtn = (WaveView) findViewById(R.id.selector_btn);
		classText = (TextView) findViewById(R.id.selector_txt);

		unlockBtn = findViewById(R.id.unlock_btn);
		unlockIcon = findViewById(R.id.unlock_icon);
		unlockTitleText = (TextView) findViewById(R.id.unlock_title);
		unlockHini = (TextView) findViewById(R.id.unlock_hini);

		lockBtn = findViewById(R.id.lock_btn);
		lockIcon = findViewById(R.id.lock_icon);
		lockTitleText = (TextView) findViewById(R.id.lock_title);
		lockHini = (TextView) findViewById(R.id.lock_hini);

		passwordBtn = findViewById(R.id.password_btn);
		passwordIcon = findViewById(R.id.password_icon);
		passwordTitleText = (TextView) findViewById(R.id.passwrod_title);
		passwordHini = (TextView) findViewById(R.id.password_hini);
		passwordEdit = (PasswordView) findViewById(R.id.password_edit);
		llData = findViewById(R.id.llData);
		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);
		// Only displays the stored code; new codes come from the dialog.
		passwordEdit.setEnabled(false);

		// Only the first tab is used. It shows the class name and opens the popup.
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);
		// 无数据
		noDataView = findViewById(R.id.view_no_data);
		// 数据加载异常
		initNoticeView();
		// 无数据
		initNoDataView();
		// 等待对话框
		waitingDialog = new CMProgressDialog(ScreenPwdActivity.this);
		// Cannot be dismissed by the user, so it stays up until a HIDE_PRO_DIALOG message arrives.
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		// 密码输入
		passwordDialog = new CMPasswordDialog(ScreenPwdActivity.this);
		// Cancelling the password dialog sends nothing and leaves the current mode as it is.
		passwordDialog.setCanceledOnTouchOutside(true);
		passwordDialog.setCancelable(true);
		passwordDialog.setInputListener(this);
		titleText.setText(R.string.main_menu_screen_pwd_tag);
		
		// 获取班级 
		Class classObj = Class.getInstance(this);
		// The starting team is the Class singleton's current team, so the first fetch uses it.
		teamId = classObj.getCurrentTeamId();
		
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		// Seed the committed copies so that a popup dismissed before any pick restores these same
		// values.
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;
		
		// Builds the popup only if both lists are non-null; otherwise rlTab1 clicks are ignored.
		initSelectGradeTeamPop(gradeNames,teamNames);
		
		String className = classObj.getCurrentClassName(this);
		// A null or empty class name falls back to the class_name_useless string.
		if(className != null&& !TextUtils.isEmpty(className)){
			tvTab1.setText(className);
		}else{
			tvTab1.setText(getResources().getString(R.string.class_name_useless));
		}
		
		
		// The image button takes over as the back button, and the WaveView back button is hidden.
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		unlockBtn.setOnClickListener(this);
		lockBtn.setOnClickListener(this);
		passwordBtn.setOnClickListener(this);
		rlTab1.setOnClickListener(this);
	}
	
	/**
	 * 初始化警告View
	 */
	private void initNoticeView() {
		// Inflated with no parent, so its layout params are set below when it is added to root.
		warmView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));

		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		// Retries the query for whatever teamId holds at the time of the tap.
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
			@Override
			public void onClick(View v) {
				// 重新请求授权
				getScreenPermission(teamId);
			}

		});
		warmView.setVisibility(View.GONE);

		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		// Zero height with weight 1 makes the warning view fill the vertical space left in root.
		// It stays hidden until GET_SCREEN_PREMISSION_FALSE shows it.
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	/**
	 * 初始化无数据页面
	 */
	private void initNoDataView() {
		// The no-data view found in init gets this text, so initNoDataView must run after
		// noDataView is assigned.
		TextView title = (TextView) noDataView
				.findViewById(R.id.tv_common_no_data_des);
		title.setVisibility(View.VISIBLE);
		title.setText(getResources().getString(R.string.no_related_data));
	}

	/**
	 * 设置当前权限
	 * 
	 * @param accessType
	 *            : 类型 : 解锁，锁定，密码锁定
	 * @param password
	 *            : 密码
	 */
	private void setCurrentPermissionType(int accessType, String password) {
		// Creates a model when none exists, so the chosen type can be stored even if the server
		// returned no data.
		if (permissionModel == null) {
			permissionModel = new ScreenPermissionModel();
		}
		permissionModel.setAccessType(accessType);
		switch (accessType) {
		// Each case restyles all three buttons. The chosen one gets the selected background, a
		// white title, a lighter hint and a selected icon, and the other two go back to normal.
		// passwordEdit is visible only in the PASSWORD case.
		case UNLOCK:
			passwordBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			passwordEdit.setVisibility(View.GONE);
			passwordTitleText.setTextColor(getResources().getColor(
					R.color.color_1f1f1f));
			passwordHini.setTextColor(getResources().getColor(
					R.color.color_bababa));
			passwordIcon.setBackgroundResource(R.drawable.screen_pwd_locke_state_unselected);
			passwordBtn.invalidate();

			lockBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			lockTitleText.setTextColor(getResources().getColor(
					R.color.color_1f1f1f));
			lockHini.setTextColor(getResources()
					.getColor(R.color.color_bababa));
			lockIcon.setBackgroundResource(R.drawable.screen_pwd_locked_unselected);
			lockBtn.invalidate();

			unlockBtn
					.setBackgroundResource(R.drawable.selector_screen_auth_btn_selected_bg);
			unlockTitleText.setTextColor(Color.WHITE);
			unlockHini.setTextColor(getResources().getColor(
					R.color.color_b3fffefe));
			unlockIcon.setBackgroundResource(R.drawable.screen_pwd_unlocked_selected);
			unlockBtn.invalidate();
			break;
		case LOCK:
			passwordBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			passwordEdit.setVisibility(View.GONE);
			passwordTitleText.setTextColor(getResources().getColor(
					R.color.color_1f1f1f));
			passwordHini.setTextColor(getResources().getColor(
					R.color.color_bababa));
			passwordIcon.setBackgroundResource(R.drawable.screen_pwd_locke_state_unselected);
			passwordBtn.invalidate();

			unlockBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			unlockTitleText.setTextColor(getResources().getColor(
					R.color.color_1f1f1f));
			unlockHini.setTextColor(getResources().getColor(
					R.color.color_bababa));
			unlockIcon.setBackgroundResource(R.drawable.screen_pwd_unlocked_unselected);
			unlockBtn.invalidate();

			lockBtn.setBackgroundResource(R.drawable.selector_screen_auth_btn_selected_bg);
			lockTitleText.setTextColor(Color.WHITE);
			lockHini.setTextColor(getResources().getColor(
					R.color.color_b3fffefe));
			lockIcon.setBackgroundResource(R.drawable.screen_pwd_locked_selected);
			lockBtn.invalidate();
			break;
		case PASSWORD:
			unlockBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			unlockTitleText.setTextColor(getResources().getColor(
					R.color.color_1f1f1f));
			unlockIcon.setBackgroundResource(R.drawable.screen_pwd_unlocked_unselected);
			unlockHini.setTextColor(getResources().getColor(
					R.color.color_bababa));
			unlockBtn.invalidate();

			lockBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			lockTitleText.setTextColor(getResources().getColor(
					R.color.color_1f1f1f));
			lockHini.setTextColor(getResources()
					.getColor(R.color.color_bababa));
			lockIcon.setBackgroundResource(R.drawable.screen_pwd_locked_unselected);
			lockBtn.invalidate();

			passwordBtn.setBackgroundResource(R.drawable.selector_screen_auth_btn_selected_bg);
			passwordEdit.setVisibility(View.VISIBLE);
			passwordEdit.setTextColor(Color.WHITE); // 将文本颜色设置为白色
			// Shows the stored access code. It comes from permissionModel, set by a query or by a
			// confirmed password update.
			passwordEdit.setText(password);
			passwordTitleText.setTextColor(Color.WHITE);
			passwordHini.setTextColor(getResources().getColor(
					R.color.color_b3fffefe));
			passwordIcon.setBackgroundResource(R.drawable.screen_pwd_locke_state_selected);
			passwordBtn.invalidate();
			break;
		default:
			// Reached by any type other than 0, 1 or 2. For example, 3 passes MyHandler's range
			// check of 0 to 3 and lands here, so no button looks selected.
			passwordBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			passwordEdit.setVisibility(View.GONE);
			passwordTitleText.setTextColor(getResources().getColor(
					R.color.color_1f1f1f));
			passwordIcon.setBackgroundResource(R.drawable.screen_pwd_locke_state_unselected);
			passwordBtn.invalidate();

			lockBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			lockTitleText.setTextColor(getResources().getColor(
					R.color.color_1f1f1f));
			lockIcon.setBackgroundResource(R.drawable.screen_pwd_unlocked_unselected);
			lockBtn.invalidate();

			unlockBtn.setBackgroundResource(R.drawable.selector_common_function_item);
			unlockTitleText.setTextColor(getResources().getColor(
					R.color.color_b3fffefe));
			unlockIcon.setBackgroundResource(R.drawable.screen_pwd_unlocked_unselected);
			unlockBtn.invalidate();
			break;
		}
	}

	/**
	 * 初始化选择班级下拉列表
	 */
	public  void initSelectGradeTeamPop(List<String> gradeList,List<String> teamList) {
		// With a null list no popup is created and selectGradeTeamPop stays null.
		if (gradeList != null && teamList != null) {
				selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, gradeList,
						teamList, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Tapping the grade already highlighted just closes the popup, and
								// onDismiss restores the committed indices.
								if (gradeSelection == position) {
									selectGradeTeamPop.dismiss();
								} else {
									// Browsing to another grade loads its teams and highlights
									// team 0, but teamId does not change until a team is tapped.
									// Example: with grade 0 committed, tapping grade 1 sets
									// gradeSelection to 1, loads grade 1's teams into teamNames
									// and sets teamSelection to 0.
									isGradeChanged = true;
									gradeSelection = position;
									Class classObj = Class
											.getInstance(ScreenPwdActivity.this);
									String gradeId = classObj
											.getGradeId(gradeSelection);
									teamNames = classObj.getTeamNames(gradeId);
									teamSelection = 0;
									selectGradeTeamPop.setTeams(teamNames);
									selectGradeTeamPop
											.setTeamsClickId(teamSelection);
								}
							}
						}, new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// A pick commits when the grade changed or a different team was
								// tapped; tapping the current team of the current grade only
								// closes the popup.
								if (isGradeChanged || teamSelection != position) {
									isGradeChanged = false;
									teamSelection = position;
									// Commit first, so that dismiss, which copies these back into
									// the pending indices, keeps the new choice.
									preGradeSelection = gradeSelection;
									preTeamSelection = teamSelection;
									// With either list empty there is nothing to label or look up,
									// so only the popup closes.
									if(gradeNames.isEmpty() || teamNames.isEmpty()){
										
									}else{
										// Bounds check against the shared lists, since teamNames
										// may have just been replaced by a grade tap.
										if(gradeSelection>=0 && gradeSelection< gradeNames.size() && teamSelection >= 0 && teamSelection < teamNames.size()){
											// Label is grade name, grade_tag, team name, class_tag
											// joined in that order.
											String classText = "";
											String gradeName = gradeNames.get(gradeSelection);
											classText += gradeName;
											classText += getResources().getString(R.string.grade_tag);
											String teamName =  teamNames.get(teamSelection);
											classText += teamName;
											classText += getResources().getString(R.string.class_tag);
											tvTab1.setText(classText);
											Class classObject = Class.getInstance(ScreenPwdActivity.this);
											// The team id comes from the team index within the
											// selected grade's id, then the setting for that team
											// is fetched.
											teamId = classObject.getTeamId(teamSelection,classObject.getGradeId(gradeSelection));
											// 获取屏幕权限
											getScreenPermission(teamId);
										}
										
									}
									// Triggers onDismiss, which restores from the just-committed
									// pre* values, so the new pick survives.
									selectGradeTeamPop.dismiss();
								} else {
									selectGradeTeamPop.dismiss();
								}
							}
						});
				selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Clears the selected state of the tab that opened the popup, then resets
						// currentTab.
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
						// Drops any uncommitted browsing by going back to the last committed grade
						// and team.
						gradeSelection = preGradeSelection;
						teamSelection = preTeamSelection;
						// When a grade was browsed without a team pick, the team list is reloaded
						// for the restored grade. Example: committed grade 0 team 2, then grade 1
						// tapped and popup closed: gradeSelection goes back to 0, grade 0's teams
						// are reloaded, and grade 0 and team 2 are highlighted.
						if (isGradeChanged) {
							isGradeChanged = false;
							Class classObj = Class.getInstance(ScreenPwdActivity.this);
							teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
							selectGradeTeamPop.setTeams(teamNames);
						}
						selectGradeTeamPop.setGradesClickId(gradeSelection);
						selectGradeTeamPop.setTeamsClickId(teamSelection);
					}
				});
				// Starts the popup highlights at the committed grade and team read in init.
				selectGradeTeamPop.setGradesClickId(gradeSelection);
				selectGradeTeamPop.setTeamsClickId(teamSelection);
			}
	}
	
	
	/**
	 * 获取屏幕权限
	 * 
	 * @param teamId
	 *            : 班级id
	 */
	private void getScreenPermission(String teamId) {
		// URLManageUtil supplies both the query URL and the params built from the team id.
		String url = URLManageUtil.getInstance().getQueryScreenPwdURl();
		RequestParams params = URLManageUtil.getInstance()
				.getQueryScreenPwdParams(teamId);
		HttpUtil.post(ScreenPwdActivity.this, url, params,new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// A null or empty body is treated like a failed request.
						if (responseString == null|| TextUtils.isEmpty(responseString)) {
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							handler.sendEmptyMessage(GET_SCREEN_PREMISSION_FALSE);
						} else {
							// permissionModel is replaced with the parsed data before the result
							// code is checked, so MyHandler reads whatever was parsed.
							BasicObject<ScreenPermissionModel> model = new BasicObject<ScreenPermissionModel>();
							model.fromJson(responseString,ScreenPermissionModel.class);
							permissionModel = model.getData();
							String code = model.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								// HIDE goes first. The handler handles messages in the order they
								// are sent, so the dialog closes before the views switch.
								handler.sendEmptyMessage(HIDE_PRO_DIALOG);
								handler.sendEmptyMessage(GET_SCREEN_PREMISSION_SUCCESS);
							} else {
								handler.sendEmptyMessage(HIDE_PRO_DIALOG);
								handler.sendEmptyMessage(GET_SCREEN_PREMISSION_FALSE);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						handler.sendEmptyMessage(GET_SCREEN_PREMISSION_FALSE);
					}

					@Override
					public void onStart() {
						super.onStart();
						// The waiting dialog is shown directly when the request starts, not
						// through SHOW_PRO_DIALOG.
						if (waitingDialog != null && !waitingDialog.isShowing()) {
							waitingDialog.show();
						}
					}

				});
	}

	/**
	 * 发送更新权限的请求
	 * 
	 * @param teamId
	 *            : 班级ID
	 * @param accessType
	 *            : 类型
	 * @param password
	 *            : 密码
	 */
	private void updateScreenPermission(String teamId, final int accessType,
			final String password) {
		// Params carry the team, the access type and the code; unlock and lock pass null for the
		// code.
		String url = URLManageUtil.getInstance().getUpdateScreenPwdURl();
		RequestParams params = URLManageUtil.getInstance()
				.getUpdatScreenPwdParams(teamId, accessType, password);
		HttpUtil.post(ScreenPwdActivity.this, url, params,new AbsTextHttpListener() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						// String.valueOf keeps a null body loggable as the text "null".
						Log.v("response", String.valueOf(responseString));
						if (responseString == null|| TextUtils.isEmpty(responseString)) {
							Log.v("update premission", "response useless");
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							handler.sendEmptyMessage(UPDATE_SCREEN_PREMISSION_FALSE);
						} else {
							// The body is parsed only to read its result code; its data is not
							// used.
							BasicList<Object> model = new BasicList<Object>();
							model.fromJson(responseString, Object.class);
							String code = model.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								Log.v("update premission", "ok mother fucker");
								// On success the local model is set to the values that were sent,
								// and MyHandler restyles from them; the setting is not fetched
								// again.
								permissionModel.setAccessType(accessType);
								permissionModel.setAccessCode(password);
								handler.sendEmptyMessage(HIDE_PRO_DIALOG);
								handler.sendEmptyMessage(UPDATE_SCREEN_PREMISSION_SUCCESS);
							} else {
								Log.v("update premission", "code is false");
								handler.sendEmptyMessage(HIDE_PRO_DIALOG);
								handler.sendEmptyMessage(UPDATE_SCREEN_PREMISSION_FALSE);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Network or HTTP failure takes the same path as a rejected result code:
						// hide the dialog and show a toast.
						Log.v("update premission", "request false");
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						handler.sendEmptyMessage(UPDATE_SCREEN_PREMISSION_FALSE);
					}

					@Override
					public void onStart() {
						super.onStart();
						if (waitingDialog != null&& !waitingDialog.isShowing()) {
							waitingDialog.show();
						}
					}

				});
	}

	/**
	 * Turns the message codes sent by the HTTP callbacks into view changes for this activity.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends WeakHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Type outside 0 to 3, or no model at all, shows the no-data view; otherwise the data
			// view is shown and the buttons are restyled from the stored type and code.
			case GET_SCREEN_PREMISSION_SUCCESS:
				(findViewById(R.id.content)).setVisibility(View.VISIBLE);
				if (permissionModel == null
						|| permissionModel.getAccessType() < 0
						|| permissionModel.getAccessType() > 3) {
					// 异常
					if (llData.getVisibility() == View.VISIBLE) {
						llData.setVisibility(View.GONE);
					}
					if (warmView.getVisibility() == View.VISIBLE) {
						warmView.setVisibility(View.GONE);
					}
					if (noDataView.getVisibility() != View.VISIBLE) {
						noDataView.setVisibility(View.VISIBLE);
					}
				} else {
					// 获取正常
					if (llData.getVisibility() == View.GONE) {
						llData.setVisibility(View.VISIBLE);
					}
					if (warmView.getVisibility() == View.VISIBLE) {
						warmView.setVisibility(View.GONE);
					}
					if (noDataView.getVisibility() == View.VISIBLE) {
						noDataView.setVisibility(View.GONE);
					}
					setCurrentPermissionType(permissionModel.getAccessType(),
							permissionModel.getAccessCode());
				}
				break;
			// Hides the content and data views and shows the warning view, whose reconnect button
			// fetches again.
			case GET_SCREEN_PREMISSION_FALSE:
				// 获取异常
				if (llData.getVisibility() == View.VISIBLE) {
					llData.setVisibility(View.GONE);
				}
				(findViewById(R.id.content)).setVisibility(View.GONE);
				if (warmView.getVisibility() != View.VISIBLE) {
					warmView.setVisibility(View.VISIBLE);
				}
				if (noDataView.getVisibility() == View.VISIBLE) {
					noDataView.setVisibility(View.GONE);
				}
				break;
			// Restyles from permissionModel, which the update callback has just set to the sent
			// type and code.
			case UPDATE_SCREEN_PREMISSION_SUCCESS:
				setCurrentPermissionType(permissionModel.getAccessType(),
						permissionModel.getAccessCode());
				break;
			// A failed update only shows a toast, and the buttons keep their previous style.
			case UPDATE_SCREEN_PREMISSION_FALSE:
				// 设置异常
				Toast.makeText(ScreenPwdActivity.this,
						getResources()
								.getString(
										R.string.screen_pwd_update_permission_false),
						Toast.LENGTH_SHORT).show();
				break;
			case SHOW_PRO_DIALOG:
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
				break;
			case HIDE_PRO_DIALOG:
				// Checks that the dialog is showing, so an extra HIDE is harmless.
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	}
}
