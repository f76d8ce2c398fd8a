/*
 * Runs the principal through office notices and documents under Robolectric against the StandIn
 * server: listing, opening (which records a reader), deleting, sending to a department, and paging
 * by tabs. Results flow back as in the app: the list starts details for result, and the test hands
 * that result back with receiveResult. Failure cases point the base URL at a loopback socket, then
 * check the failure view and the reconnect path. The store counts asserted here (three notices at
 * the start) tie the tests to the server's data.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.document.DocumentActivity;
import com.aldevik.smartschool.activity.notice.NewNoticeActivity;
import com.aldevik.smartschool.activity.notice.NoticeActivity;
import com.aldevik.smartschool.activity.notice.NoticeDetailsActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The principal reads the school's office notices, opens one (marking it read), deletes it, and sends a new one to a department; the document screen's tabs turn its pages. */
@RunWith(RobolectricTestRunner.class)
public class OfficeNoticeTest {

    private static void principal() {
        // Besides signing in, the identity singleton is set to PRINCIPAL, since the notice screens
        // read it.
        StandIn.signIn(StandIn.PRINCIPAL);
        Identity.getInstance().setIdentity(RuntimeEnvironment.getApplication(), Identity.IdentityType.PRINCIPAL);
    }

    @Test
    public void principalReadsAndDeletesSchoolNotice() {
        principal();
        NoticeActivity box = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        StandIn.settle();
        ListView list = box.findViewById(R.id.notice_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView builds the row directly, without laying the list out.
        View row = list.getAdapter().getView(0, null, list);
        // ivNew visible marks the notice as unread.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ivNew).getVisibility());

        list.performItemClick(row, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(box).getNextStartedActivityForResult();
        NoticeDetailsActivity details = Robolectric.buildActivity(NoticeDetailsActivity.class, request.intent).setup().get();
        StandIn.settle();
        assertEquals("关于期中考试安排的通知", ((TextView) details.findViewById(R.id.tvNoticeTitle)).getText().toString());
        // Opening records the principal as a reader, giving the notice two readers.
        assertEquals(2, StandIn.server().store().all("oaNotice").get(0).getAsJsonArray("readers").size());

        Ui.tap(details.findViewById(R.id.btnTitleRight));
        Ui.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_btn));
        StandIn.settle();
        assertEquals("删除成功", Ui.toast());
        assertTrue(details.isFinishing());
        // The store goes from three notices to two.
        assertEquals(2, StandIn.server().store().all("oaNotice").size());
        // Handing the result back makes the list reload; with its only listed notice deleted, the
        // empty view shows.
        shadowOf(box).receiveResult(request.intent, Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals(View.VISIBLE, box.findViewById(R.id.null_data_view).getVisibility());
    }

    @Test
    public void openingAnUnreadNoticeKeepsTheListWhereItWas() {
        principal();
        List<JsonObject> notices = StandIn.server().store().all("oaNotice");
        // Adds nine unread copies with ids 20 to 28, enough that the list no longer fits the
        // window.
        for (int id = 20; id < 29; id++) {
            JsonObject copy = notices.get(0).deepCopy();
            copy.addProperty("id", id);
            copy.add("readers", new JsonArray());
            notices.add(copy);
        }
        NoticeActivity box = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        StandIn.settle();
        ListView list = box.findViewById(R.id.notice_list);
        layOutShort(box);
        list.setSelection(5);
        layOutShort(box);
        // After setSelection(5), child 0 is the row at position 5, so that row's click opens
        // notice 5.
        list.performItemClick(list.getChildAt(0), 5, 5);
        layOutShort(box);
        // Opening marks the notice read without moving the list: position 5 stays first and its
        // ivNew is gone.
        assertEquals(5, list.getFirstVisiblePosition());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ivNew).getVisibility());
    }

    /** Lays the screen out on a window too short for ten notices. */
    private static void layOutShort(Activity a) {
        View v = a.getWindow().getDecorView();
        // Fixed 1080×700 so layout runs without an attached window and only part of the list is
        // visible.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 700);
    }

    @Test
    public void listFailingAfterTheUserLeftIsShownQuietly() throws IOException {
        principal();
        // A loopback socket with a backlog of 1 accepts the connection but never answers, so the
        // list request hangs.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        URLManageUtil.getInstance().updateUrl(StandIn.server().baseUrl(), "http://127.0.0.1:" + silent.getLocalPort());
        ActivityController<NoticeActivity> box = Robolectric.buildActivity(NoticeActivity.class).setup();
        View failed = box.get().findViewById(R.id.notice_view);
        // The screen is destroyed while the request hangs; closing the socket then makes it fail,
        // and the failure view must show without a crash.
        box.pause().stop().destroy();
        silent.close();
        StandIn.waitFor(() -> failed.getVisibility() == View.VISIBLE);
    }

    @Test
    public void reconnectLoadsTheNoticeThatFailedToLoad() {
        principal();
        // Notice 1 is removed first so the details load fails, then put back at index 0 before the
        // reconnect tap.
        JsonObject notice = StandIn.server().store().all("oaNotice").remove(0);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NoticeDetailsActivity.class).putExtra(NoticeDetailsActivity.NOTICE_ID, 1);
        NoticeDetailsActivity details = Robolectric.buildActivity(NoticeDetailsActivity.class, open).setup().get();
        StandIn.settle();
        assertEquals(View.VISIBLE, details.findViewById(R.id.notice_view).getVisibility());
        StandIn.server().store().all("oaNotice").add(0, notice);
        Ui.tap(details.findViewById(R.id.wait_warm_reconnect_btn));
        StandIn.settle();
        assertEquals("关于期中考试安排的通知", ((TextView) details.findViewById(R.id.tvNoticeTitle)).getText().toString());
    }

    @Test
    public void principalSendsNoticeToDepartment() {
        principal();
        NewNoticeActivity notice = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        ((EditText) notice.findViewById(R.id.etTitle)).setText("期末工作安排");
        ((EditText) notice.findViewById(R.id.etContent)).setText("请各年级组在下周五前提交期末考试的命题计划和监考安排。");
        Ui.tap(notice.findViewById(R.id.btnSelectEmployee));
        ShadowActivity.IntentForResult choose = shadowOf(notice).getNextStartedActivityForResult();
        // The chosen department comes back as ids and names in two parallel lists, plus a select
        // type.
        Intent chosen = new Intent().putStringArrayListExtra("selected_ids", new ArrayList<>(Arrays.asList("4")))
                .putStringArrayListExtra("selected_names", new ArrayList<>(Arrays.asList("初一年级组"))).putExtra("select_type", 104);
        shadowOf(notice).receiveResult(choose.intent, Activity.RESULT_OK, chosen);
        assertEquals("初一年级组", ((TextView) notice.findViewById(R.id.tvSelectAcceptor)).getText().toString());
        Ui.tap(notice.findViewById(R.id.btnTitleRight));
        StandIn.settle();

        assertTrue(notice.isFinishing());
        // Three notices existed, so the new one is at index 3.
        JsonObject sent = StandIn.server().store().all("oaNotice").get(3);
        assertEquals("department", sent.get("scope").getAsString());
        assertEquals("4", sent.getAsJsonArray("targetIds").get(0).getAsString());
        // The poster name comes from the signed-in principal's account.
        assertEquals("王建华", sent.get("posterName").getAsString());
    }

    @Test
    public void shortContentIsRefused() {
        principal();
        NewNoticeActivity notice = Robolectric.buildActivity(NewNoticeActivity.class).setup().get();
        ((EditText) notice.findViewById(R.id.etTitle)).setText("期末工作安排");
        ((EditText) notice.findViewById(R.id.etContent)).setText("请准备");
        Ui.tap(notice.findViewById(R.id.btnTitleRight));

        // "请准备" is only 3 characters, under the 15-character minimum, so the screen refuses it and
        // sends nothing, and the store keeps three notices.
        assertEquals("内容不能少于15个字", Ui.toast());
        assertEquals(3, StandIn.server().store().all("oaNotice").size());
    }

    @Test
    public void documentTabsTurnThePages() {
        principal();
        DocumentActivity documents = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        ViewPager pager = documents.findViewById(R.id.vpDocument);
        assertEquals(5, pager.getAdapter().getCount());
        documents.findViewById(R.id.llTabPersonalDocument).performClick();
        // The personal document tab turns the pager to page 3 of 0 to 4 and marks the tab
        // selected.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(documents.findViewById(R.id.llTabPersonalDocument).isSelected());
    }
}
