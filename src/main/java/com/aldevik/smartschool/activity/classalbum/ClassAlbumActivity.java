/*
 * Shows a class's photo albums in a pull-to-refresh grid, fetched from the server ten at a time,
 * and lets the user switch grade and class in a popup, open an album for editing, create one, or
 * delete one with a long press. getData sends the current teamId and a boundary id from
 * getSearchId. Its callbacks change the adapter and then post codes to MyHandler, which switches
 * between the list, the no-data view and the warning view and shows or hides the waiting dialog.
 * teamId and the grade and team selections are shared by the popup listeners, the click handler
 * and the fetch code. The pre* copies let a dismissed popup undo a selection that was never
 * confirmed. initView must run before initData, because initData uses prGridView, tvTab1 and the
 * other views it looks up.
 */
package com.aldevik.smartschool.activity.classalbum;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicList;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.adapter.ClassAlbumAdapter;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.album.BpBwPictureAlbum;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.CustomDialog;
import com.aldevik.smartschool.view.SelectGradeTeamPopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ClassAlbumActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Extra keys read by EditClassAlbumActivity: the tapped album object and the team it belongs
	 * to.
	 */
	public static final String ALBUM_BEAN_TAG = "album_bean";
	public static final String TEAM_ID_TAG = "team_id";
	/**
	 * Request codes for startActivityForResult, so onActivityResult can tell a finished create
	 * from a finished edit.
	 */
	private final static int TAG_CREATE = 0x65;
	private final static int TAG_EDIT = 0x66;

	private Context mContext;
	private LinearLayout llList,llCondition;
	private SelectGradeTeamPopupWindow selectGradeTeamPop;
	private RelativeLayout rlTab1, rlTab2, rlTab3, rlTab4;
	private TextView tvTab1, tvTab2, tvTab3, tvTab4;
	private boolean isGradeChanged = false;
	private int gradeSelection, teamSelection, preGradeSelection,
			preTeamSelection;
	private ArrayList<String> gradeNames, teamNames;
	/**
	 * Index of the tab whose popup is open, or -1 when none is. Only tab 1 ever sets it, and the
	 * popup's dismiss listener uses it to clear that tab's selected state.
	 */
	private int currentTab = -1;
	private String teamId;
	private View noDataView, warmView;
	private TextView warmText;
	private WaveView reconnectBtn, backBtn;
	private TextView titleText, tvCreate;
	private ImageButton ivTitleLeft;
	private PullToRefreshGridView prGridView;
	private ClassAlbumAdapter adapter;
	private CMProgressDialog waitingDialog;
	// 0:默认搜索方式；1：搜索新数据；2：搜索老数据
	private int searchType = 0;

	/** 获取数据成功 */
	private final int GET_DATA_SUCCESS = 10000;
	/** 获取数据失败 */
	private final int GET_DATA_FALSE = 10001;
	/** 获取数据为空提示 */
	private final int GET_DATA_NULL = 10002;
	/** 返回数据为空 */
	private final int RESPONSE_NULL = 90001;
	/** 返回数据为空Json */
	private final int RESPONSE_EMPTY = 90002;

	/** 页面刷新 */
	private final int PAGE_REFRESH = 0;
	/** 列表刷新 */
	private final int LIST_REFRESH = 1;
	/** 列表加载更多 */
	private final int LIST_LOAD_MORE = 2;

	/** 显示进度条 */
	private final int SHOW_PRO = 30001;
	/** 隱藏進度條 */
	private final int HIDE_PRO = 30002;

	/**
	 * The default Handler constructor binds to the looper of the thread that builds the activity,
	 * so every handleMessage below runs on that thread.
	 */
	private MyHandler handler = new MyHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_album);
		mContext = this;
		initView();
		initData();
	}

	private void initView() {
		ivTitleLeft = (ImageButton) findViewById(R.id.ivTitleLeft);
		backBtn = (WaveView) findViewById(R.id.btnTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText(R.string.class_album_title);

		llCondition = (LinearLayout) findViewById(R.id.llCondition);
		rlTab1 = (RelativeLayout) findViewById(R.id.rlTab1);
		rlTab2 = (RelativeLayout) findViewById(R.id.rlTab2);
		rlTab3 = (RelativeLayout) findViewById(R.id.rlTab3);
		rlTab4 = (RelativeLayout) findViewById(R.id.rlTab4);
		tvTab1 = (TextView) findViewById(R.id.tvTab1);
		tvTab2 = (TextView) findViewById(R.id.tvTab2);
		tvTab3 = (TextView) findViewById(R.id.tvTab3);
		tvTab4 = (TextView) findViewById(R.id.tvTab4);
		llList = (LinearLayout) findViewById(R.id.llList);
		noDataView = findViewById(R.id.view_no_data);
		initNoticeView();
		initNoDataView();

		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCanceledOnTouchOutside(false);
		waitingDialog.setCancelable(false);

		prGridView = (PullToRefreshGridView) findViewById(R.id.pr_gridview);
		// BOTH enables pull-down, which fetches items newer than the current maximum id, and
		// pull-up, which fetches items older than the current minimum id.
		prGridView.setMode(PullToRefreshBase.Mode.BOTH);
		prGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						// Without a team there is nothing to query, so the gesture starts no
						// request. The refresh animation is only ended by a handler message that a
						// request sends.
						if (teamId != null && !TextUtils.isEmpty(teamId)) {
							getData(LIST_REFRESH);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {
						if (teamId != null && !TextUtils.isEmpty(teamId)) {
							getData(LIST_LOAD_MORE);
						}
					}
				});
		prGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The item is cast to Serializable so it can travel as an extra. isEdit=true tells
				// the editor it is opening an existing album rather than creating one.
				Intent intent = new Intent(mContext,EditClassAlbumActivity.class).putExtra(ALBUM_BEAN_TAG, (Serializable) adapter.getItem(position)).putExtra(TEAM_ID_TAG, teamId).putExtra("isEdit", true);
				startActivityForResult(intent, TAG_EDIT);
			}
		});
		
		prGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only school leaders and head teachers can delete. For everyone else the press is
				// still consumed, because the method returns true, but nothing happens.
				if (Identity.getInstance().getIdentity()==Identity.IdentityType.SCHOOL_LEADER||Identity.getInstance().getIdentity()==Identity.IdentityType.HEAD_TEACHER) {
					if(adapter
							!= null){
					final long itemId = adapter
							.getItemId(position);
					// A negative id is treated as invalid. Returning false leaves the long press
					// unconsumed, so the grid may handle it as a normal click.
					if (itemId < 0) {
						showToast("无效数据!");
						return false;
					}
					showDialog(itemId,position);
				   }
				}
				return true;
			}
			
			//选中删除
			private void showDialog(final long itemId,final int index) {
				CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("确认删除该条内容?");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteData(itemId, index);
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		});

		// Only the first tab, the grade/class picker, is used on this screen. The other three stay
		// hidden.
		rlTab1.setVisibility(View.VISIBLE);
		rlTab2.setVisibility(View.GONE);
		rlTab3.setVisibility(View.GONE);
		rlTab4.setVisibility(View.GONE);

		tvCreate=(TextView) findViewById(R.id.tvTitleRight);
		// Posting is limited to the same two roles that may delete.
		if (Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER
				|| Identity.getInstance().getIdentity() == Identity.IdentityType.HEAD_TEACHER) {
			tvCreate.setVisibility(View.VISIBLE);
		} else {
			tvCreate.setVisibility(View.GONE);
		}
		tvCreate.setText(R.string.post_str);
		tvCreate.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.archive_edit, 0, 0);
		if(llList.getVisibility()==View.GONE){
			llList.setVisibility(View.VISIBLE);
		}

		backBtn.setVisibility(View.GONE);
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);
		tvCreate.setOnClickListener(this);

		// Students cannot switch classes: the picker gets no click listener and its indicator
		// drawable is removed.
		if (Identity.getInstance().getIdentity() != Identity.IdentityType.STUDENT) {
			rlTab1.setOnClickListener(this);
		} else {
			rlTab1.setOnClickListener(null);
			tvTab1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

	}

	/**
	 * Deletes one album on the server. On success the server row index is passed in arg1 of
	 * DELETE_DATA_SUCCESS so the handler can remove that grid item.
	 */
	private void deleteData(final long itemId,final int position){
		String url = URLManageUtil.getInstance().getDeletePictureAlbumUrl();
		RequestParams params = URLManageUtil.getInstance().getDeletePictureAlbumParams(itemId);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				// The dialog is hidden before the response is parsed, so it closes whatever the
				// outcome.
				handler.sendEmptyMessage(HIDE_PRO);
				// An empty body counts as a failed delete, not a success.
				if (response == null || TextUtils.isEmpty(response)) {
					handler.sendEmptyMessage(DELETE_DATA_FALSE);
					return;
				}
				BasicObject<Object> object = new BasicObject<Object>();
				object.fromJson(response, Object.class);
				String code = object.getResult();
				// On a non-success code, the server's own message is shown as a toast when it has
				// one, followed by the generic failure toast from the handler.
				if (ServerResult.isRequestSuccess(code)) {
					handler.obtainMessage(DELETE_DATA_SUCCESS, position, -1).sendToTarget();
				} else {
					if (!(object == null || object.getInfo() == null || TextUtils
							.isEmpty(object.getInfo().getMsg()))) {
						showToast(object.getInfo().getMsg());
					}
					handler.sendEmptyMessage(DELETE_DATA_FALSE);
				}
			}
			@Override
			public void onFailure(int state, Header[] headers, String response,
					Throwable throwable) {
				handler.sendEmptyMessage(HIDE_PRO);
				handler.sendEmptyMessage(DELETE_DATA_FALSE);
			}
			
			@Override
			public void onStart() {
				super.onStart();
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
			}
		});
	}
	
	
	private final int DELETE_DATA_SUCCESS = 10003;
	private final int DELETE_DATA_FALSE = 10004;
	
	/**
	 * 初始化无网络连接或其他情况时显示的view
	 */
	private void initNoticeView() {
		// Builds the warning view, used for network errors and empty content, from a separate
		// layout and adds it to the root at run time.
		warmView = LayoutInflater.from(mContext).inflate(
				R.layout.fragment_wait_layout, null);
		warmText = (TextView) warmView.findViewById(R.id.wait_warm_textview);
		warmText.setText(getString(R.string.prompt_request_falsed));
		reconnectBtn = (WaveView) warmView.findViewById(R.id.wait_warm_reconnect_btn);
		reconnectBtn.setWaveClickListener(new WaveView.WaveClickListener() {

			@Override
			public void onClick(View v) {
				// A full reload (0, the page-refresh type) after a failure. It clears the grid and
				// starts again from the newest items.
				getData(0);
			}
		});
		warmView.setVisibility(View.GONE);
		LinearLayout root = (LinearLayout) findViewById(R.id.root);
		// Zero height with weight 1 makes the warning view fill the space left in the vertical
		// root layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		warmView.setVisibility(View.GONE);
		root.addView(warmView, params);
	}

	private void initNoDataView() {
		ImageView imageHead = (ImageView) noDataView.findViewById(R.id.img_common_no_data_head);
		imageHead.setImageResource(R.drawable.img_boy_student);
		imageHead.setVisibility(View.VISIBLE);
		ImageView imageDes = (ImageView) noDataView.findViewById(R.id.img_common_no_data_des);
		imageDes.setImageResource(R.drawable.img_no_datas);
		imageDes.setVisibility(View.VISIBLE);
	}

	private void initData() {
		// Class is a shared object that holds the current grade and team choice. This screen reads
		// it once and then keeps its own copies of the selections.
		Class classObj = Class.getInstance(this);
		teamId = classObj.getCurrentTeamId();
		gradeNames = classObj.getGradeNames();
		teamNames = classObj.getCurreamTeamNames();
		gradeSelection = classObj.getGradeSelection();
		teamSelection = classObj.getTeamSelection();

		// These copies are the last confirmed choice. The dismiss listener restores gradeSelection
		// and teamSelection from them whenever the popup closes without a confirmed team.
		preGradeSelection = gradeSelection;
		preTeamSelection = teamSelection;

		initSelectGradeTeamPop(gradeNames, teamNames);

		String className = classObj.getCurrentClassName(this);
		if (className != null && !TextUtils.isEmpty(className)) {
			tvTab1.setText(className);
		} else {
			// 班级名称无效
			tvTab1.setText(R.string.class_name_useless);
		}

		// The adapter must be attached before getData(0), because the success callback clears it
		// and adds to it.
		adapter = new ClassAlbumAdapter(this);
		adapter.setTeamName(className);
		prGridView.setAdapter(adapter);
		// 初始化获取数据
		getData(0);
	}

	public void initSelectGradeTeamPop(List<String> grades,
			List<String> teams) {
		// If either name list is null, no popup is built and tapping tab 1 does nothing, because
		// onClick checks for null.
		if (grades != null && teams != null) {
			selectGradeTeamPop = new SelectGradeTeamPopupWindow(this, grades,
					teams, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							// Tapping the grade that is already selected just closes the popup.
							if(ClassAlbumActivity.this.gradeSelection == position){
								selectGradeTeamPop.dismiss();
							}else{
								// 切换年级
								isGradeChanged = true;
								// Choosing another grade does not reload anything yet. It loads
								// that grade's team names and selects the first team, and waits
								// until a team is tapped to confirm.
								ClassAlbumActivity.this.gradeSelection=position;
								Class classObj = Class.getInstance(ClassAlbumActivity.this);
								String gradeId = classObj.getGradeId(ClassAlbumActivity.this.gradeSelection);
								teamNames = classObj.getTeamNames(gradeId);
								teamSelection = 0;
								
								selectGradeTeamPop.setTeams(teamNames);
								selectGradeTeamPop.setTeamsClickId(teamSelection);
							}
							
						}
					}, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							
							// isGradeChanged forces a confirm even when the tapped index equals
							// teamSelection. After a grade switch, index 0 refers to a team in the
							// new grade.
							if(!isGradeChanged&&ClassAlbumActivity.this.teamSelection == position){
								selectGradeTeamPop.dismiss();
							}else{
								isGradeChanged = false;
								
								teamSelection = position;
								// Confirms the choice first, so the dismiss listener restores
								// these new values instead of the old ones.
								preGradeSelection = gradeSelection;
								preTeamSelection = teamSelection;
								
								// Out-of-range indices or empty lists close the popup without
								// changing the label or the team.
								if (gradeNames.isEmpty() || teamNames.isEmpty()
										|| gradeSelection < 0
										|| gradeSelection >= gradeNames.size()
										|| teamSelection < 0 || teamSelection >= teamNames.size()) {
									selectGradeTeamPop.dismiss();
									return;
								}
								// The label joins the grade name and the team name with no
								// separator. For example, grade index 1 and team index 2 give
								// gradeNames[1] + teamNames[2].
								String name = "";
								name += gradeNames.get(gradeSelection);
								name += teamNames.get(teamSelection);
								tvTab1.setText(name);
								
								Class classObject = Class.getInstance(ClassAlbumActivity.this);
								String newId = classObject.getTeamId(teamSelection, classObject.getGradeId(gradeSelection));
								// Choosing the same team id again returns early, before getData
								// and dismiss.
								if(teamId != null&&teamId.equals(newId)){
									return;
								}else{
									teamId = newId;
								}
								
								getData(0);
								selectGradeTeamPop.dismiss();
							}
						}
					});
			// Closing the popup, whether by a tap outside or by dismiss(), clears the tab
			// highlight and rolls back any grade browsing that was not confirmed.
			selectGradeTeamPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					switch (currentTab) {
					case 1:
						rlTab1.setSelected(false);
						break;
					case 2:
						rlTab2.setSelected(false);
						break;
					case 3:
						rlTab3.setSelected(false);
						break;
					case 4:
						rlTab4.setSelected(false);
						break;
					default:
						break;
					}
					currentTab = -1;

					// Example: the confirmed choice is grade 1, team 2. The user taps grade 3
					// (teamSelection becomes 0) and closes the popup. The selections go back to 1
					// and 2, and because isGradeChanged is set, grade 1's team names are loaded
					// again.
					gradeSelection = preGradeSelection;
					teamSelection = preTeamSelection;
					if (isGradeChanged) {
						isGradeChanged = false;
						Class classObj = Class.getInstance(ClassAlbumActivity.this);
						teamNames = classObj.getTeamNames(classObj.getGradeId(gradeSelection));
						selectGradeTeamPop.setTeams(teamNames);
					}
					selectGradeTeamPop.setGradesClickId(gradeSelection);
					selectGradeTeamPop.setTeamsClickId(teamSelection);
				}
			});

			// 设置当前的选中项
			selectGradeTeamPop.setGradesClickId(gradeSelection);
			selectGradeTeamPop.setTeamsClickId(teamSelection);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivTitleLeft:
			finish();
			break;
		case R.id.rlTab1:
			// Marks tab 1 as open so the dismiss listener knows which tab to unhighlight.
			currentTab = 1;
			rlTab1.setSelected(true);
				if (selectGradeTeamPop != null && !selectGradeTeamPop.isShowing()) {
					// 在条件栏下方显示
					selectGradeTeamPop.showAsDropDown(llCondition);
				}
			break;
		case R.id.tvTitleRight:
			// A new album must belong to a team, so with no teamId the editor is not opened.
			if(teamId==null||TextUtils.isEmpty(teamId)){
				showToast(getResources().getString(R.string.params_useless));
					return;
			}
			Intent intent = new Intent(this,EditClassAlbumActivity.class);
			intent.putExtra(TEAM_ID_TAG, teamId);
			// isEdit=false tells the editor to create a new album instead of loading an existing
			// one.
			intent.putExtra("isEdit", false);
			startActivityForResult(intent, TAG_CREATE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// After creating an item, only newer items are fetched.
			// After an edit, the whole list is reloaded because the changed item may be anywhere
			// in it.
			if(resultCode==RESULT_OK){
				if(requestCode == TAG_CREATE){
					getData(LIST_REFRESH);
				}else if(requestCode == TAG_EDIT){
					//编辑班级相册内容后需要刷新页面
					getData(PAGE_REFRESH);
				}
			}
	}
	/**
	 * 加载数据
	 * 
	 * @param searchType
	 *            0:默认类型搜索数据；1：搜索最新的数据；2：搜索老数据
	 */
	public void getData(final int searchType) {
		// Asks for at most 10 albums. With searchType 1 or 2 the boundary id from getSearchId
		// picks newer or older items. With 0, or when the grid is empty, the boundary is -1.
		String url = URLManageUtil.getInstance().getQueryClassAlbumUrl();
		RequestParams params = URLManageUtil.getInstance().getQueryClassAlbumParams(teamId,getSearchId(searchType),searchType,10);
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int state, Header[] headers, String response) {
				if (response == null || TextUtils.isEmpty(response)) {
					Message msg = new Message();
					msg.what = GET_DATA_FALSE;
					msg.arg1 = RESPONSE_NULL;
					msg.arg2 = searchType;
					handler.sendMessage(msg);
				} else {
					BasicList<BpBwPictureAlbum> object = new BasicList<>();
					object.fromJson(response, BpBwPictureAlbum.class);
					String code = object.getResult();
					if (ServerResult.isRequestSuccess(code)) {
						ArrayList<BpBwPictureAlbum> datas = (ArrayList<BpBwPictureAlbum>) object.getData();
						int index = 0;
						// A default (0) load replaces the whole list: scroll to the top and clear
						// the old items before adding.
						if (searchType == 0) {
							prGridView.getRefreshableView().setSelection(0);
							adapter.clearData();
						}
						if (datas != null && datas.size() > 0) {
							// Older items (type 2) are appended after the current items. Newer
							// items (type 1) and full loads go in at index 0. Example: with 10
							// items shown, a load-more result is inserted at index 10.
							if (searchType == 2) {
								index = adapter.getCount();
							}
							adapter.addData(datas, index);
							handler.sendEmptyMessage(GET_DATA_SUCCESS);
						} else {
							// An empty successful result goes to GET_DATA_NULL. The handler shows
							// the no-data view if the grid is empty, or a 'no more data' toast if
							// it is not.
							Message msg = new Message();
							msg.what = GET_DATA_NULL;
							msg.arg1 = RESPONSE_EMPTY;
							msg.arg2 = searchType;
							handler.sendMessage(msg);
						}
					} else {
						if (object == null || object.getInfo() == null
								|| TextUtils.isEmpty(object.getInfo().getMsg())) {
						} else {
							showToast(object.getInfo().getMsg());
						}
						Message msg = new Message();
						msg.what = GET_DATA_FALSE;
						msg.arg1 = RESPONSE_NULL;
						msg.arg2 = searchType;
						handler.sendMessage(msg);
					}
				}
				// searchType is posted as a message code as well. 0, 1 and 2 do not clash with the
				// five-digit codes, and the handler uses them to end the pull animation and close
				// the dialog.
				handler.sendEmptyMessage(HIDE_PRO);
				handler.sendEmptyMessage(searchType);
			}

			@Override
			public void onFailure(int state, Header[] headers, String response,
					Throwable throwable) {
				
				Message msg = new Message();
				msg.what = GET_DATA_FALSE;
				msg.arg1 = RESPONSE_NULL;
				msg.arg2 = searchType;
				handler.sendMessage(msg);
				handler.sendEmptyMessage(HIDE_PRO);
				handler.sendEmptyMessage(searchType);
			}

			@Override
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO);
			}
		});
	}

	/**
	 * Gives the id that bounds the next page. Pull-down uses the largest id shown, pull-up the
	 * smallest, and anything else, or an empty grid, gives -1.
	 */
	private int getSearchId(int searchType) {
		if (adapter.getCount() > 0) {
			if (searchType == LIST_REFRESH) {
				return adapter.geMaxId();
			}
			if (searchType == LIST_LOAD_MORE) {
				return adapter.geMinId();
			}
		}
		return -1;
	}

	/**
	 * Handles all UI changes for both requests. Data codes decide which view is visible, and codes
	 * 0, 1 and 2 mark the end of a fetch of that type.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Pull gestures need onRefreshComplete, or the grid header or footer stays in its
			// loading state.
			case LIST_REFRESH:
			case LIST_LOAD_MORE:
				if (prGridView != null) {
					prGridView.onRefreshComplete();
				}
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				break;
			// The adapter was already changed in the callback. This notifies the grid and shows
			// the list in place of any warning or no-data view.
			case GET_DATA_SUCCESS:
				adapter.notifyDataSetChanged();
				findViewById(R.id.content).setVisibility(View.VISIBLE);
				if (llList.getVisibility() != View.VISIBLE) {
					llList.setVisibility(View.VISIBLE);
				}
				if (warmView.getVisibility() == View.VISIBLE) {
					warmView.setVisibility(View.GONE);
				}

				if (noDataView.getVisibility() == View.VISIBLE) {
					noDataView.setVisibility(View.GONE);
				}
				break;
			// Failure only replaces the grid with the warning view when there is nothing to show.
			// Items that are already loaded stay visible.
			case GET_DATA_FALSE:
				if (adapter == null || adapter.getCount() <= 0) {
					if (msg.arg1 == RESPONSE_EMPTY) {
						warmText.setText(getResources().getString(R.string.error_content_is_empty));
					} else {
						warmText.setText(getResources().getString(R.string.error_netword_exception));
					}
					if (llList.getVisibility() == View.VISIBLE) {
						llList.setVisibility(View.GONE);
					}
					findViewById(R.id.content).setVisibility(View.GONE);
					if (warmView.getVisibility() != View.VISIBLE) {
						warmView.setVisibility(View.VISIBLE);
					}
					if (noDataView.getVisibility() == View.VISIBLE) {
						noDataView.setVisibility(View.GONE);
					}
				} else {
					if (msg.arg1 == RESPONSE_EMPTY) {
						showToast("没有更多数据!");
					}
				}
				break;
			// Unlike a failure, an empty first page keeps the content area visible but shows the
			// no-data view and hides the list.
			case GET_DATA_NULL:
				if (adapter == null || adapter.getCount() <= 0) {
					if (llList.getVisibility() == View.VISIBLE) {
						llList.setVisibility(View.GONE);
					}
					findViewById(R.id.content).setVisibility(View.VISIBLE);

					if (warmView.getVisibility() == View.VISIBLE) {
						warmView.setVisibility(View.GONE);
					}

					if (noDataView.getVisibility() != View.VISIBLE) {
						noDataView.setVisibility(View.VISIBLE);
					}
				} else {
					if (msg.arg1 == RESPONSE_EMPTY) {
						showToast("没有更多数据!");
					}

				}
				break;
			case SHOW_PRO:
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
				break;
			case HIDE_PRO:
			// A page refresh (0) has no pull animation to end, so it only closes the dialog, the
			// same as HIDE_PRO.
			case PAGE_REFRESH:
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				break;
			case DELETE_DATA_SUCCESS:
				int deletePosition = msg.arg1;
				if (adapter != null) {
					// The index is checked against the current count before anything is removed.
					// If it is out of range, nothing is removed, but the success toast is still
					// shown.
					if (deletePosition >= 0
							&& deletePosition < adapter.getCount()) {
						adapter.deleteData(deletePosition);
						if (adapter.getCount() > 0) {
							adapter.notifyDataSetChanged();
						} else {
							// When the last item is deleted, the warning view with the
							// empty-content text is shown, not the no-data view.
							if (findViewById(R.id.content).getVisibility() != View.GONE) {
								findViewById(R.id.content).setVisibility(View.GONE);
							}

							if (llList.getVisibility() == View.VISIBLE) {
								llList.setVisibility(View.GONE);
							}

							if (noDataView.getVisibility() == View.VISIBLE) {
								noDataView.setVisibility(View.GONE);
							}

							if (warmView.getVisibility() != View.VISIBLE) {
								warmView.setVisibility(View.VISIBLE);
							}
							warmText.setText(getString(R.string.error_content_is_empty));
						}
					}
				}
				showToast(getResources().getString(R.string.delete_success));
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
