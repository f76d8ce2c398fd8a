/*
 * Supplies hour and minute wheels for WheelPicker; each wheel's value is the hour or minute
 * itself, shown zero-padded. The default unit labels come from string resources in the
 * constructor, and setLabel only affects a picker that has not been shown yet. setSelectedItem
 * applies on every show, and onSubmit stores the confirmed values so reopening shows them.
 */
package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.aldevik.smartschool.R;

/**
 * 时间选择器：从屏幕底部弹出，顶部是取消、标题、确定，下面是小时（00-23）和分钟（00-59）两个滚轮。
 * 滚轮的下标就是小时和分钟的值；确定时以两位数字回调 {@link OnTimePickListener}。
 */
public class TimePicker extends WheelPicker {

    private String hourLabel = "";
    private String minuteLabel = "";
    /**
     * Both start at 0, so an unset picker opens at 00:00.
     */
    private int selectedHour = 0;
    private int selectedMinute = 0;

    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private OnTimePickListener onTimePickListener;

    public TimePicker(Activity activity, int mode) {
        super(activity);
        hourLabel = activity.getString(R.string.common_time_picker_hour);
        minuteLabel = activity.getString(R.string.common_time_picker_minute);
    }

    /** 小时、分钟滚轮后面的单位文字 */
    public void setLabel(String hourLabel, String minuteLabel) {
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
    }

    /**
     * 默认选中的小时和分钟的下标，越界时取两端
     */
    public void setSelectedItem(int hourIndex, int minuteIndex) {
        // For example, (25, -3) is stored as 23 and 0.
        selectedHour = Math.max(0, Math.min(23, hourIndex));
        selectedMinute = Math.max(0, Math.min(59, minuteIndex));
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        onTimePickListener = listener;
    }

    @Override
    protected void showSelected() {
        hourPicker.setValue(selectedHour);
        minutePicker.setValue(selectedMinute);
    }

    @Override
    protected void onSubmit() {
        selectedHour = hourPicker.getValue();
        selectedMinute = minutePicker.getValue();
        if (onTimePickListener != null) {
            // For example, 8 and 5 are reported as "08" and "05".
            onTimePickListener.onTimePicked(twoDigits(selectedHour), twoDigits(selectedMinute));
        }
    }

    // 滚轮：小时 单位 分钟 单位
    @Override
    protected void addWheels(LinearLayout wheels) {
        hourPicker = makePicker(23);
        minutePicker = makePicker(59);
        wheels.addView(hourPicker);
        // Time labels get 16 dp of right padding, wider than the date picker's 8.
        wheels.addView(makeLabel(hourLabel, 16));
        wheels.addView(minutePicker);
        wheels.addView(makeLabel(minuteLabel, 16));
    }

    /**
     * Overload of the base makePicker with the minimum fixed at 0 and a formatter, so the wheels
     * show 00-09 rather than 0-9.
     */
    private NumberPicker makePicker(int max) {
        NumberPicker picker = makePicker(0, max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return twoDigits(value);
            }
        });
        return picker;
    }

    /**
     * 选好时间的回调，小时和分钟都是两位数字，如 "08"、"05"
     */
    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }
}
