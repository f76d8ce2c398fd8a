package com.aldevik.smartschool.c;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.classevaluation.ClassEvaluationActivity;
import com.aldevik.smartschool.support.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The duty teacher records a class's scores for today in batch mode. */
@RunWith(RobolectricTestRunner.class)
public class CClassEvaluationTest {

    private ClassEvaluationActivity open() {
        C.signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassEvaluationActivity.class).putExtra("is_duty_teacher", true);
        ClassEvaluationActivity screen = Robolectric.buildActivity(ClassEvaluationActivity.class, intent).setup().get();
        StandIn.settle();
        return screen;
    }

    @Test
    public void dutyTeacherSavesBatchScores() {
        ClassEvaluationActivity screen = open();
        assertEquals("初一(1)班", ((android.widget.TextView) screen.findViewById(R.id.tvTab3)).getText().toString());
        ListView list = C.laidOut((ListView) screen.findViewById(R.id.lvScore));
        assertEquals(15, list.getAdapter().getCount());
        ((EditText) list.getChildAt(0).findViewById(R.id.etScore)).setText("2");

        screen.findViewById(R.id.llBonusItems).performClick();
        StandIn.settle();
        C.laidOut(list);
        ((EditText) list.getChildAt(1).findViewById(R.id.etScore)).setText("1.5");
        screen.findViewById(R.id.btnSave).performClick();
        StandIn.settle();

        assertEquals("你的评价保存成功~", C.prompt());
        assertEquals("{1=-2.0, 102=1.5}", C.scores(StandIn.server().store().where("teamScore", "teamId", "1")));
    }
}
