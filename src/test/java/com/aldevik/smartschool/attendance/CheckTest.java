/*
 * Opens a student's weekly attendance screen and steps through its tabs and its week picker in one
 * test, reading the rows and the tip text after each step. The week picker's grid holds one item
 * per week up to the week shown, so its count equals the current week number.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.surface.check.CheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A student's attendance by week, as the home grid's 考勤统计 opens it for a student. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {

    @Test
    public void thisWeeksLatenessThenAnEmptyTabAndAnotherWeek() {
        AttendanceUi.signIn(StandIn.STUDENT, Identity.IdentityType.STUDENT);
        CheckActivity a = Robolectric.buildActivity(CheckActivity.class).setup().get();
        StandIn.settle();
        assertEquals("张小明", ((TextView) a.findViewById(R.id.uiName)).getText().toString());
        ListView list = a.findViewById(R.id.uiListView);
        // 张小明 is seeded late today
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(AttendanceUi.rows(list, R.id.uiTime).startsWith("打卡时间："));

        // A tab with no records shows the tip, and its text names the tab: 早退 here, 请假 for the
        // leave tab.
        a.findViewById(R.id.ucEarly).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.uiShowTip).getVisibility());
        assertEquals("早退", ((TextView) a.findViewById(R.id.uiShowTip)).getText().toString());
        a.findViewById(R.id.ucVacate).performClick();
        assertEquals("请假", ((TextView) a.findViewById(R.id.uiShowTip)).getText().toString());

        TextView week = a.findViewById(R.id.uiShowWeek);
        int now = Integer.parseInt(week.getText().toString());
        week.performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ucPopUpSelect).getVisibility());
        GridView weeks = a.findViewById(R.id.uiGridList);
        assertEquals(now, weeks.getAdapter().getCount());
        // The late tab is chosen before week 1, so the empty list comes from the week change and
        // not from an empty tab. Position 0 is week 1.
        a.findViewById(R.id.ucLate).performClick();
        weeks.performItemClick(null, 0, 0);
        StandIn.settle();
        assertEquals("1", week.getText().toString());
        // Picking a week also hides the picker.
        assertEquals(View.GONE, a.findViewById(R.id.ucPopUpSelect).getVisibility());
        assertEquals(0, list.getAdapter().getCount());
    }
}
