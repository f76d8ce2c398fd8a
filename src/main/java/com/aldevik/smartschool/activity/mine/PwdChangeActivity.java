/*
 * Lets the user set a new password. The old password arrives as an intent extra, the two entries
 * are checked locally, and a request is then posted with both old and new hashed. Request
 * callbacks send messages to MyHandler, which shows and hides the progress dialog and runs the
 * success path. On success the saved login password is blanked and logoutSuccess wipes the cached
 * account data, releases the user singletons, closes other activities and opens the login screen.
 * Any failure keeps the user here with a warning in warmText, which editWatcher hides as soon as
 * either field is edited.
 */
package com.aldevik.smartschool.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.EasemobAccount;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.entity.mine.Area;
import com.aldevik.smartschool.entity.mine.RoleInfo;
import com.aldevik.smartschool.entity.mine.SchoolInfo;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.entity.notice.Teachers;
import com.aldevik.smartschool.tool.AppManager;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class PwdChangeActivity extends BaseActivity implements
		WaveView.WaveClickListener {

	/**
	 * Intent extra key for the current password; it is both compared with the new one and sent
	 * hashed to the server.
	 */
	public static final String PWD = "pwd";

	private final String TAG = PwdChangeActivity.class.getSimpleName();

	/**
	 * Message codes handled by MyHandler; UPDATE_TREND_SUCCESS starts the post-change logout.
	 */
	private final int SHOW_PRO_DIALOG = 4;
	private final int HIDE_PRO_DIALOG = 5;

	private final int UPDATE_TREND_SUCCESS = 9;
	private final int UPDATE_TREND_FALSE = 10;

	private String password = "";
	private String userId = "";

	private EditText inputNewEdit;
	private EditText inputConfirmEdit;

	private WaveView backBtn;
	private TextView titleText;
	private WaveView doneBtn;

	private CMProgressDialog proDialog;

	private MyHandler handler;

	private TextView warmText;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		super.setSaveInstanceAble(true);

		setContentView(R.layout.activity_pwd_change_layout);

		password = getIntent().getStringExtra(PWD);
		UserInfo info = User.getInstance().getUserInfo();
		// The numeric user id is turned into the string that getPwdChangeParams takes.
		userId = info.getUserId() + "";

		handler = new MyHandler(this);

		initView();
	}

	private void initView() {

		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.pwd_change_title_tag);
		doneBtn = (WaveView) findViewById(R.id.btnTitleRight);
		doneBtn.setVisibility(View.VISIBLE);

		backBtn.setWaveClickListener(this);
		doneBtn.setWaveClickListener(this);

		warmText = (TextView) findViewById(R.id.pwd_warm_txt);

		inputNewEdit = (EditText) findViewById(R.id.pwd_input_new_edit);
		inputConfirmEdit = (EditText) findViewById(R.id.pwd_input_confirm_edit);

		inputNewEdit.addTextChangedListener(editWatcher);
		inputConfirmEdit.addTextChangedListener(editWatcher);

		proDialog = new CMProgressDialog(this);
		// Neither back nor an outside touch can dismiss the dialog, so it stays up until a
		// HIDE_PRO_DIALOG message arrives from a request callback.
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Shows msg as a long toast when it is non-empty, then finishes; a null or empty msg finishes
	 * without a toast.
	 */
	private void finishThis(String msg) {

		if (msg != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
					.show();
		}

		finish();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnTitleLeft:

			this.finish();
			break;

		case R.id.btnTitleRight:

			// Checks run in order and stop at the first failure: at least 6 characters after
			// trimming, a matching confirmation, then different from the old password. For example
			// "abc12" fails the first check, and "abc123" confirmed as "abc124" fails the second.
			String newPwd = this.inputNewEdit.getText().toString().trim();

			if (newPwd.length() < 6) {
				warmText.setVisibility(View.VISIBLE);
				warmText.setText(R.string.pwd_change_cant_less_six_tag);
				return;
			}

			String confirmPwd = this.inputConfirmEdit.getText().toString()
					.trim();

			if (!confirmPwd.equals(newPwd)) {
				warmText.setVisibility(View.VISIBLE);
				warmText.setText(R.string.pwd_change_twice_confirm_fail_tag);
				return;
			}

			if (newPwd.equals(password)) {
				warmText.setVisibility(View.VISIBLE);
				warmText.setText(R.string.pwd_change_cant_same_as_old_tag);
				return;
			}

			// The warning is cleared before sending, so only the request's outcome can bring up a
			// new one.
			warmText.setVisibility(View.GONE);
			warmText.setText(null);

			this.buildPwd(confirmPwd);

			break;

		default:
			break;
		}
	}

	private void buildPwd(String newPassWord) {

		String url = URLManageUtil.getInstance().getPwdChangeUrl();
		// Both passwords get the same fixed suffix appended before Tool.getMD5, so the request
		// carries hashes rather than the typed text; the old one comes from the intent extra.
		RequestParams params = URLManageUtil
				.getInstance()
				.getPwdChangeParams(userId, Tool.getMD5(password + "{GZXTJY}"),
						Tool.getMD5(newPassWord + "{GZXTJY}"));

		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int state, final Header[] headers,
					final String response) {

				if (response != null && !TextUtils.isEmpty(response)) {

					BasicObject<Object> object = new BasicObject<Object>();

					object.fromJson(response, Object.class);

					if (object != null) {

						// A successful result hides the dialog and queues the logout path; a
						// 060113 result reuses the same-as-old warning from onClick, and any other
						// result or an empty body falls through to the generic failure text.
						if (ServerResult.isRequestSuccess(object.getResult())) {

							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
							return;
						} else if (object.getResult().equals("060113")) {
							// 新旧密码相同
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							warmText.setVisibility(View.VISIBLE);
							warmText.setText(R.string.pwd_change_cant_same_as_old_tag);
							
							return;
						}
					}
				}

				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				warmText.setVisibility(View.VISIBLE);
				warmText.setText(R.string.pwd_change_fail_tag);
			}

			@Override
			public void onFailure(int state, final Header[] headers,
					final String response, Throwable e) {

				// A failed request shows the network error text instead of the change-failed text.
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				warmText.setVisibility(View.VISIBLE);
				warmText.setText(R.string.error_netword_exception);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is shown through the handler, like the matching hide messages, so
				// show and hide run in the order they were sent.
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}

		});
	}

	TextWatcher editWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Any edit in either field hides the warning, so a stale message does not linger while
			// the user retypes.
			if (warmText.getVisibility() == View.VISIBLE) {
				warmText.setVisibility(View.GONE);
			}
		}
	};

	public void logout() {

		logoutSuccess();
	}

	public void logoutSuccess() {

		SharedPreferences sp = getSharedPreferences(
				"com.hanlions.smartbrand.information", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// Role code and user id are saved before anything is released, because both are read from
		// the Identity and User singletons that are cleared below.
		editor.putString("role_code", Identity.getInstance().getIdentity()
				.getId());
		editor.putInt("role_user_id", User.getInstance().getLoginInfo()
				.getUserId());
		editor.commit();

		// Deletes the stored login, user, role, school, area and account tables, then the contact
		// tables.
		DataSupport.deleteAll(LoginInfo.class);
		DataSupport.deleteAll(UserInfo.class);
		DataSupport.deleteAll(RoleInfo.class);
		DataSupport.deleteAll(SchoolInfo.class);
		DataSupport.deleteAll(Area.class);
		DataSupport.deleteAll(EasemobAccount.class);
		// 解出当前的通讯录缓存
		DataSupport.deleteAll(DepartmentTeacherMemberships.class);
		DataSupport.deleteAll(Teachers.class);
		DataSupport.deleteAll(SchoolMembership.class);

		// 解出当前用户信息
		User.release();
		Identity.release();
		Children.release();
		Contacts.release();
		com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release();

		// Marks the current account as removed through the static flag on MainActivity.
		MainActivity.isCurrentAccountRemoved = true;

		// Other activities are closed first, then the login screen is started before this one
		// finishes itself.
		AppManager.getAppManager().exitOtherActivity(PwdChangeActivity.class);

		startActivity(new Intent(mContext, LoginActivity.class));

		finish();
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends WeakHandler {

		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public Activity getActivity() {
			return super.getActivity();
		}

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			PwdChangeActivity act = (PwdChangeActivity) getActivity();
			// If getActivity returns null the message is ignored.
			if (act == null) {
				return;
			}

			switch (msg.what) {

			case SHOW_PRO_DIALOG:

				// Show and hide both check isShowing, so a repeated message does nothing.
				if (proDialog != null && !proDialog.isShowing()) {
					proDialog.show();
				}
				break;

			case HIDE_PRO_DIALOG:

				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				break;

			case UPDATE_TREND_SUCCESS:
				
				SharedPreferences mSharedPreferences = act.getSharedPreferences(
						"com.hanlions.smartbrand.activity_login_account_save", MODE_PRIVATE);
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				// The stored login password is blanked, so the old one is no longer saved.
				editor.putString("login_password", "");
				editor.commit();

				String messageSuccess = PwdChangeActivity.this.getResources()
						.getString(R.string.pwd_change_success_tag);
				Toast.makeText(getActivity(), messageSuccess, Toast.LENGTH_SHORT)
						.show();

				 // Runs the full logout, so the user has to sign in again with the new password.
				 logout();

				break;
			}
		}
	}
}
