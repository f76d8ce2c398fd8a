/*
 * Checks the timetable screen for several roles. A principal gets a toast saying the role is
 * invalid. A head teacher's walking-class lesson opens a popup whose roster button starts the
 * roster screen, and the lesson-change page lists and deletes a change. A student with no record
 * sees a failure message. open lays out the screen and waits for its data, and tapLesson sweeps
 * the drawn table with taps. One test points the app at a local HTTP server that answers only
 * after the screen is destroyed, to check that the late reply is dropped.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ChangeClassEditActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.CourseTableAcitivty;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.FlowMember2Activity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.view.CourseTableView;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The timetable (home grid 128): the week's lessons, a walking-class lesson's popup and the lesson-change page. */
@RunWith(RobolectricTestRunner.class)
public class TimetableTest {

    /**
     * Lays out the screen so the table has a size, settles, waits 1.5 seconds of wall time and
     * settles again, so replies that land after the first settle are handled too.
     */
    private static CourseTableAcitivty open() {
        CourseTableAcitivty a = Robolectric.buildActivity(CourseTableAcitivty.class).setup().get();
        Ui.layout(a);
        StandIn.settle();
        long until = System.currentTimeMillis() + 1500;
        StandIn.waitFor(() -> System.currentTimeMillis() > until);
        StandIn.settle();
        return a;
    }

    /**
     * Depth-first search returning the first view, the given one included, that is an instance of
     * the type, or null when none is.
     */
    private static View find(View v, java.lang.Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps the table cell by cell until a lesson opens its popup. */
    private static PopupWindow tapLesson(CourseTableAcitivty a) {
        View table = find(a.findViewById(R.id.pager), CourseTableView.class);
        // Taps every point of a 30-pixel grid starting at (5, 5) across the laid-out table, and
        // returns null if no tap opens a popup.
        for (int y = 5; y < table.getHeight(); y += 30) {
            for (int x = 5; x < table.getWidth(); x += 30) {
                long t = SystemClock.uptimeMillis();
                // A down and an up event 20 ms apart at the same point make one tap.
                table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                table.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
                // After each tap, the latest popup the application knows of is checked for being
                // shown.
                PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                if (pop != null && pop.isShowing()) return pop;
            }
        }
        return null;
    }

    @Test
    public void principalIsToldTheRoleHasNoTimetable() throws Exception {
        ClassSession.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER", Identity.IdentityType.PRINCIPAL);
        open();
        assertEquals("当前角色无效!", ShadowToast.getTextOfLatestToast());
        // Any loading dialog must also be dismissed after the refusal.
        assertEquals(false, ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void walkingClassLessonOpensItsRoster() throws Exception {
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
        CourseTableAcitivty a = open();
        PopupWindow pop = tapLesson(a);
        pop.getContentView().findViewById(R.id.btn_member).performClick();
        Intent roster = shadowOf(a).getNextStartedActivity();
        assertEquals(FlowMember2Activity.class.getName(), roster.getComponent().getClassName());
        // The roster is opened for syllabus 15 of type 2, the walking-class lesson found by the
        // sweep.
        assertEquals(15, roster.getIntExtra("SyllabusId", 0));
        assertEquals(2, roster.getIntExtra("SyllabusType", 0));

        a.findViewById(R.id.tvTitleRight).performClick();
        Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ChangeClassEditActivity.class.getName(), post.getComponent().getClassName());
        // The title button starts the lesson-change edit page for a result, for team "1".
        assertEquals("1", post.getStringExtra(ChangeClassEditActivity.TEAM_TAG));
    }

    @Test
    public void lessonChangesListedAndDeleted() throws Exception {
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
        CourseTableAcitivty a = open();
        a.findViewById(R.id.change_class_notice_btn).performClick();
        StandIn.settle();
        Ui.layout(a);
        // The lesson-change list lives inside the pager, so it is found by its type after layout.
        ListView list = ((PullToRefreshListView) find(a.findViewById(R.id.pager), PullToRefreshListView.class)).getRefreshableView();
        View row = ListAndCalendarUi.row(list, R.id.class_text, "初一(1)班");
        assertNotNull(row);

        // Calls the long-click listener with the row's real position; the dialog's positive button
        // then sends the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertEquals("删除成功", Ui.toast());
        // The store must no longer hold lesson change 1.
        assertNull(StandIn.server().store().first("lessonChange", "id", "1"));
    }

    @Test
    public void timetableArrivingAfterTheScreenIsLeftIsDropped() throws Exception {
        ClassSession.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
        // a slow server: it answers (busy) only once the user has left the timetable
        CountDownLatch left = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // URL.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        slow.createContext("/", x -> {
            try {
                // The handler blocks until the latch is released, so no reply can reach the screen
                // before it is destroyed.
                left.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // A length of -1 sends the 503 with no body.
            x.sendResponseHeaders(503, -1);
            x.close();
            // Set only after the exchange is closed, so waitFor below returns once the reply has
            // been sent.
            answered.set(true);
        });
        slow.start();
        try {
            // Points the app's requests from the usual server base URL to the slow server.
            URLManageUtil.getInstance().updateUrl(StandIn.server().baseUrl(), "http://127.0.0.1:" + slow.getAddress().getPort());
            ActivityController<CourseTableAcitivty> screen = Robolectric.buildActivity(CourseTableAcitivty.class).setup();
            // The screen is taken through pause, stop and destroy before the request is answered.
            screen.pause().stop().destroy();
            left.countDown();
            StandIn.waitFor(answered::get);
            // Runs whatever the late 503 queued on the main looper; the test passes only if that
            // handling throws nothing.
            StandIn.settle();
            assertTrue(screen.get().isDestroyed());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            slow.stop(0);
        }
    }

    @Test
    public void studentWithoutRecordSeesFailure() throws Exception {
        ClassSession.signIn(StandIn.STUDENT, "STUDENT", Identity.IdentityType.STUDENT);
        // Empties the student records, so looking up the signed-in student fails.
        StandIn.server().store().all("student").clear();
        CourseTableAcitivty a = open();
        assertEquals("学生不存在", Ui.toast());
        // The waiting text turns into a retry prompt after the failed request.
        assertEquals("请求失败，请点击重试", ((android.widget.TextView) a.findViewById(R.id.wait_warm_textview)).getText().toString());
    }
}
