/*
 * Starts StandIn and opens LoginActivity before each test. Each test signs in through LoginUi and
 * settles so the server's answer is handled. It then checks the screen that was started, the
 * stored user, or the toast shown. The first test also reopens the sign-in screen to see the saved
 * account and password filled in. The last test checks that input refused on the screen sends
 * nothing to the server and opens no dialog.
 */
package com.aldevik.smartschool.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.entity.User;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signing in on LoginActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A fresh sign-in screen for each test, opened in openSignIn.
     */
    private LoginActivity login;

    @Before
    public void openSignIn() {
        StandIn.start();
        login = LoginUi.openLogin();
    }

    @Test
    public void signsInOpensTheMainScreenAndRemembersTheAccount() {
        LoginUi.signIn(login, StandIn.HEAD_TEACHER, StandIn.PASSWORD);
        // settle waits until the sign-in response has been handled.
        StandIn.settle();

        assertEquals(MainActivity.class.getName(), LoginUi.next(login));
        // MainActivity is started and the sign-in screen finishes.
        assertTrue(login.isFinishing());
        assertEquals(4, User.getInstance().getUserInfo().getUserId());
        // The stored user is user 4 with two role codes, as the server's answer gives them.
        assertEquals(2, User.getInstance().getUserInfo().getRoleCodes().size());
        // A new sign-in screen fills both fields from what the successful sign-in saved.
        LoginActivity again = LoginUi.openLogin();
        assertEquals(StandIn.HEAD_TEACHER, ((TextView) again.findViewById(R.id.actAccount)).getText().toString());
        assertEquals(StandIn.PASSWORD, ((TextView) again.findViewById(R.id.etPassword)).getText().toString());
    }

    @Test
    public void wrongPasswordAndUnknownAccountShowTheirMessages() {
        // A known account with a wrong password.
        LoginUi.signIn(login, StandIn.SUBJECT_TEACHER, "654321");
        StandIn.settle();
        // Ui.toast returns the text of the last toast shown.
        assertEquals(login.getString(R.string.login_http_Login_PWD), Ui.toast());

        // An unknown account with the right password gets a different message.
        LoginUi.signIn(login, "nobody", StandIn.PASSWORD);
        StandIn.settle();
        assertEquals(login.getString(R.string.login_http_Login_ACCOUNT), Ui.toast());
        // Neither failed sign-in starts another screen.
        assertNull(LoginUi.next(login));
    }

    @Test
    public void emptyAccountAndShortPasswordAreRefusedBeforeAnyRequest() {
        // The start time lets the server be asked whether it received any request during the test.
        long since = System.currentTimeMillis();
        LoginUi.signIn(login, "", StandIn.PASSWORD);
        assertEquals(login.getString(R.string.login_enter_account), Ui.toast());
        // A five-character password is refused on the screen with its own toast.
        LoginUi.signIn(login, StandIn.PRINCIPAL, "12345");
        assertEquals(login.getString(R.string.login_password_more_than_six), Ui.toast());

        StandIn.settle();
        // The server saw no request during the elapsed time.
        assertTrue(StandIn.server().quiet(System.currentTimeMillis() - since));
        // Neither refusal opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
