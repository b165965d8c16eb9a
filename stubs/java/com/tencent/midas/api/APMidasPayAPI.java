// Stand-in for the payment SDK's APMidasPayAPI. It never takes a payment: launchPay
// answers at once, through the callback, that nothing was paid.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;

public final class APMidasPayAPI {

    private static final String TAG = "APMidasPayAPI";

    private static String env;
    private static boolean logEnable;

    private APMidasPayAPI() {
    }

    public static void setEnv(String newEnv) {
        env = newEnv;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void init(Context context, APMidasBaseRequest request) {
        if (logEnable) {
            Log.i(TAG, "init env=" + env);
        }
    }

    /** Calls callBack.MidasPayCallBack before returning, with a response saying not paid. */
    public static void launchPay(Activity activity, APMidasBaseRequest request, IAPMidasPayCallBack callBack) {
        if (logEnable) {
            Log.i(TAG, "launchPay env=" + env + ": payment is not available");
        }
        APMidasResponse resp = new APMidasResponse();
        resp.resultMsg = "payment is not available";
        if (callBack != null) {
            callBack.MidasPayCallBack(resp);
        }
    }
}
