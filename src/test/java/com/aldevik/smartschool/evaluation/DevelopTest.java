/*
 * Robolectric tests of a principal entering a class's monthly development scores and then browsing
 * them. open() signs in and builds the entry screen. count() reads a row's score field. The saving
 * test edits three fields, saves, checks the stored scores, and opens the browse screen from the
 * title button. Further tests cover a save the server refuses and empty data on either screen,
 * where confirming the prompt finishes the screen.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.developevaluation.BrowseDevelopActivity;
import com.aldevik.smartschool.activity.developevaluation.DevelopEvaluationActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The principal enters a class's development scores of the month (home grid 224) and browses them. */
@RunWith(RobolectricTestRunner.class)
public class DevelopTest {

    /**
     * Signs in before the screen is built, so it loads with the principal's role.
     */
    private DevelopEvaluationActivity open() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        return StudentEvaluationUi.open(DevelopEvaluationActivity.class);
    }

    /**
     * Needs the list's row views to exist; the cast fails if et_count is not an EditText.
     */
    private static EditText count(ListView rows, int i) {
        return (EditText) rows.getChildAt(i).findViewById(R.id.et_count);
    }

    @Test
    public void principalSavesScores() {
        DevelopEvaluationActivity screen = open();
        ListView rows = StudentEvaluationUi.list(screen, R.id.lvBrowseClassOpt);
        // Row 1 shows a score already stored.
        assertEquals("88", count(rows, 1).getText().toString());
        count(rows, 0).setText("95");
        count(rows, 1).setText("");
        count(rows, 2).setText("150");
        // Setting "150" leaves "15" in the field, so the field never holds a three-digit value
        // here.
        assertEquals("15", count(rows, 2).getText().toString());
        screen.findViewById(R.id.btnEvaluate).performClick();
        StandIn.settle();

        assertEquals("提交成功/评分结果已保存", StudentEvaluationUi.prompt());
        // Four scores are stored: 95, 15 and two zeros. The zeros include the row that was
        // blanked, so a blank field is saved as 0 and not dropped.
        assertEquals("[0, 95, 15, 0]", StudentEvaluationUi.field(StandIn.server().store().all("progressScore"), "score"));

        // The first right title button opens the browse screen.
        screen.findViewById(R.id.tvTitleRightFirst).performClick();
        BrowseDevelopActivity browse = StudentEvaluationUi.follow(screen, BrowseDevelopActivity.class);
        assertEquals("95", Ui.text(StudentEvaluationUi.list(browse, R.id.lvBrowseClassOpt).getChildAt(0), R.id.tv_count));
    }

    @Test
    public void refusedSaveShowsFailure() {
        DevelopEvaluationActivity screen = open();
        // Removing student 103 from the store after the screen loaded makes the save fail, as the
        // test expects.
        StandIn.server().store().remove("student", s -> s.get("id").getAsInt() == 103);
        screen.findViewById(R.id.btnEvaluate).performClick();
        StandIn.settle();

        assertEquals("提交失败/提交失败，请检查网络后重试", StudentEvaluationUi.prompt());
        // Only the earlier score of 88 remains; the failed save stored nothing.
        assertEquals("[88]", StudentEvaluationUi.field(StandIn.server().store().all("progressScore"), "score"));
    }

    @Test
    public void browsingWithNoCurrentTermNorClassesGoesBack() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        StudentEvaluationUi.noCurrentTerm();
        StandIn.server().store().all("grade").clear();
        // Same empty case as below, but on the browse screen.
        BrowseDevelopActivity screen = StudentEvaluationUi.open(BrowseDevelopActivity.class);
        assertEquals("查询失败/暂无班级数据", StudentEvaluationUi.prompt());
        StudentEvaluationUi.confirmPrompt();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void noCurrentTermNorClassesGoesBack() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        StudentEvaluationUi.noCurrentTerm();
        StandIn.server().store().all("grade").clear();
        // The entry screen gives the same prompt and closes when it is confirmed.
        DevelopEvaluationActivity screen = StudentEvaluationUi.open(DevelopEvaluationActivity.class);
        assertEquals("查询失败/暂无班级数据", StudentEvaluationUi.prompt());
        StudentEvaluationUi.confirmPrompt();
        assertTrue(screen.isFinishing());
    }
}
