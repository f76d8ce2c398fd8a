/*
 * Shows a teacher's score analysis as a web page inside the app. onCreate builds the page address
 * from the logged-in user's school id and user id, loads it with JavaScript enabled, and sets up
 * the title bar, whose back button finishes the activity.
 */
package com.aldevik.smartschool.activity.evaluation_each_other;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.view.Html5WebView;
import com.aldevik.smartschool.view.WaveView;

public class StudentAnalysisActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    private WaveView titleLeft;
    private TextView tvTitle;

    private Html5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_analysis);

        webView = (Html5WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new Html5WebChromeClient());
        // JavaScript is enabled before loadUrl so the page's scripts can run on the first load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(appendUrl());

        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("分数分析");
        titleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        titleLeft.setWaveClickListener(this);
    }

    private String appendUrl() {
        // Integer.valueOf throws NumberFormatException if the stored school id is not numeric; the
        // teacher id comes from the login info rather than the user info.
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        int teacherUserId = User.getInstance().getLoginInfo().getUserId();
        return "https://school-portal.example/com/evaluate/teacherIndex?" + "schoolId=" + schoolId + "&teacherUserId=" + teacherUserId;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }

    /**
     * Passes progress updates straight to the base client without further handling.
     */
    class Html5WebChromeClient extends Html5WebView.BaseWebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }
    }
}
