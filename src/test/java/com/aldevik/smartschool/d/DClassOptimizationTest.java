package com.aldevik.smartschool.d;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classoptimization.ClassBadBehaviorActivity;
import com.aldevik.smartschool.activity.classoptimization.ClassOptimizationActivity;
import com.aldevik.smartschool.support.StandIn;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The principal records a student's bad behaviour in a lesson (home grid 222). */
@RunWith(RobolectricTestRunner.class)
public class DClassOptimizationTest {

    @Test
    public void principalRecordsBehaviour() {
        D.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        ClassOptimizationActivity screen = D.open(ClassOptimizationActivity.class);
        assertEquals("初一(1)班", D.text(screen, R.id.tvTab3));
        assertEquals("第1节", D.text(screen, R.id.tvLesson));
        ListView students = D.list(screen, R.id.lvStudent);
        assertEquals(4, students.getAdapter().getCount());
        assertEquals("李强", D.text(students.getChildAt(0), R.id.tv_name));
        D.tap(students, 1);

        ClassBadBehaviorActivity record = D.follow(screen, ClassBadBehaviorActivity.class);
        assertEquals("王芳", D.text(record, R.id.tv_name));
        ListView items = D.list(record, R.id.lvItems);
        assertEquals(5, items.getAdapter().getCount());
        D.tap(items, 0);
        D.tap(items, 2);
        record.findViewById(R.id.btnCommit).performClick();
        StandIn.settle();

        assertEquals("提交成功/评分结果已保存", D.prompt());
        assertEquals("[1, 3]", D.field(StandIn.server().store().where("optRecord", "studentId", "2"), "itemId"));
        assertEquals("[第1节]", D.field(StandIn.server().store().where("optRecord", "itemId", "3"), "checkRange"));
        assertEquals("[" + LocalDate.now() + "]", D.field(StandIn.server().store().where("optRecord", "itemId", "3"), "checkDate"));
    }
}
