package com.aldevik.smartschool.view.pickerview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.pickerview.util.ScreenUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择器：从屏幕底部弹出，顶部是取消、标题、确定，下面是年、月、日三个滚轮（日的个数随年月变化）。
 * 确定时以四位年、两位月、两位日回调 {@link OnYearMonthDayPickListener}。
 */
public class DatePicker {

    /** 年月日 */
    public static final int YEAR_MONTH_DAY = 0;

    private Activity activity;
    private int mode;
    private Dialog dialog;

    private int startYear = 1900;
    private int endYear = 2050;
    private boolean halfScreen;
    private boolean topLineVisible = true;
    private int topBackgroundColor = Color.WHITE;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private int textColor = Color.BLACK;
    private int titleTextColor = Color.BLACK;
    private String titleText = "";
    private String yearLabel = "";
    private String monthLabel = "";
    private String dayLabel = "";
    private int selectedYear;
    private int selectedMonth = 1;
    private int selectedDay = 1;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private OnYearMonthDayPickListener onDatePickListener;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 可选的年份范围（含两端） */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** 半屏显示：滚轮区占屏幕高度的一半 */
    public void setHalfScreen(boolean halfScreen) {
        this.halfScreen = halfScreen;
    }

    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setTopBackgroundColor(int color) {
        topBackgroundColor = color;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTitleText(String title) {
        titleText = title;
    }

    public void setTitleTextColor(int color) {
        titleTextColor = color;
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
        selectedYear = Math.max(startYear, Math.min(endYear, year));
        selectedMonth = Math.max(1, Math.min(12, month));
        selectedDay = Math.max(1, Math.min(daysOf(selectedYear, selectedMonth), day));
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        onDatePickListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.dialog_style);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(makeContentView());
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.popwindowAnimation);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        yearPicker.setValue(selectedYear);
        monthPicker.setValue(selectedMonth);
        dayPicker.setMaxValue(daysOf(selectedYear, selectedMonth));
        dayPicker.setValue(selectedDay);
        dialog.show();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private View makeContentView() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 顶部：取消 标题 确定
        LinearLayout top = new LinearLayout(activity);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(topBackgroundColor);
        TextView cancel = makeButton(activity.getString(R.string.cancel), cancelTextColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = new TextView(activity);
        title.setText(titleText);
        title.setTextColor(titleTextColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        TextView submit = makeButton(activity.getString(R.string.s_ensure), submitTextColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectedYear = yearPicker.getValue();
                selectedMonth = monthPicker.getValue();
                selectedDay = dayPicker.getValue();
                if (onDatePickListener != null) {
                    onDatePickListener.onDatePicked(String.valueOf(selectedYear), twoDigits(selectedMonth), twoDigits(selectedDay));
                }
            }
        });
        top.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(44)));
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(0xffdddddd);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }

        // 滚轮：年 单位 月 单位 日 单位
        LinearLayout wheels = new LinearLayout(activity);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = makePicker(startYear, endYear);
        monthPicker = makePicker(1, 12);
        dayPicker = makePicker(1, 31);
        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayPicker.setMaxValue(daysOf(yearPicker.getValue(), monthPicker.getValue()));
            }
        };
        yearPicker.setOnValueChangedListener(dayRange);
        monthPicker.setOnValueChangedListener(dayRange);
        wheels.addView(yearPicker);
        wheels.addView(makeLabel(yearLabel));
        wheels.addView(monthPicker);
        wheels.addView(makeLabel(monthLabel));
        wheels.addView(dayPicker);
        wheels.addView(makeLabel(dayLabel));
        int wheelHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (halfScreen) {
            DisplayMetrics dm = ScreenUtils.displayMetrics(activity);
            wheelHeight = dm.heightPixels / 2 - dp(45);
        }
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wheelHeight));
        return root;
    }

    private TextView makeButton(String text, int color) {
        TextView button = new TextView(activity);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(16), 0, dp(16), 0);
        return button;
    }

    private TextView makeLabel(String text) {
        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(textColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setPadding(dp(4), 0, dp(8), 0);
        return label;
    }

    private NumberPicker makePicker(int min, int max) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            picker.setTextColor(textColor);
        }
        return picker;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * 选好日期的回调：年为四位数字，月和日为两位数字，如 "2016"、"09"、"01"
     */
    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }
}
