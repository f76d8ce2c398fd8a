/*
 * Robolectric tests of teacher–student evaluation. start() builds a screen and settles. row() lays
 * out a RecyclerView and reads a view from one of its rows. teacherOpens and comment drive a
 * subject teacher commenting on a student. studentOpensRating and submit drive a student rating
 * the first teacher of the class. A leader test inserts ratings directly and reads the average
 * screen. Every result is checked against the server store and the toast.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.evaluation_each_other.CheckEvaluationActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.DoEvaluationTeacherActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.EvaluationStudentActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.EvaluationTeacherActivity;
import com.aldevik.smartschool.activity.evaluation_each_other.manager.AverageCheckActivity;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.EvaluationTeacherData;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hedgehog.ratingbar.RatingBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Teacher-student evaluation (codes 228/229): teachers comment on students, students rate teachers, leaders review. */
@RunWith(RobolectricTestRunner.class)
public class EvaluationEachOtherTest {

    @After
    public void tearDown() {
        com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class.release(); // the student's class cache is left to no other test
    }

    /**
     * The intent may be null. settle() lets the loading begun in setup finish before the caller
     * reads any lists.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        StandIn.settle();
        return screen;
    }

    /**
     * Lays the list out on every call, so rows appear after data changes. getChildAt counts only
     * the rows that fit into the 2000-pixel height laidOut uses.
     */
    private static View row(RecyclerView list, int i, int id) {
        return EvaluationUi.laidOut(list).getChildAt(i).findViewById(id);
    }

    private EvaluationStudentActivity teacherOpens() {
        EvaluationUi.signIn(StandIn.SUBJECT_TEACHER, "SUBJECT_TEACHER");
        return start(EvaluationStudentActivity.class, null);
    }

    /**
     * Returns the input dialog so callers can check it stayed open. Only the first student's row
     * is commented on.
     */
    private static Dialog comment(EvaluationStudentActivity screen, String text) {
        row((RecyclerView) screen.findViewById(R.id.recyclerView), 0, R.id.tvEvaluate).performClick();
        // The dialog is found as the latest one shown, so this must run straight after the tap.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etEvaluateStudent)).setText(text);
        input.findViewById(R.id.tvSubmitEvaluation).performClick();
        StandIn.settle();
        return input;
    }

    @Test
    public void teacherCommentsOnAStudent() {
        EvaluationStudentActivity screen = teacherOpens();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The list holds every stored student of teams 1 and 2.
        assertEquals(list.getAdapter().getItemCount(), StandIn.server().store().find("student", s -> s.get("teamId").getAsInt() <= 2).size());
        assertEquals("张小明", ((TextView) row(list, 0, R.id.tvStudentName)).getText().toString());

        comment(screen, "上课专注，作业认真");
        assertEquals("评价成功!", Ui.toast());
        JsonObject c = StandIn.server().store().all("studentEvaluation").get(0);
        // One string checks the student (7), the teacher posting (5) and the text together.
        assertEquals("7 5 上课专注，作业认真", c.get("studentUserId").getAsString() + " " + c.get("postUserId").getAsString() + " " + c.get("content").getAsString());
        // The row shows the new comment without the screen being rebuilt.
        assertEquals("上课专注，作业认真", ((TextView) row(list, 0, R.id.tvDescription)).getText().toString());
    }

    @Test
    public void emptyCommentIsRefused() {
        Dialog input = comment(teacherOpens(), "");
        assertEquals("请输入评论。", Ui.toast());
        // On refusal the dialog stays open for another try.
        assertEquals(true, input.isShowing());
        assertEquals(0, StandIn.server().store().all("studentEvaluation").size());
    }

    /** The student opens the rating of the first teacher of the class (from the teacher list of grid 228). */
    private DoEvaluationTeacherActivity studentOpensRating() {
        EvaluationUi.signIn(StandIn.STUDENT, "STUDENT");
        // Stores the student's class for the teacher list to use. The @After release drops it
        // again.
        StandIn.keepClasses("class_table", new ClassSaveModel("STUDENT", "1", "初一", "1", "(1)班"));
        EvaluationTeacherActivity list = start(EvaluationTeacherActivity.class, null);
        RecyclerView teachers = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The class has three teachers, with 陈静 listed first.
        assertEquals(3, teachers.getAdapter().getItemCount());
        assertEquals("陈静", ((TextView) row(teachers, 0, R.id.tvName)).getText().toString());
        row(teachers, 0, R.id.tvGoEvaluation).performClick();
        // Builds the rating screen from the intent that the list started for a result.
        return start(DoEvaluationTeacherActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    private static void submit(DoEvaluationTeacherActivity rate) {
        ((RatingBar) row((RecyclerView) rate.findViewById(R.id.recyclerView), 1, R.id.ratingBar)).getChildAt(2).performClick(); // third star
        // The right title button submits the rating.
        rate.findViewById(R.id.tvTitleRight).performClick();
        StandIn.settle();
    }

    @Test
    public void studentRatesATeacher() {
        DoEvaluationTeacherActivity rate = studentOpensRating();
        submit(rate);
        assertEquals("评价成功!", Ui.toast());
        JsonObject r = StandIn.server().store().all("teacherEvaluation").get(0);
        // Teacher 4 and student 7, then items 1 to 4. Only item 2, the row whose star was tapped,
        // reads 3; the others read 5. JsonElement.toString prints the numbers without quotes.
        assertEquals("4 7 5 3 5 5", r.get("teacherUserId").getAsString() + " " + r.get("postUserId").getAsString() + " "
                + r.get("item1") + " " + r.get("item2") + " " + r.get("item3") + " " + r.get("item4"));
        // The rating screen closes with result code 378.
        assertEquals(378, shadowOf(rate).getResultCode());
    }

    @Test
    public void leaderSeesTheTeachersAverage() throws Exception {
        EvaluationUi.signIn(StandIn.LEADER, "SCHOOL_LEADER");
        // The week list is read through the same address the web page uses.
        JsonArray weeks = JsonParser.parseString(EvaluationUi.get(StandIn.server().apiUrl() + "/bp/getWeekList?schoolId=1")).getAsJsonObject().getAsJsonArray("data");
        for (int[] stars : new int[][] {{4, 5}, {4, 3}, {5, 2}}) { // two students rated 陈静 (user 4) this week, one rated 刘洋
            JsonObject r = new JsonObject();
            r.addProperty("teacherUserId", "" + stars[0]);
            // Every rating goes into the last week in the list, which the average screen is
            // expected to show.
            r.add("week", weeks.get(weeks.size() - 1).getAsJsonObject().get("week"));
            // All four items get the same stars, so a rating's mean equals its star count.
            for (int i = 1; i <= 4; i++) r.addProperty("item" + i, stars[1]);
            StandIn.server().store().insert("teacherEvaluation", r);
        }
        CheckEvaluationActivity check = start(CheckEvaluationActivity.class, null);
        check.openUrl("0"); // as the page's script calls broObj0.openUrl("0")
        AverageCheckActivity average = start(AverageCheckActivity.class, shadowOf(check).getNextStartedActivityForResult().intent);
        RecyclerView teachers = (RecyclerView) average.findViewById(R.id.recyclerView);
        // Two teachers were rated, so two rows are shown.
        assertEquals(2, teachers.getAdapter().getItemCount());
        // 陈静's ratings of 5 and 3 average (5 + 3) / 2 = 4.
        assertEquals("陈静 4", ((TextView) row(teachers, 0, R.id.tvTeacherName)).getText() + " " + ((TextView) row(teachers, 0, R.id.tvScore)).getText());
    }

    @Test
    public void secondRatingTheSameWeekIsAnsweredWithTheServerMessage() {
        DoEvaluationTeacherActivity rate = studentOpensRating();
        JsonObject earlier = new JsonObject(); // rated meanwhile from another device
        earlier.addProperty("teacherUserId", "4");
        earlier.addProperty("postUserId", "7");
        // The week is taken from the rating screen's own data, so the earlier rating clashes with
        // this one.
        earlier.addProperty("week", ((EvaluationTeacherData) rate.getIntent().getSerializableExtra("data")).getWeek());
        StandIn.server().store().insert("teacherEvaluation", earlier);
        submit(rate);
        // The toast shows the server's message as given.
        assertEquals("本周已评价过该老师", Ui.toast());
        // Only the earlier rating is in the store.
        assertEquals(1, StandIn.server().store().all("teacherEvaluation").size());
    }
}
