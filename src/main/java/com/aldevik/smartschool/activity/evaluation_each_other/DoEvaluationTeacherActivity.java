/*
 * Lets the user rate one teacher on four fixed criteria and post the scores. initData fills the
 * header from the EvaluationTeacherData passed in the intent and builds four rating rows, each
 * starting at 5. MyAdapter binds each row to a five-star RatingBar whose changes are written back
 * into that row's item, so the list itself holds the current scores. Tapping the right title text
 * runs submitEvaluationInfo, which reads the four scores by position and posts them with school,
 * week and user ids; on server success it sets UIHelper.RESULTCODE_378 and finishes.
 */
package com.aldevik.smartschool.activity.evaluation_each_other;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherData;
import com.aldevik.smartschool.bean.EvaluationTeacherInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.StringUtils;
import com.aldevik.smartschool.utils.UIHelper;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CircleImageView;
import com.aldevik.smartschool.view.DashLine;
import com.aldevik.smartschool.view.WaveView;
import com.hedgehog.ratingbar.RatingBar;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 评价老师并提交评分
 */
public class DoEvaluationTeacherActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {


    final static public String TAG = "DoEvaluationTeacher";
    ScrollView scrollView;
    LinearLayout llRoot;
    WaveView btnTitleLeft;
    TextView tvTitle;
    TextView tvTitleRight;
    CircleImageView ivHeadIcon;
    TextView tvName;
    TextView tvSubjectName;
    TextView tvWeek;
    TextView tvGoEvaluate;
    RecyclerView recyclerView;

    MyAdapter myAdapter;
    List<EvaluationTeacherInfo> datas;

    private CMProgressDialog cmpDialog;

    /**
     * Teacher and week being rated, read from the intent extra "data"; besides filling the header
     * it supplies the week and the teacher's user id sent on submit.
     */
    EvaluationTeacherData evaluationTeacherData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_do_evaluation_teacher);

        initView();
        initData();
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        llRoot = (LinearLayout) findViewById(R.id.llRoot);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        ivHeadIcon = (CircleImageView) findViewById(R.id.ivHeadIcon);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSubjectName = (TextView) findViewById(R.id.tvSubjectName);
        tvWeek = (TextView) findViewById(R.id.tvWeek);
        tvGoEvaluate = (TextView) findViewById(R.id.tvGoEvaluate);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        tvGoEvaluate.setVisibility(View.GONE);

        btnTitleLeft.setWaveClickListener(this);

        tvTitleRight.setOnClickListener(this);
        tvTitleRight.setVisibility(View.VISIBLE);
        // Clearing the compound drawables leaves the right title showing only the submit text.
        tvTitleRight.setCompoundDrawables(null, null, null, null);
        tvTitleRight.setText("提交");
        tvTitle.setText(R.string.evaluation_teacher);

        // The dialog cannot be closed by back or outside touch, so it stays up until a request
        // callback dismisses it or the activity finishes.
        cmpDialog = new CMProgressDialog(mContext);
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
    }

    private void initData() {
        evaluationTeacherData = (EvaluationTeacherData) getIntent().getSerializableExtra("data");
        if (evaluationTeacherData != null) {
            Glide.with(this).load(evaluationTeacherData.getTeacherIcon()).into(ivHeadIcon);
            tvName.setText(evaluationTeacherData.getTeacherName());
            tvSubjectName.setText(evaluationTeacherData.getSubjectNames());
            tvWeek.setText(StringUtils.makeWeekTips(evaluationTeacherData.getWeek()));
        }

        datas = new ArrayList<>();
        // The order of these rows fixes which score is sent as score1 to score4; every row starts
        // at 5, so a row the user never touches is submitted as "5".
        datas.add(new EvaluationTeacherInfo("教学目标与内容", "目标设定符合课标，教材和学生实际，利于学生发展，重难点把握准确，精讲略讲恰如其分。", 5));
        datas.add(new EvaluationTeacherInfo("教学过程与方法", "课堂结构合理，安排科学，充分运用教学智慧，恰当使用教学媒体辅助教学。", 5));
        datas.add(new EvaluationTeacherInfo("基本素质与能力", "语言准备，教态自然大方，板书规范合理，富有教学智慧，课堂控制能力强。", 5));
        datas.add(new EvaluationTeacherInfo("教学效果与特色", "达到预期教学目标，不同层次的学生都能在原有基础上有所收获，体现独特,创新的教学风格和特色。", 5));

        myAdapter = new MyAdapter(R.layout.item_do_evaluation, datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(myAdapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnTitleLeft:
                finish();
                break;
            case R.id.tvTitleRight:
                submitEvaluationInfo();
                break;
        }
    }

    private void submitEvaluationInfo() {
        List<EvaluationTeacherInfo> tempDatas = myAdapter.getData();
        // A null or empty list sends nothing; otherwise positions 0 to 3 are read below, which
        // needs the four rows built in initData.
        if (tempDatas == null || tempDatas.size() == 0) {
            return;
        }
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        int week = evaluationTeacherData.getWeek();

        // Appending "" turns each int score into the string the request expects, for example 4
        // becomes "4".
        String score1 = tempDatas.get(0).getScore() + "";
        String score2 = tempDatas.get(1).getScore() + "";
        String score3 = tempDatas.get(2).getScore() + "";
        String score4 = tempDatas.get(3).getScore() + "";

        // userId is the teacher being rated, taken from the intent data, while postUserId is the
        // logged-in user doing the rating.
        int userId = evaluationTeacherData.getTeacherUserId1();
        int postUserId = User.getInstance().getUserInfo().getUserId();

        String url = URLManageUtil.getInstance().getEvaluateTeacherUrl();
        RequestParams requestParams = URLManageUtil.getInstance().getEvaluateTeacherUrlParams(schoolId, week, null, score1, score2, score3, score4, userId, postUserId);
        HttpUtil.post(this, url, requestParams, new AbsTextHttpListener() {

            @Override
            public void onStart() {
                super.onStart();
                // The blocking dialog is shown when the request starts, so repeat taps on submit
                // are covered until a result arrives.
                cmpDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                // An empty or null success body only dismisses the dialog.
                if (response != null && !TextUtils.isEmpty(response)) {
                    Log.i(TAG, "提交评价响应 = " + response);

                    BasicObject<Integer> basicObject = new BasicObject<>();
                    basicObject.fromJson(response, Integer.class);
                    // On success the caller receives UIHelper.RESULTCODE_378 and this screen
                    // closes.
                    if (ServerResult.isRequestSuccess(basicObject.getResult())) {
                        Toast.makeText(mContext, "评价成功!", Toast.LENGTH_SHORT).show();
                        setResult(UIHelper.RESULTCODE_378);
                        finish();
                    } else {
                        // A refusal shows the server's message and dismisses the dialog but keeps
                        // the screen and its chosen scores, so the user can submit again.
                        showToast(basicObject.getInfo().getMsg());
                        cmpDialog.dismiss();
                    }
                } else {
                    cmpDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                // Any HTTP failure only hides the dialog; no message is shown and the scores
                // remain for another try.
                cmpDialog.dismiss();
            }
        });
    }


    /**
     * Binds each EvaluationTeacherInfo to a row with title, description, a RatingBar and a dash
     * divider; the items it holds are the ones submitEvaluationInfo reads through getData.
     */
    public class MyAdapter extends BaseQuickAdapter<EvaluationTeacherInfo, BaseViewHolder> {
        public MyAdapter(int layoutResId, @Nullable List<EvaluationTeacherInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final EvaluationTeacherInfo item) {
            helper.setText(R.id.tvTitle, item.getTitle());
            helper.setText(R.id.tvContent, item.getDescribe());
            RatingBar ratingBar = helper.getView(R.id.ratingBar);
            ratingBar.setStarCount(5);
            // Every rebind shows the score stored in item, so a recycled row matches what is kept.
            ratingBar.setStar(item.getScore());
            ratingBar.setmClickable(true);
            // A new listener is set on every bind, so a recycled row writes only to the item it
            // currently shows.
            ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(float ratingCount) {
                    Log.i(TAG, "-- " + Float.toString(ratingCount));
                    // The float rating is cast to int, which drops any fraction: 3.5 stars is
                    // stored as 3.
                    item.setScore((int) ratingCount);
                }
            });

            DashLine dashLine = helper.getView(R.id.dashLine);
            // The divider gets its colour from resources and a height of 0.5 dp converted to
            // pixels by Tool.dip2px for this screen's density.
            dashLine.setColor(mContext.getResources().getColor(R.color.gray_divider));
            dashLine.setHeight(Tool.dip2px(mContext, 0.5f));
        }
    }
}
