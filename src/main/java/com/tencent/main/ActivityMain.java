/*
 * The game's main activity sets the storage paths, registers the web-page services and builds a
 * container holding a GLSurfaceView and its GLThread. The GL view is added at once if the process
 * has already shown the logo; otherwise it is added when the logo activity returns. After that,
 * the activity passes touches, keys, focus, pause, resume, destroy and accelerometer samples to
 * the GLThread. It also lets the engine add and remove views, show the storage explanation dialog
 * and read the permission answer from a public field.
 */
package com.tencent.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tencent.JWX.R;
import com.tencent.community_sns.GameInterface;
import com.tencent.community_sns.SNSRegistrar;
import com.tencent.gles.GLSurfaceView;
import com.tencent.gles.GLThread;
import com.tencent.launch.LogoActivity;
import com.tencent.permissions.PermissionUtils;
import com.tencent.permissions.StoragePermissionExplanationDialog;
import com.tencent.util.BaseResUtill;

import java.util.Arrays;

/**
 * The game screen. It holds the GL view and the views the engine adds (edit texts, web views),
 * and hands touches, keys, focus, pause, resume and the accelerometer on to the GLThread.
 */
public class ActivityMain extends Activity implements SensorEventListener {
    /**
     * Request code for the logo activity, which onActivityResult checks to know when to add the
     * game view.
     */
    private static final int LOGO_REQUEST_CODE = 1;

    /** 0 while a storage permission request is pending, 1 when granted, 2 when refused. */
    public int mRequestWriteExternalStorageResult = 0;

    private RelativeLayout mViewsContainer;
    private GLSurfaceView mGLSurfaceView;
    private GLThread mGLThread;
    /**
     * Volatile so that a value set from another thread is seen by onTouchEvent on the main thread.
     */
    private volatile boolean mMultiTouchEnabled = false;
    private StoragePermissionExplanationDialog mStoragePermissionDialog;

    static {
        // The game engine.
        System.loadLibrary("jwxengine");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getHeadImgPath joins these paths: for example, a root of /sdcard gives
        // /sdcard/JWX/res/head/default.png for the default head image.
        BaseResUtill.sSdcardPath = Environment.getExternalStorageDirectory().getPath();
        BaseResUtill.sdAppRoot = "/JWX/res";

        SNSRegistrar.init(Arrays.asList(getString(R.string.sns_base_url)), getString(R.string.sns_bid),
                getString(R.string.wx_app_id));
        SNSRegistrar.register(this, BaseResUtill.sdAppRoot, new GameInterface() {
            @Override
            public String getHeadImgPath(String filename) {
                return BaseResUtill.sSdcardPath + BaseResUtill.sdAppRoot + "/head/" + filename;
            }

            @Override
            public String getDefaultHeadImgHead() {
                return getHeadImgPath("default.png");
            }
        });

        mViewsContainer = new RelativeLayout(this);
        setContentView(mViewsContainer);
        mGLSurfaceView = new GLSurfaceView(this);
        // The view and the thread refer to each other: the thread is built with the view, and the
        // view must hold the thread before its surface exists, because surfaceCreated starts it.
        mGLThread = new GLThread(mGLSurfaceView, this);
        mGLSurfaceView.setGLThread(mGLThread);

        // The game view comes after the logo, which plays once per process.
        if (((MainApplication) getApplication()).hasInit()) {
            showGameView();
        } else {
            startActivityForResult(new Intent(this, LogoActivity.class), LOGO_REQUEST_CODE);
        }
    }

    private void showGameView() {
        // Index 0 places the GL view beneath every view added through addView, so the engine's
        // views are drawn over the game.
        mViewsContainer.addView(mGLSurfaceView, 0, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled logo, leads to the game view being shown.
        if (requestCode == LOGO_REQUEST_CODE) {
            showGameView();
        }
    }

    public void addView(View view, RelativeLayout.LayoutParams layoutParams) {
        mViewsContainer.addView(view, layoutParams);
    }

    public void removeView(View view) {
        mViewsContainer.removeView(view);
    }

    public void showStoragePermissionExplanationDialog() {
        // Posted to the UI thread, so this method may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStoragePermissionDialog = new StoragePermissionExplanationDialog(ActivityMain.this);
                mStoragePermissionDialog.show(getFragmentManager(), "StoragePermissionExplanationDialog");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.REQUEST_CODE_WRITE_STORAGE) {
            // An empty results array, which is sent when the request is interrupted, counts as
            // refused, so the field becomes 2.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            mRequestWriteExternalStorageResult = granted ? 1 : 2;
            // The dialog is closed only if this activity showed one, and the field is cleared so
            // that a later answer does not dismiss it again.
            if (mStoragePermissionDialog != null) {
                mStoragePermissionDialog.dismissDialog();
                mStoragePermissionDialog = null;
            }
        }
    }

    public void setMultiTouchEnabled(boolean enabled) {
        mMultiTouchEnabled = enabled;
    }

    public void setAccelerometer(boolean enabled) {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (enabled) {
            // Samples arrive in onSensorChanged until the accelerometer is turned off; turning it
            // off unregisters this activity from every sensor.
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Sends the x, y and z acceleration in m/s² and the event timestamp in nanoseconds.
        mGLThread.onAccelerometer(event.values[0], event.values[1], event.values[2], event.timestamp);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public String getWifiMacAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Pointer id and position of each touch. Without multi-touch only the first pointer is handed
     * on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action index identifies the pointer that went down or up; a MOVE event carries every
        // pointer, so the loop below reads each one.
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // For example, with multi-touch off, a second finger coming down has index 1 and
                // is dropped, while the first finger at index 0 is still passed on.
                if (index == 0 || mMultiTouchEnabled) {
                    mGLThread.onTouchDown(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (index == 0 || mMultiTouchEnabled) {
                    mGLThread.onTouchUp(event.getPointerId(index), (int) event.getX(index), (int) event.getY(index));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // With multi-touch on and three fingers down, each move event produces three
                // onTouchMove calls; with it off, only pointer index 0 is sent.
                int count = mMultiTouchEnabled ? event.getPointerCount() : 1;
                for (int i = 0; i < count; i++) {
                    mGLThread.onTouchMove(event.getPointerId(i), (int) event.getX(i), (int) event.getY(i));
                }
                break;
        }
        // Returning true consumes every touch, so the rest of each gesture keeps arriving here.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        mGLThread.onKeysDown(keyCode);
        // Consuming every key, Back included, keeps the default key handling, such as finishing
        // the activity on Back, from running.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        mGLThread.onKeysUp(keyCode);
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mGLThread.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGLThread.onPause();
        // Sound is paused together with the GL thread and resumed with it in onResume.
        mGLThread.getJNIInterface().ufoSoundPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLThread.onResume();
        mGLThread.getJNIInterface().ufoSoundResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks the GL thread to stop as the activity is destroyed.
        mGLThread.requestExitAndWait();
    }
}
