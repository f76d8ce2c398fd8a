/*
 * Lets the user pick male or female through two tappable rows, each paired with a checkbox, and
 * keeps the two boxes acting as a single choice.
 */
package com.aldevik.smartschool.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.view.WaveView;

/**
 * 设置/更改用户的性别
 *
 */
public class SexActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    private Context mContext = this;
    private TextView tvTitle;

    private WaveView btnTitleLeft;
    private WaveView btnTitleRight;

    private WaveView btnMale;
    /**
     * Each checkbox belongs to the row declared just before it, and onClick sets both boxes on
     * every row tap.
     */
    private CheckBox cbMale;
    private WaveView btnFemale;
    private CheckBox cbFemale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_sex);

        this.initUi();
    }

    /**
     * 初始化界面
     */
    public void initUi() {
        Resources res = this.getResources();

        this.tvTitle = (TextView) findViewById(R.id.tvTitle);
        this.btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        this.btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);

        this.btnMale = (WaveView) findViewById(R.id.btnMale);
        this.cbMale = (CheckBox) findViewById(R.id.cbMale);
        this.btnFemale = (WaveView) findViewById(R.id.btnFemale);
        this.cbFemale = (CheckBox) findViewById(R.id.cbFemale);

        this.tvTitle.setText(res.getString(R.string.user_sex));

        // 绑定按钮事件监听器
        this.btnTitleLeft.setWaveClickListener(this);
        this.btnTitleRight.setWaveClickListener(this);

        this.btnMale.setWaveClickListener(this);
        this.btnFemale.setWaveClickListener(this);

        // Defaults the choice to male when the layout leaves both boxes unchecked, so the screen
        // never opens with nothing selected.
        if (!cbMale.isChecked() && !cbFemale.isChecked()) {
            cbMale.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row tap checks its own box and clears the other, so after any row tap exactly one
        // is checked.
        switch (v.getId()) {
        case R.id.btnTitleLeft:
            this.finish();
            break;

        // Tapping the male row when it is already chosen changes nothing visible: male stays
        // checked and female stays cleared.
        case R.id.btnMale:
            this.cbMale.setChecked(true);
            this.cbFemale.setChecked(false);
            break;

        case R.id.btnFemale:
            this.cbMale.setChecked(false);
            this.cbFemale.setChecked(true);
            break;

        default:
            break;
        }
    }

}
