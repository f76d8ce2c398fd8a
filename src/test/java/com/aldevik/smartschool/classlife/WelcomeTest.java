/*
 * Robolectric tests of the welcome-mode screens for a signed-in head teacher. Each test starts
 * from the list screen that openWelcomeAsHeadTeacher builds. open() taps the title's right button
 * and builds the add screen from the intent the list screen tried to start. The publishing tests
 * fill the add screen, confirm it, and then check the add screen's result code and the rows in the
 * server store. The first one also hands that result back to the list screen to check that its
 * first row shows the new text. ClassLifeUi.signOut runs after every test.
 */
package com.aldevik.smartschool.classlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.welcomemode.AddWelcomeModeActivity;
import com.aldevik.smartschool.activity.welcomemode.WelcomeModeActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Welcome mode (home grid 1010104): see the class's welcome text and publish a new one. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    @After
    public void signOut() {
        ClassLifeUi.signOut();
    }

    private WelcomeModeActivity welcome;
    private ListView list;

    @Before
    public void openWelcomeAsHeadTeacher() {
        ClassLifeUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        // Signing in must come first: the screen is built after the role is set, so it sees the
        // head teacher from its first setup step.
        welcome = Robolectric.buildActivity(WelcomeModeActivity.class).setup().get();
        // Lets the work queued by setup finish before list is looked up, which the row assertions
        // in every test rely on.
        StandIn.settle();
        list = welcome.findViewById(R.id.lv_prListView);
    }

    @Test
    public void showsTheClassWelcomeText() {
        // The class shown has exactly one welcome text.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("欢迎各位家长来到初一(1)班！", ClassLifeUi.row(list, 0, R.id.item_content_text));
    }

    @Test
    public void publishesAWelcomeText() {
        AddWelcomeModeActivity add = open();
        // The class selection stays hidden on this path, which is opened for the single class "1".
        assertEquals(View.GONE, add.findViewById(R.id.ll_more_class_select_layout).getVisibility());
        ((EditText) add.findViewById(R.id.edt_add_welcome_edittext)).setText("欢迎参加家长会");
        add.findViewById(R.id.end_time_text).performClick();
        // Sets 18:00 as the end time. The start is left as the screen chose it.
        Ui.pickTime(18, 0);
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();

        // RESULT_OK on the add screen means the publish was accepted.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // get(0) throws if nothing matching the text was stored, so this also asserts that a row
        // exists.
        JsonObject text = ClassLifeUi.stored("welcomeText", "welcomeText", "欢迎参加家长会").get(0);
        assertEquals("1", text.get("teamId").getAsString());
        // 18 × 3,600,000 = 64,800,000 ms, which is 18 hours. That is the gap between a 00:00 start
        // and the picked 18:00 end on the same day.
        assertEquals(18 * 3600000L, text.get("welcomeTextEndTime").getAsLong() - text.get("welcomeTextTime").getAsLong());
        // getNextStartedActivity takes the intent that open() only peeked at. receiveResult then
        // replays the add screen's return, so the list screen reloads.
        shadowOf(welcome).receiveResult(shadowOf(welcome).getNextStartedActivity(), Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals("欢迎参加家长会", ClassLifeUi.row(list, 0, R.id.item_content_text));
    }

    @Test
    public void refusesAnEmptyWelcomeText() {
        // Confirms with no text entered; nothing else on the form is touched.
        open().findViewById(R.id.btnSure).performClick();
        assertEquals(welcome.getString(R.string.welcome_create_content_null), Ui.toast());
    }

    @Test
    public void offersTheClassesOfTheShownGradeAfterAnotherGradeWasBrowsed() {
        // Sets up two grades before a fresh screen is built. The screen from @Before is not used
        // here.
        ClassLifeUi.twoGrades(Identity.IdentityType.HEAD_TEACHER);
        WelcomeModeActivity screen = Robolectric.buildActivity(WelcomeModeActivity.class).setup().get();
        StandIn.settle();
        // Both classes of the shown grade are offered, even after another grade was browsed.
        assertEquals(Arrays.asList("(1)班", "(2)班"), ClassLifeUi.classesAfterBrowsingAnotherGrade(screen));
    }

    @Test
    public void publishesATextEndingLaterOnTheDayPickedAsToday() {
        AddWelcomeModeActivity add = open();
        ((EditText) add.findViewById(R.id.edt_add_welcome_edittext)).setText("欢迎参加家长会");
        add.findViewById(R.id.end_date_text).performClick();
        // Both the end date and the end time are picked, so the end lands at 18:00 today.
        ClassLifeUi.pickToday();
        add.findViewById(R.id.end_time_text).performClick();
        Ui.pickTime(18, 0);
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void refusesATextStartingAfterItEndsOnTheDayPickedAsToday() {
        AddWelcomeModeActivity add = open();
        ((EditText) add.findViewById(R.id.edt_add_welcome_edittext)).setText("欢迎参加家长会");
        add.findViewById(R.id.start_date_text).performClick();
        // Only the start is moved, to 18:00 today. The test expects that to fall after the end and
        // be refused.
        ClassLifeUi.pickToday();
        add.findViewById(R.id.start_time_text).performClick();
        Ui.pickTime(18, 0);
        add.findViewById(R.id.btnSure).performClick();
        assertEquals(welcome.getString(R.string.welcome_create_time_useless), Ui.toast());
        // The refusal happens before any request, so no row is stored and settle() is not needed.
        assertEquals(0, ClassLifeUi.stored("welcomeText", "welcomeText", "欢迎参加家长会").size());
    }

    private AddWelcomeModeActivity open() {
        welcome.findViewById(R.id.tvTitleRight).performClick();
        // peek leaves the intent queued, so a later getNextStartedActivity can still take it.
        Intent intent = shadowOf(welcome).peekNextStartedActivity();
        // The add screen must receive the class id "1" that the list screen shows.
        assertEquals("1", intent.getStringExtra("teamId"));
        return Robolectric.buildActivity(AddWelcomeModeActivity.class, intent).setup().get();
    }
}
