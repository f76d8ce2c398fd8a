/*
 * Screen for writing a new class trend or editing an existing one: up to 250 characters of text
 * plus pictures, with the add cell and the camera refusing more than 9. Pictures already on the
 * server are kept as url and uuid pairs in sourses and uuids. Local album or camera paths live
 * only in the grid adapter. On submit, local paths are compressed on a single background thread
 * into the uploads queue. MyHandler then uploads them one at a time, adds each returned uuid, and
 * finally posts the trend to the create or update endpoint depending on trendId. Ids, text, lists
 * and the pending camera file are saved to the instance bundle and restored in onCreate.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter.AdapterType;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassTrendData;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.aldevik.smartschool.view.WaveView.WaveClickListener;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * Desc:发表班级动态
 * 
 */
public class EditTrendActivity extends BaseActivity implements
		OnItemClickListener, OnClickListener, WaveClickListener {

	/**
	 * The tag string is ClassTrendActivity's simple name, not this class's.
	 */
	public static final String TAG = ClassTrendActivity.class.getSimpleName();

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * album, preview and camera results apart.
	 */
	private final int REQUEST_IMAGE_CODE = 1;
	private final int REVIEW_IMAGE_CODE = 2;
	private final int CAMERA_REQUEST_CODE = 3;

	/**
	 * Message what values handled in MyHandler.handleMessage; the HTTP callbacks and the
	 * compression thread report through these instead of touching dialogs directly.
	 */
	private final int SHOW_PRO_DIALOG = 4;
	private final int HIDE_PRO_DIALOG = 5;
	private final int SHOW_SOURCE_DIALOG = 6;
	private final int HIDE_SOURCE_DIALOG = 7;
	private final int UPDATE_TREND_SUCCESS = 9;
	private final int UPDATE_TREND_FALSE = 10;
	/**
	 * COMPRESS_IMAGE_COMPLETE and UPLOAD_IMAGE_SUCCESS share one handler branch, which pops the
	 * next queued path or, once the queue is empty, posts the trend.
	 */
	private final int COMPRESS_IMAGE_COMPLETE = 13;
	private final int UPLOAD_IMAGE_SUCCESS = 11;
	private final int UPLOAD_IMAGE_FALSE = 12;

	/**
	 * Maximum number of grid pictures; the album picker is given this minus the count of remote
	 * entries.
	 */
	private final int picUploadLimit = 9;

	public final String UPDATE_CLASS_TREND_BROADCASE = "ClassTrendActivity_UPDATE_CLASS_TREND_BROADCASE";

	/**
	 * Bundle keys written in onSaveInstanceState and read back in onCreate.
	 */
	public final String SAVE_INSTANCE_TEAM_ID = "team_id";
	public final String SAVE_INSTANCE_TREND_ID = "trendId";
	public final String SAVE_INSTANCE_CONTENT = "content";
	public final String SAVE_INSTANCE_COMPRESSES = "compresses";
	public final String SAVE_INSTANCE_UPLOADS = "uploads";
	public final String SAVE_INSTANCE_UUIDS = "uuids";
	public final String SAVE_INSTANCE_SOURSES = "sourses";
	public final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
	public final String SAVE_INSTANCE_SHOWING_FILE = "showing_file";

	private WaveView backBtn;
	private TextView titleText;
	private ImageButton ivTitleLeft;
	private Button btnSure;
	private NoScrollGridView imageGrid;
	private CMProgressDialog proDialog;
	private MyHandler handler;
	private WaveView ablumBtn;
	private WaveView cameraBtn;
	private Dialog sourceDialog;
	private View sourceView;
	private PicturesGridViewAdapter gridAdapter;
	private File photoFile;
	private EditText contentEdit;
	private TextView contentCountText;

	private String contentTxt;
	/**
	 * Set from the album result's "compress" extra; when true, zoomImages compresses every local
	 * picture even if ImageCompressTool.isNeedZoom says it is not needed.
	 */
	private boolean isNeedCompress;
	/**
	 * A single worker thread, so compression batches run one after another and never overlap on
	 * the shared uploads and compresses lists.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();

	private String senderId;
	private String teamId;
	private String trendId;

	/**
	 * Files already on the server, each with url and uuid, taken from the edited trend; pruned by
	 * the preview result.
	 */
	private ArrayList<CommonFileModel> sourses;
	/**
	 * Uuids sent with the trend: rebuilt from sourses on submit, then extended by one entry per
	 * successful upload, in upload order.
	 */
	private ArrayList<String> uuids;
	/**
	 * Queue of local paths still to upload, filled by zoomImages and consumed from the head by
	 * MyHandler.
	 */
	private ArrayList<String> uploads;
	/**
	 * Paths of compressed copies written in the current batch.
	 */
	private ArrayList<String> compresses;

	/**
	 * Character limit, enforced both by an InputFilter and by the text watcher, and shown in the
	 * counter.
	 */
	private int TEXTCOUNT = 250;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_trend_publish_layout);
		// The user id is turned into a String by concatenation with an empty string.
		senderId = User.getInstance().getUserInfo().getUserId() + "";
		// Team id from the "team" extra; replaced by the saved value when the activity is
		// recreated.
		teamId = getIntent().getStringExtra("team");
		ClassTrendData trend = (ClassTrendData) getIntent()
				.getSerializableExtra("content");
		handler = new MyHandler(EditTrendActivity.this);
		sourses = new ArrayList<CommonFileModel>();
		uploads = new ArrayList<String>();
		uuids = new ArrayList<String>();
		compresses = new ArrayList<String>();
		gridAdapter = new PicturesGridViewAdapter(EditTrendActivity.this,
				AdapterType.ADD_PICTURE);

		// Saved state is restored first. The intent's trend is applied only when there is no
		// saved state, since the saved state already holds its id, text and files.
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getString(SAVE_INSTANCE_TEAM_ID);
			trendId = savedInstanceState.getString(SAVE_INSTANCE_TREND_ID);
			contentTxt = savedInstanceState.getString(SAVE_INSTANCE_CONTENT);
			compresses = savedInstanceState
					.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
			uploads = savedInstanceState
					.getStringArrayList(SAVE_INSTANCE_UPLOADS);
			uuids = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UUIDS);
			sourses = (ArrayList<CommonFileModel>) savedInstanceState
					.getSerializable(SAVE_INSTANCE_SOURSES);
			// The grid list includes local paths that are absent from sourses, so album and camera
			// picks survive recreation.
			ArrayList<String> showingFile = savedInstanceState
					.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
			if (showingFile != null) {
				for (String url : showingFile) {
					if (url != null) {
						gridAdapter.add(url);
					}
				}
			}
			// A camera capture may be in progress while the activity is destroyed, so the target
			// file is restored for the CAMERA_REQUEST_CODE result.
			photoFile = (File) savedInstanceState
					.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}

		if (trend != null && savedInstanceState == null) {
			// A non-null trendId later switches buildTrend to the update endpoint.
			trendId = trend.getId();
			contentTxt = trend.getContent();
			if (contentTxt == null) {
				contentTxt = "";
			}
			List<CommonFileModel> files = trend.getFiles();
			if (files != null && !files.isEmpty()) {
				gridAdapter.clean();
				for (CommonFileModel file : files) {
					// Only files with a non-empty uuid and a url are kept, so sourses, uuids and
					// the grid start with the same entries in the same order.
					if (file != null && file.getFileUuid() != null
							&& !TextUtils.isEmpty(file.getFileUuid())
							&& file.getFileUrl() != null) {
						sourses.add(file);
						uuids.add(file.getFileUuid());
						gridAdapter.add(file.getFileUrl());
					}
				}
				// Empties the file list of the trend object from the intent once its entries have
				// been copied.
				files.clear();
			}
		}

		// Without a team or sender the screen closes before init runs, so no views are bound.
		if (teamId == null || TextUtils.isEmpty(teamId) || senderId == null
				|| TextUtils.isEmpty(senderId)) {
			Toast.makeText(EditTrendActivity.this,
					getResources().getString(R.string.params_useless), Toast.LENGTH_SHORT).show();
			finish();
		} else {
			init();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_INSTANCE_TEAM_ID, teamId);
		if (trendId != null) {
			outState.putString(SAVE_INSTANCE_TREND_ID, trendId);
		}
		// Re-reads the edit box, trimmed; blank text is not stored, so a restore then gets null
		// content.
		contentTxt = contentEdit.getText().toString().trim();
		if (contentTxt != null && !TextUtils.isEmpty(contentTxt)) {
			outState.putString(SAVE_INSTANCE_CONTENT, contentTxt);
		}
		outState.putSerializable(SAVE_INSTANCE_SOURSES, sourses);
		outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES, compresses);
		outState.putStringArrayList(SAVE_INSTANCE_UPLOADS, uploads);
		outState.putStringArrayList(SAVE_INSTANCE_UUIDS, uuids);
		if (photoFile != null) {
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
		}
		// Saves the whole grid list, remote URLs and local paths alike.
		outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE,
				(ArrayList<String>) gridAdapter.getData());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results leave the grid and lists untouched.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_CODE) {// 相册
				// Album result: the picker's returned list replaces every local entry. Remote
				// entries from sourses are put back first, with their uuids rebuilt in the same
				// order. Example: 2 remote and 3 local entries, picker returns 5 paths, giving a
				// grid of 2 remote then 5 local.
				List<String> datas = data.getStringArrayListExtra("urls");

				isNeedCompress = data.getBooleanExtra("compress", false);
				uuids.clear();
				gridAdapter.clean();
				if (sourses != null && sourses.size() > 0) {
					for (CommonFileModel fileModel : sourses) {
						if (fileModel != null && fileModel.getFileUrl() != null
								&& fileModel.getFileUuid() != null) {
							gridAdapter.add(fileModel.getFileUrl());
							uuids.add(fileModel.getFileUuid());
						}
					}
				}

				if (datas != null && datas.size() > 0) {
					for (String url : datas) {
						if (url != null && !TextUtils.isEmpty(url)) {
							gridAdapter.add(url);
						}
					}
				}
				gridAdapter.redraw();
			} else if (requestCode == REVIEW_IMAGE_CODE) {// 预览
				// Preview result: the list holds the entries that remain after the user's
				// deletions. sourses drops every file whose url is missing from it. The grid is
				// rebuilt in returned order, with remote URLs kept only when found in sourses (and
				// their uuid re-added) and local paths kept as they are. A null or empty list
				// removes everything.
				List<String> urls = data.getStringArrayListExtra("urls");
				uuids.clear();
				gridAdapter.clean();
				if (urls == null || urls.isEmpty()) {
					sourses.clear();
				} else {
					Iterator<CommonFileModel> list = sourses.iterator();
					while (list.hasNext()) {
						CommonFileModel el = list.next();
						if (!urls.contains(el.getFileUrl())) {
							list.remove();
						}
					}
					for (String url : urls) {

						if (url != null && !TextUtils.isEmpty(url)) {
							if (url.startsWith("http://")
									|| url.startsWith("https://")) {

								for (CommonFileModel model : sourses) {
									if (model.getFileUrl() != null
											&& model.getFileUrl().equals(url)) {
										uuids.add(model.getFileUuid());
										gridAdapter.add(url);
										break;
									}
								}

							} else {
								gridAdapter.add(url);
							}
						}
					}
				}
				gridAdapter.redraw();
			} else if (requestCode == CAMERA_REQUEST_CODE) {// 拍照
				// The capture target was created in onClick before the camera was launched; the
				// photo is added uncompressed, and photoFile is cleared so later saves do not
				// carry it.
				if (photoFile != null && photoFile.exists()) {
					String path = photoFile.getAbsolutePath();
					// 不压缩
					gridAdapter.add(path);
					photoFile = null;
					gridAdapter.redraw();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These calls only ask the VM to collect and finalize; neither is guaranteed to do
		// anything.
		System.gc();
		System.runFinalization();
	}

	private void init() {
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		btnSure = (Button) findViewById(R.id.btnSure);
		titleText.setText(R.string.class_trend_publish_title);
		// The wave back button is hidden and the image button takes its place; its click finishes
		// the screen in onClick.
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.class_trend_publish_edit);
		contentEdit.addTextChangedListener(mEditWatcher);
		InputFilter[] filters = { new InputFilter.LengthFilter(TEXTCOUNT) };
		contentEdit.setFilters(filters);
		contentCountText = (TextView) findViewById(R.id.class_trend_publish_count_textview);
		imageGrid = (NoScrollGridView) findViewById(R.id.class_trend_publish_pics_gridview);
		imageGrid.setAdapter(gridAdapter);
		imageGrid.setOnItemClickListener(this);
		// Runs after the watcher is attached, so the counter shows the restored length at once.
		contentEdit.setText(contentTxt);

		// Album and camera buttons for the source dialog; their clicks are handled in onClick's
		// ablum_btn and camera_btn cases.
		sourceView = LayoutInflater.from(EditTrendActivity.this).inflate(
				R.layout.image_source_dialog, null);
		ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
		cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
		ablumBtn.setWaveClickListener(this);
		cameraBtn.setWaveClickListener(this);
		sourceDialog = new Dialog(EditTrendActivity.this, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// The progress dialog cannot be dismissed by the user, so it stays up through compression,
		// uploads and the final post until HIDE_PRO_DIALOG arrives.
		proDialog = new CMProgressDialog(EditTrendActivity.this);
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);
	}

	private TextWatcher mEditWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = contentEdit.getText();
			int len = editable.length();
			// Over-limit text is cut to the first 250 characters and the cursor is clamped.
			// Example: 260 characters with the cursor at 258 become 250 characters with the cursor
			// at 250. The setText call re-enters this watcher with length 250, which only
			// refreshes the counter.
			if (len > TEXTCOUNT) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, TEXTCOUNT);
				contentEdit.setText(newStr);
				editable = contentEdit.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);

			}
			// Counter such as "120/250", with the current length in blue and the slash and limit
			// in grey.
			contentCountText.setText(Html.fromHtml("<font color=\"#03a9f5\">"
					+ editable.length() + "</font><font color=\"#969696\">/"
					+ TEXTCOUNT + "</font>"));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last grid position is treated as the add cell; every other position opens the
		// preview at that index.
		if (position == gridAdapter.getCount() - 1) {
			int size = gridAdapter.getData().size();
			// Once the grid holds 9 entries the source dialog is not shown and a limit toast
			// appears instead.
			if (size >= picUploadLimit) {
				Toast.makeText(EditTrendActivity.this,
						getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
			} else {
				if (sourceDialog != null && !sourceDialog.isShowing()) {
					sourceDialog.show();
				}
			}
		} else {
			Intent intent = new Intent(EditTrendActivity.this,
					BrowseMoreImageActivity.class);
			// The preview gets every grid entry in browse mode 2; its result returns as
			// REVIEW_IMAGE_CODE.
			ArrayList<String> datas = (ArrayList<String>) gridAdapter.getData();
			intent.putStringArrayListExtra("urls", datas);
			intent.putExtra("position", position);
			intent.putExtra("browse_mode", 2);
			EditTrendActivity.this.startActivityForResult(intent,
					REVIEW_IMAGE_CODE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ablum_btn:
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
			Intent intent = new Intent(EditTrendActivity.this,
					SelectMoreImageActivity.class);
			intent.putExtra("selectMode", 1);
			ArrayList<String> selectedUrls = new ArrayList<String>();
			// Remote URLs, and null entries, count against the limit but are not handed to the
			// picker. Local paths are passed as "selected", so the picker starts from the current
			// local picks. Example: 2 remote entries give a select_limit of 9 - 2 = 7.
			int httpSize = 0;
			for (String muri : gridAdapter.getData()) {
				if (muri != null) {
					if (muri.startsWith("http://") || muri.startsWith("https://")) {
						httpSize++;
					} else {
						selectedUrls.add(muri);
					}
				} else {
					httpSize++;
				}
			}
			int canSelectCount = picUploadLimit - httpSize;
			intent.putStringArrayListExtra("selected", selectedUrls);
			intent.putExtra("select_limit", canSelectCount);
			startActivityForResult(intent, REQUEST_IMAGE_CODE);
			break;
		case R.id.camera_btn:
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
			// Checked again here because the camera adds one more picture.
			if (gridAdapter.getData().size() >= picUploadLimit) {
				Toast.makeText(EditTrendActivity.this,
						getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The target file is named by the current millisecond time under FILE_ZOOM_DIR and
			// created empty in advance. If creation throws, the stack trace is printed and the
			// camera still launches.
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
			intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
			startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			break;
		case R.id.btnSure:
			// Submission requires non-blank trimmed text; pictures alone are rejected.
			contentTxt = contentEdit.getText().toString().trim();
			if (contentTxt == null || TextUtils.isEmpty(contentTxt)) {
				Toast.makeText(EditTrendActivity.this,
						getResources().getString(R.string.trend_upload_content_is_empty), Toast.LENGTH_LONG).show();
			} else {

				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
				// Resets uuids to the remote files only, so a repeated submit does not keep uuids
				// from an earlier failed run.
				uuids.clear();
				if (sourses != null) {
					for (CommonFileModel fileModel : sourses) {
						if (fileModel != null && fileModel.getFileUrl() != null
								&& fileModel.getFileUuid() != null) {
							uuids.add(fileModel.getFileUuid());
						}
					}
				}
				// Any grid entry, even a remote-only grid, goes through zoomImages; remote entries
				// then produce an empty queue and the chain moves straight to buildTrend.
				if (gridAdapter != null && gridAdapter.getData() != null
						&& gridAdapter.getData().size() > 0) {
					zoomImages(gridAdapter.getData());
				} else {
					buildTrend(trendId, teamId, senderId, contentTxt);
				}
			}
			break;
		case R.id.ivTitleLeft: {
			this.finish();
			break;
		}
		}
	}

	/**
	 * 压缩图片
	 */
	public void zoomImages(final List<String> urls) {
		// 两步，获得compresses和uploads

		executors.execute(new Runnable() {

			@Override
			public void run() {
				// Both lists are cleared on the worker thread before refilling, which also drops
				// leftovers from an aborted earlier run.
				uploads.clear();
				compresses.clear();
				// 没有图片就重上一步直接进入下一步骤
				if (urls != null && urls.size() > 0) {

					int i = 0;
					for (String path : urls) {
						if (path != null && !TextUtils.isEmpty(path)) {
							// Remote URLs are skipped because their uuids are already in uuids.
							if (path.startsWith("http://")
									|| path.startsWith("https://")) {
							} else {
								if (ImageCompressTool.isNeedZoom(path)
										|| isNeedCompress) {
									// The timestamp plus a running index keeps names distinct
									// within one batch; for example, the first two compressed
									// pictures end in 0.jpeg and 1.jpeg.
									String compressPath = Constants.FILE_ZOOM_DIR
											+ File.separator
											+ DateUtils
													.getTodayDate("yyyyMMddHHmmssss")
											+ (i++) + ".jpeg";
									boolean compress = false;
									try {
										compress = ImageCompressTool.compress(
												path, compressPath);
									} catch (Exception e) {

									}

									// If compression fails or throws, the original path is
									// uploaded instead, so a picture is never dropped from the
									// queue.
									if (compress) {
										compresses.add(compressPath);
										uploads.add(compressPath);

									} else {
										uploads.add(path);
									}
								} else {
									uploads.add(path);
								}
							}
						}
					}
				}

				// Sent in every case, including when nothing was queued, so MyHandler always
				// continues the chain.
				handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
			}
		});
	}

	/**
	 * 指定文件上传，然后返回上传的uuid
	 */
	public void uploadImages(String path) {
		// A missing path or file aborts the whole chain: the progress dialog is hidden and the
		// failure toast shown, while paths still in uploads stay until the next submit clears
		// them.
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
		RequestParams params = URLManageUtil.getInstance()
				.getUploadFileParams(uploadFile);
		// Content-Type is removed from the client returned by HttpUtil.getClient before the
		// multipart post, and put back as form-urlencoded in both the success and failure
		// callbacks.
		HttpUtil.getClient().removeHeader("Content-Type");
		HttpUtil.post(EditTrendActivity.this, url, params,
				new AbsTextHttpListener() {

					@Override
					public void onStart() {
						super.onStart();
						handler.sendEmptyMessage(SHOW_PRO_DIALOG);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						HttpUtil.getClient().addRequireHeader("Content-Type",
								"application/x-www-form-urlencoded");
						if (responseString != null
								&& !TextUtils.isEmpty(responseString)) {
							BasicObject<String> obj = new BasicObject<String>();
							obj.fromJson(responseString, String.class);
							if (obj != null && obj.getData() != null
									&& !TextUtils.isEmpty(obj.getData())) {

								if (ServerResult.isRequestSuccess(obj
										.getResult())) {
									// The response data is the stored file's uuid. It is appended
									// after the remote uuids, and the success message pops the
									// next queued path while the progress dialog stays up.
									uuids.add(obj.getData());
									handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
									return;
								} else {
									// The server's message is toasted, then control falls through
									// to the shared failure messages below.
									showToast(obj.getInfo().getMsg());
								}
							}
						}
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						HttpUtil.getClient().addRequireHeader("Content-Type",
								"application/x-www-form-urlencoded");
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
					}
				});
	}

	/**
	 * 发表动态
	 * 
	 * @param trendId
	 * @param teamId
	 * @param posterId
	 * @param content
	 */
	private void buildTrend(String trendId, String teamId, String posterId,
			String content) {

		String url;
		// A non-empty trendId selects the update endpoint with the trend id; otherwise the create
		// endpoint is used with team and poster ids.
		if (trendId != null && !TextUtils.isEmpty(trendId)) {
			url = URLManageUtil.getInstance().getUpdateClassTrendUrl();
		} else {
			url = URLManageUtil.getInstance().getCreateClassTrendUrl();
		}

		// Uuids are sent as a JSON array string such as ["a","b"]; with no pictures an empty
		// string is sent.
		String gson = "";
		if (uuids != null && uuids.size() > 0) {
			Gson g = new Gson();
			gson = g.toJson(uuids);
		}
		// Cleared right after serialising, so the next submit rebuilds the list from sourses.
		uuids.clear();

		RequestParams params;
		if (trendId != null && !TextUtils.isEmpty(trendId)) {
			params = URLManageUtil.getInstance()
					.getUpdateClassTrendParams(trendId, content, gson);
		} else {
			params = URLManageUtil.getInstance().getCreateClassTrendParams(
					teamId, posterId, content, gson);
		}

		HttpUtil.post(EditTrendActivity.this, url, params,
				new AbsTextHttpListener() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (responseString != null
								&& !TextUtils.isEmpty(responseString)) {
							BasicObject<Object> basicObject = new BasicObject<Object>();
							basicObject.fromJson(responseString, Object.class);
							if (basicObject != null) {
								if (ServerResult.isRequestSuccess(basicObject
										.getResult())) {
									handler.sendEmptyMessage(HIDE_PRO_DIALOG);
									handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
								} else {
									// A server-side rejection shows the info detail text when the
									// message is non-empty, then ends the chain with
									// UPDATE_TREND_FALSE.
									if (basicObject.getInfo() != null
											&& !TextUtils.isEmpty(basicObject
													.getInfo().getMsg())) {
										showToast(basicObject.getInfo()
												.getDetail());
									}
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
					public void onStart() {
						super.onStart();
						handler.sendEmptyMessage(SHOW_PRO_DIALOG);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable error) {
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						handler.sendEmptyMessage(UPDATE_TREND_FALSE);
					}
				});
	}

	/**
	 * Each message is ignored once getActivity returns null; otherwise the cases read and change
	 * the outer activity's fields directly.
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
			EditTrendActivity dActivity = (EditTrendActivity) getActivity();
			if (dActivity != null) {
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
				case UPLOAD_IMAGE_FALSE:
					Toast.makeText(EditTrendActivity.this,
							getResources().getString(R.string.upload_picture_file_false), Toast.LENGTH_SHORT).show();
					break;
				// Drives the upload chain, one path per message. Example: 1 remote file and 2
				// local pictures give uuids [r] and uploads [p1, p2]. COMPRESS_IMAGE_COMPLETE
				// uploads p1, whose success adds u1; the next message uploads p2, adding u2. The
				// empty queue then calls buildTrend with [r, u1, u2].
				case COMPRESS_IMAGE_COMPLETE:
				case UPLOAD_IMAGE_SUCCESS:
					if (uploads != null && uploads.size() > 0) {
						uploadImages(uploads.remove(0));
					} else {
						buildTrend(trendId, teamId, senderId, contentTxt);
					}
					break;
				// On failure the screen stays open with its text and pictures, so the user can
				// submit again.
				case UPDATE_TREND_FALSE:
					break;
				case UPDATE_TREND_SUCCESS:
					// Reports RESULT_OK to the caller and closes the screen.
					EditTrendActivity.this.setResult(RESULT_OK);
					EditTrendActivity.this.finish();
					break;
				default:
					break;
				}
			}
		}

	}

}
