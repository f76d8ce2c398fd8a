package com.aldevik.smartschool.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;

import org.robolectric.Robolectric;

/** What the start-up and sign-in tests do as a user does. */
final class LoginUi {
    /**
     * Static helpers only; never instantiated.
     */
    private LoginUi() {
    }

    /**
     * setup runs create, start and resume, so the views exist on return.
     */
    static LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types into the field with the given id (the account first: changing it clears the password). */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * The account goes in first; typing it after the password would wipe the password.
     */
    static void signIn(LoginActivity login, String account, String password) {
        type(login, R.id.actAccount, account);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** The class name of the screen the given one started last, or null. */
    static String next(Activity screen) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the next
        // one or null.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
