package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PCWTemplateGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.WelcomeTemplateModel;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

public class PCWTemplateSelectActivity extends BaseActivity implements WaveView.WaveClickListener{
	public static final String TEAM = "team";
	public static final String SELECT_URL = "select_url";
	public static final String SELECT_UUID = "select_uuid";
	private PCWTemplateGridViewAdapter adapter;
	private GridView grid;
	private WaveView backBtn;
	private WaveView finishBtn;
	private TextView titleText;
	private String teamId;
	private String selectUrl;
	private View noticeView;
	private TextView noticeText;
	private WaveView reconnectBtn;
	private CMProgressDialog waitingDialog;
	private final int GET_TEMPLATE_SUCCESS = 1;
	private final int GET_TEMPLATE_FALSE = 2;
	private final int SHOW_WAITTING_DAILOG = 3;
	private final int HIDE_WAITTING_DAILOG = 4;
	Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_TEMPLATE_SUCCESS:
				setRequestState(true);
				break;
			case GET_TEMPLATE_FALSE:
				setRequestState(false);
				break;
			case SHOW_WAITTING_DAILOG:
				if(waitingDialog!=null &&!waitingDialog.isShowing()){
					waitingDialog.show();
				}
				break;
			case HIDE_WAITTING_DAILOG:
				if(waitingDialog!=null &&waitingDialog.isShowing()){
					waitingDialog.dismiss();
				}
				break;

			default:
				break;
			}
			return true;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pc_welcome_template_layout);
		if(savedInstanceState == null){
			teamId = getIntent().getStringExtra(TEAM);
			selectUrl = getIntent().getStringExtra(SELECT_URL);
		}else{
			teamId = savedInstanceState.getString(TEAM);
			selectUrl = savedInstanceState.getString(SELECT_URL);
		}
		
		initView();
		requestServer();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(TEAM, teamId);
		outState.putString(SELECT_URL, selectUrl);
	}
	private void requestServer() {
		handler.sendEmptyMessage(SHOW_WAITTING_DAILOG);
		adapter.clearData();
		getClassTemplateById(teamId);
		getClassTemplateById(null);
	}
	private void initView() {
		backBtn = (WaveView)findViewById(R.id.sub_page_title_back_btn);
		titleText = (TextView)findViewById(R.id.sub_page_title_textview);
		grid = (GridView)findViewById(R.id.pc_welcome_select_template_gv);
		finishBtn = (WaveView)findViewById(R.id.sub_page_title_save_btn);
		waitingDialog = new CMProgressDialog(PCWTemplateSelectActivity.this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);
		noticeView = findViewById(R.id.notice_view);
		noticeText = (TextView)findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView)findViewById(R.id.wait_warm_reconnect_btn);
		titleText.setText(getResources().getString(R.string.pc_welcome_select_template_title_tag));
		adapter = new PCWTemplateGridViewAdapter(this);
		adapter.setSelectLink(selectUrl);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.setSelection((int)id);
				adapter.setSelectLink(adapter.getItem((int)id).getFileUrl());
				adapter.notifyDataSetInvalidated();
			}
		});
		backBtn.setWaveClickListener(this);
		finishBtn.setWaveClickListener(this);
		reconnectBtn.setWaveClickListener(this);
	}
	
	private void setRequestState(boolean success) {
		if(success){
			boolean hasData = adapter.getCount()>0;
			
			if(hasData){
				grid.setVisibility(View.VISIBLE);
				noticeView.setVisibility(View.GONE);
			}else{
				grid.setVisibility(View.GONE);
				noticeView.setVisibility(View.VISIBLE);
				noticeText.setText(R.string.error_content_is_empty);
			}
		}else{
			grid.setVisibility(View.GONE);
			noticeView.setVisibility(View.VISIBLE);
			noticeText.setText(R.string.error_netword_exception);
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sub_page_title_save_btn:
			Intent data = new Intent();
			data.putExtra(SELECT_URL, adapter.getSelectLink());
			data.putExtra(SELECT_UUID, adapter.getSelectUuid());
			setResult(RESULT_OK, data);
			// falls through: saving also closes the page
		case R.id.sub_page_title_back_btn:
			this.finish();
			break;
		case R.id.wait_warm_reconnect_btn:
			requestServer();
			break;
		default:
			break;
		}
	}

	private void getClassTemplateById(String teamId) {
		String url = URLManageUtil.getInstance().getdefaultWelcomeTemplateUrl();
		RequestParams params = URLManageUtil.getInstance().getdefaultWelcomeTemplateParams();
		if(teamId!=null){
			url = URLManageUtil.getInstance().getClassWelcomeTemplateUrl();
			params = URLManageUtil.getInstance().getClassWelcomeTemplateParams(teamId);
		}
		HttpUtil.post(this, url, params, new AbsTextHttpListener(){

			@Override
			public void onSuccess(int state,Header[] header, String response) {
				if(response==null || TextUtils.isEmpty(response)){
					if(teamId == null){
						handler.sendEmptyMessage(GET_TEMPLATE_FALSE);
						handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
					}
					return;
				}
				BasicList<WelcomeTemplateModel> result = new BasicList<WelcomeTemplateModel>();
				result.fromJson(response.toString(), WelcomeTemplateModel.class);
				String code = result.getResult();
				if(ServerResult.isRequestSuccess(code)){
					List<WelcomeTemplateModel> files = result.getData();
					if(files!=null){
						for(WelcomeTemplateModel f:files){
							if(f!=null){
								adapter.addData(f, adapter.getCount());
							}
						}
						adapter.notifyDataSetChanged();
					}
					
					if(teamId == null){
						handler.sendEmptyMessage(GET_TEMPLATE_SUCCESS);
						handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
					}
				}else{
					if(teamId == null){
						handler.sendEmptyMessage(GET_TEMPLATE_FALSE);
						handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
					}
				}
				
			}

			@Override
			public void onFailure(int state, Header[] header, String response,
					Throwable throwable) {
				if(teamId == null){
					handler.sendEmptyMessage(GET_TEMPLATE_FALSE);
					handler.sendEmptyMessage(HIDE_WAITTING_DAILOG);
				}
				
			}
			@Override
			public void onStart() {
				super.onStart();
			}
			
			 
		 });
	}

}
