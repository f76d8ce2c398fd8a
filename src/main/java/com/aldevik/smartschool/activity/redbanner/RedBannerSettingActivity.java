/*
 * Lets a user view and edit each grade's red-banner evaluation lines for a school year, and choose
 * whether the active standard is score-based ("1") or rank-based ("2"). On start, init wires the
 * views and adapter, and getScoreList loads the list; the first entry's criterion is read as the
 * active standard, and setButton labels the action button from it. Switching tabs flips
 * isSetByScore and passes the same list to the adapter again, while edits reported by the adapter
 * set sticky change flags. Pressing the button runs a chain: setData posts the adapter's list as
 * JSON, on success setStandard posts the chosen criterion, and on success getScoreList reloads and
 * clears the flags. Every request result is routed through the handler, which logs any attached
 * text and closes the waiting dialog.
 */
package com.aldevik.smartschool.activity.redbanner;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.RedBannerSettingListAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.entity.redbanner.GradeWithEvaLine;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * ************************************
 * 红旗飘飘中的评分设置、
 * <p>
 * 0、获取列表数据
 * 1、根据返回的标志为判断是哪一种模式（根据分数或排名模式，默认为根据分数）——收集信息数据按钮状态做出改变
 * 1.1、如果是根据分数的排名则（底部按钮为点亮状态）反之为灰色
 * 2、根据数据变化改变按钮的颜色
 * 3、根据按钮切换点亮状态然后设置
 * ——提交数据的设置
 * 4、切换按钮根据列表的状态判断当前是选中或者是取消
 * 4.1、如果是选中后的提交则直接设置模式
 * 4.2、如果为取消后的提交则取消当前模式
 * 5、加载等待信息。
 */
public class RedBannerSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag used by the handler whenever a message carries text in obj.
     */
    private String TAG = RedBannerSettingActivity.class.getSimpleName();

    private Context mContext = this;

    private WaveView btnTitleLeft;
    private ImageButton ivTitleLeft;
    private TextView tvTitle;

    private ListView lvSetting;
    //分数设置和排名设置
    private LinearLayout llScoreItems, llRankItems;
    //设置描述
    private TextView tvSettingTips;
    //调整设置的按钮
    private Button btnActive;

    /**
     * Message.what codes: 23 to 25 report the list load in getScoreList, and 26 and 27 report the
     * save of the edited lines in setData.
     */
    private final int GET_LIST_DATA_SUCCESS = 23, GET_LIST_DATA_FAILED = 24, GET_LIST_NO_DATA = 25, EVALUATE_DATA_SUCCESS = 26, EVALUATE_DATA_FAILED = 27;

    /**
     * Message.what codes reporting the criterion request in setStandard.
     */
    private final int SET_STANDARD_SUCCESS = 29, SET_STANDARD_FAILED = 30;

    /**
     * Stays null when the intent has no "schoolYear" extra; requests then send an empty year
     * string.
     */
    private SchoolYear schoolYear;

    private RedBannerSettingListAdapter adapter;

    private CMProgressDialog waitingDialog;

    /**
     * Holds the last non-empty list from the server and is null until the first successful load.
     * An empty response leaves it unchanged. Its first element's criterion is taken as the active
     * standard for the whole list.
     */
    private ArrayList<GradeWithEvaLine> gradeWithEvaLines;

    //true表示根据分数来计算,false:表示班级排名来计算
    private boolean isSetByScore = true;

    /**
     * Sticky flags, set when the adapter reports an edit made in score mode or in rank mode. Only
     * a successful reload in getScoreList clears them. While a flag is set, the button offers to
     * activate that mode instead of cancelling it.
     */
    private boolean isScoreChanged = false, isRankChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redbanner_setting);
        init();
    }

    public void init() {
        if (getIntent().getExtras() != null) {
            // The extra is optional, so schoolYear may remain null here.
            schoolYear = (SchoolYear) getIntent().getExtras().getSerializable("schoolYear");
        }
        Resources res = getResources();
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        lvSetting = (ListView) findViewById(R.id.lvSetting);
        llScoreItems = (LinearLayout) findViewById(R.id.llScoreItems);
        llRankItems = (LinearLayout) findViewById(R.id.llRankItems);

        tvSettingTips = (TextView) findViewById(R.id.tvSettingTips);
        btnActive = (Button) findViewById(R.id.btnActive);
        tvTitle.setText(res.getString(R.string.redbanner_setting));
        btnTitleLeft.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);

        adapter = new RedBannerSettingListAdapter(mContext);
        lvSetting.setAdapter(adapter);
        // The score tab starts selected to match the default isSetByScore value of true.
        llScoreItems.setSelected(true);
        // The adapter reports edits; its argument is the mode that was shown when the edit
        // happened.
        adapter.setOnDataChangerListener(new RedBannerSettingListAdapter.OnDataChangerListener() {
            @Override
            public void onDataChange(boolean isSetByScore) {
                // Falls back to "1" (score) when the loaded list is empty.
                String isScore = "1";
                if (gradeWithEvaLines.size() > 0) {
                    isScore = gradeWithEvaLines.get(0).getCriterion();
                }
                // If the tab being viewed is the active standard, an edit means the shown values
                // now differ from the saved ones, so the label moves from cancel to activate. When
                // the tab is not the active standard, setButton already shows activate.
                if ((RedBannerSettingActivity.this.isSetByScore && isScore.equals("1")) || (!RedBannerSettingActivity.this.isSetByScore && isScore.equals("2"))) {
                    btnActive.setText(getResources().getString(R.string.redbanner_active_standard));
                    btnActive.setTextColor(getResources().getColor(R.color.app_color));
                }
                // OR-ing keeps a flag set until the next reload. An edit in rank mode sets only
                // isRankChanged, and an edit in score mode sets only isScoreChanged.
                RedBannerSettingActivity.this.isScoreChanged = RedBannerSettingActivity.this.isScoreChanged || isSetByScore;
                RedBannerSettingActivity.this.isRankChanged = RedBannerSettingActivity.this.isRankChanged || !isSetByScore;
            }
        });
        ivTitleLeft.setOnClickListener(this);
        llScoreItems.setOnClickListener(this);
        llRankItems.setOnClickListener(this);
        btnActive.setOnClickListener(this);
        waitingDialog = new CMProgressDialog(mContext);
        // Back can dismiss the dialog, but taps outside it cannot.
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setPrompt("加载中...");
        // Runs last, so the adapter, listeners and dialog already exist when the load starts and
        // its callback updates them.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.llScoreItems:
                // A tap on the tab that is already selected does nothing.
                if (!llScoreItems.isSelected()) {
                    llScoreItems.setSelected(true);
                    llRankItems.setSelected(false);
                    tvSettingTips.setText(getResources().getString(R.string.redbanner_get_red_score));
                    isSetByScore = true;
                    // setButton reads isSetByScore, so the mode must be updated before the button
                    // is refreshed.
                    setButton();
                    // The same list is passed in both modes; only the mode flag given to the
                    // adapter differs.
                    adapter.setData(gradeWithEvaLines);
                    adapter.setSetByScore(isSetByScore);
                }
                break;
            case R.id.llRankItems:
                if (!llRankItems.isSelected()) {
                    llScoreItems.setSelected(false);
                    llRankItems.setSelected(true);
                    tvSettingTips.setText(getResources().getString(R.string.redbanner_get_red_rank));
                    isSetByScore = false;
                    setButton();
                    adapter.setData(gradeWithEvaLines);
                    adapter.setSetByScore(isSetByScore);
                }
                break;
            case R.id.btnActive:
                // Used when nothing has been loaded yet.
                String criterion = "1";//默认显示分数设置
                if (gradeWithEvaLines != null && gradeWithEvaLines.size() > 0) {
                    criterion = gradeWithEvaLines.get(0).getCriterion();
                }

                // Example: the active standard is "1", the score tab is shown and nothing was
                // edited, so the button reads cancel and this submits "2", moving the standard to
                // rank. With score edits it submits "1", which saves them and keeps score active.
                // The rank tab mirrors this: active "2" with no rank edits submits "1", and any
                // other case submits "2".
                if (isSetByScore) {
                    if (criterion.equals("1") && !isScoreChanged) {
                        criterion = "2";
                    } else {
                        criterion = "1";
                    }
                } else {
                    if (criterion.equals("2") && !isRankChanged) {
                        criterion = "1";
                    } else {
                        criterion = "2";
                    }
                }
                // Saves the adapter's current lines first; the criterion is sent only if that save
                // succeeds.
                setData(criterion);
                break;
        }
    }

    public void initData() {
        // Loading consists only of fetching the list.
        getScoreList();
    }

    //根据当前模式和已生效的标准设置按钮状态
    public void setButton() {
        // With no data loaded, the button keeps whatever label it already had.
        if (gradeWithEvaLines == null || gradeWithEvaLines.isEmpty()) {
            return;
        }
        // The first entry decides for the whole list.
        String criterion = gradeWithEvaLines.get(0).getCriterion();
        // Score is active: show cancel only while viewing score with no score edits. Viewing rank,
        // or having edited score values, shows activate.
        if (criterion.equals("1")) {
            if (isSetByScore && !isScoreChanged) {
                btnActive.setText(getResources().getString(R.string.redbanner_cancel_standard));
                btnActive.setTextColor(getResources().getColor(R.color.color_redbanner_set_active));
            } else {
                btnActive.setText(getResources().getString(R.string.redbanner_active_standard));
                btnActive.setTextColor(getResources().getColor(R.color.app_color));
            }
        } else if (criterion.equals("2")) {
            // Rank is active: the score tab always shows activate, and the rank tab shows cancel
            // only while no rank edits exist. A criterion other than "1" or "2" leaves the button
            // unchanged.
            if (isSetByScore) {
                btnActive.setText(getResources().getString(R.string.redbanner_active_standard));
                btnActive.setTextColor(getResources().getColor(R.color.app_color));
            } else {
                if (isRankChanged) {
                    btnActive.setText(getResources().getString(R.string.redbanner_active_standard));
                    btnActive.setTextColor(getResources().getColor(R.color.app_color));
                } else {
                    btnActive.setText(getResources().getString(R.string.redbanner_cancel_standard));
                    btnActive.setTextColor(getResources().getColor(R.color.color_redbanner_set_active));
                }
            }
        }

    }

    //全局通过Handler处理的最终Message地方
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // obj is optional text and is logged when present. Every what code only closes the
            // dialog, so success and failure differ to the user only by what the list and button
            // show afterwards.
            String message = (String) msg.obj;
            if (message != null) {
                MyLog.i(TAG, message);
            }
            switch (msg.what) {
                case GET_LIST_DATA_SUCCESS:
                    dismissWaitingDialog();
                    break;

                case GET_LIST_DATA_FAILED:
                    dismissWaitingDialog();
                    break;
                case GET_LIST_NO_DATA:
                    dismissWaitingDialog();
                    break;

                case EVALUATE_DATA_SUCCESS:
                    dismissWaitingDialog();
                    break;
                case EVALUATE_DATA_FAILED:
                    dismissWaitingDialog();
                    break;
                case SET_STANDARD_SUCCESS:
                    dismissWaitingDialog();
                    break;
                case SET_STANDARD_FAILED:
                    dismissWaitingDialog();
                    break;

            }
            return true;
        }
    });


    /**
     * The isShowing checks make repeated show or dismiss calls harmless.
     */
    public void showWaitingDialog() {
        if (waitingDialog != null && !waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    public void dismissWaitingDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    //0、获取列表数据
    public void getScoreList() {
        // The dialog stays up until the handler receives one of the list result codes.
        showWaitingDialog();
        String url = URLManageUtil.getInstance().getRedBannerScoreUrl();
        // A missing school year is sent as an empty string.
        String year = schoolYear == null ? "" : schoolYear.getSchoolYear();
        // Requires the current user's info to be present.
        String schoolId = User.getInstance().getUserInfo().getSchoolId();
        RequestParams params = URLManageUtil.getInstance().getRedBannerScoreParams(schoolId, year);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicList<GradeWithEvaLine> basicList = new BasicList<GradeWithEvaLine>();
                    basicList.fromJson(responseString, GradeWithEvaLine.class);
                    //判断是否请求成功
                    if (ServerResult.isRequestSuccess(basicList.getResult())) {
                        ArrayList<GradeWithEvaLine> data = (ArrayList) basicList.getData();
                        // Only a non-empty result replaces the list; an empty one keeps the
                        // previous list, flags and button.
                        if (data != null && data.size() > 0) {
                            gradeWithEvaLines = data;
                            // The fresh server data has no pending edits, so both flags are
                            // cleared before setButton reads them.
                            isScoreChanged = false;
                            isRankChanged = false;
                            // The adapter gets the current mode before the new data.
                            adapter.setSetByScore(isSetByScore);
                            adapter.setData(gradeWithEvaLines);
                            setButton();
                            handler.obtainMessage(GET_LIST_DATA_SUCCESS).sendToTarget();
                        } else {
                            handler.obtainMessage(GET_LIST_NO_DATA).sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(GET_LIST_DATA_FAILED).sendToTarget();
                    }
                } else {
                    handler.obtainMessage(GET_LIST_DATA_FAILED).sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.obtainMessage(GET_LIST_DATA_FAILED).sendToTarget();
            }
        });
    }

    //1、设置评分的分数
    public void setData(final String type) {
        // The prompt is replaced for the save chain and is not set back, so later loads on this
        // screen also show this text.
        waitingDialog.setPrompt("保存中...");
        showWaitingDialog();
        final String url = URLManageUtil.getInstance().setRedBannerScoreUrl();
        // Posts whatever list the adapter currently holds, serialized with Gson as one JSON
        // string.
        List<GradeWithEvaLine> list = adapter.getData();

        Gson gson = new Gson();
        String datas = gson.toJson(list);

        RequestParams params = URLManageUtil.getInstance().setRedBannerScoreParams(datas);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> result = new BasicObject<>();
                    result.fromJson(responseString, Object.class);
                    if (result != null) {
                        String code = result.getResult();
                        // On success, the criterion request follows immediately with the type
                        // chosen in onClick.
                        if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                            handler.obtainMessage(EVALUATE_DATA_SUCCESS, "保存成功~").sendToTarget();
                            //调用第二个方法来实现数据的设置
                            setStandard(type);
                        } else {
                            // A failed save stops the chain, so the criterion is not sent and
                            // nothing is reloaded.
                            handler.obtainMessage(EVALUATE_DATA_FAILED, "请求失败").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(EVALUATE_DATA_FAILED, "服务器异常").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(EVALUATE_DATA_FAILED, "服务器异常").sendToTarget();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                handler.obtainMessage(EVALUATE_DATA_FAILED, "请求失败").sendToTarget();
            }
        });
    }


    //2、设置分数标准、此处的type表示更改的模式
    public void setStandard(final String type) {
        waitingDialog.setPrompt("保存中...");
        showWaitingDialog();
        String url = URLManageUtil.getInstance().setCriterionUrl();
        // Same empty-year fallback as in getScoreList.
        String year = schoolYear == null ? "" : schoolYear.getSchoolYear();
        String schoolId = User.getInstance().getUserInfo().getSchoolId();

        // type is "1" for score or "2" for rank, as computed in onClick.
        RequestParams params = URLManageUtil.getInstance().setCriterionParams(schoolId, year, type);
        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> result = new BasicObject<>();
                    result.fromJson(responseString, Object.class);
                    if (result != null) {
                        String code = result.getResult();
                        if (com.aldevik.common.apijson.ServerResult.isRequestSuccess(code)) {
                            handler.obtainMessage(SET_STANDARD_SUCCESS, "保存成功~").sendToTarget();
                            // Reloading refreshes the list, clears both change flags and relabels
                            // the button from the new criterion.
                            getScoreList();
                        } else {
                            handler.obtainMessage(SET_STANDARD_FAILED, "请求失败").sendToTarget();
                        }
                    } else {
                        handler.obtainMessage(SET_STANDARD_FAILED, "服务器异常").sendToTarget();
                    }
                } else {
                    handler.obtainMessage(SET_STANDARD_FAILED, "服务器异常").sendToTarget();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure nothing is reloaded, so the flags and button keep their state, while
                // the lines already saved by setData stay saved.
                handler.obtainMessage(SET_STANDARD_FAILED, "请求失败").sendToTarget();
            }
        });
    }


}
