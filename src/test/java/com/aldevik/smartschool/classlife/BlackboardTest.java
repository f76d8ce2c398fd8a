/*
 * Checks the electronic blackboard screens as a head teacher against the blackBoard records in the
 * server store. The setup opens the board and keeps the list inside its pull-to-refresh widget.
 * open starts the add screen through the board's publish button. The posting test answers the
 * picture picker and then the system cropper in turn. The delete tests long-press a row and
 * confirm the dialog. The board reloads only when the add screen's result is delivered to it.
 */
package com.aldevik.smartschool.classlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.electronpaper.AddElectronPaperActivity;
import com.aldevik.smartschool.activity.electronpaper.ElectronPaperActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Electronic blackboard (home grid 1010101): browse the class's posts, post a cropped picture with a title, delete a post. */
@RunWith(RobolectricTestRunner.class)
public class BlackboardTest {
    private ElectronPaperActivity board;
    private ListView list;

    @After
    public void signOut() {
        ClassLifeUi.signOut();
    }

    @Before
    public void openBlackboardAsHeadTeacher() {
        ClassLifeUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        board = Robolectric.buildActivity(ElectronPaperActivity.class).setup().get();
        StandIn.settle();
        list = ((PullToRefreshListView) board.findViewById(R.id.lv_prListView)).getRefreshableView();
    }

    @Test
    public void postsACroppedPictureWithATitle() throws IOException {
        // The list is read at position 1 for the seeded post.
        assertEquals("第一期黑板报：迎接新学期", ClassLifeUi.row(list, 1, R.id.item_content_text));
        AddElectronPaperActivity add = open();
        // Tapping the picture area opens the dialog for choosing the picture source, and its album
        // button starts the picker.
        add.findViewById(R.id.rlCertificate).performClick();
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ablum_btn));
        Intent picker = shadowOf(add).getNextStartedActivity();
        assertEquals(SelectMoreImageActivity.class.getName(), picker.getComponent().getClassName());
        String picture = ClassLifeUi.picture("board.png");
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, ClassLifeUi.picked(picture));
        // Choosing a picture makes the screen start the system cropper next.
        Intent crop = shadowOf(add).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // the system cropper writes the cropped picture where the screen asked it to
        shadowOf(add.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/crop.jpg"), new FileInputStream(picture));
        // The cropper's result intent is empty, so the screen reads the picture from the
        // registered stream.
        shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent());
        ((EditText) add.findViewById(R.id.calss_honor_create_title_edittext)).setText("第二期：科技节");
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject post = ClassLifeUi.stored("blackBoard", "content", "第二期：科技节").get(0);
        assertEquals("1", post.get("teamId").getAsString());
        // The uploaded picture is stored under the server's /files/ path.
        assertTrue(post.get("imgUrl").getAsString().startsWith(StandIn.server().baseUrl() + "/files/"));
        // The board reloads only once the add screen's result reaches it, which works because open
        // only peeked at the intent.
        shadowOf(board).receiveResult(shadowOf(board).getNextStartedActivity(), Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals("第二期：科技节", ClassLifeUi.row(list, 1, R.id.item_content_text));
    }

    @Test
    public void refusesAPostWithoutATitle() {
        open().findViewById(R.id.btnSure).performClick();
        assertEquals("请输入标题！", Ui.toast());
    }

    @Test
    public void deletesAPostOnLongPress() {
        // Position 1 with id 1 is the seeded post. The positive button of the confirmation dialog
        // carries out the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertEquals(board.getString(R.string.delete_success), Ui.toast());
        assertEquals(0, ClassLifeUi.stored("blackBoard", "teamId", 1).size());
        // The two lostNotice records of the team are untouched, so the delete removes blackboard
        // posts only.
        assertEquals(2, ClassLifeUi.stored("lostNotice", "teamId", 1).size());
    }

    @Test
    public void saysSoWhenThePostIsAlreadyGone() {
        // Emptying the store makes the server's delete fail, while the list still shows the post.
        StandIn.server().store().all("blackBoard").clear();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertEquals(board.getString(R.string.delete_false), Ui.toast());
        // After the failed delete the list keeps all its entries.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void offersTheClassesOfTheShownGradeAfterAnotherGradeWasBrowsed() {
        ClassLifeUi.twoGrades(Identity.IdentityType.HEAD_TEACHER);
        ElectronPaperActivity boards = Robolectric.buildActivity(ElectronPaperActivity.class).setup().get();
        StandIn.settle();
        assertEquals(Arrays.asList("(1)班", "(2)班"), ClassLifeUi.classesAfterBrowsingAnotherGrade(boards));
    }

    private AddElectronPaperActivity open() {
        board.findViewById(R.id.tvTitleRight).performClick();
        // peekNextStartedActivity leaves the intent queued for the later getNextStartedActivity on
        // the board.
        Intent intent = shadowOf(board).peekNextStartedActivity();
        // The add screen gets the class as the team extra "1".
        assertEquals("1", intent.getStringExtra("team"));
        return Robolectric.buildActivity(AddElectronPaperActivity.class, intent).setup().get();
    }
}
