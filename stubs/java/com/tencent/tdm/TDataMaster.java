// Stand-in for the device analytics SDK's TDataMaster, reached by reflection: every call is only
// logged.
package com.tencent.tdm;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * One shared instance comes from getInstance, and it keeps no state, so reportEvent still logs
 * after enableReport(false).
 */
public final class TDataMaster {

    private static final String TAG = "TDataMaster";

    private static final TDataMaster INSTANCE = new TDataMaster();

    private TDataMaster() {
    }

    public static TDataMaster getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        Log.i(TAG, "initialize");
    }

    public void enableDeviceInfo(boolean enable) {
        Log.i(TAG, "enableDeviceInfo " + enable);
    }

    public void enableReport(boolean enable) {
        Log.i(TAG, "enableReport " + enable);
    }

    public void reportEvent(int srcId, String eventName, Map<String, String> eventInfo) {
        Log.i(TAG, "reportEvent srcId=" + srcId + " eventName=" + eventName + " eventInfo=" + eventInfo);
    }
}
