/*
 * Drives a screen that creates a class album or adds pictures to an existing one, and lets staff
 * delete album pictures. Picked or photographed local paths go to zoomImages, which compresses
 * them on a single background thread and fills the uploads queue. MyHandler then takes one path at
 * a time off that queue through uploadImages, collecting each returned uuid, and calls buildAlbum
 * once the queue is empty. In create mode this chain starts from the confirm button and needs a
 * non-empty name; in edit mode it starts as soon as pictures are picked. Network callbacks and the
 * worker thread report back through handler messages, which also show and hide the dialogs.
 */
package com.aldevik.smartschool.activity.classalbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewByMoreSelectAdapter;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.album.BpBwPictureAlbum;
import com.aldevik.smartschool.entity.album.ImageDetailList;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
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
 * 创建编辑班级相册
 */
public class EditClassAlbumActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, WaveView.WaveClickListener {
	public static final String TAG = EditClassAlbumActivity.class.getSimpleName();

	/**
	 * Request codes passed to startActivityForResult; onActivityResult only acts on the picker and
	 * camera codes, and the preview result is ignored.
	 */
	private final int REQUEST_IMAGE_CODE = 1;//多图选择请求码
	private final int REVIEW_IMAGE_CODE = 2;//图片预览请求码
	private final int CAMERA_REQUEST_CODE = 3;
	
	/**
	 * Message codes for MyHandler; they are shared by the worker thread and the HTTP callbacks, so
	 * each value must stay distinct across the whole group.
	 */
	private final int SHOW_PRO_DIALOG = 4;
	private final int HIDE_PRO_DIALOG = 5;
	
	private final int SHOW_SOURCE_DIALOG = 6;
	private final int HIDE_SOURCE_DIALOG = 7;
	
	private final int UPDATE_TREND_SUCCESS = 9;
	private final int UPDATE_TREND_FALSE = 10;
	
	private final int COMPRESS_IMAGE_COMPLETE = 13;
	private final int UPLOAD_IMAGE_SUCCESS = 11;
	private final int UPLOAD_IMAGE_FALSE = 12;
	
	private final int DELETE_DATA_SUCCESS = 10003;
	private final int DELETE_DATA_FALSE = 10004;

	/**
	 * Sent to the image picker as its selection cap; the camera branch checks the same limit with
	 * a literal 9 against the full grid count, remote images included.
	 */
	private final int picUploadLimit = 9;//上传图片限制


	public static final String IS_EDIT = "isEdit";	// 标示是否是编辑
	/** 更新班级动态广播 */
	public final String UPDATE_CLASS_TREND_BROADCASE = "ClassTrendActivity_UPDATE_CLASS_TREND_BROADCASE";

	private GridView imageGrid;
	
	private EditText contentEdit;
	private LinearLayout contentLayout;
	private WaveView ablumBtn;
	private WaveView backBtn;
	private WaveView cameraBtn;
	private TextView titleText;
	private ImageButton ivTitleLeft;
	private TextView tvDelete;
	private TextView tvCreate;
	private Button btnSure;
	private Button btnDelete;
	
	private Dialog sourceDialog;
	private View sourceView;
	private CMProgressDialog proDialog;
	
	private PicturesGridViewByMoreSelectAdapter gridAdapter;
	
	private String senderId;//用户id
	private String teamId;//班级id
	private String trendId;//班级动态id
	private String contentTxt;//相册文字内容
	private boolean isEdit;//是否是编辑
	private String albumName;
	
	/**
	 * Set after a successful album update or delete, and read by the back button to return
	 * RESULT_OK in edit mode only.
	 */
	private boolean isChangeData;
	
	/**
	 * Taken from the picker's "compress" extra; when true, zoomImages compresses every local path
	 * even if ImageCompressTool would not.
	 */
	private boolean isNeedCompress;
	private File photoFile;
	/**
	 * Images already stored on the server, each with a uuid; onActivityResult rebuilds the grid
	 * from this list before adding new picks.
	 */
	private ArrayList<ImageDetailList> sourses;
	/**
	 * FIFO queue of local file paths still to upload; filled by zoomImages and drained one element
	 * per upload success.
	 */
	private ArrayList<String> uploads;
	/**
	 * Server uuids sent to buildAlbum; cleared before each upload batch, so one request carries
	 * only that batch's uploads.
	 */
	private ArrayList<String> uuids;
	/**
	 * Compressed temp files written by zoomImages for the current batch.
	 */
	private ArrayList<String> compresses;
	
	/**
	 * Bundle keys used by onSaveInstanceState and the restore branch of onCreate, so the pending
	 * queue, uuids, grid contents and camera target file survive activity recreation.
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
	
	@SuppressLint("HandlerLeak")
	private MyHandler handler;
	
	/**
	 * Runs every UI-side reaction on the main thread, so worker-thread and HTTP callback code only
	 * posts message codes here instead of touching views directly.
	 */
	@SuppressLint("HandlerLeak")
	private class MyHandler extends WeakHandler{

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
			// When getActivity returns null, the message is dropped and no dialog or list is
			// touched.
			EditClassAlbumActivity activity = (EditClassAlbumActivity) getActivity();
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
				case UPDATE_TREND_SUCCESS:
						isChangeData = true;
					break;
				case UPLOAD_IMAGE_SUCCESS:
				case COMPRESS_IMAGE_COMPLETE:
					// Shared step of the upload chain: compression finishing and each upload
					// success both pop the next queued path; with three paths queued this runs
					// uploadImages three times and then calls buildAlbum on the fourth message. If
					// the queue starts empty, buildAlbum is called at once.
					if (uploads != null && uploads.size() > 0) {
						uploadImages(uploads.remove(0));
					}else {
						buildAlbum(trendId, teamId, senderId, contentTxt);
					}
					break;
				case UPLOAD_IMAGE_FALSE:
					Toast.makeText(EditClassAlbumActivity.this, getResources().getString(R.string.upload_picture_file_false), Toast.LENGTH_SHORT).show();
					break;
				case UPDATE_TREND_FALSE:
					break;
				// msg.obj is the id list that deleteImages sent; the same ids are removed from the
				// adapter and from sourses so a later picker result does not re-add deleted
				// images.
				case DELETE_DATA_SUCCESS:{
					isChangeData = true;
					@SuppressWarnings("unchecked")
					ArrayList<Long> seleteList = (ArrayList<Long>) msg.obj;
					if (gridAdapter != null && seleteList != null && seleteList.size() > 0) {
						gridAdapter.deleteData(seleteList);
						for(Iterator<ImageDetailList> iterator = sourses.iterator();iterator.hasNext();){
							ImageDetailList bean = iterator.next();
							if (seleteList.contains(bean.getId())) {
								iterator.remove();
							}
						}
						gridAdapter.notifyDataSetChanged();
					}
				}
					break;
				case DELETE_DATA_FALSE:
					showToast(getResources().getString(R.string.delete_false));
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * A single thread, so compression batches run one after another and never fill uploads and
	 * compresses at the same time.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_edit_class_album_layout);
		
		// Concatenating with "" turns the numeric user id into a String for the request
		// parameters.
		senderId = User.getInstance().getUserInfo().getUserId() + "";
		teamId = getIntent().getStringExtra("team_id");
		isEdit = getIntent().getBooleanExtra(IS_EDIT, false);
		BpBwPictureAlbum ablumBean = (BpBwPictureAlbum) getIntent().getSerializableExtra("album_bean");
		
		handler = new MyHandler(this);
		
		sourses = new ArrayList<>();
		uploads = new ArrayList<>();
		uuids = new ArrayList<>();
		compresses = new ArrayList<>();
		gridAdapter = new PicturesGridViewByMoreSelectAdapter(this, isEdit ? PicturesGridViewByMoreSelectAdapter.AdapterType.SHOW_PICTURE : PicturesGridViewByMoreSelectAdapter.AdapterType.ADD_PICTURE);
		
		// State saved on recreation replaces the intent values, including teamId; the album bean
		// below can still override trendId and the text.
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getString(SAVE_INSTANCE_TEAM_ID);
			trendId = savedInstanceState.getString(SAVE_INSTANCE_TREND_ID);
			contentTxt = savedInstanceState.getString(SAVE_INSTANCE_CONTENT);
			compresses = savedInstanceState.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
			uploads = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UPLOADS);
			uuids = savedInstanceState.getStringArrayList(SAVE_INSTANCE_UUIDS);
			sourses = (ArrayList<ImageDetailList>) savedInstanceState.getSerializable(SAVE_INSTANCE_SOURSES);
			ArrayList<ImageDetailList> tmpFiles = (ArrayList<ImageDetailList>) savedInstanceState.getSerializable(SAVE_INSTANCE_SHOWING_FILE);
			if (tmpFiles != null) {
				for(ImageDetailList bean : tmpFiles) {
					if (bean != null) {
						gridAdapter.add(bean);	
					}
				}
			}
			photoFile = (File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}
		
		// An album bean means an existing album: trendId becomes its id, so buildAlbum later uses
		// the add-to-album endpoint instead of create.
		if (ablumBean != null) {
			albumName = ablumBean.getName();
			trendId = ablumBean.getId() + "";
			contentTxt = ablumBean.getDescription();
			
			if (contentTxt == null) {
				contentTxt = "";
			}
			List<ImageDetailList> files = ablumBean.getImageDetailList();
			if (files != null && !files.isEmpty()) {
				gridAdapter.clean();
				for(ImageDetailList file : files) {
					// Only entries with a non-empty uuid and a url are kept, since uuids feed the
					// server request and urls feed the grid.
					if (file != null && file.getUuid() != null && !TextUtils.isEmpty(file.getUuid()) && file.getUrl() != null) {
						sourses.add(file);
						uuids.add(file.getUuid());
						gridAdapter.add(file);
					}
				}
				files.clear();
			}
		}
		
		// teamId and senderId are both needed for album creation; without either, the screen
		// closes before init runs, so the views are never bound.
		if (teamId == null || TextUtils.isEmpty(teamId) || senderId == null || TextUtils.isEmpty(senderId)) {
			Toast.makeText(this, getResources().getString(R.string.params_useless), Toast.LENGTH_SHORT).show();
			finish();
		}else {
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
		
		// Reads the box again so text typed since the last upload attempt is saved; an empty name
		// is not stored, so the restore yields null.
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
		// Saves the grid entries, including local picks not yet uploaded, so onCreate can put them
		// back into the adapter.
		outState.putSerializable(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<ImageDetailList>) gridAdapter.getData());
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_CODE) {
				// The picker returns its full current selection, which onClick seeded with the
				// grid's local paths.
				List<String> imgUrls = data.getStringArrayListExtra("urls");
				isNeedCompress = data.getBooleanExtra("compress", false);
				
				uuids.clear();
				
				// After clean(), the grid is refilled with server images first and then the
				// returned paths, so local entries the picker no longer returns drop out and uuids
				// again matches sourses.
				gridAdapter.clean();
				if (sourses != null && sourses.size() > 0) {
					for(ImageDetailList fileModel : sourses) {
						if (fileModel != null && fileModel.getUrl() != null && fileModel.getUuid() != null) {
							gridAdapter.add(fileModel);
							uuids.add(fileModel.getUuid());
						}
					}
				}
				// Edit mode uploads the picks at once; create mode only shows them until the
				// confirm button is pressed.
				if (isEdit) {
					uploadImges(imgUrls);
				}else {
					if (imgUrls != null && imgUrls.size() > 0) {
						for(String path : imgUrls){
							if (path != null && !TextUtils.isEmpty(path)) {
								gridAdapter.add(new ImageDetailList(path, null));
							}
						}
					}
					gridAdapter.redraw();
				}
			}else if (requestCode == CAMERA_REQUEST_CODE) {
				// photoFile was created before the camera launched and is kept in saved state, so
				// it is still set if the activity was recreated while the camera was open.
				if (photoFile != null && photoFile.exists()) {
					if (isEdit) {
						uploadImges(new ArrayList<String>(){
							{
								add(photoFile.getAbsolutePath());
							}
						});
					}else {
						gridAdapter.add(new ImageDetailList(photoFile.getAbsolutePath(), null));
						gridAdapter.redraw();
					}
					// Cleared so a later cancelled capture cannot reuse the previous file.
					photoFile = null;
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
		System.gc();
		System.runFinalization();
	}

	/**
	 * 初始化
	 */
	private void init(){
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvDelete = (TextView) findViewById(R.id.tvTitleRightFirst);
		tvCreate = (TextView) findViewById(R.id.tvTitleRightSecond);
		tvDelete.setText(R.string.album_delete);
		tvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_delete, 0, 0);
		tvCreate.setText(R.string.add_new2);
		tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
		btnSure = (Button) findViewById(R.id.btnSure);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		// Edit mode shows the album name, with a fixed fallback title when it is empty; create
		// mode uses a fixed publish title.
		titleText.setText(isEdit ? TextUtils.isEmpty(albumName) ? "相册详情" : albumName : "发布班级相册");
		titleText.setMaxEms(5);
		titleText.setEllipsize(TextUtils.TruncateAt.END);
		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);

		// 学生、家长、科任老师不显示操作按钮
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER) {
			tvCreate.setVisibility(View.GONE);
		} else {
			tvCreate.setVisibility(View.VISIBLE);
		}
		// Delete and add appear only in edit mode and only for identities other than student,
		// parent or subject teacher; this later assignment overrides the tvCreate visibility set
		// just above.
		tvDelete.setVisibility(isEdit ? (
				(Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT
						|| Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT
						|| Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER) ? View.GONE
						: View.VISIBLE) : View.GONE);
		tvCreate.setVisibility(isEdit ? ((Identity.getInstance().getIdentity() == Identity.IdentityType.STUDENT
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.PARENT
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.SUBJECT_TEACHER) ? View.GONE
				: View.VISIBLE) : View.GONE);

		ivTitleLeft.setOnClickListener(this);
		tvDelete.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		tvCreate.setOnClickListener(this);
		btnSure.setOnClickListener(this);
		
		contentLayout = (LinearLayout) findViewById(R.id.ll_edit_class_album_edit);
		contentEdit = (EditText) findViewById(R.id.edit_class_album_edit);
		// Limits the album name to 25 characters as typed; the text is trimmed before use.
		InputFilter[] filters={new InputFilter.LengthFilter(25)};//相册名字限制长度
		contentEdit.setFilters(filters);
		
		if (isEdit) {
			// An existing album's name is not editable here, and its uploads start from
			// onActivityResult, so the name box and confirm button are hidden.
			contentLayout.setVisibility(View.GONE);
			btnSure.setVisibility(View.GONE);
		}
		
		imageGrid = (GridView) findViewById(R.id.edit_class_album_pics_gridview);
		imageGrid.setAdapter(gridAdapter);
		imageGrid.setOnItemClickListener(this);
		
		contentEdit.setText(contentTxt);
		
		sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog, null);
		ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
		cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
		ablumBtn.setWaveClickListener(this);
		cameraBtn.setWaveClickListener(this);
		 
		sourceDialog = new Dialog(this, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		proDialog = new CMProgressDialog(this);
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 图片网格item点击事件
	 * 
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
	 *      android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In create mode the last grid position is handled as the add-picture cell; every other
		// tap, and every tap in edit mode, opens the full-size browser at that position.
		if (position == gridAdapter.getCount() - 1 && !isEdit) {// 添加更多
			addPictureDialog();
		}else {
			// 进入查看图片大图
			Intent intent = new Intent(this, BrowseMoreImageActivity.class);
			intent.putStringArrayListExtra("urls", (ArrayList<String>) gridAdapter.getImageUrlData());
			intent.putExtra("position", position);
			intent.putExtra("browse_mode", BrowseMoreImageActivity.BROWSE);
			startActivityForResult(intent, REVIEW_IMAGE_CODE);
		}
	}

	/**
	 * 界面点击事件
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ablum_btn:// 从相册选择
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
			Intent intent = new Intent(this, SelectMoreImageActivity.class);
			intent.putExtra("selectMode", SelectMoreImageActivity.MODE_MULTIPLE_SELECTION);
			// Only local paths are passed as the preselection, so picks stay selected when the
			// picker reopens; http and https entries are already uploaded and are left out.
			ArrayList<String> locals = new ArrayList<>();
			int httpLinks = 0;
			for (ImageDetailList bean : gridAdapter.getData()) {
				if (bean != null && bean.getUrl() != null && !bean.getUrl().startsWith("http://") && !bean.getUrl().startsWith("https://")) {
					locals.add(bean.getUrl());
				}else {
					httpLinks++;
				}
			}
			intent.putStringArrayListExtra("selected", locals);
			intent.putExtra("select_limit", picUploadLimit);
			startActivityForResult(intent, REQUEST_IMAGE_CODE);
			
			
			break;
		case R.id.btnDelete:
			deleteImages();
			break;
		case R.id.btnSure:
			if (!isEdit) {
				ArrayList<String> newImageUrlList = new ArrayList<>();
				// Entries equal to one in sourses are removed from newImageList, so a grid holding
				// only server images shows the no-new-photos toast; any http or https path that
				// gets through is skipped later in zoomImages.
				ArrayList<ImageDetailList> newImageList = (ArrayList<ImageDetailList>) gridAdapter.getData();
				for (Iterator<ImageDetailList> iterator = newImageList.iterator(); iterator.hasNext();) {
					ImageDetailList bean = iterator.next();
					for (int i = 0; i < sourses.size(); i++) {
						if (sourses.get(i).equals(bean)) {
							iterator.remove();
							break;
						}
					}
					newImageUrlList.add(bean.getUrl());
				}
				if (newImageList != null && newImageList.size() > 0) {
					uploadImges(newImageUrlList);
				}else {
					showToast("无新增照片!");
				}
			}
			break;
		case R.id.camera_btn:// 拍照上传
			if (sourceDialog != null && sourceDialog.isShowing()) {
				sourceDialog.dismiss();
			}
			// Checked before creating the file, so no empty capture file is made once the grid
			// already holds nine images.
			if (gridAdapter.getData().size() >= 9) {
				Toast.makeText(this, getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intentFromCapture = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// A millisecond timestamp gives each capture a new file under FILE_ZOOM_DIR; mkdirs
			// and createNewFile make sure the directory and file exist before the camera writes to
			// the Uri.
			photoFile = new File(Constants.FILE_ZOOM_DIR
					+ File.separator + System.currentTimeMillis() + ".png");
			photoFile.getParentFile().mkdirs();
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
		case R.id.ivTitleLeft:
			// The caller gets RESULT_OK only when an edit-mode upload or delete succeeded, so it
			// can reload the album.
			if (isChangeData && isEdit) {
				setResult(RESULT_OK);
			}
			finish();
			break;
		case R.id.tvTitleRightFirst:
			// Toggles multi-select; turning it off hides the delete button and clears the
			// selection, so a later delete cannot act on stale picks.
			boolean isMoreSelectState = !gridAdapter.isMoreSelectState();
			gridAdapter.setMoreSelectState(isMoreSelectState);
			if (isMoreSelectState) {
				btnDelete.setVisibility(View.VISIBLE);
				tvDelete.setText("取消");
			}else {
				btnDelete.setVisibility(View.GONE);
				tvDelete.setText("删除");
				gridAdapter.cleanSelectData();
			}
			break;
		case R.id.tvTitleRightSecond:
			addPictureDialog();
			break;
		default:
			break;
		}
	}
	
	private void addPictureDialog() {
		if (sourceDialog != null && !sourceDialog.isShowing()) {
			sourceDialog.show();
		}
	}
	
	/**
	 * Create mode needs a non-empty trimmed name before uploading, while edit mode skips that
	 * check; an empty path list only shows a toast and starts no work.
	 */
	private void uploadImges(List<String> imgUrls) {
		contentTxt = contentEdit.getText().toString().trim();
		if ((contentTxt != null && !TextUtils.isEmpty(contentTxt)) || isEdit) {
			if (imgUrls != null && imgUrls.size() > 0) {
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
				// uuids is cleared before the chain starts, so buildAlbum sends only the uuids
				// returned for this batch.
				uuids.clear();
				zoomImages(imgUrls);
			}else {
				showToast(getResources().getString(R.string.album_selector_is_empty));
			}
		}else {
			showToast(getResources().getString(R.string.album_title_is_empty));
		}
	}
	
	/**
	 * 删除包括本地缓存数据和服务器数据
	 */
	private void deleteImages() {
		// getSelectId supplies the ids picked in multi-select mode; with none selected only a
		// toast is shown.
		ArrayList<Long> seleteList = gridAdapter.getSelectId();
		if (seleteList != null && seleteList.size() > 0) {
			Gson gson = new Gson();
			// The ids go to the server as one JSON array string, for example [12,15] for two
			// selected pictures.
			final String idArrStr = gson.toJson(seleteList);
			String url = URLManageUtil.getInstance().getDeleteClassAlbumUrl();
			RequestParams params = URLManageUtil.getInstance().getDeleteClassAlbumParams(idArrStr);
			HttpUtil.post(this, url, params, new AbsTextHttpListener() {
				@Override
				public void onSuccess(int state, Header[] headers, String response) {
					if (response != null && !TextUtils.isEmpty(response)) {
						BasicObject<Object> object = new BasicObject<>();
						object.fromJson(response, Object.class);
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							// The list travels as msg.obj so the handler removes exactly the ids
							// the server accepted.
							handler.obtainMessage(DELETE_DATA_SUCCESS, seleteList).sendToTarget();
						}else {
							showToast(object.getInfo().getMsg());
							handler.sendEmptyMessage(DELETE_DATA_FALSE);
						}
					}else {
						handler.sendEmptyMessage(DELETE_DATA_FALSE);
					}
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				}
				
				@Override
				public void onFailure(int state, Header[] headers, String response,
						Throwable throwable) {
					handler.sendEmptyMessage(DELETE_DATA_FALSE);
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				}
				
				@Override
				public void onStart() {
					super.onStart();
					if (proDialog != null && !proDialog.isShowing()) {
						proDialog.show();
					}
				}
			});
		} else{
			showToast("请选择图片！");
		}
	}
	
	/**
	 * 上传图片可根据压缩选择
	 * @param urls 图片路径
	 */
	public void zoomImages(final List<String> urls) {
		// Work runs on the executor thread; the only way back to the UI is the
		// COMPRESS_IMAGE_COMPLETE message, which is sent even when no path qualifies.
		executors.execute(new Runnable(){
			@Override
			public void run() {
				// Both lists are reset first, so a new batch never re-sends paths from an earlier
				// one.
				uploads.clear();
				compresses.clear();
				if (urls != null && urls.size() > 0) {
					int index = 0;
					for(String path : urls) {
						if (path != null && !TextUtils.isEmpty(path)) {
							// Remote URLs are skipped entirely, since those images already exist
							// on the server.
							if (!path.startsWith("http://") && !path.startsWith("https://")) {
								if (ImageCompressTool.isNeedZoom(path) || isNeedCompress){
									// The counter only grows when compression is tried, which
									// keeps names within one batch distinct even when the
									// timestamp string repeats; the first two compressed files end
									// in 0.jpeg and 1.jpeg.
									String compressPath = Constants.FILE_ZOOM_DIR
											+ File.separator + DateUtils.getTodayDate("yyyyMMddHHmmssss") + index++ + ".jpeg";
									boolean flag = false;
									try{
										flag = ImageCompressTool.compress(path, compressPath);
									}catch (Exception e){
									}
									// A failed or throwing compression falls back to uploading the
									// original file, so each local path still produces one upload
									// entry.
									if (flag) {
										compresses.add(compressPath);
										uploads.add(compressPath);
									}else {
										uploads.add(path);
									}
								}else {
									uploads.add(path);
								}
							}
						}
					}
				}
				handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
			}
		});
	}
	
	/**
	 * Uploads a single file and, on success, adds the returned uuid and posts UPLOAD_IMAGE_SUCCESS
	 * to continue the chain; an empty path or missing file ends the chain with the failure toast
	 * and leaves the rest of the queue unsent.
	 */
	public void uploadImages(String path) {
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
		// The Content-Type header is removed from the shared client before this upload and
		// restored as form-urlencoded in both callbacks, so later plain posts get their header
		// back.
		HttpUtil.getClient().removeHeader("Content-Type");
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				// A null or empty response is treated as a failed upload.
				if (response != null && !TextUtils.isEmpty(response)) {
					BasicObject<String> object = new BasicObject<>();
					object.fromJson(response, String.class);
					// A uuid is recorded only when data is non-empty and the result code is a
					// success; any other response falls through to hiding the dialog and reporting
					// failure.
					if (object != null && object.getData() != null && !TextUtils.isEmpty(object.getData())) {
						String code = object.getResult();
						if (ServerResult.isRequestSuccess(code)) {
							uuids.add(object.getData());
							handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
							return;
						}else {
							showToast(object.getInfo().getMsg());
						}
					}
				}
				
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			}
			
			@Override
			public void onFailure(int state, Header[] headers, String response,
					Throwable throwable) {
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			}
			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}
		});
	}
	
	/**
	 * A non-empty id selects the add-to-album endpoint with that id and the uuids; otherwise the
	 * create endpoint gets team, poster, name and uuids. An empty uuids list is sent as an empty
	 * string instead of a JSON array.
	 */
	private void buildAlbum(final String id, String teamId, String posterId, String content) {
		String url = null;
		if (id != null && !TextUtils.isEmpty(id)) {
			url = URLManageUtil.getInstance().getAddClassAlbumUrl();
		}else {
			url = URLManageUtil.getInstance().getCreateClassAlbumUrl();
		}
		String uuidString = "";
		
		if (uuids != null && uuids.size() > 0) {
			Gson gson = new Gson();
			uuidString = gson.toJson(uuids);
		}
		RequestParams params = null;
		if (id != null && !TextUtils.isEmpty(id)) {
			params = URLManageUtil.getInstance().getAddClassAlbumParams(id, uuidString);
		}else {
			params = URLManageUtil.getInstance().getCreateyClassAlbumParams(teamId, posterId, content, uuidString);
		}
		
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				if (response != null && !TextUtils.isEmpty(response)) {
					// The add endpoint's reply is parsed as a list of images, which is appended to
					// both the grid and sourses so later picks treat them as server images.
					if (id != null && !TextUtils.isEmpty(id)) {
						BasicList<ImageDetailList> object = new BasicList<ImageDetailList>();
						object.fromJson(response, ImageDetailList.class);
						if (object != null) {
							String code = object.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
								ArrayList<ImageDetailList> datas = (ArrayList<ImageDetailList>) object.getData();
								if (datas != null && datas.size() > 0) {
									gridAdapter.addAll(datas);
									sourses.addAll(datas);
								}
							}else {
								if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
									showToast(object.getInfo().getMsg());
								}
								handler.sendEmptyMessage(UPDATE_TREND_FALSE);
							}
						}else {
							handler.sendEmptyMessage(UPDATE_TREND_FALSE);
						}
					}else {
						BasicObject<Object> object = new BasicObject<Object>();
						object.fromJson(response, Object.class);
						if (object != null) {
							String code = object.getResult();
							if (ServerResult.isRequestSuccess(code)) {
								handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
								// After creating a new album the screen returns RESULT_OK and
								// closes at once, so create mode ends here.
								setResult(RESULT_OK);
								finish();
							}else {
								if (object != null && object.getInfo() != null && !TextUtils.isEmpty(object.getInfo().getMsg())) {
									showToast(object.getInfo().getMsg());
								}
								handler.sendEmptyMessage(UPDATE_TREND_FALSE);
							}
						}else {
							handler.sendEmptyMessage(UPDATE_TREND_FALSE);
						}
					}
				}else {
					handler.sendEmptyMessage(UPDATE_TREND_FALSE);
				}
			}
			
			@Override
			public void onFailure(int state, Header[] headers, String response,
					Throwable throwable) {
				// Network failure hides the dialog and sends the failure code, which the handler
				// currently takes no action on.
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
	

	
}
