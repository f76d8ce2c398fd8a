/*
 * Shows a plain page with only a title bar: onCreate loads the shared plain layout and sets the
 * multi-language title, and onClick closes the page.
 */
package com.aldevik.smartschool.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

/**
 * 多语言：CommonActivity 的“多语言”打开的页面，只有标题栏和返回
 */
public class MultiLanguageActivity extends BaseActivity implements WaveView.WaveClickListener {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_mine_plain);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.multi_language);
		((WaveView) findViewById(R.id.btnTitleLeft)).setWaveClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left button uses this listener, so this check passes only for it.
		if (v.getId() == R.id.btnTitleLeft) {
			finish();
		}
	}
}
