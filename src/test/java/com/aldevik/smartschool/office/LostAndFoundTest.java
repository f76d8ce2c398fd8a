/*
 * Drives the class lost-and-found list and its add screen as a signed-in head teacher. The open
 * helper sets the identity, keeps one class_table row, builds the list and settles its load. The
 * list starts the add screen for a result; the test builds that screen from the captured intent,
 * posts, and answers the request with RESULT_OK so the list reloads. Results are read from the
 * rows and from StandIn's lostNotice store, which holds two notices at the start.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.anynotice.AddAnyNoticeActivity;
import com.aldevik.smartschool.activity.anynotice.AnyNoticeActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A head teacher reads the class's lost-and-found notices, posts one and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class LostAndFoundTest {

    /**
     * Class.release() after each test pairs with the class row that open keeps.
     */
    @After
    public void tearDown() {
        Class.release();
    }

    private AnyNoticeActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        StandIn.signIn(StandIn.HEAD_TEACHER);
        Identity.getInstance().setIdentity(app, Identity.IdentityType.HEAD_TEACHER);
        // The kept row has role CLASS_MASTER, grade "1" named 初一 and team "1" named (1)班.
        StandIn.keepClasses("class_table", new ClassSaveModel("CLASS_MASTER", "1", "初一", "1", "(1)班"));
        AnyNoticeActivity list = Robolectric.buildActivity(AnyNoticeActivity.class).setup().get();
        StandIn.settle();
        return list;
    }

    private ListView rows(AnyNoticeActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.lv_prListView)).getRefreshableView();
    }

    @Test
    public void headTeacherPostsAndDeletesNotice() {
        AnyNoticeActivity list = open();
        // The rows stay one above the stored notices: two stored give 2 + 1 rows, and three after
        // the post give 3 + 1.
        assertEquals(2 + 1, rows(list).getAdapter().getCount());
        assertNotNull(Ui.find(list, "1天前"));
        list.findViewById(R.id.tvTitleRight).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        AddAnyNoticeActivity add = Robolectric.buildActivity(AddAnyNoticeActivity.class, request.intent).setup().get();
        ((EditText) add.findViewById(R.id.tv_find_tips_edittext)).setText("捡到一块手表，请到302办公室认领");
        // Posting with only the tips text filled in should finish the add screen. Once the list
        // gets RESULT_OK and settles, it shows the new notice, timed just now.
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        assertTrue(add.isFinishing());
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals(3 + 1, rows(list).getAdapter().getCount());
        assertNotNull(Ui.find(list, "刚刚"));

        // The long-press listener is called for adapter position 1, and the dialog's positive
        // button confirms. The store then drops back to two notices.
        rows(list).getOnItemLongClickListener().onItemLongClick(rows(list), null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertEquals(2, StandIn.server().store().all("lostNotice").size());
        assertEquals(2 + 1, rows(list).getAdapter().getCount());
    }

    @Test
    public void emptyNoticeIsRefusedAndUnknownClassIsAnswered() {
        // Only the sign-in is done here: no identity or class row is set, and the add screen gets
        // team "99".
        StandIn.signIn(StandIn.HEAD_TEACHER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddAnyNoticeActivity.class).putExtra("team", "99");
        AddAnyNoticeActivity add = Robolectric.buildActivity(AddAnyNoticeActivity.class, intent).setup().get();
        // The empty-content toast is read without settling first.
        add.findViewById(R.id.btnSure).performClick();
        assertEquals("内容不能为空！", Ui.toast());

        ((EditText) add.findViewById(R.id.tv_find_tips_edittext)).setText("寻找一把蓝色雨伞");
        // With text entered for team "99", the post is answered with a failure toast, and
        // lostNotice still holds its two seeded notices.
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        assertEquals("寻物启事发布失败", Ui.toast());
        assertEquals(2, StandIn.server().store().all("lostNotice").size());
    }
}
