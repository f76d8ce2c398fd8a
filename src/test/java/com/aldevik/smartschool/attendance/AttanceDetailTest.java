/*
 * Checks the attendance summary a school leader sees and the statistics web page it opens. After
 * sign-in and settling, the expandable list holds one group per grade, each with its classes as
 * children. The test reads these rows by asking the adapter for views directly. The title's right
 * button starts the statistics activity, whose WebView URL is checked and then fetched from the
 * server to confirm the class row. A second test picks the same day as both the start date and the
 * end date.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.attance.AttanceDetailActivity;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A leader's attendance of every class over the last month, then the statistics page it opens. */
@RunWith(RobolectricTestRunner.class)
public class AttanceDetailTest {

    @Test
    public void everyGradeAndClassThenTheStatisticsPage() throws Exception {
        AttendanceUi.signIn(StandIn.LEADER, Identity.IdentityType.SCHOOL_LEADER);
        AttanceDetailActivity a = Robolectric.buildActivity(AttanceDetailActivity.class).setup().get();
        StandIn.settle();
        ExpandableListView list = ((PullToRefreshExpandableListView) a.findViewById(R.id.attance_detail_list)).getRefreshableView();
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        // The seeded data gives two grade groups.
        assertEquals(2, ad.getGroupCount());
        View grade = ad.getGroupView(0, true, null, list);
        // The three texts are joined with spaces so one assertion checks the grade name with its
        // late count and its leave count.
        assertEquals("初一 1人 1人", text(grade, R.id.tv_grade) + " " + text(grade, R.id.tv_late_num) + " " + text(grade, R.id.tv_leave_num));
        View team = ad.getChildView(0, 0, false, null, list);
        assertEquals("初一(1)班 迟到:1 请假:1", text(team, R.id.tv_team_name) + " " + text(team, R.id.tv_team_late_num) + " " + text(team, R.id.tv_team_leave_num));

        a.findViewById(R.id.tvTitleRight).performClick();
        Intent intent = Shadows.shadowOf(a).getNextStartedActivity();
        // The statistics activity is built from the intent the detail screen started, so it gets
        // that intent's extras.
        EvaluationStatisticsActivity page = Robolectric.buildActivity(EvaluationStatisticsActivity.class, intent).setup().get();
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL carries the leader's school id, user id and role as query parameters after the
        // server's base URL.
        assertEquals(StandIn.server().baseUrl() + "/com/bpBwAttendances/index?schoolId=1&userId=2&role=SCHOOL_LEADER", url);
        // Opens the same URL and reads it as UTF-8 to check that the page holds a table row for
        // the class with its four counts.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<td>初一(1)班</td><td>1</td><td>0</td><td>0</td><td>1</td>"));
        }
    }

    @Test
    public void theSameDayAsBeginAndAsFinish() {
        AttendanceUi.signIn(StandIn.LEADER, Identity.IdentityType.SCHOOL_LEADER);
        AttanceDetailActivity a = Robolectric.buildActivity(AttanceDetailActivity.class).setup().get();
        StandIn.settle();
        LocalDate day = LocalDate.now().minusDays(10);
        // The tab shows month and day with no zero padding, so the expected text is built from the
        // parts and not from LocalDate.toString.
        String shown = day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth();
        a.findViewById(R.id.rlTab1).performClick();
        AttendanceUi.pickDay(day);
        StandIn.settle();
        assertEquals(shown, ((TextView) a.findViewById(R.id.tvTab1)).getText().toString());
        // The same day is picked as the finish date after the begin date; both tabs show it, and
        // the popup is closed afterwards.
        a.findViewById(R.id.rlTab2).performClick();
        AttendanceUi.pickDay(day);
        StandIn.settle();
        assertEquals(shown, ((TextView) a.findViewById(R.id.tvTab2)).getText().toString());
        assertFalse(AttendanceUi.popup().isShowing());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
