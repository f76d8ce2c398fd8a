package com.aldevik.smartschool.g1;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.db.DataBaseTool;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Class;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.ClassSaveModel;
import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.SubjectModel;
import com.aldevik.smartschool.entity.Identity;
import com.aldevik.smartschool.support.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the G1 tests do as a user does. */
final class G1 {
    private G1() {
    }

    /** Taps a WaveView as a finger does: its click arrives once the ripple it draws has run out. */
    static void tap(View v) {
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 200, 80);
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            v.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static final Context APP = RuntimeEnvironment.getApplication();

    /**
     * Signs in through the stand-in and caches what MainActivity caches at sign-in for that identity: its classes
     * (class_table, or class_table2 for the leader, who has two) and the subjects taught in class 1 (teacher_subject).
     */
    static void signIn(String account, Identity.IdentityType type) {
        StandIn.signIn(account);
        Identity.getInstance().setIdentity(APP, type);
        DataBaseTool db = DataBaseTool.getInstance(APP);
        String table = type == Identity.IdentityType.SCHOOL_LEADER ? "class_table2" : "class_table";
        db.delete(table, new String[0], new String[0]);
        db.insert(table, new ClassSaveModel(type.getId(), "1", "初一", "1", "(1)班"));
        if (type == Identity.IdentityType.SCHOOL_LEADER) db.insert(table, new ClassSaveModel(type.getId(), "1", "初一", "2", "(2)班"));
        db.delete("teacher_subject", new String[0], new String[0]);
        db.insert("teacher_subject", new Gson().fromJson("{code: 14, name: '数学', teamId: '1'}", SubjectModel.class));
        Class.release();
    }

    /** What the stand-in stored in a collection. */
    static List<JsonObject> stored(String collection, String field, Object value) {
        return StandIn.server().store().where(collection, field, value);
    }

    /** A small picture file on the phone, as the picker or the camera hands it over. */
    static String picture(String name) {
        File f = new File(APP.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return f.getPath();
    }

    /** The picker's answer: the chosen paths under "urls". */
    static Intent picked(String... paths) {
        return new Intent().putStringArrayListExtra("urls", new java.util.ArrayList<>(java.util.Arrays.asList(paths)));
    }

    /** In the time picker just opened: turns the wheels to the time and presses its confirm button. */
    static void pickTime(int hour, int minute) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> found = new java.util.ArrayList<>();
        collect(root, found);
        int wheel = 0;
        for (View v : found) if (v instanceof NumberPicker) ((NumberPicker) v).setValue(wheel++ == 0 ? hour : minute);
        for (View v : found) if (v instanceof TextView && APP.getString(com.aldevik.smartschool.R.string.s_ensure).equals(((TextView) v).getText().toString())) v.performClick();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The text of a view in row {@code position} of a list or grid, as the list shows it. */
    static String row(android.widget.AdapterView<?> list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Leaves no signed-in user, identity or class cache behind for the next test. */
    static void signOut() {
        Class.release();
        com.aldevik.smartschool.entity.User.release();
        Identity.release();
    }
}
