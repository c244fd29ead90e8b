package com.zalvefen.library.android;

import android.app.Application;

public class CrashApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Give the handler its context before it becomes the default.
        AndroidCrashHandler.getInstance().init(getApplicationContext());
        Thread.setDefaultUncaughtExceptionHandler(AndroidCrashHandler.getInstance()); 
    }
}
