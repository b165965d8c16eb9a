package com.tencent.main;

import android.app.Application;

/**
 * Remembers for the life of the process whether the logo has been shown.
 */
public class MainApplication extends Application {
    private boolean mHasInit = false;

    public boolean hasInit() {
        return mHasInit;
    }

    public void setHasInit(boolean hasInit) {
        mHasInit = hasInit;
    }
}
