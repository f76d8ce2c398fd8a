/*
 * Exercises the praise column signed in as a head teacher. The tests pick a student, write the
 * praise text, choose a medal tab and publish, then open and delete the new praise. The publish
 * screen is reached either from the student picker or from an intent built by pickedLiQiang, which
 * carries the same entity and team extras. Checks read both the drawn rows and
 * ClassBrandUi.stored("praise"), which holds one praise at the start, so a new praise is at index
 * 1. The refusal cases cover a missing medal and team 99.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumPublishActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseColumnDetailsActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.PraiseSelectStudentActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.StudentInfoModel;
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

/** Praise column (home grid 123): pick a student, write, pick a medal, publish; open and delete a praise. */
@RunWith(RobolectricTestRunner.class)
public class PraiseColumnTest {
    /**
     * Runs before each test, so every screen here is opened by a head teacher with the
     * CLASS_MASTER role.
     */
    @Before
    public void signIn() throws Exception {
        ClassBrandUi.enter(StandIn.HEAD_TEACHER, "CLASS_MASTER");
    }

    /** The praise of day row 0, child row i, as the list draws it. */
    private static View praise(ListView days, int i) {
        // Each day row holds its own nested ListView, so a praise is built through that list's
        // adapter rather than found among laid-out views.
        ListView children = (ListView) ClassBrandUi.row(days, 0).findViewById(R.id.lv_praise_list);
        return children.getAdapter().getView(i, null, children);
    }

    /** The publish screen as the student picker opens it, for 李强 of class 1 (or another class). */
    private static Intent pickedLiQiang(String team) {
        StudentInfoModel student = new StudentInfoModel();
        // The student id is looked up by name through ClassBrandUi.studentId and parsed as an int,
        // so the praise refers to a student the server knows.
        student.setId(Integer.parseInt(ClassBrandUi.studentId("李强")));
        student.setName("李强");
        return new Intent(RuntimeEnvironment.getApplication(), PraiseColumPublishActivity.class).putExtra("entity", student).putExtra("team", team);
    }

    /**
     * A medalTab below 0 skips the medal, which is how the missing-medal check is reached.
     */
    private static PraiseColumPublishActivity publish(Intent picked, String content, int medalTab) {
        PraiseColumPublishActivity publish = Robolectric.buildActivity(PraiseColumPublishActivity.class, picked).setup().get();
        ((EditText) publish.findViewById(R.id.praise_content_edit_view)).setText(content);
        if (medalTab >= 0) {
            // The medal tabs are the children of the first child of the bar's first child, and
            // index medalTab is tapped.
            ViewGroup bar = (ViewGroup) ((ViewGroup) publish.findViewById(R.id.llBar)).getChildAt(0);
            ((ViewGroup) bar.getChildAt(0)).getChildAt(medalTab).performClick();
        }
        publish.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        return publish;
    }

    @Test
    public void headTeacherPraisesAStudentThenOpensAndDeletesThePraise() {
        PraiseColumActivity list = Robolectric.buildActivity(PraiseColumActivity.class).setup().get();
        StandIn.settle();
        ListView days = ((PullToRefreshListView) list.findViewById(R.id.praise_list)).getRefreshableView();
        assertEquals("课堂上积极发言，思路清晰。", Ui.text(praise(days, 0), R.id.praise_content_text));
        assertEquals("初一(1)班", Ui.text(praise(days, 0), R.id.praise_class_text));

        list.findViewById(R.id.tvTitleRight).performClick();
        PraiseSelectStudentActivity select = Robolectric.buildActivity(PraiseSelectStudentActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        StandIn.settle();
        ListView students = ((PullToRefreshListView) select.findViewById(R.id.notice_list)).getRefreshableView();
        // Scans the first four rows for 李强; the click below uses li + 1 because position 0 of the
        // refreshable list is its header.
        int li = -1;
        for (int i = 0; i < 4; i++) {
            if ("李强".equals(Ui.text(ClassBrandUi.row(students, i), R.id.duty_select_people_name))) li = i;
        }
        students.performItemClick(null, li + 1, li);
        select.findViewById(R.id.btnSure).performClick();
        // On confirm, a picker that was not started for a result opens the publish screen with the
        // picked student.
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals("李强", ((StudentInfoModel) next.getSerializableExtra("entity")).getName());

        // Medal tab 4 is stored as medalId "5", as the assertion on the stored praise checks.
        PraiseColumPublishActivity publish = publish(next, "主动帮助同学打扫教室。", 4);
        // A successful publish starts the praise list screen again.
        assertEquals(PraiseColumActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        String stored = ClassBrandUi.stored("praise").get(1).toString();
        assertTrue(stored, stored.contains("主动帮助同学打扫教室。") && stored.contains("\"medalId\":\"5\"") && stored.contains("李强"));

        // A fresh list is built so the new praise is fetched; it then shows as child row 0 of day
        // row 0.
        list = Robolectric.buildActivity(PraiseColumActivity.class).setup().get();
        StandIn.settle();
        days = ((PullToRefreshListView) list.findViewById(R.id.praise_list)).getRefreshableView();
        View mine = praise(days, 0);
        assertEquals("李强", Ui.text(mine, R.id.praise_client_text));
        // A click on contrain opens the details page; the long click on the same view further down
        // starts the delete.
        mine.findViewById(R.id.contrain).performClick();
        PraiseColumnDetailsActivity details = Robolectric.buildActivity(PraiseColumnDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("主动帮助同学打扫教室。", Ui.text(details, R.id.tvContent));

        mine.findViewById(R.id.contrain).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertFalse(ClassBrandUi.stored("praise").toString().contains("主动帮助同学打扫教室。"));
    }

    @Test
    public void studentAreaChangesThePraisedStudent() {
        PraiseColumPublishActivity publish = Robolectric.buildActivity(PraiseColumPublishActivity.class, pickedLiQiang("1")).setup().get();
        publish.findViewById(R.id.praise_client_btn).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        PraiseSelectStudentActivity select = Robolectric.buildActivity(PraiseSelectStudentActivity.class, pick).setup().get();
        // Marks the picker as started for a result, so confirming makes it finish with a result
        // instead of starting a new publish screen as in the first test.
        shadowOf(select).setCallingActivity(publish.getComponentName());
        StandIn.settle();
        ListView students = ((PullToRefreshListView) select.findViewById(R.id.notice_list)).getRefreshableView();
        // Picks whichever of the first two rows is not 李强, so the student shown must change.
        int other = "李强".equals(Ui.text(ClassBrandUi.row(students, 0), R.id.duty_select_people_name)) ? 1 : 0;
        String name = Ui.text(ClassBrandUi.row(students, other), R.id.duty_select_people_name);
        // Position other + 1 skips the list's header.
        students.performItemClick(null, other + 1, other);
        select.findViewById(R.id.btnSure).performClick();
        assertTrue(select.isFinishing());
        // Robolectric does not route the result back, so the picker's result is handed to the
        // publish screen here.
        shadowOf(publish).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(name, Ui.text(publish, R.id.praise_client_name));

        ((EditText) publish.findViewById(R.id.praise_content_edit_view)).setText("值日认真负责。");
        ViewGroup bar = (ViewGroup) ((ViewGroup) publish.findViewById(R.id.llBar)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
        publish.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        String stored = ClassBrandUi.stored("praise").get(1).toString();
        // The stored praise must name the newly picked student and no longer 李强.
        assertTrue(stored, stored.contains("值日认真负责。") && stored.contains(name) && !stored.contains("李强"));
    }

    @Test
    public void praiseWithoutMedalIsNotSent() {
        // Passing -1 leaves the medal unchosen, so the praise is refused before any request is
        // sent.
        publish(pickedLiQiang("1"), "认真完成作业。", -1);
        ClassBrandUi.assertToast(R.string.praise_plz_choise_a_praise_type);
        // The store still holds only the praise it started with.
        assertEquals(1, ClassBrandUi.stored("praise").size());
    }

    @Test
    public void serverRefusalIsShown() {
        // The server refuses team 99 even with medal tab 0 chosen.
        publish(pickedLiQiang("99"), "认真完成作业。", 0);
        ClassBrandUi.assertToast(R.string.post_server_failure);
        assertEquals(1, ClassBrandUi.stored("praise").size());
    }

    @Test
    public void gradeBrowsedWithoutAClassIsForgotten() {
        // Sets up two grades; ClassBrandUi.classesAfterBrowsing must then report a single class
        // for this screen.
        ClassBrandUi.twoGrades();
        PraiseColumActivity screen = Robolectric.buildActivity(PraiseColumActivity.class).setup().get();
        StandIn.settle();
        assertEquals(1, ClassBrandUi.classesAfterBrowsing(screen));
    }
}
