/*
 * Shows one teacher's score analysis as a web page. onCreate enables JavaScript in an Html5WebView
 * and loads a detail address built from the user's school id and the teacherUserId intent extra.
 * It then sets the title and wires the back button.
 */
package com.aldevik.smartschool.activity.evaluation_each_other.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.view.Html5WebView;
import com.aldevik.smartschool.view.WaveView;

/**
 * 领导班子互评 - 管理者端针对每一个老师的评分详情
 */
public class EvaluateTeacherDetailActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener{

    private WaveView titleLeft;
    private TextView tvTitle;
    private Html5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_teacher_detail);

        webView = (Html5WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new Html5WebView.BaseWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The address depends only on the stored school id and the intent extra, so it can be
        // loaded before the title bar is set up.
        webView.loadUrl(appendUrl());

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("分数分析");

        titleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        titleLeft.setWaveClickListener(this);
    }

    /**
     * @return 返回url
     */
    private String appendUrl() {
        // Integer.valueOf throws NumberFormatException if the stored school id is not numeric.
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        // A missing extra yields 0, which is still put into the query string.
        int teacherUserId = getIntent().getIntExtra("teacherUserId", 0);
        StringBuilder sb = new StringBuilder();
        // The result has the form base?schoolId=S&teacherUserId=T; for example, school 12 and
        // teacher 345 give schoolId=12&teacherUserId=345.
        sb.append("https://school.example/com/evaluate/leaderEvaluateTeacherDetail?");
        sb.append("schoolId=");
        sb.append(schoolId);
        sb.append("&");
        sb.append("teacherUserId=");
        sb.append(teacherUserId);
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft :
                finish();
                break;
            default:
                break;

        }
    }
}
