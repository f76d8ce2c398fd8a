/*
 * Shows the new-message notification settings page with four toggle rows: receive notifications,
 * sound, vibrate and do-not-disturb. A click on any row flips that row's own selected flag through
 * setSelection, and the back button finishes the activity.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

public class NewNotificationActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {
	private Context mContext = this;
	private WaveView btnTitleLeft;// 左侧按钮,非标题左侧功能
	private TextView tvTitle;
	//接收新消息通知
	private TextView tvReceiveNewNotification;
	//声音
	private TextView tvSound;
	//振动
	private TextView tvVibrate;
	//免打扰模式
	private TextView tvNotDisturbMode;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_new_notification);
		initUi();
	}
	/**
	 * 初始界面
	 */
	public void initUi(){
		Resources res = getResources();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		tvReceiveNewNotification = (TextView) findViewById(R.id.tvReceiveNewNotification);
		tvSound =(TextView) findViewById(R.id.tvSound);
		tvVibrate = (TextView) findViewById(R.id.tvVibrate);
		tvNotDisturbMode = (TextView) findViewById(R.id.tvNotDisturbMode);
		tvTitle.setText(res.getString(R.string.new_notification));
		
		btnTitleLeft.setWaveClickListener(this);
		// The four rows are TextViews, so they use the standard click listener, and onClick routes
		// each one to setSelection by its id.
		tvReceiveNewNotification.setOnClickListener(this);
		tvSound.setOnClickListener(this);
		tvVibrate.setOnClickListener(this);
		tvNotDisturbMode.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.tvReceiveNewNotification:
			setSelection(tvReceiveNewNotification);
			break;
		case R.id.tvSound:
			setSelection(tvSound);
			break;
		case R.id.tvVibrate:
			setSelection(tvVibrate);
			break;
		case R.id.tvNotDisturbMode:
			setSelection(tvNotDisturbMode);
			break;
		default:
			break;
		}
	}
	/**
	 * 切换选中状态
	 * @param view 以TextView为例
	 */
	public void setSelection(View view) {
		// Flips the selected flag; for example, an unselected sound row becomes selected on the
		// first tap and unselected again on the second. Nothing here stores the flag beyond the
		// view itself.
		if (view.isSelected()) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}
	}

}
