/*
 * Drives the head teacher's attendance publishing screen. The setup signs in, opens the screen
 * with no extras and waits for the student grid to load, and both tests work on that grid. A
 * student is chosen by tapping grid items and the type by an item of the type dialog. Publishing
 * posts to StandIn's server, and the tests check its stored records and the toasts shown.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.surface.checkpub.CheckPubActivity;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Publishing students' attendance, from the class attendance screen's publish button (no extras). */
@RunWith(RobolectricTestRunner.class)
public class CheckPubTest {
    private CheckPubActivity a;
    private GridView grid;

    /**
     * Runs before each test, so each test starts on a freshly loaded screen for 初一(1)班, the class
     * that signIn keeps.
     */
    @Before
    public void openAsHeadTeacher() {
        AttendanceUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        a = Robolectric.buildActivity(CheckPubActivity.class).setup().get();
        StandIn.settle();
        grid = a.findViewById(R.id.uiStudentGrid);
    }

    @Test
    public void putAStudentOnLeaveWithAReason() {
        assertEquals("初一(1)班", ((TextView) a.findViewById(R.id.uiShowClass)).getText().toString());
        // 张小明 is seeded late today, so the late list offers the other three
        assertEquals("王芳 李强 赵敏", AttendanceUi.rows(grid, R.id.uiStudentName));
        a.findViewById(R.id.uaShowType).performClick();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 3 of the type dialog is the leave list. After it, 赵敏, who is seeded on leave, drops
        // out, and the mark posted later is stored as isLeave.
        types.performItemClick(null, 3, 3);
        StandIn.settle();
        // 赵敏 is seeded on leave today
        assertEquals("张小明 王芳 李强", AttendanceUi.rows(grid, R.id.uiStudentName));
        a.findViewById(R.id.uaPost).performClick();
        assertEquals("请选择学生", Ui.toast());

        // Position 2 of the leave list is 李强. The single stored mark for studentIds 102 shows that
        // this is the student posted.
        grid.performItemClick(null, 2, 2);
        assertEquals("1", ((TextView) a.findViewById(R.id.uiShowQuantity)).getText().toString());
        ((EditText) a.findViewById(R.id.uiRemarks)).setText("家中有事");
        a.findViewById(R.id.uaPost).performClick();
        StandIn.settle();
        assertEquals("发布成功", Ui.toast());
        assertTrue(a.isFinishing());
        List<JsonObject> marks = StandIn.server().store().where("studentAttendance", "studentIds", "102");
        assertEquals(1, marks.size());
        assertEquals("isLeave", marks.get(0).get("type").getAsString());
        assertEquals("家中有事", marks.get(0).get("remarks").getAsString());
    }

    @Test
    public void theServerRefusesAStudentWhoLeftTheClass() {
        grid.performItemClick(null, 0, 0);
        // The team is changed in the server's store after the student is picked and before
        // posting, so only the server can see the mismatch. The screen stays open afterwards.
        StandIn.server().store().first("student", "id", 101).addProperty("teamId", 2);
        a.findViewById(R.id.uaPost).performClick();
        StandIn.settle();
        assertEquals("学生不在本班", Ui.toast());
        assertFalse(a.isFinishing());
    }
}
