/*
 * Plays a bundled logo video and, when it ends, reports an analytics event, returns result code
 * 101 with an intent naming ActivityMain, fades out, closes itself and marks the application as
 * initialized.
 */
package com.tencent.launch;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.JWX.R;
import com.tencent.main.ActivityMain;
import com.tencent.main.MainApplication;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.playvideo.VideoView;

import java.util.HashMap;

public class LogoActivity extends Activity implements MediaPlayer.OnCompletionListener{

	/**
	 * Result code passed to setResult once the video ends, so the caller can tell this screen
	 * finished normally.
	 */
	public static int LOGO_RESULT_CODE = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        
        VideoView videoView = (VideoView)super.findViewById(R.id.videoView);
        // Registering this activity makes onCompletion run when playback reaches the end.
        videoView.setOnCompletionListener(this);
        videoView.setVideoURI(Uri.parse("android.resource://com.tencent.JWX/" + R.raw.logo));     	// get the resource to uri path view
        videoView.start();
	}

	// When playback ends, close the logo video activity and return the result
	@Override
	public void onCompletion(MediaPlayer mp) {
		VideoView videoView = (VideoView)super.findViewById(R.id.videoView);
		videoView.stopPlayback();

		HashMap<String,String> paramMap = new HashMap<String, String>();
		paramMap.put("1", "1");
		WGPlatform.WGReportEvent("tencentlogo", paramMap, true);
		
		Intent intent = new Intent(LogoActivity.this, ActivityMain.class);
		setResult(LOGO_RESULT_CODE, intent);
		// The transition activity animation
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		
		// Finish the Logo video activity
		finish();

		// 置为已初始化状态
        MainApplication app = (MainApplication) getApplication();
        // The flag is set after finish(); finish() only schedules closing, so this code still
        // runs.
        if (!app.hasInit()) {
            app.setHasInit(true);
        }
	}
}
