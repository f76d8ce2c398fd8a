/*
 * Shows one class-change notice, read from Intent extras, with its publish date and its content in
 * an edit box, and lets users other than parents delete it. Deletion posts the notice id to the
 * server. The HTTP callbacks touch no views themselves; they send codes to mHandler, which shows
 * or hides the progress dialog, toasts the outcome and, on success, finishes with RESULT_OK. The
 * same fields go into the saved-instance Bundle under the Intent's keys, so a recreated activity
 * keeps the notice id for delete. edit() opens the editor with request code 1000, and
 * onActivityResult passes its RESULT_OK upward.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 通知详情Activity
 */
public class ChangeClassDetailActivity extends Activity {

    /**
     * 通知发布时间标签
     */
    public static String DATE_TAG = "date";

    /**
     * 通知内容标签
     */
    public static String CONTENT_TAG = "content";

    /**
     * 通知信息id标签
     */
    public static String MESSAGE_TAG = "msg";

    /**
     * 班级id
     */
    public static String TEAM_TAG = "team";

    /**
     * 发布者id
     */
    public static String POSTER_TAG = "poster";

    /**
     * 调班成功/通知删除成功
     */
    public static int CHANGE_SUCCESS = 400;

    /**
     * 返回按钮
     */
    private WaveView backBtn;

    /**
     * 标题
     */
    private TextView titleText;

    /**
     * 内容编辑框
     */
    private EditText contentEdit;

    /**
     * 通知发布时间
     */
    private Date currentDate;

    /**
     * 通知内容
     */
    private String content;

    /**
     * 通知发布时间显示
     */
    private TextView noticeDateText;

    /**
     * 缓存的日期
     */
    private Date cacheDate;

    /**
     * 班级Id
     */
    private String teamId;

    /**
     * 发布者Id
     */
    private String posterId;

    /**
     * 通知信息id
     */
    private int msgId;

    /**
     * 返回按钮
     */
    private ImageButton ivTitleLeft;

    /**
     * Container of the delete and edit buttons; onCreate sets it to GONE when the identity is
     * PARENT.
     */
    private LinearLayout ll_delect_and_edit;

    /**
     * 统一日期格式
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");

    /**
     * 保存日期格式
     */
    @SuppressLint("SimpleDateFormat")
    private DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    /**
     * 进度提示框
     */
    private CMProgressDialog cmpDialog;
    /**
     * 声明字符数限制
     */
    private final int COUNT = 250;

    /**
     * 隐藏进度条
     */
    private final int HIDE_PRO = 1;
    /**
     * 展示进度条
     */
    private final int SHOW_PRO = 2;
    /**
     * 请求失败
     */
    private final int REQUEST_FALSE = 3;
    /**
     * 请求成功
     */
    private final int REQUEST_SUCCESS = 4;
    /**
     * 声明内容为空
     */
    private final int DECLARATION_EMPTY = 5;
    /**
     * 声明内容超出限制
     */
    private final int DECLARATION_OUT_OF_LIMIT = 6;
    /**
     * A Handler built without a Looper binds to the thread that creates it, here the activity's
     * main thread, so every message below runs there in the order it was queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Show and hide both check isShowing, so a repeated SHOW_PRO or HIDE_PRO message
                // does nothing.
                case HIDE_PRO :
                    // 隐藏进度条
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                    break;
                case SHOW_PRO :
                    // 展示进度条
                    if (cmpDialog != null && !cmpDialog.isShowing()) {
                        cmpDialog.show();
                    }
                    break;
                case REQUEST_FALSE :
                    // 提示操作失败
                    Toast.makeText(ChangeClassDetailActivity.this, getResources()
                            .getString(R.string.upload_false), Toast.LENGTH_SHORT)
                            .show();
                    break;
                case REQUEST_SUCCESS :
                    // 提示操作成功, 并关闭Activity返回
                    Toast.makeText(ChangeClassDetailActivity.this, getResources()
                            .getString(R.string.upload_success), Toast.LENGTH_SHORT)
                            .show();
                    // REQUEST_SUCCESS is sent only after a successful delete, so RESULT_OK tells
                    // the launching activity that the notice was removed before this screen
                    // closes.
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                default :
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_class_detail_layout);
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        contentEdit = (EditText) findViewById(R.id.content_editview);
        noticeDateText = (TextView) findViewById(R.id.notice_date_text);

        // The right title button is hidden, and the WaveView back button is swapped for the
        // ImageButton, which just finishes the activity.
        findViewById(R.id.btnTitleRight)
                .setVisibility(View.GONE);

        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btnEdit)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

        findViewById(R.id.btnDelete)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses msgId as read from the Intent or from restored state; it is 0 if
                        // neither supplied it.
                        delete(msgId);
                    }
                });

        ll_delect_and_edit = (LinearLayout) findViewById(R.id.ll_delect_and_edit);

        // 家长没有编辑与删除按钮的权限
        if (Identity.getInstance()
                .getIdentity() == Identity.IdentityType.PARENT)
            ll_delect_and_edit.setVisibility(View.GONE);

        cmpDialog = new CMProgressDialog(this);

        // Neither the back key nor an outside touch dismisses the dialog, so it stays up until a
        // HIDE_PRO message arrives.
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        // df2.parse can throw ParseException, and it runs before the other extras are read. On a
        // bad date string, content, teamId, msgId and posterId therefore stay null or 0, and
        // content then falls back to an empty string below.
        try {
            String date = getIntent().getStringExtra(DATE_TAG);
            if (date == null || TextUtils.isEmpty(date)) {
                currentDate = new Date();
            } else {
                currentDate = df2.parse(date);
            }
            content = getIntent().getStringExtra(CONTENT_TAG);
            teamId = getIntent().getStringExtra(TEAM_TAG);
            msgId = getIntent().getIntExtra(MESSAGE_TAG, 0);
            posterId = getIntent().getStringExtra(POSTER_TAG);
        } catch (Exception e) {
            currentDate = new Date();
        }

        if (content == null) {
            content = "";
        }

        titleText.setText(getResources().getString(R.string.school_home_notice_read_notice_title));

        // Giving the title focus keeps the initial focus off contentEdit.
        titleText.setFocusable(true);
        titleText.setFocusableInTouchMode(true);
        titleText.requestFocus();

        // The date shows in the year-month-day format held in df, while df2 is used only to parse
        // and save it.
        noticeDateText.setText(df.format(currentDate));
        contentEdit.setText(content);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The date is written with df2, the same pattern that onCreate and onRestoreInstanceState
        // parse, so it survives recreation; the keys match the Intent extra names.
        outState.putString(DATE_TAG, df2.format(currentDate));
        outState.putString(CONTENT_TAG, content);
        outState.putString(TEAM_TAG, teamId);
        outState.putInt(MESSAGE_TAG, msgId);
        outState.putString(POSTER_TAG, posterId);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so these saved values replace the ones read from the Intent.
        super.onRestoreInstanceState(savedInstanceState);

        content = savedInstanceState.getString(CONTENT_TAG);
        if (content == null) {
            content = "";
        }

        try {
            String date = savedInstanceState.getString(DATE_TAG);
            if (date == null || TextUtils.isEmpty(date)) {
                currentDate = new Date();
            } else {
                currentDate = df2.parse(date);
            }
        } catch (Exception e) {
            currentDate = new Date();
        }

        teamId = savedInstanceState.getString(TEAM_TAG);
        msgId = savedInstanceState.getInt(MESSAGE_TAG);
        posterId = savedInstanceState.getString(POSTER_TAG);
    }

    /**
     * 编辑
     */
    public void edit() {
        // Passes currentDate as a Serializable extra along with the other notice fields; request
        // code 1000 is the one onActivityResult checks.
        Intent intent = new Intent(ChangeClassDetailActivity.this,
                ChangeClassEditActivity.class);
        intent.putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG,
                ChangeClassEditActivity.FUNCTION.EDIT_NOTICE);
        intent.putExtra(ChangeClassEditActivity.DATE_TAG, currentDate);
        intent.putExtra(ChangeClassEditActivity.CONTENT_TAG, content);
        intent.putExtra(ChangeClassEditActivity.TEAM_TAG, teamId);
        intent.putExtra(ChangeClassEditActivity.MESSAGE_TAG, msgId);
        intent.putExtra(ChangeClassEditActivity.POSTER_TAG, posterId);

        startActivityForResult(intent, 1000);
    }

    /**
     * 删除
     */
    public void delete(int msgId) {
        // 发送展示进度条消息
        mHandler.sendEmptyMessage(SHOW_PRO);
        String url = URLManageUtil.getInstance()
                .getDeleteChangeClassNoticeUrl();
        RequestParams params = new RequestParams();
        // The server identifies the notice to delete by the "id" parameter.
        params.put("id", msgId);
        // The callbacks report only through mHandler, so the dialog, toast and finish work runs on
        // the main thread whichever thread delivers the response.
        HttpUtil.post(ChangeClassDetailActivity.this, url, params, new AbsTextHttpListener() {

            @Override
            public void onSuccess(
                    int state,
                    Header[] header,
                    String response) {
                // An empty body, a result code the server marks as failure, and a JSON parse
                // exception all end the same way: hide the dialog, then toast failure.
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<String> object = new BasicObject<>();
                        object.fromJson(response, String.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            // HIDE_PRO is queued before the outcome, so the dialog is dismissed
                            // before the toast and finish().
                            mHandler.sendEmptyMessage(HIDE_PRO);
                            // 发送删除成功的消息
                            mHandler.sendEmptyMessage(REQUEST_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(HIDE_PRO);
                            // 发送提示删除失败的消息
                            mHandler.sendEmptyMessage(REQUEST_FALSE);
                        }
                    } else {
                        mHandler.sendEmptyMessage(HIDE_PRO);
                        // 发送提示删除失败的消息
                        mHandler.sendEmptyMessage(REQUEST_FALSE);
                    }
                } catch (Exception e) {
                    // 发送隐藏进度条消息
                    mHandler.sendEmptyMessage(HIDE_PRO);
                    // 发送提示删除失败的消息
                    mHandler.sendEmptyMessage(REQUEST_FALSE);
                }
            }

            // Here the failure message is queued before HIDE_PRO. Both are handled in order, so
            // the end state matches the other failure paths.
            @Override
            public void onFailure(
                    int state,
                    Header[] header,
                    String response,
                    Throwable throwable) {
                // 发送提示删除失败的消息
                mHandler.sendEmptyMessage(REQUEST_FALSE);
                // 发送隐藏进度条消息
                mHandler.sendEmptyMessage(HIDE_PRO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for request 1000 from edit() are handled. A RESULT_OK from the editor is
        // passed to this screen's caller and this screen closes, while any other result leaves it
        // open.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }
}
