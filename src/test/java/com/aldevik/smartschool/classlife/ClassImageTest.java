/*
 * Drives the class-image list and its publish form as a signed-in head teacher, and checks both
 * what the screens show and what reaches the StandIn store. Each test starts from the list built
 * in @Before, after signIn has cached class (1)班 with team id "1". @After releases the user,
 * identity and class caches so no test sees another's state. To publish, the test opens the form
 * from the intent the list started, then hands the form's result intent back to the list so the
 * list reloads.
 */
package com.aldevik.smartschool.classlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classfrom.ClassFormListActivity;
import com.aldevik.smartschool.activity.classfrom.main.ClassFormActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Class image (home grid 667): see the class's slogan and background, publish new ones. */
@RunWith(RobolectricTestRunner.class)
public class ClassImageTest {
    private ClassFormListActivity image;

    @After
    public void signOut() {
        ClassLifeUi.signOut();
    }

    @Before
    public void openClassImageAsHeadTeacher() {
        ClassLifeUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        // setup() takes the activity through create, start and resume, and settle follows so the
        // data the list loads on opening is in place before any assertion.
        image = Robolectric.buildActivity(ClassFormListActivity.class).setup().get();
        StandIn.settle();
    }

    @Test
    public void publishesASloganOnABuiltInBackground() {
        assertEquals("团结 勤奋 求实 创新", slogan());
        RecyclerView rows = image.findViewById(R.id.rv_content);
        // The first row is expected to span the recycler's full inner width, which is its width
        // minus both side paddings.
        assertEquals(rows.getWidth() - rows.getPaddingLeft() - rows.getPaddingRight(), rows.getChildAt(0).getWidth());
        ClassFormActivity form = open();
        ((EditText) form.findViewById(R.id.et_class_slogan)).setText("自强不息");
        // The counter shows typed length over the limit, so the four-character slogan gives
        // "4/12".
        assertEquals("4/12", ((TextView) form.findViewById(R.id.tv_class_form_count_textview)).getText().toString());
        ((GridView) form.findViewById(R.id.gv_background_res)).performItemClick(null, 2, 2);
        form.findViewById(R.id.btnSure).performClick();
        StandIn.settle();

        // The form is expected to finish with result code 200 rather than RESULT_OK, and
        // receiveResult below passes the same 200 on to the list.
        assertEquals(200, shadowOf(form).getResultCode());
        JsonObject stored = ClassLifeUi.stored("teamImage", "teamId", 1).get(0);
        assertEquals("自强不息", stored.get("signature").getAsString());
        assertEquals("2", stored.get("backgroundTemplate").getAsString());
        // Returns the form's result to the list as if the form had closed, so the list reloads and
        // slogan() reads the new text.
        shadowOf(image).receiveResult(shadowOf(image).getNextStartedActivity(), 200, shadowOf(form).getResultIntent());
        StandIn.settle();
        assertEquals("自强不息", slogan());
    }

    @Test
    public void refusesASloganWithoutABackground() {
        ClassFormActivity form = open();
        ((EditText) form.findViewById(R.id.et_class_slogan)).setText("自强不息");
        form.findViewById(R.id.btnSure).performClick();
        // With no background picked, the form only shows a toast, and this test checks no result.
        assertEquals(form.getString(R.string.select_background), Ui.toast());
    }

    @Test
    public void offersTheClassesOfTheShownGradeAfterAnotherGradeWasBrowsed() {
        // Replaces the cached classes with two grades before building a second list, so the picker
        // has another grade to browse.
        ClassLifeUi.twoGrades(Identity.IdentityType.HEAD_TEACHER);
        ClassFormListActivity images = Robolectric.buildActivity(ClassFormListActivity.class).setup().get();
        StandIn.settle();
        // After browsing the second grade and closing without a pick, the picker must again offer
        // the shown grade's two classes.
        assertEquals(Arrays.asList("(1)班", "(2)班"), ClassLifeUi.classesAfterBrowsingAnotherGrade(images));
    }

    @Test
    public void survivesTheCameraAnswerWhenTheFormWasMadeAnewMeanwhile() throws Exception {
        image.findViewById(R.id.tvTitleRight).performClick();
        ActivityController<ClassFormActivity> form = Robolectric.buildActivity(ClassFormActivity.class, shadowOf(image).peekNextStartedActivity()).setup();
        GridView backgrounds = form.get().findViewById(R.id.gv_background_res);
        // Clicks the last cell of the background grid, which opens the dialog whose camera button
        // is tapped next.
        backgrounds.performItemClick(null, backgrounds.getAdapter().getCount() - 1, 0);
        Ui.phonePictures("DCIM");
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.camera_btn));
        // the phone drops the screen while the camera runs and makes it anew for the camera's answer
        ClassFormActivity recreated = form.recreate().get();
        // Delivers the camera's answer, with null data, to the recreated instance, which is a new
        // object, so anything the first instance kept only in fields is gone.
        shadowOf(recreated).callOnActivityResult(ClassFormActivity.CAMERA_REQUEST_CODE, Activity.RESULT_OK, null);
        assertFalse(recreated.isFinishing());
    }

    /**
     * Opens the form the way a user does: tapping the title's right button starts
     * ClassFormActivity, which must carry teamId "1". peek leaves that intent queued, so a later
     * getNextStartedActivity still finds it.
     */
    private ClassFormActivity open() {
        image.findViewById(R.id.tvTitleRight).performClick();
        Intent intent = shadowOf(image).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("teamId"));
        return Robolectric.buildActivity(ClassFormActivity.class, intent).setup().get();
    }

    /**
     * Reads row 0's slogan by creating and binding a view holder through the adapter directly, so
     * the result does not depend on the recycler's layout pass.
     */
    private String slogan() {
        RecyclerView rows = image.findViewById(R.id.rv_content);
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        return ((TextView) row.itemView.findViewById(R.id.tv_form_content)).getText().toString();
    }
}
