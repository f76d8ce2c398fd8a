package com.aldevik.smartschool.support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

/**
 * Test support: starts the school server stand-in, points the app at it through its own server-address setting,
 * and waits for the app's HTTP answers (which reach the app only when the main Looper is idled).
 */
public final class StandIn {
    /** The seeded accounts (README, "School server stand-in"), all with {@link #PASSWORD}. */
    public static final String PRINCIPAL = "principal", LEADER = "leader", STAFF = "staff", HEAD_TEACHER = "headteacher",
            SUBJECT_TEACHER = "teacher", PARENT = "parent", STUDENT = "student", PASSWORD = "123456";
    private static final long QUIET_MS = 400, TIMEOUT_MS = 15000;
    private static SchoolServer server;

    private StandIn() {
    }

    /** Starts the stand-in (once per class loader), loads its seed data afresh and points the app at it. */
    public static SchoolServer start() {
        try {
            if (server == null) server = SchoolServer.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.reset();
        point();
        return server;
    }

    public static SchoolServer server() {
        return server;
    }

    /** Writes the server-address setting as the server-address screen does (address and port apart). */
    public static void point() {
        SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.hanlions.smartbrand.information", Context.MODE_PRIVATE).edit();
        e.putString("base_url", "http://127.0.0.1").putString("base_url_port", "" + server.basePort());
        e.putString("base_with_api_url", "http://127.0.0.1").putString("base_with_api_url_port", "" + server.apiPort());
        e.commit();
    }

    /** Idles the main Looper until the stand-in has been quiet for a while and nothing is left to run. */
    public static void settle() {
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start >= QUIET_MS && server.quiet(QUIET_MS)
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Idles the main Looper in a short loop until the condition holds; fails after 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for the app");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
