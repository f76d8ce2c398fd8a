package com.aldevik.common.commapp;

import per.xjx.xand.core.application.Application;

/**
 * The common layer's view of the running Application.
 */
public class BaseApp extends Application {

    /**
     * @return the running application (set in onCreate), or null before it
     */
    public static BaseApp getInstance() {
        // Null before onCreate; the cast fails if the app is not a BaseApp.
        return (BaseApp) Application.getAppInstance();
    }
}
