/*
 * Wraps a DayPickerView from the calendarlistview library in a full-screen popup. The screen size
 * is read once at construction and later used to size the picker. The caller supplies a
 * DatePickerController for the picker and may preselect a day, hide the date title, or shrink the
 * picker to half the screen. Taps that reach the content view dismiss the popup.
 */
package com.aldevik.smartschool.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.DayPickerView;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.view.pickerview.util.ScreenUtils;

public class SelectDatePopupWindow extends PopupWindow {
    private DayPickerView dayPicker;
    private View view;
    protected int screenWidthPixels;
    protected int screenHeightPixels;

    public SelectDatePopupWindow(final Context context) {
        super(context);
        init(context);
    }

    public void init(final Context context) {
        // Stored at construction because setHalfScreen later derives the picker height from
        // screenHeightPixels.
        DisplayMetrics dm = ScreenUtils.displayMetrics(context);
        this.screenWidthPixels = dm.widthPixels;
        this.screenHeightPixels = dm.heightPixels;

        view = LayoutInflater.from(context).inflate(R.layout.popup_select_date_layout, null);
        dayPicker = (DayPickerView) view.findViewById(R.id.rv_day_picker);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //设置contentView
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    public void setDayPickerController(DatePickerController controller) {
        dayPicker.setController(controller);
    }

    public void reSetDayPickerController(DatePickerController controller) {
        // Makes the same call as setDayPickerController, passing the new controller to the picker.
        dayPicker.setController(controller);
    }


    public void setSelectDay(int year, int month, int day) {
        dayPicker.setSelectDay(new SimpleMonthAdapter.CalendarDay(year, month, day));
    }

    public void setPickerHeight(int height) {
        // These LinearLayout params fit only if the picker's parent in the layout is a
        // LinearLayout. The width stays MATCH_PARENT and the height is taken in pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height);
        dayPicker.setLayoutParams(lp);
    }


    /**
     * 显示或隐藏日期标题
     */
    public void showDateTitle(boolean isShow) {
        // GONE also removes the title's space from the layout, which INVISIBLE would keep.
        view.findViewById(R.id.date_title).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 重置pop窗口的高度（半屏效果）
     */
    public void setHalfScreen(boolean flag) {
        // Only shrinks the picker: on a screen 1920 pixels high it becomes 960 pixels high.
        // Passing false leaves the current height unchanged.
        if (flag) {
            setPickerHeight(screenHeightPixels / 2);
        }
    }

}
