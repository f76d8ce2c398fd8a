/*
 * Shows one praise record handed in through the launching intent: the first student's avatar and
 * name, the evaluation text, and at most one medal in a top bar. onCreate reads the extras, and
 * init binds the views and fills them from praiseColumData. The edit button opens the publish
 * screen for a result. The delete button posts the record id, and the HTTP callback reports the
 * outcome to MyHandler through one of two message codes. Both a successful delete and a RESULT_OK
 * from editing set NEED_REFRESH and close this screen.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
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
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseColumData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.PraiseMetalModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.IncentiveEvaluationTopBar;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class PraiseColumnDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the team id. onCreate reads it, and the edit screen gets it again under the
     * "team" key.
     */
    public static final String TEAM_ID = "team_id";
    /**
     * Extra key for the PraiseColumData record shown here.
     */
    public static final String PRAISE_MODEL = "praise_model";
    /**
     * Request code given to startActivityForResult and checked again in onActivityResult.
     */
    public static final int EDIT = 0x05;//跳转到编辑模式
    private WaveView btnTitleLeft;
    private ImageButton ivTitleLeft;
    private TextView tvTitle;
    private ImageView ivHead;
    private TextView tvName;
    private TextView tvContent;
    private LinearLayout llBar;
    /**
     * Medals to draw in the top bar; init adds at most one entry, chosen by the record's medal id.
     */
    private ArrayList<PraiseMetalModel> data;
    private IncentiveEvaluationTopBar bar;
    private Button btnDelete;
    private Button btnEdit;
    /**
     * Row holding the delete and edit buttons; init sets it to GONE.
     */
    private View llBtn;
    /**
     * Starts as an empty record so init has data when the intent has no extras. A missing
     * PRAISE_MODEL extra with other extras present makes it null, which is why init checks it for
     * null.
     */
    private PraiseColumData praiseColumData = new PraiseColumData();

    /**
     * Progress dialog that cannot be cancelled, shown while the delete request runs and dismissed
     * by the handler on either outcome.
     */
    private CMProgressDialog proDialog;
    //团队ID
    private String teamId;
    /**
     * Message codes the HTTP callback sends to the handler to report how the delete request ended.
     */
    private final int DELETE_PRAISE_SUCCESS = 0x03;
    private final int DELETE_PRAISE_FLASE = 0x04;

    /**
     * Created with the activity so it exists before any delete request can report back.
     */
    private MyHandler handler = new MyHandler(this);

    @SuppressLint("HandlerLeak")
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
            // The cast result is used only for the null check; the branches act through the
            // enclosing instance's dialog and methods.
            final PraiseColumnDetailsActivity activity = (PraiseColumnDetailsActivity) getActivity();
            if (activity != null) {
                switch (msg.what) {
                    case DELETE_PRAISE_SUCCESS:
                        if (proDialog != null && proDialog.isShowing()) {
                            proDialog.dismiss();
                        }
                        Toast.makeText(PraiseColumnDetailsActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        // 将结果保存 这样父级才监听的到
                        setResult(PraiseColumActivity.NEED_REFRESH);
                        finish();
                        break;
                    // On failure the screen stays open, so the user can press delete again.
                    case DELETE_PRAISE_FLASE:
                        if (proDialog != null && proDialog.isShowing()) {
                            proDialog.dismiss();
                        }
                        Toast.makeText(PraiseColumnDetailsActivity.this, getResources().getString(R.string.request_server_false), Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_column_details);
        // Without extras the defaults stay: an empty record and a null team id.
        if (getIntent().getExtras() != null) {
            praiseColumData= (PraiseColumData) getIntent().getExtras().get(PRAISE_MODEL);
            teamId=getIntent().getExtras().getString(TEAM_ID);
        }
        // init looks views up, so it must run after setContentView.
        init();
    }

    public void init() {
        Resources res = getResources();
        btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);

        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        llBar = (LinearLayout) findViewById(R.id.llBar);

        //删除和编辑
        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        llBtn = findViewById(R.id.llBtn);

        tvTitle.setText(res.getString(R.string.praise_column_praise_details));
        btnTitleLeft.setVisibility(View.INVISIBLE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);

        btnDelete.setOnClickListener(this);
        btnEdit.setOnClickListener(this);

        proDialog = new CMProgressDialog(this);
        proDialog.setCanceledOnTouchOutside(false);
        proDialog.setCancelable(false);

        // The delete and edit row starts hidden.
        llBtn.setVisibility(View.GONE);
        //头像和姓名

        String clientIcon = null;
        String clientName = null;
        int imgResId = R.drawable.head_image_default;
        // Only the first student in the list is shown, even when the record holds several.
        if (praiseColumData != null && praiseColumData.getStudents() != null && praiseColumData.getStudents().size() > 0) {
            StudentInfoModel student = praiseColumData.getStudents().get(0);
            if (student != null && student.getIconUrl() != null && !TextUtils.isEmpty(student.getIconUrl())) {
                clientIcon = student.getIconUrl();
            }
            if (student.getName() != null && !TextUtils.isEmpty(student.getName())) {
                clientName = student.getName();
            }
            //判断该学生的性别
            if (student.getSex() != null) {
                if (student.getSex().equals(Member.Sex.MAN)) {
                    imgResId = R.drawable.ic_big_boy_class_optimization;
                } else {
                    if (student.getSex().equals(Member.Sex.WOMAN)) {
                        imgResId = R.drawable.ic_big_girl_class_optimization;
                    }
                }
            }
        }
        if (clientName != null && !TextUtils.isEmpty(clientName)) {
            tvName.setText(clientName);
        } else {
            tvName.setText(res.getString(R.string.unknow_name));
        }
        // clientIcon stays null when the student has no icon URL; imgResId goes along with it to
        // the loader.
        ImageLoaderUtil.getInstance(mContext).ImageLoader(clientIcon, ivHead, 90, imgResId);

        //学生评价内容
        String content;
        if (praiseColumData == null || praiseColumData.getContent() == null || TextUtils.isEmpty(praiseColumData.getContent())) {
            content = res.getString(R.string.error_content_is_empty);
        } else {
            content = praiseColumData.getContent();
        }
        tvContent.setText(content);

        //奖励图标
        data = new ArrayList<>();
        // -1 remains only when praiseColumData is null, and then no switch case matches and no
        // medal is added. An empty or null id falls back to 1. For example "3" parses to 3 and
        // selects the third medal, while a non-numeric id makes parseInt throw
        // NumberFormatException.
        int metalid = -1;
        if (praiseColumData != null) {
            if (praiseColumData.getMedalId() != null && !praiseColumData.getMedalId().isEmpty()) {
                metalid = Integer.parseInt(praiseColumData.getMedalId());
            } else {
                Toast.makeText(this, "接口返回的奖章ID为null，显示默认的奖章", Toast.LENGTH_SHORT).show();
                metalid = 1;
            }
        }
        // Each id from 1 to 5 builds one model with its own name string and icon. Any other id
        // leaves data empty.
        switch (metalid) {
            case 1:
                PraiseMetalModel metal1 = new PraiseMetalModel();
                metal1.setMetalId(1);
                metal1.setMetalName(getResources().getString(R.string.praise_colum_metal_de));
                metal1.setMetalIcon(R.drawable.ic_de);
                data.add(metal1);
                break;
            case 2:
                PraiseMetalModel metal2 = new PraiseMetalModel();
                metal2.setMetalId(2);
                metal2.setMetalName(getResources().getString(R.string.praise_colum_metal_zhi));
                metal2.setMetalIcon(R.drawable.ic_zhi);
                data.add(metal2);
                break;
            case 3:
                PraiseMetalModel metal3 = new PraiseMetalModel();
                metal3.setMetalId(3);
                metal3.setMetalName(getResources().getString(R.string.praise_colum_metal_mei));
                metal3.setMetalIcon(R.drawable.ic_mei);
                data.add(metal3);
                break;
            case 4:
                PraiseMetalModel metal4 = new PraiseMetalModel();
                metal4.setMetalId(4);
                metal4.setMetalName(getResources().getString(R.string.praise_colum_metal_ti));
                metal4.setMetalIcon(R.drawable.ic_ti);
                data.add(metal4);
                break;
            case 5:
                PraiseMetalModel metal5 = new PraiseMetalModel();
                metal5.setMetalId(5);
                metal5.setMetalName(getResources().getString(R.string.praise_colum_metal_lao));
                metal5.setMetalIcon(R.drawable.ic_lao);
                data.add(metal5);
                break;
            default:
                break;
        }
        // The bar is added to llBar even when data is empty, in which case it holds no items.
        bar = new IncentiveEvaluationTopBar(mContext);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        bar.setLayoutParams(param);
        llBar.addView(bar);

        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                bar.addItem(getResources().getDrawable(data.get(i).getMetalIcon()), data.get(i).getMetalName());
            }
            // finishAdd is deferred until the bar's first global layout instead of being called
            // right after the items are added. The listener then removes itself so later layouts
            // do not call finishAdd again.
            bar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    bar.finishAdd();
                    bar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTitleLeft://后退 关闭这个页面
                finish();
                break;
            case R.id.btnDelete://删除鼓励并评价
                // Only a null id is rejected here; an empty or non-numeric id reaches
                // deletePraise.
                if (praiseColumData != null && praiseColumData.getId() != null) {
                    deletePraise(praiseColumData.getId());
                } else {
                    Toast.makeText(this, "id无效", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btnEdit:
                // The edit screen gets the whole record and the team id. Its answer comes back to
                // onActivityResult under the EDIT request code.
                Intent it = new Intent(this, PraiseColumPublishActivity.class);
                it.putExtra("praise_entity", praiseColumData);
                it.putExtra("team",teamId);
                startActivityForResult(it, EDIT);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as a cancelled edit, keeps this screen open with the old data.
        if(requestCode==EDIT&&resultCode==RESULT_OK){
            setResult(PraiseColumActivity.NEED_REFRESH);
            finish();
        }
    }

    //删除鼓励并评价
    private void deletePraise(String id) {
        // The dialog is shown here and again in the listener's onStart; the isShowing check keeps
        // the second call from showing it twice.
        if (proDialog != null && !proDialog.isShowing()) {
            proDialog.show();
        }

        String url = URLManageUtil.getInstance().getDeletePraiseColumUrl();
        // Long.valueOf throws NumberFormatException for an empty or non-numeric id, before any
        // request is sent.
        RequestParams params = URLManageUtil.getInstance().getDeletePraiseColumParams(Long.valueOf(id));
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // An empty body is treated as a failure, the same as a result that ServerResult
                // rejects.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> object = new BasicObject<Object>();
                    // Parsed with Object as the data type because only the result field is read.
                    object.fromJson(responseString, Object.class);
                    String result = object.getResult();
                    if (ServerResult.isRequestSuccess(result)) {
                        // The callback does not touch the UI directly; the handler dismisses the
                        // dialog and closes the screen.
                        handler.sendEmptyMessage(DELETE_PRAISE_SUCCESS);
                    } else {
                        handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
                    }
                } else {
                    handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Transport or HTTP errors are reported with the same failure message as a
                // rejected result.
                handler.sendEmptyMessage(DELETE_PRAISE_FLASE);
            }

            @Override
            public void onStart() {
                super.onStart();
                // If the dialog was dismissed between deletePraise and this start callback, it is
                // shown again here.
                if (proDialog != null && !proDialog.isShowing()) {
                    proDialog.show();
                }
            }
        });

    }

}
