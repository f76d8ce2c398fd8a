/*
 * Robolectric tests of a principal recording incentives and browsing monthly totals. The recording
 * test taps a student, follows to the item screen, ticks two items and commits them. The browsing
 * test opens the totals from the title button, checks the rows, and sorts them by count. The
 * remaining tests cover a missing current term and empty grades, where the browse screen prompts
 * and closes.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.incentiveevaluation.BrowseIncentiveActivity;
import com.aldevik.smartschool.activity.incentiveevaluation.IncentiveEvaluationActivity;
import com.aldevik.smartschool.activity.incentiveevaluation.IncentiveEvaluationTypeActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The principal records a student's incentives of a day (home grid 223) and browses the class's monthly totals. */
@RunWith(RobolectricTestRunner.class)
public class IncentiveTest {

    @Test
    public void principalRecordsIncentives() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        IncentiveEvaluationActivity screen = StudentEvaluationUi.open(IncentiveEvaluationActivity.class);
        ListView students = StudentEvaluationUi.list(screen, R.id.lvStudent);
        assertEquals("李强", Ui.text(students.getChildAt(0), R.id.tv_name));
        // Tapping 李强 starts the item screen for that student.
        StudentEvaluationUi.tap(students, 0);

        IncentiveEvaluationTypeActivity record = StudentEvaluationUi.follow(screen, IncentiveEvaluationTypeActivity.class);
        // The item screen shows the same student's name.
        assertEquals("李强", Ui.text(record, R.id.tv_name));
        ListView items = StudentEvaluationUi.list(record, R.id.lvItems);
        StudentEvaluationUi.tap(items, 0);
        // Ticking the items at positions 0 and 1 stores item ids 1 and 2 in this data.
        StudentEvaluationUi.tap(items, 1);
        record.findViewById(R.id.btnCommit).performClick();
        StandIn.settle();

        assertEquals("提交成功/评分结果已保存", StudentEvaluationUi.prompt());
        // Stored under student id 102, the id of the student tapped.
        assertEquals("[1, 2]", StudentEvaluationUi.field(StandIn.server().store().where("incentiveRecord", "studentId", "102"), "itemId"));
    }

    @Test
    public void principalBrowsesMonthlyTotals() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        IncentiveEvaluationActivity home = StudentEvaluationUi.open(IncentiveEvaluationActivity.class);
        home.findViewById(R.id.tvTitleRightFirst).performClick();
        BrowseIncentiveActivity screen = StudentEvaluationUi.follow(home, BrowseIncentiveActivity.class);
        ListView rows = StudentEvaluationUi.list(screen, R.id.lvBrowseClassOpt);
        // Each row reads as number, name and count. 张小明 has no incentives this month.
        assertEquals("1 张小明 0", row(rows, 0));
        assertEquals("2 王芳 2", row(rows, 1));

        screen.findViewById(R.id.sort_count).performClick();
        // After two taps on the count header, 王芳 with 2 moves above 张小明 with 0, who was first.
        screen.findViewById(R.id.sort_count).performClick();
        // The list is looked up again after sorting, not reused.
        assertEquals("2 王芳 2", row(StudentEvaluationUi.list(screen, R.id.lvBrowseClassOpt), 0));
    }

    /**
     * Joins the three texts with spaces. The row must exist, or getChildAt returns null.
     */
    private static String row(ListView rows, int i) {
        return Ui.text(rows.getChildAt(i), R.id.tv_number) + " " + Ui.text(rows.getChildAt(i), R.id.tv_name) + " " + Ui.text(rows.getChildAt(i), R.id.tv_count);
    }

    @Test
    public void noCurrentTermStartsOnTheFirstTerm() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        StudentEvaluationUi.noCurrentTerm();
        IncentiveEvaluationActivity screen = StudentEvaluationUi.open(IncentiveEvaluationActivity.class);
        // Without a current term, the first term's students are still listed, with 李强 first.
        assertEquals("李强", Ui.text(StudentEvaluationUi.list(screen, R.id.lvStudent).getChildAt(0), R.id.tv_name));
    }

    @Test
    public void browsingWithNoCurrentTermNorClassesGoesBack() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        StudentEvaluationUi.noCurrentTerm();
        // With no current term and no grades, the browse screen has no class to show.
        StandIn.server().store().all("grade").clear();
        BrowseIncentiveActivity screen = StudentEvaluationUi.open(BrowseIncentiveActivity.class);
        assertEquals("查询失败/暂无班级数据", StudentEvaluationUi.prompt());
        StudentEvaluationUi.confirmPrompt();
        // Confirming the prompt closes the screen.
        assertTrue(screen.isFinishing());
    }
}
