package com.aldevik.smartschool.d;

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
public class DIncentiveTest {

    @Test
    public void principalRecordsIncentives() {
        D.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        IncentiveEvaluationActivity screen = D.open(IncentiveEvaluationActivity.class);
        ListView students = D.list(screen, R.id.lvStudent);
        assertEquals("李强", Ui.text(students.getChildAt(0), R.id.tv_name));
        D.tap(students, 0);

        IncentiveEvaluationTypeActivity record = D.follow(screen, IncentiveEvaluationTypeActivity.class);
        assertEquals("李强", Ui.text(record, R.id.tv_name));
        ListView items = D.list(record, R.id.lvItems);
        D.tap(items, 0);
        D.tap(items, 1);
        record.findViewById(R.id.btnCommit).performClick();
        StandIn.settle();

        assertEquals("提交成功/评分结果已保存", D.prompt());
        assertEquals("[1, 2]", D.field(StandIn.server().store().where("incentiveRecord", "studentId", "102"), "itemId"));
    }

    @Test
    public void principalBrowsesMonthlyTotals() {
        D.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        IncentiveEvaluationActivity home = D.open(IncentiveEvaluationActivity.class);
        home.findViewById(R.id.tvTitleRightFirst).performClick();
        BrowseIncentiveActivity screen = D.follow(home, BrowseIncentiveActivity.class);
        ListView rows = D.list(screen, R.id.lvBrowseClassOpt);
        assertEquals("1 张小明 0", row(rows, 0));
        assertEquals("2 王芳 2", row(rows, 1));

        screen.findViewById(R.id.sort_count).performClick();
        screen.findViewById(R.id.sort_count).performClick();
        assertEquals("2 王芳 2", row(D.list(screen, R.id.lvBrowseClassOpt), 0));
    }

    private static String row(ListView rows, int i) {
        return Ui.text(rows.getChildAt(i), R.id.tv_number) + " " + Ui.text(rows.getChildAt(i), R.id.tv_name) + " " + Ui.text(rows.getChildAt(i), R.id.tv_count);
    }

    @Test
    public void noCurrentTermStartsOnTheFirstTerm() {
        D.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        D.noCurrentTerm();
        IncentiveEvaluationActivity screen = D.open(IncentiveEvaluationActivity.class);
        assertEquals("李强", Ui.text(D.list(screen, R.id.lvStudent).getChildAt(0), R.id.tv_name));
    }

    @Test
    public void browsingWithNoCurrentTermNorClassesGoesBack() {
        D.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        D.noCurrentTerm();
        StandIn.server().store().all("grade").clear();
        BrowseIncentiveActivity screen = D.open(BrowseIncentiveActivity.class);
        assertEquals("查询失败/暂无班级数据", D.prompt());
        D.confirmPrompt();
        assertTrue(screen.isFinishing());
    }
}
