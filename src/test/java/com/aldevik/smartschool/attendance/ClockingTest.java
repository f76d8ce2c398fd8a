/*
 * Runs roll call for lesson 1 as a head teacher. The sign, absence and leave tabs each filter the
 * same grid, and the absence tab's bar moves the selected student out of it by countersign or by
 * leave. The test ends by checking the four records that StandIn's server keeps for the shown
 * week.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.surface.clocking.ClockingActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Roll call for one lesson, as the timetable's lesson popup opens it for a teacher. */
@RunWith(RobolectricTestRunner.class)
public class ClockingTest {

    @Test
    public void countersignOneAbsentStudentAndPutAnotherOnLeave() {
        AttendanceUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockingActivity.class)
                .putExtra("lessonId", 1).putExtra("mSyllabusType", 1);
        ClockingActivity a = Robolectric.buildActivity(ClockingActivity.class, intent).setup().get();
        StandIn.settle();
        GridView grid = a.findViewById(R.id.uiGridList);
        assertEquals("张小明 王芳", AttendanceUi.rows(grid, R.id.uiUserName));
        // The screen opens on the newest week, so moving forward only shows a toast.
        a.findViewById(R.id.uaNextWeek).performClick();
        assertEquals("已到最新一周", Ui.toast());

        a.findViewById(R.id.ucAbsence).performClick();
        assertEquals("李强 赵敏", AttendanceUi.rows(grid, R.id.uiUserName));
        a.findViewById(R.id.uaBarCountersign).performClick();
        assertEquals("请选择补签的学生", Ui.toast());

        // Clicking the adapter's row view marks the first absent student, 李强. Without a marked
        // student, countersign only shows a toast, as the step before shows.
        grid.getAdapter().getView(0, null, grid).performClick();
        a.findViewById(R.id.uaBarCountersign).performClick();
        StandIn.settle();
        // After countersign, 李强 is gone from the absence list, and later he shows in the sign tab.
        assertEquals("赵敏", AttendanceUi.rows(grid, R.id.uiUserName));
        grid.getAdapter().getView(0, null, grid).performClick();
        a.findViewById(R.id.uaBarLeave).performClick();
        StandIn.settle();
        assertEquals("", AttendanceUi.rows(grid, R.id.uiUserName));

        a.findViewById(R.id.ucLeave).performClick();
        assertEquals("赵敏", AttendanceUi.rows(grid, R.id.uiUserName));
        a.findViewById(R.id.ucSign).performClick();
        assertEquals("张小明 王芳 李强", AttendanceUi.rows(grid, R.id.uiUserName));
        String week = ((TextView) a.findViewById(R.id.uiShowWeek)).getText().toString();
        List<JsonObject> stored = StandIn.server().store().where("lessonAttendance", "week", week);
        assertEquals(4, stored.size());
        // Each of the four records has attendances 1, except student 103's, which has 2.
        // studentName is the failure message, so a mismatch names the student.
        for (JsonObject r : stored)
            assertEquals(r.get("studentName").getAsString(), "103".equals(r.get("studentId").getAsString()) ? 2 : 1, r.get("attendances").getAsInt());
    }
}
