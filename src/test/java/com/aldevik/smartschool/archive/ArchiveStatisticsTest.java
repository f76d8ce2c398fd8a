/*
 * Drives the archive statistics screens and the condition picker through ArchiveUi against the
 * StandIn server. The helpers open screens through the home router or directly, click views and
 * read texts. Each test signs in or opens its screen anew. tearDown releases the shared class,
 * children, user and identity state so that one test's sign-in does not carry into the next. The
 * expected counts, such as 1 finished and 3 unfinished, depend on the StandIn data; when the
 * class's team is removed, the screen shows a retry message instead of content.
 */
package com.aldevik.smartschool.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.archive.ArchiveStatisticsActivity;
import com.aldevik.smartschool.activity.archive.NewStudentArchiveActivity;
import com.aldevik.smartschool.activity.archive.StudentArchiveStatisticsActivity;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveSelectConditionActivity;
import com.aldevik.smartschool.activity.teacherarchive.TeacherArchiveStatisticsActivity;
import com.aldevik.smartschool.entity.basecode.CityCode;
import com.aldevik.smartschool.entity.basecode.GeneralCode;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Archive completion statistics of a class and of a department, and the place picker of the archive forms. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveStatisticsTest {

    @After
    public void tearDown() {
        // Runs after every test, so this release happens even when an assert fails.
        ArchiveUi.release();
    }

    @Test
    public void classStatisticsCountFinishedAndUnfinishedArchives() {
        // Code 130, run through SchoolFragment's router, must open NewStudentArchiveActivity,
        // because ArchiveUi.next asserts the started class.
        Activity list = ArchiveUi.code(ArchiveUi.home(StandIn.HEAD_TEACHER, "CLASS_MASTER"), 130, NewStudentArchiveActivity.class);
        ArchiveUi.click(list, R.id.tvStatistics);
        Activity stats = ArchiveUi.next(list, StudentArchiveStatisticsActivity.class);
        assertEquals("已完成(1)", Ui.text(stats, R.id.tvPositive));
        assertEquals("未完成(3)", Ui.text(stats, R.id.tvNegative));
    }

    @Test
    public void statisticsOfAClassTheServerRefusesOfferARetry() {
        Activity list = ArchiveUi.code(ArchiveUi.home(StandIn.HEAD_TEACHER, "CLASS_MASTER"), 130, NewStudentArchiveActivity.class);
        // The team is removed after the list has loaded, so only the statistics request finds it
        // missing.
        StandIn.server().store().remove("team", t -> t.get("id").getAsInt() == 1);
        ArchiveUi.click(list, R.id.tvStatistics);
        Activity stats = ArchiveUi.next(list, StudentArchiveStatisticsActivity.class);
        assertEquals(View.GONE, stats.findViewById(R.id.content).getVisibility());
        assertEquals("请求失败，请点击重试", Ui.text(stats, R.id.wait_warm_textview));
    }

    @Test
    public void aGradeBrowsedWithoutPickingAClassChangesNothing() {
        // The class list holds classes from two grades, and the first tab starts on the first
        // saved class.
        ArchiveUi.headTeacherOfTwoGrades();
        Activity stats = ArchiveUi.open(StudentArchiveStatisticsActivity.class, null);
        assertEquals("初一年级1班", Ui.text(stats, R.id.tvTab1));
        // Browsing the second grade, closing the popup, reopening it and tapping class index 0
        // must leave the tab text unchanged.
        ArchiveUi.browseGradeThenPickClass(stats);
        assertEquals("初一年级1班", Ui.text(stats, R.id.tvTab1));
    }

    @Test
    public void olderClassStatisticsCountTheSame() {
        ArchiveUi.headTeacher("1");
        // The older screen takes teamId straight from the intent and must report the same 1
        // finished and 3 unfinished as the newer screen.
        Activity stats = ArchiveUi.open(ArchiveStatisticsActivity.class, new Intent().putExtra("teamId", "1"));
        assertEquals("已完成(1)", Ui.text(stats, R.id.tv_completed));
        assertEquals("未完成(3)", Ui.text(stats, R.id.tv_not_completed));
    }

    @Test
    public void departmentStatisticsCountFinishedArchives() {
        // Reuses the teacher archive list that TeacherArchiveTest builds.
        Activity list = TeacherArchiveTest.teacherList();
        ArchiveUi.click(list, R.id.tvStatistics);
        Activity stats = ArchiveUi.next(list, TeacherArchiveStatisticsActivity.class);
        assertEquals("校长室", Ui.text(stats, R.id.tvTab1));
        assertEquals("已完成(0)", Ui.text(stats, R.id.tvPositive));
        assertEquals("未完成(1)", Ui.text(stats, R.id.tvNegative));

        // Item 2 of the first tab's popup grid switches the department, and the counts change from
        // 0 finished and 1 unfinished to 1 and 0.
        ArchiveUi.pickInPopup(stats, 2);
        assertEquals("已完成(1)", Ui.text(stats, R.id.tvPositive));
        assertEquals("未完成(0)", Ui.text(stats, R.id.tvNegative));
    }

    @Test
    public void placePickerWalksProvinceCityAndDistrict() throws Exception {
        // Reads the province tree from the city_code asset and unwraps its data field through
        // CityPage.
        ArrayList<CityCode> provinces = new Gson().fromJson(new InputStreamReader(ArchiveUi.app().getAssets().open("city_code"), "UTF-8"),
                CityPage.class).data;
        Activity caller = ArchiveUi.open(Activity.class, null);
        caller.startActivityForResult(new Intent(caller, ArchiveSelectConditionActivity.class)
                .putExtra("base_data", provinces).putExtra("title", "出生地"), 2002);
        // Rows 0, 1, 0 pick the first province, its second city and that city's first district;
        // each page hands its answer back to the page that opened it.
        ArchiveSelectConditionActivity district = ArchiveUi.choose(caller, 0, 1, 0);
        // The innermost picker's result carries the joined place name and the district's own code.
        CityCode place = (CityCode) shadowOf(district).getResultIntent().getSerializableExtra("result");
        assertEquals("浙江省宁波市海曙区", place.getName());
        assertEquals("330203", place.getCode());
    }

    @Test
    public void pickerAsksForAChoiceBeforeAnswering() {
        ArrayList<GeneralCode> sexes = new Gson().fromJson("[{\"name\":\"男\",\"value\":\"1\"},{\"name\":\"女\",\"value\":\"2\"}]",
                new TypeToken<ArrayList<GeneralCode>>() {}.getType());
        Activity picker = ArchiveUi.open(ArchiveSelectConditionActivity.class, new Intent().putExtra("base_data", sexes).putExtra("title", "性别"));
        // Tapping btnSure with nothing selected must show a toast and keep the picker open.
        ArchiveUi.click(picker, R.id.btnSure);
        assertEquals("请先选择条件！", Ui.toast());
        assertFalse(picker.isFinishing());
    }

    /** The city_code asset: an answer envelope around the province tree. */
    static class CityPage {
        /**
         * Only the data field is read; Gson skips the other keys of the envelope.
         */
        ArrayList<CityCode> data;
    }
}
