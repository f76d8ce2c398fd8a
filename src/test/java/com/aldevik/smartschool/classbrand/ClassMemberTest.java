/*
 * Checks the class member screen as a head teacher signed in through ClassSession, which also
 * fills the class and subject tables the screen reads. Each test opens its own screen, and helpers
 * lay the activity out before looking up rows. The tests cover four cases. Appointing a monitor is
 * checked both on screen and in the store. A server refusal is shown as a failure toast. A first
 * load that fails then succeeds on retry. A parent without classes gets the older member screen.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassMemberActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.NewClassMemberActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Class members (home grid 132): the head teacher sees students and teachers and appoints the monitor. */
@RunWith(RobolectricTestRunner.class)
public class ClassMemberTest {

    private NewClassMemberActivity open() throws Exception {
        // Signing in again in every test replaces the identity and rebuilds teacher_subject, so
        // the tests do not depend on each other.
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
        NewClassMemberActivity a = Robolectric.buildActivity(NewClassMemberActivity.class).setup().get();
        StandIn.settle();
        return a;
    }

    private static ListView list(NewClassMemberActivity a) {
        // Lays the activity out first, since without layout the ListView has no row views to
        // search.
        Ui.layout(a);
        return ((PullToRefreshListView) a.findViewById(R.id.notice_list)).getRefreshableView();
    }

    /** Presses 任命, ticks the student and confirms in the dialog. */
    private static void appoint(NewClassMemberActivity a, String name) {
        // The title's right button enters appoint mode. In that mode, tapping a student's
        // rl_layout opens the choice dialog.
        a.findViewById(R.id.tvTitleRight).performClick();
        ListAndCalendarUi.row(list(a), R.id.tvName, name).findViewById(R.id.rl_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Ui.tap(dialog.findViewById(R.id.monitor_btn));
        StandIn.settle();
    }

    @Test
    public void headTeacherAppointsMonitorAndSeesTeachers() throws Exception {
        NewClassMemberActivity a = open();
        // The seeded class has four members, two of them girls.
        assertEquals("共4人", Ui.text(a, R.id.tvTotalMember));
        assertEquals("2人", Ui.text(a, R.id.tvGirlCount));

        appoint(a, "王芳");
        assertEquals("任命成功", Ui.toast());
        // The appointment is written to the student's record as position "班长".
        assertEquals("班长", StandIn.server().store().first("student", "name", "王芳").get("position").getAsString());
        assertEquals(View.VISIBLE, ListAndCalendarUi.row(list(a), R.id.tvName, "王芳").findViewById(R.id.tvRole).getVisibility());

        a.findViewById(R.id.rlTab2).performClick();
        // The second tab opens a popup whose grid switches the list. Item 1 shows the teachers,
        // three of them.
        GridView roles = (GridView) Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gvData);
        roles.performItemClick(null, 1, 1);
        StandIn.settle();
        assertEquals("教师(3)", Ui.text(a, R.id.tvTab2));
        assertTrue(ListAndCalendarUi.row(list(a), R.id.tvName, "陈静") != null);
    }

    @Test
    public void appointRefusedByServer() throws Exception {
        NewClassMemberActivity a = open();
        // Moving the student to team "2" makes the server refuse the appointment.
        StandIn.server().store().first("student", "name", "王芳").addProperty("teamId", "2");
        appoint(a, "王芳");
        assertEquals("任命失败", Ui.toast());
    }

    @Test
    public void memberListShownWhenRetrySucceeds() throws Exception {
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
        // Both URLs point at a local port, so the first load fails, as the hidden content below
        // shows.
        URLManageUtil.getInstance().updateUrl("http://127.0.0.1:1", "http://127.0.0.1:1");
        NewClassMemberActivity a = Robolectric.buildActivity(NewClassMemberActivity.class).setup().get();
        StandIn.settle();
        assertEquals(View.GONE, a.findViewById(R.id.content).getVisibility());
        // Once StandIn.point() has run, tapping retry reloads and shows the same four members.
        StandIn.point();
        Ui.tap(a.findViewById(R.id.wait_warm_reconnect_btn));
        StandIn.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.content).getVisibility());
        assertEquals("共4人", Ui.text(a, R.id.tvTotalMember));
    }

    @Test
    public void parentWithoutClassesOpensOldMemberScreen() throws Exception {
        ClassSession.signIn(StandIn.PARENT, "PARENT", Identity.IdentityType.PARENT);
        // The parent has no classes here, and the older screen then shows its child selector.
        StandIn.keepClasses("class_table");
        ClassMemberActivity a = Robolectric.buildActivity(ClassMemberActivity.class).setup().get();
        StandIn.settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.child_selector_layout).getVisibility());
    }
}
