/*
 * Shows the common settings page. initUi binds the rows and sends their clicks to onClick. onClick
 * finishes on back, opens FunctionActivity, ChatBackgroundActivity or MultiLanguageActivity
 * through Tool.startOtherActivity, and flips the selected state of the receiver-mode text. The
 * other registered rows fall to the default case and do nothing.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.view.WaveView;

public class CommonActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

	/**
	 * Refers to this activity, is set at construction, and is passed to Tool.startOtherActivity as
	 * the context for opening the sub-pages.
	 */
	private Context mContext = this;
	// 定义控件变量，界面视图的声明
	private WaveView btnTitleLeft;// 左侧按钮,非标题左侧功能
	private TextView tvTitle;
	// 多语言、字体大小、聊天背景
	private WaveView btnMultiLanguage, btnFontsSize, btnChatBackground;
	// 聆听方式选择
	private TextView tvReceiverMode;
	// 功能、聊天记录迁移、清理空间等按钮
	private WaveView btnFunctions, btnChatDataTransfer, btnClearCloudSpace, btnClearAll;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// 对应常见功能的页面
		setContentView(R.layout.activity_common);
		// 初始界面
		initUi();
	}

	/**
	 * 初始界面
	 */
	public void initUi() {
		Resources res = getResources();
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnMultiLanguage = (WaveView) findViewById(R.id.btnMultiLanguage);
		btnFontsSize = (WaveView) findViewById(R.id.btnFontsSize);
		btnChatBackground = (WaveView) findViewById(R.id.btnChatBackground);
		tvReceiverMode = (TextView) findViewById(R.id.tvReceiverMode);
		btnFunctions = (WaveView) findViewById(R.id.btnFunctions);
		btnChatDataTransfer = (WaveView) findViewById(R.id.btnChatDataTransfer);
		btnClearCloudSpace = (WaveView) findViewById(R.id.btnClearCloudSpace);
		btnClearAll = (WaveView) findViewById(R.id.btnClearAll);
		tvTitle.setText(res.getString(R.string.common));
		// 设置点击事件的监听器监听按钮和文字
		btnTitleLeft.setWaveClickListener(this);
		btnMultiLanguage.setWaveClickListener(this);
		btnFontsSize.setWaveClickListener(this);
		btnChatBackground.setWaveClickListener(this);
		// The receiver-mode row is a plain TextView, so it takes the standard OnClickListener
		// rather than a wave listener.
		tvReceiverMode.setOnClickListener(this);
		btnFunctions.setWaveClickListener(this);
		btnChatDataTransfer.setWaveClickListener(this);
		btnClearCloudSpace.setWaveClickListener(this);
		btnClearAll.setWaveClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 针对按钮进行判断
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			// 标题左侧的按钮为回退按钮,非功能回退
			finish();
			break;
		case R.id.btnFunctions:// 功能
			Tool.startOtherActivity(mContext, FunctionActivity.class);
			break;
		case R.id.btnChatBackground:// 聊天背景
			Tool.startOtherActivity(mContext, ChatBackgroundActivity.class);
			break;
		case R.id.btnMultiLanguage:// 多语言
			Tool.startOtherActivity(mContext, MultiLanguageActivity.class);
			break;
		case R.id.tvReceiverMode:// 聆听方式
			// Each tap flips the row's selected flag once, so two taps bring back the first state.
			setSelection(tvReceiverMode);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换选中状态
	 * @param view
	 *            以TextView为例
	 */
	public void setSelection(View view) {
		// Gives the same result as setSelected(!isSelected()): a selected view becomes unselected
		// and vice versa. The flag lives only on the view, and this class keeps no copy of it.
		if (view.isSelected()) {
			view.setSelected(false);
		} else {
			view.setSelected(true);
		}

	}

}
