// Stand-in for the crash-reporting agent (com.testin.agent), written from the app's callers:
// there is no crash-report service, so it keeps nothing and sends nothing.
package com.testin.agent;

public class TestinAgent {

    /**
     * Ignores the info; the real agent attaches it to crash reports.
     */
    public static void setUserInfo(String userInfo) {
    }
}
