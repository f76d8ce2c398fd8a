/*
 * Drives a class's custom-display message screens through Robolectric as a signed-in head teacher
 * with one kept class. The list screen starts the add screen for a result. The test builds that
 * add screen from the captured intent, fills in a title, content, a start time and an end time,
 * and posts. It then hands RESULT_OK back to the list so the list loads again. Server state is
 * read from StandIn's individuationDisplay store, and StandIn.settle() is called after each step
 * that reaches the server, before anything is checked.
 */
package com.aldevik.smartschool.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.postmsg.AddMsgActivity;
import com.aldevik.smartschool.activity.postmsg.MsgListActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A head teacher reads the class screen's custom messages, posts one with a time window, and deletes one. */
@RunWith(RobolectricTestRunner.class)
public class CustomDisplayTest {

    /**
     * Class.release() runs after every test and pairs with the class row that headTeacher keeps,
     * so each test starts from its own setup.
     */
    @After
    public void tearDown() {
        Class.release();
    }

    /**
     * Signs in the head teacher, sets that identity on the shared Identity, and keeps one
     * class_table row: role CLASS_MASTER, grade "1" named 初一, team "1" named (1)班. The team id "1"
     * is the value the posted message later carries as teamId.
     */
    private static void headTeacher() {
        Context app = RuntimeEnvironment.getApplication();
        StandIn.signIn(StandIn.HEAD_TEACHER);
        Identity.getInstance().setIdentity(app, Identity.IdentityType.HEAD_TEACHER);
        StandIn.keepClasses("class_table", new ClassSaveModel("CLASS_MASTER", "1", "初一", "1", "(1)班"));
    }

    /** Opens the time picker of the field and confirms it, a year later when asked. */
    private static void pickTime(AddMsgActivity add, int field, boolean nextYear) {
        // Clicking the time field opens a DialogFragment. Idling the main looper lets the pending
        // fragment transaction run, so the fragment can then be found by its tag "all".
        add.findViewById(field).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The dialog's view is walked by child index. Child 1 holds the wheels, with the year
        // picker first, and the third child of child 0 is the button that confirms. A change to
        // that layout breaks these casts.
        ViewGroup dialog = (ViewGroup) ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("all")).getView();
        ViewGroup wheels = (ViewGroup) dialog.getChildAt(1);
        NumberPicker year = (NumberPicker) wheels.getChildAt(0);
        // With nextYear, the year wheel moves one above its preset, so a preset of N becomes N+1;
        // otherwise it stays as preset.
        year.setValue(year.getValue() + (nextYear ? 1 : 0));
        ((Button) ((ViewGroup) dialog.getChildAt(0)).getChildAt(2)).performClick();
    }

    /**
     * The list is a PullToRefreshListView, and the inner ListView returned here holds the adapter
     * whose rows are counted.
     */
    private static ListView rows(MsgListActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.trend_list)).getRefreshableView();
    }

    @Test
    public void headTeacherPostsAndDeletesMessage() {
        headTeacher();
        // setup() takes the list through create, start and resume, and settle lets its first load
        // of the kept messages finish.
        MsgListActivity list = Robolectric.buildActivity(MsgListActivity.class).setup().get();
        StandIn.settle();
        // The row count stays one above the number of stored entries: one stored message gives 1 +
        // 1 rows here, and two after the post give 2 + 1.
        assertEquals(1 + 1, rows(list).getAdapter().getCount());
        // The seeded message shows a relative time of one day ago.
        assertNotNull(Ui.find(list, "1天前"));
        // The title's right button starts the add screen for a result. The captured request
        // supplies both the intent used to build AddMsgActivity and the request answered later.
        list.findViewById(R.id.tvTitleRight).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        AddMsgActivity add = Robolectric.buildActivity(AddMsgActivity.class, request.intent).setup().get();
        ((EditText) add.findViewById(R.id.action_title_text)).setText("运动会");
        ((EditText) add.findViewById(R.id.class_trend_publish_edit)).setText("本周五下午举行秋季运动会，请同学们穿运动服。");
        // The start keeps the picker's preset year, while the end moves one year past its preset.
        pickTime(add, R.id.tvStartTime, false);
        pickTime(add, R.id.tvEndTime, true);
        // Posting and then settling should finish the add screen and leave the new message as the
        // second store entry, at index 1 after the seeded one.
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();

        assertTrue(add.isFinishing());
        JsonObject stored = StandIn.server().store().all("individuationDisplay").get(1);
        assertEquals("运动会", stored.get("title").getAsString());
        assertEquals("1", stored.get("teamId").getAsString());
        // The list receives RESULT_OK for its request and loads again; only after that does the
        // new row, timed just now, appear.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals(2 + 1, rows(list).getAdapter().getCount());
        assertNotNull(Ui.find(list, "刚刚"));

        // The long-press listener is called directly for adapter position 2, and the positive
        // button of the latest dialog confirms the delete.
        rows(list).getOnItemLongClickListener().onItemLongClick(rows(list), null, 2, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        // Deleting brings the store back to one entry and the rows back to 1 + 1.
        assertEquals(1, StandIn.server().store().all("individuationDisplay").size());
        assertEquals(1 + 1, rows(list).getAdapter().getCount());
    }

    @Test
    public void textMessageWithoutContentIsRefused() {
        headTeacher();
        // AddMsgActivity is built straight from an intent carrying team "1", without going through
        // the list screen.
        AddMsgActivity add = Robolectric.buildActivity(AddMsgActivity.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), AddMsgActivity.class).putExtra("team", "1")).setup().get();
        // With title and content left empty, the post is refused with a toast, and the store keeps
        // only its one seeded entry.
        add.findViewById(R.id.btnSure).performClick();

        assertEquals("请输入内容!", Ui.toast());
        assertEquals(1, StandIn.server().store().all("individuationDisplay").size());
    }
}
