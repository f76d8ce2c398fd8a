/*
 * Hosts several server-side statistics pages in a WebView, used by class evaluation and the class
 * board. The int extra "type" chooses the base address from URLManageUtil, and every base gets the
 * same query naming the current user's school, user id and role. The red-banner type can add
 * class, grade, school year, term and week parameters taken from further extras. The title comes
 * from the "title" extra or a default string. A progress bar follows page loading and hides once
 * loading is done.
 */
package com.aldevik.smartschool.activity.classevaluation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolTerm;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.redbanner.Week;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.WaveView;

/**
 * 班级评价、智慧班牌都可以用此页面
 *
 */
public class EvaluationStatisticsActivity extends BaseActivity {
    
    /** 统计的类型，用以判断是哪个页面跳转过来 */
    public static final String STATISTICS_TYPE = "type";
    
    /** 页面的标题 */
    public static final String STATISTICS_TITLE = "title";
    
    /** 班牌-考勤H5 */
    public static final int ATTANCE_H5 = 1006;
    
    /** 班级评价 */
    public static final int CLASS_EVALUATION = 0;
    
    /** 班级信息里面的红旗飘扬 */
    public static final int RED_BANNER = 1;
    
    /** 班级优化 */
    public static final int CLASS_OPTIMIZATION = 2;
    
    /** 激励评比 */
    public static final int INCENTIVE_EVALUATION = 3;
    
    /** 德育发展性评价 */
    public static final int DEVELOP_EVALUATION = 4;
    
    /** 五星人物 */
    public static final int STAR_PERSON = 5;
    
    /** 班级Id */
    public static final String TEAM_CODE = "teamId";
    
    /** 年级Code */
    public static final String GRADE_CODE = "gradeId";
    
    /** 学年信息 */
    public static final String YEAR_DATA = "year_data";
    
    /** 学期信息 */
    public static final String TERM_DATA = "term_data";
    
    /** 周信息 */
    public static final String WEEK_DATA = "week_data";
    
    /**
     * First holds only the query string, and later has the chosen base address put in front of it.
     */
    private String url;
    
    private ProgressBar mProgressbar;
    
    private WebView webView;
    
    private WaveView btnTitleLeft;
    
    private ImageButton ivTitleLeft;
    
    private TextView tvTitle;
    
    /**
     * One of the int codes above; it picks which statistics page is loaded.
     */
    private int type;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_statistics);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        String title = getIntent().getStringExtra(STATISTICS_TITLE);
        // A missing or empty title extra falls back to the class attendance detail title.
        tvTitle.setText(TextUtils.isEmpty(title) ? getString(R.string.title_class_attance_detail) : title);
        
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        mProgressbar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled for the pages, and wide viewport with overview mode makes a page
        // fit the screen width.
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // No cache is used, so each visit fetches current statistics from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links are loaded in this same WebView, so moving between pages stays inside the
                // app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the bar is hidden. Any other value shows it again first, so a later
                // navigation inside the page shows progress once more.
                if (newProgress == 100) {
                    mProgressbar.setVisibility(View.GONE);
                } else {
                    if (mProgressbar.getVisibility() == View.GONE) mProgressbar.setVisibility(View.VISIBLE);
                    mProgressbar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        String schoolId = User.getInstance().getUserInfo().getSchoolId();
        int userId = User.getInstance().getUserInfo().getUserId();
        String role;
        // 校长按学校领导的角色查看统计
        if (Identity.getInstance().getCurrentRoleInfo().getCode()
            .equals(Identity.IdentityType.PRINCIPAL.getId())) {
            role = Identity.IdentityType.SCHOOL_LEADER.getId();
        } else {
            role = Identity.getInstance().getCurrentRoleInfo().getCode();
        }
        
        // For schoolId "S1", user 7 and role "R", this gives "?schoolId=S1&userId=7&role=R".
        url = "?" + "schoolId=" + schoolId + "&userId=" + userId + "&role=" + role;
        // A missing type defaults to 0, which is CLASS_EVALUATION.
        type = getIntent().getIntExtra(STATISTICS_TYPE, 0);
        // A type not listed here matches no case, so url keeps only the query string with no base
        // address in front of it.
        switch (type) {
            case CLASS_EVALUATION:
                url = URLManageUtil.getInstance().getEvaluationStatisticsUrl() + url;
                break;
                
            case RED_BANNER: // 显示一周统计信息，需要传递班级、年级、学年、学期、周次
            {
                url = URLManageUtil.getInstance().getRedbannerStatisticsUrl() + url;
                // The class and grade ids are read as ints with 0 as their default; a missing
                // class id (0) means the extra parameters are not added.
                int teamId = getIntent().getIntExtra(TEAM_CODE, 0);
                int gradeId = getIntent().getIntExtra(GRADE_CODE, 0);
                SchoolYear year = (SchoolYear) getIntent().getSerializableExtra(YEAR_DATA);
                SchoolTerm term = (SchoolTerm) getIntent().getSerializableExtra(TERM_DATA);
                Week week = (Week) getIntent().getSerializableExtra(WEEK_DATA);
                // All four of class id, year, term and week are needed to add the week parameters,
                // but the grade id is sent even when it is 0. Otherwise the page gets only the
                // common query.
                if (teamId != 0 && year != null && term != null && week != null) {
                    // The week's period code is sent as weekName, and flag=1 is always added with
                    // these parameters.
                    url += "&" + TEAM_CODE + "=" + teamId + "&" + GRADE_CODE + "=" + gradeId + "&" + "schoolYear=" + year.getSchoolYear() + "&" + "schoolTermCode="
                        + term.getSchoolTermCode() + "&" + "weekName=" + week.getPeriodCode() + "&" + "beginDate=" + week.getBeginDate() + "&" + "endDate="
                        + week.getEndDate() + "&" + "flag=1";
                }
                break;
            }
            
            case CLASS_OPTIMIZATION:
                url = URLManageUtil.getInstance().getClassOptimizationStatisticsUrl() + url;
                break;
                
            case INCENTIVE_EVALUATION:
                url = URLManageUtil.getInstance().getIncentiveEvaluationStatisticsUrl() + url;
                break;
            case DEVELOP_EVALUATION:
                url = URLManageUtil.getInstance().getDevelopEvaluationStatisticsUrl() + url;
                break;
            case STAR_PERSON:
                url = URLManageUtil.getInstance().getStarPersonStatisticsUrl() + url;
                break;
                
            case ATTANCE_H5:
            	// The class-board attendance page uses code 1006, which stays apart from the 0–5
            	// codes above.
            	url = URLManageUtil.getInstance().getAttanceActivityByH5() + url;
            	break;
        }
        // The final address is loaded once here, and later navigation goes through the
        // WebViewClient above.
        webView.loadUrl(url);
    }
}
