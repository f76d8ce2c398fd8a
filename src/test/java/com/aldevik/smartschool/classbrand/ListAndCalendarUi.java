package com.aldevik.smartschool.classbrand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.support.Ui;

import java.util.Calendar;

import org.robolectric.RuntimeEnvironment;

/** What the homework, notice, timetable, roster and class-member tests do as a user does. */
final class ListAndCalendarUi {
    private ListAndCalendarUi() {
    }

    /** The row of a list whose view textId shows the text, or null. */
    static View row(ListView list, int textId, String text) {
        // Only rows that exist as laid-out children are searched. A row outside them is not found,
        // and null comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && text.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Picks the day (this month or the next) in the date picker the text opens, which starts at this month. */
    static void pickDay(Activity a, int textId, Calendar day) {
        a.findViewById(textId).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is measured and laid out by hand at 1080x1920, so the RecyclerView
        // creates its month children before a day is looked up.
        pop.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pop.layout(0, 0, 1080, 1920);
        RecyclerView months = (RecyclerView) pop.findViewById(R.id.rv_day_picker);
        // Child 0 is this month and child 1 the next. Any other month also resolves to child 1.
        // Example: tomorrow on the last day of a month lands on child 1.
        int month = day.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH) ? 0 : 1;
        // The day cell is found by its text, e.g. "7" for the 7th.
        Ui.find(months.getChildAt(month), "" + day.get(Calendar.DAY_OF_MONTH)).performClick();
    }
}
