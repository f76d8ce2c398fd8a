// Stand-in for the calendar list library's controller (com.andexert.calendarlistview.library),
// written from the app's callers: the picker asks it for the range of days that can be picked
// (months count from 0) and the choice mode (1: one day), and tells it what was picked.
package com.andexert.calendarlistview.library;

public interface DatePickerController {
    int getMaxYear();

    int getMaxMonth();

    int getMaxDay();

    int getMinYear();

    int getMinMonth();

    int getMinDay();

    int getChoiceMode();

    void onDayOfMonthSelected(int year, int month, int day);

    void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
