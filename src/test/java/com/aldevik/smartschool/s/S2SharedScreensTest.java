package com.aldevik.smartschool.s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.FunctionDevelopingActivity;
import com.aldevik.smartschool.activity.NoDataWarningActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The screens the home grid opens for functions not open yet and for users without classes. */
@RunWith(RobolectricTestRunner.class)
public class S2SharedScreensTest {

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // WaveView reports the click when its ripple has been drawn to the end
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            v.draw(canvas);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void developingScreenShowsFunctionNameAndGoesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionDevelopingActivity.class)
                .putExtra("function_code", 321).putExtra("function_name", "公文");
        Activity activity = Robolectric.buildActivity(FunctionDevelopingActivity.class, intent).setup().get();
        assertEquals("公文", ((TextView) activity.findViewById(R.id.sub_page_title_textview)).getText().toString());
        assertEquals(activity.getString(R.string.s_function_developing),
                ((TextView) activity.findViewById(R.id.function_developing_text)).getText().toString());
        tap(activity.findViewById(R.id.sub_page_title_back_btn));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noClassesScreenAsksForTheAdministrator() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoDataWarningActivity.class).putExtra("code", 121);
        Activity activity = Robolectric.buildActivity(NoDataWarningActivity.class, intent).setup().get();
        assertEquals(activity.getString(R.string.s_no_data_warning),
                ((TextView) activity.findViewById(R.id.no_data_warning_text)).getText().toString());
    }
}
