/*
 * Shows one student's archive in collapsible sections and lets a permitted user edit and save it.
 * onCreate chooses the student: a parent's first child, or the user and school passed in the
 * intent. It then asks the server whether editing is allowed and fetches the archive. Once the
 * shared code lists are in memory, either downloaded or read from a cached file, initView and
 * initInfoView fill every section. Code-list boxes show an entry's name and keep its value in the
 * view tag, and the selector and date picker write back through curEditView. Saving copies every
 * field back into archiveDetail, checks required and formatted entries, posts the archive as Gson
 * JSON and leaves edit mode on success.
 */
package com.aldevik.smartschool.activity.archive;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.mine.UserHeadImageActivity;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveSelectConditionActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.archive.ArchiveAssist;
import com.aldevik.smartschool.entity.archive.ArchiveBasic;
import com.aldevik.smartschool.entity.archive.ArchiveCanEdit;
import com.aldevik.smartschool.entity.archive.ArchiveDetail;
import com.aldevik.smartschool.entity.archive.ArchiveExtra;
import com.aldevik.smartschool.entity.archive.ArchiveParent;
import com.aldevik.smartschool.entity.archive.ArchiveParentMess;
import com.aldevik.smartschool.entity.archive.ArchiveRelation;
import com.aldevik.smartschool.entity.archive.ArchiveRemarks;
import com.aldevik.smartschool.entity.archive.ArchiveRoll;
import com.aldevik.smartschool.entity.archive.ArchiveTraffic;
import com.aldevik.smartschool.entity.basecode.BaseCode;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.entity.basecode.GeneralCode;
import com.aldevik.smartschool.entity.wk.ChildrenWithSchool;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.ArchiveSwitchDialog;
import com.aldevik.smartschool.view.CMConfirmationDialog;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.ClearEditText;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.pickerview.DatePicker;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.apache.http.Header;

/**
 * The same instance is the click listener for the title buttons, the section headers and the
 * head-picture button, and the wave listener for the retry button. onClick dispatches on the view
 * id, so any new header or button wired to this listener needs its own case there.
 */
public class StudentArchiveDetailActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

    /**
     * Head-picture button taken from the layout before any child rows exist. setAllItemsEnable
     * shows it only for head teachers in edit mode; each parent's child row has its own button
     * instead.
     */
    private TextView tvChangeHeadIcon;
    /**
     * Progress dialog that cannot be dismissed by touch or back. It is shown by the permission,
     * archive and save requests. The archive and code-list paths dismiss it when the view is
     * filled or the failure view appears, and the save callback dismisses it in its finally block.
     */
    private CMProgressDialog cmpDialog;
    private TextView title;
    private TextView title_rText;
    /**
     * Children of a logged-in parent; stays null for other roles. Row i of child_container is
     * built from element i, so an index into one is an index into the other.
     */
    private ArrayList<ChildrenWithSchool> childrens;
    /**
     * Index of the child whose archive is shown, both in childrens and in child_container. It
     * moves only when a switch goes ahead, directly or after the confirmation dialog.
     */
    private int curChildrenPosition = 0;
    /**
     * Last tapped child row. It is a field rather than a local because the switch dialog is built
     * once and its listener reads this value when the user confirms, so it always follows the most
     * recent tap.
     */
    private int clickChildrenPosition = 0;
    /**
     * Wait and failure layout added under the content. It replaces scroller whenever a request
     * fails, the reply is unusable or the archive is empty, and warmText carries the reason.
     */
    private View warmView;
    private TextView warmText;
    private View scroller;
    /**
     * Retry button on the failure view; onClick routes it to getArchiveDeatil only, so the earlier
     * permission answer is kept.
     */
    private WaveView reconnectBtn;
    /**
     * Root views of each section. container_base comes straight from the layout; the others come
     * from inflating their ViewStubs. A non-null value means the section's field references have
     * been looked up and filled, so setAllItemsEnable and commitArchive may read them.
     */
    private View container_base, container_help, container_roll, container_addr, container_extra, container_triffic, container_parent, container_remarks;
    /**
     * Section toggles. A selected arrow means the section is expanded, and its text switches
     * between folder_text when expanded and expand_text when collapsed.
     */
    private View arrow_base, arrow_help, arrow_roll, arrow_addr, arrow_extra, arrow_triffic, arrow_parent, arrow_remarks;
    private LayoutInflater inflater;
    /**
     * Dialogs built on first use and reused; their confirm listeners are attached once, so
     * anything they need at confirm time is read from fields.
     */
    private ArchiveSwitchDialog archiveSwitchDialog;
    private ArchiveSwitchDialog backKeyPressDialog;
    /**
     * Set by commitArchive when the saved name or sex differs from the loaded one. It is sent back
     * as need_refresh to a caller that launched with from_student_archive_activity. Nothing here
     * sets it back to false, so one such save keeps it true for the life of this screen.
     */
    private boolean isNeedRefresh = false;

    /**
     * True while the fields are enabled for editing. It is entered from the title button and left
     * after a successful save or a confirmed cancel. A child switch leaves it as it is.
     */
    private boolean isEditMode = false;
    /**
     * Server permission for the current student. getArchiveCanEdit clears it before each request,
     * so until a reply arrives the title button neither enters edit mode nor saves.
     */
    private boolean isCanEdit = false;
    /**
     * Read once in onCreate. It decides which head-picture area is used and which fields parents
     * may not change: the student's name, the parents' phone numbers and the school-assigned roll
     * rows.
     */
    private Identity.IdentityType curRole;

    /**
     * Archive of the current student. The views are filled from it and the completeness labels are
     * computed from it. saveParentInfo and commitArchive write into it, and a successful save
     * replaces it with the server's copy.
     */
    private ArchiveDetail archiveDetail;

    /**
     * Which entry of the parent list the shared family form shows. getArchiveDeatil resets it to 0
     * on each load, and tab or popup picks move it after the form has been saved into the old
     * entry.
     */
    private int parentIndex = 0;

    // 基础信息
    private ClearEditText base_name;
    /**
     * Code-list boxes like this one show an entry's name as text and keep the entry's value as the
     * view tag. commitArchive saves the tag, so any code that sets the text must also set the tag,
     * or the old value is sent.
     */
    private TextView base_sex;
    /**
     * Date boxes show the date as year, month and day joined by the separators used in
     * coventMilSeconds2Str. commitArchive turns that text back into a millisecond string, so the
     * display pattern and the parse pattern must match.
     */
    private TextView base_birthday;
    /**
     * Place boxes show a city name as text and keep its CityCode code as the tag. The value is
     * chosen from cityDatas through the selector, and both the name and the code are saved.
     */
    private TextView base_hometown;
    private TextView base_nativeplace;
    private TextView base_peoples;
    private TextView base_nationality;
    private TextView base_idtype;
    private ClearEditText base_id_number;
    private TextView base_overseas;
    private TextView base_politics_status;
    private TextView base_health;
    private TextView base_blood;

    // 增加学生信息
    private ClearEditText help_info_name_pinyin;
    private ClearEditText help_info_name_used;
    private TextView help_info_id_validity;
    private TextView help_info_hometown;
    private TextView help_info_account_type;
    private ClearEditText help_info_special_talents;

    // 学籍信息
    private ClearEditText roll_info_number;
    private TextView roll_info_grade;
    private ClearEditText roll_info_class_number;
    private TextView roll_info_class;
    private TextView roll_info_start_school;
    private TextView roll_info_gotoschool_type;
    private TextView roll_info_start_school_type;
    private TextView roll_info_student_source;
    private TextView roll_info_student_type;
    private TextView roll_info_end_school;

    // 家庭地址
    private ClearEditText addr_info_addr;
    private ClearEditText addr_info_mail_addr;
    private ClearEditText addr_info_home_addr;
    private ClearEditText addr_info_phone;
    private ClearEditText addr_info_postcode;
    private ClearEditText addr_info_email;
    private ClearEditText addr_info_homepage;

    // 特殊学生
    private TextView ex_info_onechild;
    /**
     * Yes/no boxes show common_yes or common_no. After a load their tag is a Boolean, but after a
     * pick it is the string true or false from the selector list. This is why commitArchive reads
     * their text, not their tag.
     */
    private TextView ex_info_preschool;
    private TextView ex_info_stayhome;
    private TextView ex_info_accompany;
    private TextView ex_info_orphan;
    private TextView ex_info_martyrs;
    private TextView ex_info_mainstreaming;
    private TextView ex_info_disabled;
    private TextView ex_info_paybygov;
    private TextView ex_info_needhelp;
    private TextView ex_info_allowance;

    // 交通方式
    private TextView trip_mode_distance;
    private TextView trip_mode_trip;
    private TextView trip_mode_needschoolbus;

    // 家长信息
    private ClearEditText family_info_guardians_name; // 监护人姓名
    /**
     * The family boxes are one set of views shared by all parents. saveParentInfo moves values
     * between them and the entry at parentIndex, so typed input belongs to no parent until it is
     * saved there.
     */
    private TextView family_info_relation; // 与学生关系
    private ClearEditText family_info_relation_remark; // 关系说明
    private TextView family_info_peoples; // 民族
    private ClearEditText family_info_company; // 工作单位
    private ClearEditText family_info_addr;// 居住地址
    private TextView family_info_hometown; // 户籍所在地
    private ClearEditText family_info_phone; // 联系电话
    private TextView family_info_is_guardians; // 家长类别
    private TextView family_info_idtype;// 证件类型
    private ClearEditText family_info_idnumber;// 证件号码
    private ClearEditText family_info_job; // 职务

    // 备注信息
    private EditText remark_info_content;
    /**
     * One picker shared by every date box. showDatePicker records the tapped box in curEditView
     * first, so the pick lands in that box.
     */
    private DatePicker datePicker;
    /**
     * Box that receives the next date pick or selector result. It is set just before the picker or
     * the selection screen opens, and onActivityResult writes the result's name into its text and
     * the result's value into its tag.
     */
    private TextView curEditView;
    private ArrayList<String> curItems = new ArrayList<String>();
    /**
     * Popup listing parents by name. It is built on first use from the parent list it sees then,
     * and only shown again after that.
     */
    private CPopupWindow parentPop;
    /**
     * Dialog with its buttons hidden, used only to name the first missing required field during a
     * save.
     */
    private CMConfirmationDialog noticeDlg;

    /**
     * userId and schoolId identify the student in every archive request. For parents they come
     * from the selected child, converted to strings; for other roles they come from intent extras.
     */
    private String userId;
    private String schoolId;
    private String name;
    private String curTmpPhotoUri = "";
    /**
     * Head picture in the head-teacher layout. It is assigned in initInfoView, so it is null until
     * the first archive has been shown.
     */
    private ImageView base_headIcon;
    /**
     * Keys of the code lists in baseCodeMapList. They are used both as map keys and, written out,
     * in the request list in getBaseCodeFromNet, so a change here must be matched there and by the
     * server's codes.
     */
    public static String GB_XB = "GB-XB";
    public static String GB_MZ = "GB-MZ";
    public static String GB_GJ = "GB-GJ";
    public static String JY_SFZJLX = "JY-SFZJLX";
    public static String JY_GATQW = "JY-GATQW";
    public static String GB_ZZMM = "GB-ZZMM";
    public static String GB_JKZK = "GB-JKZK";
    public static String JY_XX = "JY-XX";

    public static String GB_HKLB = "GB-HKLB";
    public static String JY_XSLB = "JY-XSLB";
    public static String JY_RXFS = "JY-RXFS";
    public static String JY_JDFS = "JY-JDFS";
    public static String JY_XSLY = "JY-ZXXXSLY";

    public static String XY_JY_SBJD = "XY-JY-SBJD";

    public static String JY_CJLX = "JY-CJLX";

    public static String XY_JY_FWQS = "XY-JY-FWQS";
    public static String XY_JY_SXXJL = "XY-JY-SXXJL";
    public static String XY_JY_JTFS = "XY-JY-JTFS";

    public static String XY_JY_XSJTGX = "XY-JY-XSJTGX";
    public static String XY_JY_JZLB = "XY-JY-JZLB";

    public static String XY_LSET = "XY-JY-SFLSET";

    /**
     * Code lists from the server or the cached file. The field is static, so the lists outlive
     * this screen: while it is non-null, later archive loads in the same process skip the code
     * download and go straight to initView.
     */
    private static ArrayList<BaseCode> baseCode;
    /**
     * Error codes that a failed save returns in the remarks part of its data. commitArchive maps
     * each one to its own message and shows save_failed for any other code.
     */
    private static final String STUDENT_NOT_EXIST = "101";
    private static final String PHONE_ALREADY_USED = "102";
    private static final String ID_CARD_EXIST = "103";
    /**
     * Code list by key, in server order. The first entry of a list is the default that several
     * empty fields take, and that default is written back into the archive.
     */
    private static HashMap<String, ArrayList<GeneralCode>> baseCodeMapList = new HashMap<String, ArrayList<GeneralCode>>();
    /**
     * For each key, entry name to entry value in list order. commitArchive uses it to turn the
     * name shown in the sex box back into a value for comparison with the loaded archive.
     */
    private static HashMap<String, LinkedHashMap<String, String>> baseCodeMapMap = new HashMap<String, LinkedHashMap<String, String>>();
    /**
     * City list from the bundled asset. getCityCodeFromFile loads it on first use, and being
     * static it is kept for the process.
     */
    private static ArrayList<CityCode> cityDatas = new ArrayList<CityCode>();

    /**
     * Chooses the student before any request runs. For a parent, childrens is read here and init
     * selects the first child; for other roles the user, the school and the display name come from
     * intent extras. Both requests then start together, so the edit button's visibility and the
     * archive can arrive in either order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_archive_detail);
        inflater = LayoutInflater.from(mContext);
        if (Identity.IdentityType.PARENT == Identity.getInstance().getIdentity()) {
            childrens = (ArrayList) Children.getInstance().getChildrenList();
        } else {
            userId = getIntent().getStringExtra("user_id");
            schoolId = getIntent().getStringExtra("school_id");
            name = getIntent().getStringExtra("user_name") + getResources().getString(R.string.archive_info);
        }
        curRole = Identity.getInstance().getIdentity();
        // init must come first: it creates cmpDialog, which both requests show, and for parents it
        // sets the userId and schoolId they send.
        init();
        getArchiveCanEdit();
        getArchiveDeatil();
    }

    /**
     * Wires the title bar and builds one row per child for a parent. It also adds the failure
     * view, sets up the date picker and notice dialog, and inflates every section stub, so every
     * container field is set before any data arrives.
     */
    private void init() {
        // The text back button is hidden in favour of the icon button, which onClick handles as
        // ivTitleLeft with the unsaved-edits check.
        findViewById(R.id.btnTitleLeft).setVisibility(View.GONE);
        findViewById(R.id.ivTitleLeft).setVisibility(View.VISIBLE);
        findViewById(R.id.ivTitleLeft).setOnClickListener(this);

        tvChangeHeadIcon = (TextView) findViewById(R.id.change_headicon);
        tvChangeHeadIcon.setOnClickListener(this);

        title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.archive_detail);

        title_rText = (TextView) findViewById(R.id.tvTitleRight);
        title_rText.setText(R.string.edit);
        // The edit icon sits above the text; the same button later shows finish_icon and complete
        // while editing.
        title_rText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_archive_detail_edit, 0, 0);
        title_rText.setOnClickListener(this);

        if (Identity.IdentityType.PARENT == Identity.getInstance().getIdentity()) {
            if (childrens != null && childrens.size() > 0) {
                findViewById(R.id.parent_head_icon).setVisibility(View.VISIBLE);
                final LinearLayout childContainer = (LinearLayout) findViewById(R.id.child_container);
                // Rows are added in list order, so a row's index in childContainer is the child's
                // index in childrens, which the click handler and showSwitchArchiveDlg rely on.
                for (int i = 0; i < childrens.size(); i++) {
                    ChildrenWithSchool item = childrens.get(i);
                    View view = inflater.inflate(R.layout.item_list_children, childContainer, false);
                    ImageView iv = (ImageView) view.findViewById(R.id.head_icon);
                    ImageLoaderUtil.getInstance(mContext).ImageLoader(item.getArchivesIcon(), iv, 90, R.drawable.head_image_default);
                    TextView tv = (TextView) view.findViewById(R.id.name_text);
                    tv.setText(item.getName());
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The position is read from the container at click time instead of
                            // using the loop index, and nothing happens when the current child is
                            // tapped again.
                            clickChildrenPosition = childContainer.indexOfChild(v);
                            if (clickChildrenPosition != curChildrenPosition) {
                                // In edit mode a switch would drop unsaved input, so it waits for
                                // confirmation in showSwitchArchiveDlg. Otherwise the selection
                                // moves at once and both requests run for the new child.
                                if (isEditMode) {
                                    showSwitchArchiveDlg();
                                } else {
                                    childContainer.getChildAt(curChildrenPosition).setSelected(false);
                                    curChildrenPosition = clickChildrenPosition;
                                    childContainer.getChildAt(curChildrenPosition).setSelected(true);
                                    name = childrens.get(curChildrenPosition).getName();
                                    userId = childrens.get(curChildrenPosition).getUserId() + "";
                                    schoolId = childrens.get(curChildrenPosition).getSchoolId() + "";
                                    getArchiveCanEdit();
                                    getArchiveDeatil();
                                }
                            }
                        }
                    });
                    // Each row has its own head-picture button; setAllItemsEnable shows it only on
                    // the current row in edit mode. Request code 2000 is handled in
                    // onActivityResult, which updates the current row's picture.
                    view.findViewById(R.id.change_headicon).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, UserHeadImageActivity.class);
                            intent.putExtra("select_mode", UserHeadImageActivity.FROM_STUDENT_FILE);
                            intent.putExtra("photo_url", curTmpPhotoUri);
                            startActivityForResult(intent, 2000);
                        }
                    });
                    childContainer.addView(view);
                }
                // The first child is shown on entry. With a null or empty list this block is
                // skipped, and userId and schoolId stay null for the requests that follow.
                name = childrens.get(0).getName();
                userId = childrens.get(0).getUserId() + "";
                schoolId = childrens.get(0).getSchoolId() + "";
                curChildrenPosition = 0;
                childContainer.getChildAt(0).setSelected(true);
            }
        } else {
            // Other roles use the single head-picture area instead of child rows.
            findViewById(R.id.head_teacher_head_icon).setVisibility(View.VISIBLE);
        }
        scroller = findViewById(R.id.scroller);
        cmpDialog = new CMProgressDialog(mContext);
        // Not cancelable, so the user cannot interact with half-filled fields while a request is
        // running.
        cmpDialog.setCanceledOnTouchOutside(false);
        cmpDialog.setCancelable(false);

        // Inflated without a parent, then added to root with height 0 and weight 1, so it fills
        // the space left under the title bar when shown.
        warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
        warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
        reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
        reconnectBtn.setWaveClickListener(this);
        warmView.setVisibility(View.GONE);

        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, 0);
        params.weight = 1;
        warmView.setVisibility(View.GONE);
        root.addView(warmView, params);

        // The picker is built once here and reused by every date box.
        initDatePicker();

        findViewById(R.id.archive_detail_parents).setOnClickListener(this);

        // Buttons are hidden because the dialog only carries a message naming a missing field.
        noticeDlg = new CMConfirmationDialog(mContext);
        noticeDlg.hideAllBtn();

        container_base = findViewById(R.id.base_info_detail);
        arrow_base = findViewById(R.id.arrow_down_base);
        arrow_help = findViewById(R.id.arrow_down_help);
        arrow_roll = findViewById(R.id.arrow_down_roll);
        arrow_addr = findViewById(R.id.arrow_down_addr);
        arrow_extra = findViewById(R.id.arrow_down_extra);
        arrow_triffic = findViewById(R.id.arrow_down_tripmode);
        arrow_parent = findViewById(R.id.arrow_down_family);
        arrow_remarks = findViewById(R.id.arrow_down_remark);
        findViewById(R.id.click_base).setOnClickListener(this);
        findViewById(R.id.click_help).setOnClickListener(this);
        findViewById(R.id.click_roll).setOnClickListener(this);
        findViewById(R.id.click_addr).setOnClickListener(this);
        findViewById(R.id.click_ex).setOnClickListener(this);
        findViewById(R.id.click_tripmode).setOnClickListener(this);
        findViewById(R.id.click_family).setOnClickListener(this);
        findViewById(R.id.click_remark).setOnClickListener(this);
        // Inflating a ViewStub replaces it in the layout, so its id no longer finds the stub
        // afterwards. Inflating all of them here means container_help and the rest are non-null
        // from now on, so initInfoView refills every section on each load and checkStub finds
        // nothing left to inflate.
        container_help = ((ViewStub) findViewById(R.id.stub_help_info)).inflate();
        container_roll = ((ViewStub) findViewById(R.id.stub_roll_info)).inflate();
        container_addr = ((ViewStub) findViewById(R.id.stub_addr_info)).inflate();
        container_extra = ((ViewStub) findViewById(R.id.stub_extra_info)).inflate();
        container_triffic = ((ViewStub) findViewById(R.id.stub_trip_info)).inflate();
        container_parent = ((ViewStub) findViewById(R.id.stub_family_info)).inflate();
        container_remarks = ((ViewStub) findViewById(R.id.stub_remark_info)).inflate();

        // All sections start expanded, since a selected arrow marks an expanded section in
        // onClick.
        arrow_base.setSelected(true);
        arrow_help.setSelected(true);
        arrow_roll.setSelected(true);
        arrow_addr.setSelected(true);
        arrow_extra.setSelected(true);
        arrow_triffic.setSelected(true);
        arrow_parent.setSelected(true);
        arrow_remarks.setSelected(true);
    }

    /**
     * Fetches the whole archive of userId at schoolId. On success it stores the archive, resets
     * parentIndex and the head picture, then fills the screen, first downloading the code lists if
     * this process has none. Empty replies, non-success codes, parse errors and network failures
     * all show the failure view with prompt_request_falsed.
     */
    private void getArchiveDeatil() {
        cmpDialog.show();
        String url = URLManageUtil.getInstance().getArchiveCompleteUrl();
        RequestParams params = URLManageUtil.getInstance().getArchiveCompleteParams(userId, schoolId);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<ArchiveDetail> object = new BasicObject<ArchiveDetail>();
                        object.fromJson(response, ArchiveDetail.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            archiveDetail = object.getData();
                            // The new archive may have fewer parents than the old one, so the
                            // family form starts from the first to keep the index within the new
                            // list.
                            parentIndex = 0;
                            // The server URL is what the head-picture screen receives until a new
                            // picture is picked.
                            curTmpPhotoUri = archiveDetail.getBasic().getPhotoUrl();
                            // The code lists must be in memory before initInfoView maps codes to
                            // names. getBaseCodeFromNet and getBaseCode call initView themselves
                            // once the lists arrive, so the dialog stays up until then.
                            if (baseCode == null) {
                                // The stored version, or 0 when none has been stored, is sent so
                                // that getBaseCodeFromNet can tell from the reply whether the
                                // cached file is still usable.
                                String version = getSharedPreferences("com.hanlions.smartbrand.information", MODE_PRIVATE).getString("base_code_version", "0");
                                getBaseCodeFromNet(version);
                            } else {
                                // initView also dismisses the progress dialog.
                                initView();
                            }
                        } else {
                            scroller.setVisibility(View.GONE);
                            warmView.setVisibility(View.VISIBLE);
                            warmText.setText(getString(R.string.prompt_request_falsed));
                            if (cmpDialog != null && cmpDialog.isShowing()) {
                                cmpDialog.dismiss();
                            }
                        }
                    } else {
                        scroller.setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        if (cmpDialog != null && cmpDialog.isShowing()) {
                            cmpDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    scroller.setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                scroller.setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));

                if (cmpDialog != null && cmpDialog.isShowing()) {
                    cmpDialog.dismiss();
                }
            }
        });
    }

    /**
     * Switches between the filled archive and the empty-content message, and dismisses the
     * progress dialog in both cases.
     */
    private void initView() {
        if (archiveDetail != null) {
            scroller.setVisibility(View.VISIBLE);
            warmView.setVisibility(View.GONE);
            // initInfoView reads archiveDetail and the lookup maps, so it is reached only after
            // both are ready.
            initInfoView();
            if (cmpDialog != null && cmpDialog.isShowing()) {
                cmpDialog.dismiss();
            }
        } else {
            scroller.setVisibility(View.GONE);
            warmView.setVisibility(View.VISIBLE);
            warmText.setText(getString(R.string.prompt_content_is_empty));
            if (cmpDialog != null && cmpDialog.isShowing()) {
                cmpDialog.dismiss();
            }
        }
    }

    /**
     * Asks whether this user may edit the archive and shows or hides the edit button to match.
     * Failures are ignored, so the button keeps its previous visibility, but editing stays off
     * until a reply allows it.
     */
    private void getArchiveCanEdit() {
        // Cleared before the request, so a newly selected child cannot be edited on the strength
        // of the previous child's answer.
        isCanEdit = false;
        // The dialog is shown here, but this callback does not touch it; the archive request
        // started right after handles dismissing it.
        cmpDialog.show();

        String url = URLManageUtil.getInstance().getArchiveCanEditUrl();
        RequestParams params = URLManageUtil.getInstance().getArchiveCanEditParams(userId, schoolId);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicObject<ArchiveCanEdit> object = new BasicObject<ArchiveCanEdit>();
                        object.fromJson(response, ArchiveCanEdit.class);
                        String code = object.getResult();
                        if (ServerResult.isRequestSuccess(code)) {
                            // The answer both gates the title button in onClick and sets its
                            // visibility here. A reply without a success code changes neither.
                            isCanEdit = object.getData().getCanEdit();
                            if (!isCanEdit) {
                                title_rText.setVisibility(View.GONE);
                            } else {
                                title_rText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Dispatches on the view id for the title buttons, the head-picture button, the retry button
     * and the section headers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Head-teacher button from the layout; children's rows use their own listener with the
            // same request code 2000 and photo_url.
            case R.id.change_headicon: {
                Intent intent = new Intent(mContext, UserHeadImageActivity.class);
                intent.putExtra("select_mode", UserHeadImageActivity.FROM_STUDENT_FILE);
                intent.putExtra("photo_url", curTmpPhotoUri);
                startActivityForResult(intent, 2000);
                break;
            }
            // Retry refetches only the archive; the permission answer from before is kept.
            case R.id.wait_warm_reconnect_btn:
                getArchiveDeatil();
                break;
            // The base section is part of the layout rather than a stub, so it only flips
            // visibility. Expanded shows the container and hides the divider, and collapsing does
            // the reverse.
            case R.id.click_base: {
                arrow_base.setSelected(!arrow_base.isSelected());
                container_base.setVisibility(arrow_base.isSelected() ? View.VISIBLE : View.GONE);
                findViewById(R.id.base_info_divider).setVisibility(!arrow_base.isSelected() ? View.VISIBLE : View.GONE);
                ((TextView) arrow_base).setText(arrow_base.isSelected() ? R.string.folder_text : R.string.expand_text);
                break;
            }
            // Expanding inflates and fills the stub only if no container exists yet; otherwise it
            // just shows the container. The arrow flips after the container change, so its text
            // and the divider follow the new state. The roll, address, extra, travel, family and
            // remark headers below repeat these steps with their own views.
            case R.id.click_help: {
                if (!arrow_help.isSelected()) {
                    if (container_help == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.stub_help_info);
                        container_help = stub.inflate();
                        initHelpInfo();
                    } else {
                        container_help.setVisibility(View.VISIBLE);
                    }
                } else {
                    container_help.setVisibility(View.GONE);
                }
                arrow_help.setSelected(!arrow_help.isSelected());
                ((TextView) arrow_help).setText(!arrow_help.isSelected() ? R.string.expand_text : R.string.folder_text);
                findViewById(R.id.help_info_divider).setVisibility(!arrow_help.isSelected() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.click_roll: {
                if (!arrow_roll.isSelected()) {
                    if (container_roll == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.stub_roll_info);
                        container_roll = stub.inflate();
                        initRollInfo();
                    } else {
                        container_roll.setVisibility(View.VISIBLE);
                    }
                } else {
                    container_roll.setVisibility(View.GONE);
                }
                arrow_roll.setSelected(!arrow_roll.isSelected());
                ((TextView) arrow_roll).setText(!arrow_roll.isSelected() ? R.string.expand_text : R.string.folder_text);
                findViewById(R.id.roll_info_divider).setVisibility(!arrow_roll.isSelected() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.click_addr: {
                if (!arrow_addr.isSelected()) {
                    if (container_addr == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.stub_addr_info);
                        container_addr = stub.inflate();
                        initAddrInfo();
                    } else {
                        container_addr.setVisibility(View.VISIBLE);
                    }
                } else {
                    container_addr.setVisibility(View.GONE);
                }
                arrow_addr.setSelected(!arrow_addr.isSelected());
                ((TextView) arrow_addr).setText(!arrow_addr.isSelected() ? R.string.expand_text : R.string.folder_text);
                findViewById(R.id.addr_info_divider).setVisibility(!arrow_addr.isSelected() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.click_ex: {
                if (!arrow_extra.isSelected()) {
                    if (container_extra == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.stub_extra_info);
                        container_extra = stub.inflate();
                        initExInfo();
                    } else {
                        container_extra.setVisibility(View.VISIBLE);
                    }
                } else {
                    container_extra.setVisibility(View.GONE);
                }
                arrow_extra.setSelected(!arrow_extra.isSelected());
                ((TextView) arrow_extra).setText(!arrow_extra.isSelected() ? R.string.expand_text : R.string.folder_text);
                findViewById(R.id.extra_info_divider).setVisibility(!arrow_extra.isSelected() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.click_tripmode: {
                if (!arrow_triffic.isSelected()) {
                    if (container_triffic == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.stub_trip_info);
                        container_triffic = stub.inflate();
                        initTrafficInfo();
                    } else {
                        container_triffic.setVisibility(View.VISIBLE);
                    }
                } else {
                    container_triffic.setVisibility(View.GONE);
                }
                arrow_triffic.setSelected(!arrow_triffic.isSelected());
                ((TextView) arrow_triffic).setText(!arrow_triffic.isSelected() ? R.string.expand_text : R.string.folder_text);
                findViewById(R.id.trip_info_divider).setVisibility(!arrow_triffic.isSelected() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.click_family: {
                // For the family section, expanding also depends on the section itself being
                // shown, since initInfoView hides it when the archive has no parents.
                if (!arrow_parent.isSelected()) {
                    if (container_parent == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.stub_family_info);
                        container_parent = stub.inflate();
                        initFamilyInfo();
                    } else {
                        container_parent.setVisibility(View.VISIBLE);
                    }
                } else {
                    container_parent.setVisibility(View.GONE);
                }
                arrow_parent.setSelected(!arrow_parent.isSelected());
                ((TextView) arrow_parent).setText(!arrow_parent.isSelected() ? R.string.expand_text : R.string.folder_text);
                findViewById(R.id.family_info_divider).setVisibility(!arrow_parent.isSelected() ? View.VISIBLE : View.GONE);
                break;
            }
            case R.id.click_remark: {
                if (!arrow_remarks.isSelected()) {
                    if (container_remarks == null) {
                        ViewStub stub = (ViewStub) findViewById(R.id.stub_remark_info);
                        container_remarks = stub.inflate();
                        initRemarkInfo();
                    } else {
                        container_remarks.setVisibility(View.VISIBLE);
                    }
                } else {
                    container_remarks.setVisibility(View.GONE);
                }
                arrow_remarks.setSelected(!arrow_remarks.isSelected());
                ((TextView) arrow_remarks).setText(!arrow_remarks.isSelected() ? R.string.expand_text : R.string.folder_text);
                findViewById(R.id.remark_info_divider).setVisibility(!arrow_remarks.isSelected() ? View.VISIBLE : View.GONE);
                break;
            }
            // Leaving while editing asks first, because finishing would drop unsaved input; the
            // system back key in onBackPressed follows the same rule.
            case R.id.ivTitleLeft:
                if (isEditMode) {
                    showBackKeyPressDlg();
                } else {
                    finish();
                }
                break;
            // One button does both jobs. In edit mode it saves; otherwise it enters edit mode, but
            // only once the archive has loaded and the server has allowed edits.
            case R.id.tvTitleRight: {
                // isCanEdit is checked again on save because a child switch during editing calls
                // getArchiveCanEdit, which clears it until the new reply arrives.
                if (isEditMode) {
                    if (isCanEdit) {
                        commitArchive();
                    }
                } else {
                    if (archiveDetail != null && isCanEdit) {
                        // Entering edit mode only enables fields and swaps the title. Nothing is
                        // copied; commitArchive reads the views when saving.
                        isEditMode = true;
                        title_rText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.finish_icon, 0, 0);
                        title_rText.setText(R.string.complete);
                        title.setText(R.string.archive_edit);
                        // setAllItemsEnable uses field references that initInfoView assigns, which
                        // exist once the archive has been shown.
                        setAllItemsEnable(isEditMode);
                    }
                }
                break;
            }
        }
    }

    /**
     * Fills the basic section from archiveDetail, refreshes the completeness labels, refills every
     * inflated section, then applies the current edit mode. Code-list fields follow one pattern:
     * clear the text and tag, then show the entry whose value matches the archive. Several fields
     * fall back to the list's first entry and write that value back into archiveDetail.
     */
    private void initInfoView() {

        // The lookup maps are built only while both are empty. They are static, so they are built
        // once per process, and a later change to baseCode leaves them as they are.
        if (baseCode != null && baseCodeMapMap.size() <= 0 && baseCodeMapList.size() <= 0) {
            for (int i = 0; i != baseCode.size(); i++) {
                // Example: a list with key K and entries (name A, value 1) and (name B, value 2)
                // gives K mapped to the list [A/1, B/2] in baseCodeMapList and to {A→1, B→2} in
                // baseCodeMapMap.
                baseCodeMapList.put(baseCode.get(i).getCode(), baseCode.get(i).getGeneralCode());
                LinkedHashMap<String, String> item = new LinkedHashMap<String, String>();
                for (int j = 0; j != baseCode.get(i).getGeneralCode().size(); j++) {
                    item.put(baseCode.get(i).getGeneralCode().get(j).getName(), baseCode.get(i).getGeneralCode().get(j).getValue());
                }
                baseCodeMapMap.put(baseCode.get(i).getCode(), item);
            }
        }

        // For head teachers the disk and memory cache entries for the photo URL are removed first,
        // so a picture replaced under the same URL is fetched again rather than shown from cache.
        if (curRole == Identity.IdentityType.HEAD_TEACHER) {
            base_headIcon = (ImageView) findViewById(R.id.base_info_headicon);
            ImageLoaderUtil.getInstance(mContext).getDiskCache().remove(archiveDetail.getBasic().getPhotoUrl());
            ImageLoaderUtil.getInstance(mContext).getMemoryCache().remove(archiveDetail.getBasic().getPhotoUrl());
            ImageLoaderUtil.getInstance(mContext).ImageLoader(archiveDetail.getBasic().getPhotoUrl(), base_headIcon, 90, R.drawable.head_image_default);
        } else if (curRole == Identity.IdentityType.PARENT) {
            LinearLayout childContainer = (LinearLayout) findViewById(R.id.child_container);
            ImageView iv = (ImageView) childContainer.getChildAt(curChildrenPosition).findViewById(R.id.head_icon);
            ImageLoaderUtil.getInstance(mContext).ImageLoader(archiveDetail.getBasic().getPhotoUrl(), iv, 90, R.drawable.head_image_default);
        }

        base_name = (ClearEditText) findViewById(R.id.base_info_name);
        base_name.setText(archiveDetail.getBasic().getName());
        // The filter caps typed input at 15 characters; text set from the archive is not cut back
        // by it.
        base_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        base_sex = (TextView) findViewById(R.id.base_info_sex);
        // Cleared first because the same views are reused when another archive loads. With no
        // matching entry the box stays empty and untagged, and sex has no default.
        base_sex.setText("");
        base_sex.setTag(null);
        for (int i = 0; i != baseCodeMapList.get(GB_XB).size(); i++) {
            if (baseCodeMapList.get(GB_XB).get(i).getValue().equals(archiveDetail.getBasic().getSex())) {
                base_sex.setText(baseCodeMapList.get(GB_XB).get(i).getName());
                // The tag is the archive's own value, which equals the matched entry's value.
                base_sex.setTag(archiveDetail.getBasic().getSex());
                break;
            }
        }
        base_sex.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, GB_XB, getString(R.string.base_info_sex));
            }
        });

        base_birthday = (TextView) findViewById(R.id.base_info_birthday);
        // A non-numeric birthday makes coventMilSeconds2Str throw, and the caller's catch shows
        // the failure view.
        base_birthday.setText(coventMilSeconds2Str(archiveDetail.getBasic().getBirthday()));
        base_birthday.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });

        base_hometown = (TextView) findViewById(R.id.base_info_hometown);
        base_hometown.setText(archiveDetail.getBasic().getBirthPlace());
        base_hometown.setTag(archiveDetail.getBasic().getBirthPlaceCode());
        base_hometown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list is loaded on the first tap rather than at start-up, and later taps
                // reuse it.
                getCityCodeFromFile();
                start2SelectActivity(v, cityDatas, getString(R.string.base_info_hometown));
            }
        });

        base_nativeplace = (TextView) findViewById(R.id.base_info_nativeplace);
        base_nativeplace.setText(archiveDetail.getBasic().getNativePlace());
        base_nativeplace.setTag(archiveDetail.getBasic().getNativePlaceCode());
        base_nativeplace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getCityCodeFromFile();
                start2SelectActivity(v, cityDatas, getString(R.string.base_info_nativeplace));
            }
        });

        base_peoples = (TextView) findViewById(R.id.base_info_peoples);
        base_peoples.setText("");
        base_peoples.setTag(null);
        // An empty race takes the first GB_MZ entry and also stores it in archiveDetail, so
        // isBaseComplete below already counts it as filled. Example: race "" becomes entry 0's
        // value, which is shown by name and tagged.
        if (!TextUtils.isEmpty(archiveDetail.getBasic().getRace())) {
            for (int i = 0; i != baseCodeMapList.get(GB_MZ).size(); i++) {
                if (baseCodeMapList.get(GB_MZ).get(i).getValue().equals(archiveDetail.getBasic().getRace())) {
                    base_peoples.setText(baseCodeMapList.get(GB_MZ).get(i).getName());
                    base_peoples.setTag(baseCodeMapList.get(GB_MZ).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getBasic().setRace(baseCodeMapList.get(GB_MZ).get(0).getValue());
            base_peoples.setText(baseCodeMapList.get(GB_MZ).get(0).getName());
            base_peoples.setTag(baseCodeMapList.get(GB_MZ).get(0).getValue());
        }
        base_peoples.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, GB_MZ, getString(R.string.base_info_peoples));
            }
        });

        base_nationality = (TextView) findViewById(R.id.base_info_nationality);
        base_nationality.setText("");
        base_nationality.setTag(null);
        // Nationality, id type, overseas status, politics and health below follow the same
        // empty-default rule as race, each with its own list.
        if (!TextUtils.isEmpty(archiveDetail.getBasic().getNationality())) {
            for (int i = 0; i != baseCodeMapList.get(GB_GJ).size(); i++) {
                if (baseCodeMapList.get(GB_GJ).get(i).getValue().equals(archiveDetail.getBasic().getNationality())) {
                    base_nationality.setText(baseCodeMapList.get(GB_GJ).get(i).getName());
                    base_nationality.setTag(baseCodeMapList.get(GB_GJ).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getBasic().setNationality(baseCodeMapList.get(GB_GJ).get(0).getValue());
            base_nationality.setText(baseCodeMapList.get(GB_GJ).get(0).getName());
            base_nationality.setTag(baseCodeMapList.get(GB_GJ).get(0).getValue());
        }
        base_nationality.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, GB_GJ, getString(R.string.base_info_nationality));
            }
        });

        base_idtype = (TextView) findViewById(R.id.base_info_idtype);
        base_idtype.setText("");
        base_idtype.setTag(null);
        if (!TextUtils.isEmpty(archiveDetail.getBasic().getIdCardType())) {
            for (int i = 0; i != baseCodeMapList.get(JY_SFZJLX).size(); i++) {
                if (baseCodeMapList.get(JY_SFZJLX).get(i).getValue().equals(archiveDetail.getBasic().getIdCardType())) {
                    base_idtype.setText(baseCodeMapList.get(JY_SFZJLX).get(i).getName());
                    base_idtype.setTag(baseCodeMapList.get(JY_SFZJLX).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getBasic().setIdCardType(baseCodeMapList.get(JY_SFZJLX).get(0).getValue());
            base_idtype.setText(baseCodeMapList.get(JY_SFZJLX).get(0).getName());
            base_idtype.setTag(baseCodeMapList.get(JY_SFZJLX).get(0).getValue());
        }
        base_idtype.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, JY_SFZJLX, getString(R.string.base_info_idtype));
            }
        });

        base_id_number = (ClearEditText) findViewById(R.id.base_info_id_number);
        base_id_number.setText(archiveDetail.getBasic().getIdCardNumber());
        // ID numbers are capped at 20 characters.
        base_id_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        base_overseas = (TextView) findViewById(R.id.base_info_overseas);
        base_overseas.setText("");
        base_overseas.setTag(null);
        if (!TextUtils.isEmpty(archiveDetail.getBasic().getAbroadCode())) {
            for (int i = 0; i != baseCodeMapList.get(JY_GATQW).size(); i++) {
                if (baseCodeMapList.get(JY_GATQW).get(i).getValue().equals(archiveDetail.getBasic().getAbroadCode())) {
                    base_overseas.setText(baseCodeMapList.get(JY_GATQW).get(i).getName());
                    base_overseas.setTag(baseCodeMapList.get(JY_GATQW).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getBasic().setAbroadCode(baseCodeMapList.get(JY_GATQW).get(0).getValue());
            base_overseas.setText(baseCodeMapList.get(JY_GATQW).get(0).getName());
            base_overseas.setTag(baseCodeMapList.get(JY_GATQW).get(0).getValue());
        }
        base_overseas.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, JY_GATQW, getString(R.string.base_info_overseas));
            }
        });

        base_politics_status = (TextView) findViewById(R.id.base_info_politics_status);
        base_politics_status.setText("");
        base_politics_status.setTag(null);
        if (!TextUtils.isEmpty(archiveDetail.getBasic().getPoliticalStatus())) {
            for (int i = 0; i != baseCodeMapList.get(GB_ZZMM).size(); i++) {
                if (baseCodeMapList.get(GB_ZZMM).get(i).getValue().equals(archiveDetail.getBasic().getPoliticalStatus())) {
                    base_politics_status.setText(baseCodeMapList.get(GB_ZZMM).get(i).getName());
                    base_politics_status.setTag(baseCodeMapList.get(GB_ZZMM).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getBasic().setPoliticalStatus(baseCodeMapList.get(GB_ZZMM).get(0).getValue());
            base_politics_status.setText(baseCodeMapList.get(GB_ZZMM).get(0).getName());
            base_politics_status.setTag(baseCodeMapList.get(GB_ZZMM).get(0).getValue());
        }
        base_politics_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, GB_ZZMM, getString(R.string.base_info_politics_status));
            }
        });

        base_health = (TextView) findViewById(R.id.base_info_health);
        base_health.setText("");
        base_health.setTag(null);
        if (!TextUtils.isEmpty(archiveDetail.getBasic().getHealthStatus())) {
            for (int i = 0; i != baseCodeMapList.get(GB_JKZK).size(); i++) {
                if (baseCodeMapList.get(GB_JKZK).get(i).getValue().equals(archiveDetail.getBasic().getHealthStatus())) {
                    base_health.setText(baseCodeMapList.get(GB_JKZK).get(i).getName());
                    base_health.setTag(baseCodeMapList.get(GB_JKZK).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getBasic().setHealthStatus(baseCodeMapList.get(GB_JKZK).get(0).getValue());
            base_health.setText(baseCodeMapList.get(GB_JKZK).get(0).getName());
            base_health.setTag(baseCodeMapList.get(GB_JKZK).get(0).getValue());
        }
        base_health.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, GB_JKZK, getString(R.string.base_info_health));
            }
        });

        base_blood = (TextView) findViewById(R.id.base_info_blood);
        base_blood.setText("");
        base_blood.setTag(null);
        // Blood type, like sex, has no default: an empty or unmatched value leaves the box blank
        // and untagged, and isBaseComplete stays false.
        for (int i = 0; i != baseCodeMapList.get(JY_XX).size(); i++) {
            if (baseCodeMapList.get(JY_XX).get(i).getValue().equals(archiveDetail.getBasic().getBloodType())) {
                base_blood.setText(baseCodeMapList.get(JY_XX).get(i).getName());
                base_blood.setTag(baseCodeMapList.get(JY_XX).get(i).getValue());
                break;
            }
        }
        base_blood.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, JY_XX, getString(R.string.base_info_blood));
            }
        });

        // The family section is hidden when there is no parent list or it is empty. initFamilyInfo
        // hides it again in the same case.
        if (archiveDetail.getParent() == null || archiveDetail.getParent().getParentMess() == null || archiveDetail.getParent().getParentMess().size() <= 0) {
            findViewById(R.id.family_info).setVisibility(View.GONE);
        }

        // 更新 Need Complete 状态
        TextView tv = (TextView) findViewById(R.id.help_info_need_complete);
        // These labels are computed from archiveDetail, so they reflect the loaded data and any
        // defaults written above, not what is typed later. Each check runs twice per label, once
        // for the selected state and once for the text.
        tv.setSelected(isHelpComplete());
        tv.setText(!isHelpComplete() ? R.string.need_complete : R.string.all_complete);
        tv = (TextView) findViewById(R.id.roll_info_need_complete);
        tv.setSelected(isRollComplete());
        tv.setText(!isRollComplete() ? R.string.need_complete : R.string.all_complete);
        tv = (TextView) findViewById(R.id.addr_info_need_complete);
        tv.setSelected(isAddrComplete());
        tv.setText(!isAddrComplete() ? R.string.need_complete : R.string.all_complete);
        tv = (TextView) findViewById(R.id.ex_info_need_complete);
        tv.setSelected(isExtraComplete());
        tv.setText(!isExtraComplete() ? R.string.need_complete : R.string.all_complete);
        tv = (TextView) findViewById(R.id.trip_mode_need_complete);
        tv.setSelected(isTrifficComplete());
        tv.setText(!isTrifficComplete() ? R.string.need_complete : R.string.all_complete);
        tv = (TextView) findViewById(R.id.family_info_need_complete);
        tv.setSelected(isParentComplete());
        tv.setText(!isParentComplete() ? R.string.need_complete : R.string.all_complete);

        // Sections inflated earlier are refilled from the new archive. All stubs are inflated in
        // init, so each of these runs on every load.
        if (container_help != null) {
            initHelpInfo();
        }
        if (container_roll != null) {
            initRollInfo();
        }
        if (container_addr != null) {
            initAddrInfo();
        }
        if (container_extra != null) {
            initExInfo();
        }
        if (container_triffic != null) {
            initTrafficInfo();
        }
        if (container_parent != null) {
            initFamilyInfo();
        }
        if (container_remarks != null) {
            initRemarkInfo();
        }

        // Applied after the sections are filled, because setAllItemsEnable sets enabled state and
        // hints on their fields.
        setAllItemsEnable(isEditMode);
        // Only the basic section's label is set here; the others were set above.
        showNeedComplete();
    }

    /**
     * Fills the assist section from archiveDetail's assist part and sets each field's enabled
     * state from isEditMode. It is also run by checkStub when a section was never inflated.
     */
    private void initHelpInfo() {
        help_info_name_pinyin = (ClearEditText) findViewById(R.id.help_info_name_pinyin);
        help_info_name_pinyin.setText(archiveDetail.getAssist().getPinyinName());
        // Limits: 50 characters for pinyin and special talents, 20 for the used name.
        help_info_name_pinyin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        help_info_name_used = (ClearEditText) findViewById(R.id.help_info_name_used);
        help_info_name_used.setText(archiveDetail.getAssist().getUsedName());
        help_info_name_used.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        help_info_id_validity = (TextView) findViewById(R.id.help_info_id_validity);
        // The ID validity date uses the shared picker and the same text pattern as the birthday.
        help_info_id_validity.setText(coventMilSeconds2Str(archiveDetail.getAssist().getIdCardDate()));
        help_info_id_validity.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(v);
            }
        });
        help_info_hometown = (TextView) findViewById(R.id.help_info_hometown);
        help_info_hometown.setText(archiveDetail.getAssist().getResidenceAddress());
        help_info_hometown.setTag(archiveDetail.getAssist().getResidenceAddressCode());
        help_info_hometown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCityCodeFromFile();
                start2SelectActivity(v, cityDatas, getString(R.string.help_info_hometown));
            }
        });
        help_info_account_type = (TextView) findViewById(R.id.help_info_account_type);
        help_info_account_type.setText("");
        help_info_account_type.setTag(null);
        // Residence type uses the same empty-default rule as race, writing entry 0 of the GB_HKLB
        // list back into the assist part.
        if (!TextUtils.isEmpty(archiveDetail.getAssist().getResidenceType())) {
            for (int i = 0; i != baseCodeMapList.get(GB_HKLB).size(); i++) {
                if (baseCodeMapList.get(GB_HKLB).get(i).getValue().equals(archiveDetail.getAssist().getResidenceType())) {
                    help_info_account_type.setText(baseCodeMapList.get(GB_HKLB).get(i).getName());
                    help_info_account_type.setTag(baseCodeMapList.get(GB_HKLB).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getAssist().setResidenceType(baseCodeMapList.get(GB_HKLB).get(0).getValue());
            help_info_account_type.setText(baseCodeMapList.get(GB_HKLB).get(0).getName());
            help_info_account_type.setTag(baseCodeMapList.get(GB_HKLB).get(0).getValue());
        }
        help_info_account_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, GB_HKLB, getString(R.string.help_info_account_type));
            }
        });
        help_info_special_talents = (ClearEditText) findViewById(R.id.help_info_special_talents);
        help_info_special_talents.setText(archiveDetail.getAssist().getSpecialSkill());
        help_info_special_talents.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // 重置可编辑状态
        help_info_name_pinyin.setEnabled(isEditMode);
        help_info_name_used.setEnabled(isEditMode);
        help_info_id_validity.setEnabled(isEditMode);
        help_info_hometown.setEnabled(isEditMode);
        help_info_account_type.setEnabled(isEditMode);
        help_info_special_talents.setEnabled(isEditMode);

        // 更新 Need Complete 状态
        findViewById(R.id.help_info_need_complete).setSelected(isHelpComplete());
    }

    /**
     * Fills the school-roll section. Student number, grade, class and enrollment date are shown
     * only, with no click handler; the enrollment and attendance types and the student source come
     * from code lists.
     */
    private void initRollInfo() {
        roll_info_number = (ClearEditText) findViewById(R.id.roll_info_number);
        roll_info_number.setText(archiveDetail.getArchive().getStudentNumber());
        roll_info_class_number = (ClearEditText) findViewById(R.id.roll_info_class_number);
        roll_info_class_number.setText(archiveDetail.getArchive().getNumber());
        // Class number is capped at 3 characters.
        roll_info_class_number.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        roll_info_grade = (TextView) findViewById(R.id.roll_info_grade);
        roll_info_grade.setText(archiveDetail.getArchive().getGradeName());
        roll_info_class = (TextView) findViewById(R.id.roll_info_class);
        roll_info_class.setText(archiveDetail.getArchive().getTeamName());
        roll_info_start_school = (TextView) findViewById(R.id.roll_info_start_school);
        roll_info_start_school.setText(coventMilSeconds2Str(archiveDetail.getArchive().getEnrollDate()));

        roll_info_start_school_type = (TextView) findViewById(R.id.roll_info_start_school_type);
        roll_info_start_school_type.setText("");
        roll_info_start_school_type.setTag(null);
        // The enrollment type, attendance type and student source below each use the empty-default
        // rule, writing entry 0 of their list back into the archive part.
        if (!TextUtils.isEmpty(archiveDetail.getArchive().getEnrollType())) {
            for (int i = 0; i != baseCodeMapList.get(JY_RXFS).size(); i++) {
                if (baseCodeMapList.get(JY_RXFS).get(i).getValue().equals(archiveDetail.getArchive().getEnrollType())) {
                    roll_info_start_school_type.setText(baseCodeMapList.get(JY_RXFS).get(i).getName());
                    roll_info_start_school_type.setTag(baseCodeMapList.get(JY_RXFS).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getArchive().setEnrollType(baseCodeMapList.get(JY_RXFS).get(0).getValue());
            roll_info_start_school_type.setText(baseCodeMapList.get(JY_RXFS).get(0).getName());
            roll_info_start_school_type.setTag(baseCodeMapList.get(JY_RXFS).get(0).getValue());
        }
        roll_info_start_school_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, JY_RXFS, getString(R.string.roll_info_start_school_type));
            }
        });

        roll_info_gotoschool_type = (TextView) findViewById(R.id.roll_info_gotoschool_type);
        roll_info_gotoschool_type.setText("");
        roll_info_gotoschool_type.setTag(null);
        if (!TextUtils.isEmpty(archiveDetail.getArchive().getAttendSchoolType())) {
            for (int i = 0; i != baseCodeMapList.get(JY_JDFS).size(); i++) {
                if (baseCodeMapList.get(JY_JDFS).get(i).getValue().equals(archiveDetail.getArchive().getAttendSchoolType())) {
                    roll_info_gotoschool_type.setText(baseCodeMapList.get(JY_JDFS).get(i).getName());
                    roll_info_gotoschool_type.setTag(baseCodeMapList.get(JY_JDFS).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getArchive().setAttendSchoolType(baseCodeMapList.get(JY_JDFS).get(0).getValue());
            roll_info_gotoschool_type.setText(baseCodeMapList.get(JY_JDFS).get(0).getName());
            roll_info_gotoschool_type.setTag(baseCodeMapList.get(JY_JDFS).get(0).getValue());
        }
        roll_info_gotoschool_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, JY_JDFS, getString(R.string.roll_info_gotoschool_type));
            }
        });

        roll_info_student_source = (TextView) findViewById(R.id.roll_info_student_source);
        roll_info_student_source.setText("");
        roll_info_student_source.setTag(null);
        if (!TextUtils.isEmpty(archiveDetail.getArchive().getStudentSource())) {
            for (int i = 0; i != baseCodeMapList.get(JY_XSLY).size(); i++) {
                if (baseCodeMapList.get(JY_XSLY).get(i).getValue().equals(archiveDetail.getArchive().getStudentSource())) {
                    roll_info_student_source.setText(baseCodeMapList.get(JY_XSLY).get(i).getName());
                    roll_info_student_source.setTag(baseCodeMapList.get(JY_XSLY).get(i).getValue());
                    break;
                }
            }
        } else {
            archiveDetail.getArchive().setStudentSource(baseCodeMapList.get(JY_XSLY).get(0).getValue());
            roll_info_student_source.setText(baseCodeMapList.get(JY_XSLY).get(0).getName());
            roll_info_student_source.setTag(baseCodeMapList.get(JY_XSLY).get(0).getValue());
        }
        roll_info_student_source.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, JY_XSLY, getString(R.string.roll_info_student_source));
            }
        });

        // 重置可编辑状态
        roll_info_class_number.setEnabled(isEditMode);
        // These four are only ever disabled. No code in this class enables them, so they stay
        // read-only in edit mode too.
        if (!isEditMode) {
            roll_info_number.setEnabled(isEditMode);
            roll_info_grade.setEnabled(isEditMode);
            roll_info_class.setEnabled(isEditMode);
            roll_info_start_school.setEnabled(isEditMode);
        }
        roll_info_start_school_type.setEnabled(isEditMode);
        roll_info_gotoschool_type.setEnabled(isEditMode);
        roll_info_student_source.setEnabled(isEditMode);

        // 更新 Need Complete 状态
        findViewById(R.id.roll_info_need_complete).setSelected(isRollComplete());

        // Parents get no hint on the class number.
        if (curRole == Identity.IdentityType.PARENT) {
            roll_info_class_number.setHint("");
        }

        // Parents in edit mode do not see the school-assigned rows at all, because each box's
        // parent ViewGroup is hidden, and the rows return when edit mode ends. setAllItemsEnable
        // repeats this on each mode change.
        if (isEditMode && curRole == Identity.IdentityType.PARENT) {
            if (container_roll != null) {
                ((ViewGroup) roll_info_number.getParent()).setVisibility(View.GONE);
                ((ViewGroup) roll_info_class_number.getParent()).setVisibility(View.GONE);
                ((ViewGroup) roll_info_grade.getParent()).setVisibility(View.GONE);
                ((ViewGroup) roll_info_class.getParent()).setVisibility(View.GONE);
                ((ViewGroup) roll_info_start_school.getParent()).setVisibility(View.GONE);
            }
        } else if (!isEditMode && curRole == Identity.IdentityType.PARENT) {
            if (container_roll != null) {
                ((ViewGroup) roll_info_number.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) roll_info_class_number.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) roll_info_grade.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) roll_info_class.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) roll_info_start_school.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the address and contact section from the relation part. Limits are 50 characters for
     * text, 11 for the phone and 6 for the postcode; commitArchive checks the phone, email and
     * postcode formats separately.
     */
    private void initAddrInfo() {
        addr_info_addr = (ClearEditText) findViewById(R.id.addr_info_addr);
        addr_info_addr.setText(archiveDetail.getRelation().getAddress());
        addr_info_addr.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        addr_info_mail_addr = (ClearEditText) findViewById(R.id.addr_info_mail_addr);
        addr_info_mail_addr.setText(archiveDetail.getRelation().getResideAddress());
        addr_info_mail_addr.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        addr_info_home_addr = (ClearEditText) findViewById(R.id.addr_info_home_addr);
        addr_info_home_addr.setText(archiveDetail.getRelation().getHomeAddress());
        addr_info_home_addr.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        addr_info_phone = (ClearEditText) findViewById(R.id.addr_info_phone);
        addr_info_phone.setText(archiveDetail.getRelation().getMobile());
        addr_info_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        addr_info_postcode = (ClearEditText) findViewById(R.id.addr_info_postcode);
        addr_info_postcode.setText(archiveDetail.getRelation().getZipCode());
        addr_info_postcode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        addr_info_email = (ClearEditText) findViewById(R.id.addr_info_email);
        addr_info_email.setText(archiveDetail.getRelation().getEmail());
        addr_info_email.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        addr_info_homepage = (ClearEditText) findViewById(R.id.addr_info_homepage);
        addr_info_homepage.setText(archiveDetail.getRelation().getHomepage());
        addr_info_homepage.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});

        // 重置可编辑状态
        addr_info_addr.setEnabled(isEditMode);
        addr_info_mail_addr.setEnabled(isEditMode);
        addr_info_home_addr.setEnabled(isEditMode);
        addr_info_phone.setEnabled(isEditMode);
        addr_info_postcode.setEnabled(isEditMode);
        addr_info_email.setEnabled(isEditMode);
        addr_info_homepage.setEnabled(isEditMode);

        // 更新 Need Complete 状态
        findViewById(R.id.addr_info_need_complete).setSelected(isAddrComplete());
    }

    /**
     * Fills the special-student section. Boolean fields show common_yes or common_no and stay
     * blank when the archive holds null; code fields are matched against their lists and have no
     * default.
     */
    private void initExInfo() {
        ex_info_onechild = (TextView) findViewById(R.id.ex_info_onechild);
        ex_info_onechild.setText("");
        ex_info_onechild.setTag(null);

        // A null Boolean leaves the box blank, so a save without a pick sends null back for every
        // one of these except the only-child box.
        if (archiveDetail.getExtra().getIsOnlyChild() != null) {
            ex_info_onechild.setText(archiveDetail.getExtra().getIsOnlyChild() ? getString(R.string.common_yes) : getString(R.string.common_no));
            ex_info_onechild.setTag(archiveDetail.getExtra().getIsOnlyChild());
        }
        ex_info_onechild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This two-argument overload offers a fixed yes/no list instead of a server code
                // list.
                start2SelectActivity(v, getString(R.string.ex_info_onechild));
            }
        });

        ex_info_preschool = (TextView) findViewById(R.id.ex_info_preschool);
        ex_info_preschool.setText("");
        ex_info_preschool.setTag(null);
        if (archiveDetail.getExtra().getIsPreeducated() != null) {
            ex_info_preschool.setText(archiveDetail.getExtra().getIsPreeducated() ? getString(R.string.common_yes) : getString(R.string.common_no));
            ex_info_preschool.setTag(archiveDetail.getExtra().getIsPreeducated());
        }
        ex_info_preschool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, getString(R.string.ex_info_preschool));
            }
        });

        ex_info_stayhome = (TextView) findViewById(R.id.ex_info_stayhome);
        // The raw value is shown first, so a value missing from the XY_LSET list still appears as
        // it stands but untagged, and a save then sends null for it.
        ex_info_stayhome.setText(archiveDetail.getExtra().getIsUnattendedChild());
        ex_info_stayhome.setTag(null);
        for (int i = 0; i != baseCodeMapList.get(XY_LSET).size(); i++) {
            if (baseCodeMapList.get(XY_LSET).get(i).getValue().equals(archiveDetail.getExtra().getIsUnattendedChild())) {
                ex_info_stayhome.setText(baseCodeMapList.get(XY_LSET).get(i).getName());
                ex_info_stayhome.setTag(baseCodeMapList.get(XY_LSET).get(i).getValue());
                break;
            }
        }
        ex_info_stayhome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, XY_LSET, getString(R.string.ex_info_stayhome));
            }
        });

        ex_info_accompany = (TextView) findViewById(R.id.ex_info_accompany);
        ex_info_accompany.setText("");
        ex_info_accompany.setTag(null);
        if (archiveDetail.getExtra().getIsCityLabourChild() != null) {
            ex_info_accompany.setText(archiveDetail.getExtra().getIsCityLabourChild() ? getString(R.string.common_yes) : getString(R.string.common_no));
            ex_info_accompany.setTag(archiveDetail.getExtra().getIsCityLabourChild());
        }
        ex_info_accompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, getString(R.string.ex_info_accompany));
            }
        });
        ex_info_orphan = (TextView) findViewById(R.id.ex_info_orphan);
        ex_info_orphan.setText("");
        ex_info_orphan.setTag(null);
        if (archiveDetail.getExtra().getIsOrphan() != null) {
            ex_info_orphan.setText(archiveDetail.getExtra().getIsOrphan() ? getString(R.string.common_yes) : getString(R.string.common_no));
            ex_info_orphan.setTag(archiveDetail.getExtra().getIsOrphan());
        }
        ex_info_orphan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, getString(R.string.ex_info_orphan));
            }
        });

        ex_info_martyrs = (TextView) findViewById(R.id.ex_info_martyrs);
        ex_info_martyrs.setText("");
        ex_info_martyrs.setTag(null);
        if (archiveDetail.getExtra().getIsMartyrChild() != null) {
            ex_info_martyrs.setText(archiveDetail.getExtra().getIsMartyrChild() ? getString(R.string.common_yes) : getString(R.string.common_no));
            ex_info_martyrs.setTag(archiveDetail.getExtra().getIsMartyrChild());
        }
        ex_info_martyrs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, getString(R.string.ex_info_martyrs));
            }
        });

        ex_info_mainstreaming = (TextView) findViewById(R.id.ex_info_mainstreaming);
        ex_info_mainstreaming.setText("");
        ex_info_mainstreaming.setTag(null);
        for (int i = 0; i != baseCodeMapList.get(XY_JY_SBJD).size(); i++) {
            if (baseCodeMapList.get(XY_JY_SBJD).get(i).getValue().equals(archiveDetail.getExtra().getFollowStudy())) {
                ex_info_mainstreaming.setText(baseCodeMapList.get(XY_JY_SBJD).get(i).getName());
                ex_info_mainstreaming.setTag(baseCodeMapList.get(XY_JY_SBJD).get(i).getValue());
                break;
            }
        }
        ex_info_mainstreaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, XY_JY_SBJD, getString(R.string.ex_info_mainstreaming));
            }
        });

        ex_info_disabled = (TextView) findViewById(R.id.ex_info_disabled);
        ex_info_disabled.setText("");
        ex_info_disabled.setTag(null);
        for (int i = 0; i != baseCodeMapList.get(JY_CJLX).size(); i++) {
            if (baseCodeMapList.get(JY_CJLX).get(i).getValue().equals(archiveDetail.getExtra().getDisabilityType())) {
                ex_info_disabled.setText(baseCodeMapList.get(JY_CJLX).get(i).getName());
                ex_info_disabled.setTag(baseCodeMapList.get(JY_CJLX).get(i).getValue());
                break;
            }
        }
        ex_info_disabled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, JY_CJLX, getString(R.string.ex_info_disabled));
            }
        });

        ex_info_paybygov = (TextView) findViewById(R.id.ex_info_paybygov);
        ex_info_paybygov.setText("");
        ex_info_paybygov.setTag(null);
        if (archiveDetail.getExtra().getIsBuyedDegree() != null) {
            ex_info_paybygov.setText(archiveDetail.getExtra().getIsBuyedDegree() ? getString(R.string.common_yes) : getString(R.string.common_no));
            ex_info_paybygov.setTag(archiveDetail.getExtra().getIsBuyedDegree());
        }
        ex_info_paybygov.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, getString(R.string.ex_info_paybygov));
            }
        });

        ex_info_needhelp = (TextView) findViewById(R.id.ex_info_needhelp);
        ex_info_needhelp.setText("");
        ex_info_needhelp.setTag(null);

        if (archiveDetail.getExtra().getIsSponsored() != null) {
            ex_info_needhelp.setText(archiveDetail.getExtra().getIsSponsored() ? getString(R.string.common_yes) : getString(R.string.common_no));
            ex_info_needhelp.setTag(archiveDetail.getExtra().getIsSponsored());
        }
        ex_info_needhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, getString(R.string.ex_info_needhelp));
            }
        });

        ex_info_allowance = (TextView) findViewById(R.id.ex_info_allowance);
        ex_info_allowance.setText("");
        ex_info_allowance.setTag(null);

        if (archiveDetail.getExtra().getIsFirstRecommended() != null) {
            ex_info_allowance.setText(archiveDetail.getExtra().getIsFirstRecommended() ? getString(R.string.common_yes) : getString(R.string.common_no));
            ex_info_allowance.setTag(archiveDetail.getExtra().getIsFirstRecommended());

        }
        ex_info_allowance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, getString(R.string.ex_info_allowance));
            }
        });

        // 重置可编辑状态
        ex_info_onechild.setEnabled(isEditMode);
        ex_info_preschool.setEnabled(isEditMode);
        ex_info_stayhome.setEnabled(isEditMode);
        ex_info_accompany.setEnabled(isEditMode);
        ex_info_orphan.setEnabled(isEditMode);
        ex_info_martyrs.setEnabled(isEditMode);
        ex_info_mainstreaming.setEnabled(isEditMode);
        ex_info_disabled.setEnabled(isEditMode);
        ex_info_paybygov.setEnabled(isEditMode);
        ex_info_needhelp.setEnabled(isEditMode);
        ex_info_allowance.setEnabled(isEditMode);

        // 更新 Need Complete 状态
        findViewById(R.id.ex_info_need_complete).setSelected(isExtraComplete());
    }

    /**
     * Fills the travel section: distance and travel type from code lists without defaults, and the
     * school bus as yes/no.
     */
    private void initTrafficInfo() {
        trip_mode_distance = (TextView) findViewById(R.id.trip_mode_distance);
        trip_mode_distance.setText("");
        trip_mode_distance.setTag(null);
        for (int i = 0; i != baseCodeMapList.get(XY_JY_SXXJL).size(); i++) {
            if (baseCodeMapList.get(XY_JY_SXXJL).get(i).getValue().equals(archiveDetail.getTraffic().getSchoolDistance())) {
                trip_mode_distance.setText(baseCodeMapList.get(XY_JY_SXXJL).get(i).getName());
                trip_mode_distance.setTag(baseCodeMapList.get(XY_JY_SXXJL).get(i).getValue());
                break;
            }
        }
        trip_mode_distance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, XY_JY_SXXJL, getString(R.string.trip_mode_distance));
            }
        });

        trip_mode_trip = (TextView) findViewById(R.id.trip_mode_trip);
        trip_mode_trip.setText("");
        trip_mode_trip.setTag(null);
        for (int i = 0; i != baseCodeMapList.get(XY_JY_JTFS).size(); i++) {
            if (baseCodeMapList.get(XY_JY_JTFS).get(i).getValue().equals(archiveDetail.getTraffic().getTrafficType())) {
                trip_mode_trip.setText(baseCodeMapList.get(XY_JY_JTFS).get(i).getName());
                trip_mode_trip.setTag(baseCodeMapList.get(XY_JY_JTFS).get(i).getValue());
                break;
            }
        }
        trip_mode_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, XY_JY_JTFS, getString(R.string.trip_mode_trip));
            }
        });

        trip_mode_needschoolbus = (TextView) findViewById(R.id.trip_mode_needschoolbus);
        trip_mode_needschoolbus.setText("");
        trip_mode_needschoolbus.setTag(null);
        // A null bus answer leaves the box blank, which keeps isTrifficComplete false until one is
        // picked.
        if (archiveDetail.getTraffic().getBySchoolBus() != null) {
            trip_mode_needschoolbus.setText(archiveDetail.getTraffic().getBySchoolBus() ? getString(R.string.common_yes) : getString(R.string.common_no));
            trip_mode_needschoolbus.setTag(archiveDetail.getTraffic().getBySchoolBus());
        }
        trip_mode_needschoolbus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start2SelectActivity(v, getString(R.string.trip_mode_needschoolbus));
            }
        });

        // 重置可编辑状态
        trip_mode_distance.setEnabled(isEditMode);
        trip_mode_trip.setEnabled(isEditMode);
        trip_mode_needschoolbus.setEnabled(isEditMode);

        // 更新 Need Complete 状态
        findViewById(R.id.trip_mode_need_complete).setSelected(isTrifficComplete());
    }

    /**
     * Builds a name tab for each parent and fills the single shared family form from the parent at
     * parentIndex. It hides the section when there are no parents and always finishes by applying
     * the edit state.
     */
    private void initFamilyInfo() {
        family_info_guardians_name = (ClearEditText) findViewById(R.id.family_info_guardians_name);
        // Limits: 15 for the name, 50 for the relation note, company and address, 11 for the
        // phone, 20 for the ID number and job.
        family_info_guardians_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        family_info_relation = (TextView) findViewById(R.id.family_info_relation);
        family_info_relation.setText("");
        family_info_relation.setTag(null);
        family_info_relation_remark = (ClearEditText) findViewById(R.id.family_info_relation_remark);
        family_info_relation_remark.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        family_info_peoples = (TextView) findViewById(R.id.family_info_peoples);
        family_info_peoples.setText("");
        family_info_peoples.setTag(null);
        family_info_company = (ClearEditText) findViewById(R.id.family_info_company);
        family_info_company.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        family_info_addr = (ClearEditText) findViewById(R.id.family_info_addr);
        family_info_addr.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        family_info_hometown = (TextView) findViewById(R.id.family_info_hometown);
        family_info_phone = (ClearEditText) findViewById(R.id.family_info_phone);
        family_info_phone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        family_info_is_guardians = (TextView) findViewById(R.id.family_info_is_guardians);
        family_info_is_guardians.setText("");
        family_info_is_guardians.setTag(null);
        family_info_idtype = (TextView) findViewById(R.id.family_info_idtype);
        family_info_idtype.setText("");
        family_info_idtype.setTag(null);
        family_info_idnumber = (ClearEditText) findViewById(R.id.family_info_idnumber);
        family_info_idnumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        family_info_job = (ClearEditText) findViewById(R.id.family_info_job);
        family_info_job.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        TextView tvAddMember = (TextView) findViewById(R.id.tv_add_family_member);
        if (archiveDetail.getParent() != null && archiveDetail.getParent().getParentMess() != null && archiveDetail.getParent().getParentMess().size() < 2) {
            tvAddMember.setVisibility(View.VISIBLE);
            tvAddMember.setVisibility(View.GONE);
            tvAddMember.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            tvAddMember.setVisibility(View.GONE);
        }
        if (archiveDetail.getParent() != null && archiveDetail.getParent().getParentMess() != null && archiveDetail.getParent().getParentMess().size() > 0) {
            final LinearLayout nameContainer = (LinearLayout) findViewById(R.id.family_info_parents);
            // Tabs are rebuilt on each call, so a reload does not stack old names, and tab
            // positions match list indexes.
            nameContainer.removeAllViews();
            for (int i = 0; i < archiveDetail.getParent().getParentMess().size(); i++) {
                ArchiveParent item = archiveDetail.getParent().getParentMess().get(i);
                TextView parentName = (TextView) inflater.inflate(R.layout.textview_archive_parent_name, null, false);
                parentName.setText(item.getName());
                nameContainer.addView(parentName);
                if (i == parentIndex) {
                    parentName.setSelected(true);
                }
                // A tab switch writes the form into the old parent and loads the new one through
                // saveParentInfo, then moves parentIndex. saveParentInfo needs the old index, so
                // the order matters.
                parentName.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tvName = (TextView) v;
                        if (nameContainer.indexOfChild(tvName) != parentIndex) {
                            tvName.setSelected(true);
                            nameContainer.getChildAt(parentIndex).setSelected(false);
                            saveParentInfo(parentIndex, nameContainer.indexOfChild(tvName));
                            parentIndex = nameContainer.indexOfChild(tvName);
                        }
                    }
                });
            }
            // parentIndex is reset to 0 when the archive reloads, so it stays within the new
            // list.
            ArchiveParent firstParent = archiveDetail.getParent().getParentMess().get(parentIndex);

            // Relation and rank below have no default; race and ID type take their list's first
            // entry and write it into this parent, as in the basic section.
            family_info_guardians_name.setText(firstParent.getName());
            for (int i = 0; i != baseCodeMapList.get(XY_JY_XSJTGX).size(); i++) {
                if (baseCodeMapList.get(XY_JY_XSJTGX).get(i).getValue().equals(firstParent.getParentRelation())) {
                    family_info_relation.setText(baseCodeMapList.get(XY_JY_XSJTGX).get(i).getName());
                    family_info_relation.setTag(baseCodeMapList.get(XY_JY_XSJTGX).get(i).getValue());
                    break;
                }
            }
            family_info_relation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start2SelectActivity(v, XY_JY_XSJTGX, getString(R.string.family_info_relation));
                }
            });

            family_info_relation_remark.setText(firstParent.getPrealtionRemarks());

            if (!TextUtils.isEmpty(firstParent.getRace())) {
                for (int i = 0; i != baseCodeMapList.get(GB_MZ).size(); i++) {
                    if (baseCodeMapList.get(GB_MZ).get(i).getValue().equals(firstParent.getRace())) {
                        family_info_peoples.setText(baseCodeMapList.get(GB_MZ).get(i).getName());
                        family_info_peoples.setTag(baseCodeMapList.get(GB_MZ).get(i).getValue());
                        break;
                    }
                }
            } else {
                firstParent.setRace(baseCodeMapList.get(GB_MZ).get(0).getValue());
                family_info_peoples.setText(baseCodeMapList.get(GB_MZ).get(0).getName());
                family_info_peoples.setTag(baseCodeMapList.get(GB_MZ).get(0).getValue());
            }
            family_info_peoples.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    start2SelectActivity(v, GB_MZ, getString(R.string.base_info_peoples));
                }
            });

            family_info_company.setText(firstParent.getWorkingPlace());
            family_info_addr.setText(firstParent.getAddress());
            family_info_hometown.setText(firstParent.getResidenceAddress());
            family_info_hometown.setTag(firstParent.getResidenceAddressCode());
            // Same city selection as the student's residence, with the code kept in the tag.
            family_info_hometown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCityCodeFromFile();
                    start2SelectActivity(v, cityDatas, getString(R.string.help_info_hometown));
                }
            });
            family_info_phone.setText(firstParent.getMobile());
            for (int i = 0; i != baseCodeMapList.get(XY_JY_JZLB).size(); i++) {
                if (baseCodeMapList.get(XY_JY_JZLB).get(i).getValue().equals(firstParent.getRank())) {
                    family_info_is_guardians.setText(baseCodeMapList.get(XY_JY_JZLB).get(i).getName());
                    family_info_is_guardians.setTag(baseCodeMapList.get(XY_JY_JZLB).get(i).getValue());
                    break;
                }
            }
            family_info_is_guardians.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start2SelectActivity(v, XY_JY_JZLB, getString(R.string.family_info_is_guardians));
                }
            });
            if (!TextUtils.isEmpty(firstParent.getIdCardType())) {
                for (int i = 0; i != baseCodeMapList.get(JY_SFZJLX).size(); i++) {
                    if (baseCodeMapList.get(JY_SFZJLX).get(i).getValue().equals(firstParent.getIdCardType())) {
                        family_info_idtype.setText(baseCodeMapList.get(JY_SFZJLX).get(i).getName());
                        family_info_idtype.setTag(baseCodeMapList.get(JY_SFZJLX).get(i).getValue());
                        break;
                    }
                }
            } else {
                firstParent.setIdCardType(baseCodeMapList.get(JY_SFZJLX).get(0).getValue());
                family_info_idtype.setText(baseCodeMapList.get(JY_SFZJLX).get(0).getName());
                family_info_idtype.setTag(baseCodeMapList.get(JY_SFZJLX).get(0).getValue());
            }
            family_info_idtype.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start2SelectActivity(v, JY_SFZJLX, getString(R.string.base_info_idtype));
                }
            });
            family_info_idnumber.setText(firstParent.getIdCardNumber());
            family_info_job.setText(firstParent.getPosition());
        } else {
            findViewById(R.id.family_info).setVisibility(View.GONE);
        }

        // 重置可编辑状态
        family_info_guardians_name.setEnabled(isEditMode);
        family_info_relation.setEnabled(isEditMode);
        family_info_relation_remark.setEnabled(isEditMode);
        family_info_peoples.setEnabled(isEditMode);
        family_info_company.setEnabled(isEditMode);
        family_info_addr.setEnabled(isEditMode);
        family_info_hometown.setEnabled(isEditMode);
        // Parents may not change the parents' phone numbers, so this box stays disabled for them
        // even in edit mode.
        family_info_phone.setEnabled(isEditMode && curRole != Identity.IdentityType.PARENT);
        family_info_is_guardians.setEnabled(isEditMode);
        family_info_idtype.setEnabled(isEditMode);
        family_info_idnumber.setEnabled(isEditMode);
        family_info_job.setEnabled(isEditMode);

        // 更新 Need Complete 状态
        findViewById(R.id.family_info_need_complete).setSelected(isParentComplete());
    }

    /**
     * Fills the remark box, capped at 200 characters, and sets its enabled state.
     */
    private void initRemarkInfo() {
        remark_info_content = (EditText) findViewById(R.id.remark_info_content);
        remark_info_content.setText(archiveDetail.getRemarks().getRemark());
        remark_info_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});

        // 重置可编辑状态
        remark_info_content.setEnabled(isEditMode);
    }

    /**
     * Sets the basic section's completeness label from archiveDetail; initInfoView sets the other
     * sections' labels.
     */
    private void showNeedComplete() {
        // 显示 Need Complete
        TextView tv = (TextView) findViewById(R.id.base_info_need_complete);
        tv.setSelected(isBaseComplete());
        tv.setText(!isBaseComplete() ? R.string.need_complete : R.string.all_complete);
    }

    /**
     * Enables or disables the fields for edit mode and switches hints between must_input while
     * editing and need_complete otherwise. Sections are touched only once their container exists,
     * because their field references are set when the section is filled. Only some fields get the
     * hint swap.
     */
    private void setAllItemsEnable(boolean enabled) {
        if (curRole == Identity.IdentityType.HEAD_TEACHER) {
            if (enabled) {
                // Head teachers get the head-picture button in the title area; parents get the one
                // in the current child's row.
                tvChangeHeadIcon.setVisibility(View.VISIBLE);
            } else {
                tvChangeHeadIcon.setVisibility(View.GONE);
            }
        } else if (curRole == Identity.IdentityType.PARENT) {
            LinearLayout childContainer = (LinearLayout) findViewById(R.id.child_container);
            childContainer.getChildAt(curChildrenPosition).findViewById(R.id.change_headicon).setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
        // Parents cannot edit the student's name, which is also why noticeWhichNeedInput does not
        // require it from them.
        base_name.setEnabled(enabled && curRole != Identity.IdentityType.PARENT);
        base_sex.setEnabled(enabled);
        base_birthday.setEnabled(enabled);
        base_hometown.setEnabled(enabled);
        base_nativeplace.setEnabled(enabled);
        base_peoples.setEnabled(enabled);
        base_nationality.setEnabled(enabled);
        base_idtype.setEnabled(enabled);
        base_id_number.setEnabled(enabled);
        base_overseas.setEnabled(enabled);
        base_politics_status.setEnabled(enabled);
        base_health.setEnabled(enabled);
        base_blood.setEnabled(enabled);

        base_name.setHint(enabled ? R.string.must_input : R.string.need_complete);
        base_sex.setHint(enabled ? R.string.must_input : R.string.need_complete);
        base_birthday.setHint(enabled ? R.string.must_input : R.string.need_complete);
        base_hometown.setHint(enabled ? R.string.must_input : R.string.need_complete);
        base_nativeplace.setHint(enabled ? R.string.must_input : R.string.need_complete);
        base_peoples.setHint(enabled ? R.string.must_input : R.string.need_complete);
        base_nationality.setHint(enabled ? R.string.must_input : R.string.need_complete);
        base_overseas.setHint(enabled ? R.string.must_input : R.string.need_complete);
        base_health.setHint(enabled ? R.string.must_input : R.string.need_complete);

        if (container_help != null) {
            help_info_name_pinyin.setEnabled(enabled);
            help_info_name_used.setEnabled(enabled);
            help_info_id_validity.setEnabled(enabled);
            help_info_hometown.setEnabled(enabled);
            help_info_account_type.setEnabled(enabled);
            help_info_special_talents.setEnabled(enabled);

            help_info_hometown.setHint(enabled ? R.string.must_input : R.string.need_complete);
            help_info_account_type.setHint(enabled ? R.string.must_input : R.string.need_complete);
        }
        if (container_roll != null) {
            roll_info_class_number.setEnabled(enabled);
            // As in initRollInfo, these four are only disabled, never enabled.
            if (!enabled) {
                roll_info_number.setEnabled(enabled);
                roll_info_grade.setEnabled(enabled);
                roll_info_class.setEnabled(enabled);
                roll_info_start_school.setEnabled(enabled);
            }
            roll_info_start_school_type.setEnabled(enabled);
            roll_info_gotoschool_type.setEnabled(enabled);
            roll_info_student_source.setEnabled(enabled);

            roll_info_start_school_type.setHint(enabled ? R.string.must_input : R.string.need_complete);
            roll_info_gotoschool_type.setHint(enabled ? R.string.must_input : R.string.need_complete);
        }
        if (container_addr != null) {
            addr_info_addr.setEnabled(enabled);
            addr_info_mail_addr.setEnabled(enabled);
            addr_info_home_addr.setEnabled(enabled);
            addr_info_phone.setEnabled(enabled);
            addr_info_postcode.setEnabled(enabled);
            addr_info_email.setEnabled(enabled);
            addr_info_homepage.setEnabled(enabled);

            addr_info_addr.setHint(enabled ? R.string.must_input : R.string.need_complete);
            addr_info_mail_addr.setHint(enabled ? R.string.must_input : R.string.need_complete);
            addr_info_home_addr.setHint(enabled ? R.string.must_input : R.string.need_complete);
        }
        if (container_extra != null) {
            ex_info_onechild.setEnabled(enabled);
            ex_info_preschool.setEnabled(enabled);
            ex_info_stayhome.setEnabled(enabled);
            ex_info_accompany.setEnabled(enabled);
            ex_info_orphan.setEnabled(enabled);
            ex_info_martyrs.setEnabled(enabled);
            ex_info_mainstreaming.setEnabled(enabled);
            ex_info_disabled.setEnabled(enabled);
            ex_info_paybygov.setEnabled(enabled);
            ex_info_needhelp.setEnabled(enabled);
            ex_info_allowance.setEnabled(enabled);

            ex_info_onechild.setHint(enabled ? R.string.must_input : R.string.need_complete);
            ex_info_preschool.setHint(enabled ? R.string.must_input : R.string.need_complete);
            ex_info_stayhome.setHint(enabled ? R.string.must_input : R.string.need_complete);
            ex_info_accompany.setHint(enabled ? R.string.must_input : R.string.need_complete);
            ex_info_orphan.setHint(enabled ? R.string.must_input : R.string.need_complete);
            ex_info_martyrs.setHint(enabled ? R.string.must_input : R.string.need_complete);
            ex_info_needhelp.setHint(enabled ? R.string.must_input : R.string.need_complete);
            ex_info_allowance.setHint(enabled ? R.string.must_input : R.string.need_complete);
        }

        // The travel fields keep their existing hints.
        if (container_triffic != null) {
            trip_mode_distance.setEnabled(enabled);
            trip_mode_trip.setEnabled(enabled);
            trip_mode_needschoolbus.setEnabled(enabled);
        }

        if (container_parent != null) {
            family_info_guardians_name.setEnabled(enabled);
            family_info_relation.setEnabled(enabled);
            family_info_relation_remark.setEnabled(enabled);
            family_info_peoples.setEnabled(enabled);
            family_info_company.setEnabled(enabled);
            family_info_addr.setEnabled(enabled);
            family_info_hometown.setEnabled(enabled);
            // Same phone rule as initFamilyInfo: enabled only while editing and only for roles
            // other than parent.
            family_info_phone.setEnabled(enabled && curRole != Identity.IdentityType.PARENT ? true : false);
            family_info_is_guardians.setEnabled(enabled);
            family_info_idtype.setEnabled(enabled);
            family_info_idnumber.setEnabled(enabled);
            family_info_job.setEnabled(enabled);
        }
        if (container_remarks != null) {
            remark_info_content.setEnabled(enabled);
        }

        // Parents in edit mode do not see the school-assigned roll rows; leaving edit mode shows
        // them again.
        if (enabled && curRole == Identity.IdentityType.PARENT) {
            if (container_roll != null) {
                ((ViewGroup) roll_info_number.getParent()).setVisibility(View.GONE);
                ((ViewGroup) roll_info_class_number.getParent()).setVisibility(View.GONE);
                ((ViewGroup) roll_info_grade.getParent()).setVisibility(View.GONE);
                ((ViewGroup) roll_info_class.getParent()).setVisibility(View.GONE);
                ((ViewGroup) roll_info_start_school.getParent()).setVisibility(View.GONE);
            }
        } else if (!enabled && curRole == Identity.IdentityType.PARENT) {
            if (container_roll != null) {
                ((ViewGroup) roll_info_number.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) roll_info_class_number.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) roll_info_grade.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) roll_info_class.getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup) roll_info_start_school.getParent()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the code lists from the cached file written by getBaseCodeFromNet and shows the
     * archive. A missing or empty file leads straight to a full download with version -1. A file
     * that fails to parse or holds a non-success result is deleted first.
     */
    private void getBaseCode() {
        String filePath = Constants.ROOT_DIR + File.separator + "base_code.txt";
        File file = new File(filePath);
        if (file.exists() && file.length() > 0) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read call, then
                // decoded with the platform's default charset.
                int lenth = fis.available();
                byte[] data = new byte[lenth];
                fis.read(data);
                BasicList<BaseCode> object = new BasicList<BaseCode>();
                object.fromJson(new String(data), BaseCode.class);
                String code = object.getResult();
                if (ServerResult.isRequestSuccess(code)) {
                    // Set before initView, which builds the lookup maps from it.
                    baseCode = (ArrayList) object.getData();
                    initView();

                    SharedPreferences sp = getSharedPreferences("com.hanlions.smartbrand.information", MODE_PRIVATE);
                    // The stored version is taken from the first code list, so the next cold start
                    // sends it to getBaseCodeFromNet.
                    sp.edit().putString("base_code_version", baseCode.get(0).getVersion()).apply();
                } else {
                    file.delete();
                    getBaseCodeFromNet("-1");
                }
            } catch (Exception e) {
                // Any exception in the block, including one thrown by initView, deletes the file
                // and starts a full download.
                file.delete();
                getBaseCodeFromNet("-1");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            getBaseCodeFromNet("-1");
        }
    }

    /**
     * Requests the code lists for the given version and saves the raw reply to base_code.txt.
     * Version -1 asks for a full download, and the reply and whether the file exists decide the
     * next step. An empty full reply with no cache ends in the failure view.
     */
    private void getBaseCodeFromNet(final String version) {
        // Every key the screen looks up in baseCodeMapList must be in this list; a key the reply
        // lacks makes baseCodeMapList.get return null in initInfoView.
        String codes = "GB-XB,GB-MZ,GB-GJ,JY-SFZJLX,JY-GATQW,GB-ZZMM,GB-JKZK,JY-XX,GB-HKLB,JY-XSLB,JY-RXFS,JY-JDFS,XY-JY-SBJD,XY-JY-FWQS,XY-JY-SXXJL,XY-JY-JTFS,XY-JY-XSJTGX,XY-JY-JZLB,JY-ZXXXSLY,JY-CJLX,XY-JY-SFLSET";
        String url = URLManageUtil.getInstance().getGeneralCodeListUrl();
        RequestParams params = URLManageUtil.getInstance().getGeneralCodeListParams(codes, version);

        HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
            @Override
            public void onSuccess(int state, Header[] headers, String response) {
                try {
                    if (response != null && !TextUtils.isEmpty(response)) {
                        BasicList<BaseCode> object = new BasicList<BaseCode>();
                        object.fromJson(response, BaseCode.class);
                        ArrayList<BaseCode> tmpBaseCodes = (ArrayList) object.getData();

                        File file = new File(Constants.ROOT_DIR + File.separator + "base_code.txt");
                        // Creates the cache folder if needed, so the stream below can open the
                        // file.
                        file.getParentFile().mkdirs();
                        OutputStream fos = null;
                        // Cases for a reply list L: with a file, a non-empty L is written when it
                        // is the full reply and otherwise fetched again in full, while an empty L
                        // reuses the file. Without a file, a non-empty L is written, and an empty
                        // L is fetched again in full or ends in prompt_unknow_tag if already full.
                        if (file.exists()) {
                            // Only a full download replaces the cached file. An update since a
                            // stored version is fetched again in full.
                            if (tmpBaseCodes != null && tmpBaseCodes.size() > 0) {
                                if (!"-1".equals(version)) {
                                    getBaseCodeFromNet("-1");
                                    return;
                                }
                                file.delete();
                                fos = new FileOutputStream(file);
                            } else {
                                // An empty reply while a file exists means the cached lists are
                                // used as they stand, through getBaseCode.
                                getBaseCode();
                                return;
                            }
                        } else {
                            if (tmpBaseCodes != null && tmpBaseCodes.size() > 0) {
                                fos = new FileOutputStream(file);
                            } else {
                                if (!"-1".equals(version)) {
                                    getBaseCodeFromNet("-1");
                                    return;
                                } else {
                                    // An empty full reply with nothing cached leaves no code lists
                                    // to map the archive with.
                                    scroller.setVisibility(View.GONE);
                                    warmView.setVisibility(View.VISIBLE);
                                    warmText.setText(getString(R.string.prompt_unknow_tag));
                                    if (cmpDialog != null && cmpDialog.isShowing()) {
                                        cmpDialog.dismiss();
                                    }
                                    return;
                                }
                            }
                        }
                        try {
                            // The raw response text is written, and getBaseCode later parses it
                            // with the same BasicList reader.
                            fos.write(response.getBytes());
                            // baseCode is set before initView, which builds the lookup maps from
                            // it. If the write throws, baseCode stays unset and the failure view
                            // is shown.
                            baseCode = tmpBaseCodes;
                            initView();

                            SharedPreferences sp = getSharedPreferences("com.hanlions.smartbrand.information", MODE_PRIVATE);
                            // The version saved is that of the first list in the reply;
                            // getArchiveDeatil sends it on the next cold start.
                            sp.edit().putString("base_code_version", baseCode.get(0).getVersion()).apply();
                        } catch (IOException e) {
                            scroller.setVisibility(View.GONE);
                            warmView.setVisibility(View.VISIBLE);
                            warmText.setText(getString(R.string.prompt_request_falsed));
                            if (cmpDialog != null && cmpDialog.isShowing()) {
                                cmpDialog.dismiss();
                            }
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                    } else {
                        scroller.setVisibility(View.GONE);
                        warmView.setVisibility(View.VISIBLE);
                        warmText.setText(getString(R.string.prompt_request_falsed));
                        if (cmpDialog != null && cmpDialog.isShowing()) {
                            cmpDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    scroller.setVisibility(View.GONE);
                    warmView.setVisibility(View.VISIBLE);
                    warmText.setText(getString(R.string.prompt_request_falsed));
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(int state, Header[] header, String response, Throwable throwable) {
                // A network failure shows the failure view; the cached file is left untouched.
                scroller.setVisibility(View.GONE);
                warmView.setVisibility(View.VISIBLE);
                warmText.setText(getString(R.string.prompt_request_falsed));

                if (cmpDialog != null && cmpDialog.isShowing()) {
                    cmpDialog.dismiss();
                }
            }
        });
    }

    /**
     * Saves the edited archive. First it makes sure every section's fields exist and moves the
     * family form into the current parent. Then it checks required fields, then phone, email and
     * postcode formats. Only then does it copy every field into archiveDetail, compute the
     * completeness flag and post the Gson JSON. Each early return dismisses the progress dialog.
     */
    private void commitArchive() {
        if (cmpDialog == null) {
            cmpDialog = new CMProgressDialog(mContext);
        }
        cmpDialog.show();

        // With no loaded archive, an empty one is built with every part and an empty parent list,
        // so the setters below have objects to write into.
        if (archiveDetail == null) {
            archiveDetail = new ArchiveDetail();
            archiveDetail.setBasic(new ArchiveBasic());
            archiveDetail.setArchive(new ArchiveRoll());
            archiveDetail.setExtra(new ArchiveExtra());
            archiveDetail.setAssist(new ArchiveAssist());
            archiveDetail.setTraffic(new ArchiveTraffic());
            archiveDetail.setParent(new ArchiveParentMess());
            archiveDetail.setRemarks(new ArchiveRemarks());
            archiveDetail.setRelation(new ArchiveRelation());
            archiveDetail.getParent().setParentMess(new ArrayList<ArchiveParent>());
        }

        // 提交前将所有Stub转为View以获取用户输入的值
        checkStub();

        // 存入家长信息
        saveParentInfo(parentIndex, -1);

        // 检查所有必填选项
        if (!noticeWhichNeedInput()) {
            // A missing required field has already been named in noticeDlg, so only the progress
            // dialog needs closing.
            cmpDialog.dismiss();
            return;
        } // 检查其它所有信息的合法性
        else if (!TextUtils.isEmpty(addr_info_phone.getText().toString()) && !Tool.isPhoneNumberValid(addr_info_phone.getText().toString())) {

            // A student phone that is filled in must pass Tool.isPhoneNumberValid; an empty one is
            // allowed.
            Toast.makeText(mContext, R.string.addr_mobile_invalid, Toast.LENGTH_SHORT).show();
            cmpDialog.dismiss();
            return;
        }
        // Parent phones are checked only for roles that can edit them, since the phone box is
        // disabled for parents. The list is the one saveParentInfo has just updated.
        if (curRole != Identity.IdentityType.PARENT) {
            if (archiveDetail.getParent().getParentMess() != null) {
                for (int i = 0; i < archiveDetail.getParent().getParentMess().size(); i++) {
                    ArchiveParent item = archiveDetail.getParent().getParentMess().get(i);
                    if (!TextUtils.isEmpty(item.getMobile()) && !Tool.isPhoneNumberValid(item.getMobile())) {
                        Toast.makeText(mContext, R.string.family_mobile_invalid, Toast.LENGTH_SHORT).show();
                        cmpDialog.dismiss();
                        return;
                    }
                }
            }
        }
        // Email and postcode follow the same rule as the phone: empty passes, anything else must
        // be valid. The first failure shown wins.
        if (!TextUtils.isEmpty(addr_info_email.getText().toString()) && !Tool.isEmailValid(addr_info_email.getText().toString())) {
            Toast.makeText(mContext, R.string.addr_email_invalid, Toast.LENGTH_SHORT).show();
            cmpDialog.dismiss();
            return;
        } else if (!TextUtils.isEmpty(addr_info_postcode.getText().toString()) && !Tool.isPostCodeValid(addr_info_postcode.getText().toString())) {
            Toast.makeText(mContext, R.string.addr_postcode_invalid, Toast.LENGTH_SHORT).show();
            cmpDialog.dismiss();
            return;
        } else {
            //检查Name和Sex属性的修改，当修改后需要在列表界面刷新该学生信息
            String oldName = archiveDetail.getBasic().getName();
            // The name comparison uses the loaded archive values, so it must run before the
            // setters below overwrite them.
            String newName = base_name.getText().toString();
            String oldSex = archiveDetail.getBasic().getSex();
            // The sex box shows a name, so its value is looked up through baseCodeMapMap. Example:
            // if the box shows the name of the entry whose value is 2, newSex is 2 and is compared
            // with the loaded value.
            String newSex = baseCodeMapMap.get(GB_XB).get(base_sex.getText().toString());
            if (!newName.equals(oldName) || !newSex.equals(oldSex)) {
                isNeedRefresh = true;
            }

            // 开始将信息提交服务器
            archiveDetail.getBasic().setName(base_name.getText().toString());
            // Code fields are saved from the view tags and text fields from the text. A code box
            // that was never matched or picked saves null.
            archiveDetail.getBasic().setSex((String) base_sex.getTag());
            // Dates go back to millisecond strings; an empty or unparseable box saves an empty
            // string.
            archiveDetail.getBasic().setBirthday(coventStr2MilSeconds(base_birthday.getText().toString()));
            // Places save both the shown name and the code kept in the tag.
            archiveDetail.getBasic().setBirthPlace(base_hometown.getText().toString());
            archiveDetail.getBasic().setBirthPlaceCode((String) base_hometown.getTag());
            archiveDetail.getBasic().setNativePlace(base_nativeplace.getText().toString());
            archiveDetail.getBasic().setNativePlaceCode((String) base_nativeplace.getTag());
            archiveDetail.getBasic().setRace((String) base_peoples.getTag());
            archiveDetail.getBasic().setNationality((String) base_nationality.getTag());
            archiveDetail.getBasic().setIdCardType((String) base_idtype.getTag());
            archiveDetail.getBasic().setIdCardNumber(base_id_number.getText().toString());
            archiveDetail.getBasic().setAbroadCode((String) base_overseas.getTag());
            archiveDetail.getBasic().setPoliticalStatus((String) base_politics_status.getTag());
            archiveDetail.getBasic().setHealthStatus((String) base_health.getTag());
            archiveDetail.getBasic().setBloodType((String) base_blood.getTag());

            archiveDetail.getAssist().setPinyinName(help_info_name_pinyin.getText().toString());
            archiveDetail.getAssist().setUsedName(help_info_name_used.getText().toString());
            archiveDetail.getAssist().setResidenceAddress(help_info_hometown.getText().toString());
            archiveDetail.getAssist().setResidenceAddressCode((String) help_info_hometown.getTag());
            archiveDetail.getAssist().setSpecialSkill(help_info_special_talents.getText().toString());
            archiveDetail.getAssist().setResidenceType((String) help_info_account_type.getTag());
            archiveDetail.getAssist().setIdCardDate(coventStr2MilSeconds(help_info_id_validity.getText().toString()));

            archiveDetail.getArchive().setEnrollType((String) roll_info_start_school_type.getTag());
            archiveDetail.getArchive().setAttendSchoolType((String) roll_info_gotoschool_type.getTag());
            archiveDetail.getArchive().setStudentSource((String) roll_info_student_source.getTag());
            // Class number and student number are saved from their boxes even when parents had
            // those rows hidden, so the loaded values go back unchanged.
            archiveDetail.getArchive().setNumber(roll_info_class_number.getText().toString());
            archiveDetail.getArchive().setStudentNumber(roll_info_number.getText().toString());
            archiveDetail.getArchive().setEnrollDate(coventStr2MilSeconds(roll_info_start_school.getText().toString()));

            archiveDetail.getRelation().setAddress(addr_info_addr.getText().toString());
            archiveDetail.getRelation().setResideAddress(addr_info_mail_addr.getText().toString());
            archiveDetail.getRelation().setHomeAddress(addr_info_home_addr.getText().toString());
            archiveDetail.getRelation().setMobile(addr_info_phone.getText().toString());
            archiveDetail.getRelation().setZipCode(addr_info_postcode.getText().toString());
            archiveDetail.getRelation().setEmail(addr_info_email.getText().toString());
            archiveDetail.getRelation().setHomepage(addr_info_homepage.getText().toString());

            // Yes/no fields compare their text with common_yes: empty text saves null, and any
            // other text saves true or false. The only-child box has no null branch, but
            // noticeWhichNeedInput has already required it, so it is never empty here.
            archiveDetail.getExtra().setIsOnlyChild(getString(R.string.common_yes).equals(ex_info_onechild.getText().toString()));
            archiveDetail.getExtra().setIsPreeducated(TextUtils.isEmpty(ex_info_preschool.getText().toString()) ? null : getString(R.string.common_yes).equals(ex_info_preschool.getText().toString()));
            // The stay-home and follow-study values are code fields, saved from their tags like
            // the basic section.
            archiveDetail.getExtra().setIsUnattendedChild((String) ex_info_stayhome.getTag());
            archiveDetail.getExtra().setIsCityLabourChild(TextUtils.isEmpty(ex_info_accompany.getText().toString()) ? null : getString(R.string.common_yes).equals(ex_info_accompany.getText().toString()));
            archiveDetail.getExtra().setIsOrphan(TextUtils.isEmpty(ex_info_orphan.getText().toString()) ? null : getString(R.string.common_yes).equals(ex_info_orphan.getText().toString()));
            archiveDetail.getExtra().setIsMartyrChild(TextUtils.isEmpty(ex_info_martyrs.getText().toString()) ? null : getString(R.string.common_yes).equals(ex_info_martyrs.getText().toString()));
            archiveDetail.getExtra().setFollowStudy((String) ex_info_mainstreaming.getTag());
            archiveDetail.getExtra().setDisabilityType((String) ex_info_disabled.getTag());
            archiveDetail.getExtra().setIsBuyedDegree(TextUtils.isEmpty(ex_info_paybygov.getText().toString()) ? null : getString(R.string.common_yes).equals(ex_info_paybygov.getText().toString()));
            archiveDetail.getExtra().setIsSponsored(TextUtils.isEmpty(ex_info_needhelp.getText().toString()) ? null : getString(R.string.common_yes).equals(ex_info_needhelp.getText().toString()));
            archiveDetail.getExtra().setIsFirstRecommended(TextUtils.isEmpty(ex_info_allowance.getText().toString()) ? null : getString(R.string.common_yes).equals(ex_info_allowance.getText().toString()));

            archiveDetail.getTraffic().setSchoolDistance((String) trip_mode_distance.getTag());
            archiveDetail.getTraffic().setTrafficType((String) trip_mode_trip.getTag());
            archiveDetail.getTraffic().setBySchoolBus(TextUtils.isEmpty(trip_mode_needschoolbus.getText().toString()) ? null : getString(R.string.common_yes).equals(trip_mode_needschoolbus.getText().toString()));

            archiveDetail.getRemarks().setRemark(remark_info_content.getText().toString());

            // The whole archive, including the parent list updated by saveParentInfo, is
            // serialized as one JSON string.
            Gson gson = new Gson();
            String json = gson.toJson(archiveDetail);

            // The flag is computed after the copy, so it reflects the values being sent. Example:
            // an empty remark makes isRemarksComplete false and so the flag false, even though a
            // remark is not required to save.
            boolean complete = isBaseComplete() && isHelpComplete() && isRollComplete() && isExtraComplete() && isParentComplete() && isRemarksComplete() && isAddrComplete() && isTrifficComplete();

            String url = URLManageUtil.getInstance().getArchiveSetCompleteUrl();
            RequestParams params = URLManageUtil.getInstance().getArchiveSetCompleteParams(userId, schoolId, json, complete);

            HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {
                @Override
                public void onSuccess(int state, Header[] headers, String response) {
                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            BasicObject<ArchiveDetail> object = new BasicObject<ArchiveDetail>();
                            object.fromJson(response, ArchiveDetail.class);
                            String code = object.getResult();
                            // Only a success code ends edit mode; any other reply keeps the user
                            // in edit mode with their input intact.
                            if (ServerResult.isRequestSuccess(code)) {
                                // On success edit mode ends and archiveDetail becomes the server's
                                // copy. The fields keep what was typed, which is what was sent.
                                isEditMode = false;
                                title_rText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_archive_detail_edit, 0, 0);
                                title_rText.setText(R.string.edit);
                                setAllItemsEnable(isEditMode);
                                title.setText(R.string.archive_detail);
                                archiveDetail = object.getData();
                                Toast.makeText(mContext, R.string.save_success, Toast.LENGTH_SHORT).show();
                                // A result is set only when the caller asked for one through
                                // from_student_archive_activity, and it carries isNeedRefresh.
                                if (getIntent().getBooleanExtra("from_student_archive_activity", false)) {
                                    setResult(RESULT_OK, new Intent().putExtra("need_refresh", isNeedRefresh));
                                }

                                // The current child's entry gets the saved photo URL returned by
                                // the server.
                                if (curRole == Identity.IdentityType.PARENT) {
                                    ChildrenWithSchool item = childrens.get(curChildrenPosition);
                                    item.setArchivesIcon(object.getData().getBasic().getPhotoUrl());
                                }
                            } else {
                                ArchiveDetail adTmp = object.getData();
                                // Without an error code in the remarks part the generic failure
                                // message is shown; the three known codes get their own messages.
                                if (adTmp == null || adTmp.getRemarks() == null || adTmp.getRemarks().getErrorCode() == null) {
                                    Toast.makeText(mContext, R.string.save_failed, Toast.LENGTH_SHORT).show();
                                } else {
                                    if (STUDENT_NOT_EXIST.equals(adTmp.getRemarks().getErrorCode())) {
                                        Toast.makeText(mContext, R.string.student_no_exist, Toast.LENGTH_SHORT).show();
                                    } else if (PHONE_ALREADY_USED.equals(adTmp.getRemarks().getErrorCode())) {
                                        Toast.makeText(mContext, R.string.phone_has_used, Toast.LENGTH_SHORT).show();
                                    } else if (ID_CARD_EXIST.equals(adTmp.getRemarks().getErrorCode())) {
                                        Toast.makeText(mContext, R.string.id_card_already_exist, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(mContext, R.string.save_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed counts as a failed save; the finally block
                        // still closes the dialog.
                        Toast.makeText(mContext, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    } finally {
                        if (cmpDialog != null && cmpDialog.isShowing()) {
                            cmpDialog.dismiss();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Toast.makeText(mContext, R.string.save_failed, Toast.LENGTH_SHORT).show();
                    if (cmpDialog != null && cmpDialog.isShowing()) {
                        cmpDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Inflates and fills any section that was never inflated, then hides it again, so
     * commitArchive can read every field. Each branch runs only while its container is null.
     * Because the container field records the inflation, a second inflate of the same stub is
     * never attempted.
     */
    private void checkStub() {
        if (container_help == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_help_info);
            container_help = stub.inflate();
            initHelpInfo();
            container_help.setVisibility(View.GONE);
        }

        if (container_roll == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_roll_info);
            container_roll = stub.inflate();
            initRollInfo();
            container_roll.setVisibility(View.GONE);
        }

        if (container_addr == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_addr_info);
            container_addr = stub.inflate();
            initAddrInfo();
            container_addr.setVisibility(View.GONE);
        }

        if (container_extra == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_extra_info);
            container_extra = stub.inflate();
            initExInfo();
            container_extra.setVisibility(View.GONE);
        }

        if (container_triffic == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_trip_info);
            container_triffic = stub.inflate();
            initTrafficInfo();
            container_triffic.setVisibility(View.GONE);
        }

        if (container_parent == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_family_info);
            container_parent = stub.inflate();
            initFamilyInfo();
            container_parent.setVisibility(View.GONE);
        }

        if (container_remarks == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.stub_remark_info);
            container_remarks = stub.inflate();
            initRemarkInfo();
            container_remarks.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when the student's contact phone equals, ignoring case, the mobile of any
     * parent in the list. It returns false when the phone box is empty or there is no parent list.
     */
    private boolean isMobileRepeatWithParent() {
        String childMobile = addr_info_phone.getText().toString();
        if (!TextUtils.isEmpty(childMobile)) {
            if (archiveDetail.getParent() != null && archiveDetail.getParent().getParentMess() != null) {
                for (int i = 0; i < archiveDetail.getParent().getParentMess().size(); i++) {
                    ArchiveParent item = archiveDetail.getParent().getParentMess().get(i);
                    if (childMobile.equalsIgnoreCase(item.getMobile())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Parses a box's date text back into a millisecond string in the device's default time zone.
     * Example: the text for 5 March 2010 gives the milliseconds of local midnight on that day.
     * Empty or unparseable text gives an empty string, because the ParseException leaves date
     * null.
     */
    private String coventStr2MilSeconds(String dateText) {
        if (TextUtils.isEmpty(dateText)) {
            return "";
        } else {
            // Same pattern as coventMilSeconds2Str and the date picker's output, so the three must
            // change together.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = null;
            try {
                date = sdf.parse(dateText);
            } catch (ParseException e) {
            }
            return date == null ? "" : date.getTime() + "";
        }
    }

    /**
     * Formats a millisecond string for display in the same pattern; an empty value stays empty. A
     * non-numeric value makes Long.parseLong throw, and the exception reaches the caller.
     */
    private String coventMilSeconds2Str(String millis) {
        return TextUtils.isEmpty(millis) ? "" : new SimpleDateFormat("yyyy年MM月dd日").format(new Date(Long.parseLong(millis)));
    }

    /**
     * Returns whether the photo, the student fields that noticeWhichNeedInput requires and every
     * parent's required fields are filled. It reads the boxes' text. Unlike noticeWhichNeedInput
     * it requires the name for every role and also each parent's mobile.
     */
    private boolean isMustInputComplete() {
        return !TextUtils.isEmpty(archiveDetail.getBasic().getPhotoUuid()) &&
                !TextUtils.isEmpty(base_name.getText().toString()) &&
                !TextUtils.isEmpty(base_sex.getText().toString()) &&
                !TextUtils.isEmpty(base_birthday.getText().toString()) &&
                !TextUtils.isEmpty(base_hometown.getText().toString()) &&
                !TextUtils.isEmpty(base_nativeplace.getText().toString()) &&
                !TextUtils.isEmpty(base_peoples.getText().toString()) &&
                !TextUtils.isEmpty(base_nationality.getText().toString()) &&
                !TextUtils.isEmpty(base_idtype.getText().toString()) &&
                !TextUtils.isEmpty(base_overseas.getText().toString()) &&
                !TextUtils.isEmpty(base_health.getText().toString()) &&
                !TextUtils.isEmpty(help_info_hometown.getText().toString()) &&
                !TextUtils.isEmpty(help_info_account_type.getText().toString()) &&
                !TextUtils.isEmpty(roll_info_gotoschool_type.getText().toString()) &&
                !TextUtils.isEmpty(roll_info_start_school_type.getText().toString()) &&
                !TextUtils.isEmpty(addr_info_addr.getText().toString()) &&
                !TextUtils.isEmpty(addr_info_mail_addr.getText().toString()) &&
                !TextUtils.isEmpty(addr_info_home_addr.getText().toString()) &&
                !TextUtils.isEmpty(ex_info_onechild.getText().toString()) &&
                !TextUtils.isEmpty(ex_info_preschool.getText().toString()) &&
                !TextUtils.isEmpty(ex_info_stayhome.getText().toString()) &&
                !TextUtils.isEmpty(ex_info_accompany.getText().toString()) &&
                !TextUtils.isEmpty(ex_info_orphan.getText().toString()) &&
                !TextUtils.isEmpty(ex_info_martyrs.getText().toString()) &&
                !TextUtils.isEmpty(ex_info_needhelp.getText().toString()) &&
                !TextUtils.isEmpty(ex_info_allowance.getText().toString()) &&
                isParentMustInputComplete();
    }

    /**
     * Checks the required fields in a fixed order, shows the first empty one in noticeDlg and
     * returns false; it returns true when all are filled. Student fields are read from the boxes
     * and parent fields from archiveDetail's parent list, which is why commitArchive saves the
     * family form into that list first.
     */
    private boolean noticeWhichNeedInput() {
        // The photo is checked through its uuid, which comes from the server or from a
        // head-picture upload handled in onActivityResult. Its prompt is written here directly
        // rather than taken from resources.
        if (TextUtils.isEmpty(archiveDetail.getBasic().getPhotoUuid())) {
            noticeDlg.setPrompt("“基础信息”--“用户头像”未上传，请上传头像后再提交档案！");
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_name.getText().toString()) && curRole != Identity.IdentityType.PARENT) {
            // Parents are not asked for the name, since they cannot edit it.
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_name)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_sex.getText().toString())) {
            // Each prompt fills archive_need_item_notice with the section title and the field's
            // label.
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_sex)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_birthday.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_birthday)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_hometown.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_hometown)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_nativeplace.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_nativeplace)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_peoples.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_peoples)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_nationality.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_nationality)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_idtype.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_idtype)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_overseas.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_overseas)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(base_health.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.base_info), getString(R.string.base_info_health)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(help_info_hometown.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.help_info), getString(R.string.help_info_hometown)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(help_info_account_type.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.help_info), getString(R.string.help_info_account_type)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(roll_info_gotoschool_type.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.roll_info), getString(R.string.roll_info_gotoschool_type)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(roll_info_start_school_type.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.roll_info), getString(R.string.roll_info_start_school_type)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(addr_info_addr.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.addr_info), getString(R.string.addr_info_addr)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(addr_info_mail_addr.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.addr_info), getString(R.string.addr_info_mail_addr)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(addr_info_home_addr.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.addr_info), getString(R.string.addr_info_home_addr)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(ex_info_onechild.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.ex_info), getString(R.string.ex_info_onechild)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(ex_info_preschool.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.ex_info), getString(R.string.ex_info_preschool)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(ex_info_stayhome.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.ex_info), getString(R.string.ex_info_stayhome)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(ex_info_accompany.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.ex_info), getString(R.string.ex_info_accompany)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(ex_info_orphan.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.ex_info), getString(R.string.ex_info_orphan)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(ex_info_martyrs.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.ex_info), getString(R.string.ex_info_martyrs)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(ex_info_needhelp.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.ex_info), getString(R.string.ex_info_needhelp)));
            noticeDlg.show();
            return false;
        } else if (TextUtils.isEmpty(ex_info_allowance.getText().toString())) {
            noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.ex_info), getString(R.string.ex_info_allowance)));
            noticeDlg.show();
            return false;
        } else {
            // Every parent must have a name, relation, address, residence, rank, ID type and ID
            // number; the mobile is not required here. Parents are checked in list order and the
            // first gap is reported.
            ArrayList<ArchiveParent> parents = archiveDetail.getParent().getParentMess();
            if (parents != null) {
                for (int i = 0; i != parents.size(); i++) {
                    ArchiveParent item = parents.get(i);
                    if (TextUtils.isEmpty(item.getName())) {
                        noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.family_info) + ":" + item.getName(), getString(R.string.base_info_name)));
                        noticeDlg.show();
                        return false;
                    } else if (TextUtils.isEmpty(item.getParentRelation())) {
                        noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.family_info) + ":" + item.getName(), getString(R.string.family_info_relation)));
                        noticeDlg.show();
                        return false;
                    } else if (TextUtils.isEmpty(item.getAddress())) {
                        noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.family_info) + ":" + item.getName(), getString(R.string.addr_info_addr)));
                        noticeDlg.show();
                        return false;
                    } else if (TextUtils.isEmpty(item.getResidenceAddress())) {
                        noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.family_info) + ":" + item.getName(), getString(R.string.help_info_hometown)));
                        noticeDlg.show();
                        return false;
                    } else if (TextUtils.isEmpty(item.getRank())) {
                        noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.family_info) + ":" + item.getName(), getString(R.string.family_info_is_guardians)));
                        noticeDlg.show();
                        return false;
                    } else if (TextUtils.isEmpty(item.getIdCardType())) {
                        noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.family_info) + ":" + item.getName(), getString(R.string.base_info_idtype)));
                        noticeDlg.show();
                        return false;
                    } else if (TextUtils.isEmpty(item.getIdCardNumber())) {
                        noticeDlg.setPrompt(getString(R.string.archive_need_item_notice, getString(R.string.family_info) + ":" + item.getName(), getString(R.string.base_info_id_number)));
                        noticeDlg.show();
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Checks the same parent fields as noticeWhichNeedInput plus the mobile. A null list counts as
     * complete, and an empty one passes too.
     */
    private boolean isParentMustInputComplete() {
        ArrayList<ArchiveParent> parents = archiveDetail.getParent().getParentMess();
        if (parents != null) {
            for (int i = 0; i != parents.size(); i++) {
                ArchiveParent item = parents.get(i);
                if (TextUtils.isEmpty(item.getAddress())
                        || TextUtils.isEmpty(item.getIdCardNumber())
                        || TextUtils.isEmpty(item.getIdCardType())
                        || TextUtils.isEmpty(item.getMobile())
                        || TextUtils.isEmpty(item.getName())
                        || TextUtils.isEmpty(item.getParentRelation())
                        || TextUtils.isEmpty(item.getResidenceAddress())
                        || TextUtils.isEmpty(item.getRank()))
                    return false;
            }
        }
        return true;
    }

    /**
     * Every parent must have all twelve fields filled. A null or empty list counts as incomplete,
     * so a student without parents never shows the family section as complete.
     */
    private boolean isParentComplete() {
        ArrayList<ArchiveParent> parents = archiveDetail.getParent().getParentMess();
        if (parents != null && parents.size() != 0) {
            for (int i = 0; i != parents.size(); i++) {
                ArchiveParent item = parents.get(i);
                if (TextUtils.isEmpty(item.getAddress())
                        || TextUtils.isEmpty(item.getIdCardNumber())
                        || TextUtils.isEmpty(item.getIdCardType())
                        || TextUtils.isEmpty(item.getMobile())
                        || TextUtils.isEmpty(item.getName())
                        || TextUtils.isEmpty(item.getParentRelation())
                        || TextUtils.isEmpty(item.getPosition())
                        || TextUtils.isEmpty(item.getPrealtionRemarks())
                        || TextUtils.isEmpty(item.getRace())
                        || TextUtils.isEmpty(item.getRank())
                        || TextUtils.isEmpty(item.getResidenceAddress())
                        || TextUtils.isEmpty(item.getWorkingPlace()))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Complete only with a non-empty remark.
     */
    private boolean isRemarksComplete() {
        return !TextUtils.isEmpty(archiveDetail.getRemarks().getRemark());
    }

    /**
     * The bus answer counts once it is non-null, whether yes or no.
     */
    private boolean isTrifficComplete() {
        return !TextUtils.isEmpty(archiveDetail.getTraffic().getSchoolDistance())
                && !TextUtils.isEmpty(archiveDetail.getTraffic().getTrafficType())
                && archiveDetail.getTraffic().getBySchoolBus() != null;
    }

    /**
     * All eight Booleans must be non-null and the three code fields non-empty.
     */
    private boolean isExtraComplete() {
        return !TextUtils.isEmpty(archiveDetail.getExtra().getDisabilityType())
                && archiveDetail.getExtra().getIsBuyedDegree() != null
                && !TextUtils.isEmpty(archiveDetail.getExtra().getIsUnattendedChild())
                && !TextUtils.isEmpty(archiveDetail.getExtra().getFollowStudy())
                && archiveDetail.getExtra().getIsCityLabourChild() != null
                && archiveDetail.getExtra().getIsMartyrChild() != null
                && archiveDetail.getExtra().getIsOnlyChild() != null
                && archiveDetail.getExtra().getIsFirstRecommended() != null
                && archiveDetail.getExtra().getIsPreeducated() != null
                && archiveDetail.getExtra().getIsSponsored() != null
                && archiveDetail.getExtra().getIsOrphan() != null;
    }

    /**
     * All seven contact fields must be non-empty, including the email, homepage, phone and
     * postcode that a save does not require.
     */
    private boolean isAddrComplete() {
        return !TextUtils.isEmpty(archiveDetail.getRelation().getAddress())
                && !TextUtils.isEmpty(archiveDetail.getRelation().getEmail())
                && !TextUtils.isEmpty(archiveDetail.getRelation().getHomeAddress())
                && !TextUtils.isEmpty(archiveDetail.getRelation().getHomepage())
                && !TextUtils.isEmpty(archiveDetail.getRelation().getMobile())
                && !TextUtils.isEmpty(archiveDetail.getRelation().getResideAddress())
                && !TextUtils.isEmpty(archiveDetail.getRelation().getZipCode());
    }

    /**
     * Includes the grade and class names, which come from the server and cannot be edited here.
     */
    private boolean isRollComplete() {
        return !TextUtils.isEmpty(archiveDetail.getArchive().getAttendSchoolType())
                && !TextUtils.isEmpty(archiveDetail.getArchive().getEnrollDate())
                && !TextUtils.isEmpty(archiveDetail.getArchive().getEnrollType())
                && !TextUtils.isEmpty(archiveDetail.getArchive().getGradeName())
                && !TextUtils.isEmpty(archiveDetail.getArchive().getNumber())
                && !TextUtils.isEmpty(archiveDetail.getArchive().getStudentNumber())
                && !TextUtils.isEmpty(archiveDetail.getArchive().getStudentSource())
                && !TextUtils.isEmpty(archiveDetail.getArchive().getTeamName());
    }

    /**
     * All six assist fields must be non-empty, including those a save does not require.
     */
    private boolean isHelpComplete() {
        return !TextUtils.isEmpty(archiveDetail.getAssist().getIdCardDate())
                && !TextUtils.isEmpty(archiveDetail.getAssist().getPinyinName())
                && !TextUtils.isEmpty(archiveDetail.getAssist().getResidenceAddress())
                && !TextUtils.isEmpty(archiveDetail.getAssist().getResidenceType())
                && !TextUtils.isEmpty(archiveDetail.getAssist().getSpecialSkill())
                && !TextUtils.isEmpty(archiveDetail.getAssist().getUsedName());
    }

    /**
     * Fourteen fields, including the photo uuid and the blood type. Blood type has no default, so
     * an archive without one stays incomplete until it is picked.
     */
    private boolean isBaseComplete() {
        return !TextUtils.isEmpty(archiveDetail.getBasic().getName())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getAbroadCode())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getBirthday())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getBirthPlace())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getBloodType())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getHealthStatus())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getIdCardNumber())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getIdCardType())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getNationality())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getNativePlace())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getPhotoUuid())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getPoliticalStatus())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getRace())
                && !TextUtils.isEmpty(archiveDetail.getBasic().getSex());
    }

    /**
     * Writes the shared family form into the parent at oldIndex, then, if newIndex is in range
     * too, loads that parent into the form and reapplies the edit state. Out-of-range indexes are
     * skipped: commitArchive passes -1 as newIndex to save without loading, and nothing happens at
     * all when oldIndex is out of range.
     */
    private void saveParentInfo(int oldIndex, int newIndex) {
        if (archiveDetail.getParent().getParentMess() != null && oldIndex < archiveDetail.getParent().getParentMess().size() && oldIndex >= 0) {
            ArchiveParent parent = archiveDetail.getParent().getParentMess().get(oldIndex);
            parent.setName(family_info_guardians_name.getText().toString());
            // Code fields are stored from tags, so a box that was never matched or picked stores
            // null.
            parent.setParentRelation((String) family_info_relation.getTag());
            parent.setPrealtionRemarks(family_info_relation_remark.getText().toString());
            parent.setRace((String) family_info_peoples.getTag());
            parent.setWorkingPlace(family_info_company.getText().toString());
            parent.setAddress(family_info_addr.getText().toString());
            parent.setResidenceAddress(family_info_hometown.getText().toString());
            parent.setResidenceAddressCode((String) family_info_hometown.getTag());
            parent.setMobile(family_info_phone.getText().toString());
            parent.setRank((String) family_info_is_guardians.getTag());
            parent.setIdCardType((String) family_info_idtype.getTag());
            parent.setIdCardNumber(family_info_idnumber.getText().toString());
            parent.setPosition(family_info_job.getText().toString());

            // -1 from commitArchive fails this check, so the form keeps showing the parent just
            // saved.
            if (newIndex < archiveDetail.getParent().getParentMess().size() && newIndex >= 0) {
                // Unlike initFamilyInfo, loading here applies no defaults for race or ID type.
                ArchiveParent firstParent = archiveDetail.getParent().getParentMess().get(newIndex);
                family_info_guardians_name.setText(firstParent.getName());
                for (int i = 0; i != baseCodeMapList.get(XY_JY_XSJTGX).size(); i++) {
                    if (baseCodeMapList.get(XY_JY_XSJTGX).get(i).getValue().equals(firstParent.getParentRelation())) {
                        family_info_relation.setText(baseCodeMapList.get(XY_JY_XSJTGX).get(i).getName());
                        family_info_relation.setTag(baseCodeMapList.get(XY_JY_XSJTGX).get(i).getValue());
                        break;
                    }
                }

                family_info_relation_remark.setText(firstParent.getPrealtionRemarks());
                for (int i = 0; i != baseCodeMapList.get(GB_MZ).size(); i++) {
                    if (baseCodeMapList.get(GB_MZ).get(i).getValue().equals(firstParent.getRace())) {
                        family_info_peoples.setText(baseCodeMapList.get(GB_MZ).get(i).getName());
                        family_info_peoples.setTag(baseCodeMapList.get(GB_MZ).get(i).getValue());
                        break;
                    }
                }
                family_info_company.setText(firstParent.getWorkingPlace());
                family_info_addr.setText(firstParent.getAddress());
                family_info_hometown.setText(firstParent.getResidenceAddress());
                family_info_hometown.setTag(firstParent.getResidenceAddressCode());
                family_info_phone.setText(firstParent.getMobile());
                for (int i = 0; i != baseCodeMapList.get(XY_JY_JZLB).size(); i++) {
                    if (baseCodeMapList.get(XY_JY_JZLB).get(i).getValue().equals(firstParent.getRank())) {
                        family_info_is_guardians.setText(baseCodeMapList.get(XY_JY_JZLB).get(i).getName());
                        family_info_is_guardians.setTag(baseCodeMapList.get(XY_JY_JZLB).get(i).getValue());
                        break;
                    }
                }
                for (int i = 0; i != baseCodeMapList.get(JY_SFZJLX).size(); i++) {
                    if (baseCodeMapList.get(JY_SFZJLX).get(i).getValue().equals(firstParent.getIdCardType())) {
                        family_info_idtype.setText(baseCodeMapList.get(JY_SFZJLX).get(i).getName());
                        family_info_idtype.setTag(baseCodeMapList.get(JY_SFZJLX).get(i).getValue());
                        break;
                    }
                }
                family_info_idnumber.setText(firstParent.getIdCardNumber());
                family_info_job.setText(firstParent.getPosition());

                // 重置可编辑状态
                family_info_guardians_name.setEnabled(isEditMode);
                family_info_relation.setEnabled(isEditMode);
                family_info_relation_remark.setEnabled(isEditMode);
                family_info_peoples.setEnabled(isEditMode);
                family_info_company.setEnabled(isEditMode);
                family_info_addr.setEnabled(isEditMode);
                family_info_hometown.setEnabled(isEditMode);
                family_info_phone.setEnabled(isEditMode && curRole != Identity.IdentityType.PARENT);
                family_info_is_guardians.setEnabled(isEditMode);
                family_info_idtype.setEnabled(isEditMode);
                family_info_idnumber.setEnabled(isEditMode);
                family_info_job.setEnabled(isEditMode);
            }
        }
    }

    /**
     * Opens the selection screen with the list and title. The chosen item comes back in
     * onActivityResult under request code 2002 and is written into v, which is remembered in
     * curEditView.
     */
    private void start2SelectActivity(View v, ArrayList<?> selectDatas, String title) {
        curEditView = (TextView) v;
        Intent intent = new Intent(mContext, ArchiveSelectConditionActivity.class);
        // The list travels as a Serializable extra; GeneralCode and CityCode lists are passed this
        // way.
        intent.putExtra("base_data", selectDatas);
        intent.putExtra("title", title);
        startActivityForResult(intent, 2002);
    }

    private void start2SelectActivity(View v, String baseCode, String title) {
        // A key with no list in baseCodeMapList passes null as the list.
        start2SelectActivity(v, baseCodeMapList.get(baseCode), title);
    }

    /**
     * Offers a two-item list whose values are the strings true and false. The box's text then
     * decides the Boolean that commitArchive saves.
     */
    private void start2SelectActivity(View v, String title) {
        ArrayList<GeneralCode> items = new ArrayList<GeneralCode>();
        GeneralCode item = new GeneralCode();
        item.setName(getString(R.string.common_yes));
        item.setValue(String.valueOf(true));
        items.add(item);
        GeneralCode item1 = new GeneralCode();
        item1.setName(getString(R.string.common_no));
        item1.setValue(String.valueOf(false));
        items.add(item1);
        start2SelectActivity(v, items, title);
    }

    /**
     * Asks before leaving unsaved edits for another child. The dialog and its listener are built
     * once; the listener reads clickChildrenPosition when the user confirms, so it follows the
     * latest tap.
     */
    private void showSwitchArchiveDlg() {
        if (archiveSwitchDialog == null) {
            archiveSwitchDialog = new ArchiveSwitchDialog(mContext);
            archiveSwitchDialog.setConfirmBtnText(getString(R.string.goon_switch));
            archiveSwitchDialog.setCancelBtnText(getString(R.string.cancel));
            archiveSwitchDialog.setPromptText(getString(R.string.prompt_title2));
            archiveSwitchDialog.setPromptDescription(getString(R.string.archive_child_switch_notice));
            archiveSwitchDialog.setConfirmListener(new ArchiveSwitchDialog.ConfirmListener() {
                @Override
                public void onEnsure() {
                    final LinearLayout childContainer = (LinearLayout) findViewById(R.id.child_container);
                    childContainer.getChildAt(curChildrenPosition).setSelected(false);
                    childContainer.getChildAt(curChildrenPosition).findViewById(R.id.change_headicon).setVisibility(View.GONE);
                    ImageView iv = (ImageView) childContainer.getChildAt(curChildrenPosition).findViewById(R.id.head_icon);
                    // The old row's picture is reloaded from the archive's URL, which drops a
                    // locally picked picture that was not saved.
                    ImageLoaderUtil.getInstance(mContext).ImageLoader(archiveDetail.getBasic().getPhotoUrl(), iv, 90, R.drawable.head_image_default);
                    curChildrenPosition = clickChildrenPosition;
                    childContainer.getChildAt(curChildrenPosition).setSelected(true);
                    childContainer.getChildAt(curChildrenPosition).findViewById(R.id.change_headicon).setVisibility(View.VISIBLE);
                    // Edit mode is not changed here, so the next child's archive is filled with
                    // the current isEditMode, while getArchiveCanEdit starts that child's
                    // permission at false.
                    name = childrens.get(curChildrenPosition).getName();
                    userId = childrens.get(curChildrenPosition).getUserId() + "";
                    schoolId = childrens.get(curChildrenPosition).getSchoolId() + "";
                    getArchiveCanEdit();
                    getArchiveDeatil();
                }
            });
        }
        archiveSwitchDialog.show();
    }

    /**
     * Asks before discarding edits. Confirming leaves edit mode and refills every field from
     * archiveDetail, which drops typed input. Values already written into archiveDetail stay, such
     * as another parent's form after a tab switch or a new photo uuid.
     */
    private void showBackKeyPressDlg() {
        if (backKeyPressDialog == null) {
            backKeyPressDialog = new ArchiveSwitchDialog(mContext);
            backKeyPressDialog.setConfirmBtnText(getString(R.string.goon));
            backKeyPressDialog.setCancelBtnText(getString(R.string.cancel));
            backKeyPressDialog.setPromptText(getString(R.string.prompt_title2));
            backKeyPressDialog.setPromptDescription(getString(R.string.archive_cancel_notice));
            backKeyPressDialog.setConfirmListener(new ArchiveSwitchDialog.ConfirmListener() {
                @Override
                public void onEnsure() {
                    isEditMode = false;
                    setAllItemsEnable(false);
                    title.setText(R.string.archive_detail);
                    title_rText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_archive_detail_edit, 0, 0);
                    title_rText.setText(R.string.edit);
                    // Refilling runs after isEditMode is cleared, so every section is filled with
                    // its fields disabled.
                    initInfoView();
                }
            });
        }
        backKeyPressDialog.show();
    }

    /**
     * Records the tapped box first, because the shared picker's callback writes into curEditView.
     */
    private void showDatePicker(View v) {
        curEditView = (TextView) v;
        datePicker.show();
    }

    /**
     * Builds the shared date picker once, from init: years 1900 to 2050, starting on today's date.
     */
    public void initDatePicker() {
        datePicker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        datePicker.setRange(1900, 2050);
        datePicker.setHalfScreen(true);
        datePicker.setTopLineVisible(true);
        datePicker.setTopBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
        datePicker.setCancelTextColor(getResources().getColor(R.color.color_2299ee));
        datePicker.setSubmitTextColor(getResources().getColor(R.color.color_2299ee));
        datePicker.setTextColor(getResources().getColor(R.color.color_333333));
        datePicker.setTitleText("选择日期");
        datePicker.setTitleTextColor(getResources().getColor(R.color.color_333333));
        datePicker.setLabel("", "", "");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // Calendar.MONTH counts from 0 while the picker counts from 1. Example: in March MONTH is
        // 2, so 3 is passed.
        datePicker.setSelectedItem(year, month + 1, day);

        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Writes the date in the pattern that coventStr2MilSeconds parses, so a picked
                // date survives the save.
                curEditView.setText(year + "年" + month + "月" + day + "日");
            }
        });
    }

    /**
     * Shows a popup of parent names below archive_detail_parents. Picking another name saves the
     * form into the current parent, loads the chosen one and moves the selection. The popup and
     * its rows are built only the first time, from the list as it is then.
     */
    private void showParentPop() {
        final ArrayList<ArchiveParent> parents = archiveDetail.getParent().getParentMess();
        if (parents != null) {
            if (parentPop == null) {
                parentPop = new CPopupWindow(mContext);
                final LinearLayout popView = (LinearLayout) inflater.inflate(R.layout.parent_list_layout, null);
                for (int i = 0; i != parents.size(); i++) {
                    TextView tvItem = (TextView) inflater.inflate(R.layout.textview_layout, null);
                    tvItem.setText(parents.get(i).getName());
                    tvItem.setTag(i);
                    if (i == parentIndex) {
                        tvItem.setSelected(true);
                    }
                    tvItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Row tags hold the parent's index. saveParentInfo runs before
                            // parentIndex changes, because it needs the old index to know where
                            // the form's values belong.
                            if (((Integer) v.getTag()) == parentIndex) {
                                parentPop.dismiss();
                            } else {
                                saveParentInfo(parentIndex, (Integer) v.getTag());
                                popView.getChildAt(parentIndex).setSelected(false);
                                v.setSelected(true);
                                parentIndex = (Integer) v.getTag();
                                parentPop.dismiss();
                            }
                        }
                    });
                    popView.addView(tvItem);
                }
                parentPop.setContentView(popView);
            }
            // Later calls reuse the popup built on the first call.
            parentPop.onShowDropDown(findViewById(R.id.archive_detail_parents), 5, 5);
        }
    }

    /**
     * Loads the bundled city list into cityDatas once per process, decoded as UTF-8. On a read
     * error or a non-success result the list stays as it was, and the selector opens with whatever
     * it holds.
     */
    private void getCityCodeFromFile() {
        if (cityDatas == null || cityDatas.size() <= 0) {
            InputStream is = null;
            try {
                is = mContext.getAssets().open("city_code");
                int lenth = is.available();
                byte[] data = new byte[lenth];
                is.read(data);
                BasicList<CityCode> object = new BasicList<CityCode>();
                object.fromJson(new String(data, "utf-8"), CityCode.class);
                String code = object.getResult();
                if (ServerResult.isRequestSuccess(code)) {
                    cityDatas = (ArrayList) object.getData();
                }
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    /**
     * Handles three request codes. Head-picture replies (2000) and 2001 replies must carry result
     * code 200 rather than RESULT_OK; selector replies (2002) use RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 200) {
            if (requestCode == 2000 && data != null) {
                String uuid = data.getStringExtra("uuid");
                String headUrl = data.getStringExtra("local");
                headUrl = "file://" + headUrl;
                curTmpPhotoUri = headUrl;
                // Setting the uuid is what satisfies the photo check in noticeWhichNeedInput and
                // isBaseComplete.
                archiveDetail.getBasic().setPhotoUuid(uuid);
                if (curRole == Identity.IdentityType.PARENT) {
                    LinearLayout childContainer = (LinearLayout) findViewById(R.id.child_container);
                    ImageView iv = (ImageView) childContainer.getChildAt(curChildrenPosition).findViewById(R.id.head_icon);
                    ImageLoaderUtil.getInstance(mContext).ImageLoader(headUrl, iv, 90, R.drawable.head_image_default);
                } else if (curRole == Identity.IdentityType.HEAD_TEACHER) {
                    ImageLoaderUtil.getInstance(mContext).ImageLoader(headUrl, base_headIcon, 90, R.drawable.head_image_default);
                }
            } else if (requestCode == 2001 && data != null) {
                // The archive is fetched again only when the reply asks for a refresh.
                if (data.getBooleanExtra("need_refresh", false)) {
                    getArchiveDeatil();
                }
            }
        } else if (resultCode == RESULT_OK && requestCode == 2002) {
            if (data != null) {
                Serializable result = data.getSerializableExtra("result");
                // GeneralCode results give a name and a value, CityCode results a name and a code.
                // The value or code lands in the tag that commitArchive saves.
                if (result instanceof GeneralCode) {
                    curEditView.setText(((GeneralCode) result).getName());
                    curEditView.setTag(((GeneralCode) result).getValue());
                } else if (result instanceof CityCode) {
                    curEditView.setText(((CityCode) result).getName());
                    curEditView.setTag(((CityCode) result).getCode());
                }
            }
        }
    }

    /**
     * The system back key follows the same rule as the title back button: while editing it asks
     * first.
     */
    @Override
    public void onBackPressed() {
        if (isEditMode) {
            showBackKeyPressDlg();
        } else {
            super.onBackPressed();
        }
    }
}
