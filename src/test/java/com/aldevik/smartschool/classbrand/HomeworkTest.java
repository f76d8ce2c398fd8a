package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.NoticeReadFragmentActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeCreateActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SchoolNHomeNoticeDetailActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Homework (home grid 122): published per subject, opened, edited, and who of the parents has read it. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    private static final SchoolNHomeNoticeActivity.NoticeType HOMEWORK = SchoolNHomeNoticeActivity.NoticeType.HOMEWORK_NOTICE;

    /**
     * Signs in through ClassSession, so teacher_subject holds the class's subjects the publish
     * screen needs.
     */
    private static void headTeacher() throws Exception {
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
    }

    private static SchoolNHomeNoticeActivity list() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolNHomeNoticeActivity.class).putExtra("notice_type", HOMEWORK);
        SchoolNHomeNoticeActivity a = Robolectric.buildActivity(SchoolNHomeNoticeActivity.class, i).setup().get();
        StandIn.settle();
        return a;
    }

    /**
     * Builds the activity that `from` last started for a result, then waits for its requests.
     */
    private static <T extends Activity> T start(Activity from, Class<T> type) {
        T a = Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
        StandIn.settle();
        return a;
    }

    private static Intent detail(String id) {
        return new Intent(RuntimeEnvironment.getApplication(), SchoolNHomeNoticeDetailActivity.class)
                .putExtra("notice_type", HOMEWORK).putExtra("notice_id", id).putExtra("team_id", "1");
    }

    @Test
    public void publishThenEdit() throws Exception {
        headTeacher();
        SchoolNHomeNoticeActivity list = list();
        assertEquals("全部科目", Ui.text(list, R.id.tvTab3));
        assertNotNull(ListAndCalendarUi.row(HomeSchoolNoticeTest.rows(list), R.id.item_content_text, "背诵《春》第一、二段。"));

        list.findViewById(R.id.tvTitleRight).performClick();
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        SchoolNHomeNoticeCreateActivity create = Robolectric.buildActivity(SchoolNHomeNoticeCreateActivity.class, started).setup().get();
        StandIn.settle();
        ((EditText) create.findViewById(R.id.home_work_publish_edittext)).setText("预习第三单元。");
        create.findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        assertTrue(create.isFinishing());
        JsonObject stored = StandIn.server().store().first("homework", "content", "预习第三单元。");
        // No subject is picked on screen. The code comes from the subjects ClassSession stored for
        // class "1".
        assertEquals("14", stored.get("subjectCode").getAsString());
        assertEquals("陈静", stored.get("posterName").getAsString());

        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        StandIn.settle();
        ListView rows = HomeSchoolNoticeTest.rows(list);
        View row = ListAndCalendarUi.row(rows, R.id.item_content_text, "预习第三单元。");
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        SchoolNHomeNoticeDetailActivity detail = start(list, SchoolNHomeNoticeDetailActivity.class);
        assertEquals("数学", Ui.text(detail, R.id.detail_subject_name_text));

        detail.findViewById(R.id.btnEdit).performClick();
        SchoolNHomeNoticeCreateActivity edit = start(detail, SchoolNHomeNoticeCreateActivity.class);
        assertEquals("预习第三单元。", Ui.text(edit, R.id.home_work_publish_edittext));
        ((EditText) edit.findViewById(R.id.home_work_publish_edittext)).setText("预习第三、四单元。");
        edit.findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        assertTrue(edit.isFinishing());
        // The edit updates the same record, found by its id, rather than adding a new one.
        assertEquals("预习第三、四单元。", StandIn.server().store().first("homework", "id", stored.get("id").getAsString()).get("content").getAsString());
    }

    @Test
    public void parentsWhoHaveRead() throws Exception {
        // Signs in as the parent without ClassSession and sets the identity by hand. No class rows
        // are needed to open a detail.
        StandIn.signIn(StandIn.PARENT, "PARENT");
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.IdentityType.PARENT);
        SchoolNHomeNoticeDetailActivity parentView = Robolectric.buildActivity(SchoolNHomeNoticeDetailActivity.class, detail("1")).setup().get();
        StandIn.settle();
        assertEquals("完成练习册第12页第1-5题。", Ui.text(parentView, R.id.detail_content_text));

        // Signing in again reloads the stand-in's seed, so the parent's reading is carried over.
        List<JsonObject> reads = new ArrayList<>(StandIn.server().store().all("noticeRead"));
        headTeacher();
        StandIn.server().store().all("noticeRead").addAll(reads);
        SchoolNHomeNoticeDetailActivity detail = Robolectric.buildActivity(SchoolNHomeNoticeDetailActivity.class, detail("1")).setup().get();
        StandIn.settle();
        assertTrue(detail.findViewById(R.id.tvTitleRight).isShown());
        detail.findViewById(R.id.tvTitleRight).performClick();
        NoticeReadFragmentActivity read = Robolectric.buildActivity(NoticeReadFragmentActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        StandIn.settle();
        // Of the class's two parents, one has read and one has not.
        assertEquals("已读(1)", Ui.text(read, R.id.sort_by_time_btn));
        assertEquals("未读(1)", Ui.text(read, R.id.sort_by_subject_btn));
        Ui.layout(read);
        assertNotNull(ListAndCalendarUi.row(firstList(read), R.id.item_name_text, "张建国"));
    }

    @Test
    public void readListShownWhenRetrySucceeds() throws Exception {
        headTeacher();
        // Points both URLs at port 1 on the loopback address, where nothing listens in tests, so
        // the first load fails and the content stays hidden.
        URLManageUtil.getInstance().updateUrl("http://127.0.0.1:1", "http://127.0.0.1:1");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NoticeReadFragmentActivity.class).putExtra("notice_type", HOMEWORK)
                .putExtra(NoticeReadFragmentActivity.TEAM_ID, "1").putExtra(NoticeReadFragmentActivity.NOTICE_ID, "1");
        NoticeReadFragmentActivity read = Robolectric.buildActivity(NoticeReadFragmentActivity.class, i).setup().get();
        StandIn.settle();
        assertEquals(View.GONE, read.findViewById(R.id.content).getVisibility());
        // The retry has to reach a working server; StandIn.point is called here, before the tap.
        StandIn.point();
        Ui.tap(read.findViewById(R.id.wait_warm_reconnect_btn));
        StandIn.settle();
        assertEquals(View.VISIBLE, read.findViewById(R.id.content).getVisibility());
        // The retry loads the seed with no reads, so both parents count as unread.
        assertEquals("未读(2)", Ui.text(read, R.id.sort_by_subject_btn));
    }

    private static ListView firstList(Activity a) {
        // Takes the pager's first child as the read list, which holds only while that page is
        // created first.
        return (ListView) ((android.view.ViewGroup) a.findViewById(R.id.pager)).getChildAt(0);
    }

    @Test
    public void emptyTextIsRefused() throws Exception {
        headTeacher();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolNHomeNoticeCreateActivity.class).putExtra("team", "1").putExtra("notice_type", HOMEWORK);
        SchoolNHomeNoticeCreateActivity create = Robolectric.buildActivity(SchoolNHomeNoticeCreateActivity.class, i).setup().get();
        StandIn.settle();
        create.findViewById(R.id.btnSend).performClick();
        assertEquals("作业内容不能为空", Ui.toast());
    }

    @Test
    public void classWithoutSubjectsClosesPublishScreen() throws Exception {
        headTeacher();
        // With no subjects stored, the homework screen refuses to open for the class and closes
        // itself.
        DataBaseTool.getInstance(RuntimeEnvironment.getApplication()).delete("teacher_subject", new String[0], new String[0]);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SchoolNHomeNoticeCreateActivity.class).putExtra("team", "1").putExtra("notice_type", HOMEWORK);
        SchoolNHomeNoticeCreateActivity create = Robolectric.buildActivity(SchoolNHomeNoticeCreateActivity.class, i).setup().get();
        StandIn.settle();
        assertEquals("参数无效", Ui.toast());
        assertTrue(create.isFinishing());
    }

    @Test
    public void editOfDeletedHomeworkFails() throws Exception {
        headTeacher();
        SchoolNHomeNoticeDetailActivity detail = Robolectric.buildActivity(SchoolNHomeNoticeDetailActivity.class, detail("1")).setup().get();
        StandIn.settle();
        detail.findViewById(R.id.btnEdit).performClick();
        SchoolNHomeNoticeCreateActivity edit = start(detail, SchoolNHomeNoticeCreateActivity.class);
        // Records are cleared after the editor has loaded, so only the send fails and the editor
        // stays open.
        StandIn.server().store().all("homework").clear();
        edit.findViewById(R.id.btnSend).performClick();
        StandIn.settle();
        assertEquals("作业发布失败", Ui.toast());
        assertTrue(!edit.isFinishing());
    }
}
