package com.aldevik.common.commutil;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * The app's one HTTP client (android-async-http). Requests time out after 20 s and carry the
 * header Content-Type: application/x-www-form-urlencoded until a caller removes it (file uploads
 * remove it and put it back).
 */
public class HttpUtil {

    private static final int DEFAULT_TIMEOUT = 20 * 1000;

    private static Client client;

    /**
     * Synchronized so that two threads asking first never build two clients.
     */
    public static synchronized Client getClient() {
        if (client == null) {
            client = new Client();
            client.setTimeout(DEFAULT_TIMEOUT);
            // Set once for the shared client, so every request carries it until removeHeader.
            client.addRequireHeader("Content-Type", "application/x-www-form-urlencoded");
        }
        return client;
    }

    /**
     * Posts the params form-encoded (multipart when they hold files); the handler is called on the
     * thread that made it.
     */
    public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        // Must be called on a thread with a Looper (usually main) for the handler's callbacks.
        getClient().post(context, url, params, handler);
    }

    /**
     * Cancels every request still running, whatever Context started it.
     */
    public static void cancelAllRequests() {
        // true also interrupts requests already running.
        getClient().cancelAllRequests(true);
    }

    public static class Client extends AsyncHttpClient {

        /**
         * Adds a header that every later request carries, until removeHeader.
         */
        public void addRequireHeader(String header, String value) {
            // Headers sit on the shared client, not on one request.
            addHeader(header, value);
        }
    }
}
