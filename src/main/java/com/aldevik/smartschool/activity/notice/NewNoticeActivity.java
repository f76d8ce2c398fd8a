/*
 * Lets the user compose a notice: a title, a body, a sending unit in document mode, a set of
 * recipients chosen on another screen, and up to nine pictures taken with the camera or picked
 * from an album. On submit, checkInput validates the fields. If the picture grid holds items,
 * zoomImages compresses local pictures on a single background thread and queues them in uploads.
 * MyHandler then uploads the queued files one at a time, collecting the returned uuids, before
 * buildNotice posts the notice with the comma-joined uuids and recipient ids. Worker and network
 * outcomes arrive as handler messages that show or hide the progress dialog, toast results and
 * finish on success. Editing state goes into the instance Bundle and is read back in onCreate.
 */
package com.aldevik.smartschool.activity.notice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageCompressTool;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.Constants;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class NewNoticeActivity extends BaseActivity implements View.OnClickListener,
								WaveView.WaveClickListener,
								AdapterView.OnItemClickListener,
								TextWatcher{
	private Context mContext=this;
	/**
	 * The first three codes below are activity request codes, matched in onActivityResult.
	 */
	private final int REQUEST_IMAGE_CODE=1;
	private final int REVIEW_IMAGE_CODE=2;
	private final int CAMERA_REQUEST_CODE=3;
	/**
	 * Message codes from here through UPLOAD_IMAGE_FALSE are dispatched in
	 * MyHandler.handleMessage.
	 */
	private final int SHOW_PRO_DIALOG=4;
	private final int HIDE_PRO_DIALOG=5;
	private final int SHOW_SOURCE_DIALOG=6;
	private final int HIDE_SOURCE_DIALOG=7;
	private final int UPDATE_TREND_SUCCESS=9;
	private final int UPDATE_TREND_FALSE=10;
	private final int COMPRESS_IMAGE_COMPLETE=13;
	private final int UPLOAD_IMAGE_SUCCESS=11;
	private final int UPLOAD_IMAGE_FALSE=12;
	/**
	 * Used only as an activity request code, so sharing the value 13 with the handler code
	 * COMPRESS_IMAGE_COMPLETE causes no clash between the two channels.
	 */
	public final int REQUEST_SELECT_CONTACTS=13;
	/**
	 * Picture cap checked by the camera and album options; onItemClick uses the literal 9 for the
	 * same limit.
	 */
	private final int picUploadLimit=9;
	
	/**
	 * Extra key read from the launch intent to choose between MODE_NOTICE and MODE_DOCUMENT.
	 */
	public final static String MODE="mode";
	public final static int MODE_NOTICE=101;
	public final static int MODE_DOCUMENT=102;
	/**
	 * Values returned as "select_type" by the recipient screen; buildNotice switches on them to
	 * pick the endpoint and parameters.
	 */
	public final static int SEND_TO_SCHOOL=103;
	public final static int SEND_TO_DEPARTMENT=104;
	public final static int SEND_TO_PERSON=105;
	/**
	 * Extra keys of the recipient screen's result: the chosen ids and their display names.
	 */
	public final static String SELECTED_IDS="selected_ids";
	public final static String SELECTED_NAMES="selected_names";
	
	/**
	 * Bundle keys shared by onSaveInstanceState and the restore block in onCreate.
	 */
	public final String SAVE_INSTANCE_TITLE="title";
	public final String SAVE_INSTANCE_CONTENT="content";
	public final String SAVE_INSTANCE_SENDING_UNIT="sending_unit";
	public final String SAVE_INSTANCE_COMPRESSES="compresses";
	public final String SAVE_INSTANCE_UPLOADS="uploads";
	public final String SAVE_INSTANCE_UUIDS="uuids";
	public final String SAVE_INSTANCE_ACCEPTORIDS="acceptorIds";
	public final String SAVE_INSTANCE_SOURSES="sourses";
	public final String SAVE_INSTANCE_CAMERA_FILE="camera_file";
	public final String SAVE_INSTANCE_SHOWING_FILE="showing_file";
	
	private MyHandler handler;
	
	private WaveView btnTitleLeft;
	private WaveView btnTitleRight;
	
	private TextView tvTitle;
	private View popview;
	private EditText etTitle;
	private EditText etContent;
	private EditText etSendingUnit;
	
	private GridView gvImage;
	
	private TextView tvSelectAcceptor;
    
	private WaveView btnSelectEmployee;
	
	private PopupWindow popupWindow;
	
	private CMProgressDialog proDialog;
	
	private PicturesGridViewAdapter gridAdapter;
	
	private File photoFile;
	
	//逻辑变量
	private String titleTxt;
	private String contentTxt;
	private String sendingUnitTxt;
	
	private ArrayList<String> compresses;//本地压缩图片路径
	private ArrayList<String> uploads;//待上传的本地图片路径
	private ArrayList<String> uuids;//网络图片uuid，不包括本地图片或者选择了新的本地图片（除了上传完成的）
	
	private String posterId;
	private String posterName;
	

	
	/**
	 * Replaced wholesale by each recipient selection and sent as one comma-joined string.
	 */
	private ArrayList<String> acceptorIds;
	
	private ArrayList<CommonFileModel> sourses;//保存所有通过网络获取的图片，发送请求时作为【上传图片路径】的参考
	
	/**
	 * A single worker runs compression jobs one after another off the UI thread, so a repeated
	 * submit waits behind the previous job.
	 */
	private Executor executors= Executors.newSingleThreadExecutor();
	
	/**
	 * Without launch extras this default stands.
	 */
	public int mode=MODE_NOTICE; //默认为通知
	
	/**
	 * Stays -1 until recipients are chosen; in notice mode checkInput refuses to submit while it
	 * is -1.
	 */
	public int type=-1;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_new_notice);
		//从启动Intent获取mode
		if (getIntent().getExtras()!=null) {
			mode=getIntent().getExtras().getInt(MODE);
		}
		
		// The poster's id and name come from the logged-in user; the numeric id is sent as a
		// decimal string.
		posterId=Integer.toString(User.getInstance().getUserInfo().getUserId());
		posterName=User.getInstance().getUserInfo().getName();
		
		handler = new MyHandler(this);
		
		sourses=new ArrayList<CommonFileModel>();
		
		uploads=new ArrayList<String>();
		uuids=new ArrayList<String>();
		compresses=new ArrayList<String>();
		acceptorIds=new ArrayList<String>();
		
		// The adapter is created before restoring state so saved grid entries can be re-added;
		// init later attaches it to the grid.
		gridAdapter=new PicturesGridViewAdapter(this, PicturesGridViewAdapter.AdapterType.ADD_PICTURE);
		
		// 恢复工作状态
		if (savedInstanceState!=null) {
			titleTxt=savedInstanceState.getString(SAVE_INSTANCE_TITLE);
			contentTxt=savedInstanceState.getString(SAVE_INSTANCE_CONTENT);
			if(mode==MODE_DOCUMENT){
				sendingUnitTxt=savedInstanceState.getString(SAVE_INSTANCE_SENDING_UNIT);
			}
			// Restored lists replace the empty ones created above; onSaveInstanceState always
			// writes these keys.
			compresses=savedInstanceState.getStringArrayList(SAVE_INSTANCE_COMPRESSES);
			uploads=savedInstanceState.getStringArrayList(SAVE_INSTANCE_UPLOADS);
			uuids=savedInstanceState.getStringArrayList(SAVE_INSTANCE_UUIDS);
			acceptorIds=savedInstanceState.getStringArrayList(SAVE_INSTANCE_ACCEPTORIDS);
			
			sourses=(ArrayList<CommonFileModel>) savedInstanceState.getSerializable(SAVE_INSTANCE_SOURSES);
			
			// Grid contents are rebuilt from the saved list of displayed paths and URLs, skipping
			// null entries.
			ArrayList<String> showingFiles=savedInstanceState.getStringArrayList(SAVE_INSTANCE_SHOWING_FILE);
			
			if (showingFiles!=null) {
				for (String url : showingFiles) {
					if(url!=null){
						gridAdapter.add(url);
					}
				}
			}
			
			// Restoring the pending camera file lets a CAMERA_REQUEST_CODE result that arrives
			// after recreation still find where the photo was written.
			photoFile=(File) savedInstanceState.getSerializable(SAVE_INSTANCE_CAMERA_FILE);
		}
		
		init();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Text is read from the fields at save time; only non-empty values are stored, so a blank
		// field restores as null.
		contentTxt=etContent.getText().toString().trim();
		titleTxt=etTitle.getText().toString().trim();
		
		if (titleTxt!=null&&!TextUtils.isEmpty(titleTxt)) {
			outState.putString(SAVE_INSTANCE_TITLE, titleTxt);
		}
		
		if (contentTxt!=null&&!TextUtils.isEmpty(contentTxt)) {
			outState.putString(SAVE_INSTANCE_CONTENT, contentTxt);
		}
		
		// sendingUnitTxt is only refreshed by checkInput, so this saves the value from the last
		// validation.
		if(sendingUnitTxt!=null&&!TextUtils.isEmpty(sendingUnitTxt)){
			outState.putString(SAVE_INSTANCE_SENDING_UNIT, sendingUnitTxt);
		}
		
		outState.putSerializable(SAVE_INSTANCE_SOURSES, sourses);
		outState.putStringArrayList(SAVE_INSTANCE_COMPRESSES, compresses);
		outState.putStringArrayList(SAVE_INSTANCE_UPLOADS, uploads);
		outState.putStringArrayList(SAVE_INSTANCE_UUIDS, uuids);
		outState.putStringArrayList(SAVE_INSTANCE_ACCEPTORIDS, acceptorIds);
		if (photoFile!=null) {
			outState.putSerializable(SAVE_INSTANCE_CAMERA_FILE, photoFile);
		}
		
		outState.putStringArrayList(SAVE_INSTANCE_SHOWING_FILE, (ArrayList<String>) gridAdapter.getData());
	}
	
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results change nothing.
		if(resultCode==RESULT_OK)
		{
			if (requestCode==REQUEST_SELECT_CONTACTS) {
				if (data!=null) {
					acceptorIds.clear();
					acceptorIds = data.getStringArrayListExtra(SELECTED_IDS);
					type=data.getExtras().getInt("select_type");
					// Names are joined with commas for display; an empty result puts back the
					// placeholder prompt and its gray colour.
					String string = appendStrings(data.getStringArrayListExtra(SELECTED_NAMES));
					
					//重置tvSelectAcceptor文字和颜色
					Resources res = getResources();
					if (string!=null&&!string.isEmpty()) {
						tvSelectAcceptor.setText(string);
						tvSelectAcceptor.setTextColor(res.getColor(R.color.gray_search_frame));
					}else{
						tvSelectAcceptor.setText(res.getString(R.string.select_acceptor));
						tvSelectAcceptor.setTextColor(res.getColor(R.color.gray_top_navigation_tab));
					}
				}
			}else if(requestCode == REQUEST_IMAGE_CODE){
				// Album result: the grid is rebuilt, with the network pictures from sourses first,
				// each adding its uuid again, followed by the local paths the picker returned.
				// Because tv_byAlbum passes the current local paths as preselected, the returned
				// list holds both kept and newly picked images.
				List<String> paths = data.getStringArrayListExtra("urls");
				uuids.clear();
				gridAdapter.clean();
				if (sourses!=null && sourses.size()>0) {
					for (CommonFileModel fileModel : sourses) {
						if (fileModel!=null) {
							if (fileModel.getFileUrl()!=null&&fileModel.getFileUuid()!=null) {
								gridAdapter.add(fileModel.getFileUrl());
								uuids.add(fileModel.getFileUuid());
							}
						}
					}
				}
				if(paths!=null&&paths.size()>0){
					for (String url : paths) {
						if(url!=null&&!TextUtils.isEmpty(url)){
							gridAdapter.add(url);
						}
					}
				}
				gridAdapter.redraw();
			}else if(requestCode == REVIEW_IMAGE_CODE){
				// Review result: the browser returns the pictures that remain, in order. Each http
				// or https URL is kept only if a matching entry exists in sourses, which also
				// supplies its uuid. Local paths are kept as they are.
				List<String> paths = data.getStringArrayListExtra("urls");
				uuids.clear();
				gridAdapter.clean();
				if(paths!=null&&!paths.isEmpty()){
					for (String url : paths) {
						if(url!=null&&!TextUtils.isEmpty(url)){
							if(url.startsWith("http://")||url.startsWith("https://")){
								for (CommonFileModel model : sourses) {
									if (model.getFileUrl()!=null&&model.getFileUrl().equals(url)) {
										uuids.add(model.getFileUuid());
										gridAdapter.add(url);
										break;
									}
								}
							}else{
								gridAdapter.add(url);
							}
						}
					}
				}
				gridAdapter.redraw();
			}else if (requestCode == CAMERA_REQUEST_CODE) {
				// The camera writes into photoFile; clearing the field afterwards keeps a later
				// result from adding the same file twice.
				if (photoFile != null && photoFile.exists()) {
					gridAdapter.add(photoFile.getAbsolutePath());
					photoFile = null;
					gridAdapter.redraw();
				}
			}
		}
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both calls are only hints to the VM to collect and finalize after teardown.
		System.gc();
		System.runFinalization();
	}
	
	/**
	 * Binds views and listeners. It must run after onCreate has set mode and created gridAdapter,
	 * because it attaches the adapter and shows the sending-unit field only in document mode. It
	 * also builds the photo-source popup.
	 */
	public void init(){
		btnTitleLeft=(WaveView)findViewById(R.id.btnTitleLeft);
		btnTitleRight=(WaveView)findViewById(R.id.btnTitleRight);
		tvTitle=(TextView)findViewById(R.id.tvTitle);
		
		etTitle=(EditText)findViewById(R.id.etTitle);
		etContent=(EditText)findViewById(R.id.etContent);

		btnSelectEmployee=(WaveView)findViewById(R.id.btnSelectEmployee);
		etSendingUnit=(EditText)findViewById(R.id.etSendingUnit);
		tvSelectAcceptor=(TextView)findViewById(R.id.tvSelectAcceptor);
		
		if (mode==MODE_DOCUMENT&&etSendingUnit.getVisibility()!=View.VISIBLE) {
			etSendingUnit.setVisibility(View.VISIBLE);
			etSendingUnit.addTextChangedListener(this);
		}
		
		etTitle.addTextChangedListener(this);
		etContent.addTextChangedListener(this);
		
		Resources res=getResources();
		tvTitle.setText(res.getString(R.string.notice_new_notice));
		btnTitleRight.setVisibility(View.VISIBLE);
		
		btnTitleLeft.setWaveClickListener(this);
		btnTitleRight.setWaveClickListener(this);
		btnSelectEmployee.setWaveClickListener(this);
		
		gvImage=(GridView) findViewById(R.id.gvImage);
		gvImage.setAdapter(gridAdapter);
		gvImage.setOnItemClickListener(this);

		// The dialog cannot be cancelled by the user; only a HIDE_PRO_DIALOG message closes it.
		proDialog=new CMProgressDialog(this);
		proDialog.setCancelable(false);
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setPrompt(mContext.getResources().getString(R.string.committing));

		initPopwindowDialog();
	}
	
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long l) {
		// With fewer than nine pictures the last cell acts as the add tile and opens the source
		// popup. At nine, that cell is a real picture and opens the browser like any other.
		if(position==gridAdapter.getCount()-1){
			if (gridAdapter.getData().size()>=9) {
				showPhoto(position);
			}else{
				if (popupWindow!=null) {
	    			popupWindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
	    			// Dims the window to half opacity; DismissListener restores it to full when
	    			// the popup closes.
	    			backgroudPopWindow(0.5f);
	    			hiddenInput(view);
				}
			}
		}else{
			showPhoto(position);
		}
	}
	
	/**
	 * Opens the browser in edit mode on the full list at the tapped index; the edited list comes
	 * back under REVIEW_IMAGE_CODE.
	 */
	private void showPhoto(int position)
	{
		Intent intent = new Intent(this, BrowseMoreImageActivity.class);
		intent.putStringArrayListExtra("urls", (ArrayList<String>)gridAdapter.getData());
		intent.putExtra("position", position);
		intent.putExtra("browse_mode", BrowseMoreImageActivity.EDIT);
		startActivityForResult(intent, REVIEW_IMAGE_CODE);
	}
	
	public void onClick(View v){
		switch(v.getId()){
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.btnTitleRight:
			if(checkInput()){
				//显示等待对话框
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
				// With pictures, submission runs through compression, then uploads, then
				// buildNotice, all driven by handler messages. Without pictures a notice is posted
				// at once with the current uuids.
				if (gridAdapter!=null&&gridAdapter.getData()!=null&&gridAdapter.getData().size()>0) {
					zoomImages(gridAdapter.getData());
				}else{
					if(mode==MODE_NOTICE){
						buildNotice(type,posterId,posterName,etTitle.getText().toString(),"",etContent.getText().toString(),uuids,acceptorIds);
					}else if(mode==MODE_DOCUMENT){
						
					}
				}
				
			}
			break;
		case R.id.btnSelectEmployee:
			Intent sendTypeIntent = new Intent(mContext, NoticeSendTypeActivity.class);
			startActivityForResult(sendTypeIntent, REQUEST_SELECT_CONTACTS);
			hiddenInput(v);
			break;
		case R.id.ll_ParentLayout:
			hiddenInput(v);
			break;
		case R.id.tv_byCamera:
			if (popupWindow!=null) {
				popupWindow.dismiss();
			}
			// The current grid count, local and network together, must be below the limit before
			// the camera opens.
			if (gridAdapter.getData().size() < picUploadLimit) {
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The photo target is FILE_ZOOM_DIR plus the current milliseconds and ".png". The
				// file is created empty in advance, and its Uri is passed as "output", the
				// MediaStore output extra, so the camera writes the full image there.
				photoFile = new File(Constants.FILE_ZOOM_DIR+File.separator+String.valueOf(System.currentTimeMillis())+".png");
				if (!photoFile.exists()) {
					try {
						photoFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					} 
				}
				Uri tmpuri = Uri.fromFile(photoFile);
		        cameraIntent.putExtra("output",tmpuri);
				startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(this, getResources().getString(R.string.overtop_limit_to_the_number_of_pictures), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_byAlbum:
			//关闭popwindow
			if(popupWindow!=null){
				popupWindow.dismiss();
			}
			
    		Intent intent = new Intent(this, SelectMoreImageActivity.class);
    		intent.putExtra("selectMode", SelectMoreImageActivity.MODE_MULTIPLE_SELECTION);
    		ArrayList<String> locals=new ArrayList<String>();
    		// Network pictures are counted so the picker only fills the remaining slots. For
    		// example, 2 URLs and 3 local paths give a limit of 7, with the 3 local paths
    		// preselected.
    		int httpLinks=0;
    		for (String s : gridAdapter.getData()) {
    			if(s!=null&&!s.startsWith("http://")&&!s.startsWith("https://")){
    				locals.add(s);
    			}else{
    				httpLinks++;
    			}
    		}
    		int limit=picUploadLimit-httpLinks;
    		intent.putStringArrayListExtra("selected", locals);
    		intent.putExtra("select_limit", limit);

			startActivityForResult(intent, REQUEST_IMAGE_CODE);
			break;
		case R.id.tv_cancel:
			if (popupWindow!=null) {
				popupWindow.dismiss();
			}
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and stops at the first failure: title at least 4
	 * characters, content at least 15 after trimming, the sending unit in document mode, then
	 * recipients in notice mode. The failing field is highlighted and a toast names the problem.
	 * For example, "abc" as a title gives input_enough_title, while an empty title gives
	 * input_notice_title.
	 */
	public boolean checkInput(){
		boolean b=false;
		Resources res = getResources();
		//标题
		titleTxt=etTitle.getText().toString().trim();
		//内容
		contentTxt=etContent.getText().toString().trim();
		//发文单位
		if(mode==MODE_DOCUMENT){
			sendingUnitTxt=etSendingUnit.getText().toString().trim();
		}
		
		if(titleTxt==null||TextUtils.isEmpty(titleTxt)
				||(titleTxt!=null&&titleTxt.length()<4) ){
			setEditTextHighlight(etTitle, true);
			setEditTextHighlight(etContent, false);
			if(mode==MODE_DOCUMENT){
				setEditTextHighlight(etSendingUnit, false);
			}
			if(titleTxt!=null&&!TextUtils.isEmpty(titleTxt)){
				Toast.makeText(this, res.getString(R.string.input_enough_title), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, res.getString(R.string.input_notice_title), Toast.LENGTH_LONG).show();
			}
		}else if(contentTxt==null||TextUtils.isEmpty(contentTxt)
				||(contentTxt!=null&&contentTxt.length()<15)){
			
			setEditTextHighlight(etTitle, false);
			setEditTextHighlight(etContent, true);
			if(mode==MODE_DOCUMENT){
				setEditTextHighlight(etSendingUnit, false);
			}
			if(contentTxt!=null&&!TextUtils.isEmpty(contentTxt)){
				Toast.makeText(this, res.getString(R.string.input_enough_content), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, res.getString(R.string.input_notice_content), Toast.LENGTH_LONG).show();
			}
		}else if(mode==MODE_DOCUMENT
				&&(sendingUnitTxt==null||TextUtils.isEmpty(sendingUnitTxt)||titleTxt.length() < 4)){
			
			setEditTextHighlight(etTitle, false);
			setEditTextHighlight(etContent, false);
			setEditTextHighlight(etSendingUnit, true);
			
			if(sendingUnitTxt!=null&&!TextUtils.isEmpty(sendingUnitTxt)){
				Toast.makeText(this, res.getString(R.string.input_enough_title), Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(this, res.getString(R.string.input_notice_title), Toast.LENGTH_LONG).show();
			}
		}else if(mode != MODE_DOCUMENT&&(type == -1||acceptorIds.size()<=0)){
			Toast.makeText(mContext, res.getString(R.string.select_acceptor), Toast.LENGTH_SHORT).show();
		}else{
			b=true;
		}
		return b;
	}
	
	/**
	 * Highlighting focuses the field and turns its hint and border red; clearing restores the gray
	 * hint and a white background.
	 */
	public void setEditTextHighlight(EditText editText,boolean isHighlight){
		Resources res = getResources();
		if (isHighlight) {
			editText.requestFocus();
			editText.setHintTextColor(res.getColor(R.color.red_notice_et_hint));
			editText.setBackgroundResource(R.drawable.bg_et_red_shape);
		}else{
			editText.setHintTextColor(res.getColor(R.color.gray_notice_et_hint));
			editText.setBackgroundResource(R.color.white);
		}
	}
	
	/**
	 * Hides the soft keyboard for the window that holds the given view.
	 */
	private void hiddenInput(View v){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Shows a centred short toast built from a custom layout with a status text and an icon.
	 */
	public void showToast(String state,int imageResourceId){

        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast_with_state,
                                       (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView tvState = (TextView) layout.findViewById(R.id.tvState);
        tvState.setText(state);
        
        ImageView ivState = (ImageView) layout.findViewById(R.id.ivState);
        ivState.setImageResource(imageResourceId);

        Toast toast = new Toast(mContext);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
	}

	/**
	 * Builds the camera, album and cancel popup once; all three choices go to onClick.
	 */
	public void initPopwindowDialog() {
		popview = LayoutInflater.from(mContext).inflate(R.layout.pw_select_photo_by_album_or_camera, null);
		TextView tv_byCamera = (TextView) popview.findViewById(R.id.tv_byCamera);
		TextView tv_byAlbum = (TextView) popview.findViewById(R.id.tv_byAlbum);
		TextView tv_cancel = (TextView) popview.findViewById(R.id.tv_cancel);

		tv_byCamera.setOnClickListener(this);
		tv_byAlbum.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// Returning false passes every touch on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		popupWindow.setOnDismissListener(new DismissListener());
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.black));
		popupWindow.setAnimationStyle(R.style.popwindowAnimation);
	}

	/**
	 * Runs however the popup closes, so the dimmed window is always returned to full opacity.
	 */
	class DismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroudPopWindow(1f);
		}
	}

	private void backgroudPopWindow(float f) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = f;
		getWindow().setAttributes(lp);
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends WeakHandler {
		public MyHandler(Activity activity) {
			super(activity);
		}

		@Override
		public Activity getActivity() {
			return super.getActivity();
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewNoticeActivity activity = (NewNoticeActivity)getActivity();
			if(activity!=null){
				switch (msg.what) {
				case SHOW_PRO_DIALOG:
					if(proDialog!=null&&!proDialog.isShowing()){
						proDialog.show();
					}
					break;
				case HIDE_PRO_DIALOG:
					if(proDialog!=null&&proDialog.isShowing()){
						proDialog.dismiss();
					}
					break;
				case SHOW_SOURCE_DIALOG:
					if (popupWindow!=null) {
						popupWindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
						backgroudPopWindow(0.5f);
					}
					break;
				case HIDE_SOURCE_DIALOG:
					if (popupWindow!=null) {
						popupWindow.dismiss();
					}
					break;
				case UPDATE_TREND_SUCCESS:
					setResult(RESULT_OK);
					String successInfo;
					if(mode==MODE_NOTICE){
						successInfo=getResources().getString(R.string.notice_create_success);
					}else {
						successInfo=getResources().getString(R.string.document_create_success);
					}
					Toast.makeText(NewNoticeActivity.this, successInfo, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
					break;
				case UPDATE_TREND_FALSE:
					String failedInfo;
					if(mode==MODE_NOTICE){
						failedInfo=getResources().getString(R.string.notice_create_failed);
					}else {
						failedInfo=getResources().getString(R.string.document_create_failed);
					}
					Toast.makeText(NewNoticeActivity.this, failedInfo, Toast.LENGTH_SHORT).show();
					break;
				// Compression completion and each upload success both take the next queued path.
				// When the queue is empty, the notice is posted. With two local images, completion
				// uploads A, A's success uploads B, and B's success calls buildNotice with the
				// network uuids followed by A's and B's.
				case COMPRESS_IMAGE_COMPLETE:
				case UPLOAD_IMAGE_SUCCESS:
					if (uploads != null && uploads.size() > 0) {
						String path=uploads.remove(0);
						uploadImages(path);
					} else {
						buildNotice(type,posterId,posterName,etTitle.getText().toString(),"",etContent.getText().toString(),uuids,acceptorIds);
					}
					break;
				// The upload chain stops here with the dialog already hidden; the next submit
				// rebuilds every list through zoomImages.
				case UPLOAD_IMAGE_FALSE:
					Toast.makeText(NewNoticeActivity.this, getResources().getString(R.string.upload_picture_file_false), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {	
		
	}

	/**
	 * Any edit in a watched field clears every field's highlight.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		setEditTextHighlight(etTitle, false);
		setEditTextHighlight(etContent, false);
		if(mode==MODE_DOCUMENT){
			setEditTextHighlight(etSendingUnit, false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * Joins the uuid and recipient lists, picks the endpoint and parameters from type, and posts.
	 * Every outcome becomes HIDE_PRO_DIALOG followed by either UPDATE_TREND_SUCCESS or
	 * UPDATE_TREND_FALSE.
	 */
	private void buildNotice(int type,String posterId,String posterName,String title,
			String postTime,String content,ArrayList<String> uuids,ArrayList<String> acceptorIds){
		String uuidString=appendStrings(uuids);
		String acceptorIdString=appendStrings(acceptorIds);
		
		String url=null;
		RequestParams params=null;
		switch (type) {
		case SEND_TO_SCHOOL:
			url=URLManageUtil.getInstance().getSendSchoolNoticeUrl();
			params=URLManageUtil.getInstance().getSendSchoolNoticeUrlParams(acceptorIdString, posterId, posterName, title, postTime, content, uuidString);
			break;
		case SEND_TO_DEPARTMENT:
			url=URLManageUtil.getInstance().getSendDepartmentNoticeUrl();
			params=URLManageUtil.getInstance().getSendDepartmentNoticeUrlParams(acceptorIdString, posterId, posterName, title, postTime, content, uuidString);
			break;
		case SEND_TO_PERSON:
			url=URLManageUtil.getInstance().getSendPersonalNoticeUrl();
			params=URLManageUtil.getInstance().getSendPersonalNoticeUrlParams(acceptorIdString, posterId, posterName, title, postTime, content, uuidString);
			break;
		}

		HttpUtil.post(this, url, params, new AbsTextHttpListener(){
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				// An empty or null response counts as failure.
				if (!(response!=null&&!TextUtils.isEmpty(response))) {
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPDATE_TREND_FALSE);
				} else {
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(response, Object.class);
					if (object != null) {
						// The server's result field alone decides between success and failure.
						if (ServerResult.isRequestSuccess(object.getResult())) {
							//操作成功
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							handler.sendEmptyMessage(UPDATE_TREND_SUCCESS);
						} else {
							//操作失败
							handler.sendEmptyMessage(HIDE_PRO_DIALOG);
							handler.sendEmptyMessage(UPDATE_TREND_FALSE);
						}
					}
				}
			}
			@Override
			public void onFailure(int state, Header[] headers, String response,
					Throwable error) {
				handler.sendEmptyMessage(HIDE_PRO_DIALOG);
				handler.sendEmptyMessage(UPDATE_TREND_FALSE);
			}
			@Override
			public void onStart() {
				super.onStart();
				// Sending SHOW again is harmless, because the handler shows the dialog only if it
				// is not already visible.
				handler.sendEmptyMessage(SHOW_PRO_DIALOG);
			}
		});
	}
	
	/**
	 * Skips null and empty entries and joins the rest with commas, without a trailing comma. ["a",
	 * "", null, "b"] gives "a,b"; a null or empty list gives "".
	 */
	public String appendStrings(ArrayList<String> list){
		String string="";
		if(list!=null&&list.size()>0){
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i<list.size();i++){
				String string1=list.get(i);
				if (string1!=null&&!string1.isEmpty()) {
					sb.append(string1);
					sb.append(",");
				}
			}
			string=sb.toString();
			if(string.endsWith(",")){
				string=string.substring(0, string.length()-1);
			}
		}
		return string;
	}
	
	/**
	 * Runs on the single-thread executor and touches the shared lists off the UI thread. It ends
	 * by posting COMPRESS_IMAGE_COMPLETE, which starts the upload chain.
	 */
	public void zoomImages(final List<String> urls){
		executors.execute(new Runnable() {
			@Override
			public void run() {
				// The lists are rebuilt from the current grid contents on each submit, so a
				// retried submit starts from the grid and not from an earlier partial run.
				uploads.clear();
				compresses.clear();
				uuids.clear();
				if (urls!=null&&urls.size()>0) {
					int index=0;
					for (String url:urls) {
						if (url!=null&&!TextUtils.isEmpty(url)) {
							//http url本地不需要压缩了
							if (url.startsWith("http://")||url.startsWith("https://")) {
								if (sourses!=null) {
									for (CommonFileModel model : sourses) {
										if (model.getFileUrl()!=null&&model.getFileUrl().equals(url)) {
											uuids.add(model.getFileUuid());
											break;
										}
									}
								}
							}else{
								// Only images the tool marks as needing it are compressed. The
								// output name is a timestamp string plus a running index, so
								// images compressed within the same timestamp still get distinct
								// files.
								if (ImageCompressTool.isNeedZoom(url)) {
									String dest=Constants.FILE_ZOOM_DIR+File.separator
											+DateUtils.getTodayDate("yyyyMMddHHmmssss")+index++
											+".jpeg";
									
									boolean result=false;
									try {
										result = ImageCompressTool.compress(url, dest);
									} catch (Exception e) {
										result=false;
									}
									// If compression fails or throws, the original file is
									// uploaded instead.
									if (result) {
										compresses.add(dest);
										uploads.add(dest);
									}else{
										uploads.add(url);
									}
								} else {
									uploads.add(url);
								}
							}
						}
					}
				}
				// Sent even when nothing was queued, so the handler goes straight to buildNotice.
				handler.sendEmptyMessage(COMPRESS_IMAGE_COMPLETE);
			}
		});
	}
	
	/**
	 * Uploads one file. A blank path or a missing file ends the chain with UPLOAD_IMAGE_FALSE
	 * before any request is made.
	 */
	public void uploadImages(String path){
		if(path==null||TextUtils.isEmpty(path)){
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			return;
		}
		
		File file=new File(path);
		if (!file.exists()) {
			handler.sendEmptyMessage(HIDE_PRO_DIALOG);
			handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
			return;
		}
		
		String uploadFileUrl=URLManageUtil.getInstance().getUploadFileUrl();
		RequestParams uploadFileParams=URLManageUtil.getInstance().getUploadFileParams(file);
		
		// The shared client's Content-Type header is removed for this file post, and both
		// callbacks set it back to form-urlencoded so later requests through the same client carry
		// it again.
		HttpUtil.getClient().removeHeader("Content-Type");
		HttpUtil.post(this, uploadFileUrl, uploadFileParams, new AbsTextHttpListener(){

			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				HttpUtil.getClient().addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
				if (!(response!=null&&!TextUtils.isEmpty(response))) {
					handler.sendEmptyMessage(HIDE_PRO_DIALOG);
					handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
				} else {
					BasicObject<String> object = new BasicObject<String>();
					object.fromJson(response, String.class);
					if (object != null && object.getData()!=null&&!TextUtils.isEmpty(object.getData())
							&& ServerResult.isRequestSuccess(object.getResult())) {
						// The server returns the new file's uuid as data; it is appended after the
						// network uuids, in upload order.
						uuids.add(object.getData());
						handler.sendEmptyMessage(UPLOAD_IMAGE_SUCCESS);
					} else {
						handler.sendEmptyMessage(HIDE_PRO_DIALOG);
						handler.sendEmptyMessage(UPLOAD_IMAGE_FALSE);
					}
				}
			}
			
			@Override
			public void onFailure(int state, Header[] headers, String response,
					Throwable error) {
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
}
