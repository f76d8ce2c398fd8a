/*
 * Shows a course-evaluation form: the lesson details arrive as Intent extras and are displayed,
 * and the user gives four star ratings and a comment of at most TEXTCOUNT characters. initView
 * must run before initData and before any typing, because initData and mEditWatcher both write
 * into views that initView looks up. On submit, postData sends the ratings, the trimmed comment,
 * the lesson ids and the current user id as an HTTP POST. The response callbacks never touch the
 * dialog or toasts directly; they post message codes to mHandler, which shows or hides the
 * progress dialog and reports the result. A confirmed success sets RESULT_OK and closes the
 * screen.
 */
package com.aldevik.smartschool.activity.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.ImageLoaderUtil;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 上课流程——评课界面
 * 
 * @PackageName com.aldevik.smartschool.activity.comment
 * @file PostCommentActivity.java
 * 
 */
public class PostCommentActivity extends BaseActivity implements View.OnClickListener {
	/*******************常量声明区********************/
	/**
	 *键盘最多输入字数
	 */
	private int TEXTCOUNT = 250; 
	/**********************UI区*********************/
	/**
	 *返回键 
	 */
	private WaveView backBtn;
	
	/**
	 *返回键图片 
	 */
	private ImageButton ivTitleLeft;
	
	/**
	 * 标题
	 */
	private TextView titleText;

	/**
	 *讲师头像 
	 */
	private ImageView ivCmtHeadImg;
	
	/**
	 *讲师姓名 
	 */
	private TextView tvCmtName;
	
	/**
	 * 课程名称
	 */
	private TextView tvSubject;
	
	/**
	 *总体评分 
	 */
	private RatingBar rbComment;
	
	/**
	 *课程重要性评分 
	 */
	private RatingBar rbComment2;
	
	/**
	 *PPT设计评分 
	 */
	private RatingBar rbComment3;
	
	/**
	 *课程重要性评分 
	 */
	private RatingBar rbComment4;
	
	/**
	 *提交按钮 
	 */
	private Button btnOk;

	/**
	 *总数字符提示 
	 */
	private TextView countText;

	/**
	 *输入框 
	 */
	private EditText contentEdit;
	
	/**
	 *进度弹出框初始化 
	 */
	private CMProgressDialog cmpDialog;
	
	/***************数据变量区***************/
	/**
	 *教室编号 
	 */
	private int mSyllabusId;
	
	/**
	 *主持人姓名 
	 */
	private String mCompereName;
	
	/**
	 *课程名称 
	 */
	private String mCourseName;
	
	/**
	 *当前周 
	 */
	private int mCurWeek;
	
	/**
	 *当前界面上下文引用 
	 */
	private Context mContext;
	
	/**
	 *老师头像地址 
	 */
	private String mTeacherHeadUrl;
	
	/********************变量区***********************/   
	private TextWatcher mEditWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the whole text from contentEdit rather than from s, so the limit applies to
			// the full content whatever was inserted. For example, pasting that brings the text to
			// 260 characters keeps the first 250, and a cursor that was at 260 is clamped to 250.
			Editable editable = contentEdit.getText();
			int len = editable.length();
			if (len > TEXTCOUNT) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, TEXTCOUNT);
				// setText fires this watcher again; that nested pass sees exactly TEXTCOUNT
				// characters, skips this branch and only refreshes the counter.
				contentEdit.setText(newStr);
				// Fetched again because setText installs new content, and the old Editable no
				// longer reflects what the view shows.
				editable = contentEdit.getText();

				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);

			}
			// Renders the counter as HTML, with the current length in blue and "/TEXTCOUNT" in
			// grey, e.g. "120/250". It is first filled in on the first text change.
			countText.setText(Html.fromHtml("<font color=\"#03a9f5\">"
					+ editable.length() + "</font><font color=\"#969696\">/"
					+ TEXTCOUNT+"</font>"));
		}

		// Not needed: truncation and the counter are both handled in onTextChanged.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/***
	 * 进度弹出
	 */
	private final int SHOW_PRO_DIALOG = 4;

	/***
	 * 隐藏进度弹出
	 */
	private final int HIDE_PRO_DIALOG = 5;

	/**
	 * 上传评论成功
	 */
	private final int UPLOAD_SUCCESS = 11;

	/***
	 * 上传评论失败
	 */
	private final int UPLOAD_FALSE = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData fills them.
		setContentView(R.layout.activity_post_comment);
		mContext = this;
		initView();
		initData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// The WaveView back button is hidden; the ImageButton ivTitleLeft takes over, and onClick
		// finishes the activity for it.
		backBtn = (WaveView)findViewById(R.id.btnTitleLeft);
		backBtn.setVisibility(View.GONE);
		ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
		titleText = (TextView) findViewById(R.id.tvTitle);
		titleText.setText("教师评价");
		ivTitleLeft.setVisibility(View.VISIBLE);
		ivTitleLeft.setOnClickListener(this);	
		
		ivCmtHeadImg = (ImageView) findViewById(R.id.ivCmtHeadImg);
		tvCmtName = (TextView) findViewById(R.id.tvCmtName);
		tvSubject = (TextView) findViewById(R.id.tvCmtSubject);
		rbComment = (RatingBar) findViewById(R.id.rbComment);
		rbComment2 = (RatingBar) findViewById(R.id.rbComment2);
		rbComment3 = (RatingBar) findViewById(R.id.rbComment3);
		rbComment4 = (RatingBar) findViewById(R.id.rbComment4);
		btnOk = (Button) findViewById(R.id.btnOk);	
		btnOk.setText("提交");
		btnOk.setOnClickListener(this);	
		cmpDialog = new CMProgressDialog(mContext);
		cmpDialog.setCanceledOnTouchOutside(false);
		// Neither touching outside nor the back key closes the dialog, so while a request is
		// pending it closes only through the HIDE_PRO_DIALOG branch of mHandler.
		cmpDialog.setCancelable(false);
		InputFilter[] filters = { new InputFilter.LengthFilter(TEXTCOUNT) };
		countText = (TextView) findViewById(R.id.action_content_count_textview);
		contentEdit = (EditText) findViewById(R.id.action_content_edtitext);
		// Registered after countText is found, because the watcher writes the counter on every
		// change.
		contentEdit.addTextChangedListener(mEditWatcher);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent intent = getIntent();
		// Missing int extras default to -1, which the "> 0" checks below reject.
		mSyllabusId = intent.getIntExtra("SyllabusId", -1);
		mCompereName = intent.getStringExtra("CompereName");
		mCourseName = intent.getStringExtra("CourseName");
		mCurWeek = intent.getIntExtra("CurrentWeek", -1);
		mTeacherHeadUrl = intent.getStringExtra("TearchImg");

		// On invalid extras only a toast is shown; the activity stays open with the layout's
		// default texts.
		if(mSyllabusId > 0 && mCurWeek > 0 
				&& !TextUtils.isEmpty(mCompereName) 
				&& !TextUtils.isEmpty(mCourseName)) {
			if(mSyllabusId > 0 && mCurWeek > 0
					&& !TextUtils.isEmpty(mCourseName) 
					&& !TextUtils.isEmpty(mCompereName)) {
				// 显示课程信息
				ImageLoaderUtil.getInstance(mContext).ImageLoader(
						mTeacherHeadUrl, ivCmtHeadImg, 90, R.drawable.head_image_default);

				tvCmtName.setText(TextUtils.isEmpty(mCompereName) ? "" : mCompereName);
				tvSubject.setText(TextUtils.isEmpty(mCourseName)? "": mCourseName);
			}else {
				showToast("本节课数据无效");
			}
		}else {
			showToast("本节课信息有误!");

		}
	}

	@Override
	public void onClick(View view) {
		// Dispatches by view id: btnOk submits the form and ivTitleLeft closes the screen.
		switch (view.getId()) {
		case R.id.btnOk:
			postData();
			break;
		case R.id.ivTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 推送评论数据
	 */
	private void postData() {
		float totalScore = rbComment.getRating();
		float importantScore = rbComment2.getRating();
		float pptScore = rbComment3.getRating();
		float quanlityScore = rbComment4.getRating();

		// Trimmed, so a comment that is only whitespace counts as empty and nothing is sent.
		String content = contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容!");
		}else {
			String postURl = URLManageUtil.getInstance().getFlowPostCommentUrl();

			// Combines the lesson ids, the comment, the logged-in user's id and the four ratings
			// into one parameter set.
			RequestParams params = URLManageUtil.getInstance().getFlowPostCommentParams(
					mSyllabusId, mCurWeek, content, User.getInstance().getUserInfo().getUserId(), 
					totalScore, importantScore, pptScore, quanlityScore);

			HttpUtil.post(this, postURl, params, new AbsTextHttpListener() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, String result) {
					// Queued first, so the dialog is dismissed before the result toast message is
					// handled; the Handler processes messages in send order.
					mHandler.sendEmptyMessage(HIDE_PRO_DIALOG);
					if (null != result  && !TextUtils.isEmpty(result)) {
						// Parses the reply as a BasicObject carrying a Boolean; success needs both
						// a success result code and a data value of true.
						BasicObject<Boolean> object = new BasicObject<Boolean>();
						object.fromJson(result, Boolean.class);
						if (ServerResult.isRequestSuccess(object.getResult())
								&& object.getData()) {
							
							mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
							// Sets the result before finish so the calling screen receives
							// RESULT_OK; the return skips the failure message below.
							setResult(RESULT_OK);
							finish();
							return;

						} else {
							// Shows the server's own message; execution then falls through to
							// UPLOAD_FALSE, so a rejected submission also shows "提交失败！". A null or
							// empty reply produces only the failure toast.
							showToast(object.getInfo().getMsg());
						}

					}
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, String arg2,
						Throwable arg3) {
					// Transport or HTTP errors hide the dialog and report failure, with no detail
					// from arg2 or arg3.
					mHandler.sendEmptyMessage(HIDE_PRO_DIALOG);
					mHandler.sendEmptyMessage(UPLOAD_FALSE);
				}
				
				@Override
				public void onStart() {
					super.onStart();
					// Fires when the request begins, so the blocking dialog covers the whole time
					// the request is pending.
					mHandler.sendEmptyMessage(SHOW_PRO_DIALOG);
				}
			});
		}

	}

	/***
	 * 处理进度框显示/隐藏及提交结果提示
	 */
	private Handler mHandler = new Handler() {
		// Created without a Looper while the activity is constructed, so it is bound to the main
		// thread and touches the dialog from there.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case UPLOAD_SUCCESS: {
					showToast("提交成功！");
				}
				break;
				case UPLOAD_FALSE: {
					showToast("提交失败！");
				}
				break;
				case SHOW_PRO_DIALOG: {
					// The isShowing guards keep repeated or out-of-order messages from showing the
					// dialog twice or dismissing a dialog that is not showing.
					if (cmpDialog != null && !cmpDialog.isShowing()) {
						cmpDialog.show();
					}
				}
				break;
				case HIDE_PRO_DIALOG: {
					if (cmpDialog != null && cmpDialog.isShowing()) {
						cmpDialog.dismiss();
					}
				}
				break;
				default:
					break;
			}
		};
	};
}
