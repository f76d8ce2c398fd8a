/*
 * Shows a drop-down calendar popup for picking one day and reports the picked day as epoch
 * milliseconds. The constructor builds the popup once, with fixed earliest and latest dates, and
 * preselects today. A DatePickerController built from those bounds handles a day tap: it closes
 * the popup and passes that day's local-midnight milliseconds to the CallBack given at
 * construction. showDatePicker may be called any number of times, and each call reuses the same
 * popup.
 */
package com.aldevik.smartschool.helper;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.andexert.calendarlistview.library.DatePickerController;
import com.andexert.calendarlistview.library.SimpleMonthAdapter;
import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.view.SelectDatePopupWindow;

import java.util.Date;

import per.xjx.xand.libs.callback.CallBack;

@SuppressWarnings("WeakerAccess")
public class DateSelectHelper {

    Activity context;
    CallBack<Long> dateCallback;
    SelectDatePopupWindow selectDatePop;

    /**
     * The callback is assigned after the popup is built. This order does no harm, because the
     * callback is read only when a day is tapped.
     */
    public DateSelectHelper(Activity context, CallBack<Long> dateCallback) {
        this.context = context;
        initDatePickePop();
        this.dateCallback = dateCallback;
    }

    /*
    显示时间选择菜单
     */
    public void showDatePicker(View view) {
        selectDatePop.showAsDropDown(view);
    }

    private void initDatePickePop() {
        selectDatePop = new SelectDatePopupWindow(context);
        selectDatePop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        Date minDate = DateUtils.parsetDateYMD("1900-01-01");
        // Date.getYear counts from 1900 and getMonth is zero-based, so each date becomes a full
        // year with a 0 to 11 month. A parsed 1 January 1900 gives 1900, 0, 1.
        int minYear = minDate.getYear() + 1900;
        int minMonth = minDate.getMonth();
        int minDay = minDate.getDate();

        Date maxDate = DateUtils.parsetDateYMD("3000-01-01");
        int maxYear = maxDate.getYear() + 1900;
        int maxMonth = maxDate.getMonth();
        int maxDay = maxDate.getDate();

        Date today = new Date();
        int curYear = today.getYear() + 1900;
        int curMonth = today.getMonth();
        int curDay = today.getDate();
        // The maximum values come first in this argument list, which matches the parameter order
        // of getDatePickerController.
        selectDatePop.setDayPickerController(getDatePickerController(maxYear, maxMonth, maxDay, minYear, minMonth, minDay));
        selectDatePop.setSelectDay(curYear, curMonth, curDay);
    }

    /**
     * The six bounds are captured as final values, and the anonymous controller's getters return
     * them unchanged.
     */
    private DatePickerController getDatePickerController(final int maxYear, final int maxMonth, final int maxDay, final int minYear, final int minMonth, final int minDay) {
        DatePickerController datePickerController = new DatePickerController() {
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

            @Override
            public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
            }

            @Override
            public void onDayOfMonthSelected(int year, int month, int day) {
                String date = year + "-" + (month + 1) + "-" + day;
                if (selectDatePop != null && selectDatePop.isShowing()) {
                    selectDatePop.dismiss();
                }
                // The month goes straight into the Date constructor, which takes 0 to 11 and a
                // year minus 1900, the same zero-based months used for the bounds. The result is
                // local midnight of the chosen day. The popup is dismissed before the callback
                // runs.
                dateCallback.onCallBack(new Date(year - 1900, month, day).getTime());
            }
        };
        return datePickerController;
    }
}
