/*
 * Drives the server-address screen under Robolectric the way a user reaches it. Each test first
 * points the saved addresses at an unused loopback port, opens the sign-in screen, taps its server
 * button and builds the screen from the intent that tap started. The tests then check three
 * things: that typed addresses are saved and used by the next sign-in, that malformed addresses
 * are refused with a toast, and that a school search replaces its old rows. The search's HTTP
 * traffic is routed to a local JDK HttpServer.
 */
package com.aldevik.smartschool.start;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.aldevik.common.commutil.HttpUtil;

import com.aldevik.smartschool.R;
import com.aldevik.smartschool.activity.LoginActivity;
import com.aldevik.smartschool.activity.MainActivity;
import com.aldevik.smartschool.activity.serveraddress.SearchSchoolActivity;
import com.aldevik.smartschool.activity.serveraddress.SetServerAdrActivity;
import com.aldevik.smartschool.support.StandIn;
import com.aldevik.smartschool.support.Ui;
import com.aldevik.smartschool.utils.Constants;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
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
    /**
     * Started fresh in each setup; its basePort and apiPort are the values the first test types
     * into the screen.
     */
    private SchoolServer server;
    private LoginActivity login;
    private SetServerAdrActivity screen;

    /** The app points at a loopback port nothing listens on until the user types the stand-in's address. */
    @Before
    public void openFromSignIn() {
        server = StandIn.start();
        // commit() rather than apply() writes before returning, so the values are stored before
        // LoginUi.openLogin creates the sign-in screen.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constants.INFORMATION, Context.MODE_PRIVATE).edit()
                .putString("base_url", "http://127.0.0.1").putString("base_url_port", "9")
                .putString("base_with_api_url", "http://127.0.0.1").putString("base_with_api_url_port", "9").commit();
        login = LoginUi.openLogin();
        login.findViewById(R.id.iv_server_address_setting).performClick();
        // The click only records the intent under Robolectric; building the screen from this same
        // intent gives it whatever the sign-in screen put into it.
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
        // isFinishing shows the positive button accepted all four fields and closed the screen.
        assertTrue(screen.isFinishing());

        // Reaching MainActivity shows the sign-in used the ports typed above, since setup left
        // port 9 saved.
        LoginUi.signIn(login, StandIn.PRINCIPAL, StandIn.PASSWORD);
        StandIn.settle();
        assertEquals(MainActivity.class.getName(), LoginUi.next(login));
        // The port is kept as a string, so the int port is turned into text before comparing.
        assertEquals("" + server.apiPort(), screen.getSharedPreferences(Constants.INFORMATION, Context.MODE_PRIVATE)
                .getString("base_with_api_url_port", ""));
    }

    @Test
    public void aBareSchemeOrAnAddressWithoutOneIsRefused() {
        // A scheme with no host is treated as an empty address and gets the "set the address"
        // toast.
        LoginUi.type(screen, R.id.edt_server_address, "http://");
        screen.findViewById(R.id.tv_positive).performClick();
        assertEquals("请设置服务器地址！", Ui.toast());
        // A host without a scheme gets the other, "enter a correct address" toast.
        LoginUi.type(screen, R.id.edt_server_address, "127.0.0.1");
        screen.findViewById(R.id.tv_positive).performClick();
        assertEquals("请输入正确的服务器地址！", Ui.toast());
        // Neither refused click closes the screen.
        assertFalse(screen.isFinishing());
    }

    /** The school search asks a fixed outside host; a local server answers it here, first with a school, then with none. */
    @Test
    public void aSearchThatFindsNothingLeavesNoRowOfTheSearchBefore() throws Exception {
        String[] answers = {"{\"result\":\"0\",\"data\":[{\"schoolName\":\"阳光实验中学\",\"serverAddress\":\"http://127.0.0.1\"}]}",
                "{\"result\":\"0\",\"data\":[]}"};
        // Counts requests so the first search gets the one-school answer and the second the empty
        // one; a third request would index past the array and fail inside the handler.
        AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort().
        HttpServer vendor = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        vendor.createContext("/school/serverAddress/list", x -> {
            byte[] body = answers[asked.getAndIncrement()].getBytes(UTF_8);
            x.sendResponseHeaders(200, body.length);
            x.getResponseBody().write(body);
            // close() ends the exchange so the client receives the whole body of the declared
            // length.
            x.close();
        });
        vendor.start();
        // The cast assumes HttpUtil's client is an Apache AbstractHttpClient; its route planner is
        // swapped so every request, whatever host it names, goes to the local server.
        AbstractHttpClient http = (AbstractHttpClient) HttpUtil.getClient().getHttpClient();
        HttpRoutePlanner planner = http.getRoutePlanner();
        http.setRoutePlanner((target, request, context) -> new HttpRoute(new HttpHost("127.0.0.1", vendor.getAddress().getPort(), "http")));
        try {
            screen.findViewById(R.id.tv_search_by_school).performClick();
            // The search screen is built from the intent the tap recorded, as in setup.
            SearchSchoolActivity search = Robolectric.buildActivity(SearchSchoolActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            ListView rows = search.findViewById(R.id.lv_school_result);
            LoginUi.type(search, R.id.edt_input_school_key, "阳光");
            search.findViewById(R.id.tv_do_search).performClick();
            // Results arrive asynchronously, so the test polls until the adapter holds the single
            // school.
            StandIn.waitFor(() -> rows.getAdapter().getCount() == 1);
            LoginUi.type(search, R.id.edt_input_school_key, "阳光小学");
            search.findViewById(R.id.tv_do_search).performClick();
            // Waiting for this toast ensures the empty second answer has been handled before the
            // row count is checked.
            StandIn.waitFor(() -> "暂无数据！".equals(Ui.toast()));
            assertEquals(0, rows.getAdapter().getCount());
        } finally {
            // Restored in finally so the rerouting and the listening port do not outlast this test
            // when an assertion fails.
            http.setRoutePlanner(planner);
            vendor.stop(0);
        }
    }
}
