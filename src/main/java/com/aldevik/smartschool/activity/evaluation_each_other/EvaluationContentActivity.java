/*
 * Shows the evaluations exchanged between the current user and one teacher or one student, and
 * lets the user add a new one. The intent's teacher or student record decides everything: initData
 * reads both extras, and chooseWhoToCall fills the header from whichever is present, teacher
 * first. It also derives a poster flag and a receiver id, which getEvaluationDetail posts to the
 * server before loading the reply into MyAdapter. A student is evaluated in place through a
 * ContentInputDialog and submitEvaluationAboutStudent, a teacher through a separate activity whose
 * result code is passed back to this page's caller. One progress dialog, cmpDialog, covers every
 * request.
 */
package com.aldevik.smartschool.activity.evaluation_each_other;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationDetailData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationStudentData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherData;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.StringUtils;
import com.aldevik.smartschool.utils.UIHelper;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CircleImageView;
import com.aldevik.smartschool.view.ContentInputDialog;
import com.aldevik.smartschool.view.DashLine;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 点评内容页
 */
public class EvaluationContentActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener {

    /**
     * Created in onCreate before any data exists; rows arrive later through setNewData in
     * getEvaluationDetail.
     */
    private MyAdapter mAdapter;

    WaveView btnTitleLeft;
    TextView tvTitle;
    TextView tvName;
    TextView tvSubjectName;
    TextView tvWeek;
    TextView tvGoEvaluate;
    CircleImageView ivHeadIcon;
    RecyclerView recyclerView;
    TextView tvDivision;

    /**
     * Read from the "t_data" intent extra; when it is not null the page is in teacher mode, which
     * wins over evaluationStudentData in every branch that checks both.
     */
    EvaluationTeacherData evaluationTeacherData;
    /**
     * Read from "s_data"; used for the header only when evaluationTeacherData is null, and as the
     * target of the inline evaluation dialog.
     */
    EvaluationStudentData evaluationStudentData;
    /**
     * Replaced by a new list on each successful detail response rather than cleared, so the
     * adapter is handed a fresh list each time.
     */
    List<EvaluationDetailData> evaluationDetailDataList;
    ContentInputDialog mDialog;
    private CMProgressDialog cmpDialog;//自定义加载动画
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_content);
        // evaluationDetailDataList is still null here because initData runs later; initView must
        // come before initData, since chooseWhoToCall writes to the views and getEvaluationDetail
        // shows cmpDialog.
        mAdapter = new MyAdapter(evaluationDetailDataList);
        initView();
        initData();
    }

    private void initView() {
        //评语输入框
        mDialog = new ContentInputDialog(mContext);
        mDialog.setSubmitClickListener(new ContentInputDialog.OnSubmitButtonClick() {
            @Override
            public void onSubmitBtnClick(String content) {
                // The listener reads the field evaluationStudentData when submit is pressed, not
                // when it is registered, so it sees the value initData assigns afterwards.
                submitEvaluationAboutStudent(content, evaluationStudentData);
            }
        });
        //自定义加载动画
        cmpDialog = new CMProgressDialog(mContext);
        // Neither a touch outside nor the back key closes the dialog, so only the request
        // callbacks dismiss it.
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvSubjectName = (TextView) findViewById(R.id.tvSubjectName);
        tvWeek = (TextView) findViewById(R.id.tvWeek);
        tvGoEvaluate = (TextView) findViewById(R.id.tvGoEvaluate);
        ivHeadIcon = (CircleImageView) findViewById(R.id.ivHeadIcon);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvDivision = (TextView) findViewById(R.id.tvDivision);

        tvGoEvaluate.setOnClickListener(this);

        //创建必要的引用
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        tvTitle.setText("点评内容");
        btnTitleLeft.setWaveClickListener(this);
    }

    /**
     * 提交对学生的评价
     */
    private void submitEvaluationAboutStudent(String content, EvaluationStudentData evaluationStudentData){
        // A blank comment or a missing student record stops here with a toast and sends no
        // request.
        if(TextUtils.isEmpty(content) || evaluationStudentData == null) {
            Toast.makeText(mContext, "参数异常，提交失败。", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = URLManageUtil.getInstance().getEvaluateStudentUrl();
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        int week = evaluationStudentData.getWeek();
        int postUserId = User.getInstance().getUserInfo().getUserId();
        // Integer.parseInt throws NumberFormatException if the student's user id is not numeric,
        // before the post is made.
        RequestParams params = URLManageUtil.getInstance().getEvaluateStudentUrlParams(schoolId, week, content,Integer.parseInt(evaluationStudentData.getStudentUserId1()), postUserId);
        HttpUtil.post(this, url, params, new AbsTextHttpListener(){
            @Override
            public void onStart() {
                super.onStart();
                // On a successful evaluation the dialog stays up and is closed by the reload in
                // getEvaluationDetail; on every other outcome it is dismissed in this listener.
                cmpDialog.show();
            }

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // An empty or null body does nothing except dismiss the progress dialog shown in
                // onStart.
                if(s != null && !TextUtils.isEmpty(s)){
                    Log.i(TAG, "提交学生评价响应 = " + s);
                    BasicObject<Integer> object = new BasicObject<>();
                    object.fromJson(s, Integer.class);
                    if(ServerResult.isRequestSuccess(object.getResult())){
                        Toast.makeText(mContext, "评价成功!", Toast.LENGTH_SHORT).show();
                        tvGoEvaluate.setVisibility(View.GONE);
                        String evaluationPostAndReceiveFlag;
                        int receiveUserId;
                        // Rebuilds the same poster flag and receiver pair as chooseWhoToCall so
                        // the reload queries the same list; for a student with id "57" the flag is
                        // the current user's id and the receiver is 57.
                        if(evaluationTeacherData != null){
                            evaluationPostAndReceiveFlag = evaluationTeacherData.getTeacherUserId1() + "";
                            receiveUserId = User.getInstance().getLoginInfo().getUserId();
                        }else{
                            evaluationPostAndReceiveFlag = User.getInstance().getUserInfo().getUserId() + "";
                            receiveUserId = Integer.parseInt(evaluationStudentData.getStudentUserId1());
                        }
                        //刷新评论列表
                        getEvaluationDetail(evaluationPostAndReceiveFlag, receiveUserId);
                        //返回的时候页面被设置为点评了
                        setResult(UIHelper.RESULTCODE_379);
                    }else{
                        //失败了
                        showToast(object.getInfo().getMsg());
                        cmpDialog.dismiss();
                    }
                }else{
                    cmpDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                cmpDialog.dismiss();
            }
        });
    }

    private void initData() {
        evaluationTeacherData = (EvaluationTeacherData) getIntent().getSerializableExtra("t_data");
        evaluationStudentData = (EvaluationStudentData) getIntent().getSerializableExtra("s_data");

        // Both extras are read, but the teacher record takes precedence in chooseWhoToCall.
        chooseWhoToCall(evaluationTeacherData, evaluationStudentData);
    }

    private void chooseWhoToCall(EvaluationTeacherData t, EvaluationStudentData s) {
        //点评老师或者是学生发评论
        String evaluationPostAndReceiveFlag;
        int receiveUserId;
        if(t != null){
            tvName.setText(t.getTeacherName());
            tvSubjectName.setText(t.getSubjectNames());
            tvWeek.setText(StringUtils.makeWeekTips(t.getWeek()));
            //判断这个老师是否点评过了，可以直接隐藏
            tvGoEvaluate.setVisibility(t.getId() == null ? View.VISIBLE : View.GONE);
            Glide.with(this).load(t.getTeacherIcon()).into(ivHeadIcon);
            // Teacher mode queries what the teacher posted about the logged-in user: the flag is
            // the teacher's user id, such as 42 becoming "42", and the receiver comes from
            // getLoginInfo rather than getUserInfo.
            evaluationPostAndReceiveFlag = t.getTeacherUserId1() + "";
            receiveUserId = User.getInstance().getLoginInfo().getUserId();
            //更具选项修改点评布局文本的显示
            tvDivision.setText("对我的评价");
        }else{
            tvName.setText(s.getStudentName());
            tvSubjectName.setVisibility(View.GONE);
            tvWeek.setText(StringUtils.makeWeekTips(s.getWeek()));
            tvGoEvaluate.setVisibility(s.getId() == null ? View.VISIBLE : View.GONE);
            Glide.with(this).load(s.getStudentIcon()).into(ivHeadIcon);
            // Student mode reverses the roles: the current user is the poster and the student the
            // receiver; parseInt throws on a non-numeric student id.
            evaluationPostAndReceiveFlag = User.getInstance().getUserInfo().getUserId() + "";
            receiveUserId = Integer.parseInt(s.getStudentUserId1());
            //更具选项修改点评布局文本的显示
            tvDivision.setText("对Ta的评价");
        }

        // Runs once at start; submitEvaluationAboutStudent calls it again after a successful post
        // to refresh the rows.
        getEvaluationDetail(evaluationPostAndReceiveFlag, receiveUserId);
    }

    /**
     * 请求点评信息
     */
    public void getEvaluationDetail(String evaluationPostAndReceiveFlag, int receiveUserId){
        // Shown before the request is built; both callbacks dismiss it.
        cmpDialog.show();
        int schoolId = Integer.valueOf(User.getInstance().getUserInfo().getSchoolId());
        String url = URLManageUtil.getInstance().getEvaluateStudentDetailListUrl();
        RequestParams params = URLManageUtil.getInstance().getEvaluateStudentDetailListUrlParams(schoolId, receiveUserId, evaluationPostAndReceiveFlag);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener(){

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if(s != null && !TextUtils.isEmpty(s)){
                    Log.i(TAG, "获取该老师/学生的点评信息 = " + s);
                    BasicList<EvaluationDetailData> obj = new BasicList<>();
                    obj.fromJson(s, EvaluationDetailData.class);
                    if(com.aldevik.common.apijson.ServerResult.isRequestSuccess(obj.getResult())) {
                        ArrayList<EvaluationDetailData> datas = (ArrayList<EvaluationDetailData>)obj.getData();
                        evaluationDetailDataList = new ArrayList<>();
                        if(datas != null){
                            // Only a non-null data array reaches the adapter; setNewData swaps in
                            // the new list and notifyDataSetChanged redraws every row.
                            evaluationDetailDataList.addAll(datas);
                            if(mAdapter != null){
                                Log.i(TAG, "evaluetion size() = " + evaluationDetailDataList.size());
                                mAdapter.setNewData(evaluationDetailDataList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Reached on every success callback, including empty bodies and responses the
                // server marks as failed.
                cmpDialog.dismiss();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                Log.i(TAG, "onFailure 获取该老师/学生的点评信息 = " + s);
                cmpDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //左
            case R.id.btnTitleLeft:
                finish();
                break;
            //点评
            case R.id.tvGoEvaluate:
                // Teacher evaluations open a separate screen whose outcome returns through
                // onActivityResult; student evaluations use the input dialog, whose submit calls
                // submitEvaluationAboutStudent.
                if(evaluationTeacherData != null){
                    //跳转到点评老师页面
                    UIHelper.goDoEvaluateTeacherActivity(this, evaluationTeacherData);
                }else{
                    //对学生点评
                    //弹出一个对话框，让用户输入想点评的东西
                    mDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //当回传的时候，修改本页面评论显示
        if(resultCode == UIHelper.RESULTCODE_378){
            tvGoEvaluate.setVisibility(View.GONE);
            setResult(UIHelper.RESULTCODE_378);
        }
    }

    /**
     * 这个适配器用来添加评论内容
     */
    public class MyAdapter extends BaseQuickAdapter<EvaluationDetailData, BaseViewHolder> {
        /**
         * The list may be null, as it is when onCreate builds the adapter.
         */
        public MyAdapter(@Nullable List<EvaluationDetailData> data) {
            super(R.layout.item_evaluation_detail, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, EvaluationDetailData item) {
            // Each row shows the week label produced by makeWeekTips followed by the evaluation
            // text.
            helper.setText(R.id.tvWeekName, StringUtils.makeWeekTips(item.getWeek()));
            helper.setText(R.id.tvEvaluationDetail, item.getContent());
            DashLine dashLine = helper.getView(R.id.dashLine);
            // The dash line is restyled on every bind, to the divider gray and to a height of half
            // a dip converted to pixels for this screen.
            dashLine.setColor(mContext.getResources().getColor(R.color.gray_divider));
            dashLine.setHeight(Tool.dip2px(mContext, 0.5f));
        }
    }
}
