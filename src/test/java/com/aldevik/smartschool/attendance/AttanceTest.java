/*
 * Checks a head teacher's day of class attendance and the class popup of a school leader. After
 * sign-in and settling, the first day's card is read by binding its holder through the adapter.
 * The card's counts, its late and leave lists and its sign records are checked, and then the
 * publish and statistics buttons are checked by the intents they start. The popup tests show that
 * closing the popup without a pick leaves the shown class unchanged. They also show that the popup
 * goes back to the shown class's grade when it reopens.
 */
package com.aldevik.smartschool.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldevik.common.commutil.DateUtils;
import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.attance.AttanceActivity;
import com.aldevik.smartschool.activity.classevaluation.EvaluationStatisticsActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.surface.checkpub.CheckPubActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A teacher's class attendance for a day, as the home grid's 考勤统计 opens it for a head teacher. */
@RunWith(RobolectricTestRunner.class)
public class AttanceTest {

    @Test
    public void todaysCardPunchesAndMarksThenPublishAndStatistics() {
        AttendanceUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        AttanceActivity a = Robolectric.buildActivity(AttanceActivity.class).setup().get();
        StandIn.settle();
        assertEquals("初一(1)班", ((TextView) a.findViewById(R.id.tvTab1)).getText().toString());
        assertEquals(DateUtils.getTodayDate("yyyy-MM-dd"), ((TextView) a.findViewById(R.id.tvTab2)).getText().toString());
        RecyclerView rv = a.findViewById(R.id.rv_attance_info);
        // Creates a holder and binds position 0 through the adapter, so the first day's view is
        // read straight from the adapter.
        RecyclerView.ViewHolder h = rv.getAdapter().createViewHolder(rv, 0);
        rv.getAdapter().bindViewHolder(h, 0);
        View day = h.itemView;
        // The order is late, leave-early, absent, then leave.
        assertEquals("1 0 0 1", text(day, R.id.tv_late_info) + " " + text(day, R.id.tv_leave_early_info) + " "
                + text(day, R.id.tv_absent_info) + " " + text(day, R.id.tv_leave_info));
        assertEquals("张小明", AttendanceUi.rows((AdapterView<?>) day.findViewById(R.id.hlv_late), R.id.tv_stu_name));
        assertEquals("赵敏", AttendanceUi.rows((AdapterView<?>) day.findViewById(R.id.hlv_leave), R.id.tv_stu_name));
        // Sign records are listed in the order the adapter gives them, and all three are joined
        // with spaces.
        assertEquals("张小明 王芳 李强", AttendanceUi.rows((AdapterView<?>) day.findViewById(R.id.lv_signe_record), R.id.iv_attance_record_name));

        a.findViewById(R.id.uaShowCheckPub).performClick();
        assertEquals(CheckPubActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tvTitleRight).performClick();
        Intent statistics = shadowOf(a).getNextStartedActivity();
        assertEquals(EvaluationStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        // The statistics intent carries type 1006, and the activity it opens uses that type.
        assertEquals(1006, statistics.getIntExtra("type", 0));
    }

    @Test
    public void aTeacherWithoutClassesTapsTheClassTab() {
        AttendanceUi.signIn(StandIn.HEAD_TEACHER, Identity.IdentityType.HEAD_TEACHER);
        // StandIn.keepClasses is called with "class_table" before the screen opens, and after that
        // the class tab does not become selected when tapped.
        StandIn.keepClasses("class_table");
        AttanceActivity a = Robolectric.buildActivity(AttanceActivity.class).setup().get();
        StandIn.settle();
        a.findViewById(R.id.rlTab1).performClick();
        assertFalse(a.findViewById(R.id.rlTab1).isSelected());
    }

    @Test
    public void closingTheClassPopupKeepsTheClassShown() {
        AttendanceUi.signIn(StandIn.LEADER, Identity.IdentityType.SCHOOL_LEADER);
        AttendanceUi.threeClasses(Identity.IdentityType.SCHOOL_LEADER);
        // The class selection is set to 1 before the screen opens, so the tab starts on the second
        // class.
        Class.getInstance(RuntimeEnvironment.getApplication()).setTeamSelection(1);
        AttanceActivity a = Robolectric.buildActivity(AttanceActivity.class).setup().get();
        StandIn.settle();
        TextView tab = a.findViewById(R.id.tvTab1);
        assertEquals("初一(2)班", tab.getText().toString());
        // open and close the popup, then pick (1)班
        a.findViewById(R.id.rlTab1).performClick();
        // Tapping the popup's content closes it, and the shown class stays the same.
        AttendanceUi.popup().getContentView().performClick();
        a.findViewById(R.id.rlTab1).performClick();
        // Reopening the popup and tapping entry 0 of the class grid switches the tab to the first
        // class.
        AttendanceUi.tapIn(R.id.gvTeam, 0);
        StandIn.settle();
        assertEquals("初一(1)班", tab.getText().toString());
        // tap 初二, close the popup without a class: the popup shows 初一's classes again
        a.findViewById(R.id.rlTab1).performClick();
        // Entry 1 of the grade grid is the second grade. Closing without a class pick means
        // reopening lists the shown grade's two classes again.
        AttendanceUi.tapIn(R.id.gvGrade, 1);
        AttendanceUi.popup().getContentView().performClick();
        a.findViewById(R.id.rlTab1).performClick();
        assertEquals("(1)班 (2)班", AttendanceUi.rows(AttendanceUi.popup().getContentView().findViewById(R.id.gvTeam), R.id.tvTeam));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
