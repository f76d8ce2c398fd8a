/*
 * Exercises the class trend screens as a signed-in head teacher, against a store seeded with two
 * circle posts. The main flow follows one post end to end: the list, a like written to the stored
 * post, and a new post with a picture chosen through the album picker. It continues through the
 * reloaded list, the details of the new post and its deletion from a long-press dialog. Each next
 * screen is built from the intent the previous one started, and results are fed back through the
 * shadow. The short tests cover an empty post, a server refusal and a grade with no class.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.SelectMoreImageActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassTrendDetailsActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.EditTrendActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Class trends (home grid 411): the list, a like, a post with a picture, the details, a delete. */
@RunWith(RobolectricTestRunner.class)
public class ClassTrendTest {
    @Before
    public void signIn() throws Exception {
        ClassBrandUi.enter(StandIn.HEAD_TEACHER, "CLASS_MASTER");
    }

    @Test
    public void headTeacherLikesPostsOpensAndDeletesTrends() throws Exception {
        ClassTrendActivity list = Robolectric.buildActivity(ClassTrendActivity.class).setup().get();
        StandIn.settle();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.trend_list)).getRefreshableView();
        // The teacher's first class is selected on opening.
        assertEquals("初一(1)班", Ui.text(list, R.id.tvTab1));
        // Counts data rows only, with headers and footers removed, which leaves the two seeded
        // posts.
        assertEquals(2, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        View row = ClassBrandUi.row(lv, 0);
        assertEquals("运动会报名开始了，请同学们积极参加。", Ui.text(row, R.id.class_trend_list_item_content_text));

        // Liking row 0 updates stored post 1, so the list shows the later stored post first.
        row.findViewById(R.id.ivLike).performClick();
        StandIn.settle();
        // likerIds is compared as JSON text, so its quoting and order matter.
        assertEquals("[\"4\"]", ClassBrandUi.stored("circle").get(1).getAsJsonObject().get("likerIds").toString());
        assertEquals("1", Ui.text(ClassBrandUi.row(lv, 0), R.id.tvLikeNums));

        list.findViewById(R.id.tvTitleRight).performClick();
        Intent post = shadowOf(list).getNextStartedActivity();
        EditTrendActivity edit = Robolectric.buildActivity(EditTrendActivity.class, post).setup().get();
        ((EditText) edit.findViewById(R.id.class_trend_publish_edit)).setText("明天春游，记得带水。");
        GridView pics = (GridView) edit.findViewById(R.id.class_trend_publish_pics_gridview);
        // Item 0 of the empty picture grid opens the chooser dialog.
        pics.performItemClick(null, 0, 0);
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ablum_btn));
        Intent pick = shadowOf(edit).getNextStartedActivity();
        // The album button must start the multi-image picker, whose answer is the "urls" list
        // below.
        assertEquals(SelectMoreImageActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "spring.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 PNG gives the picker a real file to return.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(photo.getPath());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        edit.findViewById(R.id.btnSure).performClick();
        // Waiting on isFinishing lets the picture upload and the post both complete before the
        // store is read.
        StandIn.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Index 2 follows the two seeded posts. "/files/" shows the picture's uploaded path was
        // stored.
        String stored = ClassBrandUi.stored("circle").get(2).toString();
        assertTrue(stored, stored.contains("明天春游，记得带水。") && stored.contains("/files/"));

        // Passing the same post intent back with RESULT_OK makes the list reload, with the new
        // post at row 0.
        shadowOf(list).receiveResult(post, Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals("明天春游，记得带水。", Ui.text(ClassBrandUi.row(lv, 0), R.id.class_trend_list_item_content_text));
        // Position 1 is the first data row after the header.
        lv.performItemClick(null, 1, 0);
        ClassTrendDetailsActivity details = Robolectric.buildActivity(ClassTrendDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("明天春游，记得带水。", Ui.text(details, R.id.class_trend_list_item_content_text));
        // The details grid has one cell, for the single picture posted.
        assertEquals(1, ((GridView) details.findViewById(R.id.class_trend_list_item_moreImage)).getAdapter().getCount());

        // The long-click listener is called directly, since performItemClick only fires a plain
        // click.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertFalse(ClassBrandUi.stored("circle").toString().contains("明天春游"));
        ClassBrandUi.assertToast(R.string.delete_success);
    }

    @Test
    public void emptyTextIsNotPosted() {
        EditTrendActivity edit = Robolectric.buildActivity(EditTrendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditTrendActivity.class).putExtra("team", "1")).setup().get();
        edit.findViewById(R.id.btnSure).performClick();
        ClassBrandUi.assertToast(R.string.trend_upload_content_is_empty);
        assertFalse(edit.isFinishing());
        // The store still holds just the two seeded posts.
        assertEquals(2, ClassBrandUi.stored("circle").size());
    }

    @Test
    public void serverRefusalIsShownAndTheEditorStays() {
        EditTrendActivity edit = Robolectric.buildActivity(EditTrendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditTrendActivity.class).putExtra("team", "99")).setup().get();
        ((EditText) edit.findViewById(R.id.class_trend_publish_edit)).setText("没有这个班");
        edit.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        assertEquals("班级不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void gradeBrowsedWithoutAClassIsForgotten() {
        ClassBrandUi.twoGrades();
        ClassTrendActivity screen = Robolectric.buildActivity(ClassTrendActivity.class).setup().get();
        StandIn.settle();
        // With two grades seeded, browsing the one without a class must leave a single class.
        assertEquals(1, ClassBrandUi.classesAfterBrowsing(screen));
    }
}
