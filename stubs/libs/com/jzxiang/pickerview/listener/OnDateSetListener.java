// Stand-in for the time picker's result listener (com.jzxiang.pickerview.listener), written from
// the app's callers: gets the picked time in milliseconds when the sure button is pressed.
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
