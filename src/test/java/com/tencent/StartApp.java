/*
 * Drives the app's start-up in Robolectric the way a user would. It resolves and builds the
 * launcher activity, presses the policy and permission Confirm buttons and grants what is asked.
 * It then builds each activity that is started in turn, ending on the game screen once the logo
 * video completes. After each step, print writes the visible text and saves a PNG numbered in the
 * order of capture.
 */
package com.tencent;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part: starts the launcher activity as a launcher would, confirms the policy and the
 * permission page (the system grants what is asked), follows every activity that gets started
 * and, for each screen, prints its class and visible text and
 * saves target/screens/N-Class.png. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private int screen = 0;

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that matches the launcher intent; if none matches, get(0)
        // throws IndexOutOfBoundsException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);

        Activity policy = show(launch);
        policy.findViewById(com.tencent.gcloud.msdk.core.policy.R.id.msdk_policy_confirm_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lays out the permission page
        print(policy);
        policy.findViewById(com.tencent.gcloud.msdk.core.policy.R.id.msdk_permission_confirm_btn).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(policy).getLastRequestedPermission();
        // Granting in the shadow application makes later checkSelfPermission calls report granted,
        // while the result call below delivers the answer the activity waits for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        policy.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[asked.requestedPermissions.length]); // all PERMISSION_GRANTED (0)

        // The activity that the policy screen starts after the grant is built next.
        Activity main = show(shadowOf(policy).getNextStartedActivity());
        // The game screen starts the logo for a result, which Robolectric does not return on its
        // own, so receiveResult below passes on the logo's code and intent, and that adds the game
        // view.
        ShadowActivity.IntentForResult forLogo = shadowOf(main).getNextStartedActivityForResult();
        Activity logo = show(forLogo.intent);
        // The clip plays to its end.
        VideoView video = logo.findViewById(com.tencent.JWX.R.id.videoView);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        shadowOf(main).receiveResult(forLogo.intent, shadowOf(logo).getResultCode(), shadowOf(logo).getResultIntent());
        print(main);
    }

    private Activity show(Intent intent) throws Exception {
        // The class named by the intent's component is loaded by name, so show works for any
        // activity the app starts.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume and makes it visible.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        print(activity);
        return activity;
    }

    private void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + activity.getClass().getName() + text);
        File dir = new File("target/screens");
        dir.mkdirs();
        // A view that has not been measured has size 0, and createBitmap rejects zero sizes, so
        // each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, the third capture, if it is of ActivityMain, is saved as
        // 3-ActivityMain.png.
        File file = new File(dir, ++screen + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    private static void collectText(View view, StringBuilder text) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees add
        // no text.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
