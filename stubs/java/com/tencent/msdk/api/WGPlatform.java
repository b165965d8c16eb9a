// Stand-in for the game platform SDK's WGPlatform: event reports are only logged.
package com.tencent.msdk.api;

import android.util.Log;

import java.util.HashMap;

public final class WGPlatform {

    private WGPlatform() {
    }

    public static void WGReportEvent(String name, HashMap<String, String> params, boolean isRealTime) {
        Log.i("WGPlatform", "WGReportEvent name=" + name + " params=" + params + " isRealTime=" + isRealTime);
    }
}
