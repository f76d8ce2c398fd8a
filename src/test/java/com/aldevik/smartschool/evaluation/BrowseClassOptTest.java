/*
 * Robolectric tests of a principal browsing a class's recorded bad behaviours. The first test taps
 * a row, builds the record screen from the intent started for result, unticks an item, commits it,
 * and feeds the record screen's result back so the list reloads. The second test empties the
 * grades and the current term, and expects a prompt whose confirmation finishes the screen.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classoptimization.BrowseClassOptActivity;
import com.aldevik.smartschool.activity.classoptimization.ClassBadBehaviorActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The principal browses this week's bad behaviours of a class and mends one. */
@RunWith(RobolectricTestRunner.class)
public class BrowseClassOptTest {

    @Test
    public void principalBrowsesAndMendsBehaviour() {
        // The role code is the one the app maps to a principal.
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        BrowseClassOptActivity screen = StudentEvaluationUi.open(BrowseClassOptActivity.class);
        assertEquals("初一(1)班", Ui.text(screen, R.id.tvTab2));
        ListView rows = StudentEvaluationUi.list(screen, R.id.lvBrowseClassOpt);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("李强", Ui.text(rows.getChildAt(0), R.id.tv_name));
        assertEquals("节次：第2节 | 任课老师：刘洋", Ui.text(rows.getChildAt(0), R.id.tv_section));
        assertEquals("上课讲话、做小动作", Ui.text(rows.getChildAt(0), R.id.tv_behavior));
        // Tapping the row starts the record screen for a result, not a plain start.
        StudentEvaluationUi.tap(rows, 0);

        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // The record screen is opened with commits allowed.
        assertTrue(started.intent.getBooleanExtra("canCommit", false));
        ClassBadBehaviorActivity record = StudentEvaluationUi.open(ClassBadBehaviorActivity.class, started.intent);
        ListView items = StudentEvaluationUi.list(record, R.id.lvItems);
        // The student's recorded item comes in already ticked, so the tap below unticks it.
        assertTrue(((CheckBox) items.getChildAt(0).findViewById(R.id.cb_item)).isChecked());
        StudentEvaluationUi.tap(items, 0);
        record.findViewById(R.id.btnCommit).performClick();
        StandIn.settle();
        // After unticking the first item, only item 2 stays stored for student 102.
        assertEquals("[2]", StudentEvaluationUi.field(StandIn.server().store().where("optRecord", "studentId", "102"), "itemId"));

        Intent result = shadowOf(record).getResultIntent();
        // Replays the record screen's close with its own code and intent, so the list screen
        // reloads its rows.
        shadowOf(screen).receiveResult(started.intent, shadowOf(record).getResultCode(), result);
        StandIn.settle();
        assertEquals("做小动作", Ui.text(StudentEvaluationUi.list(screen, R.id.lvBrowseClassOpt).getChildAt(0), R.id.tv_behavior));
    }

    @Test
    public void noCurrentTermNorClassesGoesBack() {
        StudentEvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        StudentEvaluationUi.noCurrentTerm();
        // With no grades left there are no classes to show.
        StandIn.server().store().all("grade").clear();
        BrowseClassOptActivity screen = StudentEvaluationUi.open(BrowseClassOptActivity.class);
        assertEquals("查询失败/暂无班级数据", StudentEvaluationUi.prompt());
        StudentEvaluationUi.confirmPrompt();
        // Confirming the prompt closes the screen.
        assertTrue(screen.isFinishing());
    }
}
