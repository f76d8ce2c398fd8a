/*
 * Opens the read-status screen of an office notice as a signed-in principal, passing the notice id
 * as a String extra. It settles the screen's load, then checks either the tab texts or the
 * fallback view.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.notice.OANoticeReadFragmentActivity;
import com.aldevik.smartschool.support.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who has read an office notice, as the notice's details screen opens it (the id as text). */
@RunWith(RobolectricTestRunner.class)
public class NoticeReadTest {

    private OANoticeReadFragmentActivity open(String noticeId) {
        StandIn.signIn(StandIn.PRINCIPAL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OANoticeReadFragmentActivity.class).putExtra("notice_id", noticeId);
        OANoticeReadFragmentActivity read = Robolectric.buildActivity(OANoticeReadFragmentActivity.class, intent).setup().get();
        StandIn.settle();
        return read;
    }

    @Test
    public void principalSeesWhoReadTheSchoolNotice() {
        OANoticeReadFragmentActivity read = open("1");
        // Notice "1" has one reader and six non-readers, shown in the tab labels as 已读(1) and
        // 未读(6).
        assertEquals("已读(1)", ((TextView) read.findViewById(R.id.read_tab)).getText().toString());
        assertEquals("未读(6)", ((TextView) read.findViewById(R.id.not_read_tab)).getText().toString());
    }

    @Test
    public void unknownNoticeShowsRetry() {
        // For "99", an id with no notice, notice_view is shown and the content view is gone.
        OANoticeReadFragmentActivity read = open("99");
        assertEquals(View.VISIBLE, read.findViewById(R.id.notice_view).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.content).getVisibility());
    }
}
