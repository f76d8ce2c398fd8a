/*
 * Screen for creating a new class homework or editing an existing one. The teacher picks a
 * subject, types text of up to 250 characters and attaches up to 9 images from the album or
 * camera. On save, local images are compressed on a single background thread and then uploaded one
 * at a time, each step driven by a message to MyHandler. The returned file uuids are appended
 * after those of the remote images the homework already had, and the result is posted as a create
 * or an update request. The lists sourses, uploads, compresses and uuids are shared by the click,
 * result, worker and HTTP callback code, and survive recreation through the saved-instance bundle.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.HomeWordSubjectListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.HorizontalListView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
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
 * 创建班级作业
 */
public class ClassHomeWordCreateActivity extends BaseActivity implements WaveView.WaveClickListener, AdapterView.OnItemClickListener{
	/**
	 * Tag used for every Log call in this screen.
	 */
	private final String TAG = ClassHomeWordCreateActivity.class.getSimpleName();

	private TextView titleText;
	private WaveView backBtn, doneBtn, ablumBtn, cameraBtn;
	private EditText homeworkContentEdit;
	private TextView homeworkContentCountText;
	private HorizontalListView mSubjectListView;
	private View subjectListContainer;
	private GridView homeworkImageGridView;
	/**
	 * Request codes passed to startActivityForResult and told apart in onActivityResult.
	 */
	private final int REQUEST_IMAGE_CODE = 1;
	private final int REVIEW_IMAGE_CODE = 2;
	private final int CAMERA_REQUEST_CODE = 3;
	/**
	 * Message codes switched on in MyHandler; they must stay distinct from each other and from no
	 * other codes sent to the same handler.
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
	private final int INIT_FAIL = 14;
	private final int INIT_SUCCESS = 15;
	/**
	 * Total image cap, counting remote images already attached as well as new local ones.
	 */
	private final int picUploadLimit = 9;
	private PicturesGridViewAdapter gridAdapter;
	private MyHandler handler;
	/**
	 * Remote files of the homework being edited, each with a url and a uuid; entries are pruned
	 * when the review screen drops their url.
	 */
	private ArrayList<CommonFileModel> sourses;
	/**
	 * Queue of local paths still to upload, consumed from its head by MyHandler.
	 */
	private ArrayList<String> uploads;
	/**
	 * Paths of compressed copies written by zoomImages.
	 */
	private ArrayList<String> compresses;
	/**
	 * Uuids sent with the homework: kept remote images first, then one per finished upload, in
	 * upload order.
	 */
	private ArrayList<String> uuids;
	private View sourceView;
	private Dialog sourceDialog;
	/**
	 * Target file for a pending camera capture, kept in the bundle so the result can still find it
	 * after recreation.
	 */
	private File photoFile;
	/**
	 * Maximum content length enforced by mHomeWorkContentWatcher and shown in the counter.
	 */
	private final int TEXTCOUNT = 250;
	private CMProgressDialog proDialog;
	/**
	 * Intent extra holding the team id; without it the screen closes at once.
	 */
	public final static String TEAM = "team";
	/**
	 * Intent extra holding a HomeWordBean; when present the screen edits that homework instead of
	 * creating one.
	 */
	public static final String ENTITY = "entity";
	private String teamId, senderId;
	/**
	 * Bundle keys used by onSaveInstanceState and read back in initData.
	 */
	public final String SAVE_INSTANCE_TEAM_ID = "team_id";
	public final String SAVE_INSTANCE_SUBJECT_ID = "subject_id";
	public final String SAVE_INSTANCE_IDENTITY_ID = "identity_id";
	public final String SAVE_INSTANCE_TREND_ID = "trendId";
	public final String SAVE_INSTANCE_CONTENT = "content";
	public final String SAVE_INSTANCE_COMPRESSES = "compresses";
	public final String SAVE_INSTANCE_UPLOADS = "uploads";
	public final String SAVE_INSTANCE_UUIDS = "uuids";
	public final String SAVE_INSTANCE_SOURSES = "sourses";
	public final String SAVE_INSTANCE_CAMERA_FILE = "camera_file";
	public final String SAVE_INSTANCE_SHOWING_FILE = "showing_file";

	/**
	 * One worker thread, so checkState and zoomImages run off the UI thread and strictly in
	 * submission order.
	 */
	private Executor executors = Executors.newSingleThreadExecutor();
	private String identityId;
	/**
	 * Trimmed content captured on save and read later when MyHandler calls buildHomeWork.
	 */
	private String homeworkContentText = null;
	/**
	 * -1 means no subject chosen; onSaveInstanceState skips storing it in that case.
	 */
	private int subjectId = -1;

	private HomeWordSubjectListAdapter subjectAdapter;
	/**
	 * Null for a new homework, which selects the create URL in buildHomeWork; any other value
	 * selects the update URL.
	 */
	private String mHomeWorkId = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		setContentView(R.layout.activity_homeword_create_layout);
		teamId = getIntent().getStringExtra(TEAM);
		// A missing or empty team id ends the screen with a toast before any view is built.
		if (teamId == null || TextUtils.isEmpty(teamId)) {
			finishThis(getResources().getString(R.string.params_useless));
			Log.i(TAG, "判断是否班级id有效-无效");
			return;
		}
		// initView must run first because initData writes into gridAdapter and the edit text;
		// initData must precede checkState because it creates the handler and sets mHomeWorkId,
		// both of which the worker reads.
		initView();
		initData(savedInstanceState);
		checkState(savedInstanceState);
	}

	/**
	 * Runs on the executor and reports back only through INIT_FAIL or INIT_SUCCESS. In create mode
	 * it loads the teacher's subjects for this role, user and team from the local database, and
	 * fails when there are none. Edit mode skips the subject load, since the subject list is
	 * hidden and subjectId comes from the bean.
	 */
	private void checkState(final Bundle savedInstanceState){
		executors.execute(new Runnable() {
			@Override
			public void run() {
				UserInfo user = User.getInstance().getUserInfo();
				Identity identity = Identity.getInstance();
				if(savedInstanceState == null){
					// Only on a fresh start; after recreation the identity id restored from the
					// bundle is kept.
					identityId = identity.getIdentity().getId();
				}
				// A user id of 0 is treated the same as no signed-in user.
				if (user != null && user.getUserId() != 0) {
					senderId = user.getUserId() + "";
					if (senderId == null || TextUtils.isEmpty(senderId)) {
						handler.sendEmptyMessage(INIT_FAIL);
						Log.i(TAG, "判断是否用户id有效-无效");
						return;
					}
					if(mHomeWorkId == null){
						// The three filter columns roleCode, userId and teamId are matched, in the
						// same order, against identityId, senderId and teamId.
						ArrayList<SubjectModel> subjects = (ArrayList<SubjectModel>) DataBaseTool.getInstance(ClassHomeWordCreateActivity.this).select(SubjectModel.class, true, "teacher_subject", null, new String[]{"roleCode", "userId", "teamId"}, new String[]{identityId, senderId, teamId}, null, null, null);
						if(subjects == null || subjects.size() == 0){
							handler.sendEmptyMessage(INIT_FAIL);
							Log.i(TAG, "检测科目信息是否有效-无效");
							return;
						}else{
							subjectAdapter.clearData();
							for(SubjectModel item: subjects){
								if(item != null){
									subjectAdapter.addData(item);
								}
							}
							// On a fresh start the first subject becomes the default; after
							// recreation the restored subjectId is kept.
							if(savedInstanceState == null){
								subjectId = subjectAdapter.getItem(0).getCode();
							}
							subjectAdapter.setSubjectSelection(subjectId);
						}
					}
					// Edit mode reaches this line directly; the redraw itself happens on the UI
					// thread in MyHandler.
					handler.sendEmptyMessage(INIT_SUCCESS);
					Log.i(TAG, "检测状态成功");
				} else {
					handler.sendEmptyMessage(INIT_FAIL);
					Log.i(TAG, "检测用户信息是否有效-无效");
				}
			}
		});
	}

	/**
	 * Looks up the title bar, subject list, content field and image grid, and wires their
	 * listeners. It also builds the album/camera chooser dialog from its own layout and creates
	 * the progress dialog.
	 */
	private void initView(){
		backBtn = (WaveView) this.findViewById(R.id.sub_page_title_back_btn);
		titleText = (TextView) this.findViewById(R.id.sub_page_title_textview);
		doneBtn = (WaveView) this.findViewById(R.id.sub_page_title_save_btn);
		titleText.setText(R.string.homeword_create_title);
		backBtn.setWaveClickListener(this);
		doneBtn.setWaveClickListener(this);
		subjectListContainer = this.findViewById(R.id.subject_list_container);
		mSubjectListView = (HorizontalListView)this.findViewById(R.id.subject_list);
		homeworkContentEdit = (EditText) this.findViewById(R.id.home_work_publish_edittext);
		homeworkContentCountText = (TextView) this.findViewById(R.id.home_work_count_textview);
		homeworkImageGridView = (GridView) this.findViewById(R.id.home_work_publish_pics_gridview);

		homeworkContentEdit.addTextChangedListener(mHomeWorkContentWatcher);

		gridAdapter = new PicturesGridViewAdapter(this,
				PicturesGridViewAdapter.AdapterType.ADD_PICTURE);
		homeworkImageGridView.setAdapter(gridAdapter);
		homeworkImageGridView.setOnItemClickListener(this);
		subjectAdapter = new HomeWordSubjectListAdapter(this);
		mSubjectListView.setAdapter(subjectAdapter);
		mSubjectListView.setOnItemClickListener(subjectItemClickListener);

		// Inflated with no parent because the view is owned only by sourceDialog.
		sourceView = LayoutInflater.from(this).inflate(R.layout.image_source_dialog, null);
		ablumBtn = (WaveView) sourceView.findViewById(R.id.ablum_btn);
		cameraBtn = (WaveView) sourceView.findViewById(R.id.camera_btn);
		ablumBtn.setWaveClickListener(this);
		cameraBtn.setWaveClickListener(this);
		sourceDialog = new Dialog(this, R.style.dialog_style);
		sourceDialog.setContentView(sourceView);
		sourceDialog.setCanceledOnTouchOutside(true);
		sourceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		proDialog = new CMProgressDialog(this);
	}

	/**
	 * Stores the subject code the adapter reports for the tapped position, then redraws so the new
	 * selection shows.
	 */
	private AdapterView.OnItemClickListener subjectItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			subjectId = subjectAdapter.getSubjectSelection(position);
			subjectAdapter.redraw();
		}
	};

	/**
	 * Creates the handler and empty lists, then replaces them with values from the bundle when the
	 * screen is recreated. An ENTITY extra switches to edit mode: content, id, subject and files
	 * are taken from the bean, and this step runs after the bundle restore, so bean values win for
	 * those fields.
	 */
	private void initData(Bundle bundle) {
		handler = new MyHandler(this);
		sourses = new ArrayList<CommonFileModel>();
		uploads = new ArrayList<String>();
		uuids = new ArrayList<String>();
		compresses = new ArrayList<String>();
		HomeWordBean mHomeWordBean = (HomeWordBean) getIntent().getSerializableExtra(ENTITY);
		if(bundle != null){
			teamId = bundle.getString(SAVE_INSTANCE_TEAM_ID);
			mHomeWorkId = bundle.getString(SAVE_INSTANCE_TREND_ID);
			identityId = bundle.getString(SAVE_INSTANCE_IDENTITY_ID);
			// Falls back to -1 when no subject was saved.
			subjectId = bundle.getInt(SAVE_INSTANCE_SUBJECT_ID, -1);
			homeworkContentText = bundle.getString(SAVE_INSTANCE_CONTENT);
			compresses = bundle.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
			uploads = bundle.getStringArrayList(SAVE_INSTANCE_UPLOADS);
			uuids = bundle.getStringArrayList(SAVE_INSTANCE_UUIDS);
			sourses = (ArrayList<CommonFileModel>) bundle.getSerializable(SAVE_INSTANCE_SOURSES);
			ArrayList<String> showingFile = bundle.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
			if(showingFile != null){
				for(String file: showingFile){
					if(file != null){
						gridAdapter.add(file);
					}
				}
			}
			// Restores a capture target so a camera result that arrives after recreation can still
			// be added.
			photoFile = (File)bundle.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}
		if (mHomeWordBean != null) {
			// The subject of an existing homework cannot be changed, so the list is hidden.
			subjectListContainer.setVisibility(View.GONE);
			homeworkContentText = mHomeWordBean.getContent();
			homeworkContentEdit.setText(homeworkContentText);
			// Puts the caret at the end of the text; null content gives position 0.
			homeworkContentEdit.setSelection(homeworkContentText == null ? 0 : homeworkContentText.length());
			mHomeWorkId = String.valueOf(mHomeWordBean.getId());
			// The subject code must be numeric, otherwise Integer.parseInt throws
			// NumberFormatException.
			subjectId = Integer.parseInt(mHomeWordBean.getSubjectCode());
			List<CommonFileModel> files = mHomeWordBean.getFiles();
			// Only files with a non-empty uuid and a url are kept. Each one goes into sourses,
			// uuids and the grid in the same order, so remote grid entries line up with their
			// uuids.
			if (files != null && files.isEmpty() == false) {
				gridAdapter.clean();
				for (CommonFileModel file : files) {
					if (file != null
							&& file.getFileUuid() != null
							&& TextUtils.isEmpty(file.getFileUuid()) == false
							&& file.getFileUrl() != null) {
						sourses.add(file);
						uuids.add(file.getFileUuid());
						gridAdapter.add(file.getFileUrl());
					}
				}
				gridAdapter.redraw();
				// The bean's own file list is emptied once its entries have been copied.
				files.clear();
			}
		}
	}

	/**
	 * Caps the content at TEXTCOUNT characters and refreshes the counter on every change.
	 */
	private TextWatcher mHomeWorkContentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			Editable editable = homeworkContentEdit.getText();
			int length = editable.length();
			// Example: pasting text that brings the length to 260 with the caret at 260 cuts it to
			// the first 250 characters and puts the caret at 250. The setText call fires this
			// listener again with length 250, which only updates the counter.
			if (length > TEXTCOUNT) {
				int endIndex = Selection.getSelectionEnd(editable);
				String newStr = editable.toString().substring(0, TEXTCOUNT);
				homeworkContentEdit.setText(newStr);
				editable = homeworkContentEdit.getText();
				int newLength = editable.length();
				if (endIndex > newLength) {
					endIndex = editable.length();
				}
				Selection.setSelection(editable, endIndex);
			}

			// The counter reads "n/250", with n in blue and the rest in gray, using HTML font
			// tags.
			homeworkContentCountText.setText(Html.fromHtml("<font color=\"#03a9f5\">"
					+ editable.length()
					+ "</font><font color=\"#969696\">"
					+ "/" + TEXTCOUNT + "</font>"));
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
	 * Saves the ids, the trimmed content, the lists, any pending camera file and the grid paths,
	 * so that initData can rebuild the screen. The subject is stored only when it is not -1, and
	 * the content only when it is non-empty.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_INSTANCE_TEAM_ID, teamId);
		if(mHomeWorkId != null){
			outState.putString(SAVE_INSTANCE_TREND_ID, mHomeWorkId);
		}
		if(subjectId != -1){
			outState.putInt(SAVE_INSTANCE_SUBJECT_ID, subjectId);
		}
		if(identityId != null){
			outState.putString(SAVE_INSTANCE_IDENTITY_ID, identityId);
		}
		homeworkContentText = homeworkContentEdit.getText().toString().trim();
		if(homeworkContentText != null && !TextUtils.isEmpty(homeworkContentText)){
			outState.putString(SAVE_INSTANCE_CONTENT, homeworkContentText);
		}
		outState.putSerializable(SAVE_INSTANCE_SOURSES, sourses);
		outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES, compresses);
		outState.putStringArrayList(SAVE_INSTANCE_UPLOADS, uploads);
		outState.putStringArrayList(SAVE_INSTANCE_UUIDS, uuids);
		if(photoFile != null){
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
		}
		// Grid paths are stored so initData can re-add them one by one.
		outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<String>)gridAdapter.getData());
	}

	/**
	 * Receives every UI change requested by the worker thread and the HTTP callbacks; a message is
	 * acted on only while getActivity() returns non-null.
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
			ClassHomeWordCreateActivity activity = (ClassHomeWordCreateActivity) getActivity();
			if (activity != null) {
				switch (msg.what) {
					case SHOW_PRO_DIALOG:
						if (proDialog != null && proDialog.isShowing() == false) {
							proDialog.show();
						}
						break;
					case HIDE_PRO_DIALOG:
						if (proDialog != null && proDialog.isShowing()) {
							proDialog.dismiss();
						}
						break;
					case SHOW_SOURCE_DIALOG:
						if (sourceDialog != null && sourceDialog.isShowing() == false) {
							sourceDialog.show();
						}
						break;
					case HIDE_SOURCE_DIALOG:
						if (sourceDialog != null && sourceDialog.isShowing()) {
							sourceDialog.dismiss();
						}
						break;
					case UPDATE_TREND_FALSE:
						Toast.makeText(getActivity(),
								getResources().getString(R.string.homeword_upload_false),
								Toast.LENGTH_SHORT).show();
						break;
					case UPDATE_TREND_SUCCESS:
						// RESULT_OK tells the caller that a homework was saved.
						setResult(RESULT_OK);
						finish();
						Toast.makeText(getActivity(),
								getResources().getString(R.string.homeword_upload_success),
								Toast.LENGTH_SHORT).show();
						break;
					// Compression completion and each upload success both take the next queued
					// path. Once the queue is empty, the homework is posted. Example with two
					// local images: COMPRESS_IMAGE_COMPLETE leads to uploading A, its success
					// leads to uploading B, and B's success leads to buildHomeWork.
					case COMPRESS_IMAGE_COMPLETE:
					case UPLOAD_IMAGE_SUCCESS:
						if (uploads != null && uploads.size() > 0) {
							uploadImages(uploads.remove(0));
						} else {
							buildHomeWork(mHomeWorkId, teamId, senderId, subjectId + "", homeworkContentText);
						}
						break;
					// A failed upload ends the chain: no further uploads run and the homework is
					// not posted. The sender has already hidden the progress dialog.
					case UPLOAD_IMAGE_FALSE:
						Toast.makeText(getActivity(),
								getResources().getString(R.string.upload_picture_file_false),
								Toast.LENGTH_SHORT).show();
						break;
					// Sent by checkState when user or subject data is missing.
					case INIT_FAIL:
						finishThis(getResources().getString(R.string.params_useless));
						break;
					case INIT_SUCCESS:
						subjectAdapter.redraw();
						break;
				}
			}
		}
	}

	/**
	 * Shows a toast only for a non-empty message, then closes; the application context lets the
	 * toast outlive this activity.
	 */
	private void finishThis(String msg) {
		if (msg != null && TextUtils.isEmpty(msg) == false) {
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
		finish();
	}

	/**
	 * Handles the title bar buttons and the two buttons in the chooser dialog. Save first requires
	 * non-empty trimmed content; then it either posts the homework at once or starts the
	 * compress-and-upload chain.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sub_page_title_back_btn:
				finish();
				break;
			case R.id.sub_page_title_save_btn:
				homeworkContentText = homeworkContentEdit.getText().toString().trim();
				if(homeworkContentText == null || TextUtils.isEmpty(homeworkContentText)){
					Toast.makeText(this, getResources().getString(R.string.homework_upload_content_is_empty), Toast.LENGTH_LONG).show();
				}else{
					handler.sendEmptyMessage(SHOW_PRO_DIALOG);
					if (gridAdapter == null
							|| gridAdapter.getData() == null
							|| gridAdapter.getData().size() <= 0) {
						buildHomeWork(mHomeWorkId, teamId, senderId, subjectId + "", homeworkContentText);
					} else {
						// Receives every grid path, remote ones included; zoomImages queues only
						// the local ones for upload.
						zoomImages(gridAdapter.getData());
					}
				}
				break;
			// 打开相册
			case R.id.ablum_btn:
				if (sourceDialog != null && sourceDialog.isShowing()) {
					sourceDialog.dismiss();
				}
				// The picker gets the local paths already chosen plus a limit of 9 minus the
				// remote count. Example: 3 remote and 2 local images give a limit of 6, with those
				// 2 paths preselected.
				Intent intent = new Intent(this, SelectMoreImageActivity.class);
				intent.putExtra("selectMode", 1);
				ArrayList<String> locals = new ArrayList<String>();
				int httpLinks = 0;
				for(String url: gridAdapter.getData()){
					if(url != null && url.startsWith("http://") == false
							&& url.startsWith("https://") == false){
						locals.add(url);
					}else{
						httpLinks++;
					}
				}
				int limit = picUploadLimit - httpLinks;
				intent.putStringArrayListExtra("selected", locals);
				intent.putExtra("select_limit", limit);
				startActivityForResult(intent, REQUEST_IMAGE_CODE);
				break;

			// 打开照相机
			case R.id.camera_btn:
				if (sourceDialog != null && sourceDialog.isShowing()) {
					sourceDialog.dismiss();
				}
				// Blocks the camera once the grid already holds 9 images.
				if (gridAdapter.getData().size() >= picUploadLimit) {
					Toast.makeText(
							this,
							getResources().getString(
									R.string.overtop_limit_to_the_number_of_pictures),
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intentFromCapture = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The capture target is named by the current time in milliseconds and created
					// empty before launch; an IOException is only printed.
					photoFile = new File(Constants.FILE_ZOOM_DIR
							+ File.separator
							+ System.currentTimeMillis()
							+ ".png");
					if(photoFile.exists() == false){
						try {
							photoFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					Uri tmpuri = Uri.fromFile(photoFile);
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
					startActivityForResult(intentFromCapture,
							CAMERA_REQUEST_CODE);
				}
				break;
		}
	}

	/**
	 * The last grid position is handled as the add cell and opens the chooser unless the cap is
	 * reached. Any other position opens the image browser on the full path list at that index, in
	 * browse mode 2, for review.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (position == gridAdapter.getCount() - 1) {
			if (gridAdapter.getData().size() >= picUploadLimit) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.overtop_limit_to_the_number_of_pictures),
						Toast.LENGTH_SHORT).show();
			} else {
				if (sourceDialog != null && sourceDialog.isShowing() == false) {
					sourceDialog.show();
				}
			}
		} else {
			Intent intent = new Intent(this, BrowseMoreImageActivity.class);
			intent.putStringArrayListExtra("urls",
					(ArrayList<String>) gridAdapter.getData());
			intent.putExtra("position", position);
			intent.putExtra("browse_mode", 2);
			startActivityForResult(intent, REVIEW_IMAGE_CODE);
		}
	}

	/**
	 * Only RESULT_OK results change state. Each branch rebuilds the grid and uuids together so
	 * they stay aligned: remote entries carry their uuid and local entries carry none.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_IMAGE_CODE) {
				List<String> paths = data
						.getStringArrayListExtra("urls");
				// The picker returns the full local selection, so the grid is rebuilt as remote
				// files from sourses first, then the picked paths.
				uuids.clear();
				gridAdapter.clean();
				if (sourses != null && sourses.size() > 0) {
					for (CommonFileModel fileModel : sourses) {
						if (fileModel != null
								&& fileModel.getFileUrl() != null
								&& fileModel.getFileUuid() != null) {

							gridAdapter.add(fileModel.getFileUrl());
							uuids.add(fileModel.getFileUuid());
						}
					}
				}
				if (paths != null && paths.size() > 0) {
					for (String path : paths) {
						if (path != null && TextUtils.isEmpty(path) == false) {
							gridAdapter.add(path);
						}
					}
				}
				gridAdapter.redraw();
			} else if (requestCode == REVIEW_IMAGE_CODE) {
				// The returned list is what remains after the user removed images. sourses keeps
				// only urls still present, and remote paths are re-added with their uuid only if
				// they are found in sourses.
				List<String> paths = data
						.getStringArrayListExtra("urls");
				uuids.clear();
				gridAdapter.clean();
				Iterator<CommonFileModel> iterator = sourses.iterator();
				while (iterator.hasNext()) {
					CommonFileModel model = iterator.next();
					if (!paths.contains(model.getFileUrl())) {
						iterator.remove();
					}
				}

				if (paths != null && !paths.isEmpty()) {
					for (String path : paths) {
						if (path != null && TextUtils.isEmpty(path) == false) {
							if (path.startsWith("http://") || path.startsWith("https://")) {
								for (CommonFileModel model: sourses) {
									if (model.getFileUrl() != null && model.getFileUrl().equals(path)){
										uuids.add(model.getFileUuid());
										gridAdapter.add(path);
										break;
									}
								}
							}else {
								gridAdapter.add(path);
							}
						}
					}
				}else{
					// An empty or missing list means every image was removed, so sourses is
					// cleared too.
					sourses.clear();
				}
				gridAdapter.redraw();
			} else if (requestCode == CAMERA_REQUEST_CODE) {
				if (photoFile != null && photoFile.exists()) {
					gridAdapter.add(photoFile.getAbsolutePath());
					// Cleared so a later save-state does not store a capture that has already been
					// used.
					photoFile = null;
					gridAdapter.redraw();
				}

			}
		}
	}

	/**
	 * On the executor, this rebuilds the upload queue from the grid paths. Remote and empty paths
	 * are skipped. A local image that needs zooming is compressed to a new jpeg in FILE_ZOOM_DIR,
	 * and a failed or throwing compression queues the original path instead.
	 */
	public void zoomImages(final List<String> urls) {
		executors.execute(new Runnable() {
			@Override
			public void run() {
				uploads.clear();
				compresses.clear();
				// Example: paths [https a, local b, local c] with uuids [ua, ub] from an earlier
				// partial attempt give remoteCount 1, uuids [ua] and uploads [b or its copy, c or
				// its copy].
				if (urls != null && urls.size() > 0) {
					int index = 0;
					int remoteCount = 0;
					for (String path : urls) {
						if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
							remoteCount++;
						}
						if (path == null || TextUtils.isEmpty(path) == true
								|| path.startsWith("http://") || path.startsWith("https://")) {
							continue;
						}
						if (ImageCompressTool.isNeedZoom(path)) {
							String zoomPath = Constants.FILE_ZOOM_DIR
									+ File.separator
									+ DateUtils.getTodayDate("yyyyMMddHHmmssss")
									+ index++
									+ ".jpeg";
							boolean flag = false;
							try{
								flag = ImageCompressTool.compress(path, zoomPath);
							}catch(Exception e){}
							if (flag) {
								compresses.add(zoomPath);
								uploads.add(zoomPath);
							} else {
								uploads.add(path);
							}
						} else {
							uploads.add(path);
						}
					}
					// Only the uuids of remote images stay; uuids from an earlier attempt are dropped.
					while (uuids.size() > remoteCount) {
						uuids.remove(uuids.size() - 1);
					}
				}
				// Sent even when nothing was queued, in which case MyHandler goes straight to
				// buildHomeWork.
				handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
			}
		});
	}

	/**
	 * Uploads a single local file. A missing path, a missing file, an empty body, a failed result
	 * or empty data each hide the progress dialog and send UPLOAD_IMAGE_FALSE. On success the
	 * returned data, the file uuid, is appended to uuids and UPLOAD_IMAGE_SUCCESS triggers the
	 * next upload.
	 */
	public void uploadImages(String path) {
		if (path == null || TextUtils.isEmpty(path)) {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			return;
		}
		File uploadFile = new File(path);
		if (uploadFile.exists() == false) {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			return;
		}
		String url = URLManageUtil.getInstance().getUploadFileUrl();
		RequestParams params = URLManageUtil.getInstance().getUploadFileParams(uploadFile);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				if (s == null || TextUtils.isEmpty(s)) {
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
					return;
				}
				BasicObject<String> object = new BasicObject<String>();
				object.fromJson(s, String.class);
				if (object == null
						|| object.getData() == null
						|| TextUtils.isEmpty(object.getData())
						|| !ServerResult.isRequestSuccess(object.getResult())) {
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
					return;
				}
				// Uploads run one after another, so uuids are appended in queue order, after the
				// remote uuids kept by zoomImages.
				uuids.add(object.getData());
				handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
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
	 * Posts the homework. An empty id sends a create request with the team id; any other id sends
	 * an update for that id. The uuids go as a Gson JSON array, or as an empty string when there
	 * are none. A successful result closes the screen through UPDATE_TREND_SUCCESS; an empty body,
	 * a failed result or a network failure shows the error toast and leaves the screen open for
	 * another try.
	 */
	private void buildHomeWork(String id, String teamId, String posterId, String subjectCode, String content) {
		String url;
		if(id == null || TextUtils.isEmpty(id)){
			url = URLManageUtil.getInstance().getCreateClassHomeWordUrl();
		}else{
			url = URLManageUtil.getInstance().getUpdateClassHomeWord();
		}
		String uuidString = "";
		if (uuids != null && uuids.size() > 0) {
			Gson gson = new Gson();
			uuidString = gson.toJson(uuids);
		}
		RequestParams params;
		if(id == null || TextUtils.isEmpty(id)){
			params = URLManageUtil.getInstance().getCreateClassHomeWordParams(teamId, subjectCode, "", content, posterId, uuidString);
		}else{
			params = URLManageUtil.getInstance().getUpdateClassHomeWordParams(id, subjectCode, "", content, posterId, uuidString);
		}
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				if(s == null || TextUtils.isEmpty(s)){
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPDATE_TREND_FALSE);
					return;
				}
				BasicObject<Object> object = new BasicObject<Object>();
				object.fromJson(s, Object.class);
				if(object != null){
					if(ServerResult.isRequestSuccess(object.getResult())){
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
					}else{
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						handler.sendEmptyMessage(UPDATE_TREND_FALSE);
					}
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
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
