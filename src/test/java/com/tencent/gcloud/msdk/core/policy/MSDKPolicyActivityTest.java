/*
 * Tests the privacy policy screen that opens before the game. It shows the policy and stores
 * consent in the MSDK_POLICY_PREFERENCES preferences. When permissions are missing, it explains
 * them and requests them. Once it is done, it starts ActivityMain with the launch's
 * KEY_START_FROM_HALL extra and finishes. Either a stored MSDK_POLICY_ALLOWED flag or a
 * msdk_policy_result file in the files folder counts as consent. A stored MSDK_POLICY_PERMISSION
 * flag records that the permission explanation was confirmed.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.tencent.main.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MSDKPolicyActivityTest {
    /**
     * The permissions the screen asks for, in the order the request must list them.
     */
    private static final String[] LISTED = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"};

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return app.getSharedPreferences("MSDK_POLICY_PREFERENCES", Context.MODE_PRIVATE);
    }

    /**
     * setup() takes the activity through create, start and resume, so any redirect has already
     * happened when it returns.
     */
    private MSDKPolicyActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("KEY_START_FROM_HALL", true);
        return Robolectric.buildActivity(MSDKPolicyActivity.class, intent).setup().get();
    }

    /**
     * The game activity must receive the hall extra from the launch, and the policy screen must be
     * finishing.
     */
    private static void assertOpenedMain(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("KEY_START_FROM_HALL", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void confirmStoresConsentAndOpensTheGameWithTheLaunchExtras() {
        MSDKPolicyActivity activity = launch();
        TextView content = activity.findViewById(R.id.msdk_policy_content_tv);
        assertTrue(content.isShown());
        assertTrue(content.getText().toString().contains("Privacy policy"));

        // Missing permissions are explained first, on this launch too.
        activity.findViewById(R.id.msdk_policy_confirm_btn).performClick();
        assertTrue(prefs().getBoolean("MSDK_POLICY_ALLOWED", false));
        assertTrue(activity.findViewById(R.id.msdk_permission_content_tv).isShown());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the preferences cleared and both permissions granted, the next launch shows the
        // policy again, and confirming goes straight to the game.
        prefs().edit().clear().commit();
        shadowOf(app).grantPermissions(LISTED);
        activity = launch();
        activity.findViewById(R.id.msdk_policy_confirm_btn).performClick();

        assertTrue(prefs().getBoolean("MSDK_POLICY_ALLOWED", false));
        assertOpenedMain(activity);
    }

    @Test
    public void rejectClosesAndStoresNothing() {
        MSDKPolicyActivity activity = launch();
        activity.findViewById(R.id.msdk_policy_reject_btn).performClick();

        assertTrue(activity.isFinishing());
        // Rejecting writes no key at all, not even a false one.
        assertFalse(prefs().contains("MSDK_POLICY_ALLOWED"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aLaterLaunchWithConsentOrTheResultFileGoesStraightOn() throws Exception {
        shadowOf(app).grantPermissions(LISTED);
        prefs().edit().putBoolean("MSDK_POLICY_ALLOWED", true).commit();
        assertOpenedMain(launch());

        prefs().edit().clear().commit();
        // The result file alone, with the preferences cleared, is enough to skip the policy.
        assertTrue(new File(app.getFilesDir(), "msdk_policy_result").createNewFile());
        assertOpenedMain(launch());
    }

    @Test
    public void missingPermissionsAreExplainedRequestedAndEitherAnswerOpensTheGame() {
        prefs().edit().putBoolean("MSDK_POLICY_ALLOWED", true).commit();
        int[][] answers = {
                {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED},
                {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}};
        for (int[] answer : answers) {
            // Removing the permission flag makes the explanation appear again on each pass of the
            // loop.
            prefs().edit().remove("MSDK_POLICY_PERMISSION").commit();
            MSDKPolicyActivity activity = launch();
            // The policy layout stays invisible because consent is already stored.
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.msdk_policy_layout).getVisibility());
            TextView content = activity.findViewById(R.id.msdk_permission_content_tv);
            assertTrue(content.isShown());
            assertTrue(content.getText().length() > 0);
            assertNull(shadowOf(activity).getNextStartedActivity());

            activity.findViewById(R.id.msdk_permission_confirm_btn).performClick();
            assertTrue(prefs().getBoolean("MSDK_POLICY_PERMISSION", false));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The request goes out with code 10000 and both listed permissions.
            assertEquals(10000, request.requestCode);
            assertArrayEquals(LISTED, request.requestedPermissions);
            // Clearing the started activities means assertOpenedMain sees only the start made
            // after the answer.
            shadowOf(activity).clearNextStartedActivities();

            // Both answers, all granted and all denied, end in starting the game.
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
            assertOpenedMain(activity);
        }
    }
}
