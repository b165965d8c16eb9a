/*
 * Runs a game engine's render loop on its own thread, driving native ufo* calls through an EGL
 * context and window surface held by GLSurfaceView.EglHelper. UI-thread callbacks (surfaceCreated,
 * surfaceChanged, onPause, onResume, onWindowFocusChanged, requestExitAndWait) only set flags
 * under this object's lock and notify. guardedRun reads those flags on each pass to pause,
 * recreate the context or surface, resize and render. Runnables given to queueEvent run on the
 * loop thread before each frame, while touch, key, sensor and web-view input go straight to native
 * code on the caller's thread. When the loop ends, run finishes the activity and kills the
 * process.
 */
package com.tencent.gles;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.tencent.jni.JNIInterface;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.egl.EGL10;

public class GLThread extends Thread {
    /**
     * One permit shared by every instance, so only one GLThread at a time can be inside
     * guardedRun.
     */
    private static final Semaphore sEglSemaphore = new Semaphore(1);
    private GLSurfaceView mView;
    private Activity mActivity;
    private boolean mDone;
    private JNIInterface mJNIInterface;
    private GLSurfaceView.EglHelper mEglHelper;
    private boolean mHasEngineInited;
    private boolean mKeepHandleOnPause;
    private KeyguardManager mKeyguardManager;
    private boolean mLoading;
    private boolean mLostFocus;
    private boolean mGetFocus;
    private boolean mContextNeedCreated;
    private boolean mPaused;
    private boolean mResumed;
    private boolean mOnSizeChanged;
    private boolean mHasSurface;
    private int mWidth;
    private int mHeight;
    private ArrayList<Runnable> mEventQueue;

    public GLSurfaceView.EglHelper getEglHelper() {
        return this.mEglHelper;
    }

    public GLThread(GLSurfaceView view, Activity activity) {
        this.mDone = false;
        this.mHasEngineInited = false;
        this.mKeepHandleOnPause = false;
        // Starts true and is changed only through setLoading; the render loop never reads it.
        this.mLoading = true;
        this.mLostFocus = false;
        this.mGetFocus = false;
        this.mPaused = false;
        this.mResumed = false;
        // Starts true so the first pass of the loop recreates the surface and reports the size
        // stored by surfaceChanged, which is 0x0 if no size has arrived yet.
        this.mOnSizeChanged = true;
        this.mHasSurface = false;
        this.mWidth = 0;
        this.mHeight = 0;
        this.mEventQueue = new ArrayList<>();
        this.mView = view;
        this.mActivity = activity;
        // The JNIInterface gets this thread, the activity and the view, and the same object is
        // later passed to ufoInit.
        this.mJNIInterface = new JNIInterface(this.mActivity, this, this.mView);
        this.mKeyguardManager = (KeyguardManager) this.mActivity.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public JNIInterface getJNIInterface() {
        return this.mJNIInterface;
    }

    @Override
    public void run() {
        // Both exit paths release the semaphore, finish the activity and kill the process, so a
        // normal end, an interrupt and an uncaught error all take the app down.
        try {
            try {
                sEglSemaphore.acquire();
                guardedRun();
            } catch (InterruptedException e) {
                // Interrupted: fall through to the shutdown below
            }
        } catch (Throwable th) {
            sEglSemaphore.release();
            this.mActivity.finish();
            Process.killProcess(Process.myPid());
            throw th;
        }
        sEglSemaphore.release();
        this.mActivity.finish();
        Process.killProcess(Process.myPid());
    }

    private void guardedRun() throws InterruptedException {
        // The same attribute list, a 16-bit depth buffer ended by EGL_NONE, is used for the first
        // context and for every recreated one.
        int[] config = {EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE};
        boolean focusLost = false;
        this.mEglHelper = this.mView.new EglHelper();
        this.mEglHelper.createEGLContext(config);
        // The EGL context is made first, but the window surface is only created after
        // surfaceCreated has set mHasSurface and notified. An exit requested before that ends
        // the thread without starting the engine.
        synchronized (this) {
            while (!this.mHasSurface && !this.mDone) {
                wait();
            }
        }
        if (this.mDone) {
            this.mEglHelper.finish();
            return;
        }
        this.mEglHelper.createSurface(this.mView.getHolder());
        Log.i("GLThread", "111111");
        // mHasEngineInited is set only after ufoInit returns, so hasEngineInited stays false while
        // native init is running.
        ufoInit(this.mJNIInterface, this.mActivity);
        Log.i("GLThread", "222222");
        this.mHasEngineInited = true;
        while (!this.mDone) {
            synchronized (this) {
                // focusLost is a loop-local record of a loss that has been handled. It stays true
                // until a later focus gain clears it, and while it is true the waits below keep
                // blocking.
                if (this.mLostFocus) {
                    ufoLostFocus();
                    this.mLostFocus = false;
                    focusLost = true;
                }
            }
            if (needToWait()) {
                // A missing surface alone makes needToWait true without calling ufoPause. Only an
                // actual onPause pauses the engine.
                if (this.mPaused) {
                    ufoPause();
                    this.mJNIInterface.onCgPaused();
                }
                // Before Froyo the context is always torn down while waiting, whatever
                // mContextNeedCreated says.
                if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
                    this.mContextNeedCreated = true;
                }
                // In the shown code only the pre-Froyo branch sets mContextNeedCreated, so on
                // newer releases the context survives the wait.
                if (this.mContextNeedCreated) {
                    ufoContextDestroy();
                    this.mEglHelper.finish();
                }
                if (this.mKeepHandleOnPause) {
                    // With keep-handle on, the thread spins calling ufoRender without waiting or
                    // swapping buffers. This lasts while paused, without a surface, or after a
                    // focus loss not yet regained, and while the flag stays set.
                    while ((needToWait() || (!this.mGetFocus && focusLost && !this.mDone)) && this.mKeepHandleOnPause) {
                        synchronized (this) {
                            if (this.mLostFocus) {
                                ufoLostFocus();
                                this.mLostFocus = false;
                                focusLost = true;
                            }
                        }
                        ufoRender();
                    }
                    // If setKeepHandleOnPause(false) ends the spin early and a wait condition
                    // still holds, the thread falls through to the same blocking wait as the other
                    // branch.
                    if (!this.mKeepHandleOnPause) {
                        synchronized (this) {
                            while (needToWait() || (!this.mGetFocus && focusLost && !this.mDone)) {
                                if (this.mLostFocus) {
                                    ufoLostFocus();
                                    this.mLostFocus = false;
                                    focusLost = true;
                                }
                                // wait releases the lock. A notify from surfaceCreated,
                                // surfaceDestroyed, onResume, onWindowFocusChanged or
                                // requestExitAndWait wakes it, and the loop condition is then
                                // checked again.
                                wait();
                                if (this.mLostFocus) {
                                    ufoLostFocus();
                                    this.mLostFocus = false;
                                    focusLost = true;
                                }
                            }
                        }
                    }
                } else {
                    synchronized (this) {
                        while (needToWait() || (!this.mGetFocus && focusLost && !this.mDone)) {
                            if (this.mLostFocus) {
                                ufoLostFocus();
                                this.mLostFocus = false;
                                focusLost = true;
                            }
                            wait();
                            if (this.mLostFocus) {
                                ufoLostFocus();
                                this.mLostFocus = false;
                                focusLost = true;
                            }
                        }
                    }
                }
                // requestExitAndWait notifies the wait above, and every wait condition turns false
                // once mDone is set, so exit is checked here before anything is recreated.
                if (this.mDone) {
                    break;
                }
                // The context is rebuilt before the native side is told, and before the surface is
                // recreated below, which needs a live context.
                if (this.mContextNeedCreated) {
                    this.mEglHelper.createEGLContext(config);
                    ufoContextCreated();
                    this.mContextNeedCreated = false;
                }
                // ufoResume runs only when onResume was called during the wait, not when a surface
                // merely came back.
                if (this.mResumed) {
                    ufoResume();
                    this.mResumed = false;
                    this.mJNIInterface.onCgResumed();
                }
                // The surface is always recreated after a wait, and the size is reported. Clearing
                // mOnSizeChanged keeps the check below from doing it a second time on this pass.
                this.mEglHelper.createSurface(this.mView.getHolder());
                ufoOnSizeChanged(this.mWidth, this.mHeight);
                this.mOnSizeChanged = false;
            }
            // Focus gain is applied only when no newer loss is pending. A pending loss is handled
            // first on the next pass. Flags are taken under the lock, so no change is lost.
            synchronized (this) {
                if (this.mGetFocus && !this.mLostFocus) {
                    ufoGetFocus();
                    this.mGetFocus = false;
                    focusLost = false;
                }
            }
            // A surfaceChanged call since the last frame recreates the surface with the stored,
            // orientation-adjusted width and height.
            if (this.mOnSizeChanged) {
                this.mEglHelper.createSurface(this.mView.getHolder());
                ufoOnSizeChanged(this.mWidth, this.mHeight);
                this.mOnSizeChanged = false;
            }
            // Queued events run on this thread, oldest first, before each frame.
            for (Runnable event = getEvent(); event != null; event = getEvent()) {
                event.run();
            }
            // Buffers are swapped only when ufoRender returns nonzero. A zero return skips the
            // swap for that frame.
            if (ufoRender() != 0) {
                this.mEglHelper.swapBuffers();
            }
        }
        // The native engine is shut down before the EGL context and surface it used are released.
        ufoFinish();
        this.mEglHelper.finish();
    }

    /**
     * Input forwarders call native code directly on the caller's thread, without queueEvent, so
     * they may run while the loop thread is inside ufoRender.
     */
    public void onKeysUp(int keyCode) {
        ufoOnKeysUp(keyCode);
    }

    public void onKeysDown(int keyCode) {
        ufoOnKeysDown(keyCode);
    }

    public void onTouchUp(int id, int x, int y) {
        ufoOnTouchUp(id, x, y);
    }

    public void onTouchDown(int id, int x, int y) {
        ufoOnTouchDown(id, x, y);
    }

    public void onTouchMove(int id, int x, int y) {
        ufoOnTouchMove(id, x, y);
    }

    /**
     * Example: paused with a surface gives true. Once mDone is set it gives false whatever the
     * other flags are, which is what lets every wait loop end on exit.
     */
    private boolean needToWait() {
        return (this.mPaused || !this.mHasSurface) && !this.mDone;
    }

    public void surfaceCreated() {
        synchronized (this) {
            this.mHasSurface = true;
            notify();
        }
    }

    public void surfaceDestroyed() {
        synchronized (this) {
            this.mHasSurface = false;
            notify();
        }
    }

    /**
     * No notify is needed here. The loop sees mPaused on its next pass and then blocks.
     */
    public void onPause() {
        synchronized (this) {
            this.mPaused = true;
        }
    }

    public void onResume() {
        synchronized (this) {
            this.mResumed = true;
            this.mPaused = false;
            notify();
        }
    }

    /**
     * Quick focus changes can leave both flags set. The loop handles the loss first and applies
     * the gain on a later pass.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        synchronized (this) {
            if (hasFocus) {
                this.mGetFocus = true;
            } else {
                this.mLostFocus = true;
            }
            notify();
        }
    }

    /**
     * Stored size follows the requested orientation. For example, in
     * landscape w=1080, h=1920 is stored as 1920x1080. In any other orientation w=1920, h=1080 is
     * stored as 1080x1920.
     */
    public void surfaceChanged(int w, int h) {
        synchronized (this) {
            if (this.mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                if (w > h) {
                    this.mWidth = w;
                    this.mHeight = h;
                } else {
                    this.mWidth = h;
                    this.mHeight = w;
                }
            } else if (w < h) {
                this.mWidth = w;
                this.mHeight = h;
            } else {
                this.mWidth = h;
                this.mHeight = w;
            }
            this.mOnSizeChanged = true;
        }
    }

    /**
     * Sets mDone and wakes any wait, then blocks until run returns. Run ends by killing the
     * process. An interrupt during join only restores the interrupt flag.
     */
    public void requestExitAndWait() {
        synchronized (this) {
            this.mDone = true;
            notify();
        }
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Events are appended under the lock and run by the loop thread before the next frame, in the
     * order queued.
     */
    public void queueEvent(Runnable runnable) {
        synchronized (this) {
            this.mEventQueue.add(runnable);
        }
    }

    /**
     * Removing index 0 gives first-in, first-out order. Returning null on an empty queue ends the
     * drain loop in guardedRun.
     */
    private Runnable getEvent() {
        synchronized (this) {
            if (this.mEventQueue.size() > 0) {
                return this.mEventQueue.remove(0);
            }
            return null;
        }
    }

    public boolean isLoading() {
        return this.mLoading;
    }

    public void setLoading(boolean loading) {
        this.mLoading = loading;
    }

    public boolean isDone() {
        return this.mDone;
    }

    /**
     * Unlike requestExitAndWait, this sets mDone without the lock or a notify. A loop blocked in
     * wait sees it only after some other notify.
     */
    public void setDone(boolean done) {
        this.mDone = done;
    }

    public boolean hasEngineInited() {
        return this.mHasEngineInited;
    }

    /**
     * Reports whether the keyguard is restricting input. The render loop itself never calls this.
     */
    public boolean isScreenLocked() {
        return this.mKeyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * Read by the spin loop in guardedRun without locking. Setting it to false lets that loop end
     * and the thread block instead.
     */
    public void setKeepHandleOnPause(boolean keepHandleOnPause) {
        this.mKeepHandleOnPause = keepHandleOnPause;
    }

    public void onAccelerometer(double x, double y, double z, double timestamp) {
        ufoOnAccelerometer(x, y, z, timestamp);
    }

    public void OnWebviewNotify(String sUrl) {
        ufoOnWebviewNotify(sUrl);
    }

    /**
     * Native entry points. The lifecycle calls run on the loop thread in guardedRun, while the
     * input ones are reached through the public forwarders above.
     */
    public static native void ufoInit(JNIInterface jniInterface, Activity activity);

    public static native void ufoFinish();

    public static native void ufoLostFocus();

    public static native void ufoGetFocus();

    public static native void ufoResume();

    public static native void ufoPause();

    public static native void ufoContextCreated();

    public static native void ufoContextDestroy();

    public static native void ufoOnSizeChanged(int width, int height);

    public static native int ufoRender();

    public static native void ufoOnTouchDown(int id, int x, int y);

    public static native void ufoOnTouchUp(int id, int x, int y);

    public static native void ufoOnTouchMove(int id, int x, int y);

    public static native void ufoOnKeysUp(int keyCode);

    public static native void ufoOnKeysDown(int keyCode);

    public static native void ufoOnTextChanged(String viewKey, String newText, String oldText);

    public static native void ufoInterfaceExCallback(int type, byte[] data);

    public static native void ufoHandleLaunchOptions();

    public static native void ufoOnAccelerometer(double x, double y, double z, double timestamp);

    public static native void ufoOnWebviewNotify(String message);

    public static native void ufoOnMessageSent(boolean success);

    public static native void ufoOnCgCompletion();

    public static native void notifyNeedOnlineNotify();

    public static native void setObserver(boolean enabled);

    public static native String ufoFileRootExt();

    public static native int ufoGameVersion();
}
