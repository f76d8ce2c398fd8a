/*
 * Drives the student archive list, its detail screen and its statistics button under Robolectric,
 * with the head teacher that ArchiveUi.headTeacher sets up for "1". The list is opened with no
 * intent and shows totals for the seeded class. A row tap starts the detail for a result, and the
 * test builds the detail from that started intent so the detail gets the same extras. The
 * statistics tap is checked only by the class of the activity it starts.
 */
package com.aldevik.smartschool.archive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.archive.ArchiveDetailActivity;
import com.aldevik.smartschool.activity.archive.ArchiveStatisticsActivity;
import com.aldevik.smartschool.activity.archive.StudentArchiveActivity;
import com.aldevik.smartschool.support.Ui;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older copies of the student archive screens, which no screen opens but which still work. */
@RunWith(RobolectricTestRunner.class)
public class OlderArchiveTest {

    @After
    public void tearDown() {
        // Runs after each test so that state set up through ArchiveUi does not carry into the next
        // test.
        ArchiveUi.release();
    }

    @Test
    public void olderListOpensTheOlderDetail() {
        ArchiveUi.headTeacher("1");
        Activity list = ArchiveUi.open(StudentArchiveActivity.class, null);
        assertEquals("4", Ui.text(list, R.id.archive_total));
        assertEquals("2", Ui.text(list, R.id.archive_man));

        ((ListView) list.findViewById(R.id.archive_list)).performItemClick(null, 3, 3);
        Activity detail = ArchiveUi.open(ArchiveDetailActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        assertEquals("张小明", Ui.text(detail, R.id.base_info_name));
        assertEquals("男", Ui.text(detail, R.id.base_info_sex));

        ArchiveUi.click(list, R.id.archive_statistics);
        assertEquals(ArchiveStatisticsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
