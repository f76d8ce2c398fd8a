/*
 * Lets the user pick one or more images from device storage and returns their paths to the caller.
 * onCreate reads the selection mode, the limit and any already-selected paths from the Intent,
 * then build() scans the media store on a background thread. That scan groups images by parent
 * folder into the directory dialog and loads the fullest folder into the grid. Worker tasks post
 * message codes to mHandler, which shows or hides progress, redraws views or exits on the UI
 * thread. Choosing a folder in the dialog calls selected(), which reloads the grid from that
 * folder on the same executor.
 */
package com.aldevik.smartschool.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PictureSelectorAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.zhy.bean.ImageFloder;
import com.aldevik.smartschool.bbx.com.zhy.imageloader.IFListDialog;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 
 * 多图选择，添加有压缩动作 文件浏览，搜索功能
 * 
 */

public class SelectMoreImageActivity extends BaseActivity implements
		IFListDialog.IFSelectListener, View.OnClickListener, WaveView.WaveClickListener {

	/**
	 * Intent extra keys shared with callers: the first four are read in onCreate, and URLS_TAG and
	 * COMPRESS_TAG are written to the result in onClick.
	 */
	public static final String MODE_TAG = "selectMode";// "图片模式";
	public static final int MODE_SINGLE_SELECTION = 0;
	public static final int MODE_MULTIPLE_SELECTION = 1;
	public static final String COMPRESS_TAG = "compress";// 是否压缩
	public static final String SELECT_LIMIT_TAG = "select_limit";// 最多可选图片张数
	public static final String SELECTED_TAG = "selected";// 当前已经选择的图片
	public static final String URLS_TAG = "urls";// 返回已选择的图片

	/**
	 * Message codes posted by the worker runnables and dispatched in mHandler on the UI thread.
	 */
	private final int SHOW_PRO = 0x07;
	private final int HIDE_PRO = 0x08;

	private final int REFRESH_GRID = 0x03;
	private final int IMAGES_EMPTY = 0x04;
	private final int DELAY_EXIT = 0x06;
	private final int SERCHER_ERROR = 0x09;// 搜寻出错

	private final int REFRESH_FOLDER_LIST = 0x0a;

	private GridView grid;
	private TextView directoryText;
	private TextView countText; // 图片数量显示
	private LinearLayout messageContrain;

	private WaveView btnTitleLeft;
	private WaveView btnTitleRight;
	private TextView tvTitle;
	private TextView tvDirectory; // 目录列表按钮
	private TextView tvBtnTitleRight;
	private CheckBox rbCompress; // 是否压缩
	private CMProgressDialog proDialog;
	/**
	 * A single worker thread runs the initial scan and every folder reload one at a time, in
	 * submission order, so a folder picked during the first scan waits until that scan finishes.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	private FilenameFilter fileFilder = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String filename) {
			// Only all-lowercase or all-uppercase extensions match, so a name ending in ".Jpg" is
			// not accepted.
			if (filename.endsWith(".png") || filename.endsWith(".gif")
					|| filename.endsWith(".jpg") || filename.endsWith(".jpeg")
					|| filename.endsWith(".bmp") || filename.endsWith(".PNG")
					|| filename.endsWith(".JPG") || filename.endsWith(".GIF")
					|| filename.endsWith(".JPEG") || filename.endsWith(".BMP")) {
				return true;
			}
			return false;
		}
	};

	private PictureSelectorAdapter adapter;
	private IFListDialog directoryDialog;// 图片文件夹列表

	// cursor查询出的文件夹名称
	private List<ImageFloder> floders = new ArrayList<ImageFloder>();
	/**
	 * Integer.MAX_VALUE stands for no cap on the number of selectable images.
	 */
	private int selectLimit;
	private int selectMode = MODE_SINGLE_SELECTION;

	/**
	 * Created while the activity is constructed, so handleMessage runs on the UI thread and may
	 * touch views that the worker threads must not.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_PRO:
				if (proDialog != null) {
					if (!proDialog.isShowing()) {
						proDialog.show();
					}
				}
				break;
			case HIDE_PRO:
				if (proDialog != null) {
					if (proDialog.isShowing()) {
						proDialog.dismiss();
					}
				}
				break;
			case REFRESH_GRID:

				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}
				ImageFloder currentFloder = directoryDialog.getCurrentFolder();
				String folderName = currentFloder.getName();
				// A folder with a null or empty name is shown as "unknow".
				if (folderName == null || TextUtils.isEmpty(folderName)) {
					folderName = "unknow";
				}
				directoryText.setText(folderName);
				int imageCount = currentFloder.getCount();
				String str = getResources().getString(
						R.string.picture_unit_tag);
				// The count is the number of filter-matching files on disk, followed by the unit
				// string, e.g. 12 followed by the picture unit.
				countText.setText(imageCount + str);

				if (proDialog != null && proDialog.isShowing()) {
					proDialog.dismiss();
				}

				adapter.redraw();
				break;
			case REFRESH_FOLDER_LIST:
				directoryDialog.refreshContent();
				break;
			case DELAY_EXIT:
				SelectMoreImageActivity.this.finish();
				break;
			case IMAGES_EMPTY:
				messageContrain.setClickable(false);
				Toast.makeText(
						SelectMoreImageActivity.this,
						getResources().getString(
								R.string.picture_system_havent_image),
						Toast.LENGTH_SHORT).show();
				// A zero delay still queues DELAY_EXIT behind this message, so the toast is shown
				// before the activity finishes.
				this.sendEmptyMessageDelayed(DELAY_EXIT, 0l);
				break;
			case SERCHER_ERROR:
				Toast.makeText(
						SelectMoreImageActivity.this,
						getResources().getString(
								R.string.picture_seacher_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_more_image_local);

		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		// 获取单选或者多选
		selectMode = this.getIntent().getIntExtra(MODE_TAG, MODE_SINGLE_SELECTION);
		// Any mode other than 0 or 1 falls back to single selection.
		if (selectMode < MODE_SINGLE_SELECTION
				|| selectMode > MODE_MULTIPLE_SELECTION) {
			selectMode = MODE_SINGLE_SELECTION;
		}
		selectLimit = this.getIntent().getIntExtra(SELECT_LIMIT_TAG,
				Integer.MAX_VALUE);
		// A limit of zero or less, e.g. 0 or -1, becomes Integer.MAX_VALUE, so there is no cap.
		if (selectLimit <= 0) {
			selectLimit = Integer.MAX_VALUE;
		}
		// 已经选择的图片
		ArrayList<String> selecteds = this.getIntent()
				.getStringArrayListExtra(SELECTED_TAG);
		// The last argument is true only in single-selection mode.
		adapter = new PictureSelectorAdapter(this,
				selectLimit, null, selecteds,
				selectMode == MODE_MULTIPLE_SELECTION ? false : true);

		initView();

		build();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
		System.runFinalization();
	}

	@Override
	public void selected(ImageFloder folder) {

		if (directoryDialog != null && directoryDialog.isShowing()) {
			directoryDialog.dismiss();
		}

		// A null or empty folder path is ignored, and the grid keeps its current content.
		if (folder != null && folder.getFolderPath() != null
				&& !TextUtils.isEmpty(folder.getFolderPath())) {
			// 此处开启新线程
			executor.execute(new Runnable() {

				@Override
				public void run() {
					// 显示
					mHandler.sendEmptyMessage(SHOW_PRO);
					try {
						// Waits 500 ms after showing the progress dialog; if interrupted, it posts
						// the error and hides progress without touching the grid.
						Thread.sleep(500l);
					} catch (InterruptedException e) {
						// 搜索错误
						mHandler.sendEmptyMessage(SERCHER_ERROR);
						// 隐藏
						mHandler.sendEmptyMessage(HIDE_PRO);
						return;
					}
					File file = new File(folder.getFolderPath());
					// File.list returns null when the path is not a readable directory, in which
					// case the grid is left empty after cleanPaths.
					String[] imagePaths = file.list(fileFilder);
					adapter.cleanPaths();
					if (imagePaths != null && imagePaths.length > 0) {
						for (String path : imagePaths) {
							if (path != null && !TextUtils.isEmpty(path)) {
								// The adapter takes absolute paths, so each bare file name is
								// joined to the folder path.
								adapter.addPath(folder.getFolderPath()
										+ File.separator + path);
							}
						}
					}
					// 隐藏
					mHandler.sendEmptyMessage(HIDE_PRO);
					// HIDE_PRO is posted before REFRESH_GRID, so the grid redraws after the
					// progress dialog is dismissed.
					mHandler.sendEmptyMessage(REFRESH_GRID);
				}
			});
		}
	}

	private void initView() {
		grid = (GridView) findViewById(R.id.grid);
		// Makes the grid fill from the bottom, so the view starts at the last paths added.
		grid.setStackFromBottom(true);
		directoryText = (TextView) findViewById(R.id.directory_text);
		countText = (TextView) findViewById(R.id.count_text);
		messageContrain = (LinearLayout) findViewById(R.id.message_contrain);
		tvDirectory = (TextView) findViewById(R.id.directory_text);
		rbCompress = (CheckBox) findViewById(R.id.rb_fuck_compress);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnTitleLeft = (WaveView) findViewById(R.id.btnTitleLeft);
		btnTitleRight = (WaveView) findViewById(R.id.btnTitleRight);
		tvBtnTitleRight = (TextView) findViewById(R.id.tvBtnTitleRight);
		tvBtnTitleRight.setVisibility(View.VISIBLE);

		proDialog = new CMProgressDialog(this);

		tvTitle.setText(R.string.phone_album);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleLeft.setWaveClickListener(this);
		btnTitleRight.setWaveClickListener(this);

		messageContrain.setOnClickListener(this);
		tvDirectory.setOnClickListener(this);
		grid.setAdapter(adapter);
		proDialog.setPrompt(getResources().getString(R.string.loading));
		directoryDialog = new IFListDialog(this);
		directoryDialog.setIFSelectListener(this);
	}

	private void build() {
		// Without mounted external storage no scan is started; the activity shows a toast and
		// finishes.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(this, R.string.select_image_no_sdcard,
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			executor.execute(new Runnable() {

				@Override
				public void run() {
					SelectMoreImageActivity.this.mHandler
							.sendEmptyMessage(SHOW_PRO);
					try {
						Thread.sleep(1000l);
					} catch (Exception e) {
						mHandler.sendEmptyMessage(SERCHER_ERROR);
						// 隐藏
						mHandler.sendEmptyMessage(HIDE_PRO);
						return;
					}

					ArrayList<String> cache = new ArrayList<String>();

					// Queries only these five MIME types, sorted by DATE_MODIFIED in ascending
					// order because no direction is given.
					Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver mContentResolver = SelectMoreImageActivity.this
							.getContentResolver();
					Cursor mCursor = mContentResolver
							.query(mImageUri,
									null,
									MediaStore.Images.Media.MIME_TYPE + "=? or "
											+ MediaStore.Images.Media.MIME_TYPE
											+ "=? or "
											+ MediaStore.Images.Media.MIME_TYPE
											+ "=? or "
											+ MediaStore.Images.Media.MIME_TYPE
											+ "=? or "
											+ MediaStore.Images.Media.MIME_TYPE
											+ "=?",
									new String[] { "image/jpeg", "image/png",
											"image/jpg", "image/bmp",
											"image/gif" },
									MediaStore.Images.Media.DATE_MODIFIED);

					int maxPictureCount = 0;
					while (mCursor.moveToNext()) {
						String path = mCursor
								.getString(mCursor
										.getColumnIndex(MediaStore.Images.Media.DATA));

						if (path != null && !TextUtils.isEmpty(path)) {

							File file = new File(path);

							if (file != null && file.getParentFile() != null) {
								// 文件夹是否已经添加过
								if (!cache.contains(file.getParentFile()
										.getAbsolutePath())) {

									// A folder that cannot be listed is skipped without being
									// cached, so later rows from the same folder try again.
									if (file
											.getParentFile()
											.list(SelectMoreImageActivity.this.fileFilder) == null) {
										continue;
									}
									String[] imagePaths = file
											.getParentFile()
											.list(SelectMoreImageActivity.this.fileFilder);
									if (imagePaths != null) {
										cache.add(file.getParentFile()
												.getAbsolutePath());
										ImageFloder imageFloder = new ImageFloder();
										// The count comes from the filter-matching files in the
										// folder, not from cursor rows, and the icon is the first
										// cursor row seen for that folder.
										imageFloder.setCount(imagePaths.length);
										imageFloder.setName(file
												.getParentFile().getName());
										imageFloder.setFolderPath(file
												.getParentFile()
												.getAbsolutePath());
										imageFloder.setIconPath(file
												.getAbsolutePath());
										floders.add(imageFloder);
										directoryDialog.addFolder(imageFloder);
										// Only a strictly larger count replaces the current
										// folder, so ties keep the earlier one. For folders with
										// 5, 12 and 12 images, the second becomes current and
										// fills the grid. Folders with no matches are listed but
										// never become current.
										if (imagePaths.length > maxPictureCount) {
											maxPictureCount = imagePaths.length;

											directoryDialog
													.setCurrentFolder(imageFloder);
											// 刷新GridView
											adapter.cleanPaths();
											for (String item : imagePaths) {
												if (item != null) {
													item = file.getParentFile()
															.getAbsolutePath()
															+ File.separator
															+ item;
													adapter.addPath(item);
												}
											}
										}
									}

								}
							}
						}

					}
					// Folder entries were handed to the UI thread, which adds them to the dialog
					// list and refreshes it; REFRESH_FOLDER_LIST redraws it once more.
					mCursor.close();
					// 通知Handler扫描图片完成
					cache.clear();
					mHandler.sendEmptyMessage(HIDE_PRO);
					// The current folder stays null only if no folder had at least one matching
					// file, in which case IMAGES_EMPTY closes the activity.
					if (directoryDialog.getCurrentFolder() != null) {
						mHandler.sendEmptyMessage(REFRESH_FOLDER_LIST);
						mHandler.sendEmptyMessage(REFRESH_GRID);
					} else {
						mHandler.sendEmptyMessage(IMAGES_EMPTY);
					}
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnTitleRight:
			// The result is set only when something is selected; the compress extra is true when
			// the checkbox is unchecked.
			if (adapter.getSelected().size() > 0) {
				Intent intent = new Intent();
				intent.putStringArrayListExtra(URLS_TAG, adapter.getSelected());
				intent.putExtra(COMPRESS_TAG, !rbCompress.isChecked());
				setResult(RESULT_OK, intent);
			}
			// 继续执行关闭
		case R.id.btnTitleLeft:
			// Both title buttons reach this line: the right button falls through after setting any
			// result, so with nothing selected it finishes without setting one.
			finish();

			break;
		// directoryText and tvDirectory are the same view, so tapping the folder name opens the
		// folder list.
		case R.id.directory_text:
			directoryDialog.show();
			break;
		default:
			break;
		}

	}

}
