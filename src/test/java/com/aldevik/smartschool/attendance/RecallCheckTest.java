/*
 * Drives the recall-check screen signed in as a head teacher. The screen opens on the late list,
 * which shows 张小明. Posting with no student picked is refused with a toast. Picking the student and
 * posting removes the stored late records and closes the screen. The second test checks that
 * switching the type in the picker dialog clears the students picked in the old list, so posting
 * is refused again.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.surface.recall.RecallCheckActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Withdrawing published attendance (nothing starts the screen; it opens on today's late list of the class). */
@RunWith(RobolectricTestRunner.class)
public class RecallCheckTest {

    @Test
    public void withdrawTodaysLateMark() {
        AttendanceUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        RecallCheckActivity a = Robolectric.buildActivity(RecallCheckActivity.class).setup().get();
        // Lets the screen's list request finish before the grid and labels are read.
        StandIn.settle();
        GridView grid = a.findViewById(R.id.uiStudentGrid);
        assertEquals("迟到", ((TextView) a.findViewById(R.id.uiShowType)).getText().toString());
        assertEquals("张小明", AttendanceUi.rows(grid, R.id.uiStudentName));
        a.findViewById(R.id.uaPost).performClick();
        assertEquals("请选择学生", Ui.toast());

        // Picks the first grid cell; the quantity label then counts one picked student.
        grid.performItemClick(null, 0, 0);
        assertEquals("1", ((TextView) a.findViewById(R.id.uiShowQuantity)).getText().toString());
        a.findViewById(R.id.uaPost).performClick();
        StandIn.settle();
        assertEquals("撤回发布成功", Ui.toast());
        assertTrue(a.isFinishing());
        // Checks the server's store as well as the toast: no studentAttendance record of type
        // isLate may remain.
        assertTrue(StandIn.server().store().find("studentAttendance", m -> m.get("type").getAsString().equals("isLate")).isEmpty());
    }

    @Test
    public void anotherTypeDropsTheStudentsPickedInTheOldList() {
        AttendanceUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        RecallCheckActivity a = Robolectric.buildActivity(RecallCheckActivity.class).setup().get();
        StandIn.settle();
        ((GridView) a.findViewById(R.id.uiStudentGrid)).performItemClick(null, 0, 0);
        a.findViewById(R.id.uaShowType).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        StandIn.settle();
        // The new list starts with nothing picked, so the count goes back to 0 and the next post
        // is refused.
        assertEquals("0", ((TextView) a.findViewById(R.id.uiShowQuantity)).getText().toString());
        a.findViewById(R.id.uaPost).performClick();
        StandIn.settle();
        assertEquals("请选择学生", Ui.toast());
    }
}
