package com.aldevik.smartschool.f;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.message.ContactActivity;
import com.aldevik.smartschool.activity.message.ContactSpecificActivity;
import com.aldevik.smartschool.entity.Contacts;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A head teacher opens the colleagues of the school by department, calls one, and finds them among the favourites. */
@RunWith(RobolectricTestRunner.class)
public class FContactsTest {

    @After
    public void tearDown() {
        Contacts.release();
    }

    @Test
    public void headTeacherCallsColleagueWhoBecomesFavourite() {
        StandIn.signIn(StandIn.HEAD_TEACHER);
        // The identity is set separately from the sign-in, and it decides what the contact home
        // shows. For a head teacher, the teacher entry is GONE.
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.IdentityType.HEAD_TEACHER);
        ActivityController<ContactActivity> home = Robolectric.buildActivity(ContactActivity.class).setup();
        assertEquals(View.GONE, home.get().findViewById(R.id.contact_teacher).getVisibility());
        home.get().findViewById(R.id.contact_colleagues).performClick();
        Intent colleagues = shadowOf(home.get()).getNextStartedActivity();
        // Contact type 2 is the colleagues list.
        assertEquals(2, colleagues.getIntExtra("contact_type", 0));
        // Robolectric does not start the recorded intent, so the activity is built from it by
        // hand.
        ContactSpecificActivity specific = Robolectric.buildActivity(ContactSpecificActivity.class, colleagues).setup().get();
        StandIn.settle();

        ExpandableListView groups = specific.findViewById(R.id.eListView);
        assertEquals(5, groups.getExpandableListAdapter().getGroupCount());
        // The child view is asked of the adapter directly, so group 3 need not be expanded. Its
        // child 1 is 刘洋.
        View liu = groups.getExpandableListAdapter().getChildView(3, 1, false, null, groups);
        assertEquals("刘洋", ((TextView) liu.findViewById(R.id.tv_contacts_name)).getText().toString());
        liu.findViewById(R.id.iv_contacts_dial).performClick();
        assertEquals("tel:13800000005", shadowOf(specific).getNextStartedActivity().getDataString());

        // Pausing and resuming the home makes it reread the favourites, where the colleague just
        // dialled now appears as the only entry.
        home.pause().resume();
        ListView favourites = home.get().findViewById(R.id.contact_favorite_list);
        assertEquals(1, favourites.getAdapter().getCount());
    }
}
