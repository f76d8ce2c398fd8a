package com.aldevik.smartschool.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.aldevik.smartschool.R;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test support: what the tests do on a screen as a user does (tap, read, pick). */
public final class Ui {
    private Ui() {
    }

    /** Taps a WaveView as a finger does: its click arrives once the ripple it draws has run out. */
    public static void tap(View v) {
        // An unmeasured view gets a size of 200 by 80. Without it, Bitmap.createBitmap below would
        // reject a zero width or height, and the touch would fall outside the view.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 200, 80);
        }
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The up comes 40 ms after the down at the same point (5, 5), inside the bounds, so the
        // view reads it as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888));
        // The ripple only advances when the view is drawn and time passes. Thirty frames of 20 ms
        // each give 600 ms, long enough for the click to fire.
        for (int i = 0; i < 30; i++) {
            v.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The text of the latest toast, once the screen's queued messages have run. */
    public static String toast() {
        // A toast posted to the main looper exists only after the queue has run.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lays a screen out on a phone-sized window, so that its lists make their rows. */
    public static void layout(Activity a) {
        View v = a.getWindow().getDecorView();
        // The window is laid out exactly at 1080 by 1920, so lists and grids create their rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The shown view whose text is the text, or null. */
    public static TextView find(View root, String text) {
        // A hidden view and everything under it are skipped. The search is depth-first, and the
        // first match wins.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    public static TextView find(Activity a, String text) {
        // The screen is laid out first, otherwise adapter rows are not there to be found.
        layout(a);
        return find(a.getWindow().getDecorView(), text);
    }

    /** Taps the row or grid item that shows the text. */
    public static void tapItem(Activity a, String text) {
        // This throws if no shown view has the text, or if that view sits in no AdapterView.
        View v = find(a, text);
        while (!(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        // The position is also passed as the item id.
        list.performItemClick(v, position, position);
    }

    /** In the time picker just opened: turns the wheels to the time and presses its confirm button. */
    public static void pickTime(int hour, int minute) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        collect(root, found);
        int wheel = 0;
        // The first NumberPicker in tree order gets the hour, and every later one gets the minute.
        for (View v : found) if (v instanceof NumberPicker) ((NumberPicker) v).setValue(wheel++ == 0 ? hour : minute);
        String ensure = RuntimeEnvironment.getApplication().getString(R.string.common_ensure);
        // Every view whose text matches the confirm string is clicked, not just the first.
        for (View v : found) if (v instanceof TextView && ensure.equals(((TextView) v).getText().toString())) v.performClick();
    }

    /**
     * Collects the views in pre-order: each parent comes before its children.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** Two pictures (a.jpg, b.png) in a folder of the mounted card, a.jpg the one the phone's media store lists (its scan of a camera's file answers no content uri). */
    public static void phonePictures(String folder) throws IOException {
        // The files go under the app's cache dir; only the storage state below reports the card as
        // mounted.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder);
        dir.mkdirs();
        File a = new File(dir, "a.jpg");
        a.createNewFile();
        new File(dir, "b.png").createNewFile();
        // Every query, whatever its uri or selection, gets one row with a.jpg's path, so b.png is
        // never listed.
        ContentProvider store = new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] args, String order) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                c.addRow(new Object[]{a.getPath()});
                return c;
            }
            public String getType(Uri u) { return null; }
            public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] args) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] args) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        store.attachInfo(RuntimeEnvironment.getApplication(), info);
        // Registered under the MediaStore authority so that resolver queries for media reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }
}
