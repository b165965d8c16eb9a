package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Static helpers for MSDKPolicyActivity: meta-data, manifest permissions, files, navigation and
 * toasts.
 */
public class MSDKPolicyHelper {
    private static final String TAG = "MSDKPolicyHelper";

    /**
     * Returns the meta-data declared for this activity in the manifest, or an empty Bundle when
     * there is none, so callers never get null.
     */
    public static Bundle getMetaDataInActivity(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            MSDKPolicyLog.e(activity, TAG, "getMetaDataInActivity failed: " + e.getMessage());
        }
        return new Bundle();
    }

    /**
     * Whether the app's manifest requests this permission (uses-permission).
     */
    public static boolean hasPermissionInManifest(Context context, String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions).contains(permission);
            }
        } catch (PackageManager.NameNotFoundException e) {
            MSDKPolicyLog.e(context, TAG, "hasPermissionInManifest failed: " + e.getMessage());
        }
        return false;
    }

    /**
     * Whether a file of this name exists in the app's private files directory.
     */
    public static boolean isFileExist(Context context, String fileName) {
        return context.getFileStreamPath(fileName).exists();
    }

    /**
     * Starts the activity of this class name with the launch intent's extras and data.
     */
    public static void gotoActivityByName(Activity activity, String className, Intent launchIntent) {
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        Bundle extras = launchIntent.getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setData(launchIntent.getData());
        activity.startActivity(intent);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns all bytes of the asset, or an empty array when it cannot be read.
     */
    public static byte[] readFileFromAssets(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            MSDKPolicyLog.e(context, TAG, "readFileFromAssets failed: " + fileName + " " + e.getMessage());
            return new byte[0];
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    MSDKPolicyLog.e(context, TAG, "readFileFromAssets close failed: " + e.getMessage());
                }
            }
        }
    }
}
