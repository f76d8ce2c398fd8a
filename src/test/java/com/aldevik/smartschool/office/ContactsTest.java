/*
 * Exercises the contacts screens for a head teacher and a parent: the contact home, the list
 * screen chosen by its contact_type extra, and the search screen. Each test signs in, sets the
 * identity by hand, builds activities from the intents they start, and settles the loads from the
 * StandIn server. The Contacts cache outlives single activities within a test. That is how the
 * favourites list and the cached departments are checked, and tearDown releases it so nothing
 * carries into the next test.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.message.ContactActivity;
import com.aldevik.smartschool.activity.message.ContactSearchActivity;
import com.aldevik.smartschool.activity.message.ContactSpecificActivity;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.notice.DepartmentTeacherMemberships;
import com.aldevik.smartschool.entity.notice.SchoolMembership;
import com.aldevik.smartschool.support.StandIn;
import com.google.gson.Gson;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A head teacher opens the colleagues of the school by department, calls one, and finds them among the favourites. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    @After
    public void tearDown() {
        // Releasing the Contacts cache makes each test start with nothing stored from the previous
        // one.
        Contacts.release();
    }

    @Test
    public void headTeacherCallsColleagueWhoBecomesFavourite() {
        StandIn.signIn(StandIn.HEAD_TEACHER);
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.IdentityType.HEAD_TEACHER);
        ActivityController<ContactActivity> home = Robolectric.buildActivity(ContactActivity.class).setup();
        // For a head teacher the teacher entry is GONE, and the colleagues entry starts the list
        // screen with contact_type 2.
        assertEquals(View.GONE, home.get().findViewById(R.id.contact_teacher).getVisibility());
        home.get().findViewById(R.id.contact_colleagues).performClick();
        Intent colleagues = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(2, colleagues.getIntExtra("contact_type", 0));
        ContactSpecificActivity specific = Robolectric.buildActivity(ContactSpecificActivity.class, colleagues).setup().get();
        StandIn.settle();

        ExpandableListView groups = specific.findViewById(R.id.eListView);
        // Five department groups are loaded. The child at group 3, position 1 is built straight
        // from the adapter, and its dial button must start a tel: intent with that colleague's
        // number.
        assertEquals(5, groups.getExpandableListAdapter().getGroupCount());
        View liu = groups.getExpandableListAdapter().getChildView(3, 1, false, null, groups);
        assertEquals("刘洋", ((TextView) liu.findViewById(R.id.tv_contacts_name)).getText().toString());
        liu.findViewById(R.id.iv_contacts_dial).performClick();
        assertEquals("tel:13800000005", shadowOf(specific).getNextStartedActivity().getDataString());

        // Pausing and resuming the home reloads its favourites, which must now hold the one
        // colleague just dialled.
        home.pause().resume();
        ListView favourites = home.get().findViewById(R.id.contact_favorite_list);
        assertEquals(1, favourites.getAdapter().getCount());
    }

    @Test
    public void colleaguesOfTheSchoolOnlyFromTheServerAndFromTodaysCache() {
        StandIn.signIn(StandIn.HEAD_TEACHER);
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.IdentityType.HEAD_TEACHER);
        // a department of the teacher's other school, kept today
        DepartmentTeacherMemberships other = new Gson().fromJson("{\"departmentId\":99,\"departmentName\":\"二中教研组\",\"schoolId\":2}", DepartmentTeacherMemberships.class);
        // The other school's department is dated today, so it counts as fresh cache, yet the list
        // must still show only this school's five groups.
        other.setUpdateTime(DateUtils.getTodayDate("yyyy-MM-dd"));
        Contacts.getInstance().saveDepartmentWithTeachers(Collections.singletonList(other));
        Intent colleagues = new Intent(RuntimeEnvironment.getApplication(), ContactSpecificActivity.class).putExtra("contact_type", 2);
        // The screen is opened twice, so the check covers both the first load and the load that
        // follows it, and both must give the same five groups.
        for (int i = 0; i < 2; i++) {
            ContactSpecificActivity specific = Robolectric.buildActivity(ContactSpecificActivity.class, colleagues).setup().get();
            StandIn.settle();
            assertEquals(5, ((ExpandableListView) specific.findViewById(R.id.eListView)).getExpandableListAdapter().getGroupCount());
        }
    }

    @Test
    public void parentWithoutSchoolsSearchesTheTeachers() {
        StandIn.signIn(StandIn.PARENT);
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.IdentityType.PARENT);
        // Removing the parent's school memberships from LitePal and from the User cache leaves no
        // school to list teachers for. The title's save text must then open the search screen.
        DataSupport.deleteAll(SchoolMembership.class);
        User.getInstance().releaseSchoolMembershipList();
        Intent teachers = new Intent(RuntimeEnvironment.getApplication(), ContactSpecificActivity.class).putExtra("contact_type", 3);
        ContactSpecificActivity specific = Robolectric.buildActivity(ContactSpecificActivity.class, teachers).setup().get();
        StandIn.settle();
        specific.findViewById(R.id.sub_page_title_save_txt).performClick();
        assertEquals(ContactSearchActivity.class.getName(), shadowOf(specific).getNextStartedActivity().getComponent().getClassName());
    }
}
