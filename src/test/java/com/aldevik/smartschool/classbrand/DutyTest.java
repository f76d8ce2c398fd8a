/*
 * Tests the weekly duty screens as a signed-in head teacher. The list shows one row per weekday
 * with its duty students, and each row's edit button opens a selection screen for that day. The
 * main test reads Monday's seeded students, sees that Tuesday is empty and picks two students for
 * Tuesday. It then checks the week record the server stored and hands the selection screen's own
 * result back to the list. The other tests cover a server refusal and a grade without a class.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutyActivity2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.DutySelectActivity2;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.DutyModel2;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Weekly duty students (home grid 125): each weekday's students; the head teacher ticks Tuesday's. */
@RunWith(RobolectricTestRunner.class)
public class DutyTest {
    @Before
    public void signIn() throws Exception {
        ClassBrandUi.enter(StandIn.HEAD_TEACHER, "CLASS_MASTER");
    }

    /**
     * Joins the duty names of every student child view with single spaces. trim drops the trailing
     * space, and a day with no students gives an empty string. For Monday this yields "张小明 李强".
     */
    private static String names(View day) {
        ViewGroup students = (ViewGroup) day.findViewById(R.id.student_contain);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < students.getChildCount(); i++) s.append(Ui.text(students.getChildAt(i), R.id.duty_item_duty_name)).append(' ');
        return s.toString().trim();
    }

    @Test
    public void headTeacherSetsTuesdaysDutyStudents() {
        DutyActivity2 duty = Robolectric.buildActivity(DutyActivity2.class).setup().get();
        StandIn.settle();
        ListView days = ((PullToRefreshListView) duty.findViewById(R.id.duty_list)).getRefreshableView();
        assertEquals("星期一", Ui.text(ClassBrandUi.row(days, 0), R.id.tv_duty_item_week));
        assertEquals("张小明 李强", names(ClassBrandUi.row(days, 0)));
        View tuesday = ClassBrandUi.row(days, 1);
        // Tuesday has no students yet, so its empty notice shows.
        assertEquals(View.VISIBLE, tuesday.findViewById(R.id.no_duty_notice).getVisibility());

        tuesday.findViewById(R.id.tv_duty_item_edit).performClick();
        Intent edit = shadowOf(duty).getNextStartedActivity();
        DutySelectActivity2 select = Robolectric.buildActivity(DutySelectActivity2.class, edit).setup().get();
        StandIn.settle();
        ListView students = ((PullToRefreshListView) select.findViewById(R.id.duty_selectors)).getRefreshableView();
        // Checks the first four rows, the class's four students, and clicks only the two names
        // wanted. The position adds the header count so the click lands on row i.
        for (int i = 0; i < 4; i++) {
            if (Ui.text(ClassBrandUi.row(students, i), R.id.duty_select_people_name).matches("王芳|赵敏")) {
                students.performItemClick(null, i + students.getHeaderViewsCount(), i);
            }
        }
        select.findViewById(R.id.btnOK).performClick();
        // Waits for the screen to finish, which happens after the upload succeeds.
        StandIn.waitFor(select::isFinishing);
        ClassBrandUi.assertToast(R.string.upload_success);
        String stored = ClassBrandUi.stored("dutyWeek").toString();
        // The stored record for week "2" must list the two students' ids in this order, because
        // the expected text is matched exactly.
        assertTrue(stored, stored.contains("\"week\":\"2\",\"students\":[" + ClassBrandUi.studentId("王芳") + "," + ClassBrandUi.studentId("赵敏") + "]"));

        // The list is given exactly the code and intent the selection screen set. Tuesday's row
        // shows both students without a settle.
        shadowOf(duty).receiveResult(edit, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("王芳 赵敏", names(ClassBrandUi.row(days, 1)));
    }

    @Test
    public void serverRefusalIsShown() {
        // A bare DutyModel2 for Tuesday is enough to open the selection screen directly.
        DutyModel2 tuesday = new DutyModel2();
        tuesday.setDayOfWeek(2);
        DutySelectActivity2 select = Robolectric.buildActivity(DutySelectActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), DutySelectActivity2.class).putExtra("duty", tuesday).putExtra("team", "99")).setup().get();
        StandIn.settle();
        select.findViewById(R.id.btnOK).performClick();
        StandIn.settle();
        ClassBrandUi.assertToast(R.string.upload_false);
        // The dutyWeek store still holds its one seeded record.
        assertEquals(1, ClassBrandUi.stored("dutyWeek").size());
    }

    @Test
    public void gradeBrowsedWithoutAClassIsForgotten() {
        ClassBrandUi.twoGrades();
        DutyActivity2 screen = Robolectric.buildActivity(DutyActivity2.class).setup().get();
        StandIn.settle();
        assertEquals(1, ClassBrandUi.classesAfterBrowsing(screen));
    }
}
