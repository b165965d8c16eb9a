/*
 * Forwards initialisation, the device-info and report switches, and event reports to a class found
 * by name at run time, so callers work whether or not that class is present. Each call resolves
 * the singleton again through getTDMInstance, looks up the method by name and parameter types, and
 * invokes it. An absent class yields only a log line, and any reflection or invocation exception
 * is caught and logged.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class MSDKPolicyTDMHelper {
    private static final String TDM_CLASS_NAME = "com.tencent.tdm.TDataMaster";

    public static void initTDM(Context context) {
        MSDKPolicyLog.i(context, "MSDKPolicyActivity", "initTDM start");
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                // The method is looked up on the instance's runtime class on every call; no lookup
                // is cached.
                Method initialize =
                        tdm.getClass().getMethod("initialize", Context.class);
                initialize.invoke(tdm, context);
            } else {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", " tdm is null");
            }
        } catch (Exception e) {
            MSDKPolicyLog.d(context, "MSDKPolicyActivity", e.getMessage());
        }
    }

    public static void enableDeviceInfo(Context context, boolean flag) {
        MSDKPolicyLog.i(context, "MSDKPolicyActivity", "enableDeviceInfo start with " + flag);
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method enableDeviceInfo =
                        tdm.getClass().getMethod("enableDeviceInfo", boolean.class);
                enableDeviceInfo.invoke(tdm, flag);
            } else {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", " tdm is null");
            }
        } catch (Exception e) {
            MSDKPolicyLog.d(context, "MSDKPolicyActivity", e.getMessage());
        }
    }

    public static void reportEvent(Context context, int srcId, String eventName, Map<String, String> eventInfo) {
        MSDKPolicyLog.i(context, "MSDKPolicyActivity", "reportEvent start with srcID: " + srcId + " eventName: " + eventName+ " evenInfo: " + eventInfo);
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method reportEvent =
                        tdm.getClass().getMethod("reportEvent", int.class, String.class, Map.class);
                reportEvent.invoke(tdm, srcId, eventName, eventInfo);
            } else {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", " tdm is null");
            }
        } catch (Exception e) {
            MSDKPolicyLog.e(context, "MSDKPolicyActivity", e.getMessage());
        }
    }

    public static void enableReport(Context context, boolean flag) {
        MSDKPolicyLog.i(context, "MSDKPolicyActivity", "enableReport start with " + flag);
        try {
            Object tdm = getTDMInstance();
            if (tdm != null) {
                Method enableReport =
                        tdm.getClass().getMethod("enableReport", boolean.class);
                enableReport.invoke(tdm, flag);
            } else {
                MSDKPolicyLog.d(context, "MSDKPolicyActivity", " tdm is null");
            }
        } catch (Exception e) {
            MSDKPolicyLog.d(context, "MSDKPolicyActivity", e.getMessage());
        }
    }

    public static Map<String, String> getEventInfoMap(String key, String value) {
        // Returns a mutable HashMap so callers can add entries such as permissionsPending before
        // reporting.
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static  Object getTDMInstance() {
        try {
            // Calls the static no-argument getInstance; any failure, including the class being
            // absent, returns null, which callers treat as a reason to skip.
            return Class.forName(TDM_CLASS_NAME).getMethod("getInstance").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
