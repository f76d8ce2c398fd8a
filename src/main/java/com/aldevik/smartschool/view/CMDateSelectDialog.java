/*
 * Implements a dialog for picking either a full date or only a year. It offers two panes: a
 * calendar with month arrows, and a year wheel. The year and date tabs, the wheel tap and the
 * confirm and cancel buttons all switch between these panes by toggling the same visibility and
 * text colours. Tapping a calendar day refreshes the header labels. Choosing a year on the wheel
 * writes that year into the calendar's selected date and returns to the calendar. In year-only
 * mode the wheel alone is used, and confirm reports the chosen year as a string through
 * DateSelectListener instead of a Date.
 */
package com.aldevik.smartschool.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.cmui.wheel.view.WheelView;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CMDateSelectDialog extends Dialog implements WaveView.WaveClickListener {

	private LayoutInflater mInflater;
	private Resources resources;

	private View contentView;
	private WaveView yearSelectBtn;
	private TextView yearSelectText;
	private WaveView dateSelectBtn;
	private TextView dateSelectText;

	/**
	 * Visible while the wheel pane is shown; the click handlers test its visibility to tell which
	 * pane is active.
	 */
	private View yearSelectLayout;
	private WheelView yearSelectWheel;
	/**
	 * Wheel labels in ascending year order, so index i is year 1900 + i for as long as the list
	 * starts at 1900.
	 */
	private ArrayList<String> yearDatas = new ArrayList<String>();
	private int yearSelection = 0;

	private View dateSelectLayout;
	private CalendarView calendarView;
	private WaveView leftMonthBtn;
	private WaveView rightMonthBtn;

	private TextView selectYearNMonthText;

	private View ensureBtn;
	private View cancelBtn;

	private InsideClickListener insideClickListener;
	/**
	 * Optional; when it is null, confirm and cancel still dismiss the dialog without any callback.
	 */
	private DateSelectListener conClickListener;

	private SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");
	private SimpleDateFormat yearNDateFormat = new SimpleDateFormat("yyyy年MM月");
	/**
	 * Decides whether confirm reports a year string or a calendar Date, and whether wheel taps
	 * jump back to the calendar.
	 */
	private boolean isSelectYearOnly = false;

	public CMDateSelectDialog(Context context) {
		super(context, R.style.dialog_style);
		init(context);
	}

	private void init(Context context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		resources = context.getResources();
		contentView = mInflater
				.inflate(R.layout.calendar_year_month_layout, null);

		yearSelectBtn = (WaveView) contentView.findViewById(R.id.year_select_btn);
		yearSelectText = (TextView) contentView
				.findViewById(R.id.year_select_text);
		dateSelectBtn = (WaveView) contentView
				.findViewById(R.id.date_select_btn);
		dateSelectText = (TextView) contentView
				.findViewById(R.id.date_select_text);

		// Looked up by the same id as the wheel, so hiding this "layout" hides the wheel view
		// itself.
		yearSelectLayout = contentView
				.findViewById(R.id.year_select_wheel);
		yearSelectWheel = (WheelView) contentView
				.findViewById(R.id.year_select_wheel);

		dateSelectLayout = contentView
				.findViewById(R.id.date_select_layout);
		calendarView = (CalendarView) contentView
				.findViewById(R.id.calender_month);
		leftMonthBtn = (WaveView) contentView
				.findViewById(R.id.calendar_month_back_btn);
		rightMonthBtn = (WaveView) contentView
				.findViewById(R.id.calendar_month_forward_btn);
		leftMonthBtn.setAllowRepeat(true);
		rightMonthBtn.setAllowRepeat(true);

		selectYearNMonthText = (TextView) contentView
				.findViewById(R.id.calendar_month_year_month_txt);

		ensureBtn = contentView.findViewById(R.id.calendar_month_confirm_btn);
		cancelBtn = contentView.findViewById(R.id.calendar_month_cancle_btn);

		insideClickListener = new InsideClickListener();
		ensureBtn.setOnClickListener(insideClickListener);
		cancelBtn.setOnClickListener(insideClickListener);

		yearSelectBtn.setWaveClickListener(this);
		dateSelectBtn.setWaveClickListener(this);
		leftMonthBtn.setWaveClickListener(this);
		rightMonthBtn.setWaveClickListener(this);

		// Refreshes the three header labels from the tapped day. The year text is formatted as
		// yyyy, the date text as month/day plus the weekday string supplied by the calendar ("?"
		// when that string is empty), and the month header as year and month; a null date changes
		// nothing.
		calendarView.setOnItemClickListener(new CalendarView.OnMyItemClickListener() {
			@Override
			public void OnItemClick(Date downDate, String yearMonthStr, String dayOfWeek) {
				if (downDate != null) {
					String year = yearFormat.format(downDate);
					if (year != null) {
						yearSelectText.setText(year);
					} else {
						yearSelectText.setText("?");
					}

					String date = dateFormat.format(downDate);
					if (dayOfWeek == null || TextUtils.isEmpty(dayOfWeek)) {
						date += "?";
					} else {
						date += dayOfWeek;
					}
					if (date != null) {
						dateSelectText.setText(date);
					} else {
						yearSelectText.setText("?");
					}

					String yearNDate = yearNDateFormat.format(downDate);
					if (yearNDate != null) {
						selectYearNMonthText.setText(yearNDate);
					} else {
						selectYearNMonthText.setText("????/?");
					}
				}
			}
		});

		// The calendar starts on the current day.
		calendarView.setSelectDate(new Date());

		// Fills 201 entries (1900 to 2100 inclusive), which matches the index arithmetic on the
		// next lines.
		for (int i = 1900; i <= 2100; i++)
			yearDatas.add("" + i);
		yearSelectWheel.setDatas(yearDatas);
		int selection = 0;
		try {
			// Maps the current year to its wheel index, for example 1950 gives 50; if parsing
			// fails, the index stays at 0 (1900).
			selection = Integer.parseInt(yearFormat.format(new Date())) - 1900;
		} catch (Exception e) {
		}
		yearSelectWheel.setCurrentIndex(selection);
		// In date mode, a tap keeps the month and day of the calendar's current selection and
		// replaces only the year, so with the lenient default Calendar, 29 February moved to a
		// non-leap year becomes 1 March. An unparsable label falls back to 1900. The dialog then
		// returns to the calendar pane.
		yearSelectWheel.setOnItemClickListener(new WheelView.WheelItemClickListener() {
			@Override
			public void onItemClick(int index) {
				if (! isSelectYearOnly) {
					int year = 1900;
					try {
						year = Integer.parseInt(yearDatas.get(index));
					} catch (Exception e) {
					}

					Date date = calendarView.getSelectDate();
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					c.set(Calendar.YEAR, year);
					calendarView.setSelectDate(c.getTime());
					calendarView.setVisibility(View.VISIBLE);
					yearSelectLayout.setVisibility(View.GONE);
					yearSelectText.setTextColor(resources.getColor(R.color.half_transparent_white));
					dateSelectLayout.setVisibility(View.VISIBLE);
					dateSelectText.setTextColor(resources.getColor(R.color.white));
				}
			}
		});

		// Fully transparent window background, so only the inflated layout draws anything.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		setContentView(contentView);
	}

	/**
	 * Must be set before the user confirms or cancels, or those actions only dismiss the dialog.
	 */
	public void setConfirmationListener(DateSelectListener dateSelectListener) {
		this.conClickListener = dateSelectListener;
	}

	/**
	 * Handles the four WaveView taps. The tab branches switch panes only when the target pane is
	 * not already showing, and the arrows delegate month paging to the calendar.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.year_select_btn:
				if (yearSelectLayout != null && yearSelectLayout.getVisibility() == View.GONE) {
					yearSelectLayout.setVisibility(View.VISIBLE);
					yearSelectText.setTextColor(resources.getColor(R.color.white));
					dateSelectLayout.setVisibility(View.GONE);
					dateSelectText.setTextColor(resources.getColor(R.color.half_transparent_white));
				}
				break;
			case R.id.date_select_btn:
				if (yearSelectLayout != null && yearSelectLayout.getVisibility() == View.VISIBLE) {
					yearSelectLayout.setVisibility(View.GONE);
					yearSelectText.setTextColor(resources.getColor(R.color.half_transparent_white));
					dateSelectLayout.setVisibility(View.VISIBLE);
					dateSelectText.setTextColor(resources.getColor(R.color.white));
				}
				break;
			case R.id.calendar_month_back_btn:
				if (calendarView != null) {
					calendarView.clickLeftMonth();
				}
				break;
			case R.id.calendar_month_forward_btn:
				if (calendarView != null) {
					calendarView.clickRightMonth();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Passing true shows the wheel and hides the date tab and the calendar; passing false only
	 * clears the flag and does not restore those views.
	 */
	public void setSelectYearOnly(boolean flag) {
		this.isSelectYearOnly = flag;
		if (this.isSelectYearOnly) {
			yearSelectLayout.setVisibility(View.VISIBLE);
			dateSelectBtn.setVisibility(View.GONE);
			dateSelectLayout.setVisibility(View.GONE);
		}
	}

	// 隐藏全部按钮
	public void hideAllBtn() {
		// Looks the id up through the dialog window, which holds contentView once init has called
		// setContentView.
		findViewById(R.id.all_btn).setVisibility(View.GONE);
	}

	// 设置确认按钮上的文字
	public void setEnsureBtnText(String txt) {
		((TextView) ensureBtn).setText(txt);
	}

	/**
	 * Exactly one onEnsure overload fires per confirm: the Date overload in calendar mode, the
	 * String overload with the wheel label in year-only mode.
	 */
	public interface DateSelectListener {
		void onEnsure(Date date);

		void onEnsure(String date);

		void onCancel();
	}

	private class InsideClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Outside year-only mode, both buttons act as a step back while the wheel is shown.
			// Only from the calendar view (or in year-only mode) do they notify the listener and close.
			switch (v.getId()) {
				case R.id.calendar_month_cancle_btn:
					if (!isSelectYearOnly && yearSelectLayout != null && yearSelectLayout.getVisibility() == View.VISIBLE) {
						yearSelectLayout.setVisibility(View.GONE);
						yearSelectText.setTextColor(resources.getColor(R.color.half_transparent_white));
						dateSelectLayout.setVisibility(View.VISIBLE);
						dateSelectText.setTextColor(resources.getColor(R.color.white));
					} else {
						if (conClickListener != null) {
							conClickListener.onCancel();
						}
						// The listener runs before dismiss, while the dialog is still showing.
						dismiss();
					}
					break;
				case R.id.calendar_month_confirm_btn:
					if (!isSelectYearOnly && yearSelectLayout != null && yearSelectLayout.getVisibility() == View.VISIBLE) {
						// Confirming on the wheel applies the current index as if it were tapped,
						// which returns to the calendar without dismissing. Year-only mode skips
						// this and reports the year below.
						yearSelectWheel.itemClickListener.onItemClick(yearSelectWheel.getCurrentIndex());
					} else {
						if (conClickListener != null) {
							if (isSelectYearOnly) {
								// Reports the label at the wheel's current index; with the default
								// list, index 50 gives "1950".
								conClickListener.onEnsure(yearDatas.get(yearSelectWheel.getCurrentIndex()));
							} else {
								// This Date carries any year that was applied earlier through the
								// wheel tap handler.
								conClickListener.onEnsure(calendarView.getSelectDate());
							}
						}
						dismiss();
					}
					break;
			}
		}

	}

	/**
	 * Rebuilds the wheel as 1900 to the given year inclusive, for example 1999 gives 100 entries.
	 * The initial index is again the current year minus 1900, so it depends on the list still
	 * starting at 1900.
	 */
	public void setYearSelectWheelDatas(int year) {
		yearDatas.clear();
		int currentYear = 1900;
		for (int i = currentYear; i <= year; i++)
			yearDatas.add("" + i);

		yearSelectWheel.setDatas(yearDatas);
		int selection = 0;
		try {
			selection = Integer.parseInt(yearFormat.format(new Date())) - 1900;
		} catch (Exception e) {
		}
		yearSelectWheel.setCurrentIndex(selection);
	}

}
