/*
 * Shows the about page: it sets the title, hides three entry rows and displays the installed app's
 * version name, while a click does something only on the back button.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

public class AboutActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
	/**
	 * Holds this activity, set when the object is constructed, and is used to reach the package
	 * manager below.
	 */
	private Context mContext = this;
	private WaveView btnTitleLeft;// 左侧按钮,非标题左侧功能
	private TextView tvTitle;
	// 版本号
	private TextView tvVersion;
	// 新版功能介绍
	private WaveView btnGrade;
	// 欢迎页编辑
	private WaveView btnWelcomePage;
	// 系统公告
	private WaveView btnSystemNotice;
	// 用户协议
	private TextView tvAgreement;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_about);
		initUi();
	}

	/**
	 * 初始界面
	 */
	public void initUi() {
		Resources res = getResources();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		btnGrade = (WaveView) findViewById(R.id.btnGrade);
		btnWelcomePage = (WaveView) findViewById(R.id.btnWelcomePage);
		btnSystemNotice = (WaveView) findViewById(R.id.btnSystemNotice);
		// 隐藏这些功能入口
		btnGrade.setVisibility(View.GONE);
		btnWelcomePage.setVisibility(View.GONE);
		btnSystemNotice.setVisibility(View.GONE);
		tvAgreement = (TextView) findViewById(R.id.tvAgreement);
		tvTitle.setText(res.getString(R.string.about));
		// 获取当前的版本号
		String verCodeName = "v1.0.0";
		try {
			// Reads the versionName of this app's own package; if the lookup throws
			// NameNotFoundException, the preset "v1.0.0" stays.
			verCodeName = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The shown text always gets a leading "v"; for example, a versionName of "2.3" is shown
		// as "v2.3".
		tvVersion.setText("v" + verCodeName);
		btnTitleLeft.setWaveClickListener(this);
		btnSystemNotice.setWaveClickListener(this);
		btnGrade.setWaveClickListener(this);
		btnWelcomePage.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back button id is handled; every other id falls to default.
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}
}
