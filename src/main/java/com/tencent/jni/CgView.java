/*
 * Plays a video file from the app assets on a surface and reports when it ends. The constructor
 * builds the MediaPlayer and forces portrait. setVideo opens the asset descriptor, and
 * surfaceCreated binds the player and prepares it. onPrepared sizes the surface to the video and
 * starts playback from the saved position. On completion the player and descriptor are released
 * and the listener is told. setVideo must run before the surface is created, or preparing fails.
 */
package com.tencent.jni;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

public class CgView extends SurfaceView
implements SurfaceHolder.Callback,View.OnTouchListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnCompletionListener{
	private final static String TAG = "CgView";
	private Activity fatherActivity;
	private MediaPlayer mediaPlayer;
	private AssetFileDescriptor fd;
	/**
	 * In milliseconds; pause saves it, and onPrepared and resume seek back to it.
	 */
	private int position;	//播放停止时的位置
	
	private OnCgStatusChangedListener onChangedListener;
	/**
	 * Set when the surface goes away, so that resume leaves restarting to the next surfaceCreated
	 * and onPrepared.
	 */
	private boolean surfaceDestroyed;
	
	/**
	 * CG播放状态监听接口
	 * 这个监听器是针对CgView的对象，是和CgView一一对应的，如果需要播放多少个cg，就要创建多少个CgStatusChangedListener来监听
	 * 可放置一个新建的CgStatusChangedListener来观察
	 *
	 */
	public interface OnCgStatusChangedListener{
		public void onCgCompletion();
	}
	
	public CgView(Activity fatherActivity){
		super(fatherActivity);
		this.fatherActivity=fatherActivity;
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setOnTouchListener(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setScreenOnWhilePlaying(true);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		surfaceDestroyed=false;
		this.fatherActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	public CgView setOnCgStatusChangedListener(OnCgStatusChangedListener onChangedListener){
		this.onChangedListener=onChangedListener;
		return this;
	}
	
	public void setVideo(String filename){
		try {
			// If opening fails, fd keeps its earlier value, which is null on first use.
			fd=fatherActivity.getAssets().openFd(filename);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			if( mediaPlayer!=null ){
				mediaPlayer.setDisplay(holder);
				// A null fd throws here; the catch below swallows it and playback never starts.
				mediaPlayer.setDataSource(fd.getFileDescriptor(),fd.getStartOffset(),fd.getLength());
				mediaPlayer.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
		ViewGroup.LayoutParams lp=getLayoutParams();
		lp.width=width; lp.height=height;
		setLayoutParams(lp);
		try {
			if( mediaPlayer!=null )
				mediaPlayer.setDisplay(holder);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The player is stopped and reset to idle so that surfaceCreated can set the data source
		// again when the surface returns.
		surfaceDestroyed=true;
		if( mediaPlayer!=null ){
			mediaPlayer.stop();
			mediaPlayer.reset();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		event.getAction();
		return true;
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		if( mp!=null ){
			int winWidth=getWidth();
			int winHeight=getHeight();
			int videoWidth=mp.getVideoWidth();
			int videoHeight=mp.getVideoHeight();
			// The larger ratio fits the whole video inside the window with its aspect kept. For a
			// 1280x720 video in a 720x1280 window, scale is max(1.78, 0.56) = 1.78, which gives
			// 720x405.
			float scale = Math.max((float) videoWidth / winWidth,(float) videoHeight / winHeight);
			int width = (int) Math.ceil((float) videoWidth / scale);
			int height = (int) Math.ceil((float) videoHeight / scale);
			getHolder().setFixedSize(width, height);
			// Seeks to 0 on first play, or to the point saved by pause after the surface comes
			// back.
			mp.seekTo(position);
			mp.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player before notifying. Portrait is reapplied only when a listener is set.
		dispose();
		if( onChangedListener!=null ){
			fatherActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			onChangedListener.onCgCompletion();
		}
	}
	
	public void pause(){
		if( mediaPlayer!=null ){
			position=mediaPlayer.getCurrentPosition();
			mediaPlayer.pause();
		}
	}
	
	public void resume(){
		if( surfaceDestroyed==true )
			surfaceDestroyed=false;
		else if( mediaPlayer!=null ){
			mediaPlayer.seekTo(position);
			mediaPlayer.start();
		}
	}
	
	private void stop(){
		if( mediaPlayer!=null )
			mediaPlayer.stop();
		dispose();
		if( onChangedListener!=null ){
			fatherActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			onChangedListener.onCgCompletion();
		}
	}
	
	/**
	 * After this the player is null, so later surface, pause and resume calls skip it and the view
	 * cannot play again.
	 */
	private void dispose(){
		if( mediaPlayer!=null ){
			mediaPlayer.release();
			mediaPlayer=null;
		}
		if( fd!=null ){
			try {
				fd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fd=null;
		}
	}
}
