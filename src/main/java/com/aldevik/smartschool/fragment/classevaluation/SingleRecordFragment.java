/*
 * Shows the evaluation items of one list, deductions or bonuses, in a grid and fetches each list
 * from the server by the current term code. The filter state (term, grade, team, date) is copied
 * from the hosting ClassEvaluationActivity in initData and onResume, and again whenever its
 * condition listener fires. getData posts the request, its callback fills the per-tab cache and
 * sends one message to the handler, and the handler switches between grid, retry and no-data
 * views. Tapping a grid item opens CreateEvaluationActivity and sets the host's isNeedRefresh
 * flag, so the next onResume clears both caches and fetches again.
 */
package com.aldevik.smartschool.fragment.classevaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.activity.classevaluation.CreateEvaluationActivity;
import com.aldevik.smartschool.adapter.ClassEvaluationSingleRecordGridAdapter;
import com.aldevik.smartschool.base.BaseFragment;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassDataModel;
import com.aldevik.smartschool.entity.classevaluation.EvaluateItem;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Describle:单项记录的扣分详情与加分详情的Fragment
 */
public class SingleRecordFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The what codes of the messages that the HTTP callback sends to the handler; they only need
     * to be distinct.
     */
    private static final int GET_DATA_SUCCESS = 14;

    private static final int GET_DATA_FAILED = 15;

    private static final int GET_DATA_NO_DATA = 16;

    private Context mContext;
    private View contentView;

    /**
     * The two tab headers; their selected state is kept in step with isBonusTab by onClick.
     */
    private LinearLayout llDeductionItems;    //扣分项
    private LinearLayout llBonusItems;        //加分项
    private GridView gvScore; //显示加分减分GridView

    private CMProgressDialog waitingDialog;

    /**
     * Per-tab caches: onClick shows a non-empty cache without a request, and condition changes
     * clear both so stale items are not shown.
     */
    private List<EvaluateItem> bonusItems = new ArrayList<>();
    private List<EvaluateItem> deductionItems = new ArrayList<>();

    /**
     * One adapter serves both tabs; setData swaps in whichever list is active.
     */
    private ClassEvaluationSingleRecordGridAdapter adapter;

    /**
     * False means the deduction tab, which matches the header selected by default in onCreateView.
     */
    private boolean isBonusTab = false;
    private String checkDate;
    private String termCode;
    private int teamId;
    private ClassDataModel.GradeModel curGrade;
    private ClassDataModel.TeamModel curTeam;
    /**
     * Refreshed from the host activity on every grid click before being passed on.
     */
    public ArrayList<SchoolYear> schoolYears;
    public ArrayList<ClassDataModel.GradeModel> gradeModels;
    /**
     * Retry view shown when a request fails; its reconnect button refetches the active tab.
     */
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;


    /**
     * The attached activity is kept as the context, and every later cast to
     * ClassEvaluationActivity relies on the fragment being hosted by that activity.
     */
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
        contentView = inflater.inflate(R.layout.fragment_single_record_mode, null);
        llDeductionItems = (LinearLayout) contentView.findViewById(R.id.llDeductionItems);
        llBonusItems = (LinearLayout) contentView.findViewById(R.id.llBonusItems);
        gvScore = (GridView) contentView.findViewById(R.id.gvScore);
        // The bundle carries the host's current filters, indices and the tapped item, so the new
        // screen opens with the same selection.
        gvScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                schoolYears = ((ClassEvaluationActivity) mContext).schoolYears;
                gradeModels = ((ClassEvaluationActivity) mContext).gradeModels;
                int curGradeIndex = ((ClassEvaluationActivity) mContext).curGradeIndex;
                int curTeamIndex = ((ClassEvaluationActivity) mContext).curTeamIndex;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("schoolYears", schoolYears);
                bundle.putSerializable("gradeModels", gradeModels);
                bundle.putSerializable("curGrade", curGrade);
                bundle.putSerializable("curTeam", curTeam);
                bundle.putString("checkDate", checkDate);
                // The item comes from whichever list the adapter currently holds, so it belongs to
                // the tab given by isBonusTab.
                bundle.putSerializable("evaluateItem", (EvaluateItem) adapter.getItem(position));
                bundle.putBoolean("isBonusTab", isBonusTab);
                bundle.putInt("curGradeIndex", curGradeIndex);
                bundle.putInt("curTeamIndex", curTeamIndex);
                intent.putExtras(bundle);
                intent.setClass(mContext, CreateEvaluationActivity.class);
                // After starting the screen, the host's isNeedRefresh is set so that onResume
                // reloads the lists when the user returns.
                startActivity(intent);
                ((ClassEvaluationActivity) mContext).isNeedRefresh = true;
            }
        });
        llDeductionItems.setOnClickListener(this);
        llBonusItems.setOnClickListener(this);

        // The deduction header starts selected to agree with isBonusTab being false.
        llDeductionItems.setSelected(true);

        // The dialog can be dismissed with back but not by touching outside it.
        waitingDialog = new CMProgressDialog(mContext);
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setPrompt("加载中...");

        // initNoticeView must run before initData, because initData may start a request whose
        // failure path makes warmView visible.
        initNoticeView();
        initData();
        return contentView;
    }

    /**
     * Builds the retry view, hides it and appends it to the root layout so that it can take the
     * place of the content area on failure.
     */
    private void initNoticeView() {
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                getData(isBonusTab);
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) contentView.findViewById(R.id.root);
        // A zero height with weight 1 makes the view fill whatever height the root has left.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }

    /**
     * Used for an empty result: it shows the title and the description of the no-data panel.
     */
    private void showQueryFailedView() {
        View view = contentView.findViewById(R.id.view_no_data);
        view.findViewById(R.id.tv_common_no_data_title).setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_common_no_data_des)).setText(R.string.no_related_data);
        view.findViewById(R.id.tv_common_no_data_des).setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses both the failure state (content hidden, retry shown) and the no-data state (grid
     * hidden, panel shown).
     */
    private void showGrid() {
        contentView.findViewById(R.id.content).setVisibility(View.VISIBLE);
        warmView.setVisibility(View.GONE);
        contentView.findViewById(R.id.view_no_data).setVisibility(View.GONE);
        gvScore.setVisibility(View.VISIBLE);
    }

    /**
     * Re-registers the condition listener, reloads the filters from the host and fetches the
     * active tab if a term code is known. If the host flagged a refresh after a grid click, the
     * flag is cleared and both caches are emptied before fetching again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ((ClassEvaluationActivity) mContext).setOnConditionUpdateListener(new ClassEvaluationActivity.OnConditionUpdateListener() {
            @Override
            public void onConditionUpdate(String selectTermCode, ClassDataModel.GradeModel gradeModel, ClassDataModel.TeamModel teamModel, String date) {
                curGrade = gradeModel;
                curTeam = teamModel;
                termCode = selectTermCode;
                checkDate = date;
                // teamId is read before the term check, so the listener expects a non-null team.
                teamId = curTeam.getTeamId();
                // An empty term code stores the new conditions but sends no request and keeps the
                // caches.
                if (selectTermCode == null || TextUtils.isEmpty(selectTermCode)) return;
                // Clearing both lists makes a later tab switch fetch fresh data instead of showing
                // items from the old conditions.
                deductionItems.clear();
                bonusItems.clear();
                adapter.notifyDataSetChanged();
                getData(isBonusTab);
            }
        });

        checkDate = ((ClassEvaluationActivity) mContext).curCheckDate;
        termCode = ((ClassEvaluationActivity) mContext).curTermCode;
        checkDate = ((ClassEvaluationActivity) mContext).curCheckDate;
        curGrade = ((ClassEvaluationActivity) mContext).curGrade;
        curTeam = ((ClassEvaluationActivity) mContext).curTeam;
        if (curTeam != null) {
            teamId = curTeam.getTeamId();
        }
        if (termCode != null && !TextUtils.isEmpty(termCode)) {
            getData(isBonusTab);
        }
        boolean isNeedRefresh = ((ClassEvaluationActivity) mContext).isNeedRefresh;
        if (isNeedRefresh) {
            ((ClassEvaluationActivity) mContext).isNeedRefresh = false;
            if (termCode == null || TextUtils.isEmpty(termCode))
                return;
            deductionItems.clear();
            bonusItems.clear();
            adapter.notifyDataSetChanged();
            getData(isBonusTab);
        }
    }

    /**
     * Guarded so that repeated calls while a request is running do not show the dialog twice.
     */
    public void showWaitingDialog() {
        if (waitingDialog != null && !waitingDialog.isShowing())
            waitingDialog.show();
    }

    /**
     * Likewise a no-op if the dialog is already hidden.
     */
    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing())
            waitingDialog.dismiss();
    }

    /**
     * Creates and attaches the adapter, copies the filters from the host and loads the active tab
     * only when a term code is present.
     */
    public void initData() {
        adapter = new ClassEvaluationSingleRecordGridAdapter(mContext);
        gvScore.setAdapter(adapter);
        termCode = ((ClassEvaluationActivity) mContext).curTermCode;
        checkDate = ((ClassEvaluationActivity) mContext).curCheckDate;
        curGrade = ((ClassEvaluationActivity) mContext).curGrade;
        curTeam = ((ClassEvaluationActivity) mContext).curTeam;
        if (curTeam != null) {
            teamId = curTeam.getTeamId();
        }
        if (termCode != null && !TextUtils.isEmpty(termCode)) {
            getData(isBonusTab);
        }
        ((ClassEvaluationActivity) mContext).setOnConditionUpdateListener(new ClassEvaluationActivity.OnConditionUpdateListener() {
            @Override
            public void onConditionUpdate(String selectTermCode, ClassDataModel.GradeModel gradeModel, ClassDataModel.TeamModel teamModel, String date) {
                curGrade = gradeModel;
                curTeam = teamModel;
                termCode = selectTermCode;
                checkDate = date;
                teamId = curTeam.getTeamId();
                if (selectTermCode == null || TextUtils.isEmpty(selectTermCode)) return;
                deductionItems.clear();
                bonusItems.clear();
                adapter.notifyDataSetChanged();
                getData(isBonusTab);
            }
        });
    }

    /**
     * Switches tabs and syncs the header selection. Example: the first tap on the bonus header
     * with an empty bonusItems calls getData(true), and later taps show the cached list directly.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llDeductionItems:
                if (!llDeductionItems.isSelected()) {
                    llDeductionItems.setSelected(true);
                }
                if (llBonusItems.isSelected()) {
                    llBonusItems.setSelected(false);
                }
                isBonusTab = false;

                if (deductionItems == null || deductionItems.isEmpty())
                    getData(isBonusTab);
                else {
                    adapter.setData(deductionItems);
                    showGrid();
                }
                break;
            case R.id.llBonusItems:
                if (llDeductionItems.isSelected()) {
                    llDeductionItems.setSelected(false);
                }
                if (!llBonusItems.isSelected()) {
                    llBonusItems.setSelected(true);
                }
                isBonusTab = true;
                if (bonusItems == null || bonusItems.isEmpty())
                    getData(isBonusTab);
                else {
                    adapter.setData(bonusItems);
                    showGrid();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the bonus or deduction endpoint and its parameters from isBonus. Each path through
     * the two callbacks sends exactly one message, and the handler dismisses the dialog on every
     * message, so the dialog shown here is always closed once the request completes.
     */
    public void getData(final boolean isBonus) {
        showWaitingDialog();
        String url = "";
        RequestParams params = null;
        if (isBonus) {
            url = URLManageUtil.getInstance().getTermListAddUrl();
            params = URLManageUtil.getInstance().getTermListAddParams(termCode);
        } else {
            url = URLManageUtil.getInstance().getTermListSubUrl();
            params = URLManageUtil.getInstance().getTermListSubParams(termCode);
        }
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // A null or empty body is treated as a server error.
                if (responseString == null || TextUtils.isEmpty(responseString)) {
                    handler.obtainMessage(GET_DATA_FAILED, "服务器异常").sendToTarget();
                    return;
                }
                BasicList<EvaluateItem> result = new BasicList<EvaluateItem>();
                result.fromJson(responseString.toString(), EvaluateItem.class);
                String code = result.getResult();
                if (ServerResult.isRequestSuccess(code)) {
                    List<EvaluateItem> evaluateItems = result.getData();
                    // An empty list leaves that tab's cache unchanged and shows the no-data panel.
                    if (evaluateItems == null || evaluateItems.isEmpty()) {
                        handler.obtainMessage(GET_DATA_NO_DATA, "没数据").sendToTarget();
                    } else {
                        if (isBonus) {
                            bonusItems.clear();
                            bonusItems.addAll(evaluateItems);
                        } else {
                            deductionItems.clear();
                            deductionItems.addAll(evaluateItems);
                        }
                        // A response for a tab the user has already left still fills that tab's
                        // cache but does not replace the grid. Example: the user taps bonus, then
                        // deduction, before the reply arrives; bonusItems is filled while the grid
                        // keeps the deduction list.
                        if (isBonus == isBonusTab)
                            adapter.setData(evaluateItems);
                        handler.obtainMessage(GET_DATA_SUCCESS, "获取成功").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(GET_DATA_FAILED, "请求失败").sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.obtainMessage(GET_DATA_FAILED, "请求失败").sendToTarget();
            }
        });
    }


    /**
     * Created without an explicit Looper, so it runs on the thread that builds the fragment, and
     * the HTTP callbacks change views only through messages to it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            String info = (String) message.obj;
            switch (message.what) {
                case GET_DATA_SUCCESS:
                    dismissWaitingDialog();
                    showGrid();
                    break;
                // On failure the content area is hidden and the retry view shown; showGrid undoes
                // this after a later success.
                case GET_DATA_FAILED:
                    dismissWaitingDialog();
                    contentView.findViewById(R.id.content).setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(R.string.prompt_request_falsed);
                    break;
                // Only the grid is hidden here, so the tab headers stay usable while the no-data
                // panel is shown.
                case GET_DATA_NO_DATA:
                    dismissWaitingDialog();
                    gvScore.setVisibility(View.GONE);
                    showQueryFailedView();
                    break;
            }
            // Returning true marks every message as handled.
            return true;
        }
    });
}
