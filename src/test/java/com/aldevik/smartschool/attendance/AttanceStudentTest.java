/*
 * Opens a student's attendance for one lesson, given by the SyllabusId, TeacherName and
 * SubjectName extras, and checks the per-week rows against the current term in the server's
 * schoolYear records. Every test signs in as the student first. Some tests then change the stored
 * terms before opening, so the screen's one load sees the changed data. Other tests pass a lesson
 * id that is zero or unknown and check the toast and the hidden list.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.attance.AttanceStudentActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A student's attendance in one lesson, as the timetable's lesson popup opens it for a student. */
@RunWith(RobolectricTestRunner.class)
public class AttanceStudentTest {

    @Before
    public void signIn() {
        AttendanceUi.signIn(StandIn.STUDENT, Identity.IdentityType.STUDENT);
    }

    private AttanceStudentActivity open(int syllabusId) {
        // The teacher and subject names come from the extras, while the attendance rows come from
        // the server after settling.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttanceStudentActivity.class)
                .putExtra("SyllabusId", syllabusId).putExtra("TeacherName", "陈静").putExtra("SubjectName", "数学");
        AttanceStudentActivity a = Robolectric.buildActivity(AttanceStudentActivity.class, intent).setup().get();
        StandIn.settle();
        return a;
    }

    @Test
    public void everyWeekOfTheTermSoFar() {
        AttanceStudentActivity a = open(1);
        assertEquals("陈静", ((TextView) a.findViewById(R.id.tv_teacher_name)).getText().toString());
        ListView list = a.findViewById(R.id.lv_prListView);
        // the seeded current term began 60 days ago; the seeded card punches sign 张小明 into lesson 1 every week
        LocalDate today = LocalDate.now();
        // Both ends are moved to the Monday of their week and the whole weeks between them are
        // counted, plus one for the current week. For example, if today is a Monday, 60 days back
        // is a Thursday whose Monday lies 63 days back, which gives 9 weeks plus 1, so 10 rows.
        int weeks = (int) ChronoUnit.WEEKS.between(today.minusDays(60).with(DayOfWeek.MONDAY), today.with(DayOfWeek.MONDAY)) + 1;
        assertEquals(weeks, list.getAdapter().getCount());
        assertEquals("第1周", AttendanceUi.rows(list, R.id.tv_attance_date).split(" ")[0]);
        // Every week shows the signed-in status, so the joined statuses are that word repeated
        // once for each row.
        assertEquals(String.join(" ", Collections.nCopies(weeks, "已签到")), AttendanceUi.rows(list, R.id.tv_attance_status));
    }

    @Test
    public void beforeTheTermBeginsItsFirstWeek() {
        // Moves the begin date of each current term ten days past today, and the screen still
        // shows one row, 第1周.
        for (JsonObject year : StandIn.server().store().all("schoolYear"))
            for (JsonElement term : year.getAsJsonArray("schoolTermlist"))
                if ("1".equals(term.getAsJsonObject().get("isCurrent").getAsString()))
                    term.getAsJsonObject().addProperty("beginDate", LocalDate.now().plusDays(10).toString());
        AttanceStudentActivity a = open(1);
        assertEquals("第1周", AttendanceUi.rows((ListView) a.findViewById(R.id.lv_prListView), R.id.tv_attance_date));
    }

    @Test
    public void noTermIsCurrent() {
        for (JsonObject year : StandIn.server().store().all("schoolYear"))
            for (JsonElement term : year.getAsJsonArray("schoolTermlist")) term.getAsJsonObject().addProperty("isCurrent", "0");
        open(1);
        assertEquals("学期结束", Ui.toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLessonTheServerDoesNotKnow() {
        // An id the server does not know gives its message as a toast and hides the list.
        AttanceStudentActivity a = open(999);
        assertEquals("课程不存在", Ui.toast());
        assertEquals(View.GONE, a.findViewById(R.id.llList).getVisibility());
    }

    @Test
    public void noLesson() {
        // Id 0 gives the wrong-lesson toast.
        open(0);
        assertEquals("本节课信息有误!", Ui.toast());
    }
}
