/*
 * Covers home-school notices as a head teacher: the list, publishing with times and a picture, the
 * details with delete, and the checks that stop or refuse a notice. The static helpers open each
 * screen with the extras the home grid and the list's post button supply, and lay views out before
 * reading rows. They also drive the time picker and the album picker. Publishing finds the stored
 * teamNotice by its content to check the class, receiver, times and uploaded file. Tests that
 * change the store do so before the action that reads it.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeCreateActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeDetailActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home-school notices (home grid 121): the head teacher lists, publishes, opens and deletes them. */
@RunWith(RobolectricTestRunner.class)
public class HomeSchoolNoticeTest {

    @Before
    public void signIn() throws Exception {
        // Each test signs in again, so identity and class tables start the same every time.
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
    }

    /** The list as the home grid opens it for code 121. */
    static SchoolNHomeNoticeActivity list() {
        // The notice_type extra selects the home-school kind of list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolNHomeNoticeActivity.class)
                .putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE);
        SchoolNHomeNoticeActivity a = Robolectric.buildActivity(SchoolNHomeNoticeActivity.class, i).setup().get();
        StandIn.settle();
        return a;
    }

    static ListView rows(Activity a) {
        // Lays the activity out first, so the list has row views to search.
        Ui.layout(a);
        return ((PullToRefreshListView) a.findViewById(R.id.notice_list)).getRefreshableView();
    }

    /** Picks a time in the time picker the text opens, and confirms it. */
    static void pickTime(Activity a, int textId, int hour) {
        // Clicking the time text opens a dialog, and the helper then walks its view tree by
        // position.
        a.findViewById(textId).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) d.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) root.getChildAt(0);
        ViewGroup top = (ViewGroup) content.getChildAt(0);
        // The first child of the dialog's content is the title bar and the last holds the wheels.
        // The first wheel is the hour, so the minutes stay as they are.
        ViewGroup wheels = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        // The last view in the title bar is clicked as the confirm button. Any change to this
        // dialog's layout breaks these index lookups.
        top.getChildAt(top.getChildCount() - 1).performClick();
    }

    /** Adds a picture through the album button of the picture grid, as the picker answers it. */
    static void addPicture(Activity a) throws Exception {
        Ui.layout(a);
        GridView grid = (GridView) a.findViewById(R.id.home_work_publish_pics_gridview);
        // The grid's last cell is clicked as the add cell.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ablum_btn));
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "outing.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker is started for a result, so its intent is read from
        // getNextStartedActivityForResult. It is answered with the file path in "urls".
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList(picture.getPath()))));
    }

    @Test
    public void publishAppearsInList() throws Exception {
        SchoolNHomeNoticeActivity list = list();
        // The seeded notice is in the list before publishing.
        assertNotNull(ListAndCalendarUi.row(rows(list), R.id.item_content_text, "本周五下午召开家长会，请各位家长准时参加。"));

        list.findViewById(R.id.tvTitleRight).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        SchoolNHomeNoticeCreateActivity create = Robolectric.buildActivity(SchoolNHomeNoticeCreateActivity.class, started).setup().get();
        ((EditText) create.findViewById(R.id.home_work_publish_edittext)).setText("明天上午第三节课后组织春游。");
        // Setting the end time to 18 lets the date-order check pass. refusedBeforeSending shows
        // that untouched times are refused.
        pickTime(create, R.id.end_time_text, 18);
        // The picker writes the text as hour and minutes.
        assertEquals("18:00", Ui.text(create, R.id.end_time_text));
        addPicture(create);
        create.findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        // A successful send finishes the publish screen.
        assertTrue(create.isFinishing());
        JsonObject stored = StandIn.server().store().first("teamNotice", "content", "明天上午第三节课后组织春游。");
        // teamIds and receiverName come from the team the list passed on.
        assertEquals("1", stored.get("teamIds").getAsString());
        assertEquals("初一(1)班", stored.get("receiverName").getAsString());
        // The picture's fileUrl starts with the server's base URL, so the picture was uploaded to
        // the server.
        assertTrue(stored.getAsJsonArray("files").get(0).getAsJsonObject().get("fileUrl").getAsString().startsWith(StandIn.server().baseUrl()));

        // Feeding RESULT_OK back to the list makes it load again and show the new notice.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        StandIn.settle();
        assertNotNull(ListAndCalendarUi.row(rows(list), R.id.item_content_text, "明天上午第三节课后组织春游。"));
    }

    /** The publish screen as the list's post button opens it. */
    static SchoolNHomeNoticeCreateActivity create(String text) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolNHomeNoticeCreateActivity.class)
                .putExtra("team", "1").putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE);
        SchoolNHomeNoticeCreateActivity a = Robolectric.buildActivity(SchoolNHomeNoticeCreateActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.home_work_publish_edittext)).setText(text);
        return a;
    }

    @Test
    public void pickedDatesKeepPickedTimes() {
        // Both times are picked before the dates, so the test shows that choosing a date keeps the
        // hour already set.
        SchoolNHomeNoticeCreateActivity a = create("周五下午开家长会。");
        pickTime(a, R.id.start_time_text, 8);
        pickTime(a, R.id.end_time_text, 18);
        ListAndCalendarUi.pickDay(a, R.id.start_date_text, Calendar.getInstance());
        ListAndCalendarUi.pickDay(a, R.id.end_date_text, Calendar.getInstance());
        a.findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        JsonObject stored = StandIn.server().store().first("teamNotice", "content", "周五下午开家长会。");
        Calendar c = Calendar.getInstance();
        // The expected start is today at 08:00:00.000 local time, rebuilt from today's year, month
        // and day.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 8, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), stored.get("startTime").getAsLong());
        // The same day with the hour set to 18 gives the expected finish time.
        c.set(Calendar.HOUR_OF_DAY, 18);
        assertEquals(c.getTimeInMillis(), stored.get("finishTime").getAsLong());
    }

    @Test
    public void openAndDelete() {
        SchoolNHomeNoticeActivity list = list();
        ListView lv = rows(list);
        View row = ListAndCalendarUi.row(lv, R.id.item_content_text, "本周五下午召开家长会，请各位家长准时参加。");
        // getPositionForView accounts for the header, so the click opens the row found by its
        // text.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        SchoolNHomeNoticeDetailActivity detail = Robolectric.buildActivity(SchoolNHomeNoticeDetailActivity.class, started).setup().get();
        StandIn.settle();
        assertEquals("本周五下午召开家长会，请各位家长准时参加。", Ui.text(detail, R.id.detail_content_text));
        assertEquals("陈静", Ui.text(detail, R.id.detail_sender_name_text));

        detail.findViewById(R.id.btnDelete).performClick();
        StandIn.settle();
        assertEquals("删除成功", Ui.toast());
        assertTrue(detail.isFinishing());
        // The seeded notice has id "1", and after the delete no record with that id remains.
        assertNull(StandIn.server().store().first("teamNotice", "id", "1"));
    }

    @Test
    public void refusedBeforeSending() {
        // Each create call builds a new screen. An empty text is refused first.
        create("").findViewById(R.id.btnSend).performClick();
        assertEquals("请输入通知内容", Ui.toast());
        // With text but no time picked, the dates are refused as out of order.
        create("明天放假。").findViewById(R.id.btnSend).performClick();
        assertEquals("开始日期不能大于结束日期，请重新设置日期", Ui.toast());
        // Neither attempt reached the store, which still has only the seeded notice.
        assertEquals(1, StandIn.server().store().all("teamNotice").size());
    }

    @Test
    public void serverRefusesGoneClass() {
        SchoolNHomeNoticeCreateActivity a = create("明天放假。");
        pickTime(a, R.id.end_time_text, 18);
        // Clearing every team after the form is filled makes the server refuse the send, while the
        // screen's own checks still pass.
        StandIn.server().store().all("team").clear();
        a.findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        assertEquals("通知发布失败", Ui.toast());
        assertTrue(!a.isFinishing());
    }

    @Test
    public void detailOfDeletedNotice() {
        // With no notices stored, the detail for id "1" cannot load.
        StandIn.server().store().all("teamNotice").clear();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolNHomeNoticeDetailActivity.class)
                .putExtra("notice_type", SchoolNHomeNoticeActivity.NoticeType.SCHOOL_HOME_NOTICE).putExtra("notice_id", "1").putExtra("team_id", "1");
        SchoolNHomeNoticeDetailActivity detail = Robolectric.buildActivity(SchoolNHomeNoticeDetailActivity.class, i).setup().get();
        StandIn.settle();
        // Instead of content, the detail shows its retry view with the network message.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.notice_view).getVisibility());
        assertEquals("网络异常，请点击重试", Ui.text(detail, R.id.wait_warm_textview));
    }
}
