/*
 * Robolectric tests of a principal recording bad behaviour in a lesson. The main test opens the
 * class screen, taps a student, follows to the item screen, ticks two items, commits them, and
 * checks the rows stored with their lesson and date. Other tests cover a commit that the server
 * refuses, a school without school years (a warning dialog), and a missing current term (the first
 * term's students are shown).
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classoptimization.ClassBadBehaviorActivity;
import com.aldevik.smartschool.activity.classoptimization.ClassOptimizationActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The principal records a student's bad behaviour in a lesson (home grid 222). */
@RunWith(RobolectricTestRunner.class)
public class ClassOptimizationTest {

    @Test
    public void principalRecordsBehaviour() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        ClassOptimizationActivity screen = StudentEvaluationUi.open(ClassOptimizationActivity.class);
        // The screen opens on the first class and the first lesson without any picking.
        assertEquals("初一(1)班", Ui.text(screen, R.id.tvTab3));
        assertEquals("第1节", Ui.text(screen, R.id.tvLesson));
        ListView students = StudentEvaluationUi.list(screen, R.id.lvStudent);
        assertEquals(4, students.getAdapter().getCount());
        assertEquals("李强", Ui.text(students.getChildAt(0), R.id.tv_name));
        // Taps the second student (王芳), so the record screen below should show that name.
        StudentEvaluationUi.tap(students, 1);

        ClassBadBehaviorActivity record = StudentEvaluationUi.follow(screen, ClassBadBehaviorActivity.class);
        assertEquals("王芳", Ui.text(record, R.id.tv_name));
        ListView items = StudentEvaluationUi.list(record, R.id.lvItems);
        // The record screen offers five items.
        assertEquals(5, items.getAdapter().getCount());
        StudentEvaluationUi.tap(items, 0);
        // Ticking the items at positions 0 and 2 stores item ids 1 and 3 in this data.
        StudentEvaluationUi.tap(items, 2);
        record.findViewById(R.id.btnCommit).performClick();
        StandIn.settle();

        assertEquals("提交成功/评分结果已保存", StudentEvaluationUi.prompt());
        assertEquals("[1, 3]", StudentEvaluationUi.field(StandIn.server().store().where("optRecord", "studentId", "101"), "itemId"));
        // Each stored row carries the lesson shown on the class screen.
        assertEquals("[第1节]", StudentEvaluationUi.field(StandIn.server().store().where("optRecord", "itemId", "3"), "checkRange"));
        // The date stored is today's, in LocalDate's yyyy-MM-dd form.
        assertEquals("[" + LocalDate.now() + "]", StudentEvaluationUi.field(StandIn.server().store().where("optRecord", "itemId", "3"), "checkDate"));
    }

    @Test
    public void refusedCommitShowsFailure() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        // Builds the record screen's intent by hand. Team 2 with student 101 is the case the test
        // expects the server to refuse.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassBadBehaviorActivity.class).putExtra("termCode", "1")
                .putExtra("studentId", 101).putExtra("checkDate", "" + LocalDate.now()).putExtra("checkRange", "第1节").putExtra("teamId", 2)
                .putExtra("studentName", "王芳").putExtra("canCommit", true);
        ClassBadBehaviorActivity record = StudentEvaluationUi.open(ClassBadBehaviorActivity.class, intent);
        StudentEvaluationUi.tap(StudentEvaluationUi.list(record, R.id.lvItems), 0);
        record.findViewById(R.id.btnCommit).performClick();
        StandIn.settle();

        assertEquals("提交失败/提交失败，请检查网络后重试", StudentEvaluationUi.prompt());
        // Only the two rows already in the store remain; the refused commit added none.
        assertEquals(2, StandIn.server().store().all("optRecord").size());
    }

    @Test
    public void noSchoolYearsShowsWarning() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        // Emptying the school years makes the screen show its warning dialog.
        StandIn.server().store().all("schoolYear").clear();
        StudentEvaluationUi.open(ClassOptimizationActivity.class);
        Dialog d = ShadowDialog.getLatestDialog();
        // The dialog's content view is searched for the warning text.
        assertEquals("学年数据获取失败，请重新进入！", Ui.text(d.findViewById(android.R.id.content), R.id.warning_message));
    }

    @Test
    public void noCurrentTermStartsOnTheFirstTerm() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        // Without a current term, the screen still lists the students, with 李强 first.
        StudentEvaluationUi.noCurrentTerm();
        ClassOptimizationActivity screen = StudentEvaluationUi.open(ClassOptimizationActivity.class);
        assertEquals("李强", Ui.text(StudentEvaluationUi.list(screen, R.id.lvStudent).getChildAt(0), R.id.tv_name));
    }
}
