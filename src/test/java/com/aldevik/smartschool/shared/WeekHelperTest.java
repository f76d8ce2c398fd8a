/*
 * Starts StandIn, points the app at its two ports, saves a signed-in user, and runs
 * WeekHelper.getSchoolYearData on a BaseActivity. The week it calls back with is compared to one
 * counted with java.time from Monday-to-Sunday weeks, with the term's first week counted as 1.
 * Some tests first edit the seeded school years in the server's store: one marks no term as
 * current, and another moves the term's start to a Sunday under a Monday-first locale. A last test
 * checks DateTimeUtil's day count in a zone with daylight saving. tearDown releases User so the
 * saved user does not carry into the next test.
 */
package com.aldevik.smartschool.shared;

import static org.junit.Assert.assertEquals;

import com.aldevik.smartschool.base.BaseActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.entity.UserInfo;
import com.aldevik.smartschool.helper.WeekHelper;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.utils.DateTimeUtil;
import com.aldevik.smartschool.utils.URLManageUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import per.xjx.xand.libs.callback.CallBack;

/** The attendance and evaluation screens page by the week of the current term that WeekHelper works out. */
@RunWith(RobolectricTestRunner.class)
public class WeekHelperTest {

    @After
    public void tearDown() {
        // Clears the user saved during the test.
        User.release();
    }

    @Test
    public void currentTermWeekFromTheSchoolsTerms() {
        StandIn.start();
        // URLManageUtil must hold the server's base and API addresses before any request is made.
        URLManageUtil.getInstance().updateUrl("http://127.0.0.1:" + StandIn.server().basePort(),
                "http://127.0.0.1:" + StandIn.server().apiPort());
        // The user is saved before the activity starts, so it is in place when WeekHelper runs.
        new Gson().fromJson("{\"userId\":4,\"schoolId\":\"1\",\"enabled\":true}", UserInfo.class).save();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The callback writes into an AtomicReference, and waitFor polls it until a value arrives.
        final AtomicReference<Integer> week = new AtomicReference<>();

        new WeekHelper().getSchoolYearData(activity, new CallBack<Integer>() {
            @Override
            public void onCallBack(Integer w) {
                week.set(w);
            }
        }, null);
        StandIn.waitFor(() -> week.get() != null);

        // the seeded current term began 60 days ago: weeks run Monday to Sunday, the first one counts as week 1
        LocalDate today = LocalDate.now();
        // LocalDate.with(MONDAY) moves within the ISO Monday-to-Sunday week whatever the locale.
        // Example: if today is a Wednesday, 60 days ago was a Friday, whose Monday is 62 days ago.
        // Today's Monday is 2 days ago, 60 days apart, which is 8 whole weeks, so the expected
        // week is 9.
        long weeks = ChronoUnit.WEEKS.between(today.minusDays(60).with(DayOfWeek.MONDAY), today.with(DayOfWeek.MONDAY));
        assertEquals(weeks + 1, (long) week.get());
    }

    /**
     * The same steps as the first test, but run after a test has edited the server's store. It
     * returns the week the callback delivers.
     */
    private static Integer currentWeek() {
        new Gson().fromJson("{\"userId\":4,\"schoolId\":\"1\",\"enabled\":true}", UserInfo.class).save();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final AtomicReference<Integer> week = new AtomicReference<>();
        new WeekHelper().getSchoolYearData(activity, new CallBack<Integer>() {
            @Override
            public void onCallBack(Integer w) {
                week.set(w);
            }
        }, null);
        StandIn.waitFor(() -> week.get() != null);
        return week.get();
    }

    @Test
    public void schoolWithoutACurrentTermStillAnswers() {
        StandIn.start();
        // Marks every term of every stored school year as not current.
        for (JsonObject year : StandIn.server().store().all("schoolYear"))
            for (JsonElement term : year.getAsJsonArray("schoolTermlist"))
                term.getAsJsonObject().addProperty("isCurrent", "0");
        // With no current term, the callback must still run, and it reports 0.
        assertEquals(0, (int) currentWeek());
    }

    @Test
    public void weeksRunMondayToSundayInAMondayFirstLocale() {
        Locale locale = Locale.getDefault();
        // Locale.UK starts weeks on Monday. The previous default is saved so the finally block can
        // restore it.
        Locale.setDefault(Locale.UK);
        try {
            StandIn.start();
            // the current term began on a Sunday, the last day of its Monday-to-Sunday week
            LocalDate today = LocalDate.now();
            // Example: on a Wednesday, three weeks back is a Wednesday, and the Sunday on or
            // before it is 24 days ago. Its Monday is 30 days ago and today's Monday is 2 days
            // ago, 28 days apart, so the expected week is 5.
            LocalDate begin = today.minusWeeks(3).with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
            // Overwrites beginDate on the first term of the stored school-year record that first()
            // finds for "2026".
            StandIn.server().store().first("schoolYear", "schoolYear", "2026").getAsJsonArray("schoolTermlist")
                    .get(0).getAsJsonObject().addProperty("beginDate", begin.toString());
            long weeks = ChronoUnit.WEEKS.between(begin.with(DayOfWeek.MONDAY), today.with(DayOfWeek.MONDAY));
            assertEquals(weeks + 1, (long) currentWeek());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void daysBetweenDatesAcrossDaylightSavingChange() {
        TimeZone zone = TimeZone.getDefault();
        // New York switches to daylight saving inside this range. One day is 23 hours long there,
        // yet the count must still be 13 days.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(13, DateTimeUtil.getDaysBetweenDates("2026-03-02", "2026-03-15"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
