/*
 * Covers the star-individual screen for a school leader and for parents, and the way out when a
 * school has neither a current term nor classes. Screens are opened through StudentEvaluationUi,
 * which signs in with a role, builds activities from their intents and settles loads. Rows are
 * compared as one string of names joined by names(). The leader test chains the main screen, its
 * settings screen and the evaluate button. It checks the prompt after each request and the starEva
 * records in the server store.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.starpersonal.StarPersonalActivity;
import com.aldevik.smartschool.activity.starpersonal.StarPersonalSettingActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Star individuals (home grid 225): a leader sets how many and evaluates; a parent views the child's class. */
@RunWith(RobolectricTestRunner.class)
public class StarPersonalTest {

    /**
     * Joins the name of each laid-out row, in order, with single spaces. An empty list gives an
     * empty string after trim.
     */
    private static String names(ListView rows) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) b.append(Ui.text(rows.getChildAt(i), R.id.tv_name)).append(" ");
        return b.toString().trim();
    }

    @Test
    public void leaderSetsCountAndEvaluates() {
        StudentEvaluationUi.signIn(StandIn.LEADER, "SCHOOL_LEADER");
        StarPersonalActivity screen = StudentEvaluationUi.open(StarPersonalActivity.class);
        assertEquals("初一(1)班", Ui.text(screen, R.id.tvTab2));
        assertEquals("未评定", Ui.text(screen, R.id.tvTime));
        // Before any evaluation, the list of the first class shows four students.
        assertEquals("王芳 赵敏 张小明 李强", names(StudentEvaluationUi.list(screen, R.id.lvData)));

        screen.findViewById(R.id.tvTitleRightSecond).performClick();
        StarPersonalSettingActivity setting = StudentEvaluationUi.follow(screen, StarPersonalSettingActivity.class);
        LinearLayout types = (LinearLayout) setting.findViewById(R.id.llTypes);
        // The settings screen builds six type rows. Setting the first row's count to 1 should
        // limit the later evaluation to a single student.
        assertEquals(6, types.getChildCount());
        ((EditText) types.getChildAt(0).findViewById(R.id.et_count)).setText("1");
        setting.findViewById(R.id.btnSave).performClick();
        StandIn.settle();
        assertEquals("提交成功/评分结果已保存", StudentEvaluationUi.prompt());

        screen.findViewById(R.id.btnEvaluate).performClick();
        StandIn.settle();
        // Evaluating stamps today's ISO date, narrows the list to one student and stores exactly
        // one starEva record, matching the count of 1 saved above.
        assertEquals("评定成功/点击确定查看评定结果~", StudentEvaluationUi.prompt());
        assertEquals("评定时间：" + LocalDate.now(), Ui.text(screen, R.id.tvTime));
        assertEquals("王芳", names(StudentEvaluationUi.list(screen, R.id.lvData)));
        assertEquals(1, StandIn.server().store().all("starEva").size());
    }

    @Test
    public void parentViewsChildsClass() throws Exception {
        StudentEvaluationUi.signIn(StandIn.PARENT, "PARENT");
        // The parent's children are kept before opening, as after sign-in. With them, the tab
        // shows the child's name, the button bar is GONE, and the list still shows the whole
        // class.
        StudentEvaluationUi.children(6);
        StarPersonalActivity screen = StudentEvaluationUi.open(StarPersonalActivity.class);
        assertEquals("张小明", Ui.text(screen, R.id.tvTab2));
        assertEquals(View.GONE, screen.findViewById(R.id.llButton).getVisibility());
        assertEquals("王芳 赵敏 张小明 李强", names(StudentEvaluationUi.list(screen, R.id.lvData)));
    }

    @Test
    public void parentWithoutChildrenChangesType() {
        StudentEvaluationUi.signIn(StandIn.PARENT, "PARENT");
        // With the children cache released the parent has no child. Tapping the second item nested
        // in the top bar must still switch the tab name to the second star_personal_tabs entry;
        // the chain of getChildAt calls depends on that layout's nesting.
        Children.release();
        StarPersonalActivity screen = StudentEvaluationUi.open(StarPersonalActivity.class);
        ((ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(R.id.llTopBar)).getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(screen.getResources().getStringArray(R.array.star_personal_tabs)[1], Ui.text(screen, R.id.tvTabName));
    }

    @Test
    public void noCurrentTermNorClassesGoesBack() {
        StudentEvaluationUi.signIn(StandIn.LEADER, "SCHOOL_LEADER");
        // With no term flagged current and the grade store emptied, opening shows the no-class
        // prompt, and confirming it must finish the screen.
        StudentEvaluationUi.noCurrentTerm();
        StandIn.server().store().all("grade").clear();
        StarPersonalActivity screen = StudentEvaluationUi.open(StarPersonalActivity.class);
        assertEquals("查询失败/暂无班级数据", StudentEvaluationUi.prompt());
        StudentEvaluationUi.confirmPrompt();
        assertTrue(screen.isFinishing());
    }
}
