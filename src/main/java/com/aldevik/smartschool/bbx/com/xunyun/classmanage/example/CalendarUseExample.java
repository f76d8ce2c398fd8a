/*
 * Demo activity that opens a month calendar popup from the title bar's back button. initView
 * builds the CPopupWindow from calendar_month_layout, finds the calendar, the month back and
 * forward buttons, cancel, confirm and the two date labels, and registers this activity for their
 * clicks. The calendar's item listener writes the picked year-month text and day of month into
 * those labels. Cancel and confirm both only dismiss the popup. The click switch exists twice, in
 * onClick and in calendarListener.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.example;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CPopupWindow;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CalendarView;
import com.aldevik.smartschool.view.WaveView;

import java.util.Date;

/**
 * 月期按钮测试
 */
public class CalendarUseExample extends Activity implements WaveView.WaveClickListener, View.OnClickListener {

	/** 当前项目上下文 */
	private Context mContext;
	
	/** 弹出框的关联视图 */
	private WaveView relativeView;
	
	/** 日期控件 */
	private CalendarView mCalendarView;
	
	/** 弹出框对象 */
	private CPopupWindow mCPopupWindow;
	
	/** 月往前的按钮 */
	private WaveView lastMonthBtn;
	
	/** 月往后的按钮 */
	private WaveView nextMonthBtn;
	
	/** 取消按钮 */
	private TextView cancleBtn;
	
	/** 确认按钮 */
	private TextView confirmBtn;
	
	/** 日子的视图 */
	private TextView dayText;
	
	/** 年月视图 */
	private TextView yearMonthText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_save_tittle_layout);
		
		mContext = this;
		relativeView = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		// The title button gets calendarListener as its plain click listener here and this
		// activity as its wave-click listener below. Both handlers open the same popup for this
		// id.
		relativeView.setOnClickListener(calendarListener);
		
		relativeView = (WaveView) findViewById(R.id.sub_page_title_back_btn);
		relativeView.setWaveClickListener(this);
		
		// mCPopupWindow and mCalendarView are only created inside initView, so every click case
		// depends on initView having run before any click is handled.
		initView();
	}
	
	@Override
	public void onClick(View clickView) {
		switch (clickView.getId()) {
		case R.id.sub_page_title_back_btn:{
			// The title button itself is the anchor the popup is shown against.
			mCPopupWindow.onShow(relativeView, Gravity.BOTTOM, 0, 0);  
			break;
		}
		case R.id.calendar_month_cancle_btn:{
			mCPopupWindow.dismiss();
			break;
		}
		case R.id.calendar_month_confirm_btn:{
			mCPopupWindow.dismiss();
			break;
		}
		// The back and forward cases guard against a null calendar, so a layout without
		// R.id.calender_month would not crash here.
		case R.id.calendar_month_back_btn:{
			
			//往前翻
			if(mCalendarView != null) {
				mCalendarView.clickLeftMonth();
			}
			break;
			
		}
		case R.id.calendar_month_forward_btn:{
			
			//日期往后翻
			if(mCalendarView != null) {
				mCalendarView.clickRightMonth();
			}
			
			break;
			
		}
		default:
			break;
		}
	}
	
	private void initView() {
		
		mCPopupWindow = new CPopupWindow(mContext);
		// The popup content is inflated without a parent, and all the controls below are looked up
		// in this view rather than in the activity layout.
		View viewss = LayoutInflater.from(mContext).inflate(R.layout.calendar_month_layout, null);  
		mCPopupWindow.setContentView(viewss);  
		mCPopupWindow.setAnimationStyle(R.style.class_select_spinner_popup_style);  
		
		mCalendarView = (CalendarView) viewss.findViewById(R.id.calender_month);
		lastMonthBtn = (WaveView) viewss.findViewById(R.id.calendar_month_back_btn);
		nextMonthBtn = (WaveView) viewss.findViewById(R.id.calendar_month_forward_btn);
		cancleBtn = (TextView) viewss.findViewById(R.id.calendar_month_cancle_btn);
		confirmBtn = (TextView) viewss.findViewById(R.id.calendar_month_confirm_btn);
		
		// The month buttons are WaveViews and are wired through the wave-click listener; cancel
		// and confirm are plain TextViews and use ordinary click listeners.
		lastMonthBtn.setWaveClickListener(this);
		nextMonthBtn.setWaveClickListener(this);
		cancleBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		dayText = (TextView) viewss.findViewById(R.id.calendar_month_day_txt);
		yearMonthText = (TextView) viewss.findViewById(R.id.calendar_month_year_month_txt);
		
		// Preselects the current moment, so the calendar opens on today's date.
		mCalendarView.setSelectDate(new Date());
		mCalendarView.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {
			
			@Override
			public void OnItemClick(Date downDate, String yearMonthStr, String dayOfWeek) {

				// Only the year-month text and the picked Date are shown; the dayOfWeek argument
				// is ignored.
				yearMonthText.setText(yearMonthStr);
				// Date.getDate() gives the day of the month in the local time zone, so a pick on
				// the 7th sets the label to "7".
				dayText.setText(downDate.getDate() + "");
				
			}
		});
		
	}
	
	/** 月期监听器 */
	private View.OnClickListener calendarListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View clickView) {
			// Mirrors onClick case for case. A change to one switch needs the same change in the
			// other, or the two click paths will behave differently.
			switch (clickView.getId()) {
			case R.id.sub_page_title_back_btn:{
				mCPopupWindow.onShow(relativeView, Gravity.BOTTOM, 0, 0);
				break;
			}
			case R.id.calendar_month_cancle_btn:{
				mCPopupWindow.dismiss();
				break;
			}
			case R.id.calendar_month_confirm_btn:{
				
				mCPopupWindow.dismiss();
				
				break;
			}
			case R.id.calendar_month_back_btn:{
				
				//往前翻
				if(mCalendarView != null) {
					mCalendarView.clickLeftMonth();
				}
				break;
				
			}
			case R.id.calendar_month_forward_btn:{
				
				//日期往后翻
				if(mCalendarView != null) {
					mCalendarView.clickRightMonth();
				}
				
				break;
				
			}
			default:
				break;
			}
		}
	};

}
