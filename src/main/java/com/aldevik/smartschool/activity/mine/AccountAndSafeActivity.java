/*
 * Shows the account and security page and puts a password re-entry check in front of the password
 * change. onCreate binds the views and builds the check popup in initUi, then loads the saved
 * login password from private preferences and Base64-decodes it when it is non-empty. Tapping the
 * password row opens the popup, and confirm compares the trimmed input with that stored value. On
 * a match, it closes the popup and opens PwdChangeActivity with the password as the "pwd" extra.
 * The popup's dismiss listener clears the input and warning each time, so every opening starts
 * blank.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.Base64;
import com.aldevik.smartschool.view.WaveView;

public class AccountAndSafeActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
	private WaveView btnTitleLeft;// 左侧按钮,非标题左侧功能
	private TextView tvTitle;
	private WaveView btnLoginNum, btnCellPhoneNum, btnEmail, btnCloudPassword,
			btnAccountProtect, btnCloudSafeCenter;
	private TextView tvLoginNum, tvCellPhoneNum, tvEmail;
	private SharedPreferences mSharedPreferences;
	/**
	 * Holds the decoded saved login password, or "" when none was stored. It is filled after
	 * initUi runs and is only read later, on a confirm click.
	 */
	private String password;
	/** 密码核对弹窗 */
	private CPopupWindow mCheckPwdWindow;
	/** 验证警示文字 */
	private TextView pwdWarmText;
	/** 密码输入框 */
	private EditText pwdInputEdit;
	/** 确认按钮及取消按钮 */
	private TextView confirmBtn,cancleBtn;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_account_and_safe);
		initUi();
		// The file name and the "login_password" key must match where the stored password is
		// written; otherwise the empty default is read.
		mSharedPreferences = getSharedPreferences(
				"com.hanlions.smartbrand.activity_login_account_save", MODE_PRIVATE);
		password = mSharedPreferences.getString("login_password",
				"");
		if (password != null && !password.isEmpty()) {
			password = Base64.getInstance().decodeStringToString(password);
		}
	}

	/**
	 * 初始界面
	 */
	public void initUi() {
		Resources res = getResources();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnLoginNum = (WaveView) findViewById(R.id.btnLoginNum);
		tvLoginNum = (TextView) findViewById(R.id.tvLoginNum);
		btnCellPhoneNum = (WaveView) findViewById(R.id.btnCellPhoneNum);
		tvCellPhoneNum = (TextView) findViewById(R.id.tvCellPhoneNum);
		btnEmail = (WaveView) findViewById(R.id.btnEmail);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		// 不显示邮箱
		btnEmail.setVisibility(View.GONE);
		btnCloudPassword = (WaveView) findViewById(R.id.btnCloudPassword);
		btnAccountProtect = (WaveView) findViewById(R.id.btnAccountProtect);
		// 不显示账号保护功能
		btnAccountProtect.setVisibility(View.GONE);
		btnCloudSafeCenter = (WaveView) findViewById(R.id.btnCloudSafeCenter);
		// 不显示安全中心功能
		btnCloudSafeCenter.setVisibility(View.GONE);
		//设置头标题内容
		tvTitle.setText(res.getString(R.string.account_and_safe));
		UserInfo userInfo = User.getInstance().getUserInfo();
		// User info comes from the User singleton. A null user name shows as empty text, while a
		// null mobile or email leaves the view's layout text unchanged.
		tvLoginNum.setText(userInfo.getUserName()==null?"":userInfo.getUserName());
		//不为null 时才设置内容
		if(userInfo.getMobile()!=null)
		tvCellPhoneNum.setText(userInfo.getMobile());
		if(userInfo.getEmail()!=null)
		tvEmail.setText(userInfo.getEmail());
		// 密码确认弹框
		mCheckPwdWindow = new CPopupWindow(AccountAndSafeActivity.this);
		View windowView = LayoutInflater.from(this).inflate(R.layout.popup_check_pwd_layout, null);
		pwdWarmText = (TextView)windowView.findViewById(R.id.warm_content_tv);
		pwdInputEdit = (EditText)windowView.findViewById(R.id.input_content_edit);
		confirmBtn = (TextView)windowView.findViewById(R.id.pwd_confirm_btn);
		cancleBtn = (TextView)windowView.findViewById(R.id.pwd_cancle_btn);
		mCheckPwdWindow.setContentView(windowView);
		//弹窗隐藏时清空输入并隐藏警示文字
		mCheckPwdWindow.setOnDismissListener(new CPopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resetting here covers every way the popup closes, so an earlier wrong attempt's
				// text and warning never carry into the next opening.
				pwdInputEdit.setText(null);
				if (pwdWarmText.getVisibility() == View.VISIBLE) {
					pwdWarmText.setVisibility(View.GONE);
				}
			}
		});
		confirmBtn.setOnClickListener(this);
		cancleBtn.setOnClickListener(this);
		btnTitleLeft.setWaveClickListener(this);
		btnLoginNum.setWaveClickListener(this);
		btnCellPhoneNum.setWaveClickListener(this);
		btnEmail.setWaveClickListener(this);
		btnCloudPassword.setWaveClickListener(this);
		btnAccountProtect.setWaveClickListener(this);
		btnCloudSafeCenter.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.btnCloudPassword:
			//弹出密码验证窗口
			if (mCheckPwdWindow != null && !mCheckPwdWindow.isShowing()) {
				mCheckPwdWindow.onShow(v, Gravity.CENTER, 0, 0);
			}
			break;
		case R.id.btnAccountProtect:
			Toast.makeText(mContext, R.string.function_will_be_open_soon, Toast.LENGTH_SHORT).show();
			break;
		case R.id.btnCloudSafeCenter:
			Toast.makeText(mContext, R.string.function_will_be_open_soon, Toast.LENGTH_SHORT).show();
			break;
		case R.id.pwd_confirm_btn:
			// The checks run in order. Empty input shows a toast, a mismatch reveals the warning
			// text and keeps the popup open, and only a match continues. With nothing saved,
			// password is "", so any non-empty input counts as a mismatch.
			String pwd = pwdInputEdit.getText().toString().trim();
			if (pwd == null || TextUtils.isEmpty(pwd)) {
				Toast.makeText(AccountAndSafeActivity.this, R.string.login_pwd_not_empty_toast, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!pwd.equals(password)) {
				pwdWarmText.setVisibility(View.VISIBLE);
				return;
			}
			if (mCheckPwdWindow != null && mCheckPwdWindow.isShowing()) {
				// Dismissing first also fires the listener that clears the input field before the
				// next screen opens.
				mCheckPwdWindow.dismiss();
			}
			startActivity(new Intent(this, PwdChangeActivity.class).putExtra("pwd", password));
			break;
		case R.id.pwd_cancle_btn:
			if (mCheckPwdWindow != null && mCheckPwdWindow.isShowing()) {
				mCheckPwdWindow.dismiss();
			}
			break;
		default:
			break;
		}
	}

}
