/*
 * A full-screen dialog fragment that shows an explanation layout and, on every creation, calls
 * PermissionUtils.requestWriteStoragePermission with its host ActivityMain; callers close it
 * through dismissDialog.
 */
package com.tencent.permissions;

import android.app.DialogFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.JWX.R;
import com.tencent.main.ActivityMain;

public class StoragePermissionExplanationDialog extends DialogFragment {
    private ActivityMain mActivity;
    /** The system recreates the dialog through this one, with the activity it is shown in. */
    public StoragePermissionExplanationDialog() {
    }
    public StoragePermissionExplanationDialog(ActivityMain activity) {
        Log.e("StoragePermissionExplanationDialog","constructor start ");
        mActivity = activity;
        Log.e("StoragePermissionExplanationDialog","constructor end ");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme makes it fullscreen with no title bar.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // After recreation through the no-argument constructor the field is null, so the host
        // activity is used instead; the cast fails if that host is not an ActivityMain.
        if (mActivity == null) {
            mActivity = (ActivityMain) getActivity();
        }

        // This runs in onCreate, so recreating the dialog asks again.
        PermissionUtils.requestWriteStoragePermission(mActivity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){
        return inflater.inflate(R.layout.storage_permission_explanation_dialog, container, false);
    }
    public void dismissDialog(){
        dismiss();
    }
}
