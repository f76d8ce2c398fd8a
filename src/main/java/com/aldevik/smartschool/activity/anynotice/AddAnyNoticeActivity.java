/*
 * Screen for writing a text notice and posting it to one or more classes. onCreate builds the
 * views, then loads every team of the class model into a horizontal multi-select strip and
 * prepares the message handler and progress dialog. On submit the trimmed text and a target string
 * go to the server. School leaders with a valid selection send the adapter's result; everyone else
 * sends the "team" intent extra. HTTP callbacks only post codes to MyHandler, which shows or hides
 * the dialog, finishes with RESULT_OK, or toasts a failure. The select-all box and item taps keep
 * each other in sync by detaching the shared listener, and a TextWatcher caps the text and updates
 * the counter.
 */
package com.aldevik.smartschool.activity.anynotice;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassSelectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveSelectModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * @description 发布任意通知
 */
public class AddAnyNoticeActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
    /** 标题图片 */
    private WaveView backBtn;
    private TextView titleText;
    private ImageButton ivTitleLeft;
    private ImageButton addBtn;
    private Button btnSure;
    private View root;
    /**
     * Its change listener is also kept in the listener field, so item taps can detach it while
     * changing the check state from code.
     */
    private CheckBox uiSelectAll; // 全选

    private TextView countText;
    private EditText contentEdit;

    /** tab标签 */
    private LinearLayout llCondition;
    private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
    private TextView tvTab1, tvTab2, tvTab3, tvTab4;
    private LinearLayout llList;
    private LinearLayout classSelectLayout; // 班级选择栏

    // 用于显示和编辑班级
    private HorizontalListView lvClassSelect;
    private ArrayList<ClassSaveModel> mClassDatas;
    private ClassSelectListAdapter classAdapter;

    private int selection;
    /**
     * Team id read from the "team" intent extra; it is the target for non-leaders and the fallback
     * when a leader's selection is not valid.
     */
    private String teamId;
    private Context mContext;
    private SelectGradeTeamPopupWindow selectGradeTeamPop;// pop选择年级
    /** 用以记录tab */
    private boolean isGradeChanged = false;// 记录年级或班级是否选择
    /**
     * Set to 1 when the first tab is clicked.
     */
    private int currentTab = -1;// 当前选中哪个tab

    /**
     * Trimmed content captured when submit is pressed; postData reads it from here instead of the
     * EditText.
     */
    private String contentText;
    private MyHandler handler;
    /** 显示/隐藏 Loading页面消息 */
    private static final int SHOW_PRO_DIALOG = 1;
    private static final int HIDE_PRO_DIALOG = 2;
    /**
     * Built in initData as non-cancelable, so the user cannot dismiss it while a request is
     * running.
     */
    private CMProgressDialog proDialog;
    /** 网络请求成功 */
    private static final int CREATE_SUCCESS = 3;
    /** 网络请求失败 */
    private static final int CREATE_FALSE = 4;


    /**
     * The same instance as the select-all listener, so it can be removed and put back around
     * setChecked calls.
     */
    private CompoundButton.OnCheckedChangeListener listener;

    /**
     * Syncs the select-all box after a tap. A false result from changeItemValue unchecks the box
     * with the listener detached; otherwise setChecked(false) would call unselectAll and clear
     * every other selected class.
     */
    private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view,
                                final int position, final long id) {
            if (classAdapter.changeItemValue(position)) {
                // Here setChecked(true) runs with the listener attached, so it calls selectAll;
                // everything is already selected at that point, so nothing changes.
                if (classAdapter.isAllSelect()) {
                    uiSelectAll.setChecked(true);
                }

                // Reattaching here keeps the listener in place on this path too.
                uiSelectAll.setOnCheckedChangeListener(listener);
            } else {
                uiSelectAll.setOnCheckedChangeListener(null);
                uiSelectAll.setChecked(false);
                uiSelectAll.setOnCheckedChangeListener(listener);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_any_notice);
        mContext = this;
        // initView must run first: initData fills classAdapter and tvTab1, which initView creates.
        initView();
        initData();
    }

    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        btnSure = (Button) findViewById(R.id.btnSure);
        root = findViewById(R.id.root);
        uiSelectAll = (CheckBox) findViewById(R.id.uiSelectAll);

        // The listener is assigned inline, so the field and the box share one instance.
        uiSelectAll
                .setOnCheckedChangeListener(listener = new CompoundButton.OnCheckedChangeListener() {

                    /**
                     * Called when the checked state of a compound button has
                     * changed.
                     *
                     * @param buttonView 被改变的CheckBox
                     * @param isChecked  当前的选择状态
                     */
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            classAdapter.selectAll();
                        } else {
                            classAdapter.unselectAll();
                        }
                    }
                });
        countText = (TextView) findViewById(R.id.tv_find_tips_count_textview);
        contentEdit = (EditText) findViewById(R.id.tv_find_tips_edittext);
        // TEXTCOUNT and mEditWatcher are field initializers, so both are set before onCreate calls
        // this method.
        contentEdit.addTextChangedListener(mEditWatcher);
        // The LengthFilter caps typed and pasted input at TEXTCOUNT; the watcher also truncates
        // anything longer.
        InputFilter[] filters = {
                new InputFilter.LengthFilter(TEXTCOUNT)
        };
        contentEdit.setFilters(filters);

        titleText.setText(R.string.add_any_notice_title);
        llCondition = (LinearLayout) findViewById(R.id.llCondition);
        // The condition bar starts hidden; rlTab1 inside it is the only tab made visible and
        // clickable.
        llCondition.setVisibility(View.GONE);
        rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
        rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
        rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
        rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
        tvTab1 = (TextView) findViewById(R.id.tvTab1);
        tvTab2 = (TextView) findViewById(R.id.tvTab2);
        tvTab3 = (TextView) findViewById(R.id.tvTab3);
        tvTab4 = (TextView) findViewById(R.id.tvTab4);
        llList = (LinearLayout) findViewById(R.id.llList);
        rlTab1.setVisibility(View.VISIBLE);
        rlTab2.setVisibility(View.GONE);
        rlTab3.setVisibility(View.GONE);
        rlTab4.setVisibility(View.GONE);

        classSelectLayout = (LinearLayout) findViewById(R.id.ll_more_class_select_layout);

        // Only school leaders see the class strip; other identities always post to teamId.
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
            classSelectLayout.setVisibility(View.VISIBLE);
        }

        lvClassSelect = (HorizontalListView) findViewById(R.id.class_list);
        classAdapter = new ClassSelectListAdapter(this);
        lvClassSelect.setAdapter(classAdapter);
        lvClassSelect.setOnItemClickListener(subjectItemClickListener);

        addBtn = (ImageButton) findViewById(R.id.ivTitleRight);
        addBtn.setVisibility(View.GONE);
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        rlTab1.setOnClickListener(this);
    }

    private void initData() {
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class classObj = com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.getInstance(this);
        // May be null; postData then toasts instead of sending for anyone without a selection.
        teamId = getIntent().getStringExtra("team");

        mClassDatas = classObj.getAllTeams();
        ArrayList<ClassSaveSelectModel> classSelectDatas = new ArrayList<>();

        // Each team becomes an unselected entry whose label joins grade name and class name with
        // no separator; "Grade 3" and "Class 2" give "Grade 3Class 2". A null or empty list leaves
        // the adapter with an empty list.
        if (mClassDatas != null && mClassDatas.size() > 0) {
            for (ClassSaveModel bean : mClassDatas) {
                classSelectDatas.add(new ClassSaveSelectModel(bean.getType(),
                        bean.getGradeId(),
                        bean.getId(),
                        bean.getGradeName(),
                        bean.getGradeName() + bean.getName(),
                        false));
            }
        }

        classAdapter.setDatas(classSelectDatas);

        String className = classObj
                .getCurrentClassName(this);
        // A null or empty class name falls back to the class_name_useless string.
        if (className != null && !TextUtils.isEmpty(className)) {
            tvTab1.setText(className);
        } else {
            tvTab1.setText(R.string.class_name_useless);
        }
        // The handler and dialog are created here, after the views, and are used only after a
        // submit.
        handler = new MyHandler(this);
        proDialog = new CMProgressDialog(this);
        proDialog.setCancelable(false);
        proDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.btnSure:
                // Trimming rejects whitespace-only input: "   " becomes "" and only the toast is
                // shown.
                contentText = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contentText)) {
                    showToast("内容不能为空！");
                } else {
                    postData();
                }
                break;
            case R.id.rlTab1:
                currentTab = 1;
                rlTab1.setSelected(true);
                // The popup opens only when it exists and is not already showing, anchored below
                // the condition bar.
                if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
                    selectGradeTeamPop.showAsDropDown(llCondition);
                }
                break;
            default:
                break;
        }
    }

    /** 提交通知数据 */
    private void postData() {
        // Target selection: a leader with a valid adapter selection sends getSelectResult(); in
        // every other case teamId is sent.
        String selectResult = "";
        if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
            if (classAdapter.isValisSelect()) {
                selectResult = classAdapter.getSelectResult();
            } else {
                selectResult = teamId;
            }
        } else {
            selectResult = teamId;
        }

        // A null or empty target sends no request and shows only the "select a class" toast.
        if (selectResult != null && selectResult.length() > 0) {

            String url = URLManageUtil.getInstance().getInsertFindTipsListUrl2();
            // The target string and the trimmed content are turned into request params by
            // URLManageUtil.
            RequestParams params = URLManageUtil.getInstance().getInsertFindTipsListParams2(selectResult, contentText);

            HttpUtil.post(this, url, params, new AbsTextHttpListener() {

                @Override
                public void onStart() {
                    super.onStart();
                    // Dialog work goes through the handler instead of touching the dialog here
                    // directly.
                    handler.sendEmptyMessage(SHOW_PRO_DIALOG);
                }

                /**
                 * Called when the request succeeds.
                 *
                 * @param statusCode The status code of the HTTP response.
                 * @param headers    The headers of the HTTP response.
                 * @param response   The body of the HTTP response from the server.
                 */
                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    // A null or empty body is treated as a failure: the dialog is hidden and the
                    // failure toast shown.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<Object> object = new BasicObject<>();
                        // The body is parsed into a BasicObject with an untyped payload; only its
                        // result code and info message are read.
                        object.fromJson(response, Object.class);
                        if (object != null) {
                            if (ServerResult.isRequestSuccess(object.getResult())) {
                                // HIDE is queued before CREATE_SUCCESS, so the dialog is dismissed
                                // before the activity finishes.
                                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                                handler.sendEmptyMessage(CREATE_SUCCESS);
                            } else {
                                // The server's message is toasted first, then CREATE_FALSE adds
                                // the generic failure toast, so the user can see two toasts.
                                if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
                                    showToast(object.getInfo().getMsg());
                                }
                                handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                                handler.sendEmptyMessage(CREATE_FALSE);
                            }
                        }
                    } else {
                        handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                        handler.sendEmptyMessage(CREATE_FALSE);
                    }
                }

                /**
                 * Called when the request fails.
                 *
                 * @param statusCode The status code of the HTTP response.
                 * @param headers    The headers of the HTTP response.
                 * @param response   The body of the HTTP response from the server.
                 * @param error      The error that occurred.
                 */
                @Override
                public void onFailure(int statusCode, Header[] headers, String response, Throwable error) {
                    // Network or HTTP errors take the same path as a rejected response: hide the
                    // dialog, then show the generic failure toast.
                    handler.sendEmptyMessage(HIDE_PRO_DIALOG);
                    handler.sendEmptyMessage(CREATE_FALSE);
                }
            });
        } else {
            showToast("请选择要发布的班级!");
        }

    }

    @SuppressWarnings("rawtypes")
    private class MyHandler extends WeakHandler {
        public MyHandler(Activity activity) {
            super(activity);
        }

        @Override
        public Activity getActivity() {
            return super.getActivity();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When getActivity returns null, the switch is skipped and the message is dropped.
            AddAnyNoticeActivity activity = (AddAnyNoticeActivity) getActivity();
            if (activity != null) {
                switch (msg.what) {
                    case SHOW_PRO_DIALOG:
                        if (proDialog != null && !proDialog.isShowing()) {
                            proDialog.show();
                        }
                        break;
                    case HIDE_PRO_DIALOG:
                        if (proDialog != null && proDialog.isShowing()) {
                            proDialog.dismiss();
                        }
                        break;
                    case CREATE_SUCCESS:
                        // RESULT_OK tells the launching screen the notice was created before this
                        // screen closes.
                        AddAnyNoticeActivity.this.setResult(RESULT_OK);
                        AddAnyNoticeActivity.this.finish();
                        break;
                    case CREATE_FALSE:
                        // Generic failure text, shown on every failure path.
                        showToast(getResources().getString(R.string.find_upload_false));
                        break;
                }
            }
        }

    }

    /**
     * Maximum content length, shared by the LengthFilter, the truncation in the watcher and the
     * counter.
     */
    private int TEXTCOUNT = 250;
    // 内容输入框监听，限制字数并更新计数
    private TextWatcher mEditWatcher = new TextWatcher() {

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        // Truncates overlong text and keeps the cursor in range. Example: 260 characters with the
        // cursor at 255 become the first 250, and the cursor is clamped to 250.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            Editable editable = contentEdit.getText();

            int len = editable.length();

            if (len > TEXTCOUNT) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                //截取新字符串
                String newStr = str.substring(0, TEXTCOUNT);
                // setText calls this watcher again, but the new length equals TEXTCOUNT, so the
                // truncation branch does not repeat.
                contentEdit.setText(newStr);
                // The editable is fetched again because setText replaced the text; the old
                // reference no longer matches the field.
                editable = contentEdit.getText();

                //新字符串的长度
                int newLen = editable.length();
                //旧光标位置超过字符串长度
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                //设置新光标所在的位置
                Selection.setSelection(editable, selEndIndex);

            }

            // The counter shows the current length in blue and "/250" in grey, for example
            // "37/250"; it updates on every change, including after truncation.
            countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length() + "</font>"
                    + "<font color=\"#969696\">/" + TEXTCOUNT + "</font>"));
        }

        public void afterTextChanged(Editable s) {
        }
    };
}
