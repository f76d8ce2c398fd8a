/*
 * Supplies the year, month and day wheels for the WheelPicker dialog. addWheels runs only once,
 * when the dialog is first built, so setRange and setLabel must be called before the first show.
 * setSelectedItem takes effect on every show through showSelected. Changing year or month resets
 * the day wheel's maximum to that month's length. onSubmit copies the wheel values back into the
 * selected fields, so the next show starts from the last confirmed date.
 */
package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 日期选择器：从屏幕底部弹出，顶部是取消、标题、确定，下面是年、月、日三个滚轮（日的个数随年月变化）。
 * 确定时以四位年、两位月、两位日回调 {@link OnYearMonthDayPickListener}。
 */
public class DatePicker extends WheelPicker {

    /** 年月日 */
    public static final int YEAR_MONTH_DAY = 0;

    private int startYear = 1900;
    private int endYear = 2050;
    private String yearLabel = "";
    private String monthLabel = "";
    private String dayLabel = "";
    /**
     * Set to the current year in the constructor; month and day start at 1.
     */
    private int selectedYear;
    private int selectedMonth = 1;
    private int selectedDay = 1;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Activity activity, int mode) {
        super(activity);
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 可选的年份范围（含两端） */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** 年、月、日滚轮后面的单位文字 */
    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
        this.yearLabel = yearLabel;
        this.monthLabel = monthLabel;
        this.dayLabel = dayLabel;
    }

    /**
     * 默认选中的年、月（1-12）、日，越界时取两端
     */
    public void setSelectedItem(int year, int month, int day) {
        // Clamped against the range in force when this is called, so call setRange first: with
        // range 2000-2030, year 1990 becomes 2000. The day is clamped to the real month length, so
        // (2017, 2, 30) stores day 28.
        selectedYear = Math.max(startYear, Math.min(endYear, year));
        selectedMonth = Math.max(1, Math.min(12, month));
        selectedDay = Math.max(1, Math.min(daysOf(selectedYear, selectedMonth), day));
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    @Override
    protected void showSelected() {
        yearPicker.setValue(selectedYear);
        monthPicker.setValue(selectedMonth);
        // The maximum is set before the value because NumberPicker clamps setValue to its current
        // range: with a maximum of 28 left over from February, a stored 31 would show as 28.
        dayPicker.setMaxValue(daysOf(selectedYear, selectedMonth));
        dayPicker.setValue(selectedDay);
    }

    @Override
    protected void onSubmit() {
        selectedYear = yearPicker.getValue();
        selectedMonth = monthPicker.getValue();
        selectedDay = dayPicker.getValue();
        if (onDatePickListener != null) {
            // The year is not padded: 2016, 9, 1 gives "2016", "09", "01".
            onDatePickListener.onDatePicked(String.valueOf(selectedYear), twoDigits(selectedMonth), twoDigits(selectedDay));
        }
    }

    // 滚轮：年 单位 月 单位 日 单位
    @Override
    protected void addWheels(LinearLayout wheels) {
        yearPicker = makePicker(startYear, endYear);
        monthPicker = makePicker(1, 12);
        dayPicker = makePicker(1, 31);
        // One listener is shared by the year and month wheels. A smaller maximum also pulls the
        // current day down, e.g. 31 March moved to February 2017 becomes 28.
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(daysOf(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);
        wheels.addView(yearPicker);
        // Each unit label gets 8 dp of right padding.
        wheels.addView(makeLabel(yearLabel, 8));
        wheels.addView(monthPicker);
        wheels.addView(makeLabel(monthLabel, 8));
        wheels.addView(dayPicker);
        wheels.addView(makeLabel(dayLabel, 8));
    }

    /**
     * Calendar months are zero based, hence month - 1. clear() drops the time and other fields, so
     * only year and month matter. getActualMaximum counts leap years: (2016, 2) gives 29 and
     * (2017, 2) gives 28.
     */
    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 选好日期的回调：年为四位数字，月和日为两位数字，如 "2016"、"09"、"01"
     */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
