/*
 * Lets the user replace a head image: the current picture comes from the PHOTO_URL extra, and a
 * new one is taken by the camera or a single-selection picker, then cropped by the system crop
 * action to a 320x320 square and previewed. Save passes the cropped file to ZoomRunnable on a
 * single background thread, which shrinks it when needed. The zoom listener then posts the upload
 * back to mHandler's thread. After upload, the returned uuid either goes to changeIcon
 * (FROM_USER_INFO) or is returned to the caller (FROM_STUDENT_FILE). Background and network
 * callbacks reach the dialog and toasts only by sending messages to mHandler.
 */
package com.aldevik.smartschool.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.FormatTools;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.LoginInfo;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.mine.ChangeIcon;
import com.aldevik.smartschool.utils.AppSPUtils;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.MyLog;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class UserHeadImageActivity extends BaseActivity implements View.OnClickListener, WaveView.WaveClickListener {

	/**
	 * Intent extra key read only after a successful upload, where FROM_USER_INFO or
	 * FROM_STUDENT_FILE decides what is done with the returned uuid; a missing extra reads as 0.
	 */
	public static final String SELECT_MODE = "select_mode";
	public static final int FROM_USER_INFO = 101;
	public static final int FROM_STUDENT_FILE = 102;

	/**
	 * Extra holding the current image URL; a null or empty value leaves the loader with only the
	 * head_image_default drawable.
	 */
	public static final String PHOTO_URL = "photo_url";

	private Context mContext = this;

	// 标题、按钮
	private WaveView btnTitleLeft;
	private WaveView btnTitleRight;
	private TextView tvTitle;

	private ImageView ivHead;
	private WaveView btnTakePicture;
	private WaveView btnSelectFromAlbum;

	private CMProgressDialog cmpDialog;
	/**
	 * Message codes for mHandler; their values only need to differ from one another and from
	 * PAGE_REFRESH.
	 */
	private final int HIDE_PRO = 1;
	private final int SHOW_PRO = 2;
	private final int UPLOAD_SUCCESS = 7;
	private final int UPLOAD_FALSE = 8;
	private final int CROP_FALSE = 9;

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * ICON_PHOTO_OK marks the crop result.
	 */
	private final int ICON_FROM_PHOTO = 200;
	private final int ICON_FROM_GALLERY = 201;
	private final int PAGE_REFRESH = 11;
	/**
	 * Bundle key under which uploadFile survives recreation of the activity while the camera app
	 * is in front.
	 */
	private final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
	private final int ICON_PHOTO_OK = 202;

	/**
	 * Set to the uploaded file's absolute path once the server returns a uuid, sent back as
	 * "local" in student-file mode, and reset to null by UPLOAD_FALSE and CROP_FALSE.
	 */
	private String localIconPath = null;
	/**
	 * Camera target file or picked image, used as the crop source; it must outlive recreation
	 * because the ICON_FROM_PHOTO result carries no path of its own.
	 */
	private File uploadFile;
	/**
	 * Set only after a crop result has been written to disk; Save uploads only when this file
	 * exists with nonzero length.
	 */
	private File uploadCroppedFile;

	/**
	 * One worker thread, so Save presses queue their zoom jobs and run one at a time, away from
	 * the main thread.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target saved in onSaveInstanceState, so a camera result that arrives
		// after recreation still finds its file.
		if (savedInstanceState != null) {
			uploadFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}
		setContentView(R.layout.activity_user_head_image);
		init();
	}

	public void init() {
		Resources res = this.getResources();

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);

		ivHead = (ImageView) findViewById(R.id.ivHead);
		btnTakePicture = (WaveView) findViewById(R.id.btnTakePicture);
		btnSelectFromAlbum = (WaveView) findViewById(R.id.btnSelectFromAlbum);
		cmpDialog = new CMProgressDialog(mContext);
		cmpDialog.setCancelable(false);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setPrompt(mContext.getResources().getString(R.string.committing));
		String url = null;
		// Assumes the starting intent carries an extras bundle; only the PHOTO_URL string inside
		// it may be absent.
		if (getIntent().getExtras().getString(PHOTO_URL) != null && !getIntent().getExtras().getString(PHOTO_URL).isEmpty()) {
			url = getIntent().getExtras().getString(PHOTO_URL);
		}
		ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivHead, 0, R.drawable.head_image_default);
		tvTitle.setText(res.getString(R.string.user_head_image));
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleLeft.setWaveClickListener(this);

		btnTitleRight.setWaveClickListener(this);
		btnTakePicture.setWaveClickListener(this);
		btnSelectFromAlbum.setWaveClickListener(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (uploadFile != null) {
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, uploadFile);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTitleLeft:// 返回
			UserHeadImageActivity.this.finish();
			break;
		case R.id.btnTitleRight:// 保存
			// With nothing cropped yet, Save just closes the screen without any upload.
			if (uploadCroppedFile != null && uploadCroppedFile.length() > 0) {
				mHandler.sendEmptyMessage(SHOW_PRO);
				executor.execute(new ZoomRunnable(uploadCroppedFile, zoomListener));
			} else {
				finish();
			}
			break;
		case R.id.btnTakePicture:// 拍照
			// Names the capture file after the current time in milliseconds and creates it
			// beforehand, so the camera can write into it through EXTRA_OUTPUT.
			uploadFile = new File(Constants.FILE_ZOOM_DIR, System.currentTimeMillis() + ".png");
			if (!uploadFile.getParentFile().exists()) {
				uploadFile.getParentFile().mkdirs();
			}
			if (!uploadFile.exists()) {
				try {
					uploadFile.createNewFile();
				} catch (IOException e) {
					MyLog.e("onPhoto error", e.toString());
					// Leaves the switch without starting the camera when the file cannot be
					// created.
					break;
				}
			}
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra( android.provider.MediaStore.EXTRA_OUTPUT, Uri .fromFile(uploadFile));
			startActivityForResult(intent , ICON_FROM_PHOTO);
			break;
		case R.id.btnSelectFromAlbum:// 选择相册；
			Intent intent2 = new Intent(mContext,
					SelectMoreImageActivity.class);
			// Single selection; the picker answers with an "urls" list, of which only the first
			// entry is used.
			intent2.putExtra("selectMode", SelectMoreImageActivity.MODE_SINGLE_SELECTION);
			startActivityForResult(intent2, ICON_FROM_GALLERY);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == ICON_FROM_PHOTO) {
				// The camera wrote into uploadFile through EXTRA_OUTPUT, so the returned intent is
				// not read here.
				if (uploadFile != null && uploadFile.length() >= 0) {
					this.startPhotoZoom(Uri.fromFile(uploadFile));
				}
			} else if (requestCode == ICON_FROM_GALLERY) {
				List<String> paths = data.getStringArrayListExtra("urls");
				if (paths != null && paths.size() > 0 && paths.get(0) != null) {
					uploadFile = new File(paths.get(0));
					if (uploadFile.exists() && uploadFile.length() >= 0) {
						this.startPhotoZoom(Uri.fromFile(uploadFile));
					}
				}
			} else if (requestCode == ICON_PHOTO_OK) {
				// Because the crop request sets return-data, the cropped bitmap comes back inline
				// under the "data" extra rather than as a file.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						// A fresh time-based name with a "cropped" suffix keeps the crop apart
						// from the camera or gallery source file.
						String newPath = Constants.FILE_ZOOM_DIR + "/" + System.currentTimeMillis() + "cropped"
								+ ".png";
						File file = new File(newPath);
						if (!file.exists()) {
							FormatTools.getInstance().saveMyBitmap(newPath,
									photo, 80);
						}
						if (newPath != null) {
							uploadCroppedFile = new File(newPath);
							// The existence check confirms that the bitmap was saved; otherwise
							// the CROP_FALSE toast is shown and the preview keeps its previous
							// image.
							if (uploadCroppedFile.exists()) {
								String url = "file://"
										+ uploadCroppedFile.getAbsolutePath();
								ImageLoaderUtil.getInstance(mContext)
										.ImageLoader(url, ivHead, 0,
												R.drawable.head_image_default);
							} else {
								mHandler.sendEmptyMessage(HIDE_PRO);
								mHandler.sendEmptyMessage(CROP_FALSE);
							}
						} else {
							mHandler.sendEmptyMessage(HIDE_PRO);
							mHandler.sendEmptyMessage(CROP_FALSE);
						}
					}
				}
			}
		}
	}

	/**
	 * Asks the system crop action for a 1:1 selection scaled to 320 by 320 pixels, returned as a
	 * bitmap and handled in the ICON_PHOTO_OK branch.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 黄色方块
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ICON_PHOTO_OK);
	}

	// ------------------------------ 网络-------------------------------------
	private void uploadIconFile(final File iconFile) {
		// A null file skips the request and reports failure right away.
		if (iconFile != null) {
			String url = URLManageUtil.getInstance().getFileUploadUrl();
			RequestParams params = new RequestParams();
			try {
				params.put("file", iconFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// The shared client loses its Content-Type header for this multipart post. Both
			// onSuccess and onFailure put back the form-urlencoded header, so later requests from
			// the same client get it again whichever way this one ends.
			HttpUtil.getClient().removeHeader("Content-Type");
			HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

				@Override
				public void onStart() {
					super.onStart();
					mHandler.sendEmptyMessage(SHOW_PRO);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					HttpUtil.getClient().addRequireHeader("Content-Type",
							"application/x-www-form-urlencoded");
					// The reply is parsed as a BasicObject whose data is a string uuid; an empty
					// body, a failure code or an empty uuid each lead to UPLOAD_FALSE followed by
					// HIDE_PRO.
					if (responseString != null && !TextUtils.isEmpty(responseString)) {
						BasicObject<String> object = new BasicObject<String>();
						object.fromJson(responseString, String.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							String uuid = object.getData();
							if (uuid != null && !TextUtils.isEmpty(uuid)) {
								localIconPath = iconFile.getAbsolutePath();
								// In user-info mode a second request attaches the uuid to the
								// account. In student-file mode the uuid and local path go back to
								// the caller with result code 200.
								if (getIntent().getIntExtra(SELECT_MODE, 0) == FROM_USER_INFO) {
									changeIcon(uuid);
								} else if (getIntent()
										.getIntExtra(SELECT_MODE, 0) == FROM_STUDENT_FILE) {
									Intent intent = new Intent();
									intent.putExtra("uuid", uuid);
									intent.putExtra("local", localIconPath);
									setResult(200, intent);
									UserHeadImageActivity.this.finish();
								}
							} else {
								mHandler.sendEmptyMessage(UPLOAD_FALSE);
								mHandler.sendEmptyMessage(HIDE_PRO);
							}
						} else {
							mHandler.sendEmptyMessage(UPLOAD_FALSE);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					} else {
						mHandler.sendEmptyMessage(UPLOAD_FALSE);
						mHandler.sendEmptyMessage(HIDE_PRO);
					}
				}

				@Override
				public void onFailure(int state, Header[] header, String response, Throwable throwable) {
					HttpUtil.getClient().addRequireHeader("Content-Type",
							"application/x-www-form-urlencoded");
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}
			});
		} else {
			mHandler.sendEmptyMessage(UPLOAD_FALSE);
			mHandler.sendEmptyMessage(HIDE_PRO);
		}
	}

	/**
	 * Posts the logged-in user's id together with the new icon uuid. On success the returned icon
	 * URL is stored in the login info and in preferences under "senderAvatar", and UPLOAD_SUCCESS
	 * then shows a toast and closes the screen.
	 */
	private void changeIcon(String uuid) {
		if (uuid != null) {
			String url = URLManageUtil.getInstance().getChangeIconUrl();
			RequestParams params = new RequestParams();
			params.put("userId", User.getInstance().getLoginInfo().getUserId());
			params.put("iconUuid", uuid);
			HttpUtil.post(mContext, url, params, new AbsTextHttpListener() {

				@Override
				public void onStart() {
					super.onStart();
					mHandler.sendEmptyMessage(SHOW_PRO);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					if (responseString != null && !TextUtils.isEmpty(responseString)) {
						BasicObject<ChangeIcon> object = new BasicObject<ChangeIcon>();
						object.fromJson(responseString, ChangeIcon.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							ChangeIcon changeIcon = object.getData();
							saveIconUrl(changeIcon.getUserIcon());
							AppSPUtils.setValueToPrefrences("senderAvatar",
									changeIcon.getUserIcon());
							mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
							mHandler.sendEmptyMessage(HIDE_PRO);
						} else {
							mHandler.sendEmptyMessage(UPLOAD_FALSE);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}
					} else {
						mHandler.sendEmptyMessage(UPLOAD_FALSE);
						mHandler.sendEmptyMessage(HIDE_PRO);
					}
				}

				@Override
				public void onFailure(int state, Header[] header, String response, Throwable throwable) {
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
					mHandler.sendEmptyMessage(HIDE_PRO);
				}

			});
		} else {
			mHandler.sendEmptyMessage(UPLOAD_FALSE);
			mHandler.sendEmptyMessage(HIDE_PRO);
		}

	}

	/**
	 * Shows the server URL in ivHead and writes it into the current LoginInfo, which updateAll
	 * then stores.
	 */
	public void saveIconUrl(String url) {
		ImageLoaderUtil.getInstance(mContext).ImageLoader(url, ivHead, 0,
				R.drawable.head_image_default);
		LoginInfo loginInfo = User.getInstance().getLoginInfo();
		loginInfo.setIconUrl(url);
		loginInfo.updateAll();
	}

	/**
	 * Both callbacks run on the executor thread: zoomStart only sends a message, and zoomFinish
	 * hands the resulting file to mHandler so that uploadIconFile starts on the handler's thread.
	 */
	private ZoomListener zoomListener = new ZoomListener() {
		@Override
		public void zoomStart() {
			mHandler.sendEmptyMessage(SHOW_PRO);
		}

		@Override
		public void zoomFinish(final File zoomFile) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					uploadIconFile(zoomFile);
				}
			});
		}
	};

	// ------------- handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_PRO:
				// The isShowing checks make repeated messages harmless: Save sends SHOW_PRO,
				// zoomStart sends another and the upload's onStart a third, yet only the first one
				// opens the dialog.
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			case SHOW_PRO:
				if (cmpDialog != null && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}
				break;
			case UPLOAD_SUCCESS:
				Toast.makeText(
						mContext,
						UserHeadImageActivity.this.getResources().getString(
								R.string.upload_success), Toast.LENGTH_SHORT)
						.show();
				// Closing here ends the user-info flow once the server has confirmed the new icon.
				UserHeadImageActivity.this.finish();
				break;
			case UPLOAD_FALSE:
				// A failed upload forgets the uploaded path, so no stale value remains for a later
				// result.
				localIconPath = null;
				Toast.makeText(
						mContext,
						UserHeadImageActivity.this.getResources().getString(
								R.string.upload_false), Toast.LENGTH_SHORT)
						.show();
				break;
			case CROP_FALSE:
				localIconPath = null;
				Toast.makeText(
						mContext,
						UserHeadImageActivity.this.getResources().getString(
								R.string.crop_false), Toast.LENGTH_SHORT)
						.show();
				break;
			// Dismisses the dialog in the same way as HIDE_PRO.
			case PAGE_REFRESH:
				if (cmpDialog != null && cmpDialog.isShowing()) {
					cmpDialog.dismiss();
				}
				break;
			}
		}
	};

	// -------------------------------- 头像压缩---------------------------------------------------
	public class ZoomRunnable implements Runnable {
		private File cacheFile;
		private ZoomListener listener;

		public ZoomRunnable(File cacheFile, ZoomListener listener) {
			super();
			this.cacheFile = cacheFile;
			this.listener = listener;
		}

		/**
		 * Calls zoomStart first. If ImageCompressTool judges the image too large, it compresses it
		 * into a new time-named .jpeg in the zoom directory. A false result or any exception keeps
		 * the original file, so zoomFinish always gets a file to upload.
		 */
		@Override
		public void run() {
			if (listener != null) {
				listener.zoomStart();
			}
			if (ImageCompressTool.isNeedZoom(cacheFile.getAbsolutePath())) {
				File tagFile = new File(Constants.FILE_ZOOM_DIR,
						System.currentTimeMillis() + ".jpeg");
				boolean flag = false;
				try {
					flag = ImageCompressTool.compress(
							cacheFile.getAbsolutePath(),
							tagFile.getAbsolutePath());
				} catch (Exception e) {
				}
				if (flag) {
					cacheFile = tagFile;
				}
			}
			if (listener != null) {
				listener.zoomFinish(cacheFile);
			}
		}

	}

	/**
	 * Callback pair that ZoomRunnable calls on its worker thread: zoomStart before any work and
	 * zoomFinish with the file to upload.
	 */
	private interface ZoomListener {

		void zoomStart();

		void zoomFinish(File zoomFile);
	}
}
