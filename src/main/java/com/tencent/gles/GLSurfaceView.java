/*
 * Connects a SurfaceView's surface lifecycle to a GLThread and gives that thread an EGL helper.
 * setGLThread must be called before the holder reports its first surface, because every callback
 * uses the thread. The first surfaceCreated starts the thread, and later ones only tell it that a
 * new surface exists. EglHelper sets up the display, config and context once, replaces the window
 * surface as surfaces come and go, and finish tears everything down.
 */
package com.tencent.gles;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view. Its holder callbacks reach the GLThread, which is started once the first surface
 * exists and then draws into it through an EglHelper.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private GLThread mGLThread;

    public GLSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setGLThread(GLThread glThread) {
        mGLThread = glThread;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A Thread can be started only once, and start on a running or ended thread throws
        // IllegalThreadStateException, so only a NEW thread is started here.
        if (mGLThread.getState() == Thread.State.NEW) {
            mGLThread.start();
        }
        mGLThread.surfaceCreated();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mGLThread.surfaceChanged(width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mGLThread.surfaceDestroyed();
    }

    /**
     * EGL display, context and window surface of the GL thread. All calls come from that thread.
     */
    public class EglHelper {
        private EGL10 mEgl;
        private EGLDisplay mEglDisplay;
        private EGLConfig mEglConfig;
        private EGLContext mEglContext;
        private EGLSurface mEglSurface;

        public void createEGLContext(int[] configSpec) {
            mEgl = (EGL10) EGLContext.getEGL();
            mEglDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            // The major and minor version values written into the array are not kept.
            mEgl.eglInitialize(mEglDisplay, new int[2]);
            EGLConfig[] configs = new EGLConfig[1];
            // Only the first matching config is taken, and the count of matches is discarded.
            mEgl.eglChooseConfig(mEglDisplay, configSpec, configs, 1, new int[1]);
            mEglConfig = configs[0];
            // Created with no shared context and no attribute list.
            mEglContext = mEgl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, null);
        }

        /**
         * Replaces the window surface, if any, with one for the holder's current surface.
         */
        public void createSurface(SurfaceHolder holder) {
            // Releasing the old surface first means this can be called again for a new holder
            // surface without leaving the previous one alive.
            destroySurface();
            mEglSurface = mEgl.eglCreateWindowSurface(mEglDisplay, mEglConfig, holder, null);
            mEgl.eglMakeCurrent(mEglDisplay, mEglSurface, mEglSurface, mEglContext);
        }

        public boolean swapBuffers() {
            return mEgl.eglSwapBuffers(mEglDisplay, mEglSurface);
        }

        public GL10 getGL() {
            // This works only after createEGLContext has run, because mEglContext is null before
            // that.
            return (GL10) mEglContext.getGL();
        }

        public void finish() {
            destroySurface();
            if (mEglContext != null) {
                mEgl.eglDestroyContext(mEglDisplay, mEglContext);
                mEglContext = null;
            }
            if (mEglDisplay != null) {
                mEgl.eglTerminate(mEglDisplay);
                mEglDisplay = null;
            }
        }

        private void destroySurface() {
            if (mEglSurface != null) {
                // Unbinds the surface and context from this thread before the surface is
                // destroyed.
                mEgl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                mEgl.eglDestroySurface(mEglDisplay, mEglSurface);
                mEglSurface = null;
            }
        }
    }
}
