/*
 * Shows one class team's notices as a paged list and keeps it in step with the server. Each fetch
 * is an HTTP POST whose callback parses the JSON, fills the adapter, then posts Messages to
 * MyHandler, which switches between the list and a placeholder text view. The viewState passed to
 * getNotice (PAGE_REFRESH, LIST_REFRESH or LIST_LOAD_MORE) goes into the failure message's arg2
 * and is then sent as a message of its own, closing either the waiting dialog or the pull
 * indicator. A two-wheel dialog picks grade and class, which sets teamId. Add, edit and delete go
 * through a publish activity or a delete request, then reload page 1 or remove a row.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.list.BaleRefreshContrain;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.ClassNoticeListAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 班级通知列表页
 */
public class ClassNoticeActivity extends BaseActivity implements ClassNoticeListAdapter.OnMenuClickListener, View.OnClickListener, WaveView.WaveClickListener, BaleRefreshContrain.OnCircleRefreshListener{
	
	/**
	 * Request codes for the publish activity; onActivityResult reloads page 1 when either comes
	 * back with RESULT_OK.
	 */
	public static final int ADD = 14;
	public static final int EDIT = 15;
	public static final String TAG = "ClassNoticeActivity";
	private View noticeView;
	private TextView noticeText;
	private WaveView reconnectBtn;
	private WaveView backBtn;
	private TextView titleText;
	private TextView selectorText;
	private WaveView selectorBtn;
	private BaleRefreshContrain contrain;
	private ListView list;
	private WaveView addBtn;
	private View wheelDialogContent;
	private ArrayList<String> gradeNames;
	private WheelView gradeWheel;
	private ArrayList<String> teamNames;
	private WheelView teamWheel;
	private Dialog wheelDialog;
	private View ensureBtn;
	private View cancelBtn;
	private CMProgressDialog waitingDialog;

	/**
	 * Message codes for MyHandler. PAGE_REFRESH, LIST_REFRESH and LIST_LOAD_MORE are also fetch
	 * states that come back as messages when a fetch ends. RESPONSE_NULL and RESPONSE_EMPTY travel
	 * in arg1 of GET_NOTICE_FALSE.
	 */
	private final int GET_NOTICE_SUCCESS = 1;
	private final int GET_NOTICE_FALSE = 2;
	private final int DELETE_NOTICE_SUCCESS = 3;
	private final int DELETE_NOTICE_FALSE = 4;
	private final int RESPONSE_NULL = 10;
	private final int RESPONSE_EMPTY = 11;
	private final int PAGE_REFRESH = 6;
	private final int LIST_REFRESH = 7;
	private final int LIST_LOAD_MORE = 8;
	private final int SHOW_PRO = 13;
	private final int HIDE_PRO = 12;
	
	
	private ClassNoticeListAdapter adapter;
	/**
	 * pageIndex is the last page that loaded rows. A load-more asks for pageIndex + 1 and raises
	 * pageIndex only if that page has rows. For example, with pageIndex 1, page 2 is requested;
	 * ten rows make pageIndex 2, while an empty reply leaves it at 1 so the next pull asks for
	 * page 2 again.
	 */
	private int pageSize;
	private int pageIndex;
	private String teamId;
	private int gradeSelection;
	private int teamSelection;
	/**
	 * Index of the row whose delete request is in flight, read back when DELETE_NOTICE_SUCCESS
	 * arrives.
	 */
	private int deletePosition = 0;
	private MyHandler handler;
	
	/**
	 * Defaults are ten notices per page, starting at page 1. The no-argument Handler binds to the
	 * Looper of the thread that builds the activity.
	 */
	public ClassNoticeActivity(){
		pageSize = 10;
		pageIndex = 1;
		handler = new MyHandler();
	}
	
	/**
	 * 自定义MyHandler而使用Message更新UI
	 *
	 */
	@SuppressLint("HandlerLeak")
	private  class MyHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				// The callback has already appended the rows, so this only redraws and swaps the
				// placeholder for the list.
				case GET_NOTICE_SUCCESS:
					adapter.notifyDataSetChanged();
					if(list.getVisibility() == View.GONE){
						list.setVisibility(View.VISIBLE);
					}
					if(noticeView.getVisibility() == View.VISIBLE){
						noticeView.setVisibility(View.GONE);
					}
					break;
				case GET_NOTICE_FALSE:
					// A failed pull-refresh or load-more keeps rows already shown by returning
					// early. For example, an empty page 3 while 20 rows are listed changes
					// nothing. Only page-level loads, or an empty adapter, show the error view.
					if(msg.arg2 == LIST_LOAD_MORE || msg.arg2 == LIST_REFRESH){
						if(adapter != null && adapter.getCount() > 0){
							return ;
						}
					}
					// RESPONSE_EMPTY means the server reported success with no rows. RESPONSE_NULL
					// covers a blank body, a failure code or a network failure.
					if(msg.arg1 == RESPONSE_EMPTY){
						noticeText.setText(getResources().getString(R.string.error_content_is_empty));
					}else{
						noticeText.setText(getResources().getString(R.string.error_netword_exception));
					}
					if(list.getVisibility() == View.VISIBLE){
						list.setVisibility(View.GONE);
					}
					if(noticeView.getVisibility() == View.GONE){
						noticeView.setVisibility(View.VISIBLE);
					}
					break;
				// A finished page-level fetch shares HIDE_PRO's branch, so the waiting dialog
				// closes.
				case PAGE_REFRESH:
				case HIDE_PRO:
					if(waitingDialog != null && waitingDialog.isShowing()){
						waitingDialog.dismiss();
					}
					break;
				case SHOW_PRO:
					if(waitingDialog != null && !waitingDialog.isShowing()){
						waitingDialog.show();
					}
					break;
				// A finished pull-refresh or load-more stops the container's refresh animation.
				case LIST_LOAD_MORE:
				case LIST_REFRESH:
					if(contrain != null){
						contrain.finishRefreshing();
					}
					break;
				case DELETE_NOTICE_SUCCESS:
					// The bounds check covers the list having been reloaded or shortened between
					// the delete request and its reply. The toast shows either way.
					if(adapter != null && deletePosition >= 0 && deletePosition < adapter.getCount()){
						adapter.deleteData(deletePosition);
						// Removing the last row shows the empty-content placeholder instead of a
						// blank list.
						if(adapter.getCount() > 0){
							adapter.notifyDataSetChanged();
						}else{
							if(list.getVisibility() == View.VISIBLE){
								list.setVisibility(View.GONE);
							}
							if(noticeView.getVisibility() == View.GONE){
								noticeView.setVisibility(View.VISIBLE);
							}
							noticeText.setText(getResources().getString(R.string.error_content_is_empty));
						}
					}
					Toast.makeText(ClassNoticeActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
					break;
				case DELETE_NOTICE_FALSE:
					Toast.makeText(ClassNoticeActivity.this, getResources().getString(R.string.request_server_false), Toast.LENGTH_SHORT).show();
					break;
			
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setSaveInstanceAble(true);
		this.setContentView(R.layout.activity_class_notice_list_layout);
		
		// initView must run first because it sets teamId, adapter and waitingDialog, which the
		// fetch and the handler use.
		initView();
		if(waitingDialog != null && !waitingDialog.isShowing()){
			waitingDialog.show();
		}
		this.pageIndex = 1;
		// The first load is a PAGE_REFRESH, so the dialog shown just above closes when the request
		// ends.
		getNotice(teamId, pageIndex, this.pageSize, PAGE_REFRESH);
	}
	
	@Override
	public void onMenuEditDown(int position){
		if(adapter != null && position >= 0 && position < adapter.getCount()){
			Intent intent = new Intent(this, ClassNoticePublishActivity.class);
			// The publish activity gets the chosen notice and the current team; a RESULT_OK reply
			// triggers a reload in onActivityResult.
			intent.putExtra("entity", (ClassNoticeData)adapter.getItem(position));
			intent.putExtra("team", this.teamId);
			startActivityForResult(intent, EDIT);
		}
	}
	
	@Override
	public void onMenuDeleteDown(int position){
		if(adapter != null && position >= 0 && position < adapter.getCount() && adapter.getItem(position) != null){
			// Stored so the success message knows which row to remove. The id is turned into a
			// String by joining it with "".
			deletePosition = position;
			deleteNotice(((ClassNoticeData)adapter.getItem(this.deletePosition)).getId() + "");
		}
	}
	
	/**
	 * Stopping the refresh is done through the LIST_REFRESH and LIST_LOAD_MORE messages instead.
	 */
	@Override
	public void completeRefresh() {
		
	}


	@Override
	public boolean checkRefresh() {
		// Allows a pull-refresh only while a network is available; otherwise a toast asks the user
		// to connect.
		boolean flag = false;
		if(Tool.isNetworkAvailable(this)){
			flag = true;
		}else{
			Toast.makeText(this, getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
		}
		return flag;
	}


	@Override
	public void onRefresh() {
		listRefresh(this.teamId);
	}


	@Override
	public boolean checkLoadMore() {
		// The same network check as checkRefresh, here for load-more.
		boolean flag = false;
		if(Tool.isNetworkAvailable(this)){
			flag = true;
		}else{
			Toast.makeText(this, getResources().getString(R.string.please_connect_netword), Toast.LENGTH_SHORT).show();
		}
		return flag;
	}


	@Override
	public void onLoadMore() {
		listLoadMore(this.teamId);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.app_add_btn:
			Intent intent = new Intent();
			intent.setClass(this, ClassNoticePublishActivity.class);
			intent.putExtra("team", teamId);
			startActivityForResult(intent, ADD);
			break;
		case R.id.cancel_btn:
			if(wheelDialog != null && wheelDialog.isShowing()){
				wheelDialog.dismiss();
			}
			break;
		case R.id.ensure_btn:
			if(wheelDialog != null && wheelDialog.isShowing()){
				wheelDialog.dismiss();
			}
			// The dialog is dismissed before this check, so it also closes when there is nothing
			// to select.
			if(gradeNames.isEmpty() || teamNames.isEmpty()){
				return ;
			}
			int ngradeSelection = gradeWheel.getCurrentIndex();
			int nteamSelection = teamWheel.getCurrentIndex();
			// The label joins the grade name, the grade suffix, the class name and the class
			// suffix, and the adapter gets the same text.
			if(ngradeSelection >= 0 && ngradeSelection < gradeNames.size() && nteamSelection >= 0 && nteamSelection < teamNames.size()){
				String newName = "";
				newName += gradeNames.get(ngradeSelection);
				newName += getResources().getString(R.string.grade_tag);
				newName += teamNames.get(nteamSelection);
				newName += getResources().getString(R.string.class_tag);
				selectorText.setText(newName);
				adapter.setTeamName(newName);
				gradeSelection = ngradeSelection;
				teamSelection = nteamSelection;
				Class classObject = Class.getInstance(this);
				// The team id is looked up from the confirmed wheel indices. Data reloads from
				// page 1, with the waiting dialog, only when the id differs from the current one.
				String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
				if(teamId == null || !teamId.equals(newId)){
					teamId = newId;
					//更新UI，并重新获取数据
					handler.sendEmptyMessage(SHOW_PRO);
					pageIndex = 1;
					getNotice(teamId, pageIndex, pageSize, PAGE_REFRESH);
				}
			}
			break;
		case R.id.sub_page_back_btn:
			finish();
			break;
		case R.id.selector_btn:
			// The wheels reset to the last confirmed selection, discarding scrolling that was
			// never confirmed.
			if(gradeSelection >= 0 && gradeSelection < gradeNames.size()){
				gradeWheel.setCurrentIndex(gradeSelection);
			}
			if(teamSelection >= 0 && teamSelection < teamNames.size()){
				teamWheel.setCurrentIndex(teamSelection);
			}
			if(wheelDialog != null && !wheelDialog.isShowing()){
				wheelDialog.show();
			}
			break;
		// Reconnect from the placeholder does a full page-level reload of page 1.
		case R.id.wait_warm_reconnect_btn:
			handler.sendEmptyMessage(SHOW_PRO);
			pageIndex = 1;
			getNotice(teamId, pageIndex, this.pageSize, PAGE_REFRESH);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both adding and editing lead to a fresh page 1 when the publish screen reports success.
		if(requestCode == ADD || requestCode == EDIT){
			if(resultCode == Activity.RESULT_OK){
				handler.sendEmptyMessage(SHOW_PRO);
				pageIndex = 1;
				getNotice(teamId, pageIndex, this.pageSize, PAGE_REFRESH);
			}
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void initView(){
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		//获取控件
		//页首，页尾，页体，辅助页体，辅助页体内容
		backBtn = (WaveView)findViewById(R.id.sub_page_back_btn);
		titleText = (TextView)findViewById(R.id.sub_page_title_textview);
		selectorText = (TextView)findViewById(R.id.selector_txt);
		selectorBtn = (WaveView)findViewById(R.id.selector_btn);
		contrain = (BaleRefreshContrain)findViewById(R.id.refresh_contrain);
		list = (ListView)findViewById(R.id.notice_list);
		noticeView = findViewById(R.id.notice_view);
		noticeText = (TextView)findViewById(R.id.wait_warm_textview);
		reconnectBtn = (WaveView)findViewById(R.id.wait_warm_reconnect_btn);
		addBtn = (WaveView)findViewById(R.id.app_add_btn);
		// Blank space views above and below the rows.
		list.addHeaderView(inflater.inflate(R.layout.space, null));
		list.addFooterView(inflater.inflate(R.layout.space, null));
		
		//wheel dailog
		wheelDialogContent = inflater.inflate(R.layout.class_selector_dialog_layout,null);
		gradeWheel = (WheelView)wheelDialogContent.findViewById(R.id.wheel_1);
		teamWheel = (WheelView)wheelDialogContent.findViewById(R.id.wheel_2);
		ensureBtn = wheelDialogContent.findViewById(R.id.ensure_btn);
		cancelBtn = wheelDialogContent.findViewById(R.id.cancel_btn);
		// The picker dialog has a transparent window and closes on an outside touch. The waiting
		// dialog below cannot be cancelled by the user, so only the handler closes it.
		wheelDialog = new Dialog(ClassNoticeActivity.this,R.style.dialog_style);  
        wheelDialog.setContentView(wheelDialogContent);
        wheelDialog.setCanceledOnTouchOutside(true);
        wheelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        //Wait Pro
     	waitingDialog = new CMProgressDialog(this);
     	waitingDialog.setCanceledOnTouchOutside(false);
     	waitingDialog.setCancelable(false);
 		
		//显示初始化
		titleText.setText(R.string.main_menu_notification_tag);
		gradeWheel.setUnitText(getResources().getString(R.string.grade_tag));
		teamWheel.setUnitText(getResources().getString(R.string.class_tag));
		// The Class singleton supplies the current team id, the grade and class name lists, and
		// the saved wheel indices.
		Class classObj = Class.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();
		gradeWheel.setDatas(gradeNames);
		teamWheel.setDatas(teamNames);
		gradeWheel.setCurrentIndex(gradeSelection);
		teamWheel.setCurrentIndex(teamSelection);
		String name = classObj.getCurrentClassName(this);
		// With no current class name, the selector's click listener is cleared, so the picker
		// cannot be opened.
		if(name == null || TextUtils.isEmpty(name)){
			selectorText.setText(getResources().getString(R.string.class_name_useless));
			selectorBtn.setWaveClickListener(null);
		}else{
			selectorText.setText(name);
			selectorBtn.setWaveClickListener(this);
		}
		//设置监听
		contrain.setOnRefreshListener(this);
		backBtn.setWaveClickListener(this);
		addBtn.setWaveClickListener(this);
		reconnectBtn.setWaveClickListener(this);
		ensureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
		//切换年级时刷新班级列表
		gradeWheel.setOnItemSelectedListener(new WheelView.WheelItemSelectedListener(){

			@Override
			public void onSelected(int position) {
				Class classObj = Class.getInstance(ClassNoticeActivity.this);
				String gradeId = classObj.getGradeId(position);
				teamNames = classObj.getTeamNames(gradeId);
				teamSelection = 0;
				teamWheel.setDatas(teamNames);
			}
			
		});
		
		//填充数据
		adapter = new ClassNoticeListAdapter(this, this);
		// The adapter is given the class label shown on its rows.
		adapter.setTeamName(name);
		list.setAdapter(adapter);
		
	}
	
	/**
	 * 刷新
	 */
	public void listRefresh(String teamId){
		// Reloads page 1 as a pull-refresh; a null or empty teamId sends no request.
		if(teamId != null && !TextUtils.isEmpty(teamId)){
			this.pageIndex = 1;
			getNotice(teamId, pageIndex, pageSize, LIST_REFRESH);
		}
	}
	/**
	 * 加载更多
	 */
	public void listLoadMore(String teamId){
		if(teamId != null && !TextUtils.isEmpty(teamId)){
			// pageIndex is not changed here; getNotice raises it only after a non-empty page
			// arrives.
			int nextPageNo = this.pageIndex + 1;
			getNotice(teamId, nextPageNo, pageSize, LIST_LOAD_MORE);
		}
	}
	
	/**
	 * 获取数据
	 * 
	 * @param teamId
	 * @param pageIndex
	 * @param pageSize
	 * @param viewState
	 */
	private void getNotice(String teamId, int pageIndex, int pageSize, final int viewState){
		String uri = URLManageUtil.getInstance().getQueryClassNoticeUrl();
		RequestParams params = URLManageUtil.getInstance().getQueryClassNoticeParams(teamId, pageSize, pageIndex);
		
		HttpUtil.post(this, uri, params, new AbsTextHttpListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				//必须确认数据解析正确后方可更新。
				if(responseString != null && !TextUtils.isEmpty(responseString)){
					Message msg = null;
					BasicList<ClassNoticeData> object = new BasicList<ClassNoticeData>();
					object.fromJson(responseString, ClassNoticeData.class);
					String code = object.getResult();
					if(ServerResult.isRequestSuccess(code)){
						ArrayList<ClassNoticeData> array = (ArrayList<ClassNoticeData>) object.getData();
						if(array != null && array.size() > 0){
							// Refreshes scroll to the top and replace the rows, while load-more
							// appends and raises pageIndex. Clearing happens only when the new
							// page has rows, so an empty refresh leaves the old rows in place.
							if(viewState == LIST_REFRESH || viewState == PAGE_REFRESH){
								list.setSelection(0);
								adapter.clearData();
							}else{
								ClassNoticeActivity.this.pageIndex++;
							}
							// Null items are skipped; each row is added at the end in server
							// order.
							for(ClassNoticeData item: array){
								if(item != null && adapter != null){
									adapter.addData(item, adapter.getCount());
								}
							}
							handler.sendEmptyMessage(GET_NOTICE_SUCCESS);
						}else{
							msg = new Message();
							msg.what = GET_NOTICE_FALSE;
							msg.arg1 = RESPONSE_EMPTY;
							msg.arg2 = viewState;
							handler.sendMessage(msg);
						}
					}else{
						msg = new Message();
						msg.what = GET_NOTICE_FALSE;
						msg.arg1 = RESPONSE_NULL;
						msg.arg2 = viewState;
						handler.sendMessage(msg);
					}
				}else{
					Message msg = new Message();
					msg.what = GET_NOTICE_FALSE;
					msg.arg1 = RESPONSE_NULL;	//空数据
					msg.arg2 = viewState;
					handler.sendMessage(msg);
				}
				// Always sent after the result message, so the waiting dialog or pull indicator
				// closes whatever the outcome.
				handler.sendEmptyMessage(viewState);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Message msg = new Message();
				msg.what = GET_NOTICE_FALSE;
				msg.arg1 = RESPONSE_NULL;
				msg.arg2 = viewState;
				handler.sendMessage(msg);
				// A network failure reports RESPONSE_NULL and still closes the dialog or pull
				// indicator.
				handler.sendEmptyMessage(viewState);
			}
		
		});
	}
	
	private void deleteNotice(String notice){
		String uri = URLManageUtil.getInstance().getDeleteClassNoticeUrl();
		RequestParams params = URLManageUtil.getInstance().getDeleteClassNoticeParams(notice);
		
		HttpUtil.post(this, uri, params, new AbsTextHttpListener() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if(responseString != null && !TextUtils.isEmpty(responseString)){
					// Only the result code is checked; the data part is parsed as a plain Object
					// and not read.
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(responseString, Object.class);
					String code = object.getResult();
					if(ServerResult.isRequestSuccess(code)){
						handler.sendEmptyMessage(DELETE_NOTICE_SUCCESS);
					}else{
						handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
					}
				}else{
					handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
				}
				// Sent after the result message, closing the dialog that onStart opened.
				handler.sendEmptyMessage(HIDE_PRO);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
				handler.sendEmptyMessage(HIDE_PRO);
			}

			@Override
			public void onStart() {
				super.onStart();
				// Shows the waiting dialog while the delete request runs.
				handler.sendEmptyMessage(SHOW_PRO);
			}
		});
	}

}
