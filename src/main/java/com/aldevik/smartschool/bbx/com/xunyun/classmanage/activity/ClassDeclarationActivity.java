/*
 * Shows the declaration text of the currently chosen class (team), lets the user switch grade and
 * team through a drop-down popup, and opens an editor screen to change the text. onCreate reads
 * the grade and team lists and selections from the Class singleton, builds the popup and calls
 * getDeclaration, which posts the teamId to the server. The HTTP callbacks never touch views
 * directly; they send message codes to mHandler, which switches between the content, error and
 * loading views. The popup works with tentative selections (gradeSelection/teamSelection) and
 * committed ones (preGradeSelection/preTeamSelection), and dismissing it always rolls the
 * tentative pair back to the committed pair.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ClassDeclarationActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener {

    //******************************view 声明*********************************
    private WaveView backBtn;
    private ImageButton ivTitleLeft;
    private TextView tvTitleRight;
    private TextView titleText;
    private RelativeLayout rlTab1;
    private RelativeLayout rlTab2;
    private RelativeLayout rlTab3;
    private RelativeLayout rlTab4;
    private TextView tvTab1;
    private TextView tvTab2;
    private TextView tvTab3;
    private TextView tvTab4;
    private LinearLayout llCondition;
    private View llContent;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;
    private CMProgressDialog cmpDialog;
    private TextView declarationTextView;

    /**
     * Error panel inflated at runtime in initNoticeView and appended to the root layout; its
     * reconnect button simply calls getDeclaration again for the current teamId.
     */
    private View warmView;
    private TextView warmText;
    private WaveView reconnectBtn;
    private View noDataView;
    //******************************view 声明*********************************

    //******************************数据 声明*********************************
    private String teamId;
    /**
     * Last declaration text, either parsed from the server or returned by the editor; it is
     * cleared to "" before each parse and, when non-empty, is passed to the editor so it can be
     * pre-filled.
     */
    private String declaration;
    private ArrayList<String> gradeNames;
    private ArrayList<String> teamNames;
    /**
     * Grade and team indexes highlighted in the popup; they may change while the popup is open and
     * are restored from the pre* pair on dismiss.
     */
    private int gradeSelection;
    private int teamSelection;
    /**
     * Committed selection, updated only when a team is actually picked; it is what the tab label
     * and teamId reflect.
     */
    private int preGradeSelection;
    private int preTeamSelection;
    /**
     * Message codes understood by mHandler; the HTTP callbacks and onActivityResult communicate
     * with the UI only through these values.
     */
    private final int HIDE_PRO = 1;
    private final int SHOW_PRO = 2;
    private final int NETWORD_ANOMALY = 3;
    private final int CONTENT_EMPTY = 4;
    private final int REQUEST_SUCCESS = 5;
    private final int REQUEST_FAILED = 6;

    /**
     * Request code used when starting the editor; onActivityResult compares against
     * this.requestCode because its own parameter of the same name shadows the field.
     */
    private int requestCode = 100;
    /**
     * Set after picking a different grade and cleared once a team is chosen or the popup closes,
     * so that tapping team index 0 right after a grade change is not mistaken for re-selecting the
     * current team.
     */
    private boolean isGradeChanged = false;
    //******************************数据 声明*********************************

    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.class_declaration_layout);

        //*********声明标题，左，右view*********
        titleText = (TextView) findViewById(R.id.tvTitle);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        //*********声明标题，左，右view*********

        //********声明tab栏的view***********
        llCondition = (LinearLayout) findViewById(R.id.llCondition);

        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);

        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        //********声明tab栏的view***********
        llContent = findViewById(R.id.llContent);


        tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setText(getResources().getString(R.string.watched_detail));

        tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        // The second lookup and setText replace the first text, so the right title button shows
        // the edit label with an edit icon above it.
        tvTitleRight.setText(getResources().getString(R.string.class_declaration_edit));
        tvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.selector_edit, 0, 0);

        //*********设置tab显示控制*********
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);
        //*********设置tab显示控制*********

        //声明宣言显示的view
        declarationTextView = (TextView) findViewById(R.id.declaration_text);

        //增加无通知和暂无内容的提示界面
        noDataView = findViewById(R.id.view_no_data);
        // noDataView must already be assigned before initNoDataView runs, and initNoticeView needs
        // the root layout from the content view set above.
        initNoticeView();
        initNoDataView();

        //初始化加载动画
        cmpDialog = new CMProgressDialog(ClassDeclarationActivity.this);
        cmpDialog.setCanceledOnTouchOutside(false);
        //**********设置标题*************
        titleText.setText(getResources().getString(R.string.class_declaration_title));
        //**********设置标题*************
        //***********设置选展框的内容**********
        Class classObj = Class.getInstance(ClassDeclarationActivity.this);
        teamId = classObj.getCurrentTeamId();
        gradeNames = classObj.getGradeNames();
        teamNames = classObj.getCurreamTeamNames();
        gradeSelection = classObj.getGradeSelection();
        teamSelection = classObj.getTeamSelection();
        // Both pairs start equal, so the committed selection is the one the Class singleton
        // reports at launch.
        preGradeSelection = gradeSelection;
        preTeamSelection = teamSelection;

        // If either list is null the popup is not built and stays null; the tab click checks for
        // null before showing it.
        initSelectGradeTeamPop(gradeNames, teamNames);
        //***********设置选展框的内容**********
        //******设置tab1 item显示的班级关键信息******
        String className = classObj.getCurrentClassName(ClassDeclarationActivity.this);
        // Falls back to a placeholder string when the singleton has no current class name.
        if (className != null && !TextUtils.isEmpty(className)) {
            tvTab1.setText(className);
        } else {
            tvTab1.setText(getResources().getString(R.string.class_name_useless));
        }
        //******设置tab1 item显示的班级关键信息******

        //**********设置左按钮显示控制*********
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        //**********设置左按钮显示控制*********

        //**********设置右按钮显示控制*********
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setOnClickListener(this);
        //**********设置右按钮显示控制*********

        //*******设置tab1点击监听*****
        rlTab1.setOnClickListener(this);
        //*******设置tab1点击监听*****
        getDeclaration();
    }

    /**
     * 初始化各异常及无界面显示
     */
    private void initNoticeView() {
        // Inflated with no parent; the layout parameters are supplied later by addView.
        warmView = LayoutInflater.from(mContext).inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        warmText.setText(getString(R.string.prompt_request_falsed));
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {
            @Override
            public void onClick(View v) {
                getDeclaration();
            }
        });
        warmView.setVisibility(View.GONE);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        // Zero height with weight 1 lets the error panel take all remaining vertical space in the
        // root LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);
    }


    /**
     * 初始化无数据显示
     */
    private void initNoDataView() {
        TextView title = (TextView) noDataView.findViewById(R.id.tv_common_no_data_des);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.no_related_data));
    }

    /**
     * 初始化班选单
     *
     * @param grades
     * @param teams
     */
    public void initSelectGradeTeamPop(List<String> grades, List<String> teams) {
        // With no grade or team list there is nothing to choose from, so no popup is created.
        if (grades == null || teams == null) {
            return;
        }
        selectGradeTeamPop = new SelectGradeTeamPopupWindow(ClassDeclarationActivity.this, grades, teams, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adp, View v, int which, long rowId) {
                // Choosing the already highlighted grade just closes the popup. Otherwise the
                // popup stays open with the new grade's teams and team 0 highlighted, e.g. going
                // from grade 0 to grade 2 loads the team names for getGradeId(2) and waits for a
                // team pick.
                if (gradeSelection == which) {
                    selectGradeTeamPop.dismiss();
                    return;
                }
                isGradeChanged = true;
                gradeSelection = which;
                Class classObject = Class.getInstance(ClassDeclarationActivity.this);
                String gradeId = classObject.getGradeId(gradeSelection);
                teamNames = classObject.getTeamNames(gradeId);
                teamSelection = 0;
                selectGradeTeamPop.setTeams(teamNames);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        }, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // Only a repeat of the current team with no grade change in between is ignored;
                // after a grade change any team index, even the same number, commits the new pair.
                if (!isGradeChanged && (teamSelection == which)) {
                    selectGradeTeamPop.dismiss();
                    return;
                }
                isGradeChanged = false;
                teamSelection = which;
                // Commits the tentative pair, so the following onDismiss finds gradeSelection
                // equal to preGradeSelection and keeps this choice.
                preGradeSelection = gradeSelection;
                preTeamSelection = teamSelection;

                // When either list is empty or an index is out of range, nothing is updated and
                // the popup is only dismissed.
                if (gradeNames.isEmpty() || teamNames.isEmpty()
                        || gradeSelection < 0 || gradeSelection >= gradeNames.size()
                        || teamSelection < 0 || teamSelection >= teamNames.size()) {

                } else {
                    // Tab label is grade name + grade tag + team name + class tag;
                    // preGradeSelection equals gradeSelection at this point.
                    String name = "";
                    name += gradeNames.get(preGradeSelection);
                    name += getResources().getString(R.string.grade_tag);
                    name += teamNames.get(teamSelection);
                    name += getResources().getString(R.string.class_tag);
                    tvTab1.setText(name);
                    Class classObject = Class.getInstance(ClassDeclarationActivity.this);
                    String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
                    // If the picked pair resolves to the current team id no request is sent; this
                    // return also happens before the dismiss call below.
                    if (teamId != null && teamId.equals(newId)) {
                        return;
                    }
                    teamId = newId;
                    getDeclaration();
                }
                selectGradeTeamPop.dismiss();
            }
        });
        // Clears the tab highlight and restores the committed selection. For example, with
        // committed grade 1 / team 3, tapping grade 2 and then closing the popup reloads grade 1's
        // team names into the popup and resets the highlight to 1 / 3.
        selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                switch (currentTab) {
                    case 1:
                        rlTab1.setSelected(false);
                        break;
                    case 2:
                        rlTab2.setSelected(false);
                        break;
                    case 3:
                        rlTab3.setSelected(false);
                        break;
                    case 4:
                        rlTab4.setSelected(false);
                        break;
                    default:
                        break;
                }
                currentTab = -1;
                if (gradeSelection != preGradeSelection) {
                    Class classObject = Class.getInstance(ClassDeclarationActivity.this);
                    teamNames = classObject.getTeamNames(classObject.getGradeId(preGradeSelection));
                    selectGradeTeamPop.setTeams(teamNames);
                }
                isGradeChanged = false;
                gradeSelection = preGradeSelection;
                teamSelection = preTeamSelection;
                selectGradeTeamPop.setGradesClickId(gradeSelection);
                selectGradeTeamPop.setTeamsClickId(teamSelection);
            }
        });
        // Starts the popup highlighting the selection read from the Class singleton.
        selectGradeTeamPop.setGradesClickId(gradeSelection);
        selectGradeTeamPop.setTeamsClickId(teamSelection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the editor request is handled; a non-empty returned text is shown
        // through the same REQUEST_SUCCESS path as a server result, while an empty one leaves the
        // view as it was.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            declaration = data.getStringExtra("declaration");
            if (declaration != null && !TextUtils.isEmpty(declaration)) {
                mHandler.sendEmptyMessage(REQUEST_SUCCESS);
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.tvTitleRight:
                // The editor receives the current team id and, when there is one, the current
                // text; its result comes back to onActivityResult under requestCode.
                Intent intent = new Intent(ClassDeclarationActivity.this, SendDeclarationActivity.class);
                if (declaration != null && !TextUtils.isEmpty(declaration)) {
                    intent.putExtra("declaration", declaration);
                }
                intent.putExtra("team", teamId);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.rlTab1:
                // Recorded before showing so onDismiss can deselect this tab; the popup is only
                // shown when it exists and is not already visible.
                currentTab = 1;
                rlTab1.setSelected(true);
                if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_PRO: // 隐藏加载框
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                // Network or parse failure hides the content and no-data views and shows the error
                // panel with its reconnect button.
                case NETWORD_ANOMALY:
                    if (llContent.getVisibility() == View.VISIBLE) {
                        llContent.setVisibility(View.GONE);
                    }
                    findViewById(R.id.content).setVisibility(View.GONE);
                    if (warmView.getVisibility() != View.VISIBLE) {
                        warmView.setVisibility(View.VISIBLE);
                    }
                    if (noDataView.getVisibility() == View.VISIBLE) {
                        noDataView.setVisibility(View.GONE);
                    }
                    break;
                case SHOW_PRO: // 显示加载框
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;
                // A successful reply whose data is empty shows the content area with an "empty"
                // message instead of the error panel.
                case CONTENT_EMPTY:
                    showContent();
                    declarationTextView.setText(getResources().getString(R.string.error_content_is_empty));
                    break;
                case REQUEST_SUCCESS:
                    showContent();
                    declarationTextView.setText(declaration);
                    break;
                // Shows the server's detail text; a null message object leaves the previous text
                // in place.
                case REQUEST_FAILED:
                    showContent();
                    if (msg.obj != null) {
                        declarationTextView.setText(msg.obj.toString());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reverses the NETWORD_ANOMALY layout: content visible, error panel hidden.
     */
    private void showContent() {
        llContent.setVisibility(View.VISIBLE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        warmView.setVisibility(View.GONE);
    }

    /**
     * 获取宣言
     */
    private void getDeclaration() {
        // Loading dialog shown first; HIDE_PRO is sent after every outcome of onSuccess and in
        // onFailure, so the dialog is closed on each path.
        mHandler.sendEmptyMessage(SHOW_PRO);
        String urlDeclaration = URLManageUtil.getInstance().getDeclarationUrl();
        RequestParams paramsDeclaration = new RequestParams();
        // The request depends only on the current teamId, which the team picker changes before
        // calling this method.
        paramsDeclaration.put("teamId", teamId);
        HttpUtil.post(ClassDeclarationActivity.this, urlDeclaration, paramsDeclaration, new AbsTextHttpListener() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    // An empty response body is treated the same as a network failure.
                    if (responseString == null || TextUtils.isEmpty(responseString)) {
                        mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                    } else {
                        // The body is parsed into a BasicObject with String data; ServerResult
                        // decides from its result code whether the request succeeded.
                        BasicObject<String> object = new BasicObject<String>();
                        object.fromJson(responseString, String.class);
                        String code = object.getResult();
                        // Cleared before checking the result, so a failed request leaves no stale
                        // text to pass to the editor.
                        declaration = "";
                        // On success, non-empty data goes to REQUEST_SUCCESS and empty data goes
                        // to CONTENT_EMPTY; otherwise the server's info detail is sent with
                        // REQUEST_FAILED.
                        if (ServerResult.isRequestSuccess(code)) {//成功
                            declaration = object.getData();
                            if (!TextUtils.isEmpty(declaration)) {
                                //内容成功
                                mHandler.sendEmptyMessage(REQUEST_SUCCESS);//更新ui
                            } else {
                                //内容为空
                                mHandler.sendEmptyMessage(CONTENT_EMPTY);
                            }
                        } else {
                            //失败
                            mHandler.obtainMessage(REQUEST_FAILED, object.getInfo().getDetail()).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while parsing or reading the result is shown as a
                    // network anomaly; HIDE_PRO below still runs because it sits after the
                    // try/catch.
                    mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                }
                mHandler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport failure: error panel first, then the loading dialog is closed.
                mHandler.sendEmptyMessage(NETWORD_ANOMALY);
                mHandler.sendEmptyMessage(HIDE_PRO);
            }

        });
    }
}
