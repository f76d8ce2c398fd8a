/*
 * Shows one class activity passed in through the launching intent and lets the user delete it on
 * the server or open ClassActionCreateActivity to edit it. onCreate reads the activity bean and
 * team id from the extras, then init binds the views and fills each field, using a fallback text
 * when a value is empty. Deleting posts through HttpUtil, and the listener callbacks only send
 * message codes to the handler, which shows or hides the progress dialog, shows toasts and closes
 * the screen. A successful delete or a successful edit both finish this screen with RESULT_OK for
 * its caller.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassActionBean;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;

import org.apache.http.Header;

/**
 * 班级-班级活动详情界面
 */
public class ClassActionDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the edit screen; onActivityResult acts only on results that carry this
     * code.
     */
    public static final int EDIT = 0X5;
    private WaveView btnTitleLeft;
    private ImageButton ivTitleLeft;
    private TextView tvTitle;

    private TextView tvActionTitle;
    private TextView tvContent;
    private ImageView ivActionPic;
    private TextView tvTime;
    private TextView tvLocation;

    private Button btnDelete;
    private Button btnEdit;
    private LinearLayout ll_edit_btn;
    private View llBtn;

    private SimpleDateFormat dateFormat1;
    /**
     * Extra keys callers must use; the bean is fetched with Bundle.get and cast, so any other type
     * stored under this key throws ClassCastException in onCreate.
     */
    public static final String ACTION_MODEL = "action_model";
    public static final String TEAM_ID = "team_id";

    private ClassActionBean classActionBean;
    private CMProgressDialog proDialog;
    /**
     * Message codes sent from the HTTP listener and handled by the handler on the main thread.
     */
    private final int SHOW_PRO = 0X1;
    private final int HIDE_PRO = 0X2;
    private final int DELETE_SUCCESS = 0X3;
    private final int DELETE_FLASE = 0X4;
    private String teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_action_details);
        // Without extras, classActionBean and teamId stay null, so init leaves the detail views
        // unfilled and delete shows the invalid id toast.
        if (getIntent().getExtras() != null) {
            classActionBean = (ClassActionBean) getIntent().getExtras().get(ACTION_MODEL);
            teamId = getIntent().getExtras().getString(TEAM_ID);
        }
        init();

    }

    public void init() {
        Resources resources = getResources();
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tvActionTitle = (TextView) findViewById(R.id.tvActionTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        ivActionPic = (ImageView) findViewById(R.id.ivActionPic);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvLocation = (TextView) findViewById(R.id.tvLocation);

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        llBtn = findViewById(R.id.llBtn);

        tvTitle.setText(resources.getString(R.string.action_details));
        llBtn.setVisibility(View.GONE);
        // Each text field falls back to the action_no_content string when its value is empty.
        if (classActionBean != null) {
            if (!TextUtils.isEmpty(classActionBean.getName())) {
                tvActionTitle.setText(classActionBean.getName());
            } else {
                tvActionTitle.setText(resources.getString(R.string.action_no_content));
            }

            if (!TextUtils.isEmpty(classActionBean.getComment())) {
                tvContent.setText(classActionBean.getComment());
            } else {
                tvContent.setText(resources.getString(R.string.action_no_content));
            }

            ImageLoaderUtil.getInstance(mContext).ImageLoader(classActionBean != null && !TextUtils.isEmpty(classActionBean.getImgUrl()) ? classActionBean.getImgUrl() : "assets://" + classActionBean.getActivityImage() + ".png",
                    ivActionPic, 0, R.drawable.img_class_action_no_pic);

            if (!TextUtils.isEmpty(classActionBean.getStartTime() + "")
                    && !TextUtils.isEmpty(classActionBean.getFinishTime() + "")
                    ) {
                dateFormat1 = new SimpleDateFormat("MM月dd日 HH:mm");
                String tvTimeStr = "";
                try {
                    // Both timestamps are formatted and joined as "start ~ finish"; any exception
                    // from formatting replaces the whole range with the time_useless text.
                    tvTimeStr = DateUtils.timeStampToStr_MMdd_HHss(classActionBean.getStartTime()) + " ~ " + DateUtils.timeStampToStr_MMdd_HHss(classActionBean.getFinishTime());
                } catch (Exception e) {
                    e.printStackTrace();
                    tvTimeStr = mContext.getResources().getString(R.string.time_useless);
                }
                tvTime.setText(tvTimeStr);
            } else {
                tvTime.setText(resources.getString(R.string.action_no_content));
            }

            if (!TextUtils.isEmpty(classActionBean.getPlace())) {
                tvLocation.setText(classActionBean.getPlace());
            } else {
                tvLocation.setText(resources.getString(R.string.action_no_content));
            }
        }
        // The image back button is shown in place of the title view, and onClick finishes the
        // screen when it is tapped.
        btnTitleLeft.setVisibility(View.INVISIBLE);
        ivTitleLeft.setVisibility(View.VISIBLE);

        ivTitleLeft.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        proDialog = new CMProgressDialog(this);
        // The user cannot dismiss the dialog, so only a HIDE_PRO message closes it.
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTitleLeft:
                finish();
                break;
            case R.id.btnDelete:
                // getId is compared to null, so it returns a boxed value; checking it here keeps
                // the unboxing into deleteAction's int parameter from throwing.
                if (classActionBean == null || classActionBean.getId() == null) {
                    Toast.makeText(this, "id无效", Toast.LENGTH_SHORT).show();
                } else {
                    deleteAction(classActionBean.getId());
                }
                break;
            case R.id.btnEdit:
                // Opens the create screen with the team id and the current bean, using the EDIT
                // request code so the result comes back to onActivityResult.
                Intent intentEdit = new Intent();
                intentEdit.setClass(mContext, ClassActionCreateActivity.class);
                intentEdit.putExtra("team", teamId);
                intentEdit.putExtra("entity", classActionBean);
                startActivityForResult(intentEdit, EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit request closes this screen and passes OK upward; a
        // cancelled edit leaves the old data on screen.
        if (requestCode == EDIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //显示dialog
                case SHOW_PRO:
                    if (proDialog != null && !proDialog.isShowing()) {
                        proDialog.show();
                    }
                    break;
                //隐藏dialog
                case HIDE_PRO:
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.dismiss();
                    }
                    break;
                // A successful delete sets RESULT_OK before finishing so the caller receives the
                // change.
                case DELETE_SUCCESS:
                    Toast.makeText(mContext, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                    break;
                // A failure only shows a toast, which keeps the screen open so the user can retry.
                case DELETE_FLASE:
                    Toast.makeText(mContext, getResources().getString(R.string.request_server_false), Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * 删除活动接口
     */
    public void deleteAction(int id) {
        // The URL and the request parameters both come from URLManageUtil, and the parameters are
        // built from the activity id.
        String url = URLManageUtil.getInstance().getDeleteClassActionUrl();
        RequestParams params = URLManageUtil.getInstance().getDeleteClassActionParams(id);

        HttpUtil.post(ClassActionDetailsActivity.this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A null or empty response body is treated the same as a failed delete.
                if (s != null && !TextUtils.isEmpty(s)) {
                    BasicObject<Object> reqData = new BasicObject<Object>();
                    reqData.fromJson(s, Object.class);

                    String result = reqData.getResult();
                    // The server's result field decides the outcome through
                    // ServerResult.isRequestSuccess, not the HTTP status.
                    if (ServerResult.isRequestSuccess(result)) {
                        handler.sendEmptyMessage(DELETE_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(DELETE_FLASE);
                    }
                } else {
                    handler.sendEmptyMessage(DELETE_FLASE);
                }
                // HIDE_PRO is queued after the outcome message in both callbacks, so the dialog is
                // closed whatever the result.
                handler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                handler.sendEmptyMessage(DELETE_FLASE);
                handler.sendEmptyMessage(HIDE_PRO);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog is shown as the request starts and stays up until a callback sends
                // HIDE_PRO.
                handler.sendEmptyMessage(SHOW_PRO);
            }
        });
    }

}
