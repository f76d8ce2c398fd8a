/*
 * Lets the user write a class notice and send it to the server, either as a new notice or as an
 * edit of an existing one passed in the intent. onCreate builds the views and two dialogs, a
 * calendar date picker and hour/minute wheels, and then initData picks the mode. With an entity,
 * the time controls are hidden and locked and the old content is filled in. Without one, the date
 * and time labels show the current moment and the default-time radio is checked. The save button
 * calls buildNotice, which checks input, picks the create or update request and posts it. The HTTP
 * callbacks report only through MyHandler messages, which show or hide the waiting dialog, toast
 * the result, and on success finish with RESULT_OK.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassNoticeData;
import com.aldevik.common.apijson.BasicObject;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils.HoursSecond;
import com.aldevik.common.apijson.ServerResult;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CalendarView;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.aldevik.smartschool.view.CMProgressDialog;
import com.aldevik.smartschool.view.WaveView;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

/**
 * 类说明：发布通知页面
 *
 */
@SuppressLint({ "UseSparseArrays", "SimpleDateFormat" })
public class ClassNoticePublishActivity extends BaseActivity implements View.OnClickListener,WaveView.WaveClickListener,CompoundButton.OnCheckedChangeListener,TextWatcher{
	
	public static final String TAG="ClassNoticePublishActivity";

	// Key of the Serializable extra read in initData; when it is present the screen switches to
	// edit mode.
	public static final String ENTITY="entity";
	/**
	 * 班级标识（圈子标识）
	 * */
	public static final String TEAM="team";
	/**
	 * 顶部标题栏
	 * */
	private WaveView backBtn,finishBtn;
	private TextView titleText,countText;
	private EditText contentEdit;
	private View timeContrain;
	private TextView noticeDateText,noticeTimeText;
	private RadioButton timeSelectionBtn,defaultTimeBtn;
	// Message codes for MyHandler; they share the same what space as SHOW_PRO_DAILOG and
	// HIDE_PRO_DAILOG (7 and 8), so all four values must stay distinct.
	private final int UPLOAD_SUCCESS=1,UPLOAD_FLASE=2;
	/**自定义日历选择控件*/
	private View dateSelectionView,dateEnsureBtn, dateCancelBtn;
	private WaveView leftBtn,rightBtn;
	private CalendarView calendarView;
	private TextView dayText,monthText;
	private Dialog dateSelectorDialog,timeSelectorDialog;
	private View timeSelectorView,timeEnsureBtn, timeCancelBtn;
	private WheelView HoursWheel,SecondWheel;
	/**showFlag*/
	private final int SHOW_PRO_DAILOG=7,HIDE_PRO_DAILOG=8;
	/**等待进度条*/
	private CMProgressDialog waitingDialog;
	/**跳转过来的数据实体*/
	private ClassNoticeData data;
	/**内容最大字数*/
	private final int COUNT=250;
	/**班级标识(团体标识)*/
	private String teamId;
	/**时间格式化：小时：分秒*/
	private SimpleDateFormat dateFormatHM=new SimpleDateFormat("HH:mm");
	/**日期格式化：年月日*/
	private SimpleDateFormat dateFormatYM=new SimpleDateFormat("yyyy-MM-dd");

	// Chosen notice time as "HH:mm" text. It is set in initData for a new notice and replaced when
	// the wheel dialog is confirmed. The time_text case splits it on ":", and buildNotice joins it
	// with the date and ":00".
	private String time="";
	// Chosen notice day; only its year-month-day part is used, through dateFormatYM. The calendar
	// confirm button replaces it, and buildNotice refuses to send if it is null.
	private Date date=new Date();

	// initView must run before initData, because initData reads and changes the views that
	// initView looks up.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_notice_publish_layout);
		
		initView();
		initData();
	}
	
	@SuppressLint("InflateParams") private void initView(){
		//头部
		backBtn=(WaveView)findViewById(R.id.sub_page_title_back_btn);
		titleText=(TextView)findViewById(R.id.sub_page_title_textview);
		finishBtn=(WaveView)findViewById(R.id.sub_page_title_save_btn);
		//内容控件
		contentEdit=(EditText)findViewById(R.id.content_editview);
		countText=(TextView)findViewById(R.id.content_count_textview);
		//通知时间设置界面
		timeContrain=findViewById(R.id.time_contrain);
		noticeDateText=(TextView)findViewById(R.id.date_text);
		noticeTimeText=(TextView)findViewById(R.id.time_text);
		timeSelectionBtn=(RadioButton)findViewById(R.id.choise_time_radio);
		defaultTimeBtn=(RadioButton)findViewById(R.id.default_time_radio);
		
		// The watcher is registered before initData sets the old content. That setText therefore
		// also passes through onTextChanged, so stored content longer than 250 characters is cut
		// there.
		contentEdit.addTextChangedListener(this);
		
		titleText.setText(getResources().getString(R.string.class_notice_publish_title));
		backBtn.setWaveClickListener(this);
		finishBtn.setWaveClickListener(this);
		
		noticeDateText.setOnClickListener(this);
		noticeTimeText.setOnClickListener(this);
		
		timeSelectionBtn.setOnCheckedChangeListener(this);
		defaultTimeBtn.setOnCheckedChangeListener(this);
		
		//日期选择界面
		LayoutInflater inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the view becomes the content of dateSelectorDialog
		// rather than part of the screen.
		dateSelectionView=inflater.inflate(R.layout.calendar_month_layout, null);
		calendarView=(CalendarView)dateSelectionView.findViewById(R.id.calender_month);
		dayText=(TextView)dateSelectionView.findViewById(R.id.calendar_month_day_txt);
		monthText=(TextView)dateSelectionView.findViewById(R.id.calendar_month_year_month_txt);
		leftBtn=(WaveView)dateSelectionView.findViewById(R.id.calendar_month_back_btn);
		rightBtn=(WaveView)dateSelectionView.findViewById(R.id.calendar_month_forward_btn);
		dateEnsureBtn=dateSelectionView.findViewById(R.id.calendar_month_confirm_btn);
		dateCancelBtn=dateSelectionView.findViewById(R.id.calendar_month_cancle_btn);
		//dialog
		dateSelectorDialog=new Dialog(this,R.style.dialog_style);
		dateSelectorDialog.setContentView(dateSelectionView);
		// Touching outside the dialog closes it like cancel, so date keeps its previous value.
		dateSelectorDialog.setCanceledOnTouchOutside(true);
		dateSelectorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		//listener
		leftBtn.setWaveClickListener(this);
		rightBtn.setWaveClickListener(this);
		dateEnsureBtn.setOnClickListener(this);
		dateCancelBtn.setOnClickListener(this);
		//set today
		calendarView.setSelectDate(new Date());
		//set calendar listener:click item listener
		calendarView.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {
			@Override
			public void OnItemClick(Date downDate, String yearMonthStr,String dayOfWeek) {
				// Fills the dialog header from the tapped cell; a null month string or empty
				// weekday shows "?" placeholders instead.
				if(yearMonthStr!=null){
					monthText.setText(yearMonthStr);
				}else{
				    monthText.setText("?"+" / "+"????");
				}
				
				if(dayOfWeek!=null && !TextUtils.isEmpty(dayOfWeek)){
					dayText.setText(dayOfWeek);
				}else{
					dayText.setText("?");
				}
			}
		});
		
		//时间选择对话框
		timeSelectorView=inflater.inflate(R.layout.class_selector_dialog_layout, null);
		HoursWheel=(WheelView)timeSelectorView.findViewById(R.id.wheel_1);
		SecondWheel=(WheelView)timeSelectorView.findViewById(R.id.wheel_2);
		timeEnsureBtn=timeSelectorView.findViewById(R.id.ensure_btn);
		timeCancelBtn=timeSelectorView.findViewById(R.id.cancel_btn);
		
		timeSelectorDialog=new Dialog(this,R.style.dialog_style);
		timeSelectorDialog.setContentView(timeSelectorView);
		timeSelectorDialog.setCanceledOnTouchOutside(true);
		timeSelectorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
	   //set data
	   HoursWheel.setDatas(HoursSecond.getHours());
	   SecondWheel.setDatas(HoursSecond.getSecond());
	   
	   HoursWheel.setUnitText(getResources().getString(R.string.hour_tag));
	   SecondWheel.setUnitText(getResources().getString(R.string.minute_tag));
		
	   timeEnsureBtn.setOnClickListener(this);
	   timeCancelBtn.setOnClickListener(this);
	   
		//等待进度条
		waitingDialog=new CMProgressDialog(this);
		waitingDialog.setCancelable(false);
		waitingDialog.setCanceledOnTouchOutside(false);
	}
	
	@SuppressLint("DefaultLocale") private void initData(){
		
		// Null when the caller passed no entity, which selects create mode in the else branch.
		data=(ClassNoticeData)getIntent().getSerializableExtra(ENTITY);
		if(data!=null){
			// The check covers both other visibility states, so in edit mode the container always
			// ends INVISIBLE; unlike GONE, it still keeps its space in the layout.
			if(timeContrain.getVisibility()==View.VISIBLE || timeContrain.getVisibility()==View.GONE){
				timeContrain.setVisibility(View.INVISIBLE);
			}
			// The time radios and the date and time labels are locked, so an edited notice cannot
			// change its time; buildNotice also sends an empty time in this mode.
			timeSelectionBtn.setFocusable(false);
			timeSelectionBtn.setClickable(false);
			defaultTimeBtn.setFocusable(false);
			defaultTimeBtn.setClickable(false);
			
			noticeDateText.setClickable(false);
			noticeTimeText.setClickable(false);
			//set content data
			if(data!=null && data.getContent()!=null){
				contentEdit.setText(data.getContent());
				// The counter shows the length in blue and a fixed grey "/250"; this limit is
				// written in the markup and is separate from COUNT, so the two must be changed
				// together.
				countText.setText(Html.fromHtml("<font color=\"#03a9f5\">"+data.getContent().length()+"</font><font color=\"#969696\">/250</font>"));
			}else{
				countText.setText(Html.fromHtml("<font color=\"#03a9f5\">"+0+"</font><font color=\"#969696\">/250</font>"));
			}
			
		}else{
			// The condition covers both hidden states, so in create mode the time container always
			// ends VISIBLE.
			if(timeContrain.getVisibility()==View.INVISIBLE || timeContrain.getVisibility()==View.GONE){
				timeContrain.setVisibility(View.VISIBLE);
			}
			timeSelectionBtn.setFocusable(true);
			timeSelectionBtn.setClickable(true);
			defaultTimeBtn.setFocusable(true);
			defaultTimeBtn.setClickable(true);
			
			noticeDateText.setClickable(true);
			noticeTimeText.setClickable(true);
			
			String dateTxt=dateFormatYM.format(date);
			noticeDateText.setText(dateTxt);
			time=dateFormatHM.format(date);
			noticeTimeText.setText(time);
			
			// Checking the default radio fires onCheckedChanged. That greys out the date and time
			// labels and makes them unclickable again, undoing the setClickable(true) just above
			// until the custom-time radio is chosen.
			defaultTimeBtn.setChecked(true);
			
			countText.setText(Html.fromHtml("<font color=\"#03a9f5\">"+0+"</font><font color=\"#969696\">/250</font>"));
		}
		
		/**取班级标识（圈子标识）*/
		teamId=getIntent().getStringExtra(TEAM);
	}

	/**
	 * 方法说明：自己封装了上传数据给服务器
	 * 
	 * */
	private void buildNotice(){
		// A missing user, a null school id or a user id of 0 all count as no valid login, and
		// nothing is sent.
		UserInfo info=User.getInstance().getUserInfo();
		if(info==null || info.getSchoolId()==null || info.getUserId()==0){
			Toast.makeText(this, getResources().getString(R.string.user_message_useless), Toast.LENGTH_SHORT).show();
			return;
		}
		//取内容
		String content=contentEdit.getText().toString();
		// The content is not trimmed, so text made only of spaces passes this check.
		if(content==null || TextUtils.isEmpty(content)){
			Toast.makeText(this, getResources().getString(R.string.class_notice_publish_edit_hint_tag), Toast.LENGTH_SHORT).show();
			return;
		}
		//时间
		String timeTxt="";
		if(data==null){
			if(date==null || time==null || TextUtils.isEmpty(time)){
				Toast.makeText(this, getResources().getString(R.string.class_notice_publish_useless_time), Toast.LENGTH_SHORT).show();
				return;
			}
			if(defaultTimeBtn==null || !defaultTimeBtn.isChecked()){
				timeTxt=dateFormatYM.format(date)+" "+time+":00";
			}
		}
		
		String url=null;
		RequestParams params=null;
		// The update request is keyed only by the notice id; timeTxt is always empty on this path.
		// Both requests pass the same fixed "" and "[]" arguments around the content and time.
		if(data!=null){
			url=URLManageUtil.getInstance().getUpdateClassNoticeUrl();
			Log.v("id", ""+data.getId());
			Log.v("content", ""+content);
			Log.v("timeTxt", ""+timeTxt);
			params=URLManageUtil.getInstance().getUpdateClassNoticeParams(data.getId()+"", "", content, timeTxt, "[]");
		}else{
			url=URLManageUtil.getInstance().getCreateClassNoticeUrl();
			//学校标识，班级标识、用户标识、内容、接收者
			Log.v("info.getSchoolId()", ""+info.getSchoolId());
			Log.v("teamId", ""+teamId);
			Log.v("info.getId()", ""+info.getUserId());
			Log.v("content", ""+content);
			Log.v("timeTxt", ""+timeTxt);
			params=URLManageUtil.getInstance().getCreateClassNoticeParams(info.getSchoolId(), teamId, info.getUserId()+"", "", content, timeTxt, "[]");
		}
		
		// onStart posts SHOW_PRO_DAILOG. Every outcome posts a result message first and then
		// HIDE_PRO_DAILOG, and the handler processes them in that order.
		HttpUtil.post(this, url, params, new AbsTextHttpListener() {
			public void onSuccess(int statusCode, Header[] headers, String response) {
				Log.v("response", response);
				if(response!=null && !TextUtils.isEmpty(response)){
					// The body is parsed into a BasicObject, and only its result field decides
					// success; an empty body counts as failure.
					BasicObject<Object> object=new BasicObject<Object>();
					object.fromJson(response, Object.class);
					boolean isSuccess=ServerResult.isRequestSuccess(object.getResult());
					if(isSuccess){
						handler.sendEmptyMessage(UPLOAD_SUCCESS);
					}else{
						handler.sendEmptyMessage(UPLOAD_FLASE);
					}
				}else{
					handler.sendEmptyMessage(UPLOAD_FLASE);
				}
				handler.sendEmptyMessage(HIDE_PRO_DAILOG);
			}
			
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				handler.sendEmptyMessage(UPLOAD_FLASE);
				handler.sendEmptyMessage(HIDE_PRO_DAILOG);
			}
			
			public void onStart() {
				super.onStart();
				handler.sendEmptyMessage(SHOW_PRO_DAILOG);
			}
		});
	}
	
	/**
	 * 方法说明：输入事件监听
	 * 
	 * */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the EditText itself rather than s. Example: pasting until the text has 260
		// characters with the cursor at 260 keeps the first 250 and puts the cursor back at 250.
		// The setText call re-enters this method, which then finds 250 and only updates the
		// counter.
		Editable editable=contentEdit.getText();
		int number=editable.length();
		if(number > COUNT){
			// The cursor position is saved before setText, because replacing the text moves the
			// selection; it is clamped to the new length before being restored.
			int selEndIndex=Selection.getSelectionEnd(editable);
			String str=editable.toString();
			String newStr=str.substring(0, COUNT);
			contentEdit.setText(newStr);
			editable=contentEdit.getText();
			
			int newLength=editable.length();
			if(selEndIndex>newLength){
				selEndIndex=editable.length();
			}
			Selection.setSelection(editable, selEndIndex);
		}
		countText.setText(Html.fromHtml("<font color=\"#03a9f5\">"+editable.length()+"</font><font color=\"#969696\">/250</font>"));
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * 方法说明：RadioButton选择监听
	 * 
	 * */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The two radios are kept exclusive here: checking one unchecks the other. That uncheck
		// fires this listener again with isChecked false, which both branches ignore. Default time
		// greys out and locks the labels; custom time darkens and unlocks them.
		if(buttonView.getId()==R.id.default_time_radio && isChecked){
			noticeDateText.setTextColor(Color.parseColor("#969696"));
			noticeTimeText.setTextColor(Color.parseColor("#969696"));
			noticeDateText.setClickable(false);
			noticeTimeText.setClickable(false);
			if(timeSelectionBtn.isChecked())
				timeSelectionBtn.setChecked(false);
		}else if(buttonView.getId()==R.id.choise_time_radio && isChecked){
			noticeDateText.setTextColor(Color.parseColor("#464646"));
			noticeTimeText.setTextColor(Color.parseColor("#464646"));
			noticeDateText.setClickable(true);
			noticeTimeText.setClickable(true);
			if(defaultTimeBtn.isChecked())
				defaultTimeBtn.setChecked(false);
		}
	}
	
	@SuppressLint("DefaultLocale")
	@Override
	public void onClick(View v) {
		// One listener serves the title buttons, the calendar dialog and the time dialog,
		// dispatched by view id.
		switch(v.getId()){
			case R.id.sub_page_title_back_btn:
				finish();
				break;
			case R.id.sub_page_title_save_btn:
				//内容、标题栏、通知时间
				buildNotice();
				break;
			case R.id.date_text:
				//show date dialog
				calendarView.setSelectDate(date);
				if(dateSelectorDialog!=null && !dateSelectorDialog.isShowing()){
					dateSelectorDialog.show();
				}
				break;
			case R.id.calendar_month_back_btn:
				calendarView.clickLeftMonth();
				break;
			case R.id.calendar_month_forward_btn:
				calendarView.clickRightMonth();
				break;
			case R.id.calendar_month_confirm_btn:
				// Only confirm copies the calendar selection into date; cancel and outside touches
				// leave it unchanged.
				date=calendarView.getSelectDate();
				noticeDateText.setText(dateFormatYM.format(date));
				// falls through to close the dialog
			case R.id.calendar_month_cancle_btn:
				if(dateSelectorDialog!=null && dateSelectorDialog.isShowing()){
					dateSelectorDialog.dismiss();
				}
				break;
			case R.id.time_text:
				//set hour、min wheel selected index
				if(time!=null && !TextUtils.isEmpty(time)){
					String[] times=time.split(":");
					if(times!=null && times.length==2){
						String hour=times[0].trim();
						String min=times[1].trim();
						if(hour!=null && !TextUtils.isEmpty(hour)){
							HoursWheel.setCurrentIndex(HoursSecond.getHourIndex(hour));
						}else{
							HoursWheel.setCurrentIndex(0);
						}
						if(min!=null && !TextUtils.isEmpty(min)){
							SecondWheel.setCurrentIndex(HoursSecond.getMinSecIndex(min));
						}else{
							SecondWheel.setCurrentIndex(0);
						}
					}else{
						HoursWheel.setCurrentIndex(0);
						SecondWheel.setCurrentIndex(0);
					}
				}else{
					HoursWheel.setCurrentIndex(0);
					SecondWheel.setCurrentIndex(0);
				}
				//show time dialog
				if(timeSelectorDialog!=null && !timeSelectorDialog.isShowing()){
				   timeSelectorDialog.show();
				}
				break;
			case R.id.ensure_btn:
				// Builds the new time text from the two wheel indices; the result must stay in
				// "HH:mm" form, because the time_text case and buildNotice both depend on
				// splitting or appending to it.
				time=HoursSecond.getHoursSecond(HoursWheel.getCurrentIndex(), SecondWheel.getCurrentIndex(), -1);
				noticeTimeText.setText(time);
				// falls through to close the dialog
			case R.id.cancel_btn:
				if(timeSelectorDialog!=null && timeSelectorDialog.isShowing()){
				   timeSelectorDialog.dismiss();
				}
				break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
				case UPLOAD_SUCCESS:
					Toast.makeText(ClassNoticePublishActivity.this, R.string.request_server_success, Toast.LENGTH_SHORT).show();
					// RESULT_OK tells the starting activity that the create or update succeeded.
					setResult(RESULT_OK);
					finish();
					break;
				case UPLOAD_FLASE:
					Toast.makeText(ClassNoticePublishActivity.this, R.string.request_server_false, Toast.LENGTH_SHORT).show();
					break;
				case SHOW_PRO_DAILOG:
					if(waitingDialog!=null && !waitingDialog.isShowing()){
						waitingDialog.show();
					}
					break;
				case HIDE_PRO_DAILOG:
					if(waitingDialog!=null && waitingDialog.isShowing()){
						waitingDialog.dismiss();
					}
					break;
			}
		}
	}
	// Created when the activity is constructed, so it exists before any request in buildNotice can
	// post to it.
	private MyHandler handler=new MyHandler();
	
}
