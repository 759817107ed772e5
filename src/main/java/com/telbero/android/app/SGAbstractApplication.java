package com.telbero.android.app;

import android.app.Application;
import android.content.Context;

/**
 * Base of the app's Application: keeps the process-wide instance and sets up the session.
 */
public abstract class SGAbstractApplication extends Application {

    private static SGAbstractApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppSession.ensureInitialized();
    }

    public static SGAbstractApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }
}
