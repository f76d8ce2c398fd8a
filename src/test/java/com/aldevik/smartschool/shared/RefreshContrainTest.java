/*
 * Wraps a two-row ListView in BaleRefreshContrain inside a bare Activity and drags it with
 * synthetic touch events. Every listener callback appends a word to calls, so the assertions check
 * which callbacks ran and in what order. A pull down must call onRefresh and a pull up must call
 * onLoadMore. After each, finishRefreshing must call completeRefresh and slide the list back to no
 * translation.
 */
package com.aldevik.smartschool.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aldevik.smartschool.view.BaleRefreshContrain;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The office notice list refreshes on a pull down and loads more on a pull up. */
@RunWith(RobolectricTestRunner.class)
public class RefreshContrainTest {

    /**
     * A log of listener callbacks, one word each, in the order they arrive.
     */
    private final StringBuilder calls = new StringBuilder();

    /**
     * Sends down, two moves and up at x = 100, 10 ms apart. It then idles the main looper for 2
     * seconds, so delayed work and animations finish before the caller asserts.
     */
    private void drag(BaleRefreshContrain view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0);
        // The first move goes a quarter of the way. For example, from 10 to 10 + 140dp it lands at
        // 10 + 35dp.
        MotionEvent move1 = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) / 4, 0);
        MotionEvent move2 = MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(move1);
        view.dispatchTouchEvent(move2);
        view.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built with an empty attribute set, so it uses whatever its code defaults to.
        final BaleRefreshContrain view = new BaleRefreshContrain(activity,
                Robolectric.buildAttributeSet().build());
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[]{"a", "b"}));
        view.addView(list);
        activity.setContentView(view);
        // Idling lets the views lay out before any touch arrives.
        ShadowLooper.idleMainLooper();
        view.setOnRefreshListener(new BaleRefreshContrain.OnCircleRefreshListener() {
            public void onRefresh() { calls.append("refresh "); }
            public void onLoadMore() { calls.append("more "); }
            public void completeRefresh() { calls.append("done "); }
            // Both checks return true, so neither the refresh nor the load-more is held back.
            public boolean checkRefresh() { return true; }
            public boolean checkLoadMore() { return true; }
        });
        // Distances are given in dp and multiplied by density, so the drags cover the same
        // physical length at any screen density.
        float dp = activity.getResources().getDisplayMetrics().density;

        // A 140dp downward drag must call onRefresh and nothing else.
        drag(view, 10, 10 + 140 * dp);
        assertEquals("refresh ", calls.toString());
        view.finishRefreshing();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("refresh done ", calls.toString());
        // The list must be back within 0.5 px of no translation once the refresh completes.
        assertEquals(0f, list.getTranslationY(), 0.5f);

        // A 90dp upward drag starting at y = 400 must call onLoadMore.
        drag(view, 400, 400 - 90 * dp);
        assertEquals("refresh done more ", calls.toString());
        view.finishRefreshing();
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        // Only the last two calls are fixed here: "more" followed by "done".
        assertTrue(calls.toString().endsWith("more done "));
        assertEquals(0f, list.getTranslationY(), 0.5f);
    }
}
