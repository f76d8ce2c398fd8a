/*
 * Screen for writing or editing a class-schedule-change notice: the user types up to 250
 * characters, picks a day from a popup calendar that runs from today to two years ahead, and sends
 * both to the server. onCreate reads the mode and starting values from the launching intent, and
 * onSaveInstanceState and onRestoreInstanceState carry them across recreation. The send button
 * passes the text to requestServer, whose HTTP callbacks never touch views themselves but post
 * message codes to mHandler. mHandler shows or hides the progress dialog, shows error toasts, or
 * sets RESULT_OK and finishes. currentDate, teamId, posterId, msgId and function are fields read
 * when the request is built.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ChangeClassResultModel;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.tool.Tool;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.SelectDatePopupWindow;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;

/**
 * 调课通知编辑界面
 *
 */
public class ChangeClassEditActivity extends Activity implements TextWatcher {
	
	/**
	 * Keys shared by the launching intent and the saved-state bundle, so the same names work in
	 * onCreate and onRestoreInstanceState.
	 */
	public static String DATE_TAG = "date";
	public static String CONTENT_TAG = "content";
	public static String MESSAGE_TAG = "msg";
	public static String TEAM_TAG = "team";
	public static String POSTER_TAG = "poster";
	
	/**
	 * Mode passed by the caller under FUNCTION_TAG; onCreate turns any value outside 1..2 into
	 * CREATE_NOTICE.
	 */
	public static class FUNCTION {
		public static String FUNCTION_TAG = "function";
		public static int CREATE_NOTICE = 1;
		public static int EDIT_NOTICE = 2;
	}
	
	private WaveView backBtn;
	private TextView titleText;
	private ImageButton ivTitleLeft;
	private EditText contentEdit;
	private TextView countText;
	private TextView noticeDateText;
	private ImageView addImageView;
	private WaveView finishBtn;
	private CMProgressDialog cmpDialog;
	
	private SelectDatePopupWindow selectDatePop;
	
	/**
	 * Character limit, enforced by the LengthFilter and again by truncation in onTextChanged; the
	 * counter label writes 250 as literal text apart from this constant.
	 */
	private final int COUNT = 250;
	/**
	 * Codes posted to mHandler so dialog, toast and finish work happen in handleMessage rather
	 * than in the HTTP callbacks.
	 */
	private final int HIDE_PRO = 1;
	private final int SHOW_PRO = 2;
	private final int REQUEST_FALSE = 3;
	private final int REQUEST_SUCCESS = 4;
	private final int DECLARATION_EMPTY = 5;
	private final int DECLARATION_OUT_OF_LIMIT = 6;
	public static int CHANGE_SUCCESS = 400;
	
	private LayoutInflater inflater;
	
	/**
	 * df builds the visible date label, df2 is the yyyy-MM-dd form used in intents, the bundle and
	 * the request, and df3 parses the end-of-day string in requestServer.
	 */
	@SuppressLint("SimpleDateFormat")
	private DateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
	@SuppressLint("SimpleDateFormat")
	private DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
	@SuppressLint("SimpleDateFormat")
	private DateFormat df3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Notice day; it starts as the intent's date or today, is changed by the picker, and is sent
	 * as the last second of that day.
	 */
	private Date currentDate;
	private Date cacheDate;
	private String content;
	private String teamId;
	/**
	 * Server id of the notice being edited; it is sent as "id" only in edit mode.
	 */
	private int msgId;
	private String posterId;
	
	private int function = FUNCTION.CREATE_NOTICE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_class_edit_layout);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		backBtn = (WaveView)findViewById(R.id.btnTitleLeft);
		titleText = (TextView)findViewById(R.id.tvTitle);
		ivTitleLeft = (ImageButton)findViewById(R.id.ivTitleLeft);
		contentEdit = (EditText)findViewById(R.id.content_editview);
		countText = (TextView)findViewById(R.id.content_count_textview);
		noticeDateText = (TextView)findViewById(R.id.notice_date_text);
		finishBtn = (WaveView)findViewById(R.id.btnTitleRight);
		finishBtn.setVisibility(View.GONE);
		addImageView = (ImageView)findViewById(R.id.ivBtnTitleRight);
		addImageView.setImageResource(R.drawable.ic_done_white);
		backBtn.setVisibility(View.GONE);

		ivTitleLeft.setVisibility(View.VISIBLE);

		ivTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ChangeClassEditActivity.this.finish();
			}
		});

		// Sending happens only with non-empty text; empty text posts DECLARATION_EMPTY, which
		// shows a toast.
		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String newContent = contentEdit.getText().toString();
				if(newContent != null && !TextUtils.isEmpty(newContent)) {
					requestServer(newContent);							
				}else{
					mHandler.sendEmptyMessage(DECLARATION_EMPTY);
				}
			}
		});

		noticeDateText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// The popup opens only when it exists and is not already showing; it is anchored
				// to the date label's great-grandparent view, so changing the layout nesting
				// changes this anchor.
				if(selectDatePop != null && !selectDatePop.isShowing()) {
					selectDatePop.showAtLocation((View) arg0.getParent().getParent().getParent(), Gravity.BOTTOM, 0, 0);
				}
				
			}
			
		});
		
		cmpDialog = new CMProgressDialog(this);
		cmpDialog.setCanceledOnTouchOutside(false);
		cmpDialog.setCancelable(false);
		
		// A missing extra or an out-of-range value both end up as create mode.
		function = getIntent().getIntExtra(FUNCTION.FUNCTION_TAG, FUNCTION.CREATE_NOTICE);
		if(function <= 0 || function > FUNCTION.EDIT_NOTICE) {
			function = FUNCTION.CREATE_NOTICE;
		}
		// Edit mode expects a yyyy-MM-dd date plus the existing content, team, message id and
		// poster; a missing date or any exception falls back to today.
		if(function == FUNCTION.EDIT_NOTICE) {
			try {
				String date = getIntent().getStringExtra(DATE_TAG);
				if(date != null && !TextUtils.isEmpty(date)) {
					currentDate = df2.parse(date);
				}else{
					currentDate = new Date();
				}
				content = getIntent().getStringExtra(CONTENT_TAG);
				teamId = getIntent().getStringExtra(TEAM_TAG);
				msgId = getIntent().getIntExtra(MESSAGE_TAG, 0);
				posterId = getIntent().getStringExtra(POSTER_TAG);
			} catch (Exception e) {
				currentDate = new Date();
			}
		}else{
			// Create mode uses today, and the poster is the logged-in user's id, or an empty
			// string when no user info is available.
			currentDate = new Date();
			teamId = getIntent().getStringExtra(TEAM_TAG);
			UserInfo info = User.getInstance().getUserInfo();
			if(info != null) {
				posterId = "" + info.getUserId();
			}else{
				posterId = "";
			}
			
		}
		
		// Both modes can leave content null, so it is set to an empty string before its length is
		// used below.
		if(content == null){
			content = "";
		}
		
		// Giving focus to the title keeps it off the edit box when the screen opens.
		titleText.setText(getResources().getString(R.string.send_sche_change_notice));
		titleText.setFocusable(true);
		titleText.setFocusableInTouchMode(true);
		titleText.requestFocus();
		contentEdit.addTextChangedListener(this);
		InputFilter[] filters = {new InputFilter.LengthFilter(COUNT)};
		contentEdit.setFilters(filters);
		
		noticeDateText.setText(df.format(currentDate) + "  " + this.getWeekText(currentDate));
		
		// Date.getYear() counts years since 1900, so +1900 gives the calendar year and the further
		// +2 sets the picker's upper bound two years ahead; getMonth() stays zero-based for the
		// picker.
		Date now = new Date();
		selectDatePop = new SelectDatePopupWindow(this);
		selectDatePop.setPickerHeight(Tool.dip2px(this, 352));
		selectDatePop.showDateTitle(true);
		selectDatePop.setDayPickerController(getDatePickerController( now.getYear( ) +1900 + 2, now.getMonth()  , now.getDate( ) ,
	    		now.getYear( ) +1900, now.getMonth()   , now.getDate() ));
		
		selectDatePop.setSelectDay(currentDate.getYear( ) +1900, currentDate.getMonth()   , currentDate.getDate( ));
		
		// The text listener is already attached, so this setText also triggers onTextChanged; the
		// next line then writes the same counter directly.
		contentEdit.setText(content);
		countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + content.length() + "</font>" + "<font color=\"#969696\">/" + "250</font>"));
		
		
	}
	
	/**
	 * Saves the fields needed to rebuild the screen; content here is the starting text held in the
	 * field, which typing does not update.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt(FUNCTION.FUNCTION_TAG, function);
		outState.putString(DATE_TAG, df2.format(currentDate));
		outState.putString(CONTENT_TAG, content);
		outState.putString(TEAM_TAG, teamId);
		outState.putInt(MESSAGE_TAG, msgId);
		outState.putString(POSTER_TAG, posterId);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 when the key is missing, and unlike onCreate no range check follows.
		function = savedInstanceState.getInt(FUNCTION.FUNCTION_TAG);
		content = savedInstanceState.getString(CONTENT_TAG);
		if(content == null){
			content = "";
		}
		
		try {
			String date = savedInstanceState.getString(DATE_TAG);
			if(date != null && !TextUtils.isEmpty(date)) {
				currentDate = df2.parse(date);
			}else{
				currentDate = new Date();
			}
		} catch (Exception e) {
			currentDate = new Date();
		}
		// Label and picker are refreshed so they show the restored date rather than the one
		// onCreate chose.
		noticeDateText.setText(df.format(currentDate) + "  " + this.getWeekText(currentDate));
		selectDatePop.setSelectDay(currentDate.getYear( ) +1900, currentDate.getMonth()   , currentDate.getDate( ));
		teamId = savedInstanceState.getString(TEAM_TAG);
		msgId = savedInstanceState.getInt(MESSAGE_TAG);
		posterId = savedInstanceState.getString(POSTER_TAG);
	}
	
	@Override
	public void afterTextChanged(Editable arg0) {
		
	}
	
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}
	
	/**
	 * Second guard on the limit: if the text ever exceeds 250 characters, for example 260, it is
	 * cut to the first 250 and a cursor at 260 is moved to 250. The setText call re-enters this
	 * method, and on that pass the length is within the limit, so only the counter is updated.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = contentEdit.getText();
		int len = editable.length();
		if (len > COUNT) {
			int selEndIndex = Selection.getSelectionEnd(editable);
			String str = editable.toString();
			// 截取新字符串
			String newStr = str.substring(0, COUNT);
			contentEdit.setText(newStr);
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
			
		countText.setText(Html.fromHtml("<font color=\"#03a9f5\">" + editable.length() + "</font>" + "<font color=\"#969696\">/" + "250</font>"));
	}
	
	
	
	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on that thread's looper.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case HIDE_PRO:
				if(cmpDialog != null && cmpDialog.isShowing()){
					cmpDialog.dismiss();
				}
				break;
				
			case REQUEST_FALSE:
				Toast.makeText(ChangeClassEditActivity.this, getResources().getString(R.string.upload_false), Toast.LENGTH_SHORT).show();
				break;
			// A successful send returns RESULT_OK to the caller and closes the screen.
			case REQUEST_SUCCESS:
				setResult(Activity.RESULT_OK);
				finish();
				break;
			case SHOW_PRO:
				if(cmpDialog != null && !cmpDialog.isShowing()) {
					cmpDialog.show();
				}
				break;
			case DECLARATION_EMPTY:
				Toast.makeText(ChangeClassEditActivity.this, getResources().getString(R.string.please_output_the_content), Toast.LENGTH_SHORT).show();
				break;
			case DECLARATION_OUT_OF_LIMIT:
				Toast.makeText(ChangeClassEditActivity.this, getResources().getString(R.string.content_out_of_length_limit), Toast.LENGTH_SHORT).show();
				break;
					
			}
		};
	};
	
	/**
	 * changeDate is the selected day at 23:59:59 in the device's default time zone, in epoch
	 * milliseconds: df2 formats the day and " 23:59:59" is appended before df3 parses it. SHOW_PRO
	 * is posted first so the dialog is queued before any network result.
	 */
	private void requestServer(final String newContent) {
		mHandler.sendEmptyMessage(SHOW_PRO);
		String ymdStr = df2.format(currentDate) + " 23:59:59"; 
		Date ymdDate = null;
		try {
			ymdDate = df3.parse(ymdStr);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		long changeDate = ymdDate.getTime();
		
		RequestParams params = new RequestParams();
		Log.v("teamId", teamId + "");
		params.put("teamId", teamId);
		params.put("posterId", posterId);
		params.put("changeDate", changeDate);
		params.put("content", newContent);
		String url;
		// Create and edit use different endpoints, and only edit adds the notice id.
		if(function == FUNCTION.CREATE_NOTICE) {
			url = URLManageUtil.getInstance().getSendChangeClassNoticeUrl();
		}else{
			url = URLManageUtil.getInstance().getEditChangeClassNoticeUrl();
			params.put("id", msgId);
		}
		HttpUtil.post(this, url, params , new AbsTextHttpListener() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				try {
					// Success needs a non-empty body whose result value passes
					// ServerResult.isRequestSuccess. An empty body, a rejected result or any parse
					// exception posts REQUEST_FALSE.
					if(arg2 != null && !TextUtils.isEmpty(arg2)) {
						BasicObject<ChangeClassResultModel> resultModel = new BasicObject<ChangeClassResultModel>();
						resultModel.fromJson(arg2, ChangeClassResultModel.class);
						String regex = resultModel.getResult();
						if(ServerResult.isRequestSuccess(regex)){
							Message cm = new Message();
							cm.obj = newContent;
							cm.what = REQUEST_SUCCESS;
							mHandler.sendMessage(cm);
							mHandler.sendEmptyMessage(HIDE_PRO);
						}else{
							mHandler.sendEmptyMessage(REQUEST_FALSE);
						}
					}else{
						mHandler.sendEmptyMessage(REQUEST_FALSE);
					}
				} catch (Exception e) {
					mHandler.sendEmptyMessage(REQUEST_FALSE);
				}
				
				// HIDE_PRO is posted on every path; repeats do nothing because the handler
				// dismisses the dialog only while it is showing.
				mHandler.sendEmptyMessage(HIDE_PRO);
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				mHandler.sendEmptyMessage(REQUEST_FALSE);
				mHandler.sendEmptyMessage(HIDE_PRO);
			}
		});
	}
	
	/**
	 * Calendar numbers days Sunday=1 through Saturday=7. Sunday is handled first, then subtracting
	 * 2 maps Monday(2)→0 through Saturday(7)→5. A null date returns null.
	 */
	private String getWeekText(Date date) {
		String dateStr = null;
		if(date != null) {
			Calendar cd = Calendar.getInstance();
			cd.setTime(date);
			int index = cd.get(Calendar.DAY_OF_WEEK);
			if(index == Calendar.SUNDAY) {
				dateStr = getResources().getString(R.string.course_sunday);
			}else{
				// 周一为0，周六为5
				index = index - 2;
				switch (index) {
				case 0:
					dateStr = getResources().getString(R.string.course_monday);
					break;
				case 1:
					dateStr = getResources().getString(R.string.course_tuesday);
					break;
				case 2:
					dateStr = getResources().getString(R.string.course_wednesday);
					break;
				case 3:
					dateStr = getResources().getString(R.string.course_thursday);
					break;
				case 4:
					dateStr = getResources().getString(R.string.course_friday);
					break;
				case 5:
					dateStr = getResources().getString(R.string.course_saturday);
					break;
				}
			}
		}
		return dateStr;
	}
	
	/**
	 * Builds the picker's bounds from fixed values captured at creation, with months zero-based as
	 * the picker supplies them.
	 */
	private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay,
			final int minYear, final int minMonth, final int minDay) {
		return new DatePickerController() {
            @Override
            public int getMaxYear() {
                return maxYear;
            }

			@Override
			public int getMaxMonth() {
				return maxMonth;
			}
            
			@Override
			public int getMaxDay() {
				return maxDay;
			}

			@Override
            public int getMinYear() {
                return minYear;
            }
            
			@Override
			public int getMinMonth() {
				return minMonth;
			}
			
			@Override
			public int getMinDay() {
				return minDay;
			}

            @Override
            public int getChoiceMode() {
            	return 1;
            }

			// The picker's month is zero-based, hence +1. The day is rebuilt as a year-month-day
			// string for DateUtils.parsetDateYMD to update currentDate, then the label is
			// refreshed and the popup closed.
			@Override
			public void onDayOfMonthSelected(int year, int month, int day) {
				String date = year + "年" + (month+1) + "月" + day + "日";
				if(!date.equals(noticeDateText.getText().toString())) {
					String tmp = year + "-" + (month+1) + "-" +day;
					currentDate = DateUtils.parsetDateYMD(tmp);
					noticeDateText.setText(date + "  " + getWeekText(currentDate));
					selectDatePop.dismiss();
				}
				
			} 
			
            // Range selection does nothing on this screen.
            @Override
            public void onDateRangeSelected(final SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }
        };
	}
	
}
