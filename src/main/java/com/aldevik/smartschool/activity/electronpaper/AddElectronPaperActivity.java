/*
 * Collects a title and one cropped image, then uploads the image and creates an electronic paper
 * record for the team given in the "team" intent extra. The image comes from an album picker or
 * the camera and goes through the system crop action. The crop is re-saved as a PNG whose path is
 * kept in honorImagePath. Pressing confirm queues START_POST on MyHandler. That calls
 * uploadImages; its success stores the returned uuid in uploadsUuids and posts
 * UPLOAD_IMAGE_SUCCESS, which calls buildTrend. A successful create sets RESULT_OK and finishes.
 * Progress dialog changes go through handler messages, and the request callbacks share state
 * through the eleTitle, teamId and uploadsUuids fields.
 */
package com.aldevik.smartschool.activity.electronpaper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;

/**
 * 添加电子报
 */
public class AddElectronPaperActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {
	
	/**
	 * 标题
	 */
	private TextView titleText;

	/**
	 * 返回按钮
	 */
	private WaveView backBtn;

	/**
	 * 返回箭头按钮
	 */
	private ImageButton ivTitleLeft;

	/**
	 * 确认按钮
	 */
	private Button btnSure;

	/**
	 * 主视图
	 */
	private View root;

	/**
	 * 标题
	 */
	private EditText tileEdit;

	/**
	 * 荣誉图片
	 */
	private ImageView honorImageView;

	/**
	 * 从相册选择按钮
	 */
	private WaveView ablumBtn;

	/**
	 * 拍照按钮
	 */
	private WaveView cameraBtn;

	/**
	 * 预览界面的请求码
	 */
	private final int REVIEW_IMAGE_CODE = 2;

	/**
	 * 卡片控件
	 */
	private View rlCertificate;

	/**
	 * 消息处理handler
	 */
	private MyHandler handler;

	/**
	 * 显示进加载度条
	 */
	private final int SHOW_PRO_DIALOG = 4;

	/**
	 * 隐藏加载进度条
	 */
	private final int HIDE_PRO_DIALOG = 5;

	/**
	 * 显示选择图片来源对话框
	 */
	private final int SHOW_SOURCE_DIALOG = 6;

	/**
	 * 隐藏选择图片来源对话框
	 */
	private final int HIDE_SOURCE_DIALOG = 7;

	/**
	 * 创建动态成功
	 */
	private final int UPDATE_TREND_SUCCESS = 9;

	/**
	 * 创建动态失败
	 */
	private final int UPDATE_TREND_FALSE = 10;

	/**
	 * 上传图片成功
	 */
	private final int UPLOAD_IMAGE_SUCCESS = 11;

	/**
	 * 上传图片失败
	 */
	private final int UPLOAD_IMAGE_FALSE = 12;

	/**
	 * 压缩成功
	 */
	private final int COMPRESS_IMAGE_COMPLETE = 13;

	/**
	 * 开始执行
	 */
	private final int START_POST = 14;

	/**
	 * 系统相机的启动码
	 */
	private static final int CAMERA_REQUEST_CODE = 6;

	/**
	 * 选择图片界面的请求码
	 */
	private static final int REQUEST_IMAGE_CODE = 1;

	/**
	 * 裁剪图片的请求码
	 */
	private static final int REQUEST_IMAGE_CUP_CODE = 2;

	/**
	 * 加载进度条
	 */
	private CMProgressDialog proDialog;

	/**
	 * 图片来源对话框
	 */
	private Dialog sourceDialog;

	/**
	 * 照片的去向
	 */
	private File photoFile = null;

	/**
	 * 裁剪后保存的照片的绝对路径
	 */
	private String honorImagePath = null;

	/**
	 * 保存头像uuid
	 */
	public final String SAVE_INSTANCE_UPLOADS = "uploads";

	/**
	 * 保存头像uuid
	 */
	public final String SAVE_INSTANCE_UUIDS = "uuids";

	/**
	 * 上传后返回的图片uuid
	 */
	private String uploadsUuids;

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 电子报标题
	 */
	private String eleTitle;

	/**
	 * 图片来源选择界面View
	 */
	private View sourceView;

	/**
	 * 裁剪图片保存的路径
	 */
	private Uri cropPath = null;

	/**
	 * 小组id
	 */
	private String teamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_electron_paper);
		// cropPath is one fixed file URI. cropImage passes it as the crop output and
		// onActivityResult decodes the crop back from it, so both must use this same value.
		cropPath = Uri.parse("file:///sdcard/crop.jpg");
		mContext = this;
		// teamId is read only from the "team" extra and is used only as a create parameter in
		// buildTrend; without the extra it stays null.
		teamId=getIntent().getStringExtra("team");
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		btnSure = (Button) findViewById(R.id.btnSure);
		root = findViewById(R.id.root);
		tileEdit = (EditText) findViewById(R.id.calss_honor_create_title_edittext);
		// 使用数组形式操作
		InputFilter[] filters = { new InputFilter.LengthFilter(25) };
		// The LengthFilter caps the title at 25 characters, whether typed or pasted.
		tileEdit.setFilters(filters);
		honorImageView = (ImageView) findViewById(R.id.calss_honor_create_honor_imageview);
		titleText.setText(R.string.add_electron_paper_title);
		rlCertificate = findViewById(R.id.rlCertificate);
		// The chooser layout is inflated once here and reused each time sourceDialog is shown; its
		// two buttons register this activity as their wave click listener.
		sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog, null);
		ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
		cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);

		ablumBtn.setWaveClickListener(this);
		cameraBtn.setWaveClickListener(this);

		sourceDialog = new Dialog(this, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		// ColorDrawable(0) is fully transparent, so the default dialog background does not show
		// around the inflated layout.
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		rlCertificate.setOnClickListener(this);

		proDialog = new CMProgressDialog(this);
		// The progress dialog cannot be closed by back or an outside touch, so it stays up until a
		// HIDE_PRO_DIALOG message is handled; the request callbacks send that message when a
		// request ends.
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);

		// MyHandler reaches the activity through WeakHandler, and messages are skipped once
		// getActivity returns null.
		handler = new MyHandler(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			this.finish();
			break;
		case R.id.btnSure:
			// The text is trimmed, so a title of only spaces counts as empty and is rejected.
			String title = tileEdit.getText().toString().trim();
			// The title is copied to eleTitle because the handler later calls buildTrend with this
			// field, not with the local variable.
			eleTitle=title;
			if (TextUtils.isEmpty(title)) {
				showToast("请输入标题！");
				return;
			}

			// honorImagePath is set only after a crop result has been decoded and saved, so the
			// user must finish a crop before submitting.
			if (TextUtils.isEmpty(honorImagePath)) {
				showToast("请选择图片！");
				return;
			}
			// Both messages go to the same handler in order, so the progress dialog is shown
			// before START_POST begins the upload.
			handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			if (!TextUtils.isEmpty(honorImagePath)) {
				handler.sendEmptyMessage(START_POST);
			}else{
				buildTrend(teamId, eleTitle);	
			}
			
			break;
		case R.id.rlCertificate:
			// 显示选择图片来源对话框
			if (sourceDialog != null) {
				sourceDialog.show();
			}
			break;
		case R.id.ablum_btn:
			// 隐藏选择图片来源对话框
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
			// The picker opens in single selection mode and returns its choice in the "urls" list,
			// which the REQUEST_IMAGE_CODE branch reads.
			Intent selectImageIntent = new Intent(this, SelectMoreImageActivity.class);
			selectImageIntent.putExtra("selectMode", SelectMoreImageActivity.MODE_SINGLE_SELECTION);
			startActivityForResult(selectImageIntent, REQUEST_IMAGE_CODE);
			break;
		case R.id.camera_btn:
			// 隐藏选择图片来源对话框
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
			Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Each capture gets a new file under Constants.FILE_ZOOM_DIR named by the current
			// millisecond time. Its parent folders are created first so createNewFile can succeed.
			photoFile = new File(Constants.FILE_ZOOM_DIR + File.separator + System.currentTimeMillis() + ".png");
			photoFile.getParentFile().mkdirs();
			if (!photoFile.exists()) {
				try {
					// If creating the file fails, the exception is only printed and the camera is
					// still started with the same URI.
					photoFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// 指定调用相机拍照后照片的储存路径
			Uri tmpuri = Uri.fromFile(photoFile);
			// EXTRA_OUTPUT makes the camera write the photo to photoFile. onActivityResult then
			// crops that file and does not read an image from the returned intent.
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;
		}
	}

	/**
	 * 处理activity返回
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each of the three branches below checks its own request code and needs RESULT_OK. A
		// cancelled picker, camera or crop therefore leaves honorImagePath unchanged.
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_IMAGE_CODE && resultCode == RESULT_OK) {
			// Only the first returned path is cropped.
			ArrayList<String> path = data.getStringArrayListExtra("urls");
			if (path != null && !path.isEmpty()) {
				// 裁剪照片
				cropImage(path.get(0));
			}
		}

		if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			// photoFile is the field set when the camera was last launched, so the crop uses the
			// most recent capture.
			if (photoFile != null) {
				// 照片的绝对路径
				String imagePath = photoFile.getAbsolutePath();
				// 裁剪照片
				cropImage(imagePath);
			}
		}
		if (requestCode == REQUEST_IMAGE_CUP_CODE && resultCode == RESULT_OK) {

			Bitmap cameraBitmap;
			try {
				// If opening or decoding the crop throws, the method returns and any earlier
				// honorImagePath is kept.
				cameraBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropPath));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// 保存裁剪后的图片并显示
			honorImagePath = Constants.FILE_ZOOM_DIR + "/" + new Date().getTime() + ".png";
			FormatTools.getInstance().saveMyBitmap(honorImagePath, cameraBitmap, 100);
			ImageLoaderUtil.getInstance(mContext).ImageLoader("file://" + honorImagePath, honorImageView, 0,
					R.drawable.ic_add_certificate);
		}
	}

	/**
	 * 截取照片
	 * 
	 * @param path
	 */
	private void cropImage(String path) {
		// After the toast, the system crop activity is started, and its result comes back under
		// REQUEST_IMAGE_CUP_CODE.
		Toast.makeText(mContext, R.string.please_crop_image, Toast.LENGTH_LONG).show();
		// 调用系统裁切图片功能
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
		intent.putExtra("crop", "true");// 可裁剪
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1832);
		intent.putExtra("aspectY", 739);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 1832);
		intent.putExtra("outputY", 739);
		// With return-data false, the crop is written to cropPath instead of being returned in the
		// intent, which is why the result branch decodes that URI.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropPath);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, REQUEST_IMAGE_CUP_CODE);
	}

	/**
	 * 上传图片到服务器
	 * 
	 * @param path
	 */
	public void uploadImages(String path) {
		// A missing path and a missing file end the same way: no request is sent, the dialog is
		// hidden and the upload-failure toast follows.
		if (path == null || TextUtils.isEmpty(path)) {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			return;
		}
		File uploadFile = new File(path);
		if (!uploadFile.exists()) {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			return;
		}
		String url = URLManageUtil.getInstance().getUploadFileUrl();
		RequestParams params = URLManageUtil.getInstance().getUploadFileParams(uploadFile);
		// Content-Type is removed from the shared client before the file params are posted. Both
		// onSuccess and onFailure add the form-urlencoded value back so later requests send it
		// again.
		HttpUtil.getClient().removeHeader("Content-Type");
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// 重新设置Content-Type头信息
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					// The data field is parsed as a String and holds the uuid of the uploaded
					// image.
					BasicObject<String> object = new BasicObject<String>();
					object.fromJson(responseString, String.class);
					if (object != null && object.getData() != null && !TextUtils.isEmpty(object.getData())) {
						if (ServerResult.isRequestSuccess(object.getResult())) {
							// The uuid is stored in a field because buildTrend reads uploadsUuids
							// when building its params and does not take it as an argument.
							uploadsUuids = object.getData();
							handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
							return;
						} else {
							if (object != null && object.getInfo() != null
									&& !TextUtils.isEmpty(object.getInfo().getMsg())) {
								showToast(object.getInfo().getMsg());
							}
						}
					}
				}
				// This runs for an empty response or data field as well as for a failed result.
				// Either way the progress dialog closes and the upload-failure toast is shown.
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// 重新设置Content-Type头信息
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The dialog is normally already shown by the click, and the SHOW_PRO_DIALOG
				// branch does nothing when it is showing.
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}

		});
	}

	/**
	 * 创建动态
	 */
	private void buildTrend(String teamId, String title) {
		String url = URLManageUtil.getInstance().getCreateElectronPaperUrl();
		// The params pair teamId and the title with uploadsUuids from the last successful upload.
		RequestParams params = URLManageUtil.getInstance().getCreateElectronPaperParams(teamId, title,uploadsUuids);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (responseString != null && !TextUtils.isEmpty(responseString)) {
					// The data is parsed as Object because only the result code and info message
					// are read.
					com.aldevik.common.apijson.BasicObject<Object> object = new com.aldevik.common.apijson.BasicObject<Object>();
					object.fromJson(responseString, Object.class);
					if (object != null) {
						if (ServerResult.isRequestSuccess(object.getResult())) {
							// HIDE_PRO_DIALOG is queued before UPDATE_TREND_SUCCESS, so the dialog
							// closes before the handler finishes the activity.
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
						} else {
							if (object != null && object.getInfo() != null
									&& !TextUtils.isEmpty(object.getInfo().getMsg())) {
								showToast(object.getInfo().getMsg());
							}
							// When the server rejects the request, its info message, if present,
							// is shown here. The UPDATE_TREND_FALSE branch therefore has nothing
							// more to display.
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							handler.sendEmptyMessage(UPDATE_TREND_FALSE);
						}
					}
				} else {
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPDATE_TREND_FALSE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				handler.sendEmptyMessage(UPDATE_TREND_FALSE);

			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}

		});
	}

	/**
	 * 异步消息处理
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends WeakHandler {

		/**
		 * WeakHandler is given the activity here, and handleMessage gets it back through
		 * getActivity.
		 */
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
			// The cast holds because MyHandler is only constructed with this activity in initView.
			AddElectronPaperActivity activity = (AddElectronPaperActivity) getActivity();
			if (activity != null) {
				switch (msg.what) {
				case COMPRESS_IMAGE_COMPLETE:
				case START_POST:
					// START_POST and COMPRESS_IMAGE_COMPLETE share this branch. With a pending
					// image path, the image is uploaded first. Without one, the paper is created
					// directly.
					if (!TextUtils.isEmpty(honorImagePath)) {
						uploadImages(honorImagePath);
					} else {
						buildTrend(teamId, eleTitle);
					}
					break;
				case UPLOAD_IMAGE_SUCCESS:
					// Once the upload succeeds, the paper is created using the uuid stored in
					// uploadsUuids.
					buildTrend(teamId, eleTitle);
					break;
				case UPDATE_TREND_SUCCESS:
					// RESULT_OK tells the caller that a paper was created before this screen
					// closes.
					setResult(Activity.RESULT_OK);
					finish();
					break;
				case UPLOAD_IMAGE_FALSE:
					// Upload failures reach this toast from either the early path checks in
					// uploadImages or its response callbacks.
					showToast(getResources().getString(R.string.upload_picture_file_false));
					break;
				case UPDATE_TREND_FALSE:
					break;
				case SHOW_PRO_DIALOG:
					// The isShowing checks make repeated show and hide messages harmless; for
					// example, SHOW from onClick and again from onStart opens one dialog.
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
					// 显示选择图片来源对话框
					if (sourceDialog != null && !sourceDialog.isShowing()) {
						sourceDialog.show();
					}
					break;
				case HIDE_SOURCE_DIALOG:
					// 隐藏选择图片来源对话框
					if (sourceDialog != null && sourceDialog.isShowing()) {
						sourceDialog.dismiss();
					}
					break;

				}
			}
		}
	}
}
