/*
 * Walks a school leader through switching Monday on and saving it for every class, and checks that
 * the day screen refuses to open with no day. The leader signs in with two cached classes, in
 * rooms "1" and "2". Each room's saved rows are then read back from the StandIn store.
 */
package com.aldevik.smartschool.classlife;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.punchclock.DeviceStateActivity;
import com.aldevik.smartschool.activity.punchclock.TimeSettingActivity;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Device timer (home grid 1010110, school leader): the weekly on/off times of the class-brand devices. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTimerTest {
    /**
     * Releases the signed-in user, identity and class cache after each test.
     */
    @After
    public void signOut() {
        ClassLifeUi.signOut();
    }


    @Test
    public void leaderSwitchesMondayOnForBothClasses() {
        ClassLifeUi.signIn(StandIn.LEADER, Identity.IdentityType.SCHOOL_LEADER);
        DeviceStateActivity devices = Robolectric.buildActivity(DeviceStateActivity.class).setup().get();
        StandIn.settle();
        ListView days = devices.findViewById(R.id.lv_prListView);
        // One row for each of the seven days; row 1 opens the Monday screen, as the title check
        // below shows.
        assertEquals(7, days.getAdapter().getCount());
        assertEquals("未开启", ClassLifeUi.row(days, 1, R.id.tv_time_setting_state));

        days.performItemClick(null, 1, 0);
        // Builds the day screen from the intent the row click started.
        TimeSettingActivity monday = Robolectric.buildActivity(TimeSettingActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();
        assertEquals("星期一设置", ((TextView) monday.findViewById(R.id.tvTitle)).getText().toString());
        ((Switch) monday.findViewById(R.id.switch_device_state)).setChecked(true);
        monday.findViewById(R.id.ll_device_open_time).performClick();
        Ui.pickTime(7, 30);
        monday.findViewById(R.id.btnSure).performClick();
        // Feeds the day screen's result back to the list so that row 1 redraws as switched on.
        shadowOf(devices).receiveResult(new Intent(devices, TimeSettingActivity.class), Activity.RESULT_OK, shadowOf(monday).getResultIntent());
        assertEquals("已开启", ClassLifeUi.row(days, 1, R.id.tv_time_setting_state));

        // The class selector shows because the leader has two classes cached.
        assertEquals(View.VISIBLE, devices.findViewById(R.id.ll_more_class_select_layout).getVisibility());
        ((CheckBox) devices.findViewById(R.id.uiSelectAll)).setChecked(true);
        devices.findViewById(R.id.btnSure).performClick();
        StandIn.settle();
        assertEquals("保存成功!", Ui.toast());
        for (String room : new String[]{"1", "2"}) {
            // get(1) takes each room's second signageAuto record, which must carry status "1" and
            // the 07:30 picked above as openTime2.
            JsonObject row = ClassLifeUi.stored("signageAuto", "roomId", room).get(1);
            assertEquals("1", row.get("status").getAsString());
            assertEquals("07:30", row.get("openTime2").getAsString());
        }
    }

    @Test
    public void daySettingWithoutADaySaysSo() {
        // Built without an intent, so no day is passed in and the screen shows an error toast.
        Robolectric.buildActivity(TimeSettingActivity.class).setup();
        assertEquals("错误数据!", Ui.toast());
    }
}
