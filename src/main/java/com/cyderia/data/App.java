package com.cyderia.data;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps its own context for the code that has no other Context at hand
 * (preferences, database, contacts).
 */
public class App extends Application {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
