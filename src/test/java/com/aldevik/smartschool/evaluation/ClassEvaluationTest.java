/*
 * Drives the class evaluation screens under Robolectric against the StandIn server: each test
 * signs in a role, builds an activity, lets its requests finish with StandIn.settle, then acts on
 * views and checks both the UI and the rows the server stored. The helpers share one path. open
 * starts the batch screen the way the home screen does. follow builds whatever activity the
 * previous screen last started. absenceOfTheSecondClass seeds stored absences and ends on the
 * create screen with the second class chosen. Every build or click that sends a request must be
 * followed by settle, or by waitFor when pictures upload, before any assertion, because answers
 * arrive asynchronously.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.activity.classevaluation.CreateEvaluationActivity;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.activity.classevaluation.LookUpEvaluationActivity;
import com.aldevik.smartschool.entity.classevaluation.SchoolYear;
import com.aldevik.smartschool.fragment.classevaluation.SingleRecordFragment;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Class collective evaluation (grid 221): batch and single recording, look-up, statistics. */
@RunWith(RobolectricTestRunner.class)
public class ClassEvaluationTest {

    /** As SchoolFragment starts it: the head teacher on duty gets the flag, a leader comes straight in. */
    private ClassEvaluationActivity open(String user, String role, boolean duty) {
        // Sign-in comes before the build so the activity finds the user and role when setup runs
        // its lifecycle.
        EvaluationUi.signIn(user, role);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassEvaluationActivity.class);
        // The extra is put only for a duty teacher, so for a leader it is absent rather than
        // false.
        if (duty) intent.putExtra("is_duty_teacher", true);
        // setup runs create, start and resume; settle then lets the loads those start finish
        // before the caller reads views.
        ClassEvaluationActivity screen = Robolectric.buildActivity(ClassEvaluationActivity.class, intent).setup().get();
        StandIn.settle();
        return screen;
    }

    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the recorded intent, so a second follow for the same
        // start gets null and fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is checked before building, so a wrong screen fails here with a clear message
        // instead of later inside the build.
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        StandIn.settle();
        return screen;
    }

    private static String text(Activity a, int id) {
        // Casts to TextView, so the id must belong to a TextView or one of its subclasses,
        // otherwise ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void dutyTeacherSavesBatchScoresAndSeesStatistics() throws Exception {
        ClassEvaluationActivity screen = open(StandIn.HEAD_TEACHER, "CLASS_MASTER", true);
        assertEquals("初一(1)班", text(screen, R.id.tvTab3));
        // ListView creates child rows only during layout; without laidOut, getChildAt returns
        // null.
        ListView list = EvaluationUi.laidOut((ListView) screen.findViewById(R.id.lvScore));
        assertEquals(15, list.getAdapter().getCount());
        // Row 6 is prefilled from a score already stored for the class, which is saved again below
        // as item 7.
        assertEquals("2", ((EditText) list.getChildAt(6).findViewById(R.id.etScore)).getText().toString());
        ((EditText) list.getChildAt(0).findViewById(R.id.etScore)).setText("2");

        // Switching to the bonus tab replaces the list's rows, so the list is laid out again
        // before row 1 is edited.
        screen.findViewById(R.id.llBonusItems).performClick();
        StandIn.settle();
        EvaluationUi.laidOut(list);
        ((EditText) list.getChildAt(1).findViewById(R.id.etScore)).setText("1.5");
        screen.findViewById(R.id.btnSave).performClick();
        StandIn.settle();

        assertEquals("你的评价保存成功~", EvaluationUi.prompt());
        // Worked example: deduction rows are typed as positive numbers and stored negative, so "2"
        // in row 0 becomes 1=-2.0 and the prefilled row 6 becomes 7=-2.0, while bonus row 1 keeps
        // its sign as 102=1.5. Only these three filled items are stored for team 1.
        assertEquals("{1=-2.0, 102=1.5, 7=-2.0}", EvaluationUi.scores(StandIn.server().store().where("teamScore", "teamId", "1")));
        assertEquals("拾金不昧", StandIn.server().store().first("teamScore", "taskItemId", "102").get("remark").getAsString());

        screen.findViewById(R.id.tvTitleRightSecond).performClick();
        EvaluationStatisticsActivity statistics = follow(screen, EvaluationStatisticsActivity.class);
        String url = shadowOf((android.webkit.WebView) statistics.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The statistics URL is the server's base URL plus the school id, user id and role of the
        // signed-in head teacher.
        assertEquals(StandIn.server().baseUrl() + "/school/moral/team/summany?schoolId=1&userId=4&role=CLASS_MASTER", url);
        // The page is fetched again from that URL. Its last cell is the first minus the second:
        // 1.5 − 4.0 = −2.5.
        assertTrue(EvaluationUi.get(url).contains("<td>初一(1)班</td><td>1.5</td><td>4.0</td><td>-2.5</td>"));
    }

    @Test
    public void batchSaveOfAClassGoneFromTheSchoolFails() {
        ClassEvaluationActivity screen = open(StandIn.HEAD_TEACHER, "CLASS_MASTER", true);
        // The class is removed after the screen has loaded, so the save names a class the server
        // no longer has and the screen reports the generic failure prompt.
        StandIn.server().store().remove("team", t -> t.get("id").getAsInt() == 1);
        screen.findViewById(R.id.btnSave).performClick();
        StandIn.settle();
        assertEquals("请求失败", EvaluationUi.prompt());
    }

    @Test
    public void leaderRecordsOneItemWithRemarkAndPicture() throws Exception {
        ClassEvaluationActivity screen = open(StandIn.LEADER, "SCHOOL_LEADER", false);
        // Single mode shows the items as a grid; each cell opens the create screen for one item.
        screen.findViewById(R.id.llTabSingleMode).performClick();
        StandIn.settle();
        GridView items = (GridView) screen.findViewById(R.id.gvScore);
        assertEquals(15, items.getAdapter().getCount());
        // Position 13 is the fourteenth cell, stored below as taskItemId 14.
        items.performItemClick(items, 13, 13);
        CreateEvaluationActivity create = follow(screen, CreateEvaluationActivity.class);
        assertEquals("缺勤", text(create, R.id.tvItemName));
        // The tab text is the grade name followed by the full class name, so the grade appears
        // twice.
        assertEquals("初一初一(1)班", text(create, R.id.tvTab3));

        create.findViewById(R.id.btnSave).performClick();
        // An empty score is refused on the screen with a toast, before any request is sent, so no
        // settle is needed.
        assertEquals("请输入分数", Ui.toast());

        ((EditText) create.findViewById(R.id.etChangeScore)).setText("1.5");
        ((EditText) create.findViewById(R.id.etContent)).setText("两人迟到");
        GridView pictures = (GridView) create.findViewById(R.id.gvImage);
        // Cell 0 of the picture grid opens a popup of sources; tv_byAlbum picks the album, which
        // starts an activity for result.
        pictures.performItemClick(pictures, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_byAlbum).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "late.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40×30 PNG is written so the upload has an actual file to read.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(photo.getAbsolutePath());
        // The album's answer is fed back by hand: the intent the screen started for result,
        // RESULT_OK and a "urls" list holding the file path.
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        create.findViewById(R.id.btnSave).performClick();
        // Polls until the prompt appears instead of settling once.
        StandIn.waitFor(() -> EvaluationUi.prompt() != null);

        assertEquals("你的评价保存成功~", EvaluationUi.prompt());
        JsonObject row = StandIn.server().store().first("teamScore", "taskItemId", "14");
        // Absence is a deduction, so the typed 1.5 is stored as -1.5.
        assertEquals("-1.5", row.get("score").getAsString());
        assertEquals("两人迟到", row.get("remark").getAsString());
        // The saved row refers to the uploaded picture by the uuid of the stored file row.
        assertEquals(StandIn.server().store().all("file").get(0).get("uuid"), row.getAsJsonArray("fileUUIDs").get(0));
    }

    @Test
    public void teacherNotOnDutyLooksUpTheClassScores() {
        EvaluationUi.signIn(StandIn.SUBJECT_TEACHER, "SUBJECT_TEACHER");
        // Built without the duty flag, a subject teacher gets the read-only look-up screen.
        LookUpEvaluationActivity look = Robolectric.buildActivity(LookUpEvaluationActivity.class).setup().get();
        StandIn.settle();
        assertEquals("初一(1)班", text(look, R.id.tvTab2));
        // Totals are shown signed with one decimal inside brackets.
        assertEquals("(-2.0分)", text(look, R.id.tvDeductScore));
        ListView list = EvaluationUi.laidOut((ListView) look.findViewById(R.id.lvScore));
        assertEquals("广播操", ((TextView) list.getChildAt(0).findViewById(R.id.tvCheckItem)).getText().toString());
        assertEquals("备注 ：广播操队列不齐", ((TextView) list.getChildAt(0).findViewById(R.id.tvRemark)).getText().toString());

        look.findViewById(R.id.llBonusItems).performClick();
        // The bonus total appears only once the bonus tab is chosen.
        assertEquals("(+3.0分)", text(look, R.id.tvBonusScore));
        assertEquals("好人好事", ((TextView) EvaluationUi.laidOut(list).getChildAt(0).findViewById(R.id.tvCheckItem)).getText().toString());
    }

    @Test
    public void aSchoolWithNoCurrentTermIsAskedToComeBack() {
        EvaluationUi.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER");
        // Clears the current flag on every term of every year, so the screen finds no current term
        // and shows its warning dialog.
        for (JsonObject year : StandIn.server().store().all("schoolYear"))
            for (JsonElement term : year.getAsJsonArray("schoolTermlist")) term.getAsJsonObject().addProperty("isCurrent", "0");
        Robolectric.buildActivity(ClassEvaluationActivity.class).setup();
        StandIn.settle();
        // The message is read from the dialog's decor view, because the dialog is not part of the
        // activity's views.
        assertEquals("学年数据获取失败，请重新进入！", Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.warning_message));
    }

    @Test
    public void aFailedLoadOffersARetryThatShowsTheClass() {
        EvaluationUi.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER");
        // Points the base URL at port 9 on loopback so every load fails and the content stays GONE
        // until a retry.
        URLManageUtil.getInstance().updateUrl(StandIn.server().baseUrl(), "http://127.0.0.1:9");
        ClassEvaluationActivity screen = Robolectric.buildActivity(ClassEvaluationActivity.class).setup().get();
        StandIn.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.content).getVisibility());

        StandIn.point();
        android.view.ViewGroup root = (android.view.ViewGroup) screen.findViewById(R.id.root);
        Ui.tap(root.getChildAt(root.getChildCount() - 1).findViewById(R.id.wait_warm_reconnect_btn)); // the screen's own retry view, last in its root
        StandIn.settle();
        // A successful retry both shows the content and fills the class tab.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content).getVisibility());
        assertEquals("初一(1)班", text(screen, R.id.tvTab3));
    }

    @Test
    public void batchEditsOfAChosenClassOutliveAPause() {
        EvaluationUi.signIn(StandIn.LEADER, "SCHOOL_LEADER");
        ActivityController<ClassEvaluationActivity> controller = Robolectric.buildActivity(ClassEvaluationActivity.class).setup();
        StandIn.settle();
        ClassEvaluationActivity screen = controller.get();
        // rlTab3 opens the grade and class popup that pickSecondClass reads.
        screen.findViewById(R.id.rlTab3).performClick();
        pickSecondClass();
        assertEquals("初一(2)班", text(screen, R.id.tvTab3));
        ListView list = EvaluationUi.laidOut((ListView) screen.findViewById(R.id.lvScore));
        ((EditText) list.getChildAt(0).findViewById(R.id.etScore)).setText("3.5");

        // pause then resume reloads the screen; the edit typed into the chosen class must survive,
        // so the rows are laid out again before reading.
        controller.pause().resume();
        StandIn.settle();
        assertEquals("3.5", ((EditText) EvaluationUi.laidOut(list).getChildAt(0).findViewById(R.id.etScore)).getText().toString());
    }

    @Test
    public void anItemOpenedBetweenTermsOpensOnTheFirstTerm() {
        ClassEvaluationActivity screen = open(StandIn.LEADER, "SCHOOL_LEADER", false);
        // singleRecord is used so the grid is the fragment's grid.
        GridView items = (GridView) singleRecord(screen).findViewById(R.id.gvScore);
        items.performItemClick(items, 13, 13);
        // The intent is taken without building it, so the schoolYears extra can be added first.
        Intent next = shadowOf(screen).getNextStartedActivity();
        // the school's years as the stand-in answers them once no term is flagged current
        StudentEvaluationUi.noCurrentTerm();
        URLManageUtil u = URLManageUtil.getInstance();
        // The years are fetched with the same URL and params the app uses and wrapped in an
        // ArrayList so they go into the intent as a Serializable extra.
        next.putExtra("schoolYears", new ArrayList<>(StandIn.list(u.getSchoolTermListUrl(), u.getSchoolTermListParams("1"), SchoolYear.class)));
        CreateEvaluationActivity create = Robolectric.buildActivity(CreateEvaluationActivity.class, next).setup().get();
        StandIn.settle();
        assertEquals("缺勤", text(create, R.id.tvItemName));
        // With no current term the date tab falls back to today, in LocalDate's yyyy-MM-dd form.
        assertEquals(LocalDate.now().toString(), text(create, R.id.tvTab1));
    }

    /** In the grade and class popup just opened: taps the second class of the grade. */
    private static void pickSecondClass() {
        // The latest popup is the one the last rlTab3 click opened; position 1 is the second class
        // of the grade.
        GridView teams = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gvTeam);
        teams.performItemClick(teams, 1, 1);
        StandIn.settle();
    }

    /** A stored absence (item 14) of the class today with one picture. */
    private static void absenceWithPicture(String teamId, String uuid) {
        // Each call adds one file row with uuid and url, then one teamScore row for item 14 of the
        // team dated today, score -1, listing that uuid.
        JsonObject file = new JsonObject();
        file.addProperty("uuid", uuid);
        file.addProperty("url", StandIn.server().baseUrl() + "/files/" + uuid);
        StandIn.server().store().insert("file", file);
        JsonObject score = new JsonObject();
        score.addProperty("taskItemId", "14");
        score.addProperty("teamId", teamId);
        score.addProperty("checkDate", LocalDate.now().toString());
        score.addProperty("score", "-1");
        score.addProperty("remark", "");
        JsonArray files = new JsonArray();
        files.add(uuid);
        score.add("fileUUIDs", files);
        StandIn.server().store().insert("teamScore", score);
    }

    /** The leader opens the absence of 初一(1)班 (which has picture a) from the single-record grid, then picks 初一(2)班. */
    private ActivityController<CreateEvaluationActivity> absenceOfTheSecondClass(String secondClassPicture) {
        ClassEvaluationActivity screen = open(StandIn.LEADER, "SCHOOL_LEADER", false);
        // Class 1 always has picture "a"; the second class gets a picture only when one is named.
        absenceWithPicture("1", "a");
        if (secondClassPicture != null) absenceWithPicture("2", secondClassPicture);
        screen.findViewById(R.id.llTabSingleMode).performClick();
        StandIn.settle();
        GridView items = (GridView) screen.findViewById(R.id.gvScore);
        items.performItemClick(items, 13, 13);
        // The controller is returned so callers can recreate the screen.
        ActivityController<CreateEvaluationActivity> create = Robolectric.buildActivity(CreateEvaluationActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        StandIn.settle();
        create.get().findViewById(R.id.rlTab3).performClick();
        pickSecondClass();
        assertEquals("初一初一(2)班", text(create.get(), R.id.tvTab3));
        return create;
    }

    private static JsonArray savedPictures(CreateEvaluationActivity create) {
        create.findViewById(R.id.btnSave).performClick();
        StandIn.waitFor(() -> EvaluationUi.prompt() != null);
        assertEquals("你的评价保存成功~", EvaluationUi.prompt());
        // Picks the item-14 row of team 2; get(0) throws if the save stored none.
        return StandIn.server().store().find("teamScore", s -> s.get("teamId").getAsString().equals("2") && s.get("taskItemId").getAsString().equals("14"))
                .get(0).getAsJsonArray("fileUUIDs");
    }

    @Test
    public void anotherClassIsSavedWithItsOwnPicturesOnly() {
        // Only "b" is expected: class 1's picture "a" must not travel with the change of class.
        assertEquals("[\"b\"]", savedPictures(absenceOfTheSecondClass("b").get()).toString());
    }

    @Test
    public void aPictureAddedToAClassWithoutPicturesComesAlone() throws Exception {
        CreateEvaluationActivity create = absenceOfTheSecondClass(null).get();
        ((EditText) create.findViewById(R.id.etChangeScore)).setText("1.5");
        GridView pictures = (GridView) create.findViewById(R.id.gvImage);
        pictures.performItemClick(pictures, 0, 0);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_byAlbum).performClick();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "absent.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> urls = new ArrayList<>();
        urls.add(photo.getAbsolutePath());
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("urls", urls));
        JsonArray saved = savedPictures(create);
        assertEquals(1, saved.size());
        java.util.List<JsonObject> files = StandIn.server().store().all("file");
        // The file row inserted last is the picture just uploaded.
        assertEquals(files.get(files.size() - 1).get("uuid"), saved.get(0)); // the one just uploaded
    }

    @Test
    public void aTurnedPhoneKeepsTheChosenClassAndTheTypedScore() {
        ActivityController<CreateEvaluationActivity> controller = absenceOfTheSecondClass(null);
        ((EditText) controller.get().findViewById(R.id.etChangeScore)).setText("2.5");
        // recreate stands for a rotation, destroying the activity and building a new one from its
        // saved state.
        controller.recreate();
        StandIn.settle();
        assertEquals("初一初一(2)班", text(controller.get(), R.id.tvTab3));
        assertEquals("2.5", ((EditText) controller.get().findViewById(R.id.etChangeScore)).getText().toString());
    }

    @Test
    public void aSchoolWithoutYearsLetsTheTeacherGoBack() {
        EvaluationUi.signIn(StandIn.SUBJECT_TEACHER, "SUBJECT_TEACHER");
        // With no years at all the screen shows a dialog whose confirm button finishes it.
        StandIn.server().store().all("schoolYear").clear();
        LookUpEvaluationActivity look = Robolectric.buildActivity(LookUpEvaluationActivity.class).setup().get();
        StandIn.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        assertTrue(look.isFinishing());
    }

    /** The leader's single-record view (the tabs of the fragment, not the batch one's). */
    private static View singleRecord(ClassEvaluationActivity screen) {
        screen.findViewById(R.id.llTabSingleMode).performClick();
        StandIn.settle();
        // The fragment is looked up by its class name as tag, because the batch view has tabs with
        // the same ids.
        return screen.getSupportFragmentManager().findFragmentByTag(SingleRecordFragment.class.getName()).getView();
    }

    @Test
    public void singleRecordShowsTheItemsAgainAfterAnEmptyTab() {
        ClassEvaluationActivity screen = open(StandIn.LEADER, "SCHOOL_LEADER", false);
        // Removes every bonus ("add") item so the bonus tab comes back empty.
        StandIn.server().store().remove("moralItem", i -> "add".equals(i.get("type").getAsString()));
        View single = singleRecord(screen);
        single.findViewById(R.id.llBonusItems).performClick();
        StandIn.settle();
        assertEquals(View.GONE, single.findViewById(R.id.gvScore).getVisibility());
        single.findViewById(R.id.llDeductionItems).performClick();
        // No settle after the click: the deduction items come back without waiting for a request.
        assertEquals(View.VISIBLE, single.findViewById(R.id.gvScore).getVisibility());
    }

    @Test
    public void leavingWhileTheItemsLoadDoesNotCrash() {
        EvaluationUi.signIn(StandIn.LEADER, "SCHOOL_LEADER");
        ActivityController<ClassEvaluationActivity> controller = Robolectric.buildActivity(ClassEvaluationActivity.class).setup();
        StandIn.settle();
        View single = singleRecord(controller.get());
        // The URL is broken only after the items loaded, so the bonus load fails while the screen
        // is being destroyed.
        URLManageUtil.getInstance().updateUrl(StandIn.server().baseUrl(), "http://127.0.0.1:9");
        single.findViewById(R.id.llBonusItems).performClick();
        controller.pause().stop().destroy();
        StandIn.settle();
        assertTrue(controller.get().isDestroyed());
    }
}
