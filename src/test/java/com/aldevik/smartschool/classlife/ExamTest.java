/*
 * Exercises the exam list and the add-exam form as a head teacher. The tests list the class's
 * exams, publish one, refuse incomplete forms, delete an exam on long press, and check the class
 * picker after browsing another grade. @Before signs in with team "1" and a cached 数学 subject,
 * then builds the list and takes the inner ListView out of its pull-to-refresh wrapper. After the
 * form is submitted, its record is read back from the StandIn store, and the list is refreshed by
 * handing it the form's result.
 */
package com.aldevik.smartschool.classlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.exammodel.AddExamModeActivity;
import com.aldevik.smartschool.activity.exammodel.ExamModeActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Exam mode (home grid 1010105): see the class's exams, publish one (subject from the local teacher_subject table), delete one. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {
    @After
    public void signOut() {
        ClassLifeUi.signOut();
    }

    private ExamModeActivity exams;
    private ListView list;

    @Before
    public void openExamsAsHeadTeacher() {
        ClassLifeUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        exams = Robolectric.buildActivity(ExamModeActivity.class).setup().get();
        StandIn.settle();
        // The rows live in the ListView inside PullToRefreshListView, so the tests read and click
        // that inner view.
        list = ((PullToRefreshListView) exams.findViewById(R.id.lv_prListView)).getRefreshableView();
    }

    @Test
    public void showsTheClassExams() {
        // Two adapter entries are expected, and position 1 is the one the row assertions read.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("期中考试", ClassLifeUi.row(list, 1, R.id.tv_exm_room));
        assertEquals("数学", ClassLifeUi.row(list, 1, R.id.tv_exm_subject));
        // The state text is compared with the app's own string resource rather than a literal.
        assertEquals(exams.getString(R.string.exam_state_nostart), ClassLifeUi.row(list, 1, R.id.tv_exm_state));
    }

    @Test
    public void publishesAnExam() {
        AddExamModeActivity add = open();
        ((EditText) add.findViewById(R.id.edt_add_exam_room)).setText("期末考试");
        ((EditText) add.findViewById(R.id.edt_add_exam_teacher)).setText("王老师");
        add.findViewById(R.id.end_time_text).performClick();
        // Sets only the end time to 10:30 and leaves the end date at its default.
        Ui.pickTime(10, 30);
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();

        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        JsonObject exam = ClassLifeUi.stored("exam", "examRoomName", "期末考试").get(0);
        assertEquals("数学", exam.get("subjectName").getAsString());
        assertEquals("王老师", exam.get("teacherName").getAsString());
        // Finish minus start must equal 37 800 000 ms, which is 10 × 3 600 000 + 30 × 60 000, the
        // 10:30 picked above.
        assertEquals(10 * 3600000L + 30 * 60000L, exam.get("finishTime").getAsLong() - exam.get("startTime").getAsLong());
        // Returns RESULT_OK with no data, and the list is expected to reload and show the new exam
        // at position 1.
        shadowOf(exams).receiveResult(shadowOf(exams).getNextStartedActivity(), Activity.RESULT_OK, null);
        StandIn.settle();
        assertEquals("期末考试", ClassLifeUi.row(list, 1, R.id.tv_exm_room));
    }

    @Test
    public void refusesAnExamWithoutAName() {
        AddExamModeActivity add = open();
        add.findViewById(R.id.btnSure).performClick();
        assertEquals("请输入考试名称!", Ui.toast());
    }

    @Test
    public void refusesAnExamEndingBeforeItStarts() {
        AddExamModeActivity add = open();
        ((EditText) add.findViewById(R.id.edt_add_exam_room)).setText("期末考试");
        ((EditText) add.findViewById(R.id.edt_add_exam_teacher)).setText("王老师");
        // With no end time picked, the form rejects the time range with the
        // exam_create_time_useless message.
        add.findViewById(R.id.btnSure).performClick();
        assertEquals(add.getString(R.string.exam_create_time_useless), Ui.toast());
    }

    @Test
    public void deletesAnExamOnLongPress() {
        // Calls the long-click listener directly for position 1, then confirms in the dialog;
        // afterwards the store must hold no exam for team 1.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positive).performClick();
        StandIn.settle();
        assertEquals(0, ClassLifeUi.stored("exam", "teamId", 1).size());
    }

    @Test
    public void offersTheClassesOfTheShownGradeAfterAnotherGradeWasBrowsed() {
        ClassLifeUi.twoGrades(Identity.IdentityType.HEAD_TEACHER);
        ExamModeActivity screen = Robolectric.buildActivity(ExamModeActivity.class).setup().get();
        StandIn.settle();
        assertEquals(Arrays.asList("(1)班", "(2)班"), ClassLifeUi.classesAfterBrowsingAnotherGrade(screen));
    }

    @Test
    public void publishesAnExamEndingLaterOnTheDayPickedAsToday() {
        AddExamModeActivity add = open();
        ((EditText) add.findViewById(R.id.edt_add_exam_room)).setText("期末考试");
        ((EditText) add.findViewById(R.id.edt_add_exam_teacher)).setText("王老师");
        add.findViewById(R.id.end_date_text).performClick();
        // pickToday lays the calendar popup out at 1080×1920, finds the current month's header,
        // and taps today's day number in it.
        ClassLifeUi.pickToday();
        add.findViewById(R.id.end_time_text).performClick();
        Ui.pickTime(10, 30);
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    @Test
    public void keepsASubjectWhenTheFormIsMadeAnew() {
        exams.findViewById(R.id.tvTitleRight).performClick();
        // recreate() right after setup replaces the first instance, so the form must still find
        // its subject once made anew, and the stored exam is expected to name 数学.
        AddExamModeActivity add = Robolectric.buildActivity(AddExamModeActivity.class, shadowOf(exams).peekNextStartedActivity()).setup().recreate().get();
        StandIn.settle();
        ((EditText) add.findViewById(R.id.edt_add_exam_room)).setText("期末考试");
        ((EditText) add.findViewById(R.id.edt_add_exam_teacher)).setText("王老师");
        add.findViewById(R.id.end_time_text).performClick();
        Ui.pickTime(10, 30);
        add.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        assertEquals("数学", ClassLifeUi.stored("exam", "examRoomName", "期末考试").get(0).get("subjectName").getAsString());
    }

    /**
     * Opens the form from the intent the title button started and checks that it targets team "1".
     * It then settles so the form's startup loading finishes before the caller types.
     */
    private AddExamModeActivity open() {
        exams.findViewById(R.id.tvTitleRight).performClick();
        Intent intent = shadowOf(exams).peekNextStartedActivity();
        assertEquals("1", intent.getStringExtra("teamId"));
        AddExamModeActivity add = Robolectric.buildActivity(AddExamModeActivity.class, intent).setup().get();
        StandIn.settle();
        return add;
    }
}
