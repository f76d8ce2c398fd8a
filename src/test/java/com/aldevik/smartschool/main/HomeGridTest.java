/*
 * Signs an account in on the StandIn server, builds MainActivity and lets it settle, then checks
 * the role label, the school name, which items the home grid offers, the class data the screen
 * caches and what tapping an item starts. Class and Class2 keep data across tests and are released
 * after each one.
 */
package com.aldevik.smartschool.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.service.HXService;
import com.aldevik.smartschool.activity.NoDataWarningActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.CourseTableAcitivty;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class2;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** After sign-in the main screen loads the identity's class data and its home grid shows the identity's items. */
@RunWith(RobolectricTestRunner.class)
public class HomeGridTest {

    /** The main screen leaves its class caches behind; other tests build their own. */
    @After
    public void releaseClasses() {
        // Released so the next test fills the caches again from its own data.
        Class.release();
        Class2.release();
    }

    static MainActivity main(String account) {
        StandIn.signIn(account);
        return main();
    }

    static MainActivity main() {
        // setup plus settle lets the identity's class and home data arrive before the checks.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        return a;
    }

    @Test
    public void headTeacherOpensTheTimetableOfTheClass() {
        MainActivity a = main(StandIn.HEAD_TEACHER);
        assertEquals("班主任", Ui.text(a, R.id.tvRole));
        assertEquals("阳光实验中学", Ui.text(a, R.id.tvSchoolDescription));
        // Items are found by their visible text; null means the grid does not offer that item to
        // this role.
        assertNotNull(Ui.find(a, "班级形象"));
        assertNotNull(Ui.find(a, "班集体评价"));
        assertNull(Ui.find(a, "激励评价"));
        // The cached team name starts at the bracket: "(1)班".
        assertEquals("(1)班", Class.getInstance(a).getAllTeams().get(0).getName());
        // Loading the main screen also starts HXService.
        assertEquals(HXService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());

        Ui.tapItem(a, "课程表");
        assertEquals(CourseTableAcitivty.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aClassNameWithTheBracketAfterBanIsKeptWhole() {
        StandIn.signIn(StandIn.HEAD_TEACHER);
        // The name is changed before the build, because the class cache is filled when the screen
        // loads.
        StandIn.server().store().first("team", "id", "1").addProperty("name", "初一班(实验)");
        MainActivity a = main();
        assertEquals("初一班(实验)", Class.getInstance(a).getAllTeams().get(0).getName());
    }

    @Test
    public void parentSeesTheEvaluationsOfTheChildren() {
        MainActivity a = main(StandIn.PARENT);
        assertEquals("家长", Ui.text(a, R.id.tvRole));
        assertNotNull(Ui.find(a, "作业通知"));
        assertNotNull(Ui.find(a, "激励评价"));
        assertNull(Ui.find(a, "班级形象"));
        // Children are listed in the order the server returns them.
        assertEquals("[张小明, 张小红]", Children.getInstance().getChildNamesList().toString());
    }

    @Test
    public void studentSeesTheClassBrandButNoClassEvaluation() {
        MainActivity a = main(StandIn.STUDENT);
        assertEquals("学生", Ui.text(a, R.id.tvRole));
        assertNotNull(Ui.find(a, "考勤统计"));
        assertNull(Ui.find(a, "班集体评价"));
        assertEquals("(1)班", Class.getInstance(a).getAllTeams().get(0).getName());
    }

    @Test
    public void subjectTeacherTabScrollsToItsSection() {
        MainActivity a = main(StandIn.SUBJECT_TEACHER);
        Ui.find(a.findViewById(R.id.navigationBar), "评价").performClick();
        StandIn.settle();
        ListView list = a.findViewById(R.id.main_list);
        // After the tab tap the list has scrolled, so its first row is the section's title.
        assertEquals("评价", Ui.text(list.getChildAt(0), R.id.item_title));
    }

    @Test
    public void teacherWithoutClassesIsToldThereIsNoData() {
        StandIn.signIn(StandIn.SUBJECT_TEACHER);
        // With no teams the timetable item opens NoDataWarningActivity with code 128 instead of
        // the timetable.
        StandIn.server().store().all("team").clear();
        MainActivity a = main();
        Ui.tapItem(a, "课程表");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(NoDataWarningActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(128, i.getIntExtra("code", 0));
    }

    @Test
    public void leavingWhileTheDutyAnswerIsOnItsWayOpensNothing() {
        StandIn.signIn(StandIn.HEAD_TEACHER);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        StandIn.settle();
        Ui.tapItem(screen.get(), "班集体评价");
        // The screen is destroyed before the duty answer arrives, so the later answer must start
        // no activity.
        screen.pause().stop().destroy();
        StandIn.settle();
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }
}
