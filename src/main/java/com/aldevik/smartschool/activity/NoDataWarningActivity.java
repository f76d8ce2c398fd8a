/*
 * Static prompt screen with a prompt title and a no-data warning text; the back wave button in the
 * title bar closes it.
 */
package com.aldevik.smartschool.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

/**
 * 没有班级数据时的提示页：需要班级的功能（功能码在 extra code 中）在当前用户没有任何班级时打开这里，
 * 提示联系管理员
 */
public class NoDataWarningActivity extends BaseActivity implements WaveView.WaveClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_data_warning);

        ((TextView) findViewById(R.id.sub_page_title_textview)).setText(R.string.common_prompt);
        ((TextView) findViewById(R.id.no_data_warning_text)).setText(R.string.common_no_data_warning);
        ((WaveView) findViewById(R.id.sub_page_title_back_btn)).setWaveClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub_page_title_back_btn:
                // Any other view id falls through the switch and is ignored.
                finish();
                break;
        }
    }
}
