/*
 * Checks the administrative timetable page as a head teacher and as a school leader. The page has
 * a timetable button and a lesson-change button, and the one tapped last sets the title's right
 * text: 编辑 for the timetable, 创建 for lesson changes. Create starts ChangeClassEditActivity with
 * the chosen class's team id. The class tab and its popup of grade and class grids choose the
 * class, and one test checks that the choice outlasts a recreate.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classschedule.ScheduleActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassEditActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Timetable settings (code 668, which no grid shows): the administrative page's timetable and lesson changes. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Signs in, builds the page through its whole start-up and settles, so the loaded data is
     * shown before the test reads it.
     */
    private ScheduleActivity open(String user, Identity.IdentityType type) {
        AttendanceUi.signIn(user, type);
        ScheduleActivity a = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        StandIn.settle();
        return a;
    }

    @Test
    public void headTeacherCreatesALessonChangeForTheChosenClass() {
        ScheduleActivity a = open(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        TextView right = a.findViewById(R.id.tvTitleRight);
        // The regex strips everything up to 年级 and a final 班, so a tab text such as 初一年级(1)班班
        // becomes (1)班.
        assertEquals("(1)班", ((TextView) a.findViewById(R.id.tvTab1)).getText().toString().replaceAll(".*年级|班$", ""));
        a.findViewById(R.id.course_admin_table_btn).performClick();
        a.findViewById(R.id.change_class_admin_notice_btn).performClick();
        StandIn.settle();
        assertEquals("创建", right.getText().toString());
        right.performClick();
        Intent create = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangeClassEditActivity.class.getName(), create.getComponent().getClassName());
        // The team id is "1", the id that signIn keeps for 初一(1)班.
        assertEquals("1", create.getStringExtra(ChangeClassEditActivity.TEAM_TAG));

        a.findViewById(R.id.course_admin_table_btn).performClick();
        assertEquals("编辑", right.getText().toString());
        right.performClick();
        assertEquals("暂时没有编辑功能", Ui.toast());
    }

    @Test
    public void rebuiltScreenStillCreatesForTheChosenClass() {
        AttendanceUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        ActivityController<ScheduleActivity> c = Robolectric.buildActivity(ScheduleActivity.class).setup();
        StandIn.settle();
        // recreate rebuilds the activity. After it, c.get() returns the new instance, and the rest
        // of the test reads that instance's views.
        c.recreate();
        StandIn.settle();
        ScheduleActivity a = c.get();
        TextView right = a.findViewById(R.id.tvTitleRight);
        // Tapping lesson changes and then the timetable leaves 编辑. Tapping lesson changes again
        // brings back create, whose team id must still be 1 after the rebuild.
        a.findViewById(R.id.change_class_admin_notice_btn).performClick();
        a.findViewById(R.id.course_admin_table_btn).performClick();
        assertEquals("编辑", right.getText().toString());
        a.findViewById(R.id.change_class_admin_notice_btn).performClick();
        StandIn.settle();
        right.performClick();
        assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra(ChangeClassEditActivity.TEAM_TAG));
    }

    @Test
    public void closingTheClassPopupKeepsTheClassShown() {
        AttendanceUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        AttendanceUi.threeClasses(Identity.IdentityType.HEAD_TEACHER);
        // Selection 1 is the second kept class, 初一(2)班, as the tab text confirms.
        Class.getInstance(RuntimeEnvironment.getApplication()).setTeamSelection(1);
        ScheduleActivity a = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        StandIn.settle();
        TextView tab = a.findViewById(R.id.tvTab1);
        assertEquals("初一年级(2)班班", tab.getText().toString());
        // open and close the popup, then pick (1)班
        a.findViewById(R.id.rlTab1).performClick();
        // The popup is then reopened, so the tapIn below works on the popup shown last.
        AttendanceUi.popup().getContentView().performClick();
        a.findViewById(R.id.rlTab1).performClick();
        AttendanceUi.tapIn(R.id.gvTeam, 0);
        StandIn.settle();
        assertEquals("初一年级(1)班班", tab.getText().toString());
        // tap 初二, close the popup without a class: the popup shows 初一's classes again
        a.findViewById(R.id.rlTab1).performClick();
        // Grade 1 is 初二. Closing without a class must not keep it, so the reopened class grid
        // lists 初一's two classes and not 初二's one.
        AttendanceUi.tapIn(R.id.gvGrade, 1);
        AttendanceUi.popup().getContentView().performClick();
        a.findViewById(R.id.rlTab1).performClick();
        assertEquals("(1)班 (2)班", AttendanceUi.rows(AttendanceUi.popup().getContentView().findViewById(R.id.gvTeam), R.id.tvTeam));
    }

    @Test
    public void leaderSeesTheLessonChangesWithoutCreating() {
        ScheduleActivity a = open(StandIn.LEADER, Identity.IdentityType.SCHOOL_LEADER);
        // A leader gets no create or edit action in the title.
        assertEquals(View.GONE, a.findViewById(R.id.tvTitleRight).getVisibility());
        a.findViewById(R.id.change_class_admin_notice_btn).performClick();
        StandIn.settle();
        // The lesson-change button moves the pager to its second page, item 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager_admin)).getCurrentItem());
    }
}
