// Stand-in for the calendar list library's month adapter (com.andexert.calendarlistview.library),
// written from the app's callers: one row per month of the controller's range, each a title, the
// week-day names and a grid of day cells. Days outside the range can't be tapped; a tapped day is
// marked and reported to the controller (choice mode 1: one day; otherwise every second tap also
// reports the range from the tap before).
package com.andexert.calendarlistview.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Unlike the library, this adapter reads no XML styling attributes and builds each month from
 * plain TextViews, so colors, text sizes and cell heights are fixed in code.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    /** A day; the month counts from 0. */
    public static class CalendarDay {
        final int year;
        final int month;
        final int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        static CalendarDay today() {
            Calendar c = Calendar.getInstance();
            return new CalendarDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        }

        int monthIndex() {
            return year * 12 + month;
        }

        int key() {
            return monthIndex() * 32 + day;
        }
    }

    /** The first and last day of a picked range. */
    public static class SelectedDays<K> {
        K first;
        K last;
    }

    /**
     * The week-day labels and the month title are fixed Chinese text with Sunday first, whatever
     * the device locale; the library's month view formats both from the locale.
     */
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * This marking color, like the day colors in bind, cannot be changed here; the library takes
     * these colors from the DayPickerView's attributes.
     */
    private static final int SELECTED_COLOR = Color.parseColor("#68C1FA");

    private final DatePickerController mController;
    private final CalendarDay mMin;
    private final CalendarDay mMax;
    private CalendarDay mSelected;
    private SelectedDays<CalendarDay> mRange = new SelectedDays<>();

    SimpleMonthAdapter(Context context, DatePickerController controller) {
        mController = controller;
        mMin = new CalendarDay(controller.getMinYear(), controller.getMinMonth(), controller.getMinDay());
        mMax = new CalendarDay(controller.getMaxYear(), controller.getMaxMonth(), controller.getMaxDay());
    }

    @Override
    public int getItemCount() {
        return Math.max(0, mMax.monthIndex() - mMin.monthIndex() + 1);
    }

    int positionOf(CalendarDay day) {
        int position = day.monthIndex() - mMin.monthIndex();
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    void setSelected(CalendarDay day) {
        mSelected = day;
        notifyDataSetChanged();
    }

    @Override
    public MonthHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MonthHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(MonthHolder holder, int position) {
        int index = mMin.monthIndex() + position;
        holder.bind(index / 12, index % 12);
    }

    private void onDayClick(CalendarDay day) {
        mSelected = day;
        mController.onDayOfMonthSelected(day.year, day.month, day.day);
        if (mController.getChoiceMode() != 1) {
            if (mRange.first == null || mRange.last != null) {
                mRange = new SelectedDays<>();
                mRange.first = day;
            } else {
                if (day.key() < mRange.first.key()) {
                    mRange.last = mRange.first;
                    mRange.first = day;
                } else {
                    mRange.last = day;
                }
                mController.onDateRangeSelected(mRange);
            }
        }
        notifyDataSetChanged();
    }

    private boolean isMarked(int key) {
        if (mSelected != null && mSelected.key() == key) {
            return true;
        }
        return mRange.first != null && mRange.last != null
                && key >= mRange.first.key() && key <= mRange.last.key();
    }

    class MonthHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView title;
        private final TextView[] cells = new TextView[42];
        private int year;
        private int month;

        MonthHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            root.setOrientation(LinearLayout.VERTICAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int pad = dp(context, 8);
            title = new TextView(context);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(16);
            title.setGravity(Gravity.CENTER);
            title.setPadding(pad, pad, pad, pad);
            root.addView(title);
            root.addView(row(context, WEEK_DAYS, null));
            for (int r = 0; r < 6; r++) {
                root.addView(row(context, null, r));
            }
        }

        private LinearLayout row(Context context, String[] labels, Integer week) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 7; i++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setMinHeight(dp(context, 40));
                if (labels != null) {
                    cell.setText(labels[i]);
                    cell.setTextColor(Color.GRAY);
                } else {
                    cell.setOnClickListener(this);
                    cells[week * 7 + i] = cell;
                }
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            return row;
        }

        void bind(int year, int month) {
            this.year = year;
            this.month = month;
            // Built from a fixed pattern, so month 0 of 2024 reads 2024年1月 in every locale; the
            // library formats the title for the locale.
            title.setText(year + "年" + (month + 1) + "月");
            Calendar c = new GregorianCalendar(year, month, 1);
            int offset = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
            int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < cells.length; i++) {
                TextView cell = cells[i];
                int day = i - offset + 1;
                boolean inMonth = day >= 1 && day <= days;
                cell.setVisibility(inMonth ? View.VISIBLE : View.INVISIBLE);
                if (!inMonth) {
                    continue;
                }
                int key = new CalendarDay(year, month, day).key();
                boolean enabled = key >= mMin.key() && key <= mMax.key();
                boolean marked = isMarked(key);
                cell.setText(String.valueOf(day));
                cell.setTag(day);
                cell.setEnabled(enabled);
                cell.setTextColor(marked ? Color.WHITE : enabled ? Color.DKGRAY : Color.LTGRAY);
                cell.setBackgroundColor(marked ? SELECTED_COLOR : Color.TRANSPARENT);
            }
        }

        @Override
        public void onClick(View v) {
            onDayClick(new CalendarDay(year, month, (Integer) v.getTag()));
        }
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
