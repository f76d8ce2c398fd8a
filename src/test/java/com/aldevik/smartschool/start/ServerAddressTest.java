package com.aldevik.smartschool.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.serveraddress.SetServerAdrActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/** The server-address screen, opened from the sign-in screen's server button. */
@RunWith(RobolectricTestRunner.class)
public class ServerAddressTest {
    private SchoolServer server;
    private LoginActivity login;
    private SetServerAdrActivity screen;

    /** The app points at a loopback port nothing listens on until the user types the stand-in's address. */
    @Before
    public void openFromSignIn() {
        server = StandIn.start();
        // commit writes at once, so the sign-in screen opened next already reads the unreachable
        // address.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.INFORMATION, Context.MODE_PRIVATE).edit()
                .putString("base_url", "http://127.0.0.1").putString("base_url_port", "9")
                .putString("base_with_api_url", "http://127.0.0.1").putString("base_with_api_url_port", "9").commit();
        login = LoginUi.openLogin();
        login.findViewById(R.id.iv_server_address_setting).performClick();
        // The intent the button started is reused to open the screen as the app would.
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(SetServerAdrActivity.class.getName(), open.getComponent().getClassName());
        screen = Robolectric.buildActivity(SetServerAdrActivity.class, open).setup().get();
    }

    @Test
    public void theAddressTypedIsWhatTheNextSignInUses() {
        LoginUi.type(screen, R.id.edt_server_address, "http://127.0.0.1");
        LoginUi.type(screen, R.id.edt_server_port, "" + server.basePort());
        LoginUi.type(screen, R.id.edt_api_address, "http://127.0.0.1");
        LoginUi.type(screen, R.id.edt_api_port, "" + server.apiPort());
        screen.findViewById(R.id.tv_positive).performClick();
        // Valid entries close the screen.
        assertTrue(screen.isFinishing());

        // This login screen opened before the new address was saved, so success shows the address
        // is read at sign-in, not when the screen opens.
        LoginUi.signIn(login, StandIn.PRINCIPAL, StandIn.PASSWORD);
        StandIn.settle();
        assertEquals(MainActivity.class.getName(), LoginUi.next(login));
        // The API port typed is the value kept under base_with_api_url_port.
        assertEquals("" + server.apiPort(), screen.getSharedPreferences(Constants.INFORMATION, Context.MODE_PRIVATE)
                .getString("base_with_api_url_port", ""));
    }

    @Test
    public void aBareSchemeOrAnAddressWithoutOneIsRefused() {
        // A bare scheme counts as no address; an address without a scheme gets a different
        // message; neither closes the screen.
        LoginUi.type(screen, R.id.edt_server_address, "http://");
        screen.findViewById(R.id.tv_positive).performClick();
        assertEquals("请设置服务器地址！", Ui.toast());
        LoginUi.type(screen, R.id.edt_server_address, "127.0.0.1");
        screen.findViewById(R.id.tv_positive).performClick();
        assertEquals("请输入正确的服务器地址！", Ui.toast());
        assertFalse(screen.isFinishing());
    }
}
