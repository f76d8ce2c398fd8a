/*
 * Signs in as the principal, opens NoticeActivity, and waits for StandIn to answer before counting
 * rows. The test checks the first box and its tab, switches to box 3 by tapping its tab, and then
 * taps a notice. It finds the started NoticeDetailsActivity through Robolectric's record of
 * started intents.
 */
package com.aldevik.smartschool.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.notice.NoticeActivity;
import com.aldevik.smartschool.activity.notice.NoticeDetailsActivity;
import com.aldevik.smartschool.support.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Office notices (code 326): the host pages the boxes and opens a notice's details. */
@RunWith(RobolectricTestRunner.class)
public class NoticeHostTest {

    /**
     * Finds the ListView of a pager page. This relies on the pager's child at the given index
     * being that page.
     */
    private static ListView page(NoticeActivity host, int index) {
        ViewPager pager = (ViewPager) host.findViewById(R.id.notice_pager);
        return (ListView) pager.getChildAt(index).findViewById(R.id.notice_list);
    }

    @Test
    public void principalReadsSchoolBoxThenOwnBoxAndOpensANotice() {
        StandIn.signIn(StandIn.PRINCIPAL);
        NoticeActivity host = Robolectric.buildActivity(NoticeActivity.class).setup().visible().get();
        // settle lets the notice requests complete, so the adapters hold their rows before they
        // are counted.
        StandIn.settle();
        ListView school = page(host, 0);
        assertEquals(1, school.getAdapter().getCount());
        // The first box is selected when the screen opens.
        assertTrue(host.findViewById(R.id.notice_tab_0).isSelected());

        // Tapping tab 3 both selects it and moves the pager to page 3. Its list is loaded only
        // after the next settle.
        host.findViewById(R.id.notice_tab_3).performClick();
        StandIn.settle();
        assertTrue(host.findViewById(R.id.notice_tab_3).isSelected());
        ListView mine = page(host, 3);
        assertEquals(1, mine.getAdapter().getCount());

        // Taps row 0 of the principal's own box.
        mine.performItemClick(mine.getChildAt(0), 0, 0);
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(NoticeDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The notice's id travels as the "notice_id" extra. The default of -1 makes a missing
        // extra fail the assertion.
        assertEquals(1, details.getIntExtra("notice_id", -1));
    }
}
