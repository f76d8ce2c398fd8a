/*
 * Robolectric tests of the weekly duty-teacher table for a school leader. The first test clears
 * any arrangement, builds the screen with is_duty_teacher false, taps the first Monday cell,
 * saves, and checks the stored duty rows. The second test empties the school years and checks that
 * the wait ends with the content hidden.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.DutyActivity;
import com.aldevik.smartschool.support.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The weekly duty teachers (no grid item or shown button starts this screen; started as its title buttons would). */
@RunWith(RobolectricTestRunner.class)
public class DutyTeacherTest {

    @Test
    public void leaderArrangesTheWeekWithoutOneTeacher() {
        EvaluationUi.signIn(StandIn.LEADER, "SCHOOL_LEADER");
        StandIn.server().store().all("dutyTeacher").clear(); // no arrangement yet: every teacher of the grade is offered
        // false opens the screen in its arranging mode; the first test relies on this.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DutyActivity.class).putExtra("is_duty_teacher", false);
        DutyActivity duty = Robolectric.buildActivity(DutyActivity.class, intent).setup().get();
        StandIn.settle();
        // Lays the list out so its rows exist before cells are read.
        ListView table = EvaluationUi.laidOut((ListView) duty.findViewById(R.id.lvData));
        assertEquals("初一", ((TextView) duty.findViewById(R.id.tvTab1)).getText().toString());
        assertEquals(4, table.getAdapter().getCount());
        TextView monday = (TextView) table.getChildAt(0).findViewById(R.id.duty_cell_1);
        assertEquals("陈静", monday.getText().toString());
        // The test expects the tap to take this teacher out of that day.
        monday.performClick();

        duty.findViewById(R.id.btnSave).performClick();
        StandIn.settle();
        assertEquals("保存成功", EvaluationUi.prompt());
        // After the save, 19 duty rows are stored for grade 1.
        assertEquals(19, StandIn.server().store().where("dutyTeacher", "gradeId", "1").size());
        // Teacher 4 keeps duty on four days.
        assertEquals(4, StandIn.server().store().where("dutyTeacher", "userId", "4").size());
    }

    @Test
    public void aSchoolWithoutYearsEndsTheWaitOnTheRetryView() {
        EvaluationUi.signIn(StandIn.LEADER, "SCHOOL_LEADER");
        StandIn.server().store().all("schoolYear").clear();
        // Built with no intent extras.
        DutyActivity duty = Robolectric.buildActivity(DutyActivity.class).setup().get();
        StandIn.settle();
        // The wait dialog is closed, not left spinning.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The content is hidden; the test's name says the retry view shows instead.
        assertEquals(View.GONE, duty.findViewById(R.id.content).getVisibility());
    }
}
