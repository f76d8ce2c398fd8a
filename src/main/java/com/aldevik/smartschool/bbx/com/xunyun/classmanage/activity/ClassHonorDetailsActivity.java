/*
 * Shows one class honor passed in by the launching intent and lets users delete it on the server
 * or open it for editing. onCreate reads the honor and team id from the extras, and init fills the
 * views and wires the buttons. A delete request reports its outcome by sending DELETE_SUCCESS or
 * DELETE_FLASE to MyHandler, which closes the progress dialog, shows a toast and, on success,
 * returns RESULT_OK and closes. An edit that comes back with RESULT_OK is passed up to this
 * screen's caller in the same way.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassHonorMode;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.WeakHandler;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;

import org.apache.http.Header;

public class ClassHonorDetailsActivity extends BaseActivity implements View.OnClickListener {
	private WaveView btnTitleLeft;
	private ImageButton ivTitleLeft;
	private TextView tvTitle;
	private TextView tvContent;
	private ImageView ivCertificate;
	private Button btnDelete;
	private Button btnEdit;
	private TextView tvTime;
	private View llBtn;
	private CMProgressDialog proDialog;
	
	private String teamId;
	private ClassHonorMode classHonorModel;
	/**
	 * Extra keys the caller must use; the HONOR_MODEL value is read with get() and cast, so it has
	 * to be a ClassHonorMode.
	 */
	public final static String HONOR_MODEL="honor_model";
	public final static String TEAM_ID="team_id";
	private MyHandler handler;
	/**
	 * Message codes handled by MyHandler; EDIT is public because it is the request code for the
	 * edit screen.
	 */
	private final int SHOW_PRO=1;
	private final int HIDE_PRO=2;
	private final int DELETE_SUCCESS=3;
	private final int DELETE_FLASE=4;
	public static final int EDIT=5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_honor_details);
		// The handler exists before init wires the delete button, so any request callback can
		// reach it.
		handler = new MyHandler(this);
		// Without extras, classHonorModel and teamId stay null: init skips filling the texts and
		// image, delete shows the "id无效" toast, and edit sends null extras.
		if(getIntent().getExtras()!=null){
			classHonorModel = (ClassHonorMode) getIntent().getExtras().get(HONOR_MODEL);
			teamId = getIntent().getExtras().getString(TEAM_ID);
		}
		init();
	}
	
	/**
	 * 初始化控件
	 */
	public void init(){
		Resources res = getResources();
		btnTitleLeft = (WaveView)findViewById(R.id.btnTitleLeft);
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvContent = (TextView) findViewById(R.id.tvContent);
		ivCertificate = (ImageView) findViewById(R.id.ivCertificate);
		
		tvTime = (TextView) findViewById(R.id.tvTime);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		llBtn = findViewById(R.id.llBtn);
		// The delete and edit buttons are shown to the roles that may post and delete honors on the
		// list: school leaders and head teachers.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			llBtn.setVisibility(View.VISIBLE);
		} else {
			llBtn.setVisibility(View.GONE);
		}
		tvTitle.setText(res.getString(R.string.honor_details));
		// With no model the text views keep whatever the layout gives them.
		if(classHonorModel!=null){
			// A null or empty name shows the placeholder text instead.
			if(!TextUtils.isEmpty(classHonorModel.getName()))
				tvContent.setText(classHonorModel.getName());
			else
				tvContent.setText("暂无内容");
			if(!TextUtils.isEmpty(classHonorModel.getAwardTime()))
				tvTime.setText(classHonorModel.getAwardTime());
			else
				tvTime.setText("暂无内容");
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			tvTime.setText(classHonorModel.getAwardTime());
			//图片加载工具类
			ImageLoaderUtil.getInstance(mContext).ImageLoader(
					classHonorModel.getAwardImageURL(), ivCertificate,
					0, R.drawable.honor_default_pic);
		}
		// The title bar's WaveView is hidden and the ImageButton shown, so back clicks arrive
		// under ivTitleLeft.
		btnTitleLeft.setVisibility(View.INVISIBLE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		
		ivTitleLeft.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnEdit.setOnClickListener(this);
		// The dialog cannot be cancelled by touch or back; only the handler's HIDE_PRO,
		// DELETE_SUCCESS or DELETE_FLASE branches close it.
		proDialog = new CMProgressDialog(this);
		proDialog.setCanceledOnTouchOutside(false);
		proDialog.setCancelable(false);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.btnDelete:
			// Deletion needs both a model and a non-null id; otherwise no request is sent.
			if(classHonorModel!=null&&classHonorModel.getId()!=null){
				deleteHonor(classHonorModel.getId());
			}
			else{
				Toast.makeText(this,"id无效", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btnEdit:
			Intent intent = new Intent();
			intent.setClass(this,ClassHonorCreateActivity.class);
			// The edit screen gets the team under "team" and the honor under "entity"; the EDIT
			// request code routes its result to onActivityResult.
			intent.putExtra("team", teamId);
			intent.putExtra("entity", classHonorModel);
			startActivityForResult(intent, EDIT);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EDIT:
			// Only RESULT_OK from the edit screen is passed on: this screen sets RESULT_OK for its
			// own caller and closes; any other result leaves the details open.
			if (resultCode==Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}				 
			break;
		default:
			break;
		}
	}



	/**
	 * 删除荣誉
	 */
	private void deleteHonor(Integer id){
    	// URL and form parameters come from URLManageUtil, and the post runs through HttpUtil with
    	// a listener whose callbacks only show the dialog or send handler messages.
    	URLManageUtil urlManager = URLManageUtil.getInstance();
    	String url = urlManager.getClassDeleteHonorUrl();
    	RequestParams params = urlManager.getClassDeleteHonorUrlParams(id);
    	HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			
			@Override
			public void onStart() {
				super.onStart();
				if (proDialog!=null&&!proDialog.isShowing()) {
					proDialog.show();
				}
				
			}
			
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				// A null or empty body is treated as a failed delete.
				if(response == null || TextUtils.isEmpty(response)){
					handler.sendEmptyMessage(DELETE_FLASE);
					return;
				}
				// The body is parsed with an untyped payload; only the result code is read, and
				// ServerResult.isRequestSuccess decides between success and failure.
				BasicObject<Object> bo = new BasicObject<Object>();
				bo.fromJson(response,Object.class);
				String code = bo.getResult();
				if(ServerResult.isRequestSuccess(code))
					handler.sendEmptyMessage(DELETE_SUCCESS);
				else
					handler.sendEmptyMessage(DELETE_FLASE);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// Transport or HTTP errors take the same path as a rejected result code.
				handler.sendEmptyMessage(DELETE_FLASE);
			}
		});
    }
	
	/**
	 * 消息处理控件
	 * @ClassName: MyHandler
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
			// If getActivity returns null, the message is dropped without touching the views.
			ClassHonorDetailsActivity activity = (ClassHonorDetailsActivity) getActivity();
			if(activity == null)
				return;
			switch(msg.what)
			{
			case SHOW_PRO:
				if (proDialog!=null&&!proDialog.isShowing()) {
					proDialog.show();
				}
				break;
			case HIDE_PRO:
				if (proDialog!=null&&proDialog.isShowing()) {
					proDialog.dismiss();
				}
				break;
			// On success the dialog closes, a toast is shown, and RESULT_OK is returned before
			// this screen finishes.
			case DELETE_SUCCESS:
				if (proDialog!=null&&proDialog.isShowing()) {
					proDialog.dismiss();
				}
				Toast.makeText(activity, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
				setResult(Activity.RESULT_OK);
				finish();
				break;
			// On failure only a toast is shown, and the screen stays open for another attempt.
			case DELETE_FLASE:
				if (proDialog!=null&&proDialog.isShowing()) {
					proDialog.dismiss();
				}
				Toast.makeText(activity, getResources().getString(R.string.request_server_false), Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	}

}
