/*
 * Lets a user create a class honor, or edit one passed in the intent, by entering a title,
 * choosing an award date and attaching a cropped certificate image. Pressing the confirm button
 * starts a chain: a newly cropped image is compressed on a single-thread executor, then uploaded,
 * and the server path it returns goes into honorImagesource[0]; after that, buildHonor posts a
 * create or an update depending on whether honorId is set. Each step reports through MyHandler
 * messages, which show and hide dialogs, toast errors and finish with RESULT_OK on success. The
 * fields title, date, image paths and ids are shared across these steps and are saved and restored
 * across recreation.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CalendarView;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class ClassHonorCreateActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {
	/**
	 * Intent extra key for a ClassHonorMode to edit; when present and there is no saved state, the
	 * screen is prefilled and honorId is set, so submitting sends an update instead of a create.
	 */
	public static final String ENTITY = "entity";
	public static final int REQUESTCODE = 16;
	/**
	 * Intent extra key for the class id; onCreate reads it and checkState finishes the screen when
	 * it is empty.
	 */
	public static final String TEAM = "team";

	private String TAG = ClassHonorCreateActivity.class.getSimpleName();
	private Context mContext;

	// --------------handler 消息常量-------------------
	private final int SHOW_PRO_DIALOG = 4;
	private final int HIDE_PRO_DIALOG = 5;
	private final int SHOW_SOURCE_DIALOG = 6;
	private final int HIDE_SOURCE_DIALOG = 7;
	private final int UPDATE_TREND_SUCCESS = 9;
	private final int UPDATE_TREND_FALSE = 10;
	private final int COMPRESS_IMAGE_COMPLETE = 17;
	private final int COMPRESS_IMAGE_FALSE = 18;
	private final int UPLOAD_IMAGE_SUCCESS = 11;
	private final int UPLOAD_IMAGE_FALSE = 12;
	private final int INIT_FAIL = 14;
	private final int INIT_SUCCESS = 15;
	/**
	 * Sent by showAlert with msg.obj set to Integer 1 for the ensure button or 0 for cancel;
	 * MyHandler reads the obj as an Integer.
	 */
	private final int COMPRESS_IMAGE_FALSE_ACTION = 19;

	// ---------------保存实体属性常量---------------------
	public final String SAVE_INSTANCE_TEAM_ID = "team_id";
	/**
	 * Written only when honorId is non-null, so a restored bundle without this key leaves honorId
	 * null and keeps create mode.
	 */
	public final String SAVE_INSTANCE_HONOR_ID = "honor_id";
	public final String SAVE_INSTANCE_CONTENT = "content";
	public final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
	public final String SAVE_INSTANCE_SELECT_DATE = "select_date";
	/**
	 * Stores both slots of honorImagesource so a kept server path and its display URL survive
	 * recreation.
	 */
	public final String SAVE_INSTANCE_IMAGE_SOURCE = "image_source";

	// -------------界面组件-------------------
	private WaveView backBtn;
	private TextView titleText;
	private ImageButton ivTitleLeft;
	private Button btnSure;
	private EditText tileEdit;
	private ImageView honorImageView;
	private TextView selectTimeTxt;

	/** 图像来源选择 */
	private Dialog sourceDialog;
	private View sourceView;
	private WaveView ablumBtn, cameraBtn;

	/** 加载对话框 */
	private CMProgressDialog proDialog;

	/** 日历时间选择对话框 */
	private View dateSelectionView;
	private CalendarView calendarView;
	private TextView dayText;
	private TextView monthText;
	private WaveView leftBtn;
	private WaveView rightBtn;
	private View dateEnsureBtn;
	private View dateCancelBtn;
	private Dialog dateSelectorDialog;

	/** 根布局 */
	private View root;

	/** 日期选择popupWindow */
	private SelectDatePopupWindow selectDatePop;

	/** certificate layout */
	private View rlCertificate;

	// --------------网络请求参数---------
	private String teamId = null;// 班级ID
	private String senderId = null;// 用户ID
	/**
	 * Null means create and non-null means update; buildHonor picks both the URL and the parameter
	 * set from this.
	 */
	private Integer honorId = null; // 荣誉项ID
	private String honorTitle = null; // 奖项标题
	private Date date = new Date(); // 日期
	/**
	 * Camera output target; saved in state because the camera result intent is not used to find
	 * the photo, only this file.
	 */
	private File photoFile = null; // 图片文件
	/**
	 * Set by a finished crop to a new PNG under FILE_ZOOM_DIR, and possibly replaced by zoomImages
	 * with a compressed JPEG; while empty, confirm treats the image as unchanged.
	 */
	private String honorImagePath = null; // 压缩后的图像文件路径
	/**
	 * Slot 0 is the server-side path sent as awardImage, slot 1 is the URL passed to the image
	 * loader; restore replaces the whole array with the saved one.
	 */
	private String[] honorImagesource = new String[2]; // 图片实体路径

	// ----------线程池----------
	private Executor executors = Executors.newSingleThreadExecutor();

	// ------------------Handler------------
	private MyHandler handler;

	/**
	 * 输出照片
	 */
	private static final int CAMERA_REQUEST_CODE = 6;

	/**
	 * Request codes for onActivityResult: album picker 1, crop 2, camera 6; they only need to
	 * differ from each other, not from the handler message codes.
	 */
	private static final int REQUEST_IMAGE_CODE = 1;

	private static final int REQUEST_IMAGE_CUP_CODE = 2;

	/**
	 * sdf builds the visible date text; df's yyyy-MM-dd form is used for saved state and for
	 * parsing the entity's award time, so restoring drops the time of day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Turns message codes into UI work on the looper thread, so background tasks and HTTP
	 * callbacks never touch views directly; nothing runs unless getActivity() returns non-null.
	 */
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
			ClassHonorCreateActivity activity = (ClassHonorCreateActivity) getActivity();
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
				case SHOW_SOURCE_DIALOG:
					if (sourceDialog != null && !sourceDialog.isShowing()) {
						sourceDialog.show();
					}
					break;
				case HIDE_SOURCE_DIALOG:
					if (sourceDialog != null && sourceDialog.isShowing()) {
						sourceDialog.dismiss();
					}
					break;

				case INIT_FAIL:
					finishThis(getResources().getString(R.string.params_useless));
					break;

				case UPDATE_TREND_SUCCESS:
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					// The result is set before finish so the caller's onActivityResult sees
					// RESULT_OK.
					setResult(RESULT_OK);
					finish();// 关闭页面
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.honor_create_posting_ok),
							Toast.LENGTH_SHORT).show();
					break;

				case UPDATE_TREND_FALSE:
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.honor_create_posting_fail),
							Toast.LENGTH_SHORT).show();
					break;

				case UPLOAD_IMAGE_SUCCESS:
					// Runs once the upload has stored the server path in honorImagesource[0], or at
					// once when a loaded honor keeps its image.
					// honorId decides create versus update inside buildHonor, and the comment
					// argument is always empty here.
					buildHonor(honorId, teamId, honorTitle,
							DateUtils.timeStampToStr(date),
							honorImagesource[0] != null ? honorImagesource[0]
									: "", "");
					break;

				case UPLOAD_IMAGE_FALSE:
					Toast.makeText(
							getActivity(),
							getResources().getString(
									R.string.upload_picture_file_false),
							Toast.LENGTH_SHORT).show();
					break;

				case COMPRESS_IMAGE_COMPLETE:
					if (honorImagePath != null
							&& !TextUtils.isEmpty(honorImagePath)) {
						uploadImages(honorImagePath);
					}
					break;

				case COMPRESS_IMAGE_FALSE:
					if (proDialog != null && proDialog.isShowing()) {
						proDialog.dismiss();
					}
					// The alert posts COMPRESS_IMAGE_FALSE_ACTION back to this handler; choosing
					// ensure continues to the upload with honorImagePath as it stands.
					showAlert(
							getResources().getString(
									R.string.compress_picture_file_false),
							getResources().getString(
									R.string.whether_to_continue_action),
							handler, COMPRESS_IMAGE_FALSE_ACTION);
					break;

				case COMPRESS_IMAGE_FALSE_ACTION:
					// 1 resends COMPRESS_IMAGE_COMPLETE and 0 does nothing, so cancelling leaves
					// the form as it was for another try.
					boolean flag = (Integer) msg.obj == 1 ? true : false;
					if (flag) {
						handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
					}
					break;
				}
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_honor_create_layout);
		mContext = this;

		// The handler must exist before checkState runs, since that task reports only through it.
		handler = new MyHandler(this);

		// initData may overwrite this with the saved team id, and checkState runs after initData
		// so it checks whichever value won.
		teamId = getIntent().getStringExtra(TEAM);

		initView(); // 初始化控件
		initData(savedInstanceState); // 初始化数据
		checkState(); // 判断状态
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_INSTANCE_TEAM_ID, teamId);
		// Bundle.putInt needs a primitive, so a null honorId is left out rather than unboxed.
		if (honorId != null) {
			outState.putInt(SAVE_INSTANCE_HONOR_ID, honorId);
		}

		// 保存文字属性
		honorTitle = tileEdit.getText().toString().trim();
		if (honorTitle != null && !TextUtils.isEmpty(honorTitle)) {
			outState.putString(SAVE_INSTANCE_CONTENT, honorTitle);
		}

		// 保存拍照文件属性
		if (photoFile != null) {
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
		}

		// 保存选择时间
		outState.putString(SAVE_INSTANCE_SELECT_DATE, df.format(date));

		// 保存图片地址
		outState.putStringArray(SAVE_INSTANCE_IMAGE_SOURCE, honorImagesource);

	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		btnSure = (Button) findViewById(R.id.btnSure);
		root = findViewById(R.id.root);
		tileEdit = (EditText) findViewById(R.id.calss_honor_create_title_edittext);
		// The watcher's three callbacks have empty bodies, so typing changes no state until
		// confirm reads the text.
		tileEdit.addTextChangedListener(titleEditWater);
		honorImageView = (ImageView) findViewById(R.id.calss_honor_create_honor_imageview);
		selectTimeTxt = (TextView) findViewById(R.id.calss_honor_create_select_time_btn);
		rlCertificate = findViewById(R.id.rlCertificate);

		titleText.setText(R.string.honor_create_title);

		// 初始化图像来源选择
		sourceView = LayoutInflater.from(this).inflate(
				R.layout.image_source_dialog, null);
		ablumBtn = (WaveView) sourceView
				.findViewById(R.id.ablum_btn);
		cameraBtn = (WaveView) sourceView
				.findViewById(R.id.camera_btn);
		ablumBtn.setWaveClickListener(this);
		cameraBtn.setWaveClickListener(this);
		sourceDialog = new Dialog(this, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		// The window background is made transparent so only the inflated layout is drawn inside
		// the dialog.
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 初始化加载进度对话框
		proDialog = new CMProgressDialog(this);

		// 初始化日期选择对话框
		dateSelectionView = ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.calendar_month_layout, null);
		calendarView = (CalendarView) dateSelectionView
				.findViewById(R.id.calender_month);
		dayText = (TextView) dateSelectionView
				.findViewById(R.id.calendar_month_day_txt);
		monthText = (TextView) dateSelectionView
				.findViewById(R.id.calendar_month_year_month_txt);
		leftBtn = (WaveView) dateSelectionView
				.findViewById(R.id.calendar_month_back_btn);
		rightBtn = (WaveView) dateSelectionView
				.findViewById(R.id.calendar_month_forward_btn);
		dateEnsureBtn = dateSelectionView
				.findViewById(R.id.calendar_month_confirm_btn);
		dateCancelBtn = dateSelectionView
				.findViewById(R.id.calendar_month_cancle_btn);
		dateSelectorDialog = new Dialog(this, R.style.dialog_style);
		dateSelectorDialog.setContentView(dateSelectionView);
		dateSelectorDialog.setCanceledOnTouchOutside(true);
		dateSelectorDialog.getWindow()
				.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// 给日历上右按钮添加点击事件
		leftBtn.setWaveClickListener(this);
		rightBtn.setWaveClickListener(this);

		// 给确定和取消按钮添加点击事件
		dateEnsureBtn.setOnClickListener(this);
		dateCancelBtn.setOnClickListener(this);

		// 给日历添加监听器
		calendarView
				.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {

					@Override
					public void OnItemClick(Date downDate, String yearMonthStr,
							String dayOfWeek) {
						// Null or empty values from the calendar are shown as question marks
						// instead of leaving old text in place.
						if (yearMonthStr != null) {
							monthText.setText(yearMonthStr);
						} else {
							monthText.setText("? / ????");
						}

						if (dayOfWeek == null
								|| TextUtils.isEmpty(dayOfWeek)) {
							dayText.setText("?");
						} else {
							dayText.setText(dayOfWeek);
						}
					}
				});

		// The WaveView back button is hidden and the ImageButton takes its place; onClick finishes
		// on ivTitleLeft.
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);

		ivTitleLeft.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		selectTimeTxt.setOnClickListener(this);
		rlCertificate.setOnClickListener(this);
	}

	@SuppressWarnings("unchecked")
	private void initData(Bundle savedInstanceState) {
		ClassHonorMode honorBean = (ClassHonorMode) getIntent()
				.getSerializableExtra(ENTITY);

		// Saved state is applied first; the intent entity is applied only when there is no saved
		// state, so edits to an existing honor survive recreation.
		if (savedInstanceState != null) {
			// 先恢复恢复实体
			teamId = savedInstanceState.getString(SAVE_INSTANCE_TEAM_ID);
			// 荣誉项ID只在已保存时恢复，否则保持为空（新建）
			if (savedInstanceState.containsKey(SAVE_INSTANCE_HONOR_ID)) {
				honorId = savedInstanceState.getInt(SAVE_INSTANCE_HONOR_ID);
			}
			honorTitle = savedInstanceState.getString(SAVE_INSTANCE_CONTENT);
			photoFile = (File) savedInstanceState
					.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
			try {
				// On a parse failure the date falls back to the current time, as in the entity
				// branch below.
				date = df.parse(savedInstanceState
						.getString(SAVE_INSTANCE_SELECT_DATE));
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}
			honorImagesource = savedInstanceState
					.getStringArray(SAVE_INSTANCE_IMAGE_SOURCE);
		}

		if (honorBean != null && savedInstanceState == null) {

			// 日期时间
			try {
				date = df.parse(honorBean.getAwardTime());
			} catch (ParseException e) {
				e.printStackTrace();
				date = new Date();
			}

			honorTitle = honorBean.getName();
			honorId = honorBean.getId();
			// Image paths are taken only when a display URL exists; otherwise the empty slots
			// remain and the placeholder shows.
			if (honorBean.getAwardImageURL() == null
					|| TextUtils.isEmpty(honorBean.getAwardImageURL())) {
			} else {
				honorImagesource[0] = honorBean.getAwardImage(); // 原路径
				honorImagesource[1] = honorBean.getAwardImageURL(); // 访问路径
				ImageLoaderUtil.getInstance(mContext).ImageLoader(
						honorImagesource[1], honorImageView, 0,
						R.drawable.ic_add_certificate);
			}
		}

		// Runs in every case so an image restored from saved state is shown too; the last argument
		// is the placeholder drawable.
		ImageLoaderUtil.getInstance(mContext).ImageLoader(
				honorImagesource[1], honorImageView, 0,
				R.drawable.ic_add_certificate);

		tileEdit.setText(honorTitle);
		calendarView.setSelectDate(date);
		// Visible text is the sdf date followed by the weekday string from Tool.dayForWeek.
		selectTimeTxt.setText(sdf.format(date)
				+ Tool.dayForWeek(mContext, date));
		// Built last so the popup's selected day is seeded from the final date.
		initDatePickePop();
	}

	/**
	 * 检查状态
	 */
	private void checkState() {
		// Runs on the executor; a failure posts INIT_FAIL, which toasts and finishes the screen,
		// while success only posts INIT_SUCCESS and logs.
		executors.execute(new Runnable() {

			@Override
			public void run() {
				if (teamId == null || TextUtils.isEmpty(teamId)) {
					handler.sendEmptyMessage(INIT_FAIL);
					Log.i(TAG, "判断是否班级id有效-无效");
					return;
				}

				// 获取用户ID用户ID
				UserInfo userInfo = User.getInstance().getUserInfo();
				// A zero user id counts as missing and closes the screen just as a null UserInfo
				// does.
				if (userInfo == null || userInfo.getUserId() == 0) {
					handler.sendEmptyMessage(INIT_FAIL);
					Log.i(TAG, "检测用户信息是否有效-无效");
					return;
				} else {
					senderId = userInfo.getUserId() + "";
					if (senderId == null || TextUtils.isEmpty(senderId)) {
						handler.sendEmptyMessage(INIT_FAIL);
						Log.i(TAG, "判断是否用户id有效-无效");
						return;
					}
				}

				handler.sendEmptyMessage(INIT_SUCCESS);
				Log.i(TAG, "检测状态成功");
			}
		});
	}

	/*
	 * ------------------标题栏点-----------------------
	 * 
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 标题栏
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnSure:
			// 获取标题
			honorTitle = tileEdit.getText().toString().trim();
			// Title is checked before the image, so an empty title is reported first.
			// honorImagePath is set only by a finished crop; without it, an image kept from a loaded
			// entity (honorImagesource[0]) is sent as is.
			if (TextUtils.isEmpty(honorTitle)) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.honor_create_please_insert_full_title),
						Toast.LENGTH_LONG).show();
				return;
			} else if ((honorImagePath == null
					|| TextUtils.isEmpty(honorImagePath))
					&& TextUtils.isEmpty(honorImagesource[0])) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.honor_create_please_select_image),
						Toast.LENGTH_LONG).show();
				return;
			} else {
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
				// Without a new crop, compression and upload are skipped and the handler goes
				// straight to buildHonor with the image path already held.
				if (TextUtils.isEmpty(honorImagePath)) {
					handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
				} else {
					zoomImages(honorImagePath);
				}
			}
			break;

			// 图像来源----------------
		case R.id.ablum_btn:
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
			Intent i = new Intent(this, SelectMoreImageActivity.class);
			// The picker is started with selectMode 0; its result is read as the "urls" list and
			// only the first entry is cropped.
			i.putExtra("selectMode", 0);
			startActivityForResult(i, REQUEST_IMAGE_CODE);
			break;
		case R.id.camera_btn:
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
			// 打开相机获取图片
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// File name is the current millisecond count plus .png; createNewFile failures are
			// only printed, and the capture intent is still started.
			photoFile = new File(Constants.FILE_ZOOM_DIR + File.separator
					+ System.currentTimeMillis() + ".png");
			if (!photoFile.exists()) {
				try {
					photoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Uri tmpuri = Uri.fromFile(photoFile);
			// "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera writes the full
			// photo to photoFile instead of returning it in the result.
			intentFromCapture.putExtra("output", tmpuri);
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;

		case R.id.rlCertificate:
			if (sourceDialog != null)
				sourceDialog.show();
			break;
		// 日期选择----------------
		case R.id.calendar_month_back_btn:
			calendarView.clickLeftMonth();
			break;
		case R.id.calendar_month_confirm_btn:
			Date tempDate = calendarView.getSelectDate();
			// A date after now is refused and the return leaves the calendar dialog open for
			// another choice.
			if (tempDate.after(new Date())) {
				Toast.makeText(this, R.string.honor_create_select_date_invalid,
						Toast.LENGTH_LONG).show();
				return;
			}
			date = tempDate;

			if (dateSelectorDialog != null && dateSelectorDialog.isShowing()) {
				dateSelectorDialog.dismiss();
			}

			selectTimeTxt.setText(sdf.format(date)
					+ Tool.dayForWeek(mContext, date));
		// Confirm reaches here without a break; the isShowing check turns the second dismiss into
		// a no-op.
		case R.id.calendar_month_cancle_btn:
			if (dateSelectorDialog != null && dateSelectorDialog.isShowing()) {
				dateSelectorDialog.dismiss();
			}
			break;
		case R.id.calendar_month_forward_btn:
			calendarView.clickRightMonth();
			break;
		case R.id.calss_honor_create_select_time_btn:
			selectTimeTxt.setSelected(true);
			// The selected state set above is cleared by the popup's onDismiss listener from
			// initDatePickePop.
			if (selectDatePop != null && !selectDatePop.isShowing()) {
				selectDatePop.showAtLocation(root, Gravity.BOTTOM, 0, 0);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_IMAGE_CODE && resultCode == Activity.RESULT_OK) {
			ArrayList<String> path = data
					.getStringArrayListExtra("urls");
			if (path != null && !path.isEmpty()) {
				cropImage(path.get(0));
			}
		} else if (requestCode == CAMERA_REQUEST_CODE
				&& resultCode == RESULT_OK) {
			// The photo is found through photoFile, which onSaveInstanceState keeps if the
			// activity was recreated while the camera was open.
			if (photoFile != null) {
				String imagePath = photoFile.getAbsolutePath();
				cropImage(imagePath);
			}
		} else if (requestCode == REQUEST_IMAGE_CUP_CODE
				&& resultCode == RESULT_OK) {
			// With return-data true the crop returns the bitmap in the "data" extra; it is saved
			// at quality 100 to a new PNG whose path marks the image as new for confirm.
			Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
			honorImagePath = Constants.FILE_ZOOM_DIR + "/"
					+ new Date().getTime() + ".png";
			FormatTools.getInstance().saveMyBitmap(honorImagePath, cameraBitmap, 100);
			ImageLoaderUtil.getInstance(mContext).ImageLoader(
					"file://" + honorImagePath, honorImageView, 0,
					R.drawable.ic_add_certificate);
		}
	}

	private void cropImage(String path) {
		Toast.makeText(mContext, R.string.please_crop_image,
				Toast.LENGTH_LONG).show();
		// The aspect ratio and output size agree: 150/96 and 300/192 both equal 1.5625, so the
		// crop frame matches the 300 by 192 bitmap it returns.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 150);
		intent.putExtra("aspectY", 96);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 192);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUEST_IMAGE_CUP_CODE);
	}

	/** 压缩图片 */
	public void zoomImages(final String path) {
		executors.execute(new Runnable() {

			@Override
			public void run() {
				// An empty path leads to the compress-failure alert rather than an upload.
				if (path == null || TextUtils.isEmpty(path)) {
					handler.sendEmptyMessage(COMPRESS_IMAGE_FALSE);
					return;
				}

				// Remote http and https paths skip compression and leave honorImagePath unchanged
				// before completion is sent.
				if (path == null || path.startsWith("http://")
						|| path.startsWith("https://")) {
				} else {
					if (ImageCompressTool.isNeedZoom(path)) {
						// The compressed copy is named from a timestamp pattern with a .jpeg
						// suffix; on a false result or any exception the original path is kept, so
						// the upload still goes ahead.
						String compressPath = Constants.FILE_ZOOM_DIR
								+ File.separator
								+ DateUtils.getTodayDate("yyyyMMddHHmmssss")
								+ ".jpeg";
						boolean flag = false;
						try {
							flag = ImageCompressTool.compress(path,
									compressPath);
						} catch (Exception e) {

						}
						if (flag) {
							honorImagePath = compressPath;
						} else {
							honorImagePath = path;
						}
					} else {
						honorImagePath = path;
					}
				}
				// Sent for every non-empty path, whether or not compression ran.
				handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
			}
		});
	}

	/** 上传图片 */
	public void uploadImages(String path) {
		// 初始化参数
		if (path == null || TextUtils.isEmpty(path)) {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			return;
		}

		// 检查文件
		File uploadFile = new File(path);
		if (!uploadFile.exists()) {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			return;
		}

		/*
		 * 访问网络做准备
		 */
		String url = URLManageUtil.getInstance().getUploadFileUrl();
		RequestParams params = URLManageUtil.getInstance().getUploadFileParams(
				uploadFile);

		/*
		 * 访问网络
		 */
		// 清除头部信息
		HttpUtil.getClient().removeHeader("Content-Type");
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				// 重置头部信息
				HttpUtil.getClient().addRequireHeader("Content-Type",
						"application/x-www-form-urlencoded");
				if (responseBody == null || TextUtils.isEmpty(responseBody)) {
					return;
				}

				BasicObject<String> object = new BasicObject<String>();
				object.fromJson(responseBody, String.class);
				// The data field is the stored file path; an empty value counts as a failed upload
				// even if the result code reports success.
				if (object == null || object.getData() == null
						|| TextUtils.isEmpty(object.getData())) {
					// 如果服务值为空
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
					return;
				}

				if (ServerResult.isRequestSuccess(object.getResult())) {
					// 图片路径
					honorImagesource[0] = object.getData(); // 图片路径
													// index=0 表示原路径
					handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
				} else {
					// As in buildHonor, getInfo() is null-checked before its message is read.
					if (object.getInfo() != null) {
						showToast(object.getInfo().getMsg());
					}
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				// 重置头部信息
				HttpUtil.getClient().addRequireHeader("Content-Type",
						"application/x-www-form-urlencoded");

				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			}

		});
	}

	/** 创建荣誉 */
	private void buildHonor(final Integer id, String teamId, String name,
			String awardTime, String awardImage, String comment) {
		String url = null;
		if (id == null) {
			url = URLManageUtil.getInstance().getClassCreateHonorUrl();
		} else {
			url = URLManageUtil.getInstance().getClassUpdateHonorUrl();
		}

		// awardTime is parsed back to a Date and an unparsable value falls back to now; create
		// sends that as milliseconds, while update sends the original string.
		Date tempDate = DateUtils.parsetDateYMD(awardTime);
		if (tempDate == null) {
			tempDate = new Date();
		}
		long time = tempDate.getTime();
		RequestParams params = null;
		if (id == null) {
			params = URLManageUtil.getInstance().getClassCreateHonorUrlParams(
					teamId, name, time, awardImage, comment);
		} else {
			params = URLManageUtil.getInstance().getClassUpdateHonorUrlParams(
					id, name, awardTime, awardImage, comment);
		}

		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseBody) {
				if (responseBody == null || TextUtils.isEmpty(responseBody)) {
					// 解析错误
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPDATE_TREND_FALSE);
					return;
				}

				BasicObject<Object> object = new BasicObject<Object>();
				object.fromJson(responseBody, Object.class);
				if (object == null) {
					// 如果服务值为空
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPDATE_TREND_FALSE);
					return;
				}

				// On success the dialog is hidden and UPDATE_TREND_SUCCESS sets the result and
				// finishes; any server message is toasted only on failure.
				if (ServerResult.isRequestSuccess(object.getResult())) {
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
				} else {
					if (object != null && object.getInfo() != null
							&& !TextUtils.isEmpty(object.getInfo().getMsg())) {
						showToast(object.getInfo().getMsg());
					}
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPDATE_TREND_FALSE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				handler.sendEmptyMessage(UPDATE_TREND_FALSE);
			}
		});

	}

	/**
	 * The handler parameter hides the field of the same name; ensure sends obtainMessage(flag, 1)
	 * and cancel sends 0, both autoboxed into msg.obj.
	 */
	private void showAlert(String title, String msg, final Handler handler,
			final int flag) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(R.string.ensure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								handler.sendMessage(handler.obtainMessage(flag,
										1));

							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								handler.sendMessage(handler.obtainMessage(flag,
										0));
							}
						}).show();
	}

	/** 提示一个消息，并且关闭当前Activity */
	private void finishThis(String msg) {
		// The toast uses the application context so it stays on screen after finish closes this
		// activity.
		if (msg != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG)
					.show();
		}
		finish();
	}

	/** 输入框的监听事件 */
	private TextWatcher titleEditWater = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * The picker allows 1900-01-01 up to today; Date.getYear counts from 1900, so a getYear of 0
	 * gives year 1900, and getMonth is zero-based as the picker expects.
	 */
	private void initDatePickePop() {
		selectDatePop = new SelectDatePopupWindow(mContext);
		selectDatePop.setPickerHeight(getResources().getDimensionPixelSize(
				R.dimen.dimen_300));

		selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				selectTimeTxt.setSelected(false);
			}
		});

		// 设置默认值
		Date minDate = DateUtils.parsetDateYMD("1900-01-01");
		int minYear = minDate.getYear() + 1900;
		int minMonth = minDate.getMonth();
		int minDay = minDate.getDate();
		Date maxDate = new Date();
		int maxYear = maxDate.getYear() + 1900;
		int maxMonth = maxDate.getMonth();
		int maxDay = maxDate.getDate();
		int selectedYear = date.getYear() + 1900;
		int selectedMonth = date.getMonth();
		int selectedDay = date.getDate();
		selectDatePop.setDayPickerController(getDatePickerController(
				maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
		selectDatePop.setSelectDay(selectedYear, selectedMonth, selectedDay);
		selectDatePop.setHalfScreen(true);
		selectDatePop.showDateTitle(true);
	}

	private DatePickerController getDatePickerController(final int maxYear,
			final int maxMonth, final int maxDay, final int minYear,
			final int minMonth, final int minDay) {

		return new DatePickerController() {

			@Override
			public int getMaxYear() {
				return maxYear;
			}

			@Override
			public int getMaxMonth() {
				return maxMonth;
			}

			@Override
			public int getMaxDay() {
				return maxDay;
			}

			@Override
			public int getMinYear() {
				return minYear;
			}

			@Override
			public int getMinMonth() {
				return minMonth;
			}

			@Override
			public int getMinDay() {
				return minDay;
			}

			@Override
			public int getChoiceMode() {
				return 1;
			}

			@Override
			public void onDateRangeSelected(
					SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
			}

			@Override
			public void onDayOfMonthSelected(int year, int month, int day) {
				// The picker's month is zero-based, so month 0 and day 5 build "year-1-5" for
				// parsing; date changes only when parsing succeeds, and the text only when a
				// weekday string comes back.
				String tmp = year + "-" + (month + 1) + "-" + day;
				Date dateForWeek = DateUtils.parsetDateYMD(tmp);
				String dateForWeekString = DateUtils.dayForWeek(mContext,
						dateForWeek);
				if (dateForWeek != null) {
					date = dateForWeek;
				}
				if (!TextUtils.isEmpty(dateForWeekString)) {
					selectTimeTxt.setText(sdf.format(dateForWeek)
							+ dateForWeekString);
				}
				selectDatePop.dismiss();
			}

		};
	};

}
