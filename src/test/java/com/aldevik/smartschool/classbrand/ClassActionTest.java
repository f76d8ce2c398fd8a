/*
 * Exercises the class-activity screens signed in as a head teacher: the list, the create form with
 * its stock-icon picker and time pickers, the details page, editing with a cropped album picture,
 * and deletion by long press. Each flow builds the next activity by hand from the intent the
 * previous screen started and passes results back with receiveResult. The tests call
 * StandIn.settle or StandIn.waitFor before reading views or stored records.
 * ClassBrandUi.stored("activity") holds one activity at the start, so an added activity is checked
 * at index 1. The refusal cases cover a missing title and team 99, which the server turns down.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionCreateActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionDetailsActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassActionImageActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/** Class activities (home grid 126): the list, a new activity with a stock icon, the details, a delete. */
@RunWith(RobolectricTestRunner.class)
public class ClassActionTest {
    /**
     * Runs before each test, so every screen here is opened by a head teacher with the
     * CLASS_MASTER role.
     */
    @Before
    public void signIn() throws Exception {
        ClassBrandUi.enter(StandIn.HEAD_TEACHER, "CLASS_MASTER");
    }

    /**
     * Opens the create form directly with the given team extra, skipping the list screen.
     */
    private static ClassActionCreateActivity create(String team) {
        return Robolectric.buildActivity(ClassActionCreateActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClassActionCreateActivity.class).putExtra("team", team)).setup().get();
    }

    /**
     * Fills title, address and content, then sets the start time to 14:00 and the end time to
     * 16:30 through the time picker that each time field opens; the dates are left as the form
     * sets them.
     */
    private static void fill(Activity create, String title) {
        ((EditText) create.findViewById(R.id.action_title_text)).setText(title);
        ((EditText) create.findViewById(R.id.action_address_text)).setText("体育馆");
        ((EditText) create.findViewById(R.id.action_content_edtitext)).setText("初一年级篮球友谊赛，欢迎家长观赛。");
        create.findViewById(R.id.start_time_text).performClick();
        Ui.pickTime(14, 0);
        create.findViewById(R.id.end_time_text).performClick();
        Ui.pickTime(16, 30);
    }

    @Test
    public void headTeacherCreatesOpensAndDeletesAnActivity() {
        ClassActionActivity list = Robolectric.buildActivity(ClassActionActivity.class).setup().get();
        StandIn.settle();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.action_list)).getRefreshableView();
        // Row 0 of the list starts with the activity already stored, 春季植树活动.
        assertEquals("春季植树活动", Ui.text(ClassBrandUi.row(lv, 0), R.id.action_title_text));

        list.findViewById(R.id.tvTitleRight).performClick();
        // This intent is kept so the list can later be handed the form's result for the request
        // that started it.
        Intent add = shadowOf(list).getNextStartedActivity();
        ClassActionCreateActivity create = Robolectric.buildActivity(ClassActionCreateActivity.class, add).setup().get();
        create.findViewById(R.id.action_icon_imageview).performClick();
        Intent pickIcon = shadowOf(create).getNextStartedActivity();
        ClassActionImageActivity icons = Robolectric.buildActivity(ClassActionImageActivity.class, pickIcon).setup().get();
        GridView grid = (GridView) icons.findViewById(R.id.action_image_grid);
        // The icon picker offers six stock icons.
        assertEquals(6, grid.getAdapter().getCount());
        // Picks the icon at position 3, which the saved activity must carry as activityImage "3".
        grid.performItemClick(null, 3, 3);
        assertTrue(icons.isFinishing());
        // Robolectric does not route a finished activity's result back by itself, so the picker's
        // result is passed to the form here.
        shadowOf(create).receiveResult(pickIcon, shadowOf(icons).getResultCode(), shadowOf(icons).getResultIntent());
        fill(create, "篮球友谊赛");
        assertEquals("16:30", Ui.text(create, R.id.end_time_text));
        create.findViewById(R.id.btnSure).performClick();
        // Waits for the form to close itself, which follows a successful save.
        StandIn.waitFor(create::isFinishing);
        String stored = ClassBrandUi.stored("activity").get(1).toString();
        assertTrue(stored, stored.contains("篮球友谊赛") && stored.contains("\"activityImage\":\"3\""));

        // Returning RESULT_OK for the add request makes the list reload, after which the new
        // activity is row 0, ahead of the one stored before.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals("篮球友谊赛", Ui.text(ClassBrandUi.row(lv, 0), R.id.action_title_text));
        // Position 0 of the refreshable list is its header, so the first activity sits at position
        // 1.
        lv.performItemClick(null, 1, 0);
        ClassActionDetailsActivity details = Robolectric.buildActivity(ClassActionDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("体育馆", Ui.text(details, R.id.tvLocation));

        // Calls the long-click listener directly; the confirmation dialog's positive button then
        // sends the delete.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertFalse(ClassBrandUi.stored("activity").toString().contains("篮球友谊赛"));
    }

    /** The edit screen of the first listed activity, opened from its details. */
    private static ClassActionCreateActivity openEdit() {
        // Opens the list and taps the first activity at position 1, past the header, to reach its
        // details page.
        ClassActionActivity list = Robolectric.buildActivity(ClassActionActivity.class).setup().get();
        StandIn.settle();
        ((PullToRefreshListView) list.findViewById(R.id.action_list)).getRefreshableView().performItemClick(null, 1, 0);
        ClassActionDetailsActivity details = Robolectric.buildActivity(ClassActionDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.btnEdit).performClick();
        // The details page starts the edit form for a result, so the intent is taken from the
        // started-for-result queue.
        return Robolectric.buildActivity(ClassActionCreateActivity.class,
                shadowOf(details).getNextStartedActivityForResult().intent).setup().get();
    }

    @Test
    public void editShowsTheActivitysOwnTimes() {
        // Reads the stored activity's startTime in milliseconds; the form must show the same
        // instant formatted as yyyy年MM月dd日 and HH:mm in the default time zone.
        Date start = new Date(ClassBrandUi.stored("activity").get(0).getAsJsonObject().get("startTime").getAsLong());
        ClassActionCreateActivity edit = openEdit();
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(start), Ui.text(edit, R.id.start_date_text));
        assertEquals(new SimpleDateFormat("HH:mm").format(start), Ui.text(edit, R.id.start_time_text));
    }

    @Test
    public void editedActivityTakesTheCroppedPicture() throws Exception {
        ClassActionCreateActivity edit = openEdit();
        // The edit button opens a dialog whose album button starts the picture picker.
        edit.findViewById(R.id.action_edit_btn).performClick();
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ablum_btn));
        // Writes a real 8x8 PNG into the cache directory so the form finds a readable file at the
        // path it is given.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "trees.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker with a urls list holding the photo's path, which the form then passes
        // on to cropping.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(photo.getPath()))));
        Intent crop = shadowOf(edit).getNextStartedActivity();
        // Serves the photo's bytes for the crop output URI, so the form can read the cropped
        // picture back through its content resolver.
        shadowOf(edit.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/crop.jpg"), new FileInputStream(photo));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        fill(edit, "春季植树活动");
        edit.findViewById(R.id.btnSure).performClick();
        StandIn.waitFor(edit::isFinishing);
        String url = ClassBrandUi.stored("activity").get(0).getAsJsonObject().get("imgUrl").getAsString();
        // The saved imgUrl must point under the server's /files/ path, which shows that the
        // picture was uploaded.
        assertTrue(url, url.startsWith(StandIn.server().baseUrl() + "/files/"));
    }

    @Test
    public void activityEndingLaterTodayIsCreated() {
        // Team "1" is a class the server accepts, unlike team "99" in serverRefusalKeepsTheForm.
        ClassActionCreateActivity create = create("1");
        fill(create, "班会");
        create.findViewById(R.id.end_date_text).performClick();
        // The calendar popup is measured and laid out at 1080x1920 by hand so its day picker has
        // laid-out children to tap.
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 1080, 1920);
        View month = ((ViewGroup) calendar.findViewById(R.id.rv_day_picker)).getChildAt(0);
        // Taps today's day of the month on the first month page, so the activity ends later today:
        // 16:30 after a 14:00 start.
        Ui.find(month, "" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).performClick();
        create.findViewById(R.id.btnSure).performClick();
        StandIn.waitFor(create::isFinishing);
        assertTrue(ClassBrandUi.stored("activity").toString().contains("班会"));
    }

    @Test
    public void activityWithoutTitleIsNotSent() {
        ClassActionCreateActivity create = create("1");
        create.findViewById(R.id.btnSure).performClick();
        ClassBrandUi.assertToast(R.string.action_create_title_null);
        // A form with no title is refused on the device, so the store still holds only the one
        // activity it started with.
        assertEquals(1, ClassBrandUi.stored("activity").size());
    }

    @Test
    public void serverRefusalKeepsTheForm() {
        // The server refuses team 99, so the save fails after the request is sent.
        ClassActionCreateActivity create = create("99");
        fill(create, "不存在的班级");
        create.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        ClassBrandUi.assertToast(R.string.upload_false);
        // After the refusal the form stays open, so the entered text is not lost.
        assertFalse(create.isFinishing());
    }

    @Test
    public void gradeBrowsedWithoutAClassIsForgotten() {
        // Sets up two grades; ClassBrandUi.classesAfterBrowsing must then report a single class
        // for this screen.
        ClassBrandUi.twoGrades();
        ClassActionActivity screen = Robolectric.buildActivity(ClassActionActivity.class).setup().get();
        StandIn.settle();
        assertEquals(1, ClassBrandUi.classesAfterBrowsing(screen));
    }
}
