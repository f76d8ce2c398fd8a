/*
 * Shows one student's archive as collapsible sections, lets a permitted user edit it, and posts
 * the whole archive back to the server as JSON. onCreate picks the student, either from the
 * parent's children or from intent extras. Two requests then run: one decides whether the edit
 * button appears, and the other loads the archive. After the load, the shared code lists come from
 * memory, a cached file or the network before initInfoView fills the views. Coded fields are shown
 * by name and turned back into codes on save through static maps built from those lists. Edit
 * mode, the selected parent index and the photo URL are state shared by the click handlers, the
 * save path and the cancel paths.
 */
package com.aldevik.smartschool.activity.archive;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.Identity.IdentityType;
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
import com.aldevik.smartschool.entity.basecode.GeneralCode;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMConfirmationDialog;
import com.aldevik.smartschool.view.CMConfirmationDialog.ConfirmationListener;
import com.aldevik.smartschool.view.CMDateSelectDialog;
import com.aldevik.smartschool.view.CMDateSelectDialog.DateSelectListener;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.ClearEditText;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.aldevik.smartschool.view.timepopupwindow.NativePlacePopWindow;
import com.aldevik.smartschool.view.timepopupwindow.NativePlacePopWindow.OnCitySelectListener;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.http.Header;

/**
 * Acts as the click listener for plain views (section headers, wheel dialog buttons, the head icon
 * link) and as the WaveClickListener for the title and reconnect buttons. Both routes end in the
 * single onClick switch, which tells the source apart by view id.
 */
public class ArchiveDetailActivity extends BaseActivity implements
		OnClickListener, WaveClickListener {
	// 保存档案时服务端返回的错误码
	private static final String STUDENT_NOT_EXIST = "101";
	private static final String PHONE_ALREADY_USED = "102";
	private static final String ID_CARD_EXIST = "103";
	/**
	 * Set by commitArchive when the saved name or sex differs from the loaded one. It is only ever
	 * set to true, so one such save keeps it true for the rest of this screen's life. It is
	 * returned as the need_refresh extra when the screen was opened with
	 * from_student_archive_activity.
	 */
	private boolean isNeedRefresh = false;

	/** 家长身份进入档案 家长学生列表选择 */
	private TextView classSelectorText;
	/**
	 * Tapping it opens the child wheel only when there is more than one child. For a single child
	 * or a non-parent role, init removes its click handler.
	 */
	private WaveView classSelectorBtn;
	private WheelView childItemWheel;
	/**
	 * Parallel lists taken from the Children singleton for a parent user. The same index in names,
	 * schoolIds and userIds describes one child, and the child wheel relies on this when it maps a
	 * wheel index to ids.
	 */
	private ArrayList<String> names;
	private ArrayList<Integer> schoolIds;
	private ArrayList<Integer> userIds;
	/**
	 * Ids of the student whose archive is shown, held as strings because they go straight into
	 * request params. For a parent with no children they stay null when the requests are built.
	 */
	private String userId;
	private Dialog childWheelDialog;
	private View childDialogContent;
	private View childEnsureBtn;
	private View childCancelBtn;
	private String schoolId;
	private String name;
	private TextView title;
	private TextView title_rText;
	private WaveView title_right;
	private WaveView back;
	/**
	 * True while the form is editable. Every initXInfo method, saveParentInfo and
	 * setAllItemsEnable read it, so it must be set before they run for their views to take the
	 * right state.
	 */
	private boolean isEditMode = false;
	/**
	 * Server permission for the current student. getArchiveCanEdit resets it to false before
	 * asking, so a newly picked child is read-only until a successful reply says otherwise.
	 */
	private boolean isCanEdit = false;
	private TextView tvChangeHeadIcon;
	/**
	 * One progress dialog shared by every request. Each path that shows it relies on its own
	 * handlers, or on a request sent right after it, to dismiss it.
	 */
	private CMProgressDialog cmpDialog;
	/**
	 * Error panel that init adds under the root layout. It replaces the scroller whenever a load
	 * fails, returns nothing or the code lists cannot be had, and its reconnect button repeats the
	 * archive load.
	 */
	private View warmView;
	private TextView warmText;
	private WaveView reconnectBtn;
	private View scroller;
	/**
	 * Reused for every missing-field prompt from noticeWhichNeedInput. Each prompt replaces the
	 * previous text before the dialog is shown.
	 */
	private CMConfirmationDialog noticeDlg;

	private LayoutInflater inflater;
	/**
	 * The loaded archive, which is also the model the form is written into on save. It is null
	 * until the first load succeeds, and the edit button refuses to start edit mode while it is
	 * null.
	 */
	private ArchiveDetail archiveDetail;

	/**
	 * For each section, arrow_X.isSelected() means the section is expanded. Every container except
	 * container_base starts null and is set once its ViewStub is inflated. Much of the code tests
	 * that field to know whether a section's field views exist yet.
	 */
	private View container_base;
	private View arrow_base;
	private View container_help;
	private View arrow_help;
	private View container_roll;
	private View arrow_roll;
	private View container_addr;
	private View arrow_addr;
	private View container_extra;
	private View arrow_extra;
	private View container_triffic;
	private View arrow_triffic;
	private View container_parent;
	private View arrow_parent;
	private View container_remarks;
	private View arrow_remarks;
	private ImageView base_headIcon;
	private ClearEditText base_name;
	private TextView base_sex;
	private TextView base_birthday;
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

	private ClearEditText help_info_name_pinyin;
	private ClearEditText help_info_name_used;
	private TextView help_info_id_validity;
	private TextView help_info_hometown;
	private TextView help_info_account_type;
	private ClearEditText help_info_special_talents;

	private ClearEditText roll_info_number;
	private ClearEditText roll_info_class_number;
	private TextView roll_info_grade;
	private TextView roll_info_class;
	private TextView roll_info_start_school;
	private TextView roll_info_start_school_type;
	private TextView roll_info_gotoschool_type;
	private TextView roll_info_student_source;

	private ClearEditText addr_info_addr;
	private ClearEditText addr_info_mail_addr;
	private ClearEditText addr_info_home_addr;
	private ClearEditText addr_info_phone;
	private ClearEditText addr_info_postcode;
	private ClearEditText addr_info_email;
	private ClearEditText addr_info_homepage;

	private TextView ex_info_onechild;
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

	private TextView trip_mode_distance;
	private TextView trip_mode_trip;
	private TextView trip_mode_needschoolbus;

	private ClearEditText family_info_guardians_name;
	private TextView family_info_relation;
	private ClearEditText family_info_relation_remark;
	private TextView family_info_peoples;
	private ClearEditText family_info_company;
	private ClearEditText family_info_addr;
	private TextView family_info_hometown;
	private ClearEditText family_info_phone;
	private TextView family_info_is_guardians;
	private TextView family_info_idtype;
	private ClearEditText family_info_idnumber;
	private ClearEditText family_info_job;

	private EditText remark_info_content;

	/**
	 * One wheel dialog shared by every coded or yes/no field. curEditView and curItems tell the
	 * ensure_btn branch of onClick where the choice goes and what it was chosen from.
	 */
	private Dialog wheelDialog;
	private View wheelDialogContent;
	private WheelView itemWheel;
	private View ensureBtn;
	private View cancelBtn;
	/**
	 * Target TextView for the shared wheel dialog. Each showWheelDialog call sets it, and the
	 * ensure_btn branch of onClick writes the chosen item's text into it.
	 */
	private TextView curEditView;
	/**
	 * Items currently shown in the wheel, refilled by each showWheelDialog call. The wheel's
	 * current index is looked up in this list, so the two must stay in step.
	 */
	private ArrayList<String> curItems = new ArrayList<String>();

	/**
	 * Created on first use by showParentPop and then kept for later calls.
	 */
	private CPopupWindow parentPop;
	/**
	 * Index into the archive's parent list of the parent now shown in the family form. Before the
	 * form moves to another parent or the archive is saved, the form is written back to this
	 * entry.
	 */
	private int parentIndex = 0;

	/**
	 * One city picker shared by every place field. Each field registers its own listener on click,
	 * so a selection always goes to the field clicked last.
	 */
	NativePlacePopWindow cityPopupWindow;

	/**
	 * The code lists are static, so once loaded they serve later instances of this screen in the
	 * same process without another request or file read.
	 */
	private static ArrayList<BaseCode> baseCode;
	/**
	 * Built by initInfoView as a map from code key to its GeneralCode list. It is used to turn a
	 * stored value into its display name by scanning the list for a matching value.
	 */
	private static HashMap<String, ArrayList<GeneralCode>> baseCodeMapList = new HashMap<>();
	/**
	 * Built together with baseCodeMapList as a map from code key to a name-to-value map kept in
	 * list order. It fills the wheels and turns a displayed name back into a value on save. If two
	 * entries share a name, the later value replaces the earlier one, but the name keeps its first
	 * position.
	 */
	private static HashMap<String, LinkedHashMap<String, String>> baseCodeMapMap = new HashMap<>();
	/**
	 * Keys into the two maps above. Each one also appears in the comma-separated list that
	 * getBaseCodeFromNet requests, so any list used here must be requested there too.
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
	 * Role read once in onCreate. For parents, it locks the student name and family phone fields
	 * and hides five roll rows while editing.
	 */
	private Identity.IdentityType curRole;
	/**
	 * Preferences file that holds base_code_version, the version of the cached code lists sent
	 * back to the server on the next fetch.
	 */
	private static final String SHARED_PREFREENCE_NAME = "com.hanlions.smartbrand.information";
	/**
	 * Photo URL handed to the head image screen. It is set from the archive on each load, replaced
	 * by a local file URL after a new photo is picked, and restored from the archive when edits
	 * are discarded with the back key.
	 */
	private String tmpPhotoUrl;

	/**
	 * Decides which student is shown, builds the views, then starts the permission and archive
	 * requests.
	 */
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_archive_detail);
		// The inflater must exist before init, which uses it for both wheel dialogs and the error
		// panel.
		inflater = LayoutInflater.from(mContext);
		// A parent chooses among their children, so the ids come from the Children lists here and
		// one is picked in init. Other roles get a single student from the intent extras, with the
		// archive_info text appended to the name for the title bar.
		if (IdentityType.PARENT == Identity.getInstance().getIdentity()) {
			names = Children.getInstance().getChildNamesList();
			userIds = (ArrayList<Integer>) Children.getInstance()
					.getChildUserIds();
			schoolIds = (ArrayList<Integer>) Children.getInstance()
					.getChildSchoolIds();
		} else {
			userId = getIntent().getStringExtra("user_id");
			schoolId = getIntent().getStringExtra("school_id");
			name = getIntent().getStringExtra("user_name")
					+ getResources().getString(R.string.archive_info);
		}

		curRole = Identity.getInstance().getIdentity();
		// init must come first, because both requests below show cmpDialog and read userId and
		// schoolId, which init creates or, for a parent, fills in.
		init();
		getArchiveCanEdit();
		// The two posts run independently. The edit button's visibility comes from the first, and
		// the form content from the second.
		getArchiveDeatil();
	}

	private void init() {
		cityPopupWindow = new NativePlacePopWindow(mContext);
		tvChangeHeadIcon = (TextView) findViewById(R.id.change_headicon);
		tvChangeHeadIcon.setOnClickListener(this);
		title = (TextView) findViewById(R.id.sub_page_title_textview);
		title.setText(R.string.archive_detail);
		title_rText = (TextView) findViewById(R.id.sub_page_title_save_txt);
		// The right title button shows only an icon: the edit icon normally, and finish_icon in
		// edit mode. It starts hidden until getArchiveCanEdit grants editing.
		title_rText.setText(R.string.empty);
		title_rText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.ic_archive_detail_edit, 0);
		title_right = (WaveView) findViewById(R.id.sub_page_title_save_btn);
		title_right.setWaveClickListener(this);
		title_right.setVisibility(View.GONE);
		back = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		back.setWaveClickListener(this);

		// The shared wheel dialog's buttons use the ids ensure_btn and cancel_btn, which the
		// onClick switch handles.
		wheelDialogContent = inflater.inflate(
				R.layout.common_selector_dialog_layout, null);
		itemWheel = (WheelView) wheelDialogContent.findViewById(R.id.wheel_1);
		ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
		cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);
		ensureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		wheelDialog = new Dialog(this, R.style.dialog_style);
		wheelDialog.setContentView(wheelDialogContent);
		wheelDialog.setCanceledOnTouchOutside(true);
		// A transparent window background lets only the inflated selector layout show.
		wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		// 初始化学生选择
		childDialogContent = inflater.inflate(
				R.layout.common_selector_dialog_layout, null);
		// A second dialog from the same layout is used to pick a child, so its buttons carry the
		// same ids. With more than one child, the listeners set below replace the shared handler
		// set here.
		childItemWheel = (WheelView) childDialogContent
				.findViewById(R.id.wheel_1);
		childEnsureBtn = childDialogContent.findViewById(R.id.ensure_btn);
		childCancelBtn = childDialogContent.findViewById(R.id.cancel_btn);
		childEnsureBtn.setOnClickListener(this);
		childCancelBtn.setOnClickListener(this);
		childWheelDialog = new Dialog(this, R.style.dialog_style);
		childWheelDialog.setContentView(childDialogContent);
		childWheelDialog.setCanceledOnTouchOutside(true);
		childWheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		classSelectorBtn = (WaveView) findViewById(R.id.selector_btn);
		classSelectorText = (TextView) findViewById(R.id.selector_txt);
		// 初始化学生列表
		if (IdentityType.PARENT == Identity.getInstance().getIdentity()) {
			// With names null or empty, this text stays, the selector keeps its default handler,
			// and userId and schoolId remain null for both requests.
			classSelectorText.setText(R.string.current_no_children);
			// A single child is selected at once, and the selector loses its drawable and click
			// handler because there is nothing to choose.
			if (names != null && names.size() == 1) {
				name = names.get(0);
				// Ids are turned into strings to match the string ids that non-parent roles
				// receive from the intent.
				userId = "" + String.valueOf(userIds.get(0));
				schoolId = "" + String.valueOf(schoolIds.get(0));
				classSelectorText.setText(name);
				classSelectorText.setCompoundDrawables(null, null, null, null);
				classSelectorBtn.setWaveClickListener(null);
			}
			// With several children, the first one is loaded and the wheel lets the user switch to
			// another.
			if (names != null && names.size() > 1) {
				childItemWheel.setDatas(names);
				childItemWheel.setCurrentIndex(0);
				childItemWheel.setTextSize(Tool.dip2px(mContext, 22));
				name = names.get(0);
				userId = "" + String.valueOf(userIds.get(0));
				schoolId = "" + String.valueOf(schoolIds.get(0));
				classSelectorText.setText(name);
				classSelectorBtn.setWaveClickListener(new WaveClickListener() {

					@Override
					public void onClick(View v) {
						if (childWheelDialog != null
								&& !childWheelDialog.isShowing()) {
							childWheelDialog.show();
						}
					}
				});

				childEnsureBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dialog is closed first, so every return below leaves it closed.
						if (childWheelDialog != null
								&& childWheelDialog.isShowing()) {
							childWheelDialog.dismiss();
						}
						if (names.isEmpty()) {
							return;
						}

						// The wheel index maps into the parallel lists. An index outside the list,
						// or the child already shown, ends the handler with nothing reloaded.
						final int index = childItemWheel.getCurrentIndex();
						if (index < 0 || index >= names.size()) {
							return;
						}

						final String name = names.get(index);
						final String userId = ""
								+ String.valueOf(userIds.get(index));
						if (ArchiveDetailActivity.this.userId.equals(userId)) {
							return;
						}

						// Switching while editing would drop unsaved changes, so the user confirms
						// first. The buttons are swapped: the ensure button is labelled cancel and
						// does nothing, while the cancel button is labelled go on and performs the
						// switch.
						if (isEditMode) {
							CMConfirmationDialog dlg = new CMConfirmationDialog(
									mContext);
							dlg.setPrompt(getString(R.string.archive_child_switch_notice));
							dlg.setEnsureBtnText(getString(R.string.cancel));
							dlg.setCancelBtnText(getString(R.string.goon));
							dlg.setConfirmationListener(new ConfirmationListener() {

								@Override
								public void onEnsure() {
								}

								@Override
								public void onCancel() {
									classSelectorText.setText(name);
									ArchiveDetailActivity.this.name = name;
									ArchiveDetailActivity.this.userId = ""
											+ String.valueOf(userIds.get(index));
									ArchiveDetailActivity.this.schoolId = ""
											+ String.valueOf(schoolIds
													.get(index));
									// parentIndex goes back to 0 because the new child's parent
									// list is shown from its first entry. Both requests then
									// reload for the new ids.
									parentIndex = 0;
									getArchiveCanEdit();
									getArchiveDeatil();
								}
							});
							dlg.show();
						} else {
							classSelectorText.setText(name);
							ArchiveDetailActivity.this.name = name;
							ArchiveDetailActivity.this.userId = ""
									+ String.valueOf(userIds.get(index));
							ArchiveDetailActivity.this.schoolId = ""
									+ String.valueOf(schoolIds.get(index));
							parentIndex = 0;
							getArchiveCanEdit();
							getArchiveDeatil();
						}
					}
				});

				childCancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (childWheelDialog != null
								&& childWheelDialog.isShowing()) {
							childWheelDialog.dismiss();
						}
					}
				});
			}
		} else {
			// Non-parent roles see the student's name with the suffix added in onCreate, and no
			// selector.
			classSelectorText.setText(name);
			classSelectorText.setCompoundDrawables(null, null, null, null);
			classSelectorBtn.setWaveClickListener(null);
		}

		scroller = findViewById(R.id.scroller);
		cmpDialog = new CMProgressDialog(mContext);
		// The user cannot close the progress dialog, so it stays until a request handler dismisses
		// it.
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);

		warmView = inflater.inflate(R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView) warmView
				.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(this);
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// A height of 0 with a weight of 1 lets the error panel take the space left in the root
		// layout when it is shown.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);

		findViewById(R.id.archive_detail_parents).setOnClickListener(this);
		// The notice dialog has no buttons, so it only shows the prompt.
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

		// The base section is expanded in the layout, so its arrow starts selected to match the
		// toggle rule in onClick.
		arrow_base.setSelected(true);
	}

	/**
	 * Loads the full archive for userId and schoolId. On success it keeps the data and the photo
	 * URL, then builds the view at once if the code lists are in memory, or loads the lists first.
	 * Every failure path swaps the scroller for the error panel and dismisses the progress dialog.
	 */
	private void getArchiveDeatil() {
		cmpDialog.show();
		String url = URLManageUtil.getInstance().getArchiveCompleteUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getArchiveCompleteParams(userId, schoolId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// A network failure leaves the form hidden; the reconnect button calls this method
				// again.
				scroller.setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					if (arg2 == null || TextUtils.isEmpty(arg2)) {
						scroller.setVisibility(View.GONE);
						warmView.setVisibility(View.VISIBLE);
						warmText.setText(getString(R.string.prompt_request_falsed));
						if (cmpDialog != null && cmpDialog.isShowing()) {
							cmpDialog.dismiss();
						}
						return;
					}

					// The reply wraps an ArchiveDetail with a result field. A result that
					// ServerResult does not accept is treated the same as a network failure.
					BasicObject<ArchiveDetail> object = new BasicObject<ArchiveDetail>();
					object.fromJson(arg2, ArchiveDetail.class);
					String result = object.getResult();
					if (!ServerResult.isRequestSuccess(result)) {
						scroller.setVisibility(View.GONE);
						warmView.setVisibility(View.VISIBLE);
						warmText.setText(getString(R.string.prompt_request_falsed));
						if (cmpDialog != null && cmpDialog.isShowing()) {
							cmpDialog.dismiss();
						}
						return;
					}

					archiveDetail = object.getData();
					// A missing part of the reply, such as a null basic section, throws here or
					// later in initView and lands in the catch below, which shows the error panel.
					tmpPhotoUrl = archiveDetail.getBasic().getPhotoUrl();
					// The stored version, or 0 if none was saved, is sent so the server can reply
					// with an empty list when the cache is current. getBaseCodeFromNet then calls
					// initView itself.
					if (baseCode == null) {
						SharedPreferences sp = getSharedPreferences(
								SHARED_PREFREENCE_NAME, MODE_PRIVATE);
						String version = sp.getString(
								"base_code_version", "0");
						getBaseCodeFromNet(version);
					} else {
						initView();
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
		});
	}

	/**
	 * Shows the form only when an archive is loaded. It is called only after the code lists are
	 * ready, because initInfoView reads them.
	 */
	private void initView() {
		if (archiveDetail != null) {
			scroller.setVisibility(View.VISIBLE);
			warmView.setVisibility(View.GONE);
			initInfoView();
			if (cmpDialog != null && cmpDialog.isShowing()) {
				cmpDialog.dismiss();
			}
		} else {
			scroller.setVisibility(View.GONE);
			warmView.setVisibility(View.VISIBLE);
			// An archive that loaded as null gets the empty-content message instead of the
			// request-failed one.
			warmText.setText(getString(R.string.prompt_content_is_empty));
			if (cmpDialog != null && cmpDialog.isShowing()) {
				cmpDialog.dismiss();
			}
		}
	}

	/**
	 * Posts for the edit permission of the current userId and schoolId and shows the edit button
	 * only when it is granted. It shows the shared progress dialog but never dismisses it; the
	 * handlers of the archive request sent right after it do that.
	 */
	private void getArchiveCanEdit() {
		isCanEdit = false;
		cmpDialog.show();
		String url = URLManageUtil.getInstance().getArchiveCanEditUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getArchiveCanEditParams(userId, schoolId);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					if (arg2 == null || TextUtils.isEmpty(arg2)) {
						return;
					}

					BasicObject<ArchiveCanEdit> object = new BasicObject<ArchiveCanEdit>();
					object.fromJson(arg2, ArchiveCanEdit.class);
					String result = object.getResult();
					if (!ServerResult.isRequestSuccess(result)) {
						return;
					}

					// If this request fails or returns empty, the edit button keeps its last
					// visibility, but editing stays off. It starts hidden in init.
					isCanEdit = object.getData().getCanEdit();
					if (!isCanEdit) {
						// 不可以编辑时隐藏编辑按钮
						title_right.setVisibility(View.GONE);
					} else {
						title_right.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * One switch handles the section headers, title buttons, reconnect button, head icon link and
	 * the shared wheel dialog's buttons.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The base section is part of the main layout, so clicking it only toggles visibility and
		// the arrow.
		case R.id.click_base:
			container_base.setVisibility(arrow_base.isSelected() ? View.GONE
					: View.VISIBLE);
			arrow_base.setSelected(!arrow_base.isSelected());
			break;
		case R.id.click_help:
			// Every other section inflates its ViewStub on first open and fills it from
			// archiveDetail; later clicks only show or hide it. The same pattern repeats for each
			// section below.
			if (!arrow_help.isSelected()) {
				if (container_help == null) {
					ViewStub stub = (ViewStub) findViewById(R.id.stub_help_info);
					// A ViewStub can be inflated only once, since it removes itself from the
					// layout. Testing the container for null is what keeps a second inflate from
					// happening.
					container_help = stub.inflate();
					initHelpInfo();
				} else {
					container_help.setVisibility(View.VISIBLE);
				}
			} else {
				container_help.setVisibility(View.GONE);
			}
			arrow_help.setSelected(!arrow_help.isSelected());
			break;
		case R.id.click_roll:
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
			break;
		case R.id.click_addr:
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
			break;
		case R.id.click_ex:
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
			break;
		case R.id.click_tripmode:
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
			break;
		case R.id.click_family:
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
			break;
		case R.id.click_remark:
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
			break;
		case R.id.sub_page_title_back_btn:
			// Leaving edit mode asks for confirmation first. Go on, the cancel callback, discards
			// edits by refilling the views from archiveDetail. Apart from place codes and parent
			// switches already written into it, archiveDetail still holds the loaded data.
			if (isEditMode) {
				CMConfirmationDialog dlg = new CMConfirmationDialog(mContext);
				dlg.setPrompt(getString(R.string.archive_cancel_notice));
				dlg.setEnsureBtnText(getString(R.string.cancel));
				dlg.setCancelBtnText(getString(R.string.goon));
				dlg.setConfirmationListener(new ConfirmationListener() {

					@Override
					public void onEnsure() {
					}

					@Override
					public void onCancel() {
						isEditMode = false;
						setAllItemsEnable(false);
						title_rText
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										0,
										R.drawable.ic_archive_detail_edit,
										0);
						title.setText(R.string.archive_detail);
						initInfoView();
					}
				});
				dlg.show();
			} else {
				finish();
			}
			break;
		case R.id.sub_page_title_save_btn:
			if (isEditMode) {
				// isCanEdit is checked again at save time, because picking another child resets it
				// while edit mode may still be on.
				if (isCanEdit) {
					commitArchive();
				}
			} else {
				// Edit mode can only start once an archive has loaded, since setAllItemsEnable
				// uses views filled by initInfoView, and once the server has allowed edits.
				if (archiveDetail != null && isCanEdit) {
					isEditMode = true;
					title_rText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.finish_icon, 0);
					title.setText(R.string.archive_edit);
					setAllItemsEnable(isEditMode);
				}
			}
			break;

		// Reconnect repeats only the archive load; the code lists are fetched from inside that
		// path when they are missing.
		case R.id.wait_warm_reconnect_btn:
			getArchiveDeatil();
			break;

		case R.id.change_headicon:
			// Opens the head image screen with request code 2000. onActivityResult takes the new
			// photo's uuid and local path from it.
			Intent intent = new Intent(mContext, UserHeadImageActivity.class);
			intent.putExtra("select_mode", UserHeadImageActivity.FROM_STUDENT_FILE);
			intent.putExtra("photo_url", tmpPhotoUrl);
			startActivityForResult(intent, 2000);
			break;
		case R.id.cancel_btn:
			if (wheelDialog != null && wheelDialog.isShowing()) {
				wheelDialog.dismiss();
			}
			break;
		// Applies the wheel choice. The chosen name goes into curEditView as text, and
		// commitArchive later turns it back into a code through baseCodeMapMap. An empty list or
		// an out-of-range index leaves the field unchanged.
		case R.id.ensure_btn:
			if (wheelDialog != null && wheelDialog.isShowing()) {
				wheelDialog.dismiss();
			}
			if (curItems.isEmpty()) {
				return;
			}
			final int index = itemWheel.getCurrentIndex();
			if (index < 0 || index >= curItems.size()) {
				return;
			}
			String name = "";
			name += curItems.get(index);
			// curEditView stays null until a showWheelDialog call sets it, hence the check.
			if (curEditView != null) {
				curEditView.setText(name);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the base section and the completion markers from archiveDetail, refreshes every
	 * section already inflated, then applies isEditMode. It runs after each load and whenever
	 * edits are discarded.
	 */
	private void initInfoView() {

		// 构建 基础字典编码Map 方便查询
		if (baseCode != null && !(baseCodeMapMap.size() > 0)
				&& !(baseCodeMapList.size() > 0)) {
			// The maps are built only while both are still empty. Since they are static, they then
			// serve later loads and later instances too. Each list becomes one name-to-value
			// LinkedHashMap, kept in list order so the wheels show entries as the server sent
			// them.
			for (int i = 0; i != baseCode.size(); i++) {

				baseCodeMapList
						.put(baseCode.get(i).getCode(), baseCode.get(i)
								.getGeneralCode());

				final LinkedHashMap<String, String> item = new LinkedHashMap<String, String>();
				for (int j = 0; j != baseCode.get(i).getGeneralCode().size(); j++) {
					item.put(baseCode.get(i).getGeneralCode().get(j).getName(),
							baseCode.get(i).getGeneralCode().get(j).getValue());
				}
				baseCodeMapMap.put(baseCode.get(i).getCode(), item);
			}
		}

		// 基本信息
		base_headIcon = (ImageView) findViewById(R.id.base_info_headicon);
		// Cached copies for the photo URL are removed before loading, so a photo replaced on the
		// server under the same URL is fetched again.
		ImageLoaderUtil.getInstance(mContext).getDiskCache()
				.remove(archiveDetail.getBasic().getPhotoUrl());
		ImageLoaderUtil.getInstance(mContext).getMemoryCache()
				.remove(archiveDetail.getBasic().getPhotoUrl());
		// Loads the photo into the head view, using head_image_default as the fallback drawable.
		ImageLoaderUtil.getInstance(mContext).ImageLoader(
				archiveDetail.getBasic().getPhotoUrl(), base_headIcon, 0,
				R.drawable.head_image_default);
		base_name = (ClearEditText) findViewById(R.id.base_info_name);
		base_name.setText(archiveDetail.getBasic().getName());

		// 名字长度过滤器，最大15字符
		base_name.setFilters(new InputFilter[] { new LengthFilter(15) });

		base_sex = (TextView) findViewById(R.id.base_info_sex);
		// Sex and blood type have no default. Their text stays blank unless the stored value
		// matches an entry's value.
		base_sex.setText("");
		for (int i = 0; i != baseCodeMapList.get(GB_XB).size(); i++) {
			if (baseCodeMapList.get(GB_XB).get(i).getValue()
					.equals(archiveDetail.getBasic().getSex())) {
				base_sex.setText(baseCodeMapList.get(GB_XB).get(i).getName());
				break;
			}
		}

		base_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, GB_XB);
			}
		});

		base_birthday = (TextView) findViewById(R.id.base_info_birthday);
		// The stored birthday is epoch milliseconds in a string. It is shown as a date here and
		// parsed back from the text at save time.
		base_birthday.setText(coventMilSeconds2Str(archiveDetail.getBasic()
				.getBirthday()));

		base_birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The date picker writes only the view text. commitArchive parses that text into
				// the model later, using the same pattern that coventStr2MilSeconds uses.
				final CMDateSelectDialog timeDlg = new CMDateSelectDialog(
						mContext);
				timeDlg.setConfirmationListener(new DateSelectListener() {

					@Override
					public void onEnsure(Date selectDate) {
						final SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy年MM月dd日");
						base_birthday.setText(sdf.format(selectDate));
					}

					@Override
					public void onEnsure(String dateText) {
					}

					@Override
					public void onCancel() {
					}
				});
				// 获得当前年
				final int year = Calendar.getInstance().get(
						Calendar.YEAR);
				// The current year is passed to the date dialog for its year wheel.
				timeDlg.setYearSelectWheelDatas(year);
				timeDlg.show();
			}
		});

		base_hometown = (TextView) findViewById(R.id.base_info_hometown);
		base_hometown.setText(archiveDetail.getBasic().getBirthPlace());

		// 打开三级联动地址选择
		base_hometown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picked place's code goes into the model at once, but the place name is read
				// from the view text in commitArchive.
				cityPopupWindow
						.setOnCitySelectListener(new OnCitySelectListener() {

							@Override
							public void onCitySelect(String cityName,
									String cityCode) {
								base_hometown.setText(cityName);
								archiveDetail.getBasic().setBirthPlaceCode(
										cityCode);
							}
						});
				// The picker opens centred over the root layout.
				cityPopupWindow.showAtLocation(findViewById(R.id.root),
						Gravity.CENTER, 0, 0);
			}
		});

		base_nativeplace = (TextView) findViewById(R.id.base_info_nativeplace);
		base_nativeplace.setText(archiveDetail.getBasic().getNativePlace());

		// 打开三级联动地址选择

		base_nativeplace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cityPopupWindow
						.setOnCitySelectListener(new OnCitySelectListener() {

							@Override
							public void onCitySelect(String cityName,
									String cityCode) {
								base_nativeplace.setText(cityName);
								archiveDetail.getBasic().setNativePlaceCode(
										cityCode);
							}
						});
				cityPopupWindow.showAtLocation(findViewById(R.id.root),
						Gravity.CENTER, 0, 0);
			}
		});

		base_peoples = (TextView) findViewById(R.id.base_info_peoples);
		// For coded fields with a default, an empty stored value is replaced in the model by the
		// list's first entry, and that name is shown. A new archive therefore starts on the first
		// option and counts it as filled. A non-empty value that matches no entry leaves the view
		// text as it was before this call.
		if (!TextUtils.isEmpty(archiveDetail.getBasic().getRace())) {
			for (int i = 0; i != baseCodeMapList.get(GB_MZ).size(); i++) {
				if (baseCodeMapList.get(GB_MZ).get(i).getValue()
						.equals(archiveDetail.getBasic().getRace())) {
					base_peoples
							.setText(baseCodeMapList.get(GB_MZ).get(i)
									.getName());
					break;
				}
			}
		} else {
			archiveDetail.getBasic().setRace(
					baseCodeMapList.get(GB_MZ).get(0).getValue());
			base_peoples
					.setText(baseCodeMapList.get(GB_MZ).get(0)
							.getName());
		}

		base_peoples.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, GB_MZ);
			}
		});

		base_nationality = (TextView) findViewById(R.id.base_info_nationality);
		if (!TextUtils.isEmpty(archiveDetail.getBasic().getNationality())) {
			for (int i = 0; i != baseCodeMapList.get(GB_GJ).size(); i++) {

				if (baseCodeMapList.get(GB_GJ).get(i).getValue()
						.equals(archiveDetail.getBasic().getNationality())) {
					base_nationality.setText(baseCodeMapList.get(GB_GJ).get(i)
							.getName());
					break;
				}
			}
		} else {
			archiveDetail.getBasic().setNationality(
					baseCodeMapList.get(GB_GJ).get(0).getValue());
			base_nationality.setText(baseCodeMapList.get(GB_GJ).get(0)
					.getName());
		}
		base_nationality.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, GB_GJ);
			}
		});

		base_idtype = (TextView) findViewById(R.id.base_info_idtype);

		if (!TextUtils.isEmpty(archiveDetail.getBasic().getIdCardType())) {
			for (int i = 0; i != baseCodeMapList.get(JY_SFZJLX).size(); i++) {
				if (baseCodeMapList.get(JY_SFZJLX).get(i).getValue()
						.equals(archiveDetail.getBasic().getIdCardType())) {
					base_idtype.setText(baseCodeMapList.get(JY_SFZJLX).get(i)
							.getName());
					break;
				}
			}
		} else {
			archiveDetail.getBasic().setIdCardType(
					baseCodeMapList.get(JY_SFZJLX).get(0).getValue());
			base_idtype.setText(baseCodeMapList.get(JY_SFZJLX).get(0)
					.getName());
		}
		base_idtype.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, JY_SFZJLX);
			}
		});

		base_id_number = (ClearEditText) findViewById(R.id.base_info_id_number);
		base_id_number.setText(archiveDetail.getBasic().getIdCardNumber());

		// 身份证号长度过滤器，最大20字符
		base_id_number.setFilters(new InputFilter[] { new LengthFilter(20) });

		base_overseas = (TextView) findViewById(R.id.base_info_overseas);
		if (!TextUtils.isEmpty(archiveDetail.getBasic().getAbroadCode())) {
			for (int i = 0; i != baseCodeMapList.get(JY_GATQW).size(); i++) {
				if (baseCodeMapList.get(JY_GATQW).get(i).getValue()
						.equals(archiveDetail.getBasic().getAbroadCode())) {
					base_overseas.setText(baseCodeMapList.get(JY_GATQW).get(i)
							.getName());
					break;
				}
			}
		} else {
			archiveDetail.getBasic().setAbroadCode(
					baseCodeMapList.get(JY_GATQW).get(0).getValue());
			base_overseas.setText(baseCodeMapList.get(JY_GATQW).get(0)
					.getName());
		}

		base_overseas.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, JY_GATQW);
			}
		});

		base_politics_status = (TextView) findViewById(R.id.base_info_politics_status);
		if (!TextUtils.isEmpty(archiveDetail.getBasic().getPoliticalStatus())) {
			for (int i = 0; i != baseCodeMapList.get(GB_ZZMM).size(); i++) {
				if (baseCodeMapList.get(GB_ZZMM).get(i).getValue()
						.equals(archiveDetail.getBasic().getPoliticalStatus())) {
					base_politics_status.setText(baseCodeMapList.get(GB_ZZMM)
							.get(i).getName());
					break;
				}
			}
		} else {
			archiveDetail.getBasic().setPoliticalStatus(
					baseCodeMapList.get(GB_ZZMM).get(0).getValue());
			base_politics_status.setText(baseCodeMapList.get(GB_ZZMM).get(0)
					.getName());
		}
		base_politics_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, GB_ZZMM);
			}
		});

		base_health = (TextView) findViewById(R.id.base_info_health);
		if (!TextUtils.isEmpty(archiveDetail.getBasic().getHealthStatus())) {
			for (int i = 0; i != baseCodeMapList.get(GB_JKZK).size(); i++) {
				if (baseCodeMapList.get(GB_JKZK).get(i).getValue()
						.equals(archiveDetail.getBasic().getHealthStatus())) {
					base_health.setText(baseCodeMapList.get(GB_JKZK).get(i)
							.getName());
					break;
				}
			}
		} else {
			archiveDetail.getBasic().setHealthStatus(
					baseCodeMapList.get(GB_JKZK).get(0).getValue());
			base_health.setText(baseCodeMapList.get(GB_JKZK).get(0).getName());
		}
		base_health.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, GB_JKZK);
			}
		});

		base_blood = (TextView) findViewById(R.id.base_info_blood);
		base_blood.setText("");
		for (int i = 0; i != baseCodeMapList.get(JY_XX).size(); i++) {
			if (baseCodeMapList.get(JY_XX).get(i).getValue()
					.equals(archiveDetail.getBasic().getBloodType())) {
				base_blood.setText(baseCodeMapList.get(JY_XX).get(i).getName());
				break;
			}
		}
		base_blood.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, JY_XX);
			}
		});

		// 家长列表为空，直接隐藏家庭信息栏
		if (archiveDetail.getParent() == null
				|| archiveDetail.getParent().getParentMess() == null
				|| archiveDetail.getParent().getParentMess().size() <= 0) {
			// Once hidden, the family section is shown again here only if its container was
			// already inflated. Otherwise its visibility is left as it is.
			findViewById(R.id.family_info).setVisibility(View.GONE);
		} else if (container_parent != null) {
			findViewById(R.id.family_info).setVisibility(View.VISIBLE);
		}

		// Each marker is computed from the model, not from the views, so it changes only after a
		// load, a save or a parent switch.
		if (isHelpComplete()) {
			findViewById(R.id.help_info_need_complete).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.help_info_need_complete).setVisibility(View.VISIBLE);
		}
		if (isRollComplete()) {
			findViewById(R.id.roll_info_need_complete).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.roll_info_need_complete).setVisibility(View.VISIBLE);
		}
		if (isAddrComplete()) {
			findViewById(R.id.addr_info_need_complete).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.addr_info_need_complete).setVisibility(View.VISIBLE);
		}
		if (isExtraComplete()) {
			findViewById(R.id.ex_info_need_complete).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.ex_info_need_complete).setVisibility(View.VISIBLE);
		}
		if (isTrifficComplete()) {
			findViewById(R.id.trip_mode_need_complete).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.trip_mode_need_complete).setVisibility(View.VISIBLE);
		}
		if (isParentComplete()) {
			findViewById(R.id.family_info_need_complete).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.family_info_need_complete).setVisibility(View.VISIBLE);
		}
		// Sections already inflated are refilled so they show the newly loaded or restored data;
		// the others are filled when first opened.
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
		// This runs last so that every view filled above takes the current mode.
		setAllItemsEnable(isEditMode);
		showNeedComplete();
	}

	/**
	 * Fills the help section from the assist part, sets its length limits, applies isEditMode and
	 * updates its marker. The caller must have inflated the section's ViewStub first.
	 */
	private void initHelpInfo() {
		help_info_name_pinyin = (ClearEditText) findViewById(R.id.help_info_name_pinyin);
		help_info_name_pinyin.setText(archiveDetail.getAssist().getPinyinName());
		help_info_name_pinyin.setFilters(new InputFilter[] { new LengthFilter(
				50) });

		help_info_name_used = (ClearEditText) findViewById(R.id.help_info_name_used);
		help_info_name_used.setText(archiveDetail.getAssist().getUsedName());
		help_info_name_used.setFilters(new InputFilter[] { new LengthFilter(20) });

		help_info_id_validity = (TextView) findViewById(R.id.help_info_id_validity);

		// 毫秒时间转换为日期文本
		help_info_id_validity.setText(coventMilSeconds2Str(archiveDetail
				.getAssist().getIdCardDate()));
		// Unlike the birthday picker, this date dialog is not given a year for its year wheel.
		help_info_id_validity.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				final CMDateSelectDialog timeDlg = new CMDateSelectDialog(
						mContext);
				timeDlg.setConfirmationListener(new DateSelectListener() {

					@Override
					public void onEnsure(Date selectDate) {
						final SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy年MM月dd日");
						help_info_id_validity.setText(sdf.format(selectDate));
					}

					@Override
					public void onEnsure(String dateText) {
					}

					@Override
					public void onCancel() {
					}
				});
				timeDlg.show();
			}
		});

		help_info_hometown = (TextView) findViewById(R.id.help_info_hometown);
		help_info_hometown.setText(archiveDetail.getAssist()
				.getResidenceAddress());
		help_info_hometown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This picker stores both the place name and its code in the assist part at once;
				// commitArchive sets the name again from the text.
				cityPopupWindow
						.setOnCitySelectListener(new OnCitySelectListener() {

							@Override
							public void onCitySelect(String cityName,
									String cityCode) {
								help_info_hometown.setText(cityName);
								archiveDetail.getAssist().setResidenceAddress(
										cityName);
								archiveDetail.getAssist()
										.setResidenceAddressCode(cityCode);
							}
						});
				cityPopupWindow.showAtLocation(findViewById(R.id.root),
						Gravity.CENTER, 0, 0);
			}
		});

		help_info_account_type = (TextView) findViewById(R.id.help_info_account_type);
		if (!TextUtils.isEmpty(archiveDetail.getAssist().getResidenceType())) {
			for (int i = 0; i != baseCodeMapList.get(GB_HKLB).size(); i++) {
				if (baseCodeMapList.get(GB_HKLB).get(i).getValue()
						.equals(archiveDetail.getAssist().getResidenceType())) {
					help_info_account_type.setText(baseCodeMapList
							.get(GB_HKLB).get(i).getName());
					break;
				}
			}
		} else {
			archiveDetail.getAssist().setResidenceType(
					baseCodeMapList.get(GB_HKLB).get(0).getValue());
			help_info_account_type.setText(baseCodeMapList.get(GB_HKLB).get(0)
					.getName());
		}
		help_info_account_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, GB_HKLB);
			}
		});

		help_info_special_talents = (ClearEditText) findViewById(R.id.help_info_special_talents);
		help_info_special_talents
				.setText(archiveDetail.getAssist().getSpecialSkill());
		help_info_special_talents.setFilters(new InputFilter[] { new LengthFilter(
				50) });

		help_info_name_pinyin.setEnabled(isEditMode);
		help_info_name_used.setEnabled(isEditMode);
		help_info_id_validity.setEnabled(isEditMode);
		help_info_hometown.setEnabled(isEditMode);
		help_info_account_type.setEnabled(isEditMode);
		help_info_special_talents.setEnabled(isEditMode);
		if (isHelpComplete()) {
			findViewById(R.id.help_info_need_complete).setVisibility(
					View.INVISIBLE);
		} else {
			findViewById(R.id.help_info_need_complete).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Fills the roll section. Student number, class number, grade, class and enrolment date come
	 * straight from the archive, and the three coded fields default to their list's first entry
	 * when empty.
	 */
	private void initRollInfo() {
		roll_info_number = (ClearEditText) findViewById(R.id.roll_info_number);
		roll_info_number.setText(archiveDetail.getArchive()
				.getStudentNumber());
		roll_info_class_number = (ClearEditText) findViewById(R.id.roll_info_class_number);
		roll_info_class_number.setText(archiveDetail.getArchive()
				.getNumber());
		roll_info_grade = (TextView) findViewById(R.id.roll_info_grade);
		roll_info_grade.setText(archiveDetail.getArchive().getGradeName());
		roll_info_class = (TextView) findViewById(R.id.roll_info_class);
		roll_info_class.setText(archiveDetail.getArchive().getTeamName());

		roll_info_start_school = (TextView) findViewById(R.id.roll_info_start_school);
		roll_info_start_school
				.setText(coventMilSeconds2Str(archiveDetail.getArchive()
						.getEnrollDate()));

		roll_info_start_school_type = (TextView) findViewById(R.id.roll_info_start_school_type);
		if (!TextUtils.isEmpty(archiveDetail.getArchive().getEnrollType())) {
			for (int i = 0; i != baseCodeMapList.get(JY_RXFS).size(); i++) {
				if (baseCodeMapList.get(JY_RXFS).get(i).getValue()
						.equals(archiveDetail.getArchive().getEnrollType())) {
					roll_info_start_school_type.setText(baseCodeMapList
							.get(JY_RXFS).get(i).getName());
					break;
				}
			}
		} else {
			archiveDetail.getArchive().setEnrollType(
					baseCodeMapList.get(JY_RXFS).get(0).getValue());
			roll_info_start_school_type.setText(baseCodeMapList.get(JY_RXFS)
					.get(0).getName());
		}
		roll_info_start_school_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, JY_RXFS);
			}
		});

		roll_info_gotoschool_type = (TextView) findViewById(R.id.roll_info_gotoschool_type);
		if (!TextUtils
				.isEmpty(archiveDetail.getArchive().getAttendSchoolType())) {
			for (int i = 0; i != baseCodeMapList.get(JY_JDFS).size(); i++) {
				if (baseCodeMapList.get(JY_JDFS).get(i).getValue()
						.equals(archiveDetail.getArchive().getAttendSchoolType())) {
					roll_info_gotoschool_type.setText(baseCodeMapList
							.get(JY_JDFS).get(i).getName());
					break;
				}
			}
		} else {
			archiveDetail.getArchive().setAttendSchoolType(
					baseCodeMapList.get(JY_JDFS).get(0).getValue());
			roll_info_gotoschool_type.setText(baseCodeMapList.get(JY_JDFS)
					.get(0).getName());
		}
		roll_info_gotoschool_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, JY_JDFS);
			}
		});

		roll_info_student_source = (TextView) findViewById(R.id.roll_info_student_source);
		if (!TextUtils.isEmpty(archiveDetail.getArchive().getStudentSource())) {
			for (int i = 0; i != baseCodeMapList.get(JY_XSLY).size(); i++) {
				if (baseCodeMapList.get(JY_XSLY).get(i).getValue()
						.equals(archiveDetail.getArchive().getStudentSource())) {
					roll_info_student_source.setText(baseCodeMapList.get(
							JY_XSLY).get(i).getName());
					break;
				}
			}
		} else {
			archiveDetail.getArchive().setStudentSource(
					baseCodeMapList.get(JY_XSLY).get(0).getValue());
			roll_info_student_source.setText(baseCodeMapList.get(JY_XSLY)
					.get(0).getName());
		}
		roll_info_student_source.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, JY_XSLY);
			}
		});

		// Of those five plain fields, only the class number is enabled for editing. The other four
		// are turned off here when not editing and left as they are otherwise.
		roll_info_class_number.setEnabled(isEditMode);
		if (!isEditMode) {
			roll_info_number.setEnabled(isEditMode);
			roll_info_grade.setEnabled(isEditMode);
			roll_info_class.setEnabled(isEditMode);
			roll_info_start_school.setEnabled(isEditMode);
		}
		roll_info_start_school_type.setEnabled(isEditMode);
		roll_info_gotoschool_type.setEnabled(isEditMode);
		roll_info_student_source.setEnabled(isEditMode);
		if (isRollComplete()) {
			findViewById(R.id.roll_info_need_complete).setVisibility(
					View.INVISIBLE);
		} else {
			findViewById(R.id.roll_info_need_complete).setVisibility(
					View.VISIBLE);
		}
		// Parents get an empty hint in the class number field.
		if (curRole == IdentityType.PARENT) {
			roll_info_class_number.setHint("");
		}
		// While a parent edits, the rows holding the five plain roll fields are hidden by hiding
		// each field's parent ViewGroup. They are shown again when editing ends; setAllItemsEnable
		// applies the same rule.
		if (isEditMode && curRole == IdentityType.PARENT) {
			if (container_roll != null) {
				((ViewGroup) roll_info_number.getParent())
						.setVisibility(View.GONE);
				((ViewGroup) roll_info_class_number.getParent())
						.setVisibility(View.GONE);
				((ViewGroup) roll_info_grade.getParent())
						.setVisibility(View.GONE);
				((ViewGroup) roll_info_class.getParent())
						.setVisibility(View.GONE);
				((ViewGroup) roll_info_start_school.getParent())
						.setVisibility(View.GONE);
			}
		} else if (!isEditMode && curRole == IdentityType.PARENT) {
			if (container_roll != null) {
				((ViewGroup) roll_info_number.getParent())
						.setVisibility(View.VISIBLE);
				((ViewGroup) roll_info_class_number.getParent())
						.setVisibility(View.VISIBLE);
				((ViewGroup) roll_info_grade.getParent())
						.setVisibility(View.VISIBLE);
				((ViewGroup) roll_info_class.getParent())
						.setVisibility(View.VISIBLE);
				((ViewGroup) roll_info_start_school.getParent())
						.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Fills the contact section from the relation part. Length limits are 11 characters for the
	 * phone, 6 for the post code and 50 for every other field.
	 */
	private void initAddrInfo() {
		addr_info_addr = (ClearEditText) findViewById(R.id.addr_info_addr);
		addr_info_addr.setText(archiveDetail.getRelation().getAddress());
		addr_info_addr.setFilters(new InputFilter[] { new LengthFilter(50) });

		addr_info_mail_addr = (ClearEditText) findViewById(R.id.addr_info_mail_addr);
		addr_info_mail_addr.setText(archiveDetail.getRelation()
				.getResideAddress());
		addr_info_mail_addr
				.setFilters(new InputFilter[] { new LengthFilter(50) });

		addr_info_home_addr = (ClearEditText) findViewById(R.id.addr_info_home_addr);
		addr_info_home_addr.setText(archiveDetail.getRelation()
				.getHomeAddress());
		addr_info_home_addr
				.setFilters(new InputFilter[] { new LengthFilter(50) });

		addr_info_phone = (ClearEditText) findViewById(R.id.addr_info_phone);
		addr_info_phone.setText(archiveDetail.getRelation().getMobile());
		addr_info_phone.setFilters(new InputFilter[] { new LengthFilter(11) });

		addr_info_postcode = (ClearEditText) findViewById(R.id.addr_info_postcode);
		addr_info_postcode.setText(archiveDetail.getRelation().getZipCode());
		addr_info_postcode.setFilters(new InputFilter[] { new LengthFilter(6) });

		addr_info_email = (ClearEditText) findViewById(R.id.addr_info_email);
		addr_info_email.setText(archiveDetail.getRelation().getEmail());
		addr_info_email.setFilters(new InputFilter[] { new LengthFilter(
				50) });

		addr_info_homepage = (ClearEditText) findViewById(R.id.addr_info_homepage);
		addr_info_homepage.setText(archiveDetail.getRelation().getHomepage());
		addr_info_homepage.setFilters(new InputFilter[] { new LengthFilter(
				50) });

		addr_info_addr.setEnabled(isEditMode);
		addr_info_mail_addr.setEnabled(isEditMode);
		addr_info_home_addr.setEnabled(isEditMode);
		addr_info_phone.setEnabled(isEditMode);
		addr_info_postcode.setEnabled(isEditMode);
		addr_info_email.setEnabled(isEditMode);
		addr_info_homepage.setEnabled(isEditMode);
		if (isAddrComplete()) {
			findViewById(R.id.addr_info_need_complete).setVisibility(
					View.INVISIBLE);
		} else {
			findViewById(R.id.addr_info_need_complete).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Fills the extra section. Yes/no fields come from nullable Booleans: null shows blank, true
	 * shows common_yes and false shows common_no. commitArchive reverses this, turning blank back
	 * into null, except for the only-child field.
	 */
	private void initExInfo() {
		ex_info_onechild = (TextView) findViewById(R.id.ex_info_onechild);
		ex_info_onechild.setText("");
		if (archiveDetail.getExtra().getIsOnlyChild() != null) {
			ex_info_onechild
					.setText(archiveDetail.getExtra().getIsOnlyChild()
							.booleanValue() ? getString(R.string.common_yes)
							: getString(R.string.common_no));
		}
		ex_info_onechild.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Yes/no fields fill the wheel with a fixed two-item list instead of a code list,
				// so the display text is the only thing compared on save.
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

		ex_info_preschool = (TextView) findViewById(R.id.ex_info_preschool);
		ex_info_preschool.setText("");
		if (archiveDetail.getExtra().getIsPreeducated() != null) {
			ex_info_preschool.setText(archiveDetail.getExtra()
					.getIsPreeducated().booleanValue() ? getString(R.string.common_yes)
					: getString(R.string.common_no));
		}
		ex_info_preschool.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

		ex_info_stayhome = (TextView) findViewById(R.id.ex_info_stayhome);
		// The raw stored value is shown first and replaced by its name only on a match, so a value
		// missing from the list stays visible as stored.
		ex_info_stayhome
				.setText(archiveDetail.getExtra().getIsUnattendedChild());
		for (int i = 0; i != baseCodeMapList.get(XY_LSET).size(); i++) {
			if (baseCodeMapList.get(XY_LSET).get(i).getValue()
					.equals(archiveDetail.getExtra().getIsUnattendedChild())) {
				ex_info_stayhome.setText(baseCodeMapList.get(XY_LSET).get(i)
						.getName());
				break;
			}
		}

		ex_info_stayhome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, XY_LSET);
			}
		});

		ex_info_accompany = (TextView) findViewById(R.id.ex_info_accompany);
		ex_info_accompany.setText("");
		if (archiveDetail.getExtra().getIsCityLabourChild() != null) {
			ex_info_accompany.setText(archiveDetail.getExtra().getIsCityLabourChild()
					.booleanValue() ? getString(R.string.common_yes)
					: getString(R.string.common_no));
		}

		ex_info_accompany.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

		ex_info_orphan = (TextView) findViewById(R.id.ex_info_orphan);
		ex_info_orphan.setText("");
		if (archiveDetail.getExtra().getIsOrphan() != null) {
			ex_info_orphan.setText(archiveDetail.getExtra().getIsOrphan()
					.booleanValue() ? getString(R.string.common_yes)
					: getString(R.string.common_no));
		}
		ex_info_orphan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

		ex_info_martyrs = (TextView) findViewById(R.id.ex_info_martyrs);
		ex_info_martyrs.setText("");
		if (archiveDetail.getExtra().getIsMartyrChild() != null) {
			ex_info_martyrs.setText(archiveDetail.getExtra().getIsMartyrChild()
					.booleanValue() ? getString(R.string.common_yes)
					: getString(R.string.common_no));
		}

		ex_info_martyrs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

		ex_info_mainstreaming = (TextView) findViewById(R.id.ex_info_mainstreaming);
		ex_info_mainstreaming.setText("");
		// Fields without a default stay blank unless the stored value matches an entry.
		for (int i = 0; i != baseCodeMapList.get(XY_JY_SBJD).size(); i++) {
			if (baseCodeMapList.get(XY_JY_SBJD).get(i).getValue()
					.equals(archiveDetail.getExtra().getFollowStudy())) {
				ex_info_mainstreaming.setText(baseCodeMapList.get(XY_JY_SBJD)
						.get(i).getName());
				break;
			}
		}

		ex_info_mainstreaming.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, XY_JY_SBJD);
			}
		});

		ex_info_disabled = (TextView) findViewById(R.id.ex_info_disabled);
		ex_info_disabled.setText("");
		for (int i = 0; i != baseCodeMapList.get(JY_CJLX).size(); i++) {
			if (baseCodeMapList.get(JY_CJLX).get(i).getValue()
					.equals(archiveDetail.getExtra().getDisabilityType())) {
				ex_info_disabled.setText(baseCodeMapList.get(JY_CJLX).get(i)
						.getName());
				break;
			}
		}

		ex_info_disabled.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, JY_CJLX);
			}
		});

		ex_info_paybygov = (TextView) findViewById(R.id.ex_info_paybygov);
		ex_info_paybygov.setText("");
		if (archiveDetail.getExtra().getIsBuyedDegree() != null) {
			ex_info_paybygov
					.setText(archiveDetail.getExtra().getIsBuyedDegree()
							.booleanValue() ? getString(R.string.common_yes)
							: getString(R.string.common_no));
		}

		ex_info_paybygov.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

		ex_info_needhelp = (TextView) findViewById(R.id.ex_info_needhelp);
		ex_info_needhelp.setText("");
		if (archiveDetail.getExtra().getIsSponsored() != null) {
			ex_info_needhelp.setText(archiveDetail.getExtra().getIsSponsored()
					.booleanValue() ? getString(R.string.common_yes)
					: getString(R.string.common_no));
		}

		ex_info_needhelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

		ex_info_allowance = (TextView) findViewById(R.id.ex_info_allowance);
		ex_info_allowance.setText("");
		if (archiveDetail.getExtra().getIsFirstRecommended() != null) {
			ex_info_allowance.setText(archiveDetail.getExtra()
					.getIsFirstRecommended().booleanValue() ? getString(R.string.common_yes)
					: getString(R.string.common_no));
		}

		ex_info_allowance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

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
		if (isExtraComplete()) {
			findViewById(R.id.ex_info_need_complete).setVisibility(
					View.INVISIBLE);
		} else {
			findViewById(R.id.ex_info_need_complete).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Fills the trip section: two coded fields without defaults and one yes/no field, then applies
	 * the mode and updates the marker.
	 */
	private void initTrafficInfo() {
		trip_mode_distance = (TextView) findViewById(R.id.trip_mode_distance);
		trip_mode_distance.setText("");
		for (int i = 0; i != baseCodeMapList.get(XY_JY_SXXJL).size(); i++) {
			if (baseCodeMapList.get(XY_JY_SXXJL).get(i).getValue()
					.equals(archiveDetail.getTraffic().getSchoolDistance())) {
				trip_mode_distance.setText(baseCodeMapList.get(XY_JY_SXXJL)
						.get(i).getName());
				break;
			}
		}
		trip_mode_distance.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, XY_JY_SXXJL);
			}
		});

		trip_mode_trip = (TextView) findViewById(R.id.trip_mode_trip);
		trip_mode_trip.setText("");
		for (int i = 0; i != baseCodeMapList.get(XY_JY_JTFS).size(); i++) {
			if (baseCodeMapList.get(XY_JY_JTFS).get(i).getValue()
					.equals(archiveDetail.getTraffic().getTrafficType())) {
				trip_mode_trip.setText(baseCodeMapList.get(XY_JY_JTFS).get(i)
						.getName());
				break;
			}
		}
		trip_mode_trip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, XY_JY_JTFS);
			}
		});

		trip_mode_needschoolbus = (TextView) findViewById(R.id.trip_mode_needschoolbus);
		trip_mode_needschoolbus.setText("");
		if (archiveDetail.getTraffic().getBySchoolBus() != null) {
			trip_mode_needschoolbus
					.setText(archiveDetail.getTraffic().getBySchoolBus()
							.booleanValue() ? getString(R.string.common_yes)
							: getString(R.string.common_no));
		}
		trip_mode_needschoolbus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final ArrayList<String> items = new ArrayList<String>();
				items.add(getString(R.string.common_yes));
				items.add(getString(R.string.common_no));
				showWheelDialog(arg0, items);
			}
		});

		trip_mode_distance.setEnabled(isEditMode);
		trip_mode_trip.setEnabled(isEditMode);
		trip_mode_needschoolbus.setEnabled(isEditMode);
		if (isTrifficComplete()) {
			findViewById(R.id.trip_mode_need_complete).setVisibility(
					View.INVISIBLE);
		} else {
			findViewById(R.id.trip_mode_need_complete).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Sets up the family form, lists one selectable name per parent, and loads the parent at
	 * parentIndex into the form. The form shows one parent at a time. Moving to another parent
	 * first saves the form into the old one through saveParentInfo.
	 */
	private void initFamilyInfo() {

		family_info_guardians_name = (ClearEditText) findViewById(R.id.family_info_guardians_name);
		family_info_guardians_name
				.setFilters(new InputFilter[] { new LengthFilter(15) });

		family_info_relation = (TextView) findViewById(R.id.family_info_relation);
		family_info_relation_remark = (ClearEditText) findViewById(R.id.family_info_relation_remark);
		family_info_relation_remark
				.setFilters(new InputFilter[] { new LengthFilter(50) });

		family_info_peoples = (TextView) findViewById(R.id.family_info_peoples);
		family_info_company = (ClearEditText) findViewById(R.id.family_info_company);
		family_info_company.setFilters(new InputFilter[] { new LengthFilter(50) });

		family_info_addr = (ClearEditText) findViewById(R.id.family_info_addr);
		family_info_addr.setFilters(new InputFilter[] { new LengthFilter(50) });

		family_info_hometown = (TextView) findViewById(R.id.family_info_hometown);
		family_info_phone = (ClearEditText) findViewById(R.id.family_info_phone);
		family_info_phone.setFilters(new InputFilter[] { new LengthFilter(11) });

		family_info_is_guardians = (TextView) findViewById(R.id.family_info_is_guardians);
		family_info_idtype = (TextView) findViewById(R.id.family_info_idtype);

		family_info_idnumber = (ClearEditText) findViewById(R.id.family_info_idnumber);
		family_info_idnumber.setFilters(new InputFilter[] { new LengthFilter(20) });
		family_info_job = (ClearEditText) findViewById(R.id.family_info_job);
		family_info_job.setFilters(new InputFilter[] { new LengthFilter(20) });

		final TextView tvAddMember = (TextView) findViewById(R.id.tv_add_family_member);
		if (archiveDetail.getParent() != null
				&& archiveDetail.getParent().getParentMess() != null
				&& archiveDetail.getParent().getParentMess().size() < 2) {
			tvAddMember.setVisibility(View.VISIBLE);

			tvAddMember.setVisibility(View.GONE);
			tvAddMember.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
		} else {
			tvAddMember.setVisibility(View.GONE);
		}

		if (archiveDetail.getParent() != null
				&& archiveDetail.getParent().getParentMess() != null
				&& archiveDetail.getParent().getParentMess().size() > 0) {

			final LinearLayout nameContainer = (LinearLayout) findViewById(R.id.family_info_parents);
			// Old name chips are removed first, because this method runs again after each reload.
			nameContainer.removeAllViews();
			for (int i = 0; i < archiveDetail.getParent().getParentMess().size(); i++) {
				final ArchiveParent item = archiveDetail.getParent()
						.getParentMess().get(i);
				TextView parentName = (TextView) inflater.inflate(
						R.layout.textview_archive_parent_name, null, false);
				parentName.setText(item.getName());
				nameContainer.addView(parentName);
				// parentIndex survives reloads of the same child's archive (choosing another child
				// resets it), so the highlighted name and the form keep pointing at the same parent
				// after initFamilyInfo runs again.
				if (i == parentIndex) {
					parentName.setSelected(true);
				}
				parentName.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						TextView tvName = (TextView) arg0;
						// A chip's position in the container equals its parent's list index, since
						// chips are added in list order; this lets the position double as the
						// index.
						if (nameContainer.indexOfChild(tvName) != parentIndex) {
							tvName.setSelected(true);
							nameContainer.getChildAt(parentIndex).setSelected(
									false);
							saveParentInfo(parentIndex,
									nameContainer.indexOfChild(tvName));
							parentIndex = nameContainer.indexOfChild(tvName);
						}
					}
				});
			}

			// parentIndex must be a valid index into the list. It is 0 after another child is
			// picked, and otherwise it is kept from the last selection.
			final ArchiveParent firstParent = archiveDetail.getParent()
					.getParentMess().get(parentIndex);
			family_info_guardians_name.setText(firstParent.getName());
			family_info_relation.setText("");
			for (int i = 0; i != baseCodeMapList.get(XY_JY_XSJTGX).size(); i++) {
				if (baseCodeMapList.get(XY_JY_XSJTGX).get(i).getValue()
						.equals(firstParent.getParentRelation())) {
					family_info_relation.setText(baseCodeMapList
							.get(XY_JY_XSJTGX).get(i).getName());
					break;
				}
			}
			family_info_relation.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showWheelDialog(arg0, XY_JY_XSJTGX);
				}
			});

			family_info_relation_remark.setText(firstParent
					.getPrealtionRemarks());
			// An empty race or id type gets the list's first entry written into this parent, as in
			// the base section. Relation and guardian type stay blank when they do not match.
			if (!TextUtils.isEmpty(firstParent.getRace())) {
				for (int i = 0; i != baseCodeMapList.get(GB_MZ).size(); i++) {
					if (baseCodeMapList.get(GB_MZ).get(i).getValue()
							.equals(firstParent.getRace())) {
						family_info_peoples.setText(baseCodeMapList.get(GB_MZ)
								.get(i).getName());
						break;
					}
				}
			} else {
				firstParent.setRace(baseCodeMapList.get(GB_MZ).get(0)
						.getValue());
				family_info_peoples
						.setText(baseCodeMapList.get(GB_MZ).get(0).getName());
			}
			family_info_peoples.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showWheelDialog(arg0, GB_MZ);
				}
			});
			family_info_company.setText(firstParent.getWorkingPlace());
			family_info_addr.setText(firstParent.getAddress());

			family_info_hometown
					.setText(firstParent.getResidenceAddress());
			family_info_hometown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					cityPopupWindow
							.setOnCitySelectListener(new OnCitySelectListener() {

								@Override
								public void onCitySelect(String cityName,
										String cityCode) {
									family_info_hometown.setText(cityName);
									firstParent
											.setResidenceAddress(cityName);
									firstParent
											.setResidenceAddressCode(cityCode);
								}
							});
					cityPopupWindow.showAtLocation(findViewById(R.id.root),
							Gravity.CENTER, 0, 0);
				}
			});
			family_info_phone.setText(firstParent.getMobile());
			family_info_is_guardians.setText("");
			for (int i = 0; i != baseCodeMapList.get(XY_JY_JZLB).size(); i++) {
				if (baseCodeMapList.get(XY_JY_JZLB).get(i).getValue()
						.equals(firstParent.getRank())) {
					family_info_is_guardians.setText(baseCodeMapList
							.get(XY_JY_JZLB).get(i).getName());
					break;
				}
			}
			family_info_is_guardians.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showWheelDialog(arg0, XY_JY_JZLB);
				}
			});

			if (!TextUtils.isEmpty(firstParent.getIdCardType())) {
				for (int i = 0; i != baseCodeMapList.get(JY_SFZJLX).size(); i++) {
					if (baseCodeMapList.get(JY_SFZJLX).get(i).getValue()
							.equals(firstParent.getIdCardType())) {
						family_info_idtype.setText(baseCodeMapList
								.get(JY_SFZJLX).get(i).getName());
						break;
					}
				}
			} else {
				firstParent.setIdCardType(baseCodeMapList.get(JY_SFZJLX).get(0)
						.getValue());
				family_info_idtype.setText(baseCodeMapList.get(JY_SFZJLX).get(0)
						.getName());
			}
			family_info_idtype.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					showWheelDialog(arg0, JY_SFZJLX);
				}
			});

			family_info_idnumber.setText(firstParent.getIdCardNumber());
			family_info_job.setText(firstParent.getPosition());
		} else {
			// 家庭信息列表为空，直接隐藏
			findViewById(R.id.family_info).setVisibility(View.GONE);
		}
		family_info_guardians_name.setEnabled(isEditMode);
		family_info_relation.setEnabled(isEditMode);
		family_info_relation_remark.setEnabled(isEditMode);
		family_info_peoples.setEnabled(isEditMode);
		family_info_company.setEnabled(isEditMode);
		family_info_addr.setEnabled(isEditMode);
		family_info_hometown.setEnabled(isEditMode);
		// Parents cannot edit family phone numbers. The same rule is repeated in setAllItemsEnable
		// and saveParentInfo.
		family_info_phone.setEnabled(isEditMode
				&& curRole != IdentityType.PARENT);
		family_info_is_guardians.setEnabled(isEditMode);
		family_info_idtype.setEnabled(isEditMode);
		family_info_idnumber.setEnabled(isEditMode);
		family_info_job.setEnabled(isEditMode);
		if (isParentComplete()) {
			findViewById(R.id.family_info_need_complete).setVisibility(
					View.INVISIBLE);
		} else {
			findViewById(R.id.family_info_need_complete).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Fills the remark text, limited to 200 characters, and applies the current mode.
	 */
	private void initRemarkInfo() {
		remark_info_content = (EditText) findViewById(R.id.remark_info_content);
		remark_info_content.setText(archiveDetail.getRemarks().getRemark());
		remark_info_content.setFilters(new InputFilter[] { new LengthFilter(
				200) });
		remark_info_content.setEnabled(isEditMode);
	}

	/**
	 * Shows the base section's marker from the model; initInfoView calls it last.
	 */
	private void showNeedComplete() {
		if (isBaseComplete()) {
			findViewById(R.id.base_info_need_complete).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.base_info_need_complete).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Turns editing on or off for the base views and for each section whose container exists,
	 * since other sections' field views are still null. The head icon link shows only while
	 * editing, the name is locked for parents, and for parents the five plain roll rows are hidden
	 * while editing.
	 */
	private void setAllItemsEnable(boolean enable) {
		if (enable) {
			tvChangeHeadIcon.setVisibility(View.VISIBLE);
		} else {
			tvChangeHeadIcon.setVisibility(View.GONE);
		}
		base_name.setEnabled(enable && curRole != IdentityType.PARENT);
		base_sex.setEnabled(enable);
		base_birthday.setEnabled(enable);
		base_hometown.setEnabled(enable);
		base_nativeplace.setEnabled(enable);
		base_peoples.setEnabled(enable);
		base_nationality.setEnabled(enable);
		base_idtype.setEnabled(enable);
		base_id_number.setEnabled(enable);
		base_overseas.setEnabled(enable);
		base_politics_status.setEnabled(enable);
		base_health.setEnabled(enable);
		base_blood.setEnabled(enable);

		if (container_help != null) {
			help_info_name_pinyin.setEnabled(enable);
			help_info_name_used.setEnabled(enable);
			help_info_id_validity.setEnabled(enable);
			help_info_hometown.setEnabled(enable);
			help_info_account_type.setEnabled(enable);
			help_info_special_talents.setEnabled(enable);
		}

		if (container_roll != null) {
			roll_info_class_number.setEnabled(enable);
			// Four roll fields are only ever turned off here, never back on.
			if (!enable) {
				roll_info_number.setEnabled(enable);
				roll_info_grade.setEnabled(enable);
				roll_info_class.setEnabled(enable);
				roll_info_start_school.setEnabled(enable);
			}
			roll_info_start_school_type.setEnabled(enable);
			roll_info_gotoschool_type.setEnabled(enable);
			roll_info_student_source.setEnabled(enable);
		}
		if (container_addr != null) {
			addr_info_addr.setEnabled(enable);
			addr_info_mail_addr.setEnabled(enable);
			addr_info_home_addr.setEnabled(enable);
			addr_info_phone.setEnabled(enable);
			addr_info_postcode.setEnabled(enable);
			addr_info_email.setEnabled(enable);
			addr_info_homepage.setEnabled(enable);
		}
		if (container_extra != null) {
			ex_info_onechild.setEnabled(enable);
			ex_info_preschool.setEnabled(enable);
			ex_info_stayhome.setEnabled(enable);
			ex_info_accompany.setEnabled(enable);
			ex_info_orphan.setEnabled(enable);
			ex_info_martyrs.setEnabled(enable);
			ex_info_mainstreaming.setEnabled(enable);
			ex_info_disabled.setEnabled(enable);
			ex_info_paybygov.setEnabled(enable);
			ex_info_needhelp.setEnabled(enable);
			ex_info_allowance.setEnabled(enable);
		}
		if (container_triffic != null) {
			trip_mode_distance.setEnabled(enable);
			trip_mode_trip.setEnabled(enable);
			trip_mode_needschoolbus.setEnabled(enable);
		}
		if (container_parent != null) {
			family_info_guardians_name.setEnabled(enable);
			family_info_relation.setEnabled(enable);
			family_info_relation_remark.setEnabled(enable);
			family_info_peoples.setEnabled(enable);
			family_info_company.setEnabled(enable);
			family_info_addr.setEnabled(enable);
			family_info_hometown.setEnabled(enable);
			family_info_phone.setEnabled(enable
					&& curRole != IdentityType.PARENT);
			family_info_is_guardians.setEnabled(enable);
			family_info_idtype.setEnabled(enable);
			family_info_idnumber.setEnabled(enable);
			family_info_job.setEnabled(enable);
		}
		if (container_remarks != null) {
			remark_info_content.setEnabled(enable);
		}

		if (enable && curRole == IdentityType.PARENT) {
			if (container_roll != null) {
				((ViewGroup) roll_info_number.getParent())
						.setVisibility(View.GONE);
				((ViewGroup) roll_info_class_number.getParent())
						.setVisibility(View.GONE);
				((ViewGroup) roll_info_grade.getParent())
						.setVisibility(View.GONE);
				((ViewGroup) roll_info_class.getParent())
						.setVisibility(View.GONE);
				((ViewGroup) roll_info_start_school.getParent())
						.setVisibility(View.GONE);
			}
		} else if (!enable && curRole == IdentityType.PARENT) {
			if (container_roll != null) {
				((ViewGroup) roll_info_number.getParent())
						.setVisibility(View.VISIBLE);
				((ViewGroup) roll_info_class_number.getParent())
						.setVisibility(View.VISIBLE);
				((ViewGroup) roll_info_grade.getParent())
						.setVisibility(View.VISIBLE);
				((ViewGroup) roll_info_class.getParent())
						.setVisibility(View.VISIBLE);
				((ViewGroup) roll_info_start_school.getParent())
						.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads the code lists from the cached file. A missing or empty file triggers a full network
	 * fetch with version -1. So does an unreadable file or a result that ServerResult rejects,
	 * after deleting the file. On success it publishes the lists, builds the view and stores the
	 * version of the first list.
	 */
	private void getBaseCode() {
		final String filePath = Constants.ROOT_DIR + File.separator
				+ "base_code.txt";
		final File file = new File(filePath);
		if (!file.exists() || file.length() == 0) {
			getBaseCodeFromNet("-1");
			return;
		}
		InputStream is = null;
		try {
			try {
				is = new FileInputStream(file);
				// The buffer is sized by available() and filled by a single read, then decoded
				// with the platform default charset.
				final int lenth = is.available();
				final byte[] data = new byte[lenth];
				is.read(data);

				BasicList<BaseCode> object = new BasicList<BaseCode>();
				object.fromJson(new String(data), BaseCode.class);
				String result = object.getResult();
				if (ServerResult.isRequestSuccess(result)) {
					baseCode = (ArrayList<BaseCode>) object.getData();
					initView();
					SharedPreferences sp = getSharedPreferences(
							SHARED_PREFREENCE_NAME, MODE_PRIVATE);
					// The saved version comes from the first list only; all lists are treated as
					// one version.
					sp.edit().putString("base_code_version",
							baseCode.get(0).getVersion()).apply();
				} else {
					file.delete();
					getBaseCodeFromNet("-1");
				}
			} catch (Exception e) {
				file.delete();
				getBaseCodeFromNet("-1");
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (IOException e) {

		}
	}

	/**
	 * Requests every code list the screen uses, sending the cached version so the server can reply
	 * with an empty list when nothing changed. The branches below choose between reading the
	 * cache, a full re-fetch with version -1, and writing the reply to the file. Whenever new
	 * lists are taken, the view is built and the version is stored.
	 */
	private void getBaseCodeFromNet(final String version) {
		// Comma-separated keys; each one matches one of the static key fields. A list not
		// requested here would have no entry in the maps.
		String generalCodes = "GB-XB,GB-MZ,GB-GJ,JY-SFZJLX,JY-GATQW,GB-ZZMM,GB-JKZK,JY-XX,GB-HKLB,JY-XSLB,JY-RXFS,JY-JDFS,XY-JY-SBJD,XY-JY-FWQS,XY-JY-SXXJL,XY-JY-JTFS,XY-JY-XSJTGX,XY-JY-JZLB,JY-ZXXXSLY,JY-CJLX,XY-JY-SFLSET";

		String url = URLManageUtil.getInstance().getGeneralCodeListUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getGeneralCodeListParams(generalCodes, version);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				scroller.setVisibility(View.GONE);
				warmView.setVisibility(View.VISIBLE);
				warmText.setText(getString(R.string.prompt_request_falsed));
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				// An empty body is treated as a failure, unlike an empty data list inside a valid
				// reply, which the branches below handle.
				if (arg2 == null || TextUtils.isEmpty(arg2)) {
					scroller.setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
					return;
				}

				final BasicList<BaseCode> object = new BasicList<BaseCode>();

				OutputStream os = null;
				try {
					// A parse error, a failed write or any other exception lands in the catch,
					// which shows the error panel and publishes nothing.
					object.fromJson(arg2, BaseCode.class);
					final ArrayList<BaseCode> tmpBaseCodes = (ArrayList<BaseCode>) object
							.getData();
					final File file = new File(Constants.ROOT_DIR
							+ File.separator + "base_code.txt");
					// Creates the cache directory so the FileOutputStream below can create the
					// file.
					file.getParentFile().mkdirs();
					// An empty reply with a cached file means the cached copy is current, so it is
					// read from disk. Only a full reply replaces the file; an update since a stored
					// version is fetched again in full.
					if (file.exists()) {
						if (tmpBaseCodes != null && tmpBaseCodes.size() > 0) {
							if (!"-1".equals(version)) {
								getBaseCodeFromNet("-1");
								return;
							}
							file.delete();
						} else {
							getBaseCode();
							return;
						}
					} else {
						// Example with stored version 7 and no file: an empty reply triggers a
						// retry with -1, and if that also returns nothing, the unknown-tag message
						// is shown. With no file and a full reply, the reply falls through and is
						// written whatever version was sent.
						if (tmpBaseCodes == null || tmpBaseCodes.size() <= 0) {
							if (!"-1".equals(version)) {
								getBaseCodeFromNet("-1");
								return;
							} else {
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
					// The raw reply text is cached, so getBaseCode can later parse it with the
					// same BasicList parsing.
					os = new FileOutputStream(file);
					os.write(arg2.getBytes());

					// The lists are published only after the file is written. An exception before
					// this point leaves baseCode as it was, so the next load asks again.
					baseCode = tmpBaseCodes;
					initView();
					SharedPreferences sp = getSharedPreferences(
							SHARED_PREFREENCE_NAME, MODE_PRIVATE);
					sp.edit()
							.putString("base_code_version",
									baseCode.get(0).getVersion()).apply();
				} catch (Exception e) {
					scroller.setVisibility(View.GONE);
					warmView.setVisibility(View.VISIBLE);
					warmText.setText(getString(R.string.prompt_request_falsed));
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {

						}
					}
				}
			}
		});

	}

	/**
	 * Copies every form field into archiveDetail, checks required fields and formats, then posts
	 * the archive as JSON with a flag saying whether every section is complete. It is called only
	 * in edit mode with isCanEdit. The progress dialog is dismissed on each early return and in
	 * the reply handlers.
	 */
	@SuppressWarnings("unchecked")
	private void commitArchive() {
		// Recreated if missing, because the reply handlers dismiss it and the method shows it
		// again.
		if (cmpDialog == null) {
			cmpDialog = new CMProgressDialog(mContext);
		}
		cmpDialog.show();

		// 如果学生档案为空，则初始化档案
		if (archiveDetail == null) {
			// A fresh archive with every part present keeps the copy below from meeting a null
			// part.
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

		// Every section must exist because the copy below reads every field view. Then the open
		// parent's form is written into its list entry; -1 means no other parent is loaded.
		checkStub();
		saveParentInfo(parentIndex, -1);

		// Required fields are checked first, then the student's phone, the parents' phones, the
		// email and the post code. The first failure shows a message and stops the save.
		if (!noticeWhichNeedInput()) {
			cmpDialog.dismiss();
			return;
		}
		// The Tool validators run only on non-empty text, so an empty phone, email or post code
		// passes these checks.
		if(!TextUtils.isEmpty(addr_info_phone.getText().toString()) && !Tool.isPhoneNumberValid(addr_info_phone.getText().toString())){
			Toast.makeText(mContext, R.string.addr_mobile_invalid, Toast.LENGTH_SHORT).show();
			cmpDialog.dismiss();
			return;
		}
		// Parent phones are checked only for non-parent roles, which matches the family phone
		// field being locked for parents.
		if(curRole != IdentityType.PARENT && archiveDetail.getParent().getParentMess() != null){
			for (int i = 0; i < archiveDetail.getParent().getParentMess().size(); i++) {
				final ArchiveParent item = archiveDetail.getParent()
						.getParentMess().get(i);
				if(!TextUtils.isEmpty(item.getMobile()) && !Tool.isPhoneNumberValid(item.getMobile())){
					Toast.makeText(mContext, R.string.family_mobile_invalid, Toast.LENGTH_SHORT).show();
					cmpDialog.dismiss();
					return;
				}
			}
		}
		if(!TextUtils.isEmpty(addr_info_email.getText().toString()) && !Tool.isEmailValid(addr_info_email.getText().toString())){
			Toast.makeText(mContext, R.string.addr_email_invalid, Toast.LENGTH_SHORT).show();
			cmpDialog.dismiss();
			return;
		}
		if(!TextUtils.isEmpty(addr_info_postcode.getText().toString()) && !Tool.isPostCodeValid(addr_info_postcode.getText().toString())){
			Toast.makeText(mContext, R.string.addr_postcode_invalid, Toast.LENGTH_SHORT).show();
			cmpDialog.dismiss();
			return;
		}

		// 姓名或性别有改动时，返回后需要刷新
		String oldName = archiveDetail.getBasic().getName();
		// Name and sex are compared with the loaded values before the copy below overwrites them;
		// any difference marks the caller for a refresh.
		String newName = base_name.getText().toString();
		String oldSex = archiveDetail.getBasic().getSex();
		// The displayed name is mapped back to its code. Text that is not a name in that list
		// gives null.
		String newSex = baseCodeMapMap.get(GB_XB).get(base_sex.getText().toString());
		if (!newName.equals(oldName) || !newSex.equals(oldSex)) {
			isNeedRefresh = true;
		}

		// 生成基础信息
		archiveDetail.getBasic().setName(base_name.getText().toString());
		archiveDetail.getBasic()
				.setSex(baseCodeMapMap.get(GB_XB).get(base_sex.getText().toString()));

		// Dates go back as millisecond strings, or as an empty string when the text is blank or
		// does not parse.
		archiveDetail.getBasic().setBirthday(
				coventStr2MilSeconds(base_birthday.getText().toString()));

		archiveDetail.getBasic().setBirthPlace(base_hometown.getText().toString());
		archiveDetail.getBasic().setNativePlace(base_nativeplace.getText().toString());
		archiveDetail.getBasic().setRace(
				baseCodeMapMap.get(GB_MZ).get(base_peoples.getText().toString()));
		archiveDetail.getBasic().setNationality(
				baseCodeMapMap.get(GB_GJ).get(base_nationality.getText().toString()));
		archiveDetail.getBasic().setIdCardType(
				baseCodeMapMap.get(JY_SFZJLX).get(base_idtype.getText().toString()));
		archiveDetail.getBasic().setIdCardNumber(base_id_number.getText().toString());
		archiveDetail.getBasic().setAbroadCode(
				baseCodeMapMap.get(JY_GATQW).get(base_overseas.getText().toString()));
		archiveDetail.getBasic().setPoliticalStatus(
				baseCodeMapMap.get(GB_ZZMM).get(base_politics_status.getText().toString()));
		archiveDetail.getBasic().setHealthStatus(
				baseCodeMapMap.get(GB_JKZK).get(base_health.getText().toString()));
		archiveDetail.getBasic().setBloodType(
				baseCodeMapMap.get(JY_XX).get(base_blood.getText().toString()));

		// 档案辅助信息
		archiveDetail.getAssist().setPinyinName(help_info_name_pinyin.getText().toString());
		archiveDetail.getAssist().setUsedName(help_info_name_used.getText().toString());
		archiveDetail.getAssist().setResidenceAddress(
				help_info_hometown.getText().toString());

		archiveDetail.getAssist().setSpecialSkill(
				help_info_special_talents.getText().toString());
		archiveDetail.getAssist().setResidenceType(
				baseCodeMapMap.get(GB_HKLB).get(help_info_account_type.getText().toString()));
		// 有效期转时间戳 ms unix时间戳
		archiveDetail.getAssist().setIdCardDate(
				coventStr2MilSeconds(help_info_id_validity.getText().toString()));

		// 档案学籍信息
		archiveDetail.getArchive().setEnrollType(
				baseCodeMapMap.get(JY_RXFS).get(
						roll_info_start_school_type.getText().toString()));
		archiveDetail.getArchive().setAttendSchoolType(
				baseCodeMapMap.get(JY_JDFS).get(
						roll_info_gotoschool_type.getText().toString()));
		archiveDetail.getArchive().setStudentSource(
				baseCodeMapMap.get(JY_XSLY).get(
						roll_info_student_source.getText().toString()));
		// These copy whatever the roll views hold, including fields a parent cannot see while
		// editing, so hidden values go back as loaded.
		archiveDetail.getArchive().setNumber(
				roll_info_class_number.getText().toString());

		archiveDetail.getArchive().setStudentNumber(
				roll_info_number.getText().toString());
		archiveDetail.getArchive().setEnrollDate(
				coventStr2MilSeconds(roll_info_start_school.getText().toString()));

		// 档案联系信息
		archiveDetail.getRelation().setAddress(addr_info_addr.getText().toString());
		archiveDetail.getRelation().setResideAddress(addr_info_mail_addr.getText().toString());
		archiveDetail.getRelation().setHomeAddress(addr_info_home_addr.getText().toString());
		archiveDetail.getRelation().setMobile(addr_info_phone.getText().toString());
		archiveDetail.getRelation().setZipCode(addr_info_postcode.getText().toString());
		archiveDetail.getRelation().setEmail(addr_info_email.getText().toString());
		archiveDetail.getRelation().setHomepage(addr_info_homepage.getText().toString());

		// 档案额外信息
		archiveDetail.getExtra().setIsOnlyChild(
				getString(R.string.common_yes).equals(ex_info_onechild.getText().toString()));
		// Blank yes/no text becomes null here, so the field counts as unanswered in
		// isExtraComplete. The only-child field above becomes false when blank.
		archiveDetail.getExtra().setIsPreeducated(
				TextUtils.isEmpty(ex_info_preschool.getText().toString()) ? null
						: getString(R.string.common_yes).equals(
								ex_info_preschool.getText().toString()));
		archiveDetail.getExtra().setIsUnattendedChild(
				baseCodeMapMap.get(XY_LSET).get(ex_info_stayhome.getText().toString()));
		archiveDetail.getExtra().setIsCityLabourChild(
				TextUtils.isEmpty(ex_info_accompany.getText().toString()) ? null
						: getString(R.string.common_yes).equals(
								ex_info_accompany.getText().toString()));
		archiveDetail.getExtra().setIsOrphan(
				TextUtils.isEmpty(ex_info_orphan.getText().toString()) ? null
						: getString(R.string.common_yes).equals(
								ex_info_orphan.getText().toString()));
		archiveDetail.getExtra()
				.setIsMartyrChild(
						TextUtils.isEmpty(ex_info_martyrs.getText().toString()) ? null
								: getString(R.string.common_yes).equals(
										ex_info_martyrs.getText().toString()));
		archiveDetail.getExtra().setFollowStudy(
				baseCodeMapMap.get(XY_JY_SBJD).get(ex_info_mainstreaming.getText().toString()));
		archiveDetail.getExtra().setDisabilityType(
				baseCodeMapMap.get(JY_CJLX).get(ex_info_disabled.getText().toString()));
		archiveDetail.getExtra().setIsBuyedDegree(
				TextUtils.isEmpty(ex_info_paybygov.getText().toString()) ? null
						: getString(R.string.common_yes).equals(
								ex_info_paybygov.getText().toString()));
		archiveDetail.getExtra().setIsSponsored(
				TextUtils.isEmpty(ex_info_needhelp.getText().toString()) ? null
						: getString(R.string.common_yes).equals(
								ex_info_needhelp.getText().toString()));
		archiveDetail.getExtra().setIsFirstRecommended(
				TextUtils.isEmpty(ex_info_allowance.getText().toString()) ? null
						: getString(R.string.common_yes).equals(
								ex_info_allowance.getText().toString()));

		// 档案上下学交通信息
		archiveDetail.getTraffic().setSchoolDistance(
				baseCodeMapMap.get(XY_JY_SXXJL).get(trip_mode_distance.getText().toString()));
		archiveDetail.getTraffic().setTrafficType(
				baseCodeMapMap.get(XY_JY_JTFS).get(trip_mode_trip.getText().toString()));
		archiveDetail.getTraffic().setBySchoolBus(
				TextUtils.isEmpty(trip_mode_needschoolbus.getText().toString()) ? null
						: getString(R.string.common_yes).equals(
								trip_mode_needschoolbus.getText().toString()));

		// 生成备注信息
		archiveDetail.getRemarks().setRemark(remark_info_content.getText().toString());

		// 生成Json字符串，作为提交档案的参数
		final Gson gson = new Gson();
		// Gson serialises the whole model, including the parent list and any place codes the
		// pickers stored.
		String data = gson.toJson(archiveDetail);

		// 如果各档案的状态都是完整的，则发送完整的提交标志
		boolean isComplete = isBaseComplete() && isHelpComplete()
				&& isRollComplete() && isExtraComplete() && isParentComplete()
				&& isRemarksComplete() && isAddrComplete() && isTrifficComplete();

		// The completeness flag is computed from the model just updated, so it describes the data
		// being sent. Remarks count toward it even though no section marker shows them.
		String url = URLManageUtil.getInstance().getArchiveSetCompleteUrl();
		RequestParams params = URLManageUtil.getInstance()
				.getArchiveSetCompleteParams(userId, schoolId, data,
						isComplete);
		HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				// A failed request leaves edit mode on and the form as typed, so the user can
				// retry.
				Toast.makeText(mContext, R.string.save_failed,
						Toast.LENGTH_SHORT).show();
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					// An empty body ends without a message; the finally block still dismisses the
					// progress dialog.
					if (arg2 == null || TextUtils.isEmpty(arg2)) {
						return;
					}

					BasicObject<ArchiveDetail> object = new BasicObject<ArchiveDetail>();
					object.fromJson(arg2, ArchiveDetail.class);
					String result = object.getResult();
					// On success, edit mode ends with the saved values kept in the views.
					// archiveDetail already holds them, so no reload is made.
					if (ServerResult.isRequestSuccess(result)) {
						isEditMode = false;
						title_rText
								.setCompoundDrawablesWithIntrinsicBounds(
										0,
										0,
										R.drawable.ic_archive_detail_edit,
										0);
						setAllItemsEnable(isEditMode);
						title.setText(R.string.archive_detail);
						Toast.makeText(mContext, R.string.save_success,
								Toast.LENGTH_SHORT).show();
						// A result is set only for callers that passed
						// from_student_archive_activity.
						if (getIntent().getBooleanExtra(
								"from_student_archive_activity", false)) {
							setResult(RESULT_OK,
									new Intent().putExtra("need_refresh",
											isNeedRefresh));
						}
					} else {
						// On a rejected save, the reply's remarks may carry an error code. Codes
						// 101, 102 and 103 get their own messages, and anything else gets the
						// generic failure. Edit mode stays on so the form can be corrected.
						ArchiveDetail adTmp = object.getData();
						if (adTmp != null && adTmp.getRemarks() != null
								&& adTmp.getRemarks().getErrorCode() != null) {
							if (STUDENT_NOT_EXIST.equals(adTmp.getRemarks()
									.getErrorCode())) {
								Toast.makeText(mContext,
										R.string.student_no_exist,
										Toast.LENGTH_SHORT).show();
							} else if (PHONE_ALREADY_USED.equals(adTmp
									.getRemarks().getErrorCode())) {
								Toast.makeText(mContext,
										R.string.phone_has_used,
										Toast.LENGTH_SHORT).show();
							} else if (ID_CARD_EXIST.equals(adTmp.getRemarks()
									.getErrorCode())) {
								Toast.makeText(mContext,
										R.string.id_card_already_exist,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mContext, R.string.save_failed,
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(mContext, R.string.save_failed,
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					Toast.makeText(mContext, R.string.save_failed,
							Toast.LENGTH_SHORT).show();
				} finally {
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				}
			}
		});

	}

	/**
	 * Inflates and fills every section not yet opened, then hides it. This lets commitArchive read
	 * all field views without changing what the user sees.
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
	 * Reports whether the student's contact phone equals any parent's phone, ignoring case. An
	 * empty phone or a missing parent list gives false.
	 */
	private boolean isMobileRepeatWithParent() {
		String childMobile = addr_info_phone.getText().toString();

		if (!TextUtils.isEmpty(childMobile)
				&& archiveDetail.getParent() != null
				&& archiveDetail.getParent().getParentMess() != null) {
			for (int i = 0; i < archiveDetail.getParent().getParentMess()
					.size(); i++) {
				ArchiveParent item = archiveDetail.getParent().getParentMess()
						.get(i);
				if (childMobile.equalsIgnoreCase(item.getMobile())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Parses a date text in the pattern yyyy年MM月dd日, at midnight in the default time zone, into
	 * epoch milliseconds as a string. Blank or unparsable text gives an empty string. Example:
	 * 2010年01月02日 in a UTC+8 zone gives 1262361600000.
	 */
	private String coventStr2MilSeconds(String str) {
		String time = "";

		if (!TextUtils.isEmpty(str)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			Date date = null;
			try {
				date = sdf.parse(str);
			} catch (ParseException e) {

			}

			if (date != null) {
				time = date.getTime() + "";
			}
		}

		return time;
	}

	/**
	 * Formats an epoch-millisecond string in the same pattern, so it round-trips with
	 * coventStr2MilSeconds for dates at local midnight. Empty input gives an empty string, and
	 * non-numeric text throws NumberFormatException to the caller.
	 */
	private String coventMilSeconds2Str(String s) {
		String str = "";
		if (!TextUtils.isEmpty(s)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			str = sdf.format(new Date(Long.parseLong(s)));
		}

		return str;
	}

	/**
	 * Checks the same student views as noticeWhichNeedInput, plus complete parents, without saying
	 * which field is missing. Unlike that method, it requires the name for every role and also
	 * requires parent phones.
	 */
	private boolean isMustInputComplete() {
		return !TextUtils.isEmpty(archiveDetail.getBasic().getPhotoUuid())
				&& !TextUtils.isEmpty(base_name.getText().toString())
				&& !TextUtils.isEmpty(base_sex.getText().toString())
				&& !TextUtils.isEmpty(base_birthday.getText().toString())
				&& !TextUtils.isEmpty(base_hometown.getText().toString())
				&& !TextUtils.isEmpty(base_nativeplace.getText().toString())
				&& !TextUtils.isEmpty(base_peoples.getText().toString())
				&& !TextUtils.isEmpty(base_nationality.getText().toString())
				&& !TextUtils.isEmpty(base_idtype.getText().toString())
				&& !TextUtils.isEmpty(base_overseas.getText().toString())
				&& !TextUtils.isEmpty(base_health.getText().toString())
				&& !TextUtils.isEmpty(help_info_hometown.getText().toString())
				&& !TextUtils.isEmpty(help_info_account_type.getText()
						.toString())
				&& !TextUtils.isEmpty(roll_info_gotoschool_type.getText()
						.toString())
				&& !TextUtils.isEmpty(roll_info_start_school_type.getText()
						.toString())
				&& !TextUtils.isEmpty(addr_info_addr.getText().toString())
				&& !TextUtils.isEmpty(addr_info_mail_addr.getText().toString())
				&& !TextUtils.isEmpty(addr_info_home_addr.getText().toString())
				&& !TextUtils.isEmpty(ex_info_onechild.getText().toString())
				&& !TextUtils.isEmpty(ex_info_preschool.getText().toString())
				&& !TextUtils.isEmpty(ex_info_stayhome.getText().toString())
				&& !TextUtils.isEmpty(ex_info_accompany.getText().toString())
				&& !TextUtils.isEmpty(ex_info_orphan.getText().toString())
				&& !TextUtils.isEmpty(ex_info_martyrs.getText().toString())
				&& !TextUtils.isEmpty(ex_info_needhelp.getText().toString())
				&& !TextUtils.isEmpty(ex_info_allowance.getText().toString())
				&& isParentMustInputComplete();
	}

	/**
	 * Walks the required fields in screen order. At the first empty one, it shows noticeDlg naming
	 * the section and field through archive_need_item_notice and returns false. Student fields are
	 * read from the views and parent fields from the model, so saveParentInfo must run first to
	 * flush the open parent's form.
	 */
	private boolean noticeWhichNeedInput() {
		// 档案基本信息
		if (TextUtils.isEmpty(archiveDetail.getBasic().getPhotoUuid())) {
			// photoUuid comes from the loaded archive or from a photo picked in the head image
			// screen; a photo that is shown but has no uuid still fails this check.
			noticeDlg
					.setPrompt("“基础信息”--“用户头像”未上传，请上传头像后再提交档案！");
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_name.getText().toString())
				&& curRole != IdentityType.PARENT) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.base_info),
					getString(R.string.base_info_name)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_sex.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.base_info),
					getString(R.string.base_info_sex)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_birthday.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.base_info),
					getString(R.string.base_info_birthday)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_hometown.getText().toString())) {
			noticeDlg
					.setPrompt(getString(R.string.archive_need_item_notice,
							getString(R.string.base_info),
							getString(R.string.base_info_hometown)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_nativeplace.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.base_info),
					getString(R.string.base_info_nativeplace)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_peoples.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.base_info),
					getString(R.string.base_info_peoples)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_nationality.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.base_info),
					getString(R.string.base_info_nationality)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_idtype.getText().toString())) {
			noticeDlg
					.setPrompt(getString(R.string.archive_need_item_notice,
							getString(R.string.base_info),
							getString(R.string.base_info_idtype)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_overseas.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.base_info),
					getString(R.string.base_info_overseas)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(base_health.getText().toString())) {
			noticeDlg
					.setPrompt(getString(R.string.archive_need_item_notice,
							getString(R.string.base_info),
							getString(R.string.base_info_health)));
			noticeDlg.show();
			return false;
		}

		// 档案 辅助必填信息
		else if (TextUtils.isEmpty(help_info_hometown.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.help_info),
					getString(R.string.help_info_hometown)));
			noticeDlg.show();
			return false;
		}
		else if (TextUtils.isEmpty(help_info_account_type.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.help_info),
					getString(R.string.help_info_account_type)));
			noticeDlg.show();
			return false;
		}

		// 档案 学籍信息必填
		else if (TextUtils.isEmpty(roll_info_gotoschool_type.getText()
				.toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.roll_info),
					getString(R.string.roll_info_gotoschool_type)));
			noticeDlg.show();
			return false;
		}
		else if (TextUtils.isEmpty(roll_info_start_school_type.getText()
				.toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.roll_info),
					getString(R.string.roll_info_start_school_type)));
			noticeDlg.show();
			return false;
		}

		// 联系信息必填
		else if (TextUtils.isEmpty(addr_info_addr.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.addr_info),
					getString(R.string.addr_info_addr)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(addr_info_mail_addr.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.addr_info),
					getString(R.string.addr_info_mail_addr)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(addr_info_home_addr.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.addr_info),
					getString(R.string.addr_info_home_addr)));
			noticeDlg.show();
			return false;
		}

		// 额外信息必填
		else if (TextUtils.isEmpty(ex_info_onechild.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.ex_info),
					getString(R.string.ex_info_onechild)));
			noticeDlg.show();
			return false;
		}

		else if (TextUtils.isEmpty(ex_info_preschool.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.ex_info),
					getString(R.string.ex_info_preschool)));
			noticeDlg.show();
			return false;
		}

		else if (TextUtils.isEmpty(ex_info_stayhome.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.ex_info),
					getString(R.string.ex_info_stayhome)));
			noticeDlg.show();
			return false;
		}

		else if (TextUtils.isEmpty(ex_info_accompany.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.ex_info),
					getString(R.string.ex_info_accompany)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(ex_info_orphan.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.ex_info),
					getString(R.string.ex_info_orphan)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(ex_info_martyrs.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.ex_info),
					getString(R.string.ex_info_martyrs)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(ex_info_needhelp.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.ex_info),
					getString(R.string.ex_info_needhelp)));
			noticeDlg.show();
			return false;
		} else if (TextUtils.isEmpty(ex_info_allowance.getText().toString())) {
			noticeDlg.setPrompt(getString(R.string.archive_need_item_notice,
					getString(R.string.ex_info),
					getString(R.string.ex_info_allowance)));
			noticeDlg.show();
			return false;
		}
		// 家长信息必填
		final ArrayList<ArchiveParent> parents = archiveDetail.getParent().getParentMess();
		// Parents are checked in list order. The prompt prefixes family_info and the parent's
		// name, so an unnamed parent shows only the prefix and a colon.
		if (parents != null) {
			for (int i = 0; i != parents.size(); i++) {

				final ArchiveParent item = parents.get(i);
				if (TextUtils.isEmpty(item.getName())) {
					noticeDlg
							.setPrompt(getString(
									R.string.archive_need_item_notice,
									getString(R.string.family_info) + ":"
											+ item.getName(),
									getString(R.string.base_info_name)));
					noticeDlg.show();
					return false;
				}

				else if (TextUtils.isEmpty(item.getParentRelation())) {
					noticeDlg.setPrompt(getString(
							R.string.archive_need_item_notice,
							getString(R.string.family_info) + ":"
									+ item.getName(),
							getString(R.string.family_info_relation)));
					noticeDlg.show();
					return false;
				} else if (TextUtils.isEmpty(item.getAddress())) {
					noticeDlg.setPrompt(getString(
							R.string.archive_need_item_notice,
							getString(R.string.family_info) + ":"
									+ item.getName(),
							getString(R.string.addr_info_addr)));
					noticeDlg.show();
					return false;
				} else if (TextUtils.isEmpty(item.getResidenceAddress())) {
					noticeDlg.setPrompt(getString(
							R.string.archive_need_item_notice,
							getString(R.string.family_info) + ":"
									+ item.getName(),
							getString(R.string.help_info_hometown)));
					noticeDlg.show();
					return false;
				} else if (TextUtils.isEmpty(item.getRank())) {
					noticeDlg.setPrompt(getString(
							R.string.archive_need_item_notice,
							getString(R.string.family_info) + ":"
									+ item.getName(),
							getString(R.string.family_info_is_guardians)));
					noticeDlg.show();
					return false;
				} else if (TextUtils.isEmpty(item.getIdCardType())) {
					noticeDlg.setPrompt(getString(
							R.string.archive_need_item_notice,
							getString(R.string.family_info) + ":"
									+ item.getName(),
							getString(R.string.base_info_idtype)));
					noticeDlg.show();
					return false;
				} else if (TextUtils.isEmpty(item.getIdCardNumber())) {
					noticeDlg.setPrompt(getString(
							R.string.archive_need_item_notice,
							getString(R.string.family_info) + ":"
									+ item.getName(),
							getString(R.string.base_info_id_number)));
					noticeDlg.show();
					return false;
				}
			}

		}

		return true;
	}

	/**
	 * True when every parent has all eight required fields, mobile included. A null or empty list
	 * counts as complete.
	 */
	private boolean isParentMustInputComplete() {
		boolean isComplete = true;

		final ArrayList<ArchiveParent> parents = archiveDetail.getParent().getParentMess();

		if (parents != null) {
			for (int i = 0; i != parents.size(); i++) {

				final ArchiveParent item = parents.get(i);

				if (!TextUtils.isEmpty(item.getAddress())
						&& !TextUtils.isEmpty(item.getIdCardNumber())
						&& !TextUtils.isEmpty(item.getIdCardType())
						&& !TextUtils.isEmpty(item.getMobile())
						&& !TextUtils.isEmpty(item.getName())
						&& !TextUtils.isEmpty(item.getParentRelation())
						&& !TextUtils.isEmpty(item.getResidenceAddress())
						&& !TextUtils.isEmpty(item.getRank())) {
					continue;
				} else {
					return false;
				}
			}
		}

		return isComplete;
	}

	/**
	 * Stricter check for the family marker: all twelve parent fields must be filled, and at least
	 * one parent must exist, so a null or empty list counts as incomplete.
	 */
	private boolean isParentComplete() {
		boolean isComplete = false;
		ArrayList<ArchiveParent> parents = archiveDetail.getParent()
				.getParentMess();
		if (parents != null && parents.size() != 0) {
			for (int i = 0; i != parents.size(); i++) {

				ArchiveParent item = parents.get(i);

				if (!TextUtils.isEmpty(item.getAddress())
						&& !TextUtils.isEmpty(item.getIdCardNumber())
						&& !TextUtils.isEmpty(item.getIdCardType())
						&& !TextUtils.isEmpty(item.getMobile())
						&& !TextUtils.isEmpty(item.getName())
						&& !TextUtils.isEmpty(item.getParentRelation())
						&& !TextUtils.isEmpty(item.getPosition())
						&& !TextUtils.isEmpty(item.getPrealtionRemarks())
						&& !TextUtils.isEmpty(item.getRace())
						&& !TextUtils.isEmpty(item.getRank())
						&& !TextUtils.isEmpty(item.getResidenceAddress())
						&& !TextUtils.isEmpty(item.getWorkingPlace())) {
					continue;
				} else {
					return isComplete;
				}
			}
			isComplete = true;
		}

		return isComplete;
	}

	/**
	 * The remark counts as complete when it is non-empty.
	 */
	private boolean isRemarksComplete() {
		return !TextUtils.isEmpty(archiveDetail.getRemarks().getRemark());
	}

	/**
	 * Complete when distance and trip type are set and the school-bus answer is not null; a false
	 * answer counts as given.
	 */
	private boolean isTrifficComplete() {
		return !(TextUtils.isEmpty(archiveDetail.getTraffic()
				.getSchoolDistance())
				|| TextUtils.isEmpty(archiveDetail.getTraffic()
						.getTrafficType()) || archiveDetail.getTraffic()
				.getBySchoolBus() == null);
	}

	/**
	 * Complete when the three coded values are set and all eight yes/no Booleans are non-null;
	 * false counts as answered.
	 */
	private boolean isExtraComplete() {
		return !(TextUtils.isEmpty(archiveDetail.getExtra().getDisabilityType())
				|| archiveDetail.getExtra().getIsBuyedDegree() == null
				|| TextUtils.isEmpty(archiveDetail.getExtra().getIsUnattendedChild())
				|| TextUtils.isEmpty(archiveDetail.getExtra().getFollowStudy())
				|| archiveDetail.getExtra().getIsCityLabourChild() == null
				|| archiveDetail.getExtra().getIsMartyrChild() == null
				|| archiveDetail.getExtra().getIsOnlyChild() == null
				|| archiveDetail.getExtra().getIsFirstRecommended() == null
				|| archiveDetail.getExtra().getIsPreeducated() == null
				|| archiveDetail.getExtra().getIsSponsored() == null || archiveDetail
				.getExtra().getIsOrphan() == null);
	}

	/**
	 * All seven contact fields must be non-empty, including email and homepage, which the save
	 * itself does not require.
	 */
	private boolean isAddrComplete() {
		return !TextUtils.isEmpty(archiveDetail.getRelation().getAddress())
				&& !TextUtils.isEmpty(archiveDetail.getRelation().getEmail())
				&& !TextUtils.isEmpty(archiveDetail.getRelation()
						.getHomeAddress())
				&& !TextUtils.isEmpty(archiveDetail.getRelation().getHomepage())
				&& !TextUtils.isEmpty(archiveDetail.getRelation().getMobile())
				&& !TextUtils.isEmpty(archiveDetail.getRelation()
						.getResideAddress())
				&& !TextUtils.isEmpty(archiveDetail.getRelation().getZipCode());
	}

	/**
	 * Also needs leave date and student type, which this screen neither shows nor edits, so the
	 * marker clears only when the server supplied them.
	 */
	private boolean isRollComplete() {
		return !(TextUtils.isEmpty(archiveDetail.getArchive()
				.getAttendSchoolType())
				|| TextUtils.isEmpty(archiveDetail.getArchive().getEnrollDate())
				|| TextUtils.isEmpty(archiveDetail.getArchive().getEnrollType())
				|| TextUtils.isEmpty(archiveDetail.getArchive().getGradeName())
				|| TextUtils.isEmpty(archiveDetail.getArchive().getLeaveDate())
				|| TextUtils.isEmpty(archiveDetail.getArchive().getNumber())
				|| TextUtils.isEmpty(archiveDetail.getArchive()
						.getStudentNumber())
				|| TextUtils.isEmpty(archiveDetail.getArchive()
						.getStudentSource())
				|| TextUtils.isEmpty(archiveDetail.getArchive()
						.getStudentType())
				|| TextUtils
						.isEmpty(archiveDetail.getArchive().getTeamName()) );
	}

	/**
	 * All six assist fields must be non-empty for the help marker to clear.
	 */
	private boolean isHelpComplete() {
		return !(TextUtils
				.isEmpty(archiveDetail.getAssist().getIdCardDate())
				|| TextUtils
						.isEmpty(archiveDetail.getAssist().getPinyinName())
				|| TextUtils.isEmpty(archiveDetail.getAssist()
						.getResidenceAddress())
				|| TextUtils.isEmpty(archiveDetail.getAssist()
						.getResidenceType())
				|| TextUtils.isEmpty(archiveDetail.getAssist().getSpecialSkill())
				|| TextUtils.isEmpty(archiveDetail.getAssist().getUsedName()));
	}

	/**
	 * Needs fourteen base values, including blood type, political status and the photo uuid, which
	 * is more than the save requires.
	 */
	private boolean isBaseComplete() {
		return !(TextUtils.isEmpty(archiveDetail.getBasic().getName())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getAbroadCode())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getBirthday())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getBirthPlace())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getBloodType())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getHealthStatus())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getIdCardNumber())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getIdCardType())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getNationality())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getNativePlace())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getPhotoUuid())
				|| TextUtils.isEmpty(archiveDetail.getBasic()
						.getPoliticalStatus())
				|| TextUtils.isEmpty(archiveDetail.getBasic().getRace()) || TextUtils
					.isEmpty(archiveDetail.getBasic().getSex()));
	}

	/**
	 * Writes the family form into the parent at oldIndex, turning displayed names back into codes.
	 * Then, if newIndex is valid, it loads that parent into the form and reapplies the edit state
	 * and the family marker. A newIndex of -1 only saves. A missing list or an out-of-range
	 * oldIndex does nothing.
	 */
	private void saveParentInfo(int oldIndex, int newIndex) {

		if (archiveDetail.getParent().getParentMess() == null
				|| oldIndex >= archiveDetail.getParent().getParentMess().size()) {
			return;
		}
		if (oldIndex < 0) {
			return;
		}

		// 家庭信息页 名称与编码值的转换
		final ArchiveParent parent = archiveDetail.getParent().getParentMess()
				.get(oldIndex);
		// Every field is overwritten from the form, so the form must hold this parent's data. A
		// name with no match in its list stores null.
		parent.setName(family_info_guardians_name.getText().toString());
		parent.setParentRelation(
				baseCodeMapMap.get(XY_JY_XSJTGX).get(family_info_relation.getText().toString()));
		parent.setPrealtionRemarks(family_info_relation_remark.getText().toString());
		parent.setRace(baseCodeMapMap.get(GB_MZ).get(family_info_peoples.getText().toString()));
		parent.setWorkingPlace(family_info_company.getText().toString());
		parent.setAddress(family_info_addr.getText().toString());
		parent.setResidenceAddress(family_info_hometown.getText().toString());
		parent.setMobile(family_info_phone.getText().toString());
		parent.setRank(baseCodeMapMap.get(XY_JY_JZLB).get(family_info_is_guardians.getText().toString()));
		parent.setIdCardType(baseCodeMapMap.get(JY_SFZJLX).get(family_info_idtype.getText().toString()));
		parent.setIdCardNumber(family_info_idnumber.getText().toString());
		parent.setPosition(family_info_job.getText().toString());

		// commitArchive passes -1 and stops here, once the form has been saved.
		if (newIndex < 0
				|| newIndex >= archiveDetail.getParent().getParentMess().size()) {
			return;
		}

		final ArchiveParent firstParent = archiveDetail.getParent()
				.getParentMess().get(newIndex);
		// Unlike initFamilyInfo, this does not default an empty race or id type; those fields are
		// left blank.
		family_info_guardians_name.setText(firstParent.getName());
		family_info_relation.setText("");
		for (int i = 0; i != baseCodeMapList.get(XY_JY_XSJTGX).size(); i++) {
			if (baseCodeMapList.get(XY_JY_XSJTGX).get(i).getValue()
					.equals(firstParent.getParentRelation())) {
				family_info_relation.setText(baseCodeMapList.get(XY_JY_XSJTGX)
						.get(i).getName());
				break;
			}
		}
		// The listeners are set again, so the place picker below stores into the parent now shown.
		family_info_relation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, XY_JY_XSJTGX);
			}
		});

		family_info_relation_remark.setText(firstParent.getPrealtionRemarks());
		family_info_peoples.setText("");
		for (int i = 0; i != baseCodeMapList.get(GB_MZ).size(); i++) {
			if (baseCodeMapList.get(GB_MZ).get(i).getValue()
					.equals(firstParent.getRace())) {
				family_info_peoples.setText(baseCodeMapList.get(GB_MZ).get(i)
						.getName());
				break;
			}
		}
		family_info_peoples.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, GB_MZ);
			}
		});
		
		family_info_company.setText(firstParent.getWorkingPlace());
		family_info_addr.setText(firstParent.getAddress());
		family_info_hometown.setText(firstParent.getResidenceAddress());
		family_info_hometown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cityPopupWindow
						.setOnCitySelectListener(new OnCitySelectListener() {

							@Override
							public void onCitySelect(String cityName,
									String cityCode) {
								family_info_hometown.setText(cityName);
								firstParent.setResidenceAddress(cityName);
								firstParent.setResidenceAddressCode(cityCode);
							}
						});
				cityPopupWindow.showAtLocation(findViewById(R.id.root),
						Gravity.CENTER, 0, 0);
			}
		});
		family_info_phone.setText(firstParent.getMobile());
		family_info_is_guardians.setText("");
		for (int i = 0; i != baseCodeMapList.get(XY_JY_JZLB).size(); i++) {
			if (baseCodeMapList.get(XY_JY_JZLB).get(i).getValue()
					.equals(firstParent.getRank())) {
				family_info_is_guardians.setText(baseCodeMapList
						.get(XY_JY_JZLB).get(i).getName());
				break;
			}
		}
		family_info_is_guardians.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, XY_JY_JZLB);
			}
		});

		family_info_idtype.setText("");
		for (int i = 0; i != baseCodeMapList.get(JY_SFZJLX).size(); i++) {
			if (baseCodeMapList.get(JY_SFZJLX).get(i).getValue()
					.equals(firstParent.getIdCardType())) {
				family_info_idtype.setText(baseCodeMapList.get(JY_SFZJLX)
						.get(i).getName());
				break;
			}
		}
		family_info_idtype.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showWheelDialog(arg0, JY_SFZJLX);
			}
		});

		family_info_idnumber.setText(firstParent.getIdCardNumber());
		family_info_job.setText(firstParent.getPosition());
		family_info_guardians_name.setEnabled(isEditMode);
		family_info_relation.setEnabled(isEditMode);
		family_info_relation_remark.setEnabled(isEditMode);
		family_info_peoples.setEnabled(isEditMode);
		family_info_company.setEnabled(isEditMode);
		family_info_addr.setEnabled(isEditMode);
		family_info_hometown.setEnabled(isEditMode);
		family_info_phone.setEnabled(isEditMode
				&& curRole != IdentityType.PARENT);
		family_info_is_guardians.setEnabled(isEditMode);
		family_info_idtype.setEnabled(isEditMode);
		family_info_idnumber.setEnabled(isEditMode);
		family_info_job.setEnabled(isEditMode);
		// The marker is recomputed after the save, so it reflects the list including the form just
		// written.
		if (isParentComplete()) {
			findViewById(R.id.family_info_need_complete).setVisibility(
					View.INVISIBLE);
		} else {
			findViewById(R.id.family_info_need_complete).setVisibility(
					View.VISIBLE);
		}
	}

	/**
	 * Fills the shared wheel with the names of one code list, in list order, and opens it with the
	 * first item selected whatever the field shows. It needs the maps built by initInfoView, and
	 * the choice is applied by the ensure_btn branch of onClick.
	 */
	private void showWheelDialog(View tv, String key) {
		this.curEditView = (TextView) tv;
		Set<String> keys = baseCodeMapMap.get(key).keySet();
		Iterator<String> it = keys.iterator();

		curItems.clear();
		while (it.hasNext()) {
			curItems.add(it.next());
		}

		itemWheel.setDatas(curItems);
		itemWheel.setCurrentIndex(0);
		wheelDialog.show();
	}

	/**
	 * Same as above for a fixed list such as yes/no. The items are copied into curItems, so later
	 * changes to the caller's list do not reach the wheel.
	 */
	private void showWheelDialog(View tv, ArrayList<String> items) {
		curEditView = (TextView) tv;
		this.curItems.clear();
		this.curItems.addAll(items);
		itemWheel.setDatas(this.curItems);
		itemWheel.setCurrentIndex(0);
		wheelDialog.show();
	}

	/**
	 * Shows a drop-down of parents under archive_detail_parents. Picking another parent saves the
	 * form into the current one and loads the picked one, as the name chips do. The popup is built
	 * once and reused, so its rows reflect the parent list from its first use.
	 */
	private void showParentPop() {
		final ArrayList<ArchiveParent> parents = archiveDetail.getParent()
				.getParentMess();
		if (parents != null) {
			if (parentPop == null) {
				parentPop = new CPopupWindow(mContext);
				final LinearLayout popView = (LinearLayout) inflater.inflate(
						R.layout.parent_list_layout, null);
				for (int i = 0; i != parents.size(); i++) {
					final TextView tvItem = (TextView) inflater.inflate(
							R.layout.textview_layout, null);
					tvItem.setText(parents.get(i).getName());

					tvItem.setTag(i);
					if (i == parentIndex) {
						tvItem.setSelected(true);
					}
					tvItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Tags hold list indexes, which are also the row positions in popView,
							// so the old row can be found by parentIndex.
							if ((Integer) arg0.getTag() == parentIndex) {
								parentPop.dismiss();
								return;
							} else {
								saveParentInfo(parentIndex, (Integer) arg0.getTag());
								popView.getChildAt(parentIndex).setSelected(false);
								arg0.setSelected(true);
								parentIndex = (Integer) arg0.getTag();
								parentPop.dismiss();
								return;
							}
						}
					});

					popView.addView(tvItem);
				}
				parentPop.setContentView(popView);
			}
			// Shown under the parents view with offsets of 5 and 5.
			parentPop.onShowDropDown(findViewById(R.id.archive_detail_parents),
					5, 5);
		}
	}

	/**
	 * Acts only on results whose code is 200.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 200) {
			if (requestCode == 2000 && data != null) {
				String uuid = data.getStringExtra("uuid");
				String headUrl = data.getStringExtra("local");
				headUrl = "file://" + headUrl;
				tmpPhotoUrl = headUrl;
				archiveDetail.getBasic().setPhotoUuid(uuid);
				ImageLoaderUtil.getInstance(mContext).ImageLoader(headUrl,
						base_headIcon, 0, R.drawable.head_image_default);
			} else if (requestCode == 2001 && data != null) {
				if (data.getBooleanExtra("need_refresh", false)) {
					getArchiveDeatil();
				}
			}
		}

	}

	/**
	 * Gives the same confirmation as the title back button, with the same swapped buttons. Go on
	 * discards edits by refilling the views. Outside edit mode, the screen closes normally.
	 */
	@Override
	public void onBackPressed() {
		if (isEditMode) {
			CMConfirmationDialog dlg = new CMConfirmationDialog(mContext);
			dlg.setPrompt(getString(R.string.archive_cancel_notice));
			dlg.setEnsureBtnText(getString(R.string.cancel));
			dlg.setCancelBtnText(getString(R.string.goon));
			dlg.setConfirmationListener(new ConfirmationListener() {

				@Override
				public void onEnsure() {
				}

				@Override
				public void onCancel() {
					isEditMode = false;
					setAllItemsEnable(false);
					title.setText(R.string.archive_detail);
					title_rText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.ic_archive_detail_edit, 0);
					initInfoView();
					// Only the URL for the head image screen is restored; a uuid set from a newly
					// picked photo stays in the model.
					tmpPhotoUrl = archiveDetail.getBasic().getPhotoUrl();
				}
			});
			dlg.show();
		} else {
			super.onBackPressed();
		}
	}
}
