/*
 * Runs HttpUtil.post against a local JDK HttpServer and checks both sides of the exchange. The
 * server records the form body it receives and answers with a fixed JSON body, and the listener's
 * onSuccess records the status and the body. The test idles the Robolectric main looper in a loop
 * so that callbacks posted there can run. It stops waiting once an answer is recorded or after 20
 * seconds.
 */
package com.aldevik.common;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aldevik.common.commhttp.AbsTextHttpListener;
import com.aldevik.common.commutil.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    @Test
    public void postSendsParamsAndListenerGetsBody() throws Exception {
        AtomicReference<String> sent = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/user/login", exchange -> {
            // The handler runs on the server's own thread, so the body is passed back through an
            // AtomicReference.
            sent.set(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            byte[] body = "{\"result\":\"0\"}".getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            AtomicReference<String> got = new AtomicReference<>();
            RequestParams params = new RequestParams();
            params.put("username", "t01");
            HttpUtil.post(RuntimeEnvironment.getApplication(),
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/user/login", params,
                    new AbsTextHttpListener() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            got.set(statusCode + " " + response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
                            // A failure is recorded as text too, so the wait ends early and the
                            // final assert shows the cause.
                            got.set("failed " + t);
                        }
                    });
            long deadline = System.currentTimeMillis() + 20_000;
            while (got.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // One parameter sent as a form body is encoded as name=value with no separator.
            assertEquals("username=t01", sent.get());
            assertEquals("200 {\"result\":\"0\"}", got.get());
        } finally {
            // Stopped with no delay whether the asserts pass or fail, which frees the port.
            server.stop(0);
        }
    }
}
