/*
 * Signs in as a student and opens the elective-course screen. Once settled, it expects exactly two
 * rows in the screen's list.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.surface.select.SelectClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The unfinished elective-course screen (nothing starts it) lists the school's courses. */
@RunWith(RobolectricTestRunner.class)
public class SelectClassTest {

    @Test
    public void listsTheElectiveCourses() {
        AttendanceUi.signIn(StandIn.STUDENT, Identity.IdentityType.STUDENT);
        SelectClassActivity a = Robolectric.buildActivity(SelectClassActivity.class).setup().get();
        StandIn.settle();
        // The adapter's count is read directly, so no layout is needed.
        assertEquals(2, ((ListView) a.findViewById(R.id.uiSelectList)).getAdapter().getCount());
    }
}
