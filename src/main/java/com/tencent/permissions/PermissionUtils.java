package com.tencent.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.tencent.gcloud.msdk.core.policy.MSDKPolicyHelper;
import com.tencent.main.ActivityMain;

/**
 * Write storage permission for the screenshot. The answer reaches
 * ActivityMain.onRequestPermissionsResult under REQUEST_CODE_WRITE_STORAGE.
 */
public class PermissionUtils {
    public static final int REQUEST_CODE_WRITE_STORAGE = 1001;

    public static boolean hasWriteStoragePermission(Activity activity) {
        return activity.checkSelfPermission(Permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Throws ManifestRegisterException when the manifest does not declare the permission, since
     * the system would refuse it without asking.
     */
    public static void requestWriteStoragePermission(ActivityMain activity) {
        if (!MSDKPolicyHelper.hasPermissionInManifest(activity, Permission.WRITE_EXTERNAL_STORAGE)) {
            throw new ManifestRegisterException(Permission.WRITE_EXTERNAL_STORAGE);
        }
        activity.requestPermissions(new String[]{Permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_STORAGE);
    }
}
