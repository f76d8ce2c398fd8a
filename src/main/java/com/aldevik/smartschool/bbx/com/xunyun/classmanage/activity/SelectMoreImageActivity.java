/*
 * An Android screen that lets the user pick one or more images from folders on external storage.
 * onCreate reads the mode, limit and preselected paths from the intent, builds the grid adapter
 * and views, then build() queries MediaStore on a background thread. Each image's parent directory
 * becomes one folder entry in the directory dialog, and the folder with the most matching files
 * fills the adapter. Worker code reports to the UI only through mHandler message codes (progress,
 * refresh, empty, error, exit). Choosing another folder runs selected() on the same executor, and
 * Done returns the adapter's selection under URLS_TAG.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PictureSelectorAdapter;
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
 * 选择多张图片窗口
 * 
 */
public class SelectMoreImageActivity extends BaseActivity implements IFListDialog.IFSelectListener,View.OnClickListener, WaveView.WaveClickListener {
	
	public static final String MODE_TAG = "selectMode";//选择模式的关键字TAG(int)
	public static final String SELECT_LIMIT_TAG = "select_limit";//限制选择数目的关键字TAG(int)
	public static final String SELECTED_TAG= "selected";//默认选中图片路径关键字TAG(List<String>)
	public static final String URLS_TAG= "urls";//选择结果返回关键字TAG(List<String>)
	
	public static final int MODE_SINGLE_SELECTION = 0;
	public static final int MODE_MULTIPLE_SELECTION = 1;
	
	private final int SHOW_PRO = 7;
	private final int HIDE_PRO = 8;
	private final int REFRESH_GRID = 3;
	private final int IMAGES_EMPTY = 4;
	private final int DELAY_EXIT = 6;
	private final int SERCHER_ERROR = 9;
	private final int REFRESH_FOLDER_LIST = 10;
	
	/**
	 * A single worker thread runs the scans one at a time in submission order, so a folder chosen
	 * in the dialog is listed only after the initial build() scan has finished.
	 */
	private Executor executor = Executors.newSingleThreadExecutor();
	
	private WaveView backBtn,doneBtn;
	private TextView directoryText,countText;
	private TextView titleTxt;
	private LinearLayout messageContrain;
	
	private IFListDialog directoryDialog;
	
	private CMProgressDialog proDialog;
	
	private FilenameFilter fileFilder = new FilenameFilter(){
		@Override
		public boolean accept(File dir, String filename) {
			// Matching is case-sensitive and covers only the all-lower and all-upper forms of each
			// extension, so "a.jpg" and "a.JPG" pass but "a.Jpg" is rejected. The same filter
			// drives both folder counts and folder listings.
			if(filename.endsWith(".png")||
					filename.endsWith(".gif")||
					filename.endsWith(".jpg")||
					filename.endsWith(".jpeg")||
					filename.endsWith(".bmp")||
					filename.endsWith(".PNG")||
					filename.endsWith(".JPG")||
					filename.endsWith(".GIF")||
					filename.endsWith(".JPEG")||
					filename.endsWith(".BMP")){
				return true;
			}
			return false;
			
		}};
	
	private GridView grid;
	
	private PictureSelectorAdapter adapter;
	private List<ImageFloder> floders = new ArrayList<ImageFloder>();
	private int selectMode = MODE_SINGLE_SELECTION;
	private int selectLimit;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		// Worker threads send codes here so that views and dialogs are touched only on the thread
		// that handles this handler's messages.
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case HIDE_PRO:
				if(proDialog!=null&&proDialog.isShowing()){
					proDialog.dismiss();
				}
				break;
			case SHOW_PRO:
				if(proDialog!=null&&!proDialog.isShowing()){
					proDialog.show();
				}
				break;
			case REFRESH_GRID:
				if(proDialog!=null&&proDialog.isShowing()){
					proDialog.dismiss();
				}
				// This needs a current folder in directoryDialog; build() sends this code only
				// after checking that one was set.
				ImageFloder folder = directoryDialog.getCurrentFolder();
				String folderName = folder.getName();
				if(folderName == null || TextUtils.isEmpty(folderName)){
					folderName = "unknow";
				}
				directoryText.setText(folderName);
				int imageCount = folder.getCount();
				String unitTxt = getResources().getString(R.string.picture_unit_tag);
				countText.setText(imageCount+unitTxt);
				if(proDialog!=null&&proDialog.isShowing()){
					proDialog.dismiss();
				}
				adapter.redraw();
				break;
			case IMAGES_EMPTY:
				messageContrain.setClickable(false);
				Toast.makeText(SelectMoreImageActivity.this, getResources().getString(R.string.picture_system_havent_image), Toast.LENGTH_SHORT).show();
				// A zero delay still queues the exit behind the current message, so the toast is
				// posted before finish() runs.
				sendEmptyMessageDelayed(DELAY_EXIT, 0);
				break;
			case REFRESH_FOLDER_LIST:
				directoryDialog.refreshContent();
				break;
			case SERCHER_ERROR:
				Toast.makeText(SelectMoreImageActivity.this, getResources().getString(R.string.picture_seacher_error), Toast.LENGTH_SHORT).show();
				break;
			case DELAY_EXIT:
				finish();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_more_image);
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		selectMode = getIntent().getIntExtra(MODE_TAG, MODE_SINGLE_SELECTION);
		// Any mode other than 0 or 1 falls back to single selection.
		if(selectMode<MODE_SINGLE_SELECTION||selectMode>MODE_MULTIPLE_SELECTION){
			selectMode = MODE_SINGLE_SELECTION;
		}
		selectLimit = getIntent().getIntExtra(SELECT_LIMIT_TAG, Integer.MAX_VALUE);
		// A missing, zero or negative limit becomes Integer.MAX_VALUE, which means no practical
		// limit.
		if(selectLimit<=0){
			selectLimit = Integer.MAX_VALUE;
		}
		ArrayList<String> selecteds = getIntent().getStringArrayListExtra(SELECTED_TAG);
		// The last argument is true for every mode except multiple selection.
		adapter = new PictureSelectorAdapter(this, selectLimit, null, selecteds,selectMode!=MODE_MULTIPLE_SELECTION);
		initView();
		// initView() must run first, because build() and the handler use directoryDialog,
		// proDialog and the text views that it creates.
		build();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();System.runFinalization();
	}
	
	@Override
	public void selected(ImageFloder floder) {
		// This is called when a folder is picked in the directory dialog. Folders with a null or
		// empty path are ignored after the dialog closes.
		if(directoryDialog!=null&&directoryDialog.isShowing()){
			directoryDialog.dismiss();
		}
		if(floder!=null&&floder.getFolderPath()!=null&&!TextUtils.isEmpty(floder.getFolderPath())){
			executor.execute(new Runnable() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SHOW_PRO);
					try{
						Thread.sleep(500);
					}catch(InterruptedException e){
						// If the pause is interrupted, the worker reports an error, hides the
						// progress dialog and leaves the adapter as it was.
						mHandler.sendEmptyMessage(SERCHER_ERROR);
						mHandler.sendEmptyMessage(HIDE_PRO);
						return;
					}
					File floderFile = new File(floder.getFolderPath());
					// File.list returns null when the path is not a readable directory; that case
					// leaves newPaths empty.
					String[] filePaths = floderFile.list(fileFilder);
					final List<String> newPaths = new ArrayList<String>();
					if(filePaths!= null && filePaths.length>0){
						for(String p : filePaths){
							if(p!=null && !TextUtils.isEmpty(p)){
								// The bare names are joined to the folder path, so "a.jpg" in
								// "/sdcard/DCIM" becomes "/sdcard/DCIM/a.jpg".
								newPaths.add(floder.getFolderPath() + File.separator + 
										p);
							}
						}
					}
					// The swap is posted to the handler rather than done here. Because it is
					// queued before HIDE_PRO and REFRESH_GRID, the adapter holds the new paths
					// before the grid is redrawn.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							adapter.cleanPaths();
							for(String p : newPaths){
								adapter.addPath(p);
							}
						}
					});
					mHandler.sendEmptyMessage(HIDE_PRO);
					mHandler.sendEmptyMessage(REFRESH_GRID);
				}
			});
		}
	}
	
	private void initView(){
		grid = (GridView) findViewById(R.id.grid);
		grid.setStackFromBottom(true);
		directoryText = (TextView) findViewById(R.id.directory_text);
		countText = (TextView) findViewById(R.id.count_text);
		messageContrain = (LinearLayout) findViewById(R.id.message_contrain);
		titleTxt = ((TextView)findViewById(R.id.sub_page_title_textview));
		backBtn = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		doneBtn = (WaveView) findViewById(R.id.sub_page_title_save_btn);
		proDialog = new CMProgressDialog(SelectMoreImageActivity.this);
		titleTxt.setText(getResources().getString(R.string.select_image_tag));
		backBtn.setWaveClickListener(this);
		doneBtn.setWaveClickListener(this);
		messageContrain.setOnClickListener(this);
		grid.setAdapter(adapter);
		proDialog.setPrompt(getResources().getString(R.string.loading));
		directoryDialog = new IFListDialog(this);
		directoryDialog.setIFSelectListener(this);
	}
	
	private void build(){
		// Without mounted external storage the screen shows a toast and closes before any scan
		// starts.
		if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, R.string.select_image_no_sdcard, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
		executor.execute(new Runnable(){
			@Override
			public void run() {
				mHandler.sendEmptyMessage(SHOW_PRO);
				try{
					Thread.sleep(1000);
				}catch(Exception e){
					mHandler.sendEmptyMessage(SERCHER_ERROR);
					mHandler.sendEmptyMessage(HIDE_PRO);
					return;
				}
				ArrayList<String> cache = new ArrayList<String>();
		        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		        ContentResolver mContentResolver = SelectMoreImageActivity.this.getContentResolver();
		        // The query selects the five listed MIME types and orders the rows by
		        // DATE_MODIFIED.
		        Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE+"=? or "
		                + MediaStore.Images.Media.MIME_TYPE+"=? or "
		                + MediaStore.Images.Media.MIME_TYPE+"=? or "
		                + MediaStore.Images.Media.MIME_TYPE+"=? or "
		                + MediaStore.Images.Media.MIME_TYPE+"=?",
		                new String[] { "image/jpeg", "image/png","image/jpg","image/bmp","image/gif"}, MediaStore.Images.Media.DATE_MODIFIED);
		        int defaultCheckCount = 0;
		        while(mCursor.moveToNext()){
		        	String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
		        	if(path == null || TextUtils.isEmpty(path)){
		        		continue;
		        	}
		        	File pathFile = new File(path);
		        	// cache records each parent directory already handled, so a folder with many
		        	// images produces only one folder entry.
		        	if(pathFile == null 
		        			|| pathFile.getParentFile() == null 
		        			|| cache.contains(pathFile.getParentFile().getAbsolutePath())){
		        		continue;
		        	}
		        	// The folder count comes from listing the directory through the file-name
		        	// filter, not from MediaStore rows. It can therefore include files that the
		        	// query did not return.
		        	String[] filePaths = pathFile.getParentFile().list(fileFilder);
		        	if(filePaths==null){continue;}
		        	cache.add(pathFile.getParentFile().getAbsolutePath());
		        	ImageFloder imageFloder = new ImageFloder();
		        	imageFloder.setCount(filePaths.length);
		        	imageFloder.setName(pathFile.getParentFile().getName());
		        	imageFloder.setFolderPath(pathFile.getParentFile().getAbsolutePath());
		        	imageFloder.setIconPath(pathFile.getAbsolutePath());
		        	floders.add(imageFloder);
		        	directoryDialog.addFolder(imageFloder);
					// Only a strictly larger count replaces the current folder. For folders found
					// with 3, 7 and 7 files, the first 7-file folder wins, and its paths replace
					// the adapter's contents.
					if (filePaths.length > defaultCheckCount) {
						defaultCheckCount = filePaths.length;
						directoryDialog.setCurrentFolder(imageFloder);
						adapter.cleanPaths();
						for (String p : filePaths) {
							if (p != null) {
								p = pathFile.getParentFile().getAbsolutePath()
										+ File.separator + p;
								adapter.addPath(p);
							}
						}
					}
		        }
		        mCursor.close();
		        cache.clear();
		        mHandler.sendEmptyMessage(HIDE_PRO);
		        // A folder with zero matching files never passes the count test. If no folder has
		        // at least one image, the current folder stays null and the screen reports that
		        // there are no images and then exits.
		        if(directoryDialog.getCurrentFolder()!=null){
		        	mHandler.sendEmptyMessage(REFRESH_FOLDER_LIST);
		        	mHandler.sendEmptyMessage(REFRESH_GRID);
		        }else{
		        	mHandler.sendEmptyMessage(IMAGES_EMPTY);
		        }
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.message_contrain:
			directoryDialog.show();
			break;
		case R.id.sub_page_title_save_btn:
			// With nothing selected, no result is set, so the caller sees the activity's default
			// result.
			if(adapter.getSelected().size()>0){
				Intent data = new Intent();
				data.putStringArrayListExtra(URLS_TAG, adapter.getSelected());
				setResult(RESULT_OK, data);
			}
			// falls through: saving also closes the page
		case R.id.sub_page_title_back_btn:
			finish();
			break;
		}
	}
}
