/*
 * Shows one office notice fetched from the server by the id in the launching intent, and offers a
 * drop-down menu of actions on it. onCreate reads the intent extras, initUi binds the views and
 * builds the popup, and getNoticeDetail posts the request. Its success callback stores the result
 * in mOANoticeEntity and passes it to fillViewData, which shows the content and decides which
 * actions are visible. The later actions (read list, deletion, picture browsing) read
 * mOANoticeEntity or noticeId, so they depend on that fetch. Deletion reports back through the
 * Handler, which shows a toast and, on success, finishes with RESULT_OK.
 */
package com.aldevik.smartschool.activity.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.activity.BrowseMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.adapter.PicturesGridViewAdapter;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.HomeWordBean;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.CommonFileModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.OANoticeEntity;
import com.aldevik.smartschool.enums.OAFunctionType;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.NoScrollGridView;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;

public class NoticeDetailsActivity extends BaseActivity implements
		View.OnClickListener, WaveView.WaveClickListener {

	public static final String NOTICE_READ_FLAG = "notice_read_flag";
	public static final String NOTICE_ID = "notice_id";
	public static final String SHOW_COUNT_TAG = "show_count_tag";
	/**
	 * Message codes the handler switches on; deleteNotice sends exactly one of them for each
	 * delete request once the server answers or fails.
	 */
	public static final int DELETE_NOTICE_FALSE = 0;
	public static final int DELETE_NOTICE_SUCCESS = 1;

	private View noticeView;
	private TextView warmText;
	private WaveView reConnectBtn;
	private WaveView btnTitleLeft;
	private TextView tvTitle;
	private WaveView addBtn;
	private ScrollView sv_ScrollView;

	private boolean needToShowCount = false;
	/**
	 * Stays -1 when the intent has no id, and that value is still sent to the server as the string
	 * "-1".
	 */
	private int noticeId = -1;
	/**
	 * Only the value 0 makes a successful load call setNoticeRead; the default 1 treats the notice
	 * as already read and sends nothing.
	 */
	private int noticeReaded = 1;

	private CPopupWindow mWindow;
	private View windowView;
	private int popupWidth;
	private WaveView watchedBtn;
	private WaveView editBtn;
	private WaveView deleteBtn;
	private TextView tvSender;
	private TextView tvNoticeContent;
	private TextView tvNoticeTitle;
	private TextView tvNoticeTime;

	private View contentView;
	private CMProgressDialog waitingDialog;

	private NoScrollGridView gv_ImageGrid;
	private ImageView addImageView;
	public PicturesGridViewAdapter adapter;
	public GridClickListener pictureClickListener;
	private OANoticeEntity mOANoticeEntity;
	/**
	 * onCreate falls back to OFFICE_NOTICE when the extra is missing, so the later comparisons
	 * never see null.
	 */
	private OAFunctionType mOAFunctionType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_details);

		noticeId = getIntent().getIntExtra(NOTICE_ID, -1);
		noticeReaded = getIntent().getIntExtra(NOTICE_READ_FLAG, 1);

		mOAFunctionType = (OAFunctionType) getIntent().getSerializableExtra(
				"oa_function_type");
		if (mOAFunctionType == null) {
			mOAFunctionType = OAFunctionType.OFFICE_NOTICE;
		}
		// initUi must run before getNoticeDetail, because the request shows waitingDialog and its
		// callbacks touch the views that initUi looks up.
		initUi();
		getNoticeDetail();

	}

	public void initUi() {
		contentView = this.findViewById(R.id.content_layout);
		noticeView = this.findViewById(R.id.notice_view);
		warmText = (TextView) this.findViewById(R.id.wait_warm_textview);
		reConnectBtn = (WaveView) this.findViewById(R.id.wait_warm_reconnect_btn);
		btnTitleLeft = (WaveView) this.findViewById(R.id.btnTitleLeft);
		tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		addBtn = (WaveView) this.findViewById(R.id.btnTitleRight);
		// The right title button starts visible, and fillViewData hides it again for anyone who is
		// neither principal nor school leader.
		addBtn.setVisibility(View.VISIBLE);
		addImageView = (ImageView) this.findViewById(R.id.ivBtnTitleRight);
		addImageView.setImageResource(R.drawable.more_option_icon);
		tvSender = (TextView) this.findViewById(R.id.tvSender);
		tvNoticeContent = (TextView) this.findViewById(R.id.tvNoticeContent);
		tvNoticeTitle = (TextView)this.findViewById(R.id.tvNoticeTitle);
		tvNoticeTime = (TextView)this.findViewById(R.id.tvNoticeTime);
		
		gv_ImageGrid = (NoScrollGridView)findViewById(R.id.gv_ImageGrid);
		// Kept in a field so that fillViewData can give it the same filtered URL list that it
		// gives the adapter.
		pictureClickListener = new GridClickListener();
		// 显示图片
		adapter = new PicturesGridViewAdapter(this,
				PicturesGridViewAdapter.AdapterType.SHOW_PICTURE);
		gv_ImageGrid.setAdapter(adapter);
		gv_ImageGrid.setOnItemClickListener(pictureClickListener);

		waitingDialog = new CMProgressDialog(this);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);

		mWindow = new CPopupWindow(this);
		windowView = LayoutInflater.from(this).inflate(
				R.layout.notice_detail_option_layout, null);
		// Measuring with 0 specs (UNSPECIFIED) gives the option layout its natural width before it
		// has ever been laid out; onClick needs popupWidth to offset the drop-down.
		windowView.measure(0, 0);
		popupWidth = windowView.getMeasuredWidth();
		mWindow.setContentView(windowView);
		watchedBtn = (WaveView) windowView.findViewById(R.id.watch_btn);
		editBtn = (WaveView)windowView.findViewById(R.id.edit_btn);
		editBtn.setVisibility(View.GONE);
		deleteBtn = (WaveView) windowView.findViewById(R.id.delete_btn);
		
		tvTitle.setText(getResources().getString(R.string.notice_details));
		btnTitleLeft.setWaveClickListener(this);
		reConnectBtn.setWaveClickListener(this);
		addBtn.setWaveClickListener(this);
		watchedBtn.setWaveClickListener(this);
		editBtn.setWaveClickListener(this);
		deleteBtn.setWaveClickListener(this);
	}

	/**
	 * Fills the detail views and ends the loading state. Both branches read fields from
	 * mOANoticeEntity, not from data, so the caller must assign that field first; data only
	 * chooses the branch. The waiting dialog is dismissed at the end whichever branch runs.
	 */
	private void fillViewData(Object data) {
		noticeView.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		if(data instanceof OANoticeEntity) {
			// A null or empty poster name falls back to the unknown-team string.
			if (mOANoticeEntity.getPosterName() != null
						&& !TextUtils.isEmpty(mOANoticeEntity.getPosterName())) {
				tvSender.setText(mOANoticeEntity.getPosterName());
			} else {
				tvSender.setText(R.string.school_home_notice_unknow_team_name);
			}
			tvNoticeTitle.setText(mOANoticeEntity.getTitle());
			tvNoticeContent.setText(mOANoticeEntity.getContent());
			tvNoticeTime.setText(mOANoticeEntity.getPostTime());
			if (Identity.getInstance().getIdentity() == Identity.IdentityType.PRINCIPAL
							|| Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER) {
				addBtn.setVisibility(View.VISIBLE);
				editBtn.setVisibility(View.GONE);
			} else {
				addBtn.setVisibility(View.GONE);
			}
			
			if (deleteBtn != null) {
				// Delete is shown only to the notice's own poster who also holds a principal or
				// school-leader identity. The poster id string is compared with the user id turned
				// into text, so poster "42" matches user id 42.
				if (mOANoticeEntity.getPosterId() != null
								&& mOANoticeEntity.getPosterId().equals(""+User.getInstance().getUserInfo().getUserId())
								&& (Identity.getInstance().getIdentity() == Identity.IdentityType.PRINCIPAL
								|| Identity.getInstance().getIdentity() == Identity.IdentityType.SCHOOL_LEADER)) {
					deleteBtn.setVisibility(View.VISIBLE);
				} else {
					deleteBtn.setVisibility(View.GONE);
				}
			}
			
			// Null or empty file URLs are dropped, so the grid positions and the listener's list
			// both index the same filtered URLs. With no files at all the grid is hidden.
			ArrayList<CommonFileModel> imageFiles = mOANoticeEntity.getFiles();
			if (imageFiles != null && !imageFiles.isEmpty()) {
				gv_ImageGrid.setVisibility(View.VISIBLE);
				ArrayList<String> urls = new ArrayList<String>();
				for (CommonFileModel file : imageFiles) {
					if (file != null
							&& file.getFileUrl() != null
							&& !TextUtils.isEmpty(file.getFileUrl())) {
						urls.add(file.getFileUrl());
					}
				}
				pictureClickListener.updateData(urls);
				// clean before add replaces any earlier pictures, so a reload through the
				// reconnect button does not show them twice.
				adapter.clean();
				adapter.add(urls);
				adapter.redraw();
			} else {
				gv_ImageGrid.setVisibility(View.GONE);
			}
		} else if (data instanceof HomeWordBean) {
				if (mOANoticeEntity.getPosterName() != null
						&& !TextUtils.isEmpty(mOANoticeEntity.getPosterName())) {
					tvSender.setText(mOANoticeEntity.getPosterName());
				} else {
					tvSender.setText(R.string.school_home_notice_unknow_team_name);
				}
				tvNoticeContent.setText(mOANoticeEntity.getContent());
				
				ArrayList<CommonFileModel> imageFiles = mOANoticeEntity.getFiles();
				if (imageFiles != null && !imageFiles.isEmpty()) {
					gv_ImageGrid.setVisibility(View.VISIBLE);
					ArrayList<String> urls = new ArrayList<String>();
					for (CommonFileModel file : imageFiles) {
						if (file != null
								&& file.getFileUrl() != null
								&& !TextUtils.isEmpty(file.getFileUrl())) {
							urls.add(file.getFileUrl());
						}
					}
					pictureClickListener.updateData(urls);
					adapter.clean();
					adapter.add(urls);
					adapter.redraw();
				} else {
					gv_ImageGrid.setVisibility(View.GONE);
				}
			}
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the title bar buttons, the reconnect button and the popup buttons
		// all share this method.
		switch (v.getId()) {
		// Repeats the same fetch from the error screen.
		case R.id.wait_warm_reconnect_btn:
			getNoticeDetail();
			break;
		case R.id.btnTitleLeft:
			finish();
			break;
		case R.id.btnTitleRight:
			// Until a notice has loaded, a toast is shown in place of the menu.
			if(mOANoticeEntity == null && mOANoticeEntity == null) {
				Toast.makeText(this, R.string.detail_invalid_data_tag, Toast.LENGTH_SHORT).show();
				break;
			}
			if (mWindow != null && !mWindow.isShowing()) {
				// Moves the popup left by how much wider it is than the button, plus 10 pixels.
				// For example, popupWidth 300 and a button 80 wide give -(300 - 80) - 10 = -230.
				int left = -(popupWidth - v.getWidth()) - 10;
				mWindow.onShowDropDown(v, left, 0);
			}
			break;
		case R.id.watch_btn:
			if (mWindow != null && mWindow.isShowing()) {
				mWindow.dismiss();
			}
			// A local string that hides the int field. It stays empty only when no notice is
			// loaded, which leads to the not-found toast. Both function types read the id from the
			// loaded entity.
			String noticeId = "";
			if (mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
				if(mOANoticeEntity != null)
					noticeId = "" + mOANoticeEntity.getId();
			} else {
				if(mOANoticeEntity != null)
					noticeId = "" + mOANoticeEntity.getId();
			}
			if (noticeId == null || TextUtils.isEmpty(noticeId)) {
				Toast.makeText(this, R.string.notice_data_not_found, Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(this,OANoticeReadFragmentActivity.class);
				intent.putExtra("oa_function_type", mOAFunctionType);
				// The id is sent as a string extra together with the function type, so the
				// read-list screen can tell which kind of notice it belongs to.
				intent.putExtra(NOTICE_ID, noticeId);
				startActivity(intent);
			}
			break;
		case R.id.edit_btn:
			if (mWindow != null && mWindow.isShowing()) {
				mWindow.dismiss();
			}
			break;
		case R.id.delete_btn:
			if (mWindow != null && mWindow.isShowing()) {
				mWindow.dismiss();
			}
			// No confirmation is asked; the outcome arrives later through handler.
			deleteNotice();
			break;
		}

	}

	/**
	 * 获取消息详情
	 */
	private void getNoticeDetail() {
		String requestUrl = "";
		RequestParams params;
		// Both function types build the same URL and parameters from noticeId.
		if(mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
			requestUrl = URLManageUtil.getInstance().getQueryOAOfficeNoticeDetailUrl();
			params = URLManageUtil.getInstance().getOANoticeDetailOrReadRequestParams("" + noticeId);
		} else {
			requestUrl = URLManageUtil.getInstance().getQueryOAOfficeNoticeDetailUrl();
			params = URLManageUtil.getInstance().getOANoticeDetailOrReadRequestParams("" + noticeId);
		}
		// Shown before posting. fillViewData dismisses it on success, and the error paths below
		// dismiss it otherwise.
		if (waitingDialog != null && !waitingDialog.isShowing()) {
			waitingDialog.show();
		}
		HttpUtil.post(this, requestUrl, params, new AbsTextHttpListener() {

			@Override
			public void onSuccess(int arg0, Header[] header, String arg2) {
				// Any outcome that does not reach one of the returns below falls through to the
				// error screen after this block: an empty body, a failed result code or null data.
				if (arg2 != null && !TextUtils.isEmpty(arg2)) {
					if(mOAFunctionType == OAFunctionType.OFFICE_NOTICE) {
						BasicObject<OANoticeEntity> object = new BasicObject<OANoticeEntity>();
						object.fromJson(arg2, OANoticeEntity.class);
						String resultCode = object.getResult();
						if (ServerResult.isRequestSuccess(resultCode)) {
							mOANoticeEntity = object.getData();
							if (mOANoticeEntity != null) {
								fillViewData(mOANoticeEntity);
								// Marks the notice as read only after its content has been shown,
								// and only when the launcher said it was unread.
								if (noticeReaded == 0) {
									setNoticeRead();
								}
								return;
								}
							}
						} else {
							BasicObject<OANoticeEntity> object = new BasicObject<OANoticeEntity>();
							object.fromJson(arg2, OANoticeEntity.class);
							String resultCode = object.getResult();
							if (ServerResult.isRequestSuccess(resultCode)) {
								mOANoticeEntity = object.getData();
								if (mOANoticeEntity != null) {
									fillViewData(mOANoticeEntity);
									if (noticeReaded == 0) {
										setNoticeRead();
									}
									return;
									}
								}
						}
					}
				// Error screen: hides the content, shows noticeView with the network-error text,
				// and leaves the reconnect button available for a retry.
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				if (contentView != null) {
					contentView.setVisibility(View.GONE);
				}
				if (noticeView != null) {
					noticeView.setVisibility(View.VISIBLE);
				}
				if (warmText != null) {
					warmText.setText(R.string
							.error_netword_exception);
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				if (contentView != null) {
					contentView.setVisibility(View.GONE);
				}
				if (noticeView != null) {
					noticeView.setVisibility(View.VISIBLE);
				}
				if (warmText != null) {
					warmText.setText(R.string
							.error_netword_exception);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
			}

		});
	}

	/**
	 * 标记已读
	 */
	public void setNoticeRead() {
		// The response is ignored in both callbacks, so a failure only leaves the notice unread on
		// the server. It sends the same notice id and user id pair that deleteNotice sends.
		String reqUrl = URLManageUtil.getInstance().getUploadOAOfficeHasReadUrl();
		int userId = User.getInstance().getUserInfo().getUserId();
		RequestParams params = URLManageUtil.getInstance().getOANoticeSetReadOrDeleteRequestParams("" + noticeId, "" + userId);
		HttpUtil.post(this, reqUrl, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}
		});
	}

	/**
	 * Created as a field initialiser, so it is bound to the looper of the thread that constructs
	 * the activity, which is the main thread. Messages sent from the HTTP callbacks therefore run
	 * the toast, setResult and finish there. Returning true marks each message as handled.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case DELETE_NOTICE_SUCCESS:
				Toast.makeText(NoticeDetailsActivity.this,
						R.string.delete_success, Toast.LENGTH_LONG).show();
				// RESULT_OK tells the launching screen that the notice was removed before this one
				// closes.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case DELETE_NOTICE_FALSE:
				Toast.makeText(NoticeDetailsActivity.this,
						R.string.delete_false, Toast.LENGTH_LONG).show();
				break;
			}
			return true;
		}
	});

	/** 删除通知 */
	private void deleteNotice() {
		String reqUrl = URLManageUtil.getInstance().getDeleteOAOfficeNoticeUrl();
		int userId = User.getInstance().getUserInfo().getUserId();
		RequestParams params = URLManageUtil.getInstance().getOANoticeSetReadOrDeleteRequestParams("" + noticeId, "" + userId);
		HttpUtil.post(this, reqUrl, params, new AbsTextHttpListener() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
				if (arg2 != null && !TextUtils.isEmpty(arg2)) {
					// Only the result code is checked, so the payload is parsed as a plain Object.
					BasicObject<Object> object = new BasicObject<Object>();
					object.fromJson(arg2, Object.class);
					String resultCode = object.getResult();
					if (ServerResult.isRequestSuccess(resultCode)) {
						handler.sendEmptyMessage(DELETE_NOTICE_SUCCESS);
					} else {
						handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
					}
				} else {
					// An empty body counts as a failed delete.
					handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendEmptyMessage(DELETE_NOTICE_FALSE);
				if (waitingDialog != null && waitingDialog.isShowing()) {
					waitingDialog.dismiss();
				}
			}

			// The waiting dialog appears when the delete request starts; both outcome callbacks
			// dismiss it.
			@Override
			public void onStart() {
				super.onStart();
				if (waitingDialog != null && !waitingDialog.isShowing()) {
					waitingDialog.show();
				}
			}
		});

	}

	
	/**
	 * GridView子项的点击事件
	 * 
	 */
	private class GridClickListener implements AdapterView.OnItemClickListener {
		
		/**
		 * The listener's own copy of the picture URLs; positions from the grid index into it.
		 */
		private ArrayList<String> urls;
		public GridClickListener() {
			urls = new ArrayList<String>();
		}
		
		/**
		 * Copies the items into the existing list instead of keeping the caller's reference,
		 * skipping null and empty entries; a null or empty argument just leaves the list cleared.
		 */
		public void updateData(ArrayList<String> urls) {
			this.urls.clear();
			if(urls != null && urls.size() > 0) {
				for(String url : urls) {
					if(url != null && !TextUtils.isEmpty(url)) {
						this.urls.add(url);
					}
				}
			}
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Does nothing when there are no URLs. Otherwise it opens the browser in BROWSE mode
			// at the tapped position, with the full list.
			if (urls != null && urls.size() > 0) {
				Intent intent = new Intent(NoticeDetailsActivity.this,BrowseMoreImageActivity.class);
				intent.putStringArrayListExtra("urls", urls);
				intent.putExtra("position", position);
				intent.putExtra("browse_mode", BrowseMoreImageActivity.BROWSE);
				startActivity(intent);
			}
		}

	}

}
