/*
 * Publishes the application Context in a static volatile field at startup, for code that has no
 * Context of its own.
 */
package com.quavelia.islamic.helper;

import android.app.Application;
import android.content.Context;

public class ApplicationLoader extends Application {
    public static volatile Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
