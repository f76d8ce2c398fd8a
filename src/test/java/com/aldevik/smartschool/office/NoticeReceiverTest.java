/*
 * Follows the receiver choice for an office notice as a signed-in leader. The send-type list
 * starts SelectReceiverActivity for a result, with a select type. The test builds that screen from
 * the captured intent, picks a group and confirms. It then feeds the result back, so the send-type
 * screen finishes with the chosen ids and names. A second test removes the user's school
 * memberships and checks the school selector's label.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.notice.NoticeSendTypeActivity;
import com.aldevik.smartschool.activity.notice.SelectReceiverActivity;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Choosing who an office notice goes to: by department, from the school's departments on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NoticeReceiverTest {

    @After
    public void tearDown() {
        Contacts.release();
    }

    @Test
    public void leaderPicksDepartmentAsReceiver() {
        StandIn.signIn(StandIn.LEADER);
        NoticeSendTypeActivity type = Robolectric.buildActivity(NoticeSendTypeActivity.class).setup().get();
        ListView types = type.findViewById(R.id.lv_ListView);
        // Item 1 of the send types starts a request carrying select_type 104.
        types.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult request = shadowOf(type).getNextStartedActivityForResult();
        assertEquals(104, request.intent.getIntExtra("select_type", 0));
        // The select screen is built from that request and settled before its list is used.
        SelectReceiverActivity select = Robolectric.buildActivity(SelectReceiverActivity.class, request.intent).setup().get();
        StandIn.settle();

        ExpandableListView groups = select.findViewById(R.id.eListView);
        // Flat position 3 of the expandable list is clicked, and the title's right button confirms
        // and finishes the screen. The choice comes back as id "4", named 初一年级组.
        groups.performItemClick(null, 3, 3);
        Ui.tap(select.findViewById(R.id.btnTitleRight));
        assertTrue(select.isFinishing());
        // The select screen's result intent is passed through as the data for the request. The
        // send-type screen then finishes and returns the same ids and names.
        shadowOf(type).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

        assertTrue(type.isFinishing());
        assertEquals(Arrays.asList("4"), shadowOf(type).getResultIntent().getStringArrayListExtra("selected_ids"));
        assertEquals(Arrays.asList("初一年级组"), shadowOf(type).getResultIntent().getStringArrayListExtra("selected_names"));
    }

    @Test
    public void userWithoutSchoolsPicksByDepartment() {
        StandIn.signIn(StandIn.LEADER);
        // All SchoolMembership rows are deleted through LitePal and then the user's cached list is
        // released, so the screen opens with no memberships either stored or cached.
        DataSupport.deleteAll(SchoolMembership.class);
        User.getInstance().releaseSchoolMembershipList();
        Intent departments = new Intent(RuntimeEnvironment.getApplication(), SelectReceiverActivity.class).putExtra("select_type", 104);
        SelectReceiverActivity select = Robolectric.buildActivity(SelectReceiverActivity.class, departments).setup().get();
        // The selector then shows the school_name_useless string.
        assertEquals(select.getString(R.string.school_name_useless), ((TextView) select.findViewById(R.id.school_selector_txt)).getText().toString());
    }
}
