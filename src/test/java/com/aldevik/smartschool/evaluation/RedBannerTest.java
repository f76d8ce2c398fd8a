/*
 * Drives the weekly red-flag screens as a principal against the StandIn server: the class ranking,
 * the evaluate button, the standard settings screen, and the retry after a failed first load. Most
 * tests go through open(), which settles after setup so the first grade tab and its ranking are
 * filled before any assertion. Results are checked both on screen and in the server store. There,
 * redBannerLine records hold each grade's score and rank lines, and the redBannerCriterion record
 * holds the school's chosen standard.
 */
package com.aldevik.smartschool.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.redbanner.RedBannerEvaluationActivity;
import com.aldevik.smartschool.activity.redbanner.RedBannerSettingActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.URLManageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Red flag (grid 227): the week's class ranking, evaluating it, and its standard. */
@RunWith(RobolectricTestRunner.class)
public class RedBannerTest {

    /**
     * Signs in with the principal role and builds the ranking screen. It then settles, so callers
     * get a screen whose loads have already landed.
     */
    private RedBannerEvaluationActivity open() {
        EvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        RedBannerEvaluationActivity screen = Robolectric.buildActivity(RedBannerEvaluationActivity.class).setup().get();
        StandIn.settle();
        return screen;
    }

    /**
     * Reads a text view of the i-th child row. The list must have been laid out first, or
     * getChildAt gives null and the cast call fails.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void principalEvaluatesTheWeekByTheScoreLine() {
        RedBannerEvaluationActivity screen = open();
        // Laying the list out creates its rows. The first row is the top class at 101.0, the same
        // value the settings test shows as the first grade's line.
        ListView list = EvaluationUi.laidOut((ListView) screen.findViewById(R.id.lvScore));
        assertEquals("初一", ((TextView) screen.findViewById(R.id.tvTab2)).getText().toString());
        assertEquals("未评定", ((TextView) screen.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("初一(1)班 101.0", row(list, 0, R.id.tvTeamName) + " " + row(list, 0, R.id.tvScore));

        // After evaluating, the list is laid out again so the rows reflect the saved result. Only
        // the first row shows the flag icon, and the second stays INVISIBLE, so it keeps its space
        // in the row.
        screen.findViewById(R.id.btnEvaluate).performClick();
        StandIn.settle();
        EvaluationUi.laidOut(list);
        assertEquals("评分结果已保存", EvaluationUi.prompt());
        assertTrue(((TextView) screen.findViewById(R.id.tvTime)).getText().toString().startsWith("评定时间："));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ivRedBanner).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.ivRedBanner).getVisibility());
    }

    @Test
    public void evaluatingAGradeGoneFromTheSchoolFails() {
        RedBannerEvaluationActivity screen = open();
        // Clearing every grade from the store after the screen has loaded means the submit refers
        // to a grade the server no longer has. The screen must answer with its general
        // submit-failure prompt.
        StandIn.server().store().all("grade").clear();
        screen.findViewById(R.id.btnEvaluate).performClick();
        StandIn.settle();
        assertEquals("提交失败，请检查网络后重试", EvaluationUi.prompt());
    }

    @Test
    public void principalSwitchesTheStandardToTheTopClass() {
        RedBannerEvaluationActivity screen = open();
        // Robolectric records started activities but does not launch them, so the settings screen
        // is built from the intent the title button started.
        screen.findViewById(R.id.tvTitleRightSecond).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        RedBannerSettingActivity setting = Robolectric.buildActivity(RedBannerSettingActivity.class, next).setup().get();
        StandIn.settle();
        ListView lines = EvaluationUi.laidOut((ListView) setting.findViewById(R.id.lvSetting));
        // The settings list opens on the score lines, where the first grade's line reads 101.
        assertEquals("101", ((EditText) lines.getChildAt(0).findViewById(R.id.etLine)).getText().toString());

        // Switching to the rank tab replaces the rows, so the list is laid out again before the
        // first line is edited.
        setting.findViewById(R.id.llRankItems).performClick();
        EvaluationUi.laidOut(lines);
        ((EditText) lines.getChildAt(0).findViewById(R.id.etLine)).setText("1");
        setting.findViewById(R.id.btnActive).performClick();
        StandIn.settle();

        // Activating saves the edited rank line for grade 1 and sets the school criterion to 2,
        // which goes with the rank standard in these tests. The button then reads as the cancel
        // text.
        assertEquals("1", StandIn.server().store().first("redBannerLine", "gradeId", "1").get("rankLine").getAsString());
        assertEquals("2", StandIn.server().store().first("redBannerCriterion", "schoolId", "1").get("criterion").getAsString());
        assertEquals(setting.getString(R.string.redbanner_cancel_standard), ((TextView) setting.findViewById(R.id.btnActive)).getText().toString());
    }

    @Test
    public void aFailedLoadKeepsTheSettingsShutAndRetryShowsTheRanking() {
        EvaluationUi.signIn(StandIn.PRINCIPAL, "SCHOOL_MASTER");
        // Redirecting the base URL makes the first load fail. The content stays GONE, and the
        // settings button starts nothing while there is no data.
        URLManageUtil.getInstance().updateUrl(StandIn.server().baseUrl(), "http://127.0.0.1:9");
        RedBannerEvaluationActivity screen = Robolectric.buildActivity(RedBannerEvaluationActivity.class).setup().get();
        StandIn.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.content).getVisibility());
        screen.findViewById(R.id.tvTitleRightSecond).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // After StandIn.point, tapping the reconnect button must load the ranking, show the
        // content and select the first grade tab.
        StandIn.point();
        Ui.tap(screen, R.id.wait_warm_reconnect_btn);
        StandIn.settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.content).getVisibility());
        assertEquals("初一", ((TextView) screen.findViewById(R.id.tvTab2)).getText().toString());
    }

    @Test
    public void scoreEditsSurviveRankEditsAndActivateTheScoreLine() {
        RedBannerEvaluationActivity screen = open();
        screen.findViewById(R.id.tvTitleRightSecond).performClick();
        RedBannerSettingActivity setting = Robolectric.buildActivity(RedBannerSettingActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        StandIn.settle();
        ListView lines = EvaluationUi.laidOut((ListView) setting.findViewById(R.id.lvSetting));
        ((EditText) lines.getChildAt(0).findViewById(R.id.etLine)).setText("105");
        // Edits must survive tab switches: 105 is typed on the score tab before switching, and 2
        // is typed on the rank tab after it.
        setting.findViewById(R.id.llRankItems).performClick();
        ((EditText) EvaluationUi.laidOut(lines).getChildAt(0).findViewById(R.id.etLine)).setText("2");
        // Returning to the score tab before activating makes the score standard the active one.
        setting.findViewById(R.id.llScoreItems).performClick();
        EvaluationUi.laidOut(lines);
        setting.findViewById(R.id.btnActive).performClick();
        StandIn.settle();

        // The score line typed before the two switches is still saved as 105, and criterion 1
        // matches the score tab that was showing when activated.
        assertEquals("105", StandIn.server().store().first("redBannerLine", "gradeId", "1").get("scoreLine").getAsString());
        assertEquals("1", StandIn.server().store().first("redBannerCriterion", "schoolId", "1").get("criterion").getAsString());
    }
}
