/*
 * Shows the detail of one school/home notice or one homework notice, fetched from the server by
 * the id in the starting intent, and lets staff delete it, edit homework, open the read-status
 * list and browse attached pictures. onCreate reads the intent extras, then initView binds views
 * and sets visibility by role, then getNoticeDetail posts a request. The request callback parses
 * the reply into either mSchoolHomeNoticeModel or mHomeWordBean and passes it to fillViewData.
 * mNoticeType picks the URL, parser and model branch in loading, deleting and clicks, so it must
 * stay fixed after onCreate. Delete outcomes reach the handler for toasts, and a successful delete
 * or edit closes the screen with RESULT_OK.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SchoolHomeNoticeModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 校园/班级动态详情类
 */
public class SchoolNHomeNoticeDetailActivity extends BaseActivity implements WaveView.WaveClickListener, View.OnClickListener {

    /**
     * Intent extra keys read in onCreate; NOTICE_ID is also the key of the deleted id in the
     * result intent after a successful delete, and the team id read under TEAM_ID is passed into
     * query, delete and read-list requests.
     */
    public static final String INTENT_PARAM_START_DATE = "startDate";
    public static final String INTENT_PARAM_END_DATE = "endDate";
    public static final String NOTICE_ID = "notice_id";
    public static final String TEAM_ID = "team_id";

    /**
     * 删除成功
     */
    public static final int DELETE_NOTICE_SUCCESS = 1;

    /**
     * 删除失败
     */
    public static final int DELETE_NOTICE_FALSE = 0;

    /**
     * Title-bar back control that initView hides; ivTitleLeft below is the visible back button and
     * finishes the activity from onClick.
     */
    private WaveView backBtn;

    private ImageButton ivTitleLeft;

    private TextView titleText;

    /**
     * Title-bar image that initView sets to the more-options icon; no click listener is attached
     * to it in this class.
     */
    private ImageView addImageView;

    /**
     * Sender avatar, name, identity and school views, filled by fillViewData from whichever model
     * loaded; the school view shows the receiver name for school notices and the team name for
     * homework.
     */
    private ImageView senderImageView;
    private TextView senderNameText;
    private TextView senderIdentityText;
    private TextView senderSchoolNameText;

    private TextView contentText;


    private NoScrollGridView picturesGridView;

    /**
     * Entry to the read-status list; initView decides its visibility twice, and the notice-type
     * pass runs last, so only homework notices end with it visible.
     */
    private TextView tvTitleRight;

    /**
     * Delete and edit controls; initView shows them only to non-parent users, and fillViewData
     * narrows this again for subject teachers by comparing the poster with the current user.
     */
    private Button btnDelete, btnEdit;
    /**
     * Start and end date labels, set once in onCreate from the intent extras.
     */
    private TextView uiStartDate, uiEndDate;

    /**
     * fillViewData clears, refills and redraws this adapter with the picture URLs each time a
     * notice loads.
     */
    public PicturesGridViewAdapter adapter;

    /**
     * 图片点击事件
     */
    public GridClickListener pictureClickListener;

    private TextView subjectNameText;//科目

    private TextView classNameText;//班级

    /**
     * llEdit wraps the edit action and llSubject the subject row; both are hidden for school/home
     * notices.
     */
    private View llEdit, llSubject;//操作、科目view

    /**
     * The loaded-content layout and the error layout; each load outcome shows one of them and
     * hides the other.
     */
    private View contentView, noticeView;

    /**
     * Error text and retry button inside noticeView; the retry button's id has a case in onClick
     * that re-runs getNoticeDetail.
     */
    private TextView warmText;

    private WaveView reConnectBtn;

    /**
     * Id from the starting intent, used only to query the detail; onClick and deleteNotice use a
     * local id taken from the loaded model instead.
     */
    private String noticeId = "";//动态id

    /**
     * teamId comes from the intent and userId is the logged-in user's id as a String; both go into
     * request parameters.
     */
    private String teamId = "", userId = "";

    /**
     * Selects between the homework branch and the school/home notice branch; a missing intent
     * extra falls back to SCHOOL_HOME_NOTICE.
     */
    private SchoolNHomeNoticeActivity.NoticeType mNoticeType;

    /**
     * getNoticeDetail sets only the model matching mNoticeType; the other stays null, which
     * onClick and deleteNotice check before reading an id.
     */
    private SchoolHomeNoticeModel mSchoolHomeNoticeModel;

    private HomeWordBean mHomeWordBean;

    /**
     * Cached in initView and consulted there and in fillViewData for role-based visibility.
     */
    private Identity identity = null;

    /**
     * 请求等待dialog
     */
    private CMProgressDialog waitingDialog;

    /**
     * Reads the intent extras first because initView branches on mNoticeType; initView must then
     * run before getNoticeDetail, since the request callbacks use the views and waiting dialog it
     * creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setSaveInstanceAble(true);
        setContentView(R.layout.activity_school_home_notice_detail_layout);

        String startTime = getIntent().getStringExtra(INTENT_PARAM_START_DATE);
        String endTime = getIntent().getStringExtra(INTENT_PARAM_END_DATE);
        uiStartDate = (TextView) findViewById(R.id.uiStartDate);
        uiEndDate = (TextView) findViewById(R.id.uiEndDate);

        // A missing or empty date extra blanks the label instead of showing the prefix with
        // nothing after it.
        uiStartDate.setText(TextUtils.isEmpty(startTime) ? "" : "开始：" + startTime);
        uiEndDate.setText(TextUtils.isEmpty(endTime) ? "" : "结束：" + endTime);

        mNoticeType = (SchoolNHomeNoticeActivity.NoticeType) getIntent().getSerializableExtra("notice_type");
        noticeId = getIntent().getStringExtra(NOTICE_ID);
        teamId = getIntent().getStringExtra(TEAM_ID);
        // Appending "" turns the user id into the String form the request parameter builders take.
        userId = User.getInstance().getUserInfo().getUserId() + "";

        // Callers that omit the "notice_type" extra get the school/home notice behaviour.
        if (mNoticeType == null) {
            mNoticeType = SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE;
        }

        initView();
        getNoticeDetail();
    }

    /**
     * Binds views, creates the waiting dialog and applies visibility in two passes, first by role
     * and then by notice type. The second pass overrides the first for tvTitleRight: a non-parent
     * opening a school notice has it shown by the role pass and hidden again by the type pass.
     */
    private void initView() {
        backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
        ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
        titleText = (TextView) findViewById(R.id.tvTitle);
        titleText.setText(R.string.school_home_notice_read_notice_title);
        addImageView = (ImageView) findViewById(R.id.ivBtnTitleRight);
        addImageView.setImageResource(R.drawable.more_option_icon);

        tvTitleRight = (TextView) findViewById(R.id.tvTitleRight);
        tvTitleRight.setText(getResources().getString(R.string.watched_detail));

        btnDelete = (Button) findViewById(R.id.btnDelete);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        llSubject = findViewById(R.id.llSubject);
        llEdit = findViewById(R.id.llEdit);

        contentView = findViewById(R.id.content_layout);
        noticeView = findViewById(R.id.notice_view);
        warmText = (TextView) findViewById(R.id.wait_warm_textview);
        reConnectBtn = (WaveView) findViewById(R.id.wait_warm_reconnect_btn);

        //初始化等待框
        waitingDialog = new CMProgressDialog(this);
        // Neither back nor an outside touch closes the dialog, so it stays until a request
        // callback dismisses it.
        waitingDialog.setCancelable(false);
        waitingDialog.setCanceledOnTouchOutside(false);

        identity = Identity.getInstance();
        if (identity.getIdentity() != Identity.IdentityType.PARENT) {
            tvTitleRight.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            llEdit.setVisibility(View.VISIBLE);
            // School/home notices offer no edit action or subject row, even to staff.
            if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE) {
                llEdit.setVisibility(View.GONE);
                llSubject.setVisibility(View.GONE);
            }

            // Principals and school leaders keep the delete button but are not offered edit.
            if (identity.getIdentity() == Identity.IdentityType.PRINCIPAL || identity.getIdentity() ==
                    Identity.IdentityType.SCHOOL_LEADER) {
                llEdit.setVisibility(View.GONE);
            }

            btnDelete.setOnClickListener(this);
            btnEdit.setOnClickListener(this);
            tvTitleRight.setOnClickListener(this);
        } else {
            tvTitleRight.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            llEdit.setVisibility(View.GONE);
        }

        // Runs after the role checks, so it has the last say on tvTitleRight and the ll_Btn row;
        // for homework, ll_Btn is shown only to non-parents.
        if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
            tvTitleRight.setVisibility(View.VISIBLE);
            if (identity.getIdentity() != Identity.IdentityType.PARENT) {
                findViewById(R.id.ll_Btn).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_Btn).setVisibility(View.GONE);
            }
        } else {
            tvTitleRight.setVisibility(View.GONE);
            findViewById(R.id.ll_Btn).setVisibility(View.GONE);
        }

        senderImageView = (ImageView) findViewById(R.id.detail_sender_person_image);
        senderNameText = (TextView) findViewById(R.id.detail_sender_name_text);
        senderIdentityText = (TextView) findViewById(R.id.detail_sender_identity_text);
        senderSchoolNameText = (TextView) findViewById(R.id.detail_sender_school_text);
        subjectNameText = (TextView) findViewById(R.id.detail_subject_name_text);
        classNameText = (TextView) findViewById(R.id.detail_class_name_text);

        contentText = (TextView) findViewById(R.id.detail_content_text);

        picturesGridView = (NoScrollGridView) findViewById(R.id.detail_moreImage);

        // The listener keeps its own URL list, which fillViewData keeps in step with the adapter.
        pictureClickListener = new GridClickListener();
        adapter = new PicturesGridViewAdapter(this, PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);
        picturesGridView.setAdapter(adapter);
        picturesGridView.setOnItemClickListener(pictureClickListener);

        // The WaveView back button is hidden in favour of the ImageButton, whose clicks reach
        // onClick.
        backBtn.setVisibility(View.GONE);
        ivTitleLeft.setVisibility(View.VISIBLE);
        ivTitleLeft.setOnClickListener(this);
        reConnectBtn.setWaveClickListener(this);
    }

    /**
     * 填充View数据.
     */
    private void fillViewData(Object entity) {
        // Reads the matching field (mSchoolHomeNoticeModel or mHomeWordBean) instead of the
        // argument, so the caller must assign that field first; the argument only selects the
        // branch. It also dismisses the waiting dialog, which the success path of getNoticeDetail
        // relies on because it returns without doing so.
        noticeView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        // Hidden by default and shown again only in the homework branch.
        subjectNameText.setVisibility(View.GONE);
        if (entity instanceof SchoolHomeNoticeModel) {
            llSubject.setVisibility(View.GONE);
            // A null or empty receiver name falls back to the unknown-team string.
            if (mSchoolHomeNoticeModel.getReceiverName() == null || TextUtils.isEmpty(mSchoolHomeNoticeModel
                    .getReceiverName())) {
                senderSchoolNameText.setText(R.string.school_home_notice_unknow_team_name);
            } else {
                senderSchoolNameText.setText(mSchoolHomeNoticeModel.getReceiverName());
            }

            contentText.setText(mSchoolHomeNoticeModel.getContent());

            // Files that are null or have a null or empty URL are dropped, so the grid can show
            // fewer pictures than there are files; for example, three files where one has a blank
            // URL give two thumbnails.
            ArrayList<CommonFileModel> imageFiles = mSchoolHomeNoticeModel.getFiles();
            if (imageFiles != null && !imageFiles.isEmpty()) {
                picturesGridView.setVisibility(View.VISIBLE);
                ArrayList<String> urls = new ArrayList<String>();
                for (CommonFileModel file : imageFiles) {
                    if (file != null && file.getFileUrl() != null && !TextUtils.isEmpty(file.getFileUrl())) {
                        urls.add(file.getFileUrl());
                    }
                }

                // The listener and the adapter get the same filtered list, so a tapped grid
                // position picks the matching URL in the image browser.
                pictureClickListener.updateData(urls);
                adapter.clean();
                adapter.add(urls);
                adapter.redraw();
            } else {
                picturesGridView.setVisibility(View.GONE);
            }

            ImageLoaderUtil.getInstance(this).ImageLoader(mSchoolHomeNoticeModel.getPosterIcon(), senderImageView, 90,
                    R.drawable.head_image_default);

            if (mSchoolHomeNoticeModel.getPosterName() == null || TextUtils.isEmpty(mSchoolHomeNoticeModel
                    .getPosterName())) {
                senderNameText.setText(R.string.school_home_notice_unknow_publisher_name);
            } else {
                senderNameText.setText(mSchoolHomeNoticeModel.getPosterName());
            }

            // Reapplies the role rule from initView so that delete visibility is set again after
            // each load.
            if (identity.getIdentity() != Identity.IdentityType.PARENT) {
                btnDelete.setVisibility(View.VISIBLE);
            } else {
                btnDelete.setVisibility(View.GONE);
            }
        } else if (entity instanceof HomeWordBean) {
            // Homework shows the subject row that initView may have hidden.
            llSubject.setVisibility(View.VISIBLE);
            subjectNameText.setVisibility(View.VISIBLE);
            if (mHomeWordBean.getTeamName() == null || TextUtils.isEmpty(mHomeWordBean
                    .getTeamName())) {
                senderSchoolNameText.setText(R.string.school_home_notice_unknow_team_name);
            } else {
                senderSchoolNameText.setText(mHomeWordBean.getTeamName());
            }

            contentText.setText(mHomeWordBean.getContent());

            // A null or empty subject name falls back to the unknown-subject string.
            if (mHomeWordBean.getSubjectName() == null || TextUtils.isEmpty(mHomeWordBean.getSubjectName())) {
                subjectNameText.setText(R.string.school_home_notice_unknow_subject_name);
            } else {
                subjectNameText.setText(mHomeWordBean.getSubjectName());
            }

            // Same URL filtering as the school-notice branch, applied to the homework's files.
            List<CommonFileModel> imageFiles = mHomeWordBean.getFiles();
            if (imageFiles != null && !imageFiles.isEmpty()) {
                picturesGridView.setVisibility(View.VISIBLE);
                ArrayList<String> urls = new ArrayList<String>();
                for (CommonFileModel file : imageFiles) {
                    if (file != null && file.getFileUrl() != null && !TextUtils.isEmpty(file.getFileUrl())) {
                        urls.add(file.getFileUrl());
                    }
                }

                pictureClickListener.updateData(urls);
                adapter.clean();
                adapter.add(urls);
                adapter.redraw();
            } else {
                picturesGridView.setVisibility(View.GONE);
            }

            ImageLoaderUtil.getInstance(this).ImageLoader(mHomeWordBean.getPosterIcon(), senderImageView, 90,
                    R.drawable.head_image_default);

            if (mHomeWordBean.getPosterName() == null || TextUtils.isEmpty(mHomeWordBean.getPosterName())) {
                senderNameText.setText(R.string.school_home_notice_unknow_publisher_name);
            } else {
                senderNameText.setText(mHomeWordBean.getPosterName());
            }

            // A subject teacher sees edit and delete only when the homework's poster id equals the
            // logged-in user's id.
            if (identity.getIdentity() == Identity.IdentityType.SUBJECT_TEACHER) {
                if (mHomeWordBean.getPostId() == User.getInstance().getUserInfo().getUserId()) {
                    llEdit.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    llEdit.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.GONE);
                }
            }

            // Runs after the subject-teacher rule, so principals and school leaders lose edit even
            // if an earlier rule showed it.
            if (identity.getIdentity() == Identity.IdentityType.PRINCIPAL || identity.getIdentity() ==
                    Identity.IdentityType.SCHOOL_LEADER) {
                llEdit.setVisibility(View.GONE);
            }
        }

        // Ends the wait that getNoticeDetail started, on its success path.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Dispatches clicks by view id from the title bar, the retry button, and the delete and edit
     * buttons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivTitleLeft:
                SchoolNHomeNoticeDetailActivity.this.finish();
                break;
            case R.id.tvTitleRight:
                // This local id shadows the field and is taken from the loaded model, so before a
                // successful load it stays empty and a toast is shown instead of opening the read
                // list.
                String noticeId = "";
                if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE) {
                    if (mSchoolHomeNoticeModel != null) {
                        noticeId = mSchoolHomeNoticeModel.getId() + "";
                    }
                } else {
                    if (mHomeWordBean != null) {
                        noticeId = mHomeWordBean.getId() + "";
                    }
                }

                if (noticeId == null || TextUtils.isEmpty(noticeId)) {
                    Toast.makeText(this, R.string.notice_data_not_found, Toast.LENGTH_LONG).show();
                } else {
                    // Passes type, id and team under literal keys that equal the NOTICE_ID and
                    // TEAM_ID values.
                    Intent intent = new Intent(this, NoticeReadFragmentActivity.class);
                    intent.putExtra("notice_type", mNoticeType);
                    intent.putExtra("notice_id", noticeId);
                    intent.putExtra("team_id", teamId);
                    startActivity(intent);
                }
                break;
            case R.id.wait_warm_reconnect_btn:
                getNoticeDetail();
                break;
            case R.id.btnDelete:
                deleteNotice();
                break;
            case R.id.btnEdit:
                // Only homework can be edited: the loaded bean goes to the create screen with
                // request code 0, and the outcome returns through onActivityResult.
                if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
                    Intent intent = new Intent(this, SchoolNHomeNoticeCreateActivity.class);
                    intent.putExtra("notice_type", mNoticeType);
                    intent.putExtra("entity", mHomeWordBean);
                    intent.putExtra("team", teamId);
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Any RESULT_OK from a started screen, whatever its request code, is passed with its data to
     * this activity's caller, and this screen closes; other results leave the detail open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * 删除消息
     */
    private void deleteNotice() {
        // Builds the delete URL and params by notice type from the loaded model's id, posts the
        // request and reports the outcome through the handler. School/home notices send the id as
        // a Long together with userId and teamId; homework sends only the id string.
        String noticeId = "";
        String url = "";
        RequestParams params;
        if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE) {
            if (mSchoolHomeNoticeModel == null) {
                noticeId = "";
            } else {
                noticeId = mSchoolHomeNoticeModel.getId() + "";
            }

            url = URLManageUtil.getInstance().getDeleteSchoolNHomeNoticeUrl();
            params = URLManageUtil.getInstance().getDeleteSchoolNHomeNoticeParams(Long.valueOf(noticeId), userId,
                    teamId);
        } else {
            if (mHomeWordBean == null) {
                noticeId = "";
            } else {
                noticeId = mHomeWordBean.getId() + "";
            }

            url = URLManageUtil.getInstance().getDeleteClassHomeWordUrl();
            params = URLManageUtil.getInstance().getDeleteClassHomeWordParams(noticeId);
        }

        // Copied to a final local so the callback can put it into the result intent.
        final String finalNoticeId = noticeId;
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog appears when the request starts and is dismissed in both the success
                // and failure callbacks.
                if (waitingDialog != null && !waitingDialog.isShowing()) {
                    waitingDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }

                // A non-empty reply is parsed into a BasicObject, and
                // ServerResult.isRequestSuccess judges its result code.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    BasicObject<Object> object = new BasicObject<>();
                    object.fromJson(responseString, Object.class);

                    String code = object.getResult();
                    boolean isRequestSuccess = ServerResult.isRequestSuccess(code);
                    if (isRequestSuccess) {
                        // On success the success toast is queued, the deleted id is returned with
                        // RESULT_OK, and the activity finishes.
                        handler.sendEmptyMessage(DELETE_NOTICE_SUCCESS);
                        Intent intent = new Intent();
                        intent.putExtra(NOTICE_ID, Integer.valueOf(finalNoticeId));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        // The server's detail text, or "" when the reply has no info block,
                        // travels as msg.obj to the handler, which shows it.
                        String errorDetail = object.getInfo() == null ? "" : object.getInfo().getDetail();
                        Message msg = new Message();
                        msg.what = DELETE_NOTICE_FALSE;
                        msg.obj = errorDetail;
                        handler.sendMessage(msg);
                    }
                } else {
                    // An empty reply is treated as a failure and shows the generic message.
                    handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 获取消息详情
     */
    private void getNoticeDetail() {
        // Posts the detail query for noticeId, using the homework URL and params for
        // HOMEWORK_NOTICE and the school/home notice ones otherwise, which also take teamId.
        // onCreate calls it first and the retry button calls it again.
        String url = "";
        RequestParams params;
        if (mNoticeType == SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE) {
            url = URLManageUtil.getInstance().getQueryHomeWorkNoticeDetailUrl();
            params = URLManageUtil.getInstance().getQueryHomeWorkNoticeDetailUrlParams(noticeId, userId);
        } else {
            url = URLManageUtil.getInstance().getQuerySchoolNHomeNoticeDetailUrl();
            params = URLManageUtil.getInstance().getQuerySchoolNHomeNoticeDetailParams(noticeId, teamId, userId);
        }

        //显示等待框
        if (waitingDialog != null && !waitingDialog.isShowing()) {
            // Shown before posting, not in onStart as in deleteNotice; fillViewData or the error
            // path below dismisses it.
            waitingDialog.show();
        }
        HttpUtil.post(this, url, params, new AbsTextHttpListener() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // Parses with the bean class matching mNoticeType; only a success code with
                // non-null data fills the view and returns early.
                if (responseString != null && !TextUtils.isEmpty(responseString)) {
                    if (SchoolNHomeNoticeDetailActivity.this.mNoticeType == SchoolNHomeNoticeActivity.NoticeType
                            .HOMEWORK_NOTICE) {
                        BasicObject<HomeWordBean> object = new BasicObject<>();
                        object.fromJson(responseString, HomeWordBean.class);
                        String code = object.getResult();
                        boolean isRequestSuccess = ServerResult.isRequestSuccess(code);
                        if (isRequestSuccess) {
                            mHomeWordBean = object.getData();
                            if (mHomeWordBean != null) {
                                fillViewData(mHomeWordBean);
                                return;
                            }
                        }
                    } else {
                        BasicObject<SchoolHomeNoticeModel> object = new BasicObject<>();
                        object.fromJson(responseString, SchoolHomeNoticeModel.class);
                        String code = object.getResult();
                        boolean isRequestSuccess = ServerResult.isRequestSuccess(code);
                        if (isRequestSuccess) {
                            mSchoolHomeNoticeModel = object.getData();
                            if (mSchoolHomeNoticeModel != null) {
                                fillViewData(mSchoolHomeNoticeModel);
                                return;
                            }
                        }
                    }
                }


                // Reached on an empty reply, a failure code or null data; each of these ends in
                // the same network-error view as onFailure, where retry is offered.
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }

                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
                if (noticeView != null) {
                    noticeView.setVisibility(View.VISIBLE);
                }

                if (warmText != null) {
                    warmText.setText(R.string.error_netword_exception);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (waitingDialog != null && waitingDialog.isShowing()) {
                    waitingDialog.dismiss();
                }

                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
                if (noticeView != null) {
                    noticeView.setVisibility(View.VISIBLE);
                }

                if (warmText != null) {
                    warmText.setText(R.string.error_netword_exception);
                }
            }
        });
    }

    /**
     * 九宫图片点击事件.
     */
    private class GridClickListener implements AdapterView.OnItemClickListener {

        /**
         * Holds the non-empty URLs from the last updateData call; it starts empty, so a tap before
         * any load does nothing.
         */
        private ArrayList<String> urls;

        public GridClickListener() {
            urls = new ArrayList<String>();
        }

        /**
         * 更新数据
         */
        public void updateData(ArrayList<String> array) {
            // Cleared first so that a reload replaces the list instead of appending to it.
            urls.clear();
            if (array != null && array.size() > 0) {
                for (String url : array) {
                    if (url != null && !TextUtils.isEmpty(url)) {
                        urls.add(url);
                    }
                }
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Sends the whole list and the tapped index so the browser can open at the picture
            // that was touched.
            if (urls != null && urls.size() > 0) {
                Intent intent = new Intent(SchoolNHomeNoticeDetailActivity.this, BrowseMoreImageActivity.class);
                intent.putStringArrayListExtra("urls", urls);
                intent.putExtra("position", position);
                intent.putExtra("browse_mode", 1);
                startActivity(intent);
            }
        }

    }

    /**
     * Built during field initialisation, which runs on the main thread, so the delete-result
     * toasts run on that thread's looper whichever thread sends the message.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case DELETE_NOTICE_FALSE:
                    // A message that carries text shows that text; one without it falls back to
                    // the generic delete-failed string.
                    if (message.obj != null) {
                        Toast.makeText(SchoolNHomeNoticeDetailActivity.this, message.obj.toString(), Toast
                                .LENGTH_LONG).show();
                        return true;
                    }
                    Toast.makeText(SchoolNHomeNoticeDetailActivity.this, R.string.delete_false, Toast.LENGTH_LONG)
                            .show();
                    break;
                case DELETE_NOTICE_SUCCESS:
                    Toast.makeText(SchoolNHomeNoticeDetailActivity.this, R.string.delete_success, Toast.LENGTH_LONG)
                            .show();
                    break;
            }
            return true;
        }
    });

}
