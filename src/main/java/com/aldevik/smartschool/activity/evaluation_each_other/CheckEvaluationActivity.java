/*
 * Shows an evaluation page for the current user's school in an Html5WebView and lets that page
 * open native screens. initView wires the title bar and back button, enables JavaScript, registers
 * this activity as a script bridge and then loads the address built by appendUrl. Script on the
 * page calls openUrl to choose which native activity to start.
 */
package com.aldevik.smartschool.activity.evaluation_each_other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.UIHelper;
import com.aldevik.smartschool.view.Html5WebView;
import com.aldevik.smartschool.view.WaveView;

public class CheckEvaluationActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {


    private TextView tvTitle;
    private WaveView titleLeft;

    private Html5WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_check_evaluation);

        initView();
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.evaluation_each_other);
        titleLeft = findViewById(R.id.btnTitleLeft);
        titleLeft.setWaveClickListener(this);

        webView = findViewById(R.id.webView);
        webView = findViewById(R.id.webView);
        webView.setWebChromeClient(new Html5WebView.BaseWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // The same activity is registered under three names, so page script calling openUrl on any
        // of them reaches the one method below.
        webView.addJavascriptInterface(this, "broObj0");
        webView.addJavascriptInterface(this, "broObj1");
        webView.addJavascriptInterface(this, "broObj2");

        webView.loadUrl(appendUrl());
    }

    /**
     * js调用安卓 默认调用的线程不是UI线程 JS调用Java方法时需要加上 @JavascriptInterface 注解(API >= 17)
     */
    @JavascriptInterface
    public void openUrl(String typeNum) {
        // TextUtils.equals accepts null, so a null or unknown typeNum matches no branch and
        // nothing opens; only "0", "1" and "2" start a screen.
        if(TextUtils.equals(typeNum, "0")){
            UIHelper.goAverageCheckActivity((Activity)mContext);
        } else if(TextUtils.equals(typeNum, "1")){
            UIHelper.goRemarkOnAverageActivity((Activity)mContext);
        } else if(TextUtils.equals(typeNum, "2")){
            UIHelper.goScoreSectionActivity((Activity)mContext);
        }
    }

    private String appendUrl() {
        // The school id is stored as a string and parsed before joining, so a value such as "0012"
        // becomes 12 in the address; a non-numeric id makes Integer.valueOf throw
        // NumberFormatException.
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        String baseUrl = "https://school-portal.example/com/evaluate/leaderIndex?schoolId=";
        return baseUrl + schoolId;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
        }
    }
}
