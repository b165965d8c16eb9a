package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;
import android.util.Log;

/**
 * Writes the policy screen's messages to android.util.Log. The context is accepted so every
 * caller passes the same arguments, but it is not used.
 */
public class MSDKPolicyLog {

    public static void i(Context context, String tag, String message) {
        // android.util.Log throws on a null message, and callers pass e.getMessage(), which may
        // be null.
        Log.i(tag, String.valueOf(message));
    }

    public static void d(Context context, String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void e(Context context, String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
