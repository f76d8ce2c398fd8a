/*
 * Placeholder screen for a feature that is not yet open. It shows a fixed "function developing"
 * message under a title taken from the function_name extra, falling back to the common prompt
 * string when that extra is missing or empty. The back wave button in the title bar closes it.
 */
package com.aldevik.smartschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

/**
 * 功能开发中：还没有开放的功能点进来时显示，标题是功能名称（extra function_name），
 * 功能码在 extra function_code 中
 */
public class FunctionDevelopingActivity extends BaseActivity implements WaveView.WaveClickListener {

    public static final String FUNCTION_NAME = "function_name";

    private String functionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function_developing);

        // Null when the caller sends no name; the isEmpty check below covers null and empty alike.
        functionName = getIntent().getStringExtra(FUNCTION_NAME);

        TextView titleText = (TextView) findViewById(R.id.sub_page_title_textview);
        // 没有功能名称时以提示作标题
        if (TextUtils.isEmpty(functionName)) {
            titleText.setText(R.string.common_prompt);
        } else {
            titleText.setText(functionName);
        }
        ((TextView) findViewById(R.id.function_developing_text)).setText(R.string.common_function_developing);
        ((WaveView) findViewById(R.id.sub_page_title_back_btn)).setWaveClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_page_title_back_btn:
                // Finishing returns to whichever screen started this one.
                finish();
                break;
        }
    }
}
