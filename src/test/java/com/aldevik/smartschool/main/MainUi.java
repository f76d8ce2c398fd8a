package com.aldevik.smartschool.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

/** What the main screen and Mine tests do as a user does. */
final class MainUi {
    private MainUi() {
    }

    /** Starts the screen the activity started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        // Fails with the intent shown when nothing, or another screen, was started.
        if (i == null || !type.getName().equals(i.getComponent().getClassName())) throw new AssertionError("started " + i);
        // Built from the same intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, i).setup().get();
    }
}
