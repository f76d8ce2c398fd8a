// Stand-in for the calendar list library's view (com.andexert.calendarlistview.library), written
// from the app's callers: a vertically scrolling list of months, from the controller's first to
// its last month; tapping a day inside the range calls the controller.
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DayPickerView extends RecyclerView {

    private SimpleMonthAdapter mAdapter;
    private SimpleMonthAdapter.CalendarDay mSelected;

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setController(DatePickerController controller) {
        mAdapter = new SimpleMonthAdapter(getContext(), controller);
        setAdapter(mAdapter);
        if (mSelected != null) {
            setSelectDay(mSelected);
        } else {
            scrollToPosition(mAdapter.positionOf(SimpleMonthAdapter.CalendarDay.today()));
        }
    }

    /** Marks the day as picked and scrolls to its month. */
    public void setSelectDay(SimpleMonthAdapter.CalendarDay day) {
        mSelected = day;
        if (mAdapter != null) {
            mAdapter.setSelected(day);
            scrollToPosition(mAdapter.positionOf(day));
        }
    }
}
