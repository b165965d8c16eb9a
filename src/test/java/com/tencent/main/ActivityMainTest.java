/*
 * Robolectric tests of ActivityMain. The activity first starts a logo activity for a result, and
 * only then puts a GLSurfaceView into its root layout. It also passes focus and lifecycle changes
 * to a separate GL thread. The tests read private state (mGLThread, mGLSurfaceView and the
 * thread's flags) through ReflectionHelpers, so renaming those fields breaks them at run time
 * rather than at compile time. Thread tests drive the surface by calling surfaceCreated directly
 * and use bounded polls or joins under a 30 second timeout.
 */
package com.tencent.main;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.tencent.JWX.R;
import com.tencent.TestSupport;
import com.tencent.gles.GLSurfaceView;
import com.tencent.gles.GLThread;
import com.tencent.launch.LogoActivity;
import com.tencent.permissions.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    /**
     * Returns the first child of the window's content frame, which is the activity's own root
     * layout; the GLSurfaceView is looked for inside it, so a change in layout nesting breaks
     * these tests.
     */
    private static ViewGroup container(ActivityMain activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void firstStartPlaysTheLogoThenShowsTheGameView() throws Exception {
        // The same application object is used for the whole test, so hasInit shows what the logo
        // run did.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Back during the logo cancels it, and the game view still comes.
        ActivityMain skippedMain = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // Setting up ActivityMain starts LogoActivity for a result; the recorded intent is reused
        // both to build the logo activity and to route its result back.
        Intent skipIntent = shadowOf(skippedMain).getNextStartedActivityForResult().intent;
        LogoActivity skipped = Robolectric.buildActivity(LogoActivity.class, skipIntent).setup().get();
        skipped.onBackPressed();
        assertTrue(skipped.isFinishing());
        // The result is handed over by hand through receiveResult, with null data; a logo ended by
        // back still has to lead to the GL view.
        shadowOf(skippedMain).receiveResult(skipIntent, shadowOf(skipped).getResultCode(), null);
        assertTrue(container(skippedMain).getChildAt(0) instanceof GLSurfaceView);

        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The root layout stays empty until the logo result arrives, so the GL view is created
        // only on that result.
        assertEquals(0, container(main).getChildCount());

        ShadowActivity.IntentForResult forLogo = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LogoActivity.class.getName(), forLogo.intent.getComponent().getClassName());
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, forLogo.intent).setup().get();
        VideoView video = logo.findViewById(R.id.videoView);
        // Both checks use the same literal raw resource id, so they must change together if that
        // id changes.
        assertEquals("android.resource://com.tencent.JWX/2131296258", shadowOf(video).getVideoURIString());
        assertNotNull(logo.getResources().openRawResource(2131296258));
        // Initialisation must not have happened while the video is only playing.
        assertFalse(app.hasInit());

        // Fires the completion listener as if playback had ended; the player argument is null, so
        // the listener must not use it.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(logo.isFinishing());
        assertEquals(LogoActivity.LOGO_RESULT_CODE, shadowOf(logo).getResultCode());
        assertTrue(app.hasInit());

        // Unlike the back path above, this passes the logo's own result intent.
        shadowOf(main).receiveResult(forLogo.intent, shadowOf(logo).getResultCode(), shadowOf(logo).getResultIntent());
        assertTrue(container(main).getChildAt(0) instanceof GLSurfaceView);
    }

    @Test(timeout = 30000)
    public void touchesKeysFocusPauseResumeAndDestroyReachTheGlThread() throws Exception {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        // Private field read by reflection, as are the thread's flags below.
        GLThread glThread = ReflectionHelpers.getField(main, "mGLThread");

        long now = SystemClock.uptimeMillis();
        // Touches and the back key are sent before any surface exists; they must not throw, and
        // back must be reported as handled on both down and up.
        main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 15, 25, 0));
        main.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 15, 25, 0));
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));

        // Focus loss and pause only set flags on the thread object, which the test reads back.
        main.onWindowFocusChanged(false);
        assertTrue((Boolean) ReflectionHelpers.getField(glThread, "mLostFocus"));
        controller.pause();
        assertTrue((Boolean) ReflectionHelpers.getField(glThread, "mPaused"));
        // The surface comes (the render loop runs without EGL through ShadowEglHelper), and the
        // thread waits for focus and resume.
        GLSurfaceView view = ReflectionHelpers.getField(main, "mGLSurfaceView");
        // Setup does not start the thread; the next test starts it by hand, which would throw
        // IllegalThreadStateException otherwise. So creating the surface is what gets the render
        // loop running.
        view.surfaceCreated(view.getHolder());
        // Polls until the engine is up and the thread blocks, held by the lost focus and pause set
        // above; the 30 second timeout ends the test if that state never comes.
        while (!glThread.hasEngineInited() || glThread.getState() != Thread.State.WAITING) {
            Thread.sleep(5);
        }
        controller.resume();
        assertFalse((Boolean) ReflectionHelpers.getField(glThread, "mPaused"));
        assertTrue((Boolean) ReflectionHelpers.getField(glThread, "mResumed"));

        // isAlive is checked with no join, so destroy itself must wait for the GL thread to end.
        controller.pause().stop().destroy();
        assertTrue(glThread.isDone());
        assertFalse("the GL thread ended", glThread.isAlive());
    }

    @Test(timeout = 30000)
    public void glThreadRunsQueuedEventsAndEndsWhenClosedBeforeItsSurface() throws Exception {
        ActivityController<ActivityMain> early = Robolectric.buildActivity(ActivityMain.class).setup();
        GLThread waiting = ReflectionHelpers.getField(early.get(), "mGLThread");
        // Started by hand, with no surface ever created.
        waiting.start();
        early.pause().stop().destroy();
        // A thread closed before its surface ends without initialising the engine.
        assertFalse(waiting.isAlive());
        assertFalse(waiting.hasEngineInited());

        // Queued events run on the GL thread before a frame; this one ends the loop, as exit does.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        GLThread glThread = ReflectionHelpers.getField(controller.get(), "mGLThread");
        // The task marks the thread done and reports which thread ran it.
        FutureTask<Thread> event = new FutureTask<>(() -> {
            glThread.setDone(true);
            return Thread.currentThread();
        });
        glThread.queueEvent(event);
        GLSurfaceView view = ReflectionHelpers.getField(controller.get(), "mGLSurfaceView");
        view.surfaceCreated(view.getHolder());
        // assertSame shows that the event ran on the GL thread itself; get waits at most 10
        // seconds.
        assertSame(glThread, event.get(10, TimeUnit.SECONDS));
        // Setting done inside the event stops the loop without destroying the activity, so the
        // thread ends by itself.
        glThread.join(10000);
        assertFalse(glThread.isAlive());
    }

    @Test
    public void storagePermissionDialogAsksAndRecordsTheAnswer() {
        // Grant first, then deny; each round uses a fresh activity.
        int[][] answers = {{PackageManager.PERMISSION_GRANTED}, {PackageManager.PERMISSION_DENIED}};
        for (int i = 0; i < answers.length; i++) {
            ActivityMain main = TestSupport.startMain();
            main.showStoragePermissionExplanationDialog();
            // Idling the main looper lets the dialog fragment transaction and the permission
            // request run.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment dialog = main.getFragmentManager().findFragmentByTag("StoragePermissionExplanationDialog");
            assertTrue(dialog.isAdded());
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(PermissionUtils.REQUEST_CODE_WRITE_STORAGE, request.requestCode);
            assertEquals("android.permission.WRITE_EXTERNAL_STORAGE", request.requestedPermissions[0]);

            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers[i]);
            shadowOf(Looper.getMainLooper()).idle();
            // The stored result is the index plus one: 1 after grant, 2 after deny.
            assertEquals(i + 1, main.mRequestWriteExternalStorageResult);
            // Either answer removes the dialog.
            assertNull(main.getFragmentManager().findFragmentByTag("StoragePermissionExplanationDialog"));
        }

        // Recreated while the dialog shows, the activity gets the dialog back.
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        controller.get().showStoragePermissionExplanationDialog();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate goes through save and restore, and the fragment manager brings the shown dialog
        // back under the same tag.
        ActivityMain again = controller.recreate().get();
        assertTrue(again.getFragmentManager().findFragmentByTag("StoragePermissionExplanationDialog").isAdded());
    }
}
