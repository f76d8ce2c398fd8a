/*
 * Drives the class honour screens through Robolectric as a signed-in head teacher, with every test
 * starting from a seeded store that holds one award. Each next screen is built from the intent the
 * previous screen started, read from the shadow, and results are fed back with receiveResult in
 * the order the screens expect them. Assertions check both the visible rows and the award records
 * the server keeps, read through ClassBrandUi.stored. The certificate helper answers the album
 * picker first and then the crop request, which only appears once the pick is answered.
 */
package com.aldevik.smartschool.classbrand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHonorActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHonorCreateActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.activity.ClassHonorDetailsActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;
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

/** Class honours (home grid 127): the list, a new honour with its certificate, the details, a delete. */
@RunWith(RobolectricTestRunner.class)
public class ClassHonorTest {
    /**
     * Runs before each test so every screen opens with the head teacher's identity and class data
     * in place.
     */
    @Before
    public void signIn() throws Exception {
        ClassBrandUi.enter(StandIn.HEAD_TEACHER, "CLASS_MASTER");
    }

    private static ClassHonorCreateActivity create(Intent intent) {
        // Builds the create screen from whatever intent the caller supplies. The same helper
        // therefore serves a new honour, started from the list's post button or from an explicit
        // "team" extra, and an edit started from the details.
        ClassHonorCreateActivity create = Robolectric.buildActivity(ClassHonorCreateActivity.class, intent).setup().get();
        // Settles after setup so anything the screen loads on opening is done before the caller
        // types or clicks.
        StandIn.settle();
        return create;
    }

    /** Picks the certificate from the album and crops it, as the picker and the crop screen answer. */
    private static void attachCertificate(ClassHonorCreateActivity create) throws Exception {
        // The certificate row opens a chooser dialog, and its album button starts the picker read
        // on the next line.
        create.findViewById(R.id.rlCertificate).performClick();
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.ablum_btn));
        Intent pick = shadowOf(create).getNextStartedActivity();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "certificate.png");
        // A 150 by 96 bitmap is written as a PNG so the picker can return a real file path. The
        // same bitmap is reused below as the crop result.
        Bitmap bitmap = Bitmap.createBitmap(150, 96, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(photo.getPath());
        // Answering the pick is what makes the screen start the crop request, so reading the next
        // started activity before this would not find it.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        Intent crop = shadowOf(create).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped image comes back as a bitmap in the "data" extra, not as a path.
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
    }

    @Test
    public void headTeacherPostsOpensAndDeletesAnHonour() throws Exception {
        ClassHonorActivity list = Robolectric.buildActivity(ClassHonorActivity.class).setup().get();
        StandIn.settle();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.honor_list)).getRefreshableView();
        // The seeded award is the only row at this point.
        assertEquals("校园卫生流动红旗", Ui.text(ClassBrandUi.row(lv, 0), R.id.honor_list_content));

        list.findViewById(R.id.tvTitleRight).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        ClassHonorCreateActivity create = create(add);
        ((EditText) create.findViewById(R.id.calss_honor_create_title_edittext)).setText("合唱比赛一等奖");
        attachCertificate(create);
        create.findViewById(R.id.btnSure).performClick();
        // Posting finishes the create screen. Waiting on isFinishing, instead of settling once,
        // lets the upload and the post both complete.
        StandIn.waitFor(create::isFinishing);
        ClassBrandUi.assertToast(R.string.honor_create_posting_ok);
        // Index 1 is the new record appended after the one seeded award. "/files/" in it shows the
        // certificate's uploaded path was stored.
        String stored = ClassBrandUi.stored("award").get(1).toString();
        assertTrue(stored, stored.contains("合唱比赛一等奖") && stored.contains("/files/"));

        // Feeding RESULT_OK back to the list makes it reload, after which the new honour is row 0,
        // ahead of the seeded one.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals("合唱比赛一等奖", Ui.text(ClassBrandUi.row(lv, 0), R.id.honor_list_content));
        // Position 1 is the first data row past the pull-to-refresh header, so this opens the new
        // honour.
        lv.performItemClick(null, 1, 0);
        ClassHonorDetailsActivity details = Robolectric.buildActivity(ClassHonorDetailsActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("合唱比赛一等奖", Ui.text(details, R.id.tvContent));

        // Long-pressing the same row asks for confirmation, and only the positive button deletes.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertFalse(ClassBrandUi.stored("award").toString().contains("合唱比赛一等奖"));
    }

    @Test
    public void honourWithoutTitleIsNotSent() {
        // Team "1" is set but no title is typed, the only thing this case leaves out.
        ClassHonorCreateActivity create = create(new Intent(RuntimeEnvironment.getApplication(), ClassHonorCreateActivity.class).putExtra("team", "1"));
        create.findViewById(R.id.btnSure).performClick();
        ClassBrandUi.assertToast(R.string.honor_create_please_insert_full_title);
        assertFalse(create.isFinishing());
    }

    @Test
    public void serverRefusalIsShown() throws Exception {
        // Team "99" is refused by the server, as the failure toast shows, even with a title and a
        // certificate in place.
        ClassHonorCreateActivity create = create(new Intent(RuntimeEnvironment.getApplication(), ClassHonorCreateActivity.class).putExtra("team", "99"));
        ((EditText) create.findViewById(R.id.calss_honor_create_title_edittext)).setText("不存在的班级");
        attachCertificate(create);
        create.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        ClassBrandUi.assertToast(R.string.honor_create_posting_fail);
        assertFalse(create.isFinishing());
        // The store still holds only the seeded award.
        assertEquals(1, ClassBrandUi.stored("award").size());
    }

    @Test
    public void pullingUpAddsTheOlderHonours() {
        // Ten copies of the seeded award are inserted with their ids removed, making eleven awards
        // in all.
        for (int i = 0; i < 10; i++) {
            JsonObject award = ClassBrandUi.stored("award").get(0).getAsJsonObject().deepCopy();
            award.remove("id");
            award.addProperty("name", "优秀班集体" + i);
            StandIn.server().store().insert("award", award);
        }
        ClassHonorActivity list = Robolectric.buildActivity(ClassHonorActivity.class).setup().get();
        StandIn.settle();
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.honor_list);
        ListView lv = pull.getRefreshableView();
        // Counts only data rows by subtracting headers and footers. The first page shows 10 of the
        // 11 awards.
        assertEquals(10, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        ClassBrandUi.pullUp(list, pull);
        // Pulling up loads the remaining one, the seeded award. It lands last, at row 10, behind
        // the ten copies.
        assertEquals(11, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        assertEquals("校园卫生流动红旗", Ui.text(ClassBrandUi.row(lv, 10), R.id.honor_list_content));
    }

    @Test
    public void closingTheListBeforeItsAnswerIsSafe() {
        // The list is destroyed before settling, so its load answers only after the activity is
        // gone. The test passes when nothing throws.
        Robolectric.buildActivity(ClassHonorActivity.class).setup().pause().stop().destroy();
        StandIn.settle();
    }

    @Test
    public void gradeBrowsedWithoutAClassIsForgotten() {
        ClassBrandUi.twoGrades();
        ClassHonorActivity list = Robolectric.buildActivity(ClassHonorActivity.class).setup().get();
        StandIn.settle();
        // With two grades seeded, browsing a grade that has no class must leave one class.
        assertEquals(1, ClassBrandUi.classesAfterBrowsing(list));
    }

    private static ClassHonorDetailsActivity openFirst(ClassHonorActivity list) {
        ((PullToRefreshListView) list.findViewById(R.id.honor_list)).getRefreshableView().performItemClick(null, 1, 0);
        return Robolectric.buildActivity(ClassHonorDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    @Test
    public void headTeacherFindsEditAndDeleteInTheDetails() {
        ClassHonorActivity list = Robolectric.buildActivity(ClassHonorActivity.class).setup().get();
        StandIn.settle();
        // For the head teacher, llBtn must be shown in the details.
        assertEquals(View.VISIBLE, openFirst(list).findViewById(R.id.llBtn).getVisibility());
    }

    @Test
    public void editingAnHonourKeepsItsCertificate() throws Exception {
        ClassHonorCreateActivity create = create(new Intent(RuntimeEnvironment.getApplication(), ClassHonorCreateActivity.class).putExtra("team", "1"));
        ((EditText) create.findViewById(R.id.calss_honor_create_title_edittext)).setText("合唱比赛一等奖");
        attachCertificate(create);
        create.findViewById(R.id.btnSure).performClick();
        StandIn.waitFor(create::isFinishing);
        // Keeps the uploaded certificate path so the edit below can be compared to it.
        String certificate = ClassBrandUi.stored("award").get(1).getAsJsonObject().get("awardImage").getAsString();

        ClassHonorActivity list = Robolectric.buildActivity(ClassHonorActivity.class).setup().get();
        StandIn.settle();
        // The honour posted just above is the newest, so openFirst opens it.
        ClassHonorDetailsActivity details = openFirst(list);
        details.findViewById(R.id.btnEdit).performClick();
        // The edit screen is built from the details' started intent. Only the title is changed,
        // and no certificate is attached this time.
        ClassHonorCreateActivity edit = create(shadowOf(details).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.calss_honor_create_title_edittext)).setText("合唱比赛特等奖");
        edit.findViewById(R.id.btnSure).performClick();
        StandIn.waitFor(edit::isFinishing);
        JsonObject stored = ClassBrandUi.stored("award").get(1).getAsJsonObject();
        assertEquals("合唱比赛特等奖", stored.get("name").getAsString());
        // The record keeps the same awardImage, so an edit without a new picture does not clear
        // the certificate.
        assertEquals(certificate, stored.get("awardImage").getAsString());
    }
}
