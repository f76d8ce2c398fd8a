/*
 * Drives the lesson-change notice screens as a head teacher and checks both the screens and the
 * lessonChange records in the server store. post fills in the create screen and presses send. open
 * rebuilds the detail screen from a stored record's fields. Each test calls StandIn.settle()
 * before any check that depends on a server reply. The expectations rely on the store holding one
 * lessonChange record, with id 1, before each test.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassDetailActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassEditActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Lesson-change notices of the timetable: the head teacher posts one, opens one and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class LessonChangeTest {

    @Before
    public void signIn() throws Exception {
        // Runs before every test, so each screen is built for a signed-in head teacher.
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
    }

    /** The edit screen as the timetable's post button opens it. */
    private static ChangeClassEditActivity post(String text) {
        // CREATE_NOTICE puts the shared edit screen into create mode, and team "1" is the class
        // the stored notice must carry.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangeClassEditActivity.class)
                .putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.CREATE_NOTICE)
                .putExtra(ChangeClassEditActivity.TEAM_TAG, "1");
        ChangeClassEditActivity a = Robolectric.buildActivity(ChangeClassEditActivity.class, i).setup().get();
        ((EditText) a.findViewById(R.id.content_editview)).setText(text);
        // Send starts the upload, and settle() lets the reply arrive before the caller checks the
        // toast, the result code or the store.
        a.findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        return a;
    }

    /** The detail screen with the extras the change list passes for a stored notice. */
    private static ChangeClassDetailActivity open(JsonObject n) {
        // Every extra is copied from the stored record, so the detail screen shows that notice.
        // MESSAGE_TAG carries the record's numeric id.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangeClassDetailActivity.class)
                .putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.EDIT_NOTICE)
                .putExtra(ChangeClassEditActivity.DATE_TAG, n.get("changeDate").getAsString())
                .putExtra(ChangeClassEditActivity.CONTENT_TAG, n.get("content").getAsString())
                .putExtra(ChangeClassEditActivity.TEAM_TAG, n.get("teamId").getAsString())
                .putExtra(ChangeClassEditActivity.MESSAGE_TAG, n.get("id").getAsInt())
                .putExtra(ChangeClassEditActivity.POSTER_TAG, n.get("posterId").getAsString());
        // setup() takes the screen through create, start and resume, so its views already show the
        // extras when the caller reads them.
        return Robolectric.buildActivity(ChangeClassDetailActivity.class, i).setup().get();
    }

    @Test
    public void postOpenAndDelete() {
        ChangeClassEditActivity edit = post("周五第一节改上体育。");
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The record is looked up by its text. A null here means the send never reached the store.
        JsonObject n = StandIn.server().store().first("lessonChange", "content", "周五第一节改上体育。");
        assertEquals("1", n.get("teamId").getAsString());
        // With no day picked, the notice is dated today and stored as the last second of that day,
        // in yyyy-MM-dd form followed by 23:59:59.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:59:59", n.get("changeDate").getAsString());

        ChangeClassDetailActivity detail = open(n);
        assertEquals("周五第一节改上体育。", Ui.text(detail, R.id.content_editview));
        // The detail screen shows the same day in another format, and the whole text must match,
        // so the stored time of day is not shown.
        assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), Ui.text(detail, R.id.notice_date_text));
        detail.findViewById(R.id.btnDelete).performClick();
        StandIn.settle();
        assertEquals("上传成功", Ui.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // The toast and the result code alone do not prove the delete, so this checks that the
        // record has left the store.
        assertNull(StandIn.server().store().first("lessonChange", "content", "周五第一节改上体育。"));
    }

    @Test
    public void pickedDateShownAfterRecreation() {
        // The intent is built by hand instead of through post, because the test needs the
        // controller in order to recreate the screen.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangeClassEditActivity.class)
                .putExtra(ChangeClassEditActivity.FUNCTION.FUNCTION_TAG, ChangeClassEditActivity.FUNCTION.CREATE_NOTICE)
                .putExtra(ChangeClassEditActivity.TEAM_TAG, "1");
        ActivityController<ChangeClassEditActivity> c = Robolectric.buildActivity(ChangeClassEditActivity.class, i).setup();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow can fall in the next month, and pickDay then uses the picker's second month.
        ListAndCalendarUi.pickDay(c.get(), R.id.notice_date_text, tomorrow);
        // Recreation replaces the screen with a new instance, so the picked day must survive it.
        // c.get() returns the new instance from here on.
        c.recreate();
        String shown = new SimpleDateFormat("yyyy年MM月dd日").format(tomorrow.getTime());
        // Only the leading date part is compared, so any text the label adds after the date does
        // not matter.
        assertEquals(shown, Ui.text(c.get(), R.id.notice_date_text).substring(0, shown.length()));
        ((EditText) c.get().findViewById(R.id.content_editview)).setText("周四第二节改上数学。");
        c.get().findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 23:59:59",
                StandIn.server().store().first("lessonChange", "content", "周四第二节改上数学。").get("changeDate").getAsString());
    }

    @Test
    public void emptyTextIsRefused() {
        ChangeClassEditActivity edit = post("");
        assertEquals("请输入内容", Ui.toast());
        // The count is still the one record the store began with, so nothing was uploaded.
        assertEquals(1, StandIn.server().store().all("lessonChange").size());
        assertTrue(!edit.isFinishing());
    }

    @Test
    public void deleteOfGoneNoticeFails() {
        // The seeded notice's fields are read before the store is emptied, so the detail screen
        // gets a real id for a record that no longer exists.
        JsonObject n = StandIn.server().store().first("lessonChange", "id", "1");
        StandIn.server().store().all("lessonChange").clear();
        ChangeClassDetailActivity detail = open(n);
        detail.findViewById(R.id.btnDelete).performClick();
        StandIn.settle();
        assertEquals("上传失败", Ui.toast());
        assertTrue(!detail.isFinishing());
    }
}
