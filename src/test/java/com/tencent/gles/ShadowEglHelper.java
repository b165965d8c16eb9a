package com.tencent.gles;

import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: Robolectric has no EGL, so the GL thread's context, surface and buffer swaps do
 * nothing and guardedRun can run. Registered for all tests in robolectric.properties.
 */
@Implements(GLSurfaceView.EglHelper.class)
public class ShadowEglHelper {
    @Implementation
    protected void createEGLContext(int[] configSpec) {
    }

    @Implementation
    protected void createSurface(SurfaceHolder holder) {
    }

    @Implementation
    protected boolean swapBuffers() {
        return true;
    }

    @Implementation
    protected void finish() {
    }
}
