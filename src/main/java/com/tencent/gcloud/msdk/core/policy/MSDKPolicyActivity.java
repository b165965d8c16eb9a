/*
 * Gates entry to a target activity behind stored policy consent and a permission explanation page.
 * onCreate reads the target activity name from meta-data, builds the filtered permission list,
 * wires the policy layout and then calls shouldShowPolicyLayout. That call either leaves the
 * policy page showing, switches to the permission page, or navigates on. Consent and a "permission
 * page confirmed" flag share one private SharedPreferences file, so later launches skip pages
 * already accepted. mPermissions is shared state that each permission check and grant result
 * shrinks, so it ends up holding only what is still pending, and every step reports an event
 * through MSDKPolicyTDMHelper.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tencent.main.ActivityMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * 展示用户协议和隐私声明的空白页面
 */
public class MSDKPolicyActivity extends Activity {
    /**
     * Source id passed with every reportEvent call made by this activity, always together with
     * MSDK_POLICY_ACTIVITY_EVENT as the event name.
     */
    private static final int TDM_REPORT_SRC_ID = 2003; // TDataMaster上报ID
    private static final String MSDK_POLICY_ACTIVITY_EVENT = "MSDK_POLICY_ACTIVITY_EVENT";

    /**
     * Asset file name read by readFromHtml and handed to the policy layout as HTML;
     * MSDK_PERMISSION_CONTENT_FILE plays the same role for both permission layouts.
     */
    private static final String MSDK_POLICY_CONTENT_FILE = "msdk_policy_content.html";
    private static final String MSDK_POLICY_ALLOWED_KEY = "MSDK_POLICY_ALLOWED";

    /**
     * Meta-data key naming a result file whose presence counts the same as stored consent in
     * shouldShowPolicyLayout.
     */
    private static final String MSDK_RESULT_FILE_NAME_KEY = "MSDK_RESULT_FILE_NAME";

    /**
     * Preferences file holding both the consent flag and the permission-page flag; each key reads
     * as false until it is written.
     */
    private static final String MSDK_POLICY_PREFERENCES = "MSDK_POLICY_PREFERENCES";
    private static final String MSDK_POLICY_TARGET_ACTIVITY_KEY = "MSDK_POLICY_TARGET_ACTIVITY";

    // permission
    private static final int MSDK_PERMISSION_REQUEST_CODE = 10000;
    private static final String MSDK_PERMISSION_CONTENT_FILE = "msdk_permission_content.html";
    private static final String MSDK_POLICY_PERMISSION_KEY = "MSDK_POLICY_PERMISSION";
    /**
     * Permissions still to obtain: it starts as the resource list minus undeclared entries and
     * shrinks whenever a permission is found or reported granted.
     */
    private ArrayList<String> mPermissions;

    private boolean isShowingPolicy;// 是否正在展示Policy页面
    /**
     * Captured in onCreate so finishCurrentProcess can kill this process.
     */
    private int mPid;

    MSDKPolicyLayout mPolicyLayout;
    MSDKPermissionLayout mPermissionlayout;
    private MSDKPermissionLayoutSecond mPermissionlayoutSecond;

    private String targetActivity;

    /**
     * Written by requestPermissions and read right after that call in the second permission
     * layout's confirm handler to decide whether to show the toast.
     */
    private boolean isAllGranted = false;

    static {
        // The library is loaded when the class loads; a failed load is only printed, so the
        // activity can still start.
        try {
            System.loadLibrary("TDataMaster");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPid = Process.myPid();
        // The target name is read before super.onCreate and is used only by
        // navigateTargetActivity.
        Bundle metaData = MSDKPolicyHelper.getMetaDataInActivity(this);
        targetActivity = metaData.getString(MSDK_POLICY_TARGET_ACTIVITY_KEY);
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "MSDK_POLICY_TARGET_ACTIVITY : " + targetActivity);

        super.onCreate(savedInstanceState);

        //设置刘海屏全屏显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28, the window may extend into the display cutout on short edges, and
            // content is laid out behind the system bars.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        // Set before any check so that onNewIntent ignores new intents until navigation begins.
        isShowingPolicy = true;

        // Must come before initPolicyLayout and the permission layouts, which look up their views
        // by id in this content view.
        setContentView(R.layout.activity_msdk_policy);

        // Reporting is initialised before the first reportEvent call below; device info stays
        // disabled until consent is known.
        initTDM();

        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID,MSDK_POLICY_ACTIVITY_EVENT,
                MSDKPolicyTDMHelper.getEventInfoMap("action","onCreate"));

        // Order matters: the permission list must exist before shouldShowPolicyLayout reads it,
        // and the policy layout is wired first so it stays as the fallback page when no consent is
        // found.
        initPermissionsList();
        initPolicyLayout();
        shouldShowPolicyLayout();
    }

    private void initTDM() {
        MSDKPolicyTDMHelper.initTDM(getApplicationContext());

        MSDKPolicyTDMHelper.enableDeviceInfo(MSDKPolicyActivity.this, false);
        MSDKPolicyTDMHelper.enableReport(MSDKPolicyActivity.this, true);
    }

    /**
     * 初始化权限列表，去除Manifest中没有声明的权限
     */
    private void initPermissionsList() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPermissionsList");
        String[] permissions = getResources().getStringArray(R.array.msdk_permission_list);
        // A mutable copy is needed because entries are removed here and in later steps.
        mPermissions = new ArrayList<>(Arrays.asList(permissions));
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "initPermissionsList with configured permission: " +  mPermissions);

        // Iterates the original array rather than the list, so removing from mPermissions inside
        // the loop is safe; for example, three configured permissions with one missing from the
        // manifest leave two in mPermissions.
        for (String permission : permissions) {
            if (!MSDKPolicyHelper.hasPermissionInManifest(this, permission)) {
                mPermissions.remove(permission);
            }
        }
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "initPermissionList permissions after filter: " + mPermissions);

    }

    /**
     * 是否展示隐私声明
     */
    private void shouldShowPolicyLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "shouldShowPolicyLayout");

        Context context = MSDKPolicyActivity.this.getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE);
        // Both flags are false on first launch, which leaves the policy page visible.
        boolean isPolicyAllowed = sharedPreferences.getBoolean(MSDK_POLICY_ALLOWED_KEY, false);
        boolean isPermissionShow = sharedPreferences.getBoolean(MSDK_POLICY_PERMISSION_KEY, false);
        // Stored consent re-enables the device info that initTDM switched off.
        if (isPolicyAllowed) {
            MSDKPolicyTDMHelper.enableDeviceInfo(MSDKPolicyActivity.this, true);
        }

        Bundle metaData = MSDKPolicyHelper.getMetaDataInActivity(this);
        String fileName = metaData.getString(MSDK_RESULT_FILE_NAME_KEY);
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "MSDK_RESULT_FILE_NAME : " +  fileName);
        // 检查结果文件是否存在
        boolean isFileExist = false;
        // A null or empty file name skips the file check, so only stored consent can then bypass
        // the policy page.
        if (fileName != null && fileName.length() > 0) {
            isFileExist = MSDKPolicyHelper.isFileExist(this, fileName);
        }

        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "policy allowed: " + isPolicyAllowed  + " isPermissionShow:" + isPermissionShow + " file exists: " + isFileExist);
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                MSDKPolicyTDMHelper.getEventInfoMap("action","shouldShowPolicyLayout"));

        // With neither consent source this method does nothing further, and the policy layout
        // stays on screen.
        if (isPolicyAllowed || isFileExist) {
            // The next step navigates when nothing is pending, when all permissions are already
            // granted, or when the permission page was confirmed on an earlier run even if some
            // permissions were denied; otherwise the permission page is shown.
            // checkPermissionAllGranted also removes granted entries from mPermissions as a side
            // effect.
            String[] permissionsArray = mPermissions.toArray(new String[mPermissions.size()]);
            // 权限前置
            if (mPermissions.isEmpty() || checkPermissionAllGranted(permissionsArray) || isPermissionShow) {
                // 权限都已获取，直接进入目标activity
                MSDKPolicyLog.d(this, "MSDKPolicyActivity", "shouldShowPolicyLayout - all permission already granted");
                navigateTargetActivity();
            } else {
                MSDKPolicyLog.d(this, "MSDKPolicyActivity", "shouldShowPolicyLayout - not all permission granted, go to permission layout");
                initPermissionLayout();
            }
        }
    }

    /**
     * 跳转到目标activity
     */
    private void navigateTargetActivity() {
        // Cleared first so that an onNewIntent arriving after this point restarts into
        // ActivityMain.
        isShowingPolicy = false;
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "navigateTargetActivity");

        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                MSDKPolicyTDMHelper.getEventInfoMap("action","navigateTargetActivity"));

        // The launching intent is passed along so its extras reach the target, and finish then
        // removes this activity from the back stack.
        MSDKPolicyHelper.gotoActivityByName(MSDKPolicyActivity.this, targetActivity, getIntent());

        finish();
    }

    private void initPolicyLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPolicyLayout");
        mPolicyLayout = (MSDKPolicyLayout)findViewById(R.id.msdk_policy_layout);
        mPolicyLayout.setOnClickListener(new MSDKPolicyLayout.OnClickListener() {
            @Override
            public void onRejectBtnClick() {
                // Rejecting stores nothing, so the policy page shows again on the next launch.
                MSDKPolicyTDMHelper.enableDeviceInfo(MSDKPolicyActivity.this, false);

                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity", "initPolicyLayout - user click reject button");

                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PolicyLayout-onRejectBtnClick"));
                mPolicyLayout.onDestroy();
                finish();
            }

            @Override
            public void onConfirmBtnClick() {
                MSDKPolicyTDMHelper.enableDeviceInfo(MSDKPolicyActivity.this, true);

                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity", "initPolicyLayout - user click confirm button");

                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PolicyLayout-onConfirmBtnClick"));

                // 写入是否同意隐私声明
                Context context = MSDKPolicyActivity.this.getApplicationContext();
                // apply writes asynchronously, but the in-memory value is already true when
                // shouldShowPolicyLayout reads it below.
                SharedPreferences sharedPreferences = context.getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(MSDK_POLICY_ALLOWED_KEY, true);
                editor.apply();
                if (mPolicyLayout != null) {
                    mPolicyLayout.setLayoutVisibility(View.INVISIBLE);
                }
                // With consent stored, the same check as a later launch explains missing
                // permissions or goes on to the target.
                shouldShowPolicyLayout();
            }
        });

        // 读取资源里的隐私政策，并设置到UI
        String policyContent = readFromHtml(this, MSDK_POLICY_CONTENT_FILE);
        // The policy HTML is read from assets each time the activity is created.
        mPolicyLayout.setPolicyContentWithHtml(policyContent);
    }

    private void initPermissionSecondLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPermissionSecondLayout");
        // The quit button finishes without storing anything, settings opens the system page, and
        // confirm re-requests whatever is still pending in mPermissions.
        mPermissionlayoutSecond = (MSDKPermissionLayoutSecond) findViewById(R.id.msdk_perimission_layout_second);
        mPermissionlayoutSecond.setVisibility(View.VISIBLE);
        mPermissionlayoutSecond.setOnClickListener(new MSDKPermissionLayoutSecond.OnClickListener() {
            @Override
            public void onQuitBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity", "initPermissionSecondLayout - user click quit button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionSecondLayout-onQuitBtnClick"));

                mPermissionlayoutSecond.onDestroy();
                finish();
            }
            @Override
            public void onSettingBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity", "initPermissionSecondLayout - user click setting button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionSecondLayout-onSettingBtnClick"));

                // Opens the system app-details screen for this package so the user can grant
                // permissions there; this activity stays open behind it.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
            @Override
            public void onConfirmBtnClick() {
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity", "initPermissionSecondLayout - user click confirm button");
                // The confirm button is disabled before the request is issued.
                mPermissionlayoutSecond.enableConfirmButton(false);
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionSecondLayout-onConfirmBtnClick"));
                String[] permissionsArray = mPermissions.toArray(new String[mPermissions.size()]);
                requestPermissions(permissionsArray);

                String msg = getResources().getString(R.string.msdk_permission_layout_second_request_permission_msg);
                // isAllGranted is updated synchronously inside requestPermissions, so the toast
                // appears only when a system permission request was started.
                if (!isAllGranted) {
                    MSDKPolicyHelper.showToast(MSDKPolicyActivity.this, msg);
                }
            }
        });

        String permissionContent = readFromHtml(this, MSDK_PERMISSION_CONTENT_FILE);
        mPermissionlayoutSecond.setPermissionContentWithHtml(permissionContent);
    }

    /**
     * 显示权限申请说明页面
     */
    private void initPermissionLayout() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "initPermissionLayout");
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                MSDKPolicyTDMHelper.getEventInfoMap("action","initPermissionLayout"));

        if (mPolicyLayout != null) {
            // Hides the policy page so that only the permission explanation is visible.
            mPolicyLayout.setVisibility(View.INVISIBLE);
        }

        mPermissionlayout = (MSDKPermissionLayout) findViewById(R.id.msdk_perimission_layout);
        mPermissionlayout.setVisibility(View.VISIBLE);
        mPermissionlayout.setOnClickListener(new MSDKPermissionLayout.OnClickListener() {
            @Override
            public void onConfirmBtnClick() {
                Context context = MSDKPolicyActivity.this.getApplicationContext();
                SharedPreferences sharedPreferences = context.getSharedPreferences(MSDK_POLICY_PREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Recorded before the request, so on later launches shouldShowPolicyLayout skips
                // this page even if some permissions are denied.
                editor.putBoolean(MSDK_POLICY_PERMISSION_KEY, true);
                editor.apply();
                MSDKPolicyLog.i(MSDKPolicyActivity.this, "MSDKPolicyActivity", "initPermissionLayout - user click confirm button");
                MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                        MSDKPolicyTDMHelper.getEventInfoMap("action", "PermissionLayout-onConfirmBtnClick"));
                String[] permissionsArray = mPermissions.toArray(new String[mPermissions.size()]);
                requestPermissions(permissionsArray);
            }
        });

        // 读取assets中的html格式权限申请说明，并设置到UI
        String permissionContent = readFromHtml(this, MSDK_PERMISSION_CONTENT_FILE);
        mPermissionlayout.setPermissionContentWithHtml(permissionContent);
    }

    /**
     * 申请权限结果回调，移除已授予的权限后跳转到目标activity
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "onRequestPermissionsResult: " + requestCode+ " , " + Arrays.toString(permissions)+ " , " + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results carrying this activity's request code are handled.
        if (requestCode == MSDK_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                // permissions and grantResults are parallel arrays, so index pairs each result
                // with its permission; an empty result array removes nothing.
                int index = 0;
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        mPermissions.remove(permissions[index]);
                    }
                    index++;
                }
            }

            Map<String, String> mapValue = MSDKPolicyTDMHelper.getEventInfoMap("action",
                    "onRequestPermissionsResult");
            mapValue.put("permissionsPending", mPermissions.toString());
            MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                    MSDK_POLICY_ACTIVITY_EVENT, mapValue);

            MSDKPolicyLog.d(this, "MSDKPolicyActivity", "onRequestPermissionsResult - all permission granted");
            // Navigation happens whether or not everything was granted; any remaining entries are
            // only reported in permissionsPending.
            navigateTargetActivity();
        }
    }

    /**
     * An empty array, or one whose entries are all granted, navigates at once. Otherwise the
     * system dialog is shown for what is left in mPermissions after checkPermissionAllGranted
     * removed the granted entries. MSDK_PERMISSION_REQUEST_CODE routes the answer to
     * onRequestPermissionsResult.
     */
    private void requestPermissions(String[] permissions) {
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "requestPermissions: " + Arrays.toString(permissions));
        // 开始申请权限
        if (permissions.length == 0) {
            navigateTargetActivity();
        } else {
            isAllGranted = checkPermissionAllGranted(permissions);
            if (isAllGranted) {
                navigateTargetActivity();
            } else {
                String[] permissionsArray = mPermissions.toArray(new String[mPermissions.size()]);
                ActivityCompat.requestPermissions(MSDKPolicyActivity.this,
                        permissionsArray,MSDK_PERMISSION_REQUEST_CODE);
            }
        }
    }

    /**
     * 查看所有权限是否都已获取
     */
    private boolean checkPermissionAllGranted(String[] permissions) {
        MSDKPolicyLog.d(this, "MSDKPolicyActivity", "checkPermissionAllGranted: " + Arrays.toString(permissions));
        // Checks each permission and drops granted ones from mPermissions; for [A, B] with only A
        // granted it returns false and leaves [B] pending, and an empty array returns true.
        boolean isAllGranted = true;
        for (String permission: permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
            } else {
                mPermissions.remove(permission);
            }
        }

        Map<String, String> mapValue = MSDKPolicyTDMHelper.getEventInfoMap("action", "checkPermissionAllGranted");
        mapValue.put("permissionsPending", mPermissions.toString());
        MSDKPolicyTDMHelper.reportEvent(MSDKPolicyActivity.this, TDM_REPORT_SRC_ID,
                MSDK_POLICY_ACTIVITY_EVENT, mapValue);
        return isAllGranted;
    }

    private String readFromHtml(Context activity, String filename) {
        MSDKPolicyLog.d(activity, "MSDKPolicyActivity", "readFromHtml with filename: " +  filename);
        // 读取assets中的html文件
        byte[] buffer = MSDKPolicyHelper.readFileFromAssets(activity, filename);
        // Decodes the bytes with the platform default charset.
        return new String(buffer);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Before navigation, new intents are ignored so the policy flow continues. Afterward the
        // original launching intent is redirected to ActivityMain and this process is ended.
        if (!isShowingPolicy) {
            Intent intent2 = getIntent();
            Log.d("WFFFF", "wefire on new intent start");
            intent2.setClass(this, ActivityMain.class);
            startActivity(intent2);
            finishCurrentProcess();
        }
    }

    private void finishCurrentProcess() {
        finish();
        // Uses the pid saved in onCreate; killing ends this process at once, after finish has been
        // requested.
        Process.killProcess(mPid);
    }

    @Override
    protected void onDestroy() {
        MSDKPolicyLog.i(this, "MSDKPolicyActivity", "onDestroy");
        MSDKPolicyTDMHelper.reportEvent(this,TDM_REPORT_SRC_ID, MSDK_POLICY_ACTIVITY_EVENT,
                MSDKPolicyTDMHelper.getEventInfoMap("action","onDestroy"));
        super.onDestroy();
        // Only layouts that were looked up get onDestroy; the two permission layouts stay null
        // unless their pages were shown.
        if (mPolicyLayout != null) {
            mPolicyLayout.onDestroy();
        }

        if (mPermissionlayout != null) {
            mPermissionlayout.onDestroy();
        }

        if (mPermissionlayoutSecond != null) {
            mPermissionlayoutSecond.onDestroy();
        }

        mPolicyLayout = null;
        mPermissionlayout = null;
        mPermissionlayoutSecond = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
