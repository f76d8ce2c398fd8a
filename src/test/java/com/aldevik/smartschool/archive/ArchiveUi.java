package com.aldevik.smartschool.archive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.teacherarchive.ArchiveSelectConditionActivity;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Children;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.fragment.SchoolFragment;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** What the archive tests do as the app and a user do: sign in as MainActivity leaves the app, open screens, read them. */
final class ArchiveUi {
    /**
     * Only static helpers, so no instances.
     */
    private ArchiveUi() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in with a role and takes its identity, as MainActivity does. */
    static void signIn(String account, String role, Identity.IdentityType type) {
        StandIn.signIn(account, role);
        Identity.getInstance().setIdentity(app(), type);
    }

    /** Signs in as the head teacher of 初一(1)班 whose class list (class_table) holds the one class teamId. */
    static void headTeacher(String teamId) {
        signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
        StandIn.keepClasses("class_table", new ClassSaveModel("CLASS_MASTER", "1", "初一", teamId, "1"));
    }

    /** Signs in as a head teacher whose class list (class_table) holds two grades: 初一's class 1 (teamId 1) and 初二's class 2 (teamId 3). */
    static void headTeacherOfTwoGrades() {
        signIn(StandIn.HEAD_TEACHER, "CLASS_MASTER", Identity.IdentityType.HEAD_TEACHER);
        StandIn.keepClasses("class_table", new ClassSaveModel("CLASS_MASTER", "1", "初一", "1", "1"),
                new ClassSaveModel("CLASS_MASTER", "2", "初二", "3", "2"));
    }

    /** In the grade and class picker of the condition bar's first tab: taps the second grade, closes the picker, opens it again and taps the first class. */
    static void browseGradeThenPickClass(Activity screen) {
        click(screen, R.id.rlTab1);
        // The second tap below is expected to show this same window again. The class grid is read
        // from it, not from a newer popup.
        PopupWindow pop = shadowOf(screen.getApplication()).getLatestPopupWindow();
        ((GridView) pop.getContentView().findViewById(R.id.gvGrade)).performItemClick(null, 1, 1);
        pop.dismiss();
        click(screen, R.id.rlTab1);
        ((GridView) pop.getContentView().findViewById(R.id.gvTeam)).performItemClick(null, 0, 0);
        // Lets the loads the class pick starts finish before the caller reads the screen.
        StandIn.settle();
    }

    /** Signs in with a role and opens the main screen, which loads the identity's classes and children. */
    static MainActivity home(String account, String role) {
        StandIn.signIn(account, role);
        // setup runs create, start and resume. settle then waits for the classes and children the
        // main screen loads.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StandIn.settle();
        return main;
    }

    /** Runs a code through the home tab's router, as its grid items do (SchoolFragment.startActivityWithCode). */
    static <T extends Activity> T code(MainActivity main, int code, java.lang.Class<T> screen) {
        // Only SchoolFragment routes codes; other fragments are skipped.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SchoolFragment) {
                ((SchoolFragment) f).startActivityWithCode(code);
            }
        }
        // The code must start exactly the given screen, otherwise the assertion in next fails.
        return next(main, screen);
    }

    /** Taps the home grid item with this title. */
    static <T extends Activity> T grid(MainActivity main, String title, java.lang.Class<T> screen) {
        Ui.tapItem(main, title);
        return next(main, screen);
    }

    /** Starts the screen the activity started last, as Android does, after checking it is that screen. */
    static <T extends Activity> T next(Activity from, java.lang.Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the started class name when a code or tap routes to another screen.
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    static void release() {
        // These hold the signed-in state across tests. Releasing them keeps one test's user out of
        // the next.
        Class.release();
        Children.release();
        User.release();
        Identity.release();
    }

    /** Starts a screen as its caller does and waits for its loads. */
    static <T extends Activity> T open(java.lang.Class<T> screen, Intent intent) {
        // setClass makes the intent start the given screen. A null intent starts it bare.
        T activity = Robolectric.buildActivity(screen, intent == null ? new Intent(app(), screen) : intent.setClass(app(), screen)).setup().get();
        if (StandIn.server() != null) {
            StandIn.settle();
        }
        return activity;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the work the click posted to the main looper before waiting on network loads.
        shadowOf(Looper.getMainLooper()).idle();
        if (StandIn.server() != null) {
            StandIn.settle();
        }
    }

    /** Opens the popup of the condition bar's first tab and picks its item index. */
    static void pickInPopup(Activity screen, int index) {
        click(screen, R.id.rlTab1);
        GridView grid = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gvData);
        // Position and id are both the index.
        grid.performItemClick(null, index, index);
        StandIn.settle();
    }

    /**
     * Runs the picker the caller started for a result: taps row rows[0] on it (and rows[1].. on the pages it opens),
     * then 确定 on the last page, and hands each page's answer back to the page that opened it.
     */
    static ArchiveSelectConditionActivity choose(Activity caller, int... rows) {
        // Needs at least one row, since rows[0] is read. The request is the one the caller
        // recorded, and Android does not start it here.
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        ArchiveSelectConditionActivity picker = Robolectric.buildActivity(ArchiveSelectConditionActivity.class, request.intent).setup().get();
        ((ListView) picker.findViewById(R.id.lvData)).performItemClick(null, rows[0], rows[0]);
        if (rows.length > 1) {
            // Each deeper page is started for a result by the page before it. The recursion runs
            // them and returns their answers first.
            choose(picker, Arrays.copyOfRange(rows, 1, rows.length));
        } else {
            // Only the last page taps 确定; earlier pages answer through the result handed back to
            // them.
            picker.findViewById(R.id.btnSure).performClick();
        }
        // Runs after the deeper pages have answered, so this page's result already carries their
        // choice. The returned page is the one the caller started.
        shadowOf(caller).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return picker;
    }

    static JsonObject stored(String collection, String field, String value) {
        return StandIn.server().store().first(collection, field, value);
    }
}
