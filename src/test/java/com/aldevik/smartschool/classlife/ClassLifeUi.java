package com.aldevik.smartschool.classlife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** What the class album, blackboard, class image, device timer, exam, study style and welcome tests do as a user does. */
final class ClassLifeUi {
    private ClassLifeUi() {
    }

    /**
     * The application context is used for the identity and the local database, which outlive any
     * screen.
     */
    static final Context APP = RuntimeEnvironment.getApplication();

    /**
     * Signs in through the stand-in and caches what MainActivity caches at sign-in for that identity: its classes
     * (class_table, or class_table2 for the leader, who has two) and the subjects taught in class 1 (teacher_subject).
     */
    static void signIn(String account, Identity.IdentityType type) {
        StandIn.signIn(account);
        Identity.getInstance().setIdentity(APP, type);
        // Each model holds identity id, grade id, grade name, class id, class name.
        ClassSaveModel one = new ClassSaveModel(type.getId(), "1", "初一", "1", "(1)班");
        // The leader's classes go under class_table2, everyone else's under class_table.
        if (type == Identity.IdentityType.SCHOOL_LEADER) StandIn.keepClasses("class_table2", one, new ClassSaveModel(type.getId(), "1", "初一", "2", "(2)班"));
        else StandIn.keepClasses("class_table", one);
        DataBaseTool db = DataBaseTool.getInstance(APP);
        // Cleared first so repeated sign-ins do not pile up duplicate subjects.
        db.delete("teacher_subject", new String[0], new String[0]);
        // teamId "1" matches class 1, so forms for that class find 数学.
        db.insert("teacher_subject", new Gson().fromJson("{code: 14, name: '数学', teamId: '1'}", SubjectModel.class));
    }

    /** Caches classes of two grades for the identity, as MainActivity does for a teacher of 初一(1)班, 初一(2)班 and 初二(3)班. */
    static void twoGrades(Identity.IdentityType type) {
        StandIn.keepClasses("class_table", new ClassSaveModel(type.getId(), "1", "初一", "1", "(1)班"),
                new ClassSaveModel(type.getId(), "1", "初一", "2", "(2)班"), new ClassSaveModel(type.getId(), "2", "初二", "3", "(3)班"));
    }

    /** In the screen's class picker: taps the second grade, closes the picker without a class, opens it again; the classes it offers. */
    static List<String> classesAfterBrowsingAnotherGrade(Activity screen) {
        screen.findViewById(R.id.rlTab1).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((GridView) picker.getContentView().findViewById(R.id.gvGrade)).performItemClick(null, 1, 1);
        // Closed without picking a class, so the shown grade stays 初一.
        picker.dismiss();
        screen.findViewById(R.id.rlTab1).performClick();
        // Reads the grid of the popup opened first, so the screen must reuse that popup when the
        // picker reopens.
        Adapter classes = ((GridView) picker.getContentView().findViewById(R.id.gvTeam)).getAdapter();
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < classes.getCount(); i++) offered.add((String) classes.getItem(i));
        return offered;
    }

    /** In the calendar just opened: taps today. */
    static void pickToday() {
        View calendar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Measured and laid out at phone size so the calendar's day cells exist with positions
        // before searching.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        calendar.layout(0, 0, 1080, 1920);
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so January is written "1月"; the month header's parent
        // holds that month's days.
        View month = (View) Ui.find(calendar, today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月").getParent();
        // Searching only inside that month keeps a same-numbered day of another month from being
        // tapped.
        Ui.find(month, String.valueOf(today.get(Calendar.DAY_OF_MONTH))).performClick();
    }

    /** What the stand-in stored in a collection. */
    static List<JsonObject> stored(String collection, String field, Object value) {
        return StandIn.server().store().where(collection, field, value);
    }

    /** A small picture file on the phone, as the picker or the camera hands it over. */
    static String picture(String name) {
        // The same name is rewritten on each call, in the app's cache dir.
        File f = new File(APP.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8×8 PNG keeps the file tiny; the quality 100 is ignored for lossless PNG.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Rethrown unchecked so callers need no throws clause.
            throw new AssertionError(e);
        }
        return f.getPath();
    }

    /** The picker's answer: the chosen paths under "urls". */
    static Intent picked(String... paths) {
        // putStringArrayListExtra needs an ArrayList, hence the copy.
        return new Intent().putStringArrayListExtra("urls", new java.util.ArrayList<>(java.util.Arrays.asList(paths)));
    }

    /** The text of a view in row {@code position} of a list or grid, as the list shows it. */
    static String row(android.widget.AdapterView<?> list, int position, int id) {
        // A null convertView makes the adapter build a fresh row for the position.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Leaves no signed-in user, identity or class cache behind for the next test. */
    static void signOut() {
        Class.release();
        com.aldevik.smartschool.entity.User.release();
        Identity.release();
    }
}
