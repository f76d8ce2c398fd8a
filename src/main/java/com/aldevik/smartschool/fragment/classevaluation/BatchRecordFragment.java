/*
 * Shows a class evaluation screen with two tabs, deduction items (the default) and bonus items. It
 * loads each tab's score rows from the server for the term, team and date held by the hosting
 * ClassEvaluationActivity. The list adapter keeps the user's edits, and on each tab switch the
 * leaving tab's edits are copied into a per-tab buffer. Saving merges both buffers into one JSON
 * batch. Every network outcome is turned into a handler message, and the handler swaps between the
 * list, a no-data view, a retry view and the result dialogs. initData must run after the views,
 * dialogs and retry view exist, and the hosting activity must be a ClassEvaluationActivity, since
 * mContext is cast to it throughout.
 */
package com.aldevik.smartschool.fragment.classevaluation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.adapter.ClassEvaluationBatchRecordListAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.EvaluateScore;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CommonPromptDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Tab state lives in isBonusTab plus the selected flags of the two tab views, and the adapter is
 * shared by both tabs; setIsBonus and setData are called on it before each refill.
 */
public class BatchRecordFragment extends BaseFragment implements View.OnClickListener{

    private View contentView;
    private LinearLayout llDeductionItems;//扣分项
    private LinearLayout llBonusItems;//扩分项（即奖分项）
    private ListView lvScore;
    private Button btnSave;

    private Context mContext;
    private boolean  isBonusTab = false;//当前是否为奖分项tab

    /**
     * The last list fetched for each tab. A non-empty list marks that tab as already loaded, so a
     * tab switch restores its buffer instead of fetching again; clearing these forces a reload.
     */
    private List<EvaluateScore> bonusScores = new ArrayList<EvaluateScore>();//奖分项的记录
    private List<EvaluateScore> deductionScores = new ArrayList<EvaluateScore>();//扣分项的记录
    /**
     * Per-tab edit buffers taken from adapter.getTeamStoreDatas() when a tab is left or saved;
     * both are sent together by setEvaluationData.
     */
    private List<EvaluateScore> deductionTeamStore = new ArrayList<EvaluateScore>();//扣分项的缓冲区数据
    private List<EvaluateScore> bonusTeamStore = new ArrayList<EvaluateScore>();//奖分项的缓冲区数据

    private ClassEvaluationBatchRecordListAdapter adapter;

    private String termCode; //当前学期变量
    private ClassDataModel.GradeModel curGrade; //当前年级变量
    private ClassDataModel.TeamModel curTeam; //班级变量
    private String checkDate; //日期
    /**
     * A teamId of -1 fails the condition checks below, so no request is made for it.
     */
    private int teamId; //班级id

    /**
     * Built once in onCreateView and reused; showDialog only changes their description before
     * showing.
     */
    private CommonPromptDialog failedDialog;
    private CommonPromptDialog successDialog;
    private CMProgressDialog waitingDialog;


    /**
     * Retry view shown when a load fails; it is added to the root layout beside the normal
     * content.
     */
    private WaveView reconnectBtn;
    private TextView warmText;
    private View warmView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views, dialogs and the retry view are all set up before initData, because initData can
        // start a request whose result handler uses every one of them.
        contentView = inflater.inflate(R.layout.fragment_batch_record_mode,null);
        llDeductionItems = (LinearLayout) contentView.findViewById(R.id.llDeductionItems);
        llBonusItems = (LinearLayout) contentView.findViewById(R.id.llBonusItems);
        lvScore = (ListView) contentView.findViewById(R.id.lvScore);
        btnSave = (Button) contentView.findViewById(R.id.btnSave);

        llDeductionItems.setOnClickListener(this);
        llBonusItems.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        //设置默认的tab状态
        llDeductionItems.setSelected(true);

        initSuccessDialog();
        initFailedDialog();

        // Cancelable by the back key but not by touching outside; the same dialog serves loading
        // and saving, with the prompt changed per call.
        waitingDialog = new CMProgressDialog(mContext);
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setPrompt("加载中...");

        // initNoticeView must precede initData, since a failed first load makes the handler show
        // warmView and set warmText.
        initNoticeView();
        initData();

        return contentView;
    }

    /**
     * What codes for handler messages: the three GET codes come from getData, the two SET codes
     * from setEvaluationData.
     */
    private final int GET_DATA_SUCCESS = 14;
    private final int GET_DATA_FAILED = 15;
    private final int GET_DATA_NO_DATA = 18;
    private final int SET_DATA_SUCCESS = 16;
    private final int SET_DATA_FAILED = 17;

    /**
     * Inflates the retry view and appends it to the root layout, hidden, so GET_DATA_FAILED only
     * has to toggle visibility.
     */
    private void initNoticeView() {

        //请求失败时的提示视图，带重新加载按钮
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads whichever tab is selected at the time of the tap, not the tab
                // whose load failed.
                getData(isBonusTab);
            }
        });
        warmView.setVisibility(View.GONE);

        LinearLayout root = (LinearLayout) contentView.findViewById(R.id.root);
        // Zero height with weight 1, so the view's height comes from the weight rather than its
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String message = (String) msg.obj;
            switch (msg.what){
                case GET_DATA_SUCCESS:
                    //加载数据成功
                    dismissWaitingDialog();
                    showScoreList();
                    break;
                case GET_DATA_FAILED:
                    //加载数据失败
                    dismissWaitingDialog();
                    (contentView.findViewById(R.id.content)).setVisibility(View.GONE);
                    // Failure hides the whole content area and shows only the retry view.
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(R.string.prompt_request_falsed);
                    break;
                case SET_DATA_SUCCESS:
                    //评分数据保存成功
                    dismissWaitingDialog();
                    showDialog(true, message);
                    break;
                case SET_DATA_FAILED:
                    //评分数据保存失败
                    dismissWaitingDialog();
                    showDialog(false, message);
                    break;
                // No data keeps the content area and tabs visible but hides the list and shows the
                // no-data placeholder instead.
                case GET_DATA_NO_DATA:
                    //未加载到数据
                    dismissWaitingDialog();
                    (contentView.findViewById(R.id.content)).setVisibility(View.VISIBLE);
                    warmView.setVisibility(View.GONE);
                    lvScore.setVisibility(View.GONE);
                    showQueryFailedView();
                    break;
            }
            return true;
        }
    });
    /**
     * 未查询到数据时候的展示
     */
    private void showQueryFailedView() {
        // Shows the placeholder's title and sets its description text before making the whole
        // placeholder visible.
        View view = contentView.findViewById(R.id.view_no_data);
        view.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_common_no_data_des)).setText(R.string.no_related_data);
        view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses both the retry view and the no-data view, so a later successful load or tab switch
     * clears either state.
     */
    private void showScoreList() {
        (contentView.findViewById(R.id.content)).setVisibility(View.VISIBLE);
        warmView.setVisibility(View.GONE);
        lvScore.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.view_no_data).setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // A resume does two things: it registers the condition listener again, and it compares the
        // conditions held by the activity with the ones this fragment last read.
        super.onResume();
        //这里处理 条件有所改变时回调方法中，记录的 条件有所改变的标志位的 处理
        ((ClassEvaluationActivity)mContext).setOnConditionUpdateListener(new ClassEvaluationActivity.OnConditionUpdateListener() {
            @Override
            public void onConditionUpdate(String termCode, ClassDataModel.GradeModel gradeModel, ClassDataModel.TeamModel teamModel, String checkDate) {
                BatchRecordFragment.this.curGrade = gradeModel;
                BatchRecordFragment.this.curTeam = teamModel;
                BatchRecordFragment.this.termCode = termCode;
                BatchRecordFragment.this.checkDate = checkDate;

                // teamModel is dereferenced without a null check, so a condition update must
                // always carry a team.
                teamId = curTeam.getTeamId();

                // When the new conditions are valid, both tabs' rows and buffers are dropped and
                // only the selected tab is fetched; the other tab reloads when next selected
                // because its list is now empty.
                if(termCode != null && !TextUtils.isEmpty(termCode)
                        && teamId != -1
                        && checkDate != null && !TextUtils.isEmpty(checkDate)){

                    deductionScores.clear();
                    bonusScores.clear();
                    deductionTeamStore.clear();
                    bonusTeamStore.clear();

                    // The change is loaded here, so a later resume needs no forced refresh.
                    ((ClassEvaluationActivity)mContext).isNeedRefresh = false;
                    adapter.notifyDataSetChanged();
                    getData(isBonusTab);
                }
            }
        });

        //读取当前的条件
        String oldTermCode = termCode;
        // Snapshot of the previous values, taken before they are overwritten from the activity,
        // for the change test below.
        int oldTeamId = teamId;
        String oldCheckDate = checkDate;
        checkDate = ((ClassEvaluationActivity)mContext).curCheckDate;
        termCode = ((ClassEvaluationActivity)mContext).curTermCode;
        checkDate = ((ClassEvaluationActivity)mContext).curCheckDate;
        curGrade = ((ClassEvaluationActivity)mContext).curGrade;
        curTeam = ((ClassEvaluationActivity)mContext).curTeam;
        if(curTeam != null){
            teamId = curTeam.getTeamId();
        }
        // A change of term, team or date since the last read is handled as a forced refresh
        // below, which checks all the conditions. Otherwise the shown rows and edits are kept.
        boolean conditionChanged = false;
        // With no term nothing is compared and conditionChanged stays false. Example: old teamId
        // 5, activity now has team 7 with the same term and date, so conditionChanged is true. On
        // the first resume after initData the values match, so only the activity's isNeedRefresh
        // flag can force a reload.
        if(termCode != null && !TextUtils.isEmpty(termCode)){
            conditionChanged = !termCode.equals(oldTermCode) || teamId != oldTeamId
                    || !TextUtils.equals(checkDate, oldCheckDate);
        }

        //这里处理 如果强行刷新，需要，则刷新评分列表
        boolean isNeedRefresh = conditionChanged || ((ClassEvaluationActivity)mContext).isNeedRefresh;
        // The flag is cleared even when the conditions are invalid and no request is made.
        if(isNeedRefresh){
            ((ClassEvaluationActivity)mContext).isNeedRefresh = false;
            if(termCode != null && !TextUtils.isEmpty(termCode)
                    && teamId != -1
                    && checkDate != null && !TextUtils.isEmpty(checkDate)){

                deductionScores.clear();
                bonusScores.clear();
                deductionTeamStore.clear();
                bonusTeamStore.clear();

                // setIsBonus and notifyDataSetChanged run before getData, so the cleared lists are
                // reflected while the request is pending.
                adapter.setIsBonus(isBonusTab);
                adapter.notifyDataSetChanged();
                getData(isBonusTab);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Save always sends both tabs' buffers; the tab flag only says which buffer must first be
        // refreshed from the adapter.
        switch (v.getId()){
            case R.id.btnSave:
                setEvaluationData(isBonusTab);
                break;

            // Tapping the already selected bonus tab returns early, so its buffer is not
            // overwritten with itself.
            case R.id.llBonusItems :
                isBonusTab = true;

                if(llDeductionItems.isSelected() ){
                    llDeductionItems.setSelected(false);
                }

                if(!llBonusItems.isSelected()){
                    llBonusItems.setSelected(true);
                }else {
                    return;
                }

                //先保存扣分项的缓冲区数据
                deductionTeamStore = adapter.getTeamStoreDatas();

                // The edits of the deduction tab were just copied out, so the adapter can be
                // refilled; an unloaded tab is fetched, a loaded one gets its saved buffer back
                // rather than the fetched rows.
                if(bonusScores == null || bonusScores.isEmpty()){
                    getData(isBonusTab);
                }else {
                    adapter.setIsBonus(isBonusTab);
                    adapter.setData(bonusTeamStore);
                    showScoreList();
                }

                break;
            case R.id.llDeductionItems :
                // The deduction branch sets the flag first but only swaps data when the tab was
                // not already selected, mirroring the bonus branch.
                isBonusTab = false;

                if(!llDeductionItems.isSelected()){
                    llDeductionItems.setSelected(true);

                    //先保存扩分项的缓冲区数据
                    bonusTeamStore = adapter.getTeamStoreDatas();

                    // Same rule as the bonus tab: fetch if never loaded, otherwise restore
                    // deductionTeamStore.
                    if(deductionScores == null || deductionScores.isEmpty()){
                        getData(isBonusTab);
                    }else {
                        adapter.setIsBonus(isBonusTab);
                        adapter.setData(deductionTeamStore);
                        showScoreList();
                    }
                }
                // Deselected after the swap, so both tab views are never left selected together.
                if(llBonusItems.isSelected()){
                    llBonusItems.setSelected(false);
                }
                break;
        }
    }

    /**
     * Guarded so repeated calls from getData and setEvaluationData do not stack the dialog.
     */
    public void showWaitingDialog(){
        if(waitingDialog != null){
            if(!waitingDialog.isShowing()){
                waitingDialog.show();
            }
        }
    }
    /**
     * Every handler branch calls this, so it must do nothing when the dialog is already hidden.
     */
    public void dismissWaitingDialog(){
        if(waitingDialog != null){
            if(waitingDialog.isShowing()){
                waitingDialog.dismiss();
            }
        }
    }
    public void initData() {
        // The adapter is created here, once, before any request; onResume and both tab handlers
        // use it without checks.
        adapter = new ClassEvaluationBatchRecordListAdapter(mContext);
        lvScore.setAdapter(adapter);

        //初始化五大条件的变量
        termCode = ((ClassEvaluationActivity)mContext).curTermCode;
        checkDate = ((ClassEvaluationActivity)mContext).curCheckDate;
        curGrade = ((ClassEvaluationActivity)mContext).curGrade;
        curTeam = ((ClassEvaluationActivity)mContext).curTeam;
        if(curTeam != null){
            teamId = curTeam.getTeamId();
        }
        // The first load happens only when term, team and date are all present; otherwise the list
        // stays empty until a condition update or a forced refresh on resume.
        if(termCode != null && !TextUtils.isEmpty(termCode)
                && teamId != -1
                && checkDate != null && !TextUtils.isEmpty(checkDate)){

            getData(isBonusTab);
        }

        //这里处理 条件有所改变时回调方法中，记录的 条件有所改变的标志位的 处理
        ((ClassEvaluationActivity)mContext).setOnConditionUpdateListener(new ClassEvaluationActivity.OnConditionUpdateListener() {
            @Override
            public void onConditionUpdate(String termCode, ClassDataModel.GradeModel gradeModel, ClassDataModel.TeamModel teamModel, String checkDate) {
                // The listener here matches the one set in onResume: store the new conditions,
                // clear all rows and buffers, clear the activity's refresh flag, then fetch the
                // selected tab.
                BatchRecordFragment.this.curGrade = gradeModel;
                BatchRecordFragment.this.curTeam = teamModel;
                BatchRecordFragment.this.termCode = termCode;
                BatchRecordFragment.this.checkDate = checkDate;

                teamId = curTeam.getTeamId();
                if(termCode != null && !TextUtils.isEmpty(termCode)
                        && teamId != -1
                        && checkDate != null && !TextUtils.isEmpty(checkDate)){

                    deductionScores.clear();
                    bonusScores.clear();
                    deductionTeamStore.clear();
                    bonusTeamStore.clear();

                    // The change is loaded here, so a later resume needs no forced refresh.
                    ((ClassEvaluationActivity)mContext).isNeedRefresh = false;
                    adapter.notifyDataSetChanged();
                    getData(isBonusTab);
                }
            }
        });
    }

    /**
     * 显示对话框
     * @param success
     * @param description
     */
    public void showDialog(boolean success,String description){
        // A dialog that is already showing is left as is, and its description is not updated.
        if (success){
            if(successDialog != null && !successDialog.isShowing()){
                successDialog.setPromptDescription(description);
                successDialog.show();
            }
        }else {
            if(failedDialog != null && !failedDialog.isShowing()){
                failedDialog.setPromptDescription(description);
                failedDialog.show();
            }
        }
    }
    /**
     * 初始化对话框
     */
    public void initSuccessDialog(){

        // The description set here is a default; showDialog replaces it with the message from the
        // save callback before each show.
        Resources res = getResources();
        successDialog = new CommonPromptDialog(mContext);
        successDialog.setPromptImage(R.drawable.img_smiling_boy_head);
        successDialog.setPromptText(res.getString(R.string.check_items_commit_success));
        successDialog.setPromptTextColor(res.getColor(R.color.color_prompt_success));
        successDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_success));
        successDialog.setConfirmBtnText(res.getString(R.string.check_items_sure));
        // The dismiss listeners do nothing, so closing either dialog leaves the screen unchanged.
        successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }

    public void initFailedDialog(){

        // Same layout as the success dialog, with the failure image, colour and texts.
        Resources res = getResources();
        failedDialog = new CommonPromptDialog(mContext);
        failedDialog.setPromptImage(R.drawable.img_crying_boy_head);
        failedDialog.setPromptText(res.getString(R.string.check_items_commit_failed));
        failedDialog.setPromptTextColor(res.getColor(R.color.color_prompt_failed));
        failedDialog.setPromptDescription(res.getString(R.string.check_items_commit_description_failed));
        failedDialog.setConfirmBtnText(res.getString(R.string.check_items_back_and_fix));
        failedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }

    /**
     * Each tab has its own list endpoint and parameters, both built from the current termCode,
     * teamId and checkDate.
     */
    public void getData(final boolean isBonus){

        // The prompt is reset here because setEvaluationData changes it on the same dialog.
        waitingDialog.setPrompt("加载中...");
        showWaitingDialog();
        String url = null;
        RequestParams params = null;

        if (isBonus){
            url = URLManageUtil.getInstance().getListAddItemsUrl();
            params = URLManageUtil.getInstance().getListAddItemsParams(termCode, teamId, checkDate);
        }else {
            url = URLManageUtil.getInstance().getListSubItemsUrl();
            params = URLManageUtil.getInstance().getListSubItemsParams(termCode, teamId, checkDate);
        }

        // The reply is parsed as a list of EvaluateScore; any outcome ends with one handler
        // message, which dismisses the waiting dialog.
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Empty body and failed result code both lead to the retry view; only a success
                // code with rows fills the list.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<EvaluateScore> result = new BasicList<>();
                    result.fromJson(responseString,EvaluateScore.class);
                    String code = result.getResult();
                    if (ServerResult.isRequestSuccess(code)) {
                        // A reply for a tab that is no longer selected is dropped, so that tab is
                        // loaded again when it is next selected.
                        if(isBonus != isBonusTab){
                            return;
                        }
                        List<EvaluateScore> evaluateScores = result.getData();
                        // The fetched rows are stored in the tab's own list, which marks that tab
                        // as loaded for later switches.
                        if(evaluateScores != null && !evaluateScores.isEmpty()){

                            if(isBonus){
                                bonusScores.clear();
                                bonusScores.addAll(evaluateScores);
                            }else {
                                deductionScores.clear();
                                deductionScores.addAll(evaluateScores);
                            }
                            // The adapter is given the tab currently selected, which matches the
                            // isBonus argument of this request, since replies for another tab are
                            // dropped above.
                            adapter.setIsBonus(isBonusTab);
                            // The adapter shows the fetched rows directly; the tab's buffer is
                            // filled from the adapter only when the tab is left or saved.
                            adapter.setData(evaluateScores);
                            handler.obtainMessage(GET_DATA_SUCCESS, "获取成功").sendToTarget();

                        }else {
                            // An empty reply clears the adapter but leaves the tab's list empty,
                            // so this tab is fetched again the next time it is selected.
                            adapter.setData(new ArrayList<EvaluateScore>());
                            handler.obtainMessage(GET_DATA_NO_DATA, "没数据").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(GET_DATA_FAILED, "请求失败").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(GET_DATA_FAILED, "服务器异常").sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Transport failures take the same retry path as a bad result code.
                handler.obtainMessage(GET_DATA_FAILED, "请求失败").sendToTarget();
            }
        });
    }

    /**
     * 保存批量录入数据
     *
     * @param isBonusTab 是否奖分项tab
     */
    public void setEvaluationData(boolean isBonusTab){

        // Builds one batch from both tabs' buffers and posts it with the school and user of the
        // signed-in user plus the current team, grade and date.
        waitingDialog.setPrompt("保存中...");
        showWaitingDialog();
        String url = URLManageUtil.getInstance().setScoreBatchUrl();
        // Requires a signed-in user and a non-null curGrade; gradeId is read straight from it.
        String schoolId = User.getInstance().getUserInfo().getSchoolId();
        int userId = User.getInstance().getUserInfo().getUserId();
        int gradeId = curGrade.getGradeId();

        List<EvaluateScore> teamStoreDatas = new ArrayList<>();
        // The other tab's buffer was captured at the last tab switch, so only the visible tab's
        // edits have to be pulled from the adapter now.
        if(isBonusTab){
            bonusTeamStore = adapter.getTeamStoreDatas();
        }else {
            deductionTeamStore = adapter.getTeamStoreDatas();
        }

        // Bonus rows come first, then deduction rows. A tab that was never left still has its
        // initial empty buffer and adds nothing.
        teamStoreDatas.addAll(bonusTeamStore);
        teamStoreDatas.addAll(deductionTeamStore);

        Gson gson = new Gson();
        String datas = gson.toJson(teamStoreDatas);
        // The merged list goes as a single JSON string parameter, not as separate fields.
        RequestParams params = URLManageUtil.getInstance().setScoreBatchParams(schoolId,userId,teamId,gradeId,checkDate,datas);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);

                // Only the result code of the reply is used; its data part is parsed as a plain
                // Object and ignored.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> result = new BasicObject<>();
                    result.fromJson(responseString,Object.class);
                    if(result != null){
                        String code = result.getResult();
                        // The message text is shown as the dialog description, so success and
                        // failure texts reach the user directly.
                        if (ServerResult.isRequestSuccess(code)) {
                            handler.obtainMessage(SET_DATA_SUCCESS, "你的评价保存成功~").sendToTarget();
                        }else {
                            handler.obtainMessage(SET_DATA_FAILED, "请求失败").sendToTarget();
                        }
                    }else {
                        handler.obtainMessage(SET_DATA_FAILED, "服务器异常").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(SET_DATA_FAILED, "服务器异常").sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Transport failures show the failure dialog with the same text as a rejected
                // result code.
                handler.obtainMessage(SET_DATA_FAILED, "请求失败").sendToTarget();
            }
        });
    }

}
