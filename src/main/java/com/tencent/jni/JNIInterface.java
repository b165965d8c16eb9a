/*
 * Gives the game's calling code one object for Android services: network and APN state, GL
 * screenshots, HTTP download and upload, sound, device identity, login data handed over in the
 * launch intent, and in-app payment through APMidasPayAPI. Most methods use the Activity,
 * GLThread, GLSurfaceView, wake lock or UfoHandler that the constructor stores, so the constructor
 * must run first. The view, web view, text and several screen methods do no UI work here. Each
 * packs its arguments into a Bundle or Message fields, posts the Message to the shared UfoHandler
 * while holding that handler's monitor, and waits up to 3000 ms on it; query methods then read the
 * answer stored on the handler. Sound players sit in two maps keyed by the player's hash code and
 * guarded by this object's monitor, and finished players are queued for release on the next play
 * call. Background threads report screenshot and patch-download progress through fields that
 * callers poll with getters.
 */
package com.tencent.jni;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.tencent.JWX.R;
import com.tencent.beacon.event.UserAction;
import com.tencent.community_sns.TelephonyIdentity;
import com.tencent.community_sns.utils.AppUtil;
import com.tencent.gles.GLSurfaceView;
import com.tencent.gles.GLThread;
import com.tencent.main.ActivityMain;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.api.request.APMidasMonthRequest;
import com.tencent.permissions.PermissionUtils;
import com.tencent.util.BaseResUtill;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements IAPMidasPayCallBack so that both pay-launch methods near the end can hand this object
 * to APMidasPayAPI.launchPay as the callback.
 */
public class JNIInterface implements IAPMidasPayCallBack
{
	/** * Access to the default APN */
	private static final int APNTYPE_DEFAULT = 1;
	/** * China Mobile internet APN */
	private static final int APNTYPE_CMNET = 2;
	/** * China Mobile WAP APN */
	private static final int APNTYPE_CMWAP = 4;
	/** * Access to Unicom network APN */
	private static final int APNTYPE_UNINET = 16;
	/** * Unicom WAP access APN */
	private static final int APNTYPE_UNIWAP = 32;
	/** * Telecom WIFI network */
	private static final int APNTYPE_CTWIFI = 0x1000;

	/**
	 * * China Mobile WIFI network
	 */
	private static final int APNTYPE_CMWIFI = 0x400;

	/**
	 * * Unicom WIFI network
	 */
	private static final int APNTYPE_UNIWIFI = 0x800;
	/** * Connect through WIFI */
	private static final int APNTYPE_WIFI = 8;
	
	/** * Telecom WAP access APN */
	private static final int APNTYPE_CTWAP = 0x200;
	
	/** * Telecom net access APN */
	private static final int APNTYPE_CTNET = 0x100;
	
	/** * Other access to WAP */
	private static final int APNTYPE_WAP = 0x80;
	
	/** * Other access to the Internet */
	private static final int APNTYPE_NET = 0x40;
	
	/** * Unicom 3G net APN */
	private static final int APNTYPE_UNI3GNET = 8192;
	
	/** * Unicom 3G WAP APN */
	private static final int APNTYPE_UNI3GWAP = 16384;
	
	/** * Hong Kong WIFI network */
	private static final int APNTYPE_HKWIFI = 32768;
	
	/**
	 * Returned by getApnType when there is no active network, when the extra info matches none of
	 * the known prefixes, or when any step throws.
	 */
	private static final int APNTYPE_UNKNOWN = 0;

	private static final int APN_ID = 0;
    private static final int APN_NAME = 1;
    
    /**
     * Static result code shared by takeScreenShot, its permission-wait thread and
     * getScreenShotResult. It is reset to 0 at the start of each screenshot, becomes 1 when
     * saveImage succeeds, 2 on any save or write failure, and 3 while the storage permission
     * answer is pending. The explicit-path branch of takeScreenShot leaves it at 0 on success.
     * Being static, it is shared by all instances.
     */
    private static int mSaveImageResult = 0;
    
    /**
     * Column read from the preferred-APN row by getApnProxy.
     */
    public static final String APN_PROP_PROXY = "proxy";
    
    /**
     * Single-row view of the preferred APN: getApnProxy reads its proxy column and setApnType
     * updates its apn_id.
     */
    private static Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * Full carriers table that setApnType searches for the row whose _id becomes the new preferred
     * APN.
     */
    private static Uri APN_URI = Uri.parse("content://telephony/carriers");
    
    /**
     * Static once-only flag shared by LaunchSaveCurrencyView and LaunchOpenServiceView: whichever
     * runs first while it is 0 raises it and calls MidasInit, so later launches in the same
     * process skip initialisation.
     */
    private static int IPAYINIT = 0;
    
    /**
     * Classifies the active connection into one of the APNTYPE values. A network whose type name
     * is WIFI returns APNTYPE_WIFI (8) at once; any other network is matched by the lower-cased
     * prefix of its extra info. Any Throwable on the way is logged and the method falls through to
     * APNTYPE_UNKNOWN, as it does for a prefix not listed.
     */
    public int getApnType()
	{
    	try {
    		ConnectivityManager manager = (ConnectivityManager) mActivity
    		.getSystemService(Context.CONNECTIVITY_SERVICE);
    		
    		NetworkInfo activeNetInfo = manager.getActiveNetworkInfo();
    
    		// No active network means no carrier lookup at all; the result is 0.
    		if (activeNetInfo == null) {
    			return APNTYPE_UNKNOWN;
    		}
    
    		String type = activeNetInfo.getTypeName().toUpperCase();
    		// The type name was upper-cased, so "wifi" or "WiFi" match as well, and a Wi-Fi
    		// connection never reaches the extra-info tests.
    		if (type.equals("WIFI")) {
    			return APNTYPE_WIFI;
    		}
    		
    		// Lower-casing makes the prefix tests case-insensitive; for example an extra info of
    		// "CMWAP:GPRS" becomes "cmwap:gprs" and returns APNTYPE_CMWAP (4).
    		String extrainfo = activeNetInfo.getExtraInfo().toLowerCase();
    		
    		if (extrainfo.startsWith("cmwap")) {
    			return APNTYPE_CMWAP;
    		} else if (extrainfo.startsWith("cmnet") || extrainfo.startsWith("epc.tmobile.com")) {
    			return APNTYPE_CMNET;
    		} else if (extrainfo.startsWith("uniwap")) {
    			return APNTYPE_UNIWAP;
    		} else if (extrainfo.startsWith("uninet")) {
    			return APNTYPE_UNINET;
    		} else if (extrainfo.startsWith("wap")) {// 其它wap接入
    			return APNTYPE_WAP;
    		} else if (extrainfo.startsWith("net")) {// 其它net接入
    			return APNTYPE_NET;
    		} else if (extrainfo.startsWith("#777")) {
    			// The "#777" name alone does not tell WAP from NET, so the preferred APN's proxy
    			// decides: a non-empty proxy gives APNTYPE_CTWAP (0x200), a null or empty one
    			// gives APNTYPE_CTNET (0x100).
    			String proxy = getApnProxy();
    			
    			if (proxy != null && proxy.length() > 0) {
    				return APNTYPE_CTWAP;
    			} else {
    				return APNTYPE_CTNET;
    			}
    		} else if (extrainfo.startsWith("ctwap")) {
    			return APNTYPE_CTWAP;
    		} else if (extrainfo.startsWith("ctnet")) {
    			return APNTYPE_CTNET;
    		} else if (extrainfo.startsWith("3gwap")) {
    			return APNTYPE_UNI3GWAP;
    		} else if (extrainfo.startsWith("3gnet")) {
    			return APNTYPE_UNI3GNET;
    		}
    	} catch (Throwable e) {
    		android.util.Log.e("getAPNType", "" + e, e);
    		
    	}
		
		return APNTYPE_UNKNOWN;
	}

    /**
     * Posts the JSON to a fixed report endpoint on a new thread, so the caller does not block on
     * the network; the response text returned by downloadUrlbyPOST is discarded, and failures
     * appear only in the log.
     */
    public void ufoReportMtaJson(final String json)
    {
    	android.util.Log.w("ufoReportMtaJson", "try report to http://pingma.qq.com/mstat/report,json=" + json);
    	new Thread()
    	{
    		public void run()
    		{
    			downloadUrlbyPOST("http://pingma.qq.com/mstat/report", json);
    		}
    	}.start();
    }
    
    /**
     * Polled by the caller after takeScreenShot; for example it keeps returning 3 until the
     * permission-wait thread stores 1 or 2.
     */
    public int getScreenShotResult()
    {
    	android.util.Log.e("getScreenShotResult", "mSaveImageResult=" + mSaveImageResult);
    	return mSaveImageResult;
    }
    
    /**
     * Reads a rectangle of the GL framebuffer, flips and recolours it into an ARGB bitmap, then
     * saves it. A null or empty imagePath saves a JPEG into the shared image store, asking for
     * storage permission first if needed; any other path gets a PNG written to that file. The
     * returned code is also left in mSaveImageResult: 0 after a PNG write, 1 or 2 after a direct
     * gallery save, 3 when a permission request is pending, and 2 when writing the file throws.
     */
    public int takeScreenShot(String imagePath, int x, int y, int dx, int dy)
    {
    	final View view;
    	try
    	{
    		mSaveImageResult = 0;
    		// Coordinates arrive in a 480 by 800 layout and are scaled to the real display. On a
    		// 1080 by 1920 display wRate is 2.25 and hRate 2.4, so x=100, y=200, dx=200, dy=100
    		// become 225, 480, 450 and 240.
    		float wRate = (float)mActivity.getWindowManager().getDefaultDisplay().getWidth() / 480;
    		float hRate = (float)mActivity.getWindowManager().getDefaultDisplay().getHeight() / 800;
    		
    		view = mActivity.findViewById(android.R.id.content);

			Rect frame = new Rect();

			view.getWindowVisibleDisplayFrame(frame);
            // The display height minus the height of the visible window frame, for example 1920
            // minus 1848 gives 72; it is added to the read row below.
            int iDis = mActivity.getWindowManager().getDefaultDisplay().getHeight() - frame.height();

    		x = (int) (x * wRate);
    		y = (int) (y * hRate);
    		dx = (int) (dx * wRate);
    		dy = (int) (dy * hRate);
    		int[] buf;		// must allocate as int's for format conversion
    		int[] intBuf;   // target array to reverse lines. source array and target array cannot be same.
    		// With the example above this allocates 450 * (240 + 480) ints, while glReadPixels
    		// fills only the first 450 * 240; the flip loop reads no further than that.
    		buf = new int[dx * (dy + y)];
			intBuf = new int[dx * dy];
			// Wrapping lets glReadPixels write straight into buf; position 0 makes the write start
			// at the first element.
			IntBuffer ib = IntBuffer.wrap( buf );
			ib.position(0);
			android.util.Log.e("takeScreenShot", " x:" + x + " y:" + y + " w:" + dx + " h:" + dy +" getWidth:" + 
			mActivity.getWindowManager().getDefaultDisplay().getWidth() + "getHeight" + mActivity.getWindowManager().getDefaultDisplay().getHeight()+ "iDis:" + iDis);
	        // Reads dx by dy pixels starting at window coordinates (x, y + iDis) from the GL
	        // context held by mGLThread's EglHelper. GL counts y upward from the bottom edge, so
	        // the first row in buf is the lowest row on screen.
	        mGLThread.getEglHelper().getGL().glReadPixels(x, y + iDis, dx, dy, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, ib);

			// Copy the rows into intBuf in reverse order, flipping the image vertically.
			for (int i = 0, k = 0; i < dy; i++, k++) {
				// Source row i lands in target row dy - 1 - i (k always equals i); with dy 240,
				// row 0 goes to row 239 and row 239 to row 0.
				for(int j = 0; j < dx; j++) {
					// swap the color channel as GL10 returns RGBA_8888, Bitmap is using ARGB_8888
					int pix = buf[i * dx + j];
					// Keeps the second and fourth bytes and swaps the lowest with the third: for
					// example pix 0xFF0000FF becomes 0xFFFF0000.
					intBuf[( dy - k - 1) * dx + j] = (pix & 0xff00ff00) | ((pix << 16) & 0x00ff0000) | ((pix >> 16) & 0x000000ff);  			
				}
				
			}

	        // The bitmap takes the scaled size, for example 450 by 240, not the size given in 480
	        // by 800 units.
	        Bitmap bmp = Bitmap.createBitmap( intBuf, dx, dy, Bitmap.Config.ARGB_8888);
	        // Only the null-or-empty path goes through the shared image store and the permission
	        // check; a given path is written directly with no permission check here.
	        if (imagePath == null || imagePath.isEmpty())
	        {
				android.util.Log.e("takeScreenShot", "imagePath is empty");
				
				// Without write permission the save cannot run now. The activity's request flag is
				// reset to 0 before the waiting thread starts, so the loop cannot see a result
				// left from an earlier request. The method then returns 3 straight away, and the
				// caller learns the outcome through getScreenShotResult.
				if (PermissionUtils.hasWriteStoragePermission(mActivity) == false)
				{
					android.util.Log.e("takeScreenShot", "hasWriteStoragePermission is false");
					((ActivityMain)mActivity).mRequestWriteExternalStorageResult = 0;
					mSaveImageResult = 3;
					new Thread()
					{
						public void run()
						{
							// Polls every 100 ms until the activity stores a non-zero answer; an
							// interrupt is only printed and the loop goes on.
							while (((ActivityMain)mActivity).mRequestWriteExternalStorageResult == 0)
							{
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// An answer of 1 means permission was granted and the saved bitmap is
							// written; any other non-zero answer records 2.
							if (((ActivityMain)mActivity).mRequestWriteExternalStorageResult == 1)
							{
								mSaveImageResult = saveImage(bmp);
							}
							else
							{
								mSaveImageResult = 2;
							}
						};
					}.start();

					// The dialog is shown only after the waiting thread is running, so any answer
					// it produces is picked up by that thread.
					android.util.Log.e("takeScreenShot", "showStoragePermissionExplanationDialog");
					((ActivityMain)mActivity).showStoragePermissionExplanationDialog();
				} 
				else
				{
					android.util.Log.e("takeScreenShot", "hasWriteStoragePermission is true");
					((ActivityMain)mActivity).mRequestWriteExternalStorageResult = 1;
					mSaveImageResult = saveImage(bmp);
				}
	        } else {
	        	android.util.Log.e("takeScreenShot", "imagePath is null empty");
				// try-with-resources closes the stream even if compress or flush throws; the
				// quality value 90 has no effect on PNG output.
				try (FileOutputStream fos = new FileOutputStream(imagePath)) {
					bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.flush();
				}
	        }
			
	    }
    	catch (FileNotFoundException e) {
    		mSaveImageResult = 2;
			e.printStackTrace();
		} catch (IOException e) {
			mSaveImageResult = 2;
			e.printStackTrace();
		}
    	return mSaveImageResult;
    }
	
	/**
	 * Inserts a new row into the external image store named "xingpan_" plus the current time in
	 * milliseconds, then writes the bitmap as JPEG at quality 100 through the row's URI. Returns 2
	 * if the insert yields no URI or the write throws an IOException, otherwise 1. Two calls in
	 * the same millisecond would produce the same display name.
	 */
	private int saveImage(Bitmap bmp)
	{
		String imageName = "xingpan_" + System.currentTimeMillis() + ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, imageName);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri insertedUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// Without a URI there is nowhere to write, so the method fails before opening any stream.
		if (insertedUri == null) {
			return 2;
		}
		try
		{
			// try-with-resources closes the output stream after the flush, so the image store sees
			// the complete JPEG.
			try (OutputStream stream = mActivity.getContentResolver().openOutputStream(insertedUri)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return 2;
		}
		return 1;
	}

    /**
     * Downloads a URL with GET and a 2000 ms connect timeout into imagePath. Only a 200 response
     * is written; any other status leaves the file untouched. Errors are only logged, nothing is
     * returned, so the caller cannot tell success from failure.
     */
    public void downloadAndSaveFile(String imageurl, final String imagePath) {
    	try {
  			HttpURLConnection conn = (HttpURLConnection) new URL(imageurl).openConnection();
  			conn.setDoInput(true);
  			conn.setConnectTimeout(2000);
  			
  			conn.setRequestMethod("GET");
  			conn.connect();
  			
  			// The stream, file and buffer are opened only for 200, and the finally block
  			// disconnects after copying whether or not the copy succeeded.
  			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){  
  			    try (InputStream is = conn.getInputStream();
  			            FileOutputStream fos = new FileOutputStream(imagePath);
  			            BufferedOutputStream bos = new BufferedOutputStream(fos)) {
  			        byte[] buf = new byte[1024];  
  			        int count;
  			        // Copies in chunks of up to 1024 bytes and flushes after every chunk, so the
  			        // file grows on disk as the download proceeds.
  			        while (-1 != (count = is.read(buf, 0, 1024))) {  
  			            bos.write(buf, 0, count);  
  			            bos.flush();  
  			        }  
  			    } finally {
  			        conn.disconnect();
  			    }
  			}
  		}catch (Throwable e) {
  			// Logged under the "getAPNType" tag, the same tag getApnType uses.
  			android.util.Log.e("getAPNType", "" + e, e);
  		}

    }
    
    /**
     * Sends para as the POST body with a 5000 ms connect timeout and returns the response text,
     * one '\n' after each line. A non-200 response returns the error body instead, so the caller
     * cannot tell the two apart from the text alone. Any Throwable disconnects and returns "".
     */
    public static String downloadUrlbyPOST(String url,String para) {
		HttpURLConnection httpConn = null;
		StringBuilder sb = new StringBuilder();
		try {

			httpConn = (HttpURLConnection) (new URL(url).openConnection());
			System.out.println(url+"?"+para);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(5000);
			// The body is written and the output stream closed before getResponseCode, because the
			// request is sent only when the response is first asked for.
			httpConn.getOutputStream().write(para.getBytes());
			httpConn.getOutputStream().flush();
			httpConn.getOutputStream().close();

			String line;
			BufferedReader buff;
			// getResponseCode sends the request and blocks until the status line arrives.
			if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				android.util.Log.e("JNIInterface",Thread.currentThread()+"|downloadUrlbyPOST err for:"+url+",httpConn.getResponseCode()="+
						httpConn.getResponseCode()+","+httpConn.getResponseMessage());
				System.err.println("error:"+httpConn.getResponseMessage());
				buff = new BufferedReader(new InputStreamReader(httpConn.getErrorStream(),"UTF-8"));
			}
			else {
				buff = new BufferedReader(new InputStreamReader(httpConn.getInputStream(),"UTF-8"));
				android.util.Log.i("JNIInterface",Thread.currentThread()+"|downloadUrlbyPOST|header=="+httpConn.getHeaderFields());
			}
			// readLine drops line terminators and the loop appends '\n', so a body "a\r\nb" comes
			// back as "a\nb\n".
			while ( (line = buff.readLine()) != null) {
				sb.append(line).append('\n');
			}
			httpConn.disconnect();
			return sb.toString();
		}
		catch (Throwable e) {
			if (httpConn != null) {
				httpConn.disconnect();
			}
			android.util.Log.e("JNIInterface",Thread.currentThread()+"|downloadUrlbyPOST err for:"+url,e);
			return "";
		}
	}
    
    /**
     * Maps a 0..1 level onto a window brightness between 5/255 and 1, then asks UfoHandler to
     * apply it. 0 gives 5/255 (about 0.02), 0.5 gives (5 + 250 * 0.5) / 255 = 130/255 (about
     * 0.51), and 1 gives 1.0. Inputs above 1 are capped at 1.0.
     */
    public void setBrightness(float fBrightness)
    {
    	final float MIN_BRIGHTNESS = 5;	// make sure we never set complete dark mode
		final float MAX_BRIGHTENESS = 255;
        final float FULL_BRIGHTNESS = MAX_BRIGHTENESS - MIN_BRIGHTNESS;
        
        fBrightness = (MIN_BRIGHTNESS + FULL_BRIGHTNESS * fBrightness) / MAX_BRIGHTENESS;
        if (fBrightness > 1.0)
        {
        	fBrightness = 1.0f;
        }
        // Object.wait throws IllegalMonitorStateException unless the caller owns the monitor, so
        // the send and the wait happen inside this block. The same block also keeps two callers
        // from interleaving messages and waits on the shared handler.
        synchronized (mUfoHandler) {
        	Bundle bundle = new Bundle();
            bundle.putFloat("brightness", fBrightness);
            
            Message m = new Message();
            m.what = UfoHandler.UFO_SET_BRIGHTNESS;
            m.setData(bundle);
            mUfoHandler.sendMessage(m);
            try {
				// Returns when the monitor is notified or after 3000 ms, whichever comes first; an
				// interrupt is printed and the method returns.
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}   
        }
    }
	
	/**
	 * Reads the proxy column of the preferred APN. Returns null when the query yields no row;
	 * otherwise returns the column value, which may be empty. getApnType calls this only for
	 * "#777" networks.
	 */
	public String getApnProxy() {
        Cursor c = mActivity.getContentResolver().query(PREFERRED_APN_URI, null,
                null, null, null);

        c.moveToFirst();
        // moveToFirst on an empty cursor leaves it after the last row, so this test detects an
        // empty result.
        if (c.isAfterLast()) {
        	c.close();
        	return null;
        }

        String proxy = c.getString(c.getColumnIndex(APN_PROP_PROXY));
        c.close();
        return proxy;
    }
	/***
     * Try to switch the current Android device's APN to the specified APN.
     * 
     * @param apntype
     * @return true if switch to the specified APN successfully, false for
     *         others.
     */
    public boolean setApnType(int apntype) {
        // step 1, try to resolve the target APN type to the preferred APN name
        String apnName = null;
        // Only these eight types have an APN name; WIFI, DEFAULT, WAP, NET and any other value
        // leave apnName null and the method returns false without touching the database.
        switch(apntype)
        {
        case APNTYPE_CMWAP: // 中国移动WAP接入点
            apnName = "cmwap";
            break;
        case APNTYPE_CMNET: // 中国移动互联接入点
            apnName = "cmnet";
            break;
        case APNTYPE_UNIWAP: // 中国联通WAP接入点
            apnName = "uniwap";
            break;
        case APNTYPE_UNINET:
            apnName = "uninet";
            break;
        case APNTYPE_CTWAP: // 中国电信WAP接入点
            apnName = "ctwap";
            break;
        case APNTYPE_CTNET: // 中国电信net接入点
            apnName = "ctnet";
            break;
        case APNTYPE_UNI3GWAP: // 中国联通3G wap接入点
            apnName = "3gwap";
            break;
        case APNTYPE_UNI3GNET: // 中国联通3G net接入点
            apnName = "3gnet";
            break;
        }
        if (null == apnName) {
            return false;
        }
        
        // step 2. query preferred APN database.
        Cursor cursor = null;
        try {
            ContentResolver resolver = mActivity.getContentResolver();
            // Looks for the carrier row whose apn column equals the lower-cased name and whose
            // current column is 1.
            cursor = resolver.query(APN_URI, null,
                    " apn = ? and current = 1", new String[] {
                        apnName.toLowerCase()
                    }, null);

            String apn = null;
            // Only the first matching row's _id is used if there are several.
            if (null != cursor && cursor.moveToFirst()) {
                int fieldIndex = cursor.getColumnIndex("_id");
                apn = cursor.getString(fieldIndex);
            }
            if (null != cursor) {
                cursor.close();
            }
            // Nulling the cursor keeps the finally block from closing it a second time.
            cursor = null;

            // step 3.update preferred APN database
            if (null != apn) {
                ContentValues values = new ContentValues();
                // Writing the found _id as apn_id into the preferred-APN URI makes that row the
                // preferred APN.
                values.put("apn_id", apn);

                int column = resolver.update(PREFERRED_APN_URI, values, null,
                        null);
                // true only when the update reports at least one changed row; zero rows falls
                // through to false.
                if (column > 0) {
                    return true;
                }
            }
        } catch (SQLException e) {
            // the preferred APN table may not be writable
            ;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached when no row matched, the update changed nothing, or an SQLException was caught;
        // any other exception type reaches the caller.
        return false;
    }
	
	/**
	 * Written by the patch download thread and read by the ufo_get getters on other threads;
	 * volatile makes each write visible to those readers.
	 */
	private volatile long currentmhpPatchDownloadSize;
    private volatile int currentmhpPatchDownloadState;
    private volatile long mhpPatchFileSize = 0;
    
    /**
     * Static helper that supplies the pay environment and is told to refresh login and pay state
     * from the pay methods.
     */
    static private JwxUtil jwxUtil = new JwxUtil();
	private Vibrator mVibrator;
	/**
	 * Both the target of every UI message and the monitor each UI call locks and waits on.
	 */
	private UfoHandler mUfoHandler;
	private GLSurfaceView mGLSurfaceView;
	/**
	 * Supplies the GL context for takeScreenShot and is told to finish by exit.
	 */
	private GLThread mGLThread;
	private String mSSDKVersion = "";
	private String mSDeviceIMEI = "";
	private String mSDeviceIMSI = "";
	private String mSMacAddress = "";
	private String SID;
	private byte[] A8;
	private byte[] PC_D3_GTKEY_ST;
	private byte[] PC_D3_ST;
	private byte[] MB_D3_GTKEY_ST;
	private byte[] MB_D3_ST;
	private byte[] MB_ENCRYPT_A8_AUTH;
	private byte[] MB_ENCRYPT_D3_AUTH;
	
	public static  long WT_APPID = 0L;
	/**
	 * Set true by the constructor only when the launch intent carries the hall flag and a
	 * non-empty password; notifyHallLoginSuc broadcasts only then.
	 */
	private boolean mStartedFromHall = false;
	private String mAccount;
	private byte[] mMd5Pwd;
	private byte[] a2a2key;
	private String GAME_INSTALL_ORIGIN;
	private Activity mActivity;
	private String a2a2Uin;
	private byte[] a2a2Vkey;
	private int a2a2Return = 0;
	private int a2a2Ret;
	
	private byte[] mQzoneVkey;
	private byte[] mQzoneA8;
	private byte[] mQzoneA8Time;
	private String mQzoneUin;
	private String mQzoneSid;
	private PowerManager mPowerManager;
	/**
	 * Created in the constructor but held only between ufoSetKeepScreenOn(true) and
	 * ufoSetKeepScreenOn(false).
	 */
	private PowerManager.WakeLock mWakeLock;
	/**
	 * Records whether mWakeLock is held, so repeated on or off requests acquire or release it at
	 * most once.
	 */
	private boolean mKeepScreenOn;
	/**
	 * Players started with isMusic true, keyed by hash code; ufoBackgroundSoundVolume changes only
	 * these.
	 */
	private HashMap<Long, MyMediaPlayer> mMediaPlayerBackground;
	private HashMap<Long, MyMediaPlayer> mMediaPlayerEffect;
	/**
	 * Players whose completion listener fired; they are released at the start of the next
	 * ufoSoundPlay, under this object's monitor.
	 */
	ArrayList<MediaPlayer> mMediaPlayerListReleased;	
	/**
	 * Set by the all-players ufoSoundPause and cleared by the all-players ufoSoundResume, so
	 * repeated calls of either do nothing until the other runs.
	 */
	private boolean mMediaPlayerPaused;
	
    /**
     * Stores the activity, GL thread and surface, then creates the vibrator, UfoHandler, wake lock
     * and sound collections. When the intent says the game was started from the hall, it also
     * copies the account, password and token extras. Fields are assigned in order inside one try,
     * so an exception leaves every later field at its default, for example a failed wake lock
     * creation leaves the sound maps null.
     */
    public JNIInterface(Activity activity, GLThread glThread, GLSurfaceView glSurfaceView)
    {
		try 
		{
	        mActivity = activity;
	        mGLThread = glThread;	        
	        mVibrator = (Vibrator)mActivity.getSystemService(Context.VIBRATOR_SERVICE);
	        // The handler is built from the activity; later UI calls rely on it being the only
	        // handler they lock and post to.
	        mUfoHandler = new UfoHandler(activity);
	        mGLSurfaceView = glSurfaceView;
	        
	        mPowerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
	        // Tagged with this class's name; the screen stays on only after
	        // ufoSetKeepScreenOn(true).
	        mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this.getClass().getName());
	        mKeepScreenOn = false;
	        
	        mMediaPlayerBackground = new HashMap<Long, MyMediaPlayer>();
	        mMediaPlayerEffect = new HashMap<Long, MyMediaPlayer>();
	        mMediaPlayerListReleased = new ArrayList<MediaPlayer>();	        
	    	mMediaPlayerPaused = false;	    		
			
			boolean startedFromHall = mActivity.getIntent().getBooleanExtra("KEY_START_FROM_HALL", false);
	        if (startedFromHall)
	        {
	        	// getLongExtra defaults to 0, so account is at least "0" and never null or empty;
	        	// the check below therefore depends only on md5Pwd being present.
	        	String account = String.valueOf(mActivity.getIntent().getLongExtra("KEY_CURACCOUNT", 0));
	        	byte[] md5Pwd = mActivity.getIntent().getByteArrayExtra("KEY_CUR_PWD");
	        	System.out.println("[JNIInterface] mAccount=" + account + ",mMd5Pwd=" + md5Pwd);
	        	// Only when the password bytes are present are the hall flag, account and password
	        	// stored; otherwise mStartedFromHall stays false.
	        	if (account != null && account.length() > 0 && md5Pwd != null && md5Pwd.length > 0)
	        	{
	        		setMStartedFromHall(startedFromHall);
	        		setMAccount(account);
	        		setMMd5Pwd(md5Pwd);
	        	}
	        	// These token extras are read whenever the hall flag is set, even if the password
	        	// check above failed; getByteArray and the getters hand them back.
	        	SID = mActivity.getIntent().getStringExtra("sid");
				A8 = mActivity.getIntent().getByteArrayExtra("a8");
				PC_D3_GTKEY_ST = mActivity.getIntent().getByteArrayExtra("d3_gtkey_st");
				PC_D3_ST = mActivity.getIntent().getByteArrayExtra("d3_st");
				MB_D3_GTKEY_ST = mActivity.getIntent().getByteArrayExtra("d3a_gtkey_st");
				MB_D3_ST = mActivity.getIntent().getByteArrayExtra("d3a_st");
				MB_ENCRYPT_A8_AUTH = mActivity.getIntent().getByteArrayExtra("encrypt_auth");
				MB_ENCRYPT_D3_AUTH = mActivity.getIntent().getByteArrayExtra("encrypt_d3_auth");
				GAME_INSTALL_ORIGIN = mActivity.getIntent().getStringExtra("GAME_INSTALL_ORIGIN");
				// The local shadows the field; the field is assigned only when the extra is
				// present, so getA2A2Key returns null otherwise.
				byte[] a2a2key = mActivity.getIntent().getByteArrayExtra("a2_a2key");
				if(a2a2key!=null){
					System.out.println("wtlogin java login from new hall");
					this.a2a2key = a2a2key;
				}						
				else
					System.out.println("wtlogin java login from new hall But No A2A2KEY");
			}
		} 
		catch (Exception e)
		{
			// Any Exception in the constructor is only logged, so the object is still created with
			// whatever was assigned before the failure.
			Log.i("intent_getpara", e.toString());
		}
    }
    
    /**
     * Opens the URL with whatever app handles ACTION_VIEW for it; if none does, startActivity
     * throws ActivityNotFoundException to the caller.
     */
    public void openURL(String url)
    {
    	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	mActivity.startActivity(i);
    }
    
    /**
     * Marks the GL thread done first, then kills this process, so no code after killProcess runs.
     */
    public void exit()
    {
    	mGLThread.setDone(true);
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Starts a thread that downloads imageurl into imagePath and reports progress through three
     * volatile fields polled by the getters. It first sets size and state to 0; on a 200 response
     * it records Content-Length (-1 when the server gives none), adds each read's byte count to
     * the running size, and sets state 200 after copying. A non-200 response or any Throwable sets
     * state -100.
     */
    public void ufo_downloadmhpPatchFile(final String imageurl, final String imagePath, final boolean duandianxuchuan) {
		Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_downloadmhpPatchFile|"+imageurl+"|"+imagePath+"|"+duandianxuchuan);
		Runnable runnable = new Runnable()
		  {
		    @Override
		    public void run()
		    {
		    	try {
		    		currentmhpPatchDownloadSize=0;
		    		currentmhpPatchDownloadState=0;
		    		Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_downloadmhpPatchFileThread|"+imageurl+"|"+imagePath+"|"+duandianxuchuan);
		    		HttpURLConnection conn = (HttpURLConnection) new URL(imageurl).openConnection();
		    		conn.setDoInput(true);
		    		conn.setConnectTimeout(2000);
		    		
		    		conn.setRequestMethod("GET");
		    		conn.connect();
		    		
		    		if(conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
		    			{ 
		    				// This overwrites any size set earlier through
		    				// ufo_setmhpPatchFileSize.
		    				mhpPatchFileSize=conn.getContentLength();
		    				Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_downloadmhpPatchFileThread|"+"conn.getResponseCode() == HttpURLConnection.HTTP_OK"+",mhpPatchFileSize=="+mhpPatchFileSize);
		    			    try (InputStream is = conn.getInputStream();
		    			            FileOutputStream fos = new FileOutputStream(imagePath);
		    			            BufferedOutputStream bos = new BufferedOutputStream(fos)) {
		    			        // Reads up to 409600 bytes at a time; each read adds the bytes
		    			        // actually read, so for a 1000000-byte file the size might step
		    			        // 409600, 819200, 1000000 before the state turns 200.
		    			        byte[] buf = new byte[409600];  
		    			        int count;
		    			        while (-1 != (count = is.read(buf, 0, 409600))) {  
		    			        	currentmhpPatchDownloadSize += count;
		    			        	Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_downloadmhpPatchFileThread|"+"currentmhpPatchDownloadSize="+currentmhpPatchDownloadSize+",readIndex======"+count);
		    			            bos.write(buf, 0, count);  
		    			            bos.flush();  
		    			        }  
		    			    } finally {
		    			        conn.disconnect();
		    			    }
		    			    // State 200 is set only after the try block closes the streams and
		    			    // disconnects, so a poller seeing 200 finds the file complete.
		    			    currentmhpPatchDownloadState = 200;
		    			    
		    			}else
	    		    		{
	    		    			Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_downloadmhpPatchFileThread|"+"conn.getResponseCode() != HttpURLConnection.HTTP_OK");
	    		    			currentmhpPatchDownloadState = -100;
	    		    		} 
		    	} catch (Throwable e) {
			  		// Covers failures at any point, including after some bytes were written, so
			  		// the partly written file stays on disk with state -100.
			  		currentmhpPatchDownloadState = -100;
		  			android.util.Log.e("ufo_downloadmhpPatchFile",imageurl+" | "+imagePath+" | "+duandianxuchuan, e);
		    	}
		    }	    
		  };
		    
		Thread thread = new Thread(runnable);
		thread.start(); 
	}
    
    /**
     * This setter and the getters below log each call and read or write the same volatile fields
     * the download thread uses, letting the caller override size, progress or state, for example
     * setting state back to 0 before polling a new download.
     */
    void ufo_setmhpPatchFileSize(long fileSize) {
    	Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_setmhpPatchFileSize|"+fileSize);
    	this.mhpPatchFileSize = fileSize;
    }
	public long ufo_getmhpPatchFileSize() {
		Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_getmhpPatchFileSize|"+mhpPatchFileSize);
    	return this.mhpPatchFileSize;
	}
	public void ufo_setCurrentmhpPatchDownloadSize(long currentDownloadSize) {
		Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_setCurrentmhpPatchDownloadSize|"+currentDownloadSize);
    	this.currentmhpPatchDownloadSize = currentDownloadSize;
	}
	public long ufo_getCurrentmhpPatchDownloadSize() {
		Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_getCurrentmhpPatchDownloadSize|"+currentmhpPatchDownloadSize);
    	return this.currentmhpPatchDownloadSize;
	}
	public void ufo_setCurrentmhpPatchDownloadState(int state) {
		Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_setCurrentmhpPatchDownloadState|"+state);
    	this.currentmhpPatchDownloadState = state;
	}
	public int ufo_getCurrentmhpPatchDownloadState() {
		Log.i("JNIInterface",Thread.currentThread()+"|try|ufo_getCurrentmhpPatchDownloadState|"+currentmhpPatchDownloadState);
    	return this.currentmhpPatchDownloadState;
	}
	
    /**
     * The Vibrator was fetched once in the constructor; the argument is a duration in
     * milliseconds.
     */
    public void vibrate(int milliSeconds)
    {
    	mVibrator.vibrate(milliSeconds);
    }
    
    /**
     * Forwards the type and bytes unchanged to the static callback on GLThread.
     */
    public void interfaceEx(int type, byte[] data)
    {
    	GLThread.ufoInterfaceExCallback(type, data);
    }
    
	/**
	 * Measured size of the GL surface; it is 0 before the surface has been measured.
	 */
	public int getScreenWidth() {
		return mGLSurfaceView.getMeasuredWidth();
	}

	public int getScreenHeight() {
		return mGLSurfaceView.getMeasuredHeight();
	}

	/**
	 * true requests landscape, false portrait; the change takes effect when the activity
	 * reconfigures.
	 */
	public void setOrientation(boolean isHorizontal) {
		if(isHorizontal) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);   

		} else {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	/**
	 * The cast requires the activity to be an ActivityMain; any other activity throws
	 * ClassCastException here and in the other ActivityMain calls.
	 */
	public void ufoSetMultiTouchEnabled(boolean enable) {
		((ActivityMain)mActivity).setMultiTouchEnabled(enable);
	}

	
	/**
	 * Passed straight to the GL thread.
	 */
	public void ufoSetKeepHandleOnPause(boolean keep) {
		mGLThread.setKeepHandleOnPause(keep);
	}
	
	
	/**
	 * Sends an SMS and asks for sent and delivery broadcasts. Each call registers another
	 * SmsReceiver for the sent action only; the delivery broadcast goes to whatever receiver
	 * listens for that action elsewhere.
	 */
	public void ufoSendMessage(String destaddress, String text) {
		//---when the SMS has been sent---
		IntentFilter ifl = new IntentFilter(SmsReceiver.UFO_SMS_SEND_ACTION);
		BroadcastReceiver br = new SmsReceiver();
		mActivity.registerReceiver(br, ifl);
		Intent sentIt = new Intent(SmsReceiver.UFO_SMS_SEND_ACTION);
		Intent deliveryIt = new Intent(SmsReceiver.UFO_SMS_DELIVERED_ACTION);
		
		// Request code 0 and no flags, so every call reuses the same PendingIntent for each
		// action.
		PendingIntent sentPI = PendingIntent.getBroadcast(mActivity, 0, sentIt, 0);
		PendingIntent deliverPI = PendingIntent.getBroadcast(mActivity, 0, deliveryIt, 0);
		
		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(destaddress, null, text, sentPI, deliverPI);
	}
	
	/**
	 * The mKeepScreenOn check keeps acquire and release paired: two on calls acquire once, and an
	 * off call without a prior on does nothing.
	 */
	public void ufoSetKeepScreenOn(boolean bOn) {
		if (bOn) {
			if (!mKeepScreenOn) {
				mWakeLock.acquire();
				mKeepScreenOn = true;
			}
		} else {
			if (mKeepScreenOn) {
				mWakeLock.release();
				mKeepScreenOn = false;
			}
		}
 	}

	public String ufoGetDeviceIMEI() {
		return mSDeviceIMEI;
	}

	public String ufoGetDeviceIMSI() {
		return mSDeviceIMSI;
	}
	
	/**
	 * Starts the package installer on a file URI with the APK MIME type; the path must be readable
	 * by the installer.
	 */
	public void ufoInstallPackage(String path) {
     	Intent intent = new Intent(Intent.ACTION_VIEW); 
        intent.setDataAndType(Uri.fromFile(new File(path)),   
                              "application/vnd.android.package-archive");  
        mActivity.startActivity(intent); 
	}
	
	/**
	 * getLaunchIntentForPackage returns null for an absent package or one without a launcher
	 * activity; in that case nothing starts and the method returns false.
	 */
	public boolean ufoStartApplication(String name) {
	    PackageManager packageManager = mActivity.getPackageManager();  
	    Intent it = packageManager.getLaunchIntentForPackage(name); 
	    if (null != it) {
	    	mActivity.startActivity(it); 
	    	return true;
	    }
	    return false;
	}
	
	/**
	 * An unknown package throws NameNotFoundException, which is printed and turns into false.
	 */
	public boolean ufoIsApplicationExist(String name) {
	    PackageManager packageManager = mActivity.getPackageManager();  

		try {
			return packageManager.getPackageInfo(name, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * The address is cached in mSMacAddress, so WifiManager is queried only while the cache is
	 * still empty.
	 */
	public String ufoGetMacAddress() {
		if (mSMacAddress.isEmpty()) 
		{
			WifiManager wm = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wi = wm.getConnectionInfo();
			mSMacAddress = wi.getMacAddress();
		}
		return mSMacAddress;
	}
	
	/**
	 * Delegates to the activity's own lookup rather than the cached WifiManager value above.
	 */
	public String ufoGetMacAddressWIFI() {
		return ((ActivityMain)mActivity).getWifiMacAddress();
	}
	
	/**
	 * Returns true at once when Wi-Fi is already in the requested state. Otherwise it returns the
	 * result of the enable request; in synchronous mode it first polls up to 3000 times with 1 ms
	 * sleeps for the state to change, and an interrupt ends the wait early. The return value does
	 * not say whether the state changed in time.
	 */
	public boolean ufoSetWifiEnabled(boolean enable, boolean asynchronously) {
		WifiManager wm = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
		if (wm.isWifiEnabled() == enable) {
			return true;
		}

		boolean r = wm.setWifiEnabled(enable);

		if (r && !asynchronously) {
			// Try waiting for 3 seconds ...
			int milliSeconds = 3000;
			while (wm.isWifiEnabled() != enable && milliSeconds > 0) {
				try {
					milliSeconds--;
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		}

		return r;
	}
	
	public boolean ufoIsWifiEnabled() {
		WifiManager wm = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
		return wm.isWifiEnabled();
	}

	public void ufoSetAccelerometer(boolean enabled) {
		((ActivityMain)mActivity).setAccelerometer(enabled); 
	}
	
	/**
	 * Returns the path held statically by BaseResUtill.
	 */
	public String getSdcardPath() {
		return BaseResUtill.sSdcardPath;
	}
	public byte[] getMMd5Pwd() {
		return mMd5Pwd;
	}
	/**
	 * Flags 0 to 6 select the launch-intent arrays in declaration order, for example 3 returns the
	 * array from extra "d3a_gtkey_st"; any other flag, or a missing extra, returns null. The
	 * stored array itself is returned.
	 */
	public byte[] getByteArray(int flag){
		switch (flag) {
		case 0:
			return A8;
		case 1:
			return PC_D3_GTKEY_ST;
		case 2:
			return PC_D3_ST;
		case 3:
			return MB_D3_GTKEY_ST;
		case 4:
			return MB_D3_ST;
		case 5:
			return MB_ENCRYPT_A8_AUTH;
		case 6:
			return MB_ENCRYPT_D3_AUTH;
		}
		return null;
	}
	
	/**
	 * The log line reads md5Pwd.length, so a null argument throws NullPointerException before
	 * anything is stored.
	 */
	public void setMMd5Pwd(byte[] md5Pwd) {
		System.out.println("[JNIInterface] setMMd5Pwd md5Pwd=" + md5Pwd.length);
		mMd5Pwd = md5Pwd;
	}

	public String getMAccount() {
		return mAccount;
	}
	
	public String getGameInstallOrigin(){
		return GAME_INSTALL_ORIGIN;
	}
	
	public String getMSID(){		
		return SID;
	}

	/**
	 * The account is kept as a string; notifyHallLoginSuc later parses it with Long.parseLong.
	 */
	public void setMAccount(String mAccount) {
		System.out.println("[JNIInterface] setMAccount account=" + mAccount);
		this.mAccount = mAccount;
	}

	public boolean isMStartedFromHall() {
		return mStartedFromHall;
	}

	public void setMStartedFromHall(boolean mStartedFromHall) {
		System.out.println("[JNIInterface] setMStartedFromHall startedFromHall=" + mStartedFromHall);
		this.mStartedFromHall = mStartedFromHall;
	}

	/**
	 * Broadcasts login success back to the launching hall app with the account, password and
	 * auto-login flags. It does nothing unless the game was started from the hall and both account
	 * and password are non-empty. The account must be a decimal number, or Long.parseLong throws
	 * NumberFormatException.
	 */
	public void notifyHallLoginSuc() {
    	if (mStartedFromHall)
        {
    		if (mAccount != null && mAccount.length() > 0 && mMd5Pwd != null && mMd5Pwd.length > 0)
    		{
    			Intent broadCastIntent = new Intent(
    					"com.tencent.qqgame.gamenotification");
    			broadCastIntent.putExtra("KEY_ID", 1);
    			broadCastIntent.putExtra("KEY_LOGIN_ACCOUNT", Long.parseLong(mAccount));
    			broadCastIntent.putExtra("KEY_LOGIN_PWD", mMd5Pwd);
    			broadCastIntent.putExtra("KEY_SAVE_PWD", true);
    			broadCastIntent.putExtra("KEY_AUTO_LOGIN", true);
    			mActivity.sendBroadcast(broadCastIntent);
    		} 
    	}
    }
	
	/**
	 * true only when there is an active network and it reports itself available; a missing
	 * ConnectivityManager or no active network gives false.
	 */
	public boolean ufoNetWorkAvailable() {
		ConnectivityManager connectivityManager  = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
		{
			return false;
		}
	    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
	    android.util.Log.d("JNIInterface", "isNetworkAvailable info:"+info);
	    if(info != null && info.isAvailable()) {
	    	android.util.Log.d("JNIInterface", "isNetworkAvailable info.isAvailable():"+info.isAvailable());
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Plays a file and returns an id for the other sound methods, or 0 if setup fails. Players
	 * queued by earlier completions are released first. The new player is prepared synchronously,
	 * so the call blocks until the file is ready, then started and filed in the background or
	 * effect map under its hash code. Looping players never fire onCompletion, so they stay in
	 * their map until stopped.
	 */
	public long ufoSoundPlay(String filename, boolean loop, float volume, boolean isMusic)
	{
		MyMediaPlayer mediaPlayer = null;
		try 
		{
			// The completion listener adds to this list from another thread, so draining it
			// happens under the same monitor.
			synchronized (JNIInterface.this) {
				ListIterator<MediaPlayer> litr;				
				litr = mMediaPlayerListReleased.listIterator();
				while(litr.hasNext())
				{
					MediaPlayer mp = litr.next();
					mp.release();
				}
				mMediaPlayerListReleased.clear();
			}
			
			mediaPlayer = new MyMediaPlayer();
			
			mediaPlayer.setDataSource(filename);
			mediaPlayer.setVolume(volume, volume);
			mediaPlayer.prepare();
			mediaPlayer.start();
			mediaPlayer.setLooping(loop);
	    	
			// On completion the player is queued for release and removed from both maps, since the
			// listener does not know which map holds it; its id then reads as unknown, for example
			// ufoSoundIsPlaying returns false.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					synchronized (JNIInterface.this) {
						mMediaPlayerListReleased.add(mp);
						long id = mp.hashCode();
						mMediaPlayerBackground.remove(id);
						mMediaPlayerEffect.remove(id);
					}
				}
	    	});
			
			// hashCode is an int widened to long; the listener computes the same value, so it
			// removes the same entry.
			long id = mediaPlayer.hashCode();
			
			synchronized (this) {
				if (isMusic)
				{
					mMediaPlayerBackground.put(id, mediaPlayer);
				} 
				else
				{
					mMediaPlayerEffect.put(id, mediaPlayer);
				}
			}
			
			// Any exception above skips this return, so the new player never reaches a map.
			return id;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// Reached only when playing failed, so the new player is in no map.
		if (mediaPlayer != null) {
			// The failed player is not in any map, so it is released here and 0 is returned.
			mediaPlayer.release();
		}
		
		return 0;
	}
	
	/**
	 * Looks in the background map first, then the effect map; an unknown id gives false.
	 */
	public boolean ufoSoundIsPlaying(long id)
	{
		synchronized (this) {
			MyMediaPlayer mediaPlayer;
			try{
				mediaPlayer = mMediaPlayerBackground.get(id);
				if (mediaPlayer == null)
				{
					mediaPlayer = mMediaPlayerEffect.get(id);
					if (mediaPlayer != null)
					{
						return mediaPlayer.isPlaying();
					}
				} 
				else
				{
					return mediaPlayer.isPlaying();
				}				
			}
			catch(Exception e){
				// As in every sound method below, any exception empties both maps without
				// releasing the players, after which every id reads as unknown.
				e.printStackTrace();
				mMediaPlayerBackground.clear();
				mMediaPlayerEffect.clear();
			}				
			return false;
		}
	}

	/**
	 * Pauses every registered player through MyMediaPlayer.pause. mMediaPlayerPaused turns true
	 * only when all pauses succeed, and a second call does nothing until ufoSoundResume clears it.
	 */
	public void ufoSoundPause()
	{
		synchronized (this) {
			if (!mMediaPlayerPaused)
			{
				try
				{
					for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerBackground.entrySet()) {
						MyMediaPlayer mediaPlayer = entry.getValue();
						if (mediaPlayer != null)
						{
							mediaPlayer.pause();
						}					
					}

					for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerEffect.entrySet()) {
						MyMediaPlayer mediaPlayer = entry.getValue();
						if (mediaPlayer != null)
						{							
							mediaPlayer.pause();								
						}
					}
					mMediaPlayerPaused = true;
				} 
				catch (Exception e) 
				{
					e.printStackTrace();					
					mMediaPlayerBackground.clear();					
					mMediaPlayerEffect.clear();
				}	
			}
		}
	}
	
	/**
	 * Pauses one player without touching mMediaPlayerPaused, so a later all-players ufoSoundResume
	 * acts only if an all-players pause came first.
	 */
	public void ufoSoundPause(long id)
	{
		synchronized (this) {
			try
			{
				MyMediaPlayer mediaPlayer = mMediaPlayerBackground.get(id);
				if (mediaPlayer != null)
				{								
					mediaPlayer.pause();
				}
				else
				{
					mediaPlayer = mMediaPlayerEffect.get(id);
					if (mediaPlayer != null)
					{
						mediaPlayer.pause();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();					
				mMediaPlayerEffect.clear();
			}
		}
	}
	
	/**
	 * Acts only after an all-players pause. MyMediaPlayer.resume restarts every player whose own
	 * paused flag is set, so players paused singly with ufoSoundPause(id) restart too.
	 */
	public void ufoSoundResume()
	{
		synchronized (this) {
			try
			{
				if (mMediaPlayerPaused)
				{
					for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerBackground.entrySet()) {
						MyMediaPlayer mediaPlayer = entry.getValue();
						if (mediaPlayer != null)
						{
							mediaPlayer.resume();
						}
					}					
					for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerEffect.entrySet()) {
						MyMediaPlayer mediaPlayer = entry.getValue();
						if (mediaPlayer != null)
						{
							mediaPlayer.resume();
						}
					}					
					mMediaPlayerPaused = false;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();					
				mMediaPlayerEffect.clear();
			}
		}
	}

	public void ufoSoundResume(long id)
	{
		synchronized (this) {
			try
			{
				MyMediaPlayer mediaPlayer = mMediaPlayerBackground.get(id);				
				if (mediaPlayer != null)
				{				
					mediaPlayer.resume();
				}
				else
				{
					mediaPlayer = mMediaPlayerEffect.get(id);
					if (mediaPlayer != null)
					{
						mediaPlayer.resume();
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();					
				mMediaPlayerEffect.clear();
			}
		}
		
	}
	
	/**
	 * Stops, resets and releases every player in both maps, then empties them. Players already
	 * queued by completion are left for the next ufoSoundPlay to release.
	 */
	public void ufoSoundStop()
	{
		synchronized (this) {
			try
			{
				for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerBackground.entrySet()) {
					MyMediaPlayer mediaPlayer = entry.getValue();
					if (mediaPlayer != null)
					{
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
					}
				}				
				mMediaPlayerBackground.clear();
	
				for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerEffect.entrySet()) {
					MyMediaPlayer mediaPlayer = entry.getValue();
					if (mediaPlayer != null)
					{
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
					}
				}				
				mMediaPlayerEffect.clear();
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();					
				mMediaPlayerEffect.clear();
			}
		}
	}

	/**
	 * Stops, resets and releases one player and drops it from its map, so its id becomes unknown;
	 * an unknown id does nothing.
	 */
	public void ufoSoundStop(long id)
	{
		synchronized (this) {
			try
			{
				MyMediaPlayer mediaPlayer = mMediaPlayerBackground.get(id);
				if (mediaPlayer != null)
				{
					mediaPlayer.stop();
					mediaPlayer.reset();
					mediaPlayer.release();
					mMediaPlayerBackground.remove(id);
				}
				else
				{				
					mediaPlayer = mMediaPlayerEffect.get(id);
					if (mediaPlayer != null)
					{
						mediaPlayer.stop();
						mediaPlayer.reset();
						mediaPlayer.release();
						mMediaPlayerEffect.remove(id);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();				
				mMediaPlayerEffect.clear();
			}
		}
	}
	
	/**
	 * Sets the same left and right volume on every player in both maps; players started later keep
	 * the volume given to ufoSoundPlay.
	 */
	public void ufoSoundVolume(float volume)
	{
		synchronized (this) {
			try
			{
				for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerBackground.entrySet()) {
					MyMediaPlayer mediaPlayer = entry.getValue();
					if (mediaPlayer != null)
					{
						mediaPlayer.setVolume(volume, volume);
					}
				}
				
				for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerEffect.entrySet()) {
					MyMediaPlayer mediaPlayer = entry.getValue();
					if (mediaPlayer != null)
					{
						mediaPlayer.setVolume(volume, volume);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();				
				mMediaPlayerEffect.clear();
			}
		}
	}

	public void ufoSoundVolume(int id, float volume)
	{
		synchronized (this) {
			try
			{
				// the maps are keyed by Long, so the id must be widened before lookup
				MyMediaPlayer mediaPlayer = mMediaPlayerBackground.get((long) id);
				// Ids from ufoSoundPlay come from an int hashCode, so an int argument can name any
				// of them once widened.
				if (mediaPlayer != null)
				{
					mediaPlayer.setVolume(volume, volume);
				}
				else
				{
					mediaPlayer = mMediaPlayerEffect.get((long) id);
					if (mediaPlayer != null)
					{
						mediaPlayer.setVolume(volume, volume);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();					
				mMediaPlayerEffect.clear();
			}
		}
	}

	/**
	 * Changes only the background map; effect players keep their volume.
	 */
	public void ufoBackgroundSoundVolume(float volume)
	{
		synchronized (this) {
			try
			{
				for (Map.Entry<Long, MyMediaPlayer> entry : mMediaPlayerBackground.entrySet()) {
					MyMediaPlayer mediaPlayer = entry.getValue();
					if (mediaPlayer != null)
					{
						mediaPlayer.setVolume(volume, volume);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();					
				mMediaPlayerEffect.clear();
			}
		}
	}
	
	/**
	 * Duration in milliseconds from the first map holding the id; an unknown id or an exception
	 * gives 0.
	 */
	public int ufoSoundTotalTime(long id)
	{
		synchronized (this) {
			try
			{
				MyMediaPlayer mediaPlayer = mMediaPlayerBackground.get(id);
				if (mediaPlayer == null)
				{
					mediaPlayer = mMediaPlayerEffect.get(id);
					if (mediaPlayer != null)
					{
						return mediaPlayer.getDuration();
					}
				} 
				else
				{
					return mediaPlayer.getDuration();
				}	
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();					
				mMediaPlayerEffect.clear();
			}	
			
			return 0;
		}
	}
	
	/**
	 * Same lookup order as ufoSoundTotalTime; unknown ids return 0.
	 */
	public int ufoSoundCurrentTime(long id)		//ms(milliseconds)
	{
		synchronized (this) {
			MyMediaPlayer mediaPlayer;		
			try
			{
				mediaPlayer = mMediaPlayerBackground.get(id);
				if (mediaPlayer == null)
				{
					mediaPlayer = mMediaPlayerEffect.get(id);
					if (mediaPlayer != null)
					{
						return mediaPlayer.getCurrentPosition();
					}
				} 
				else
				{
					return mediaPlayer.getCurrentPosition();
				}	
			}
			catch(Exception e)
			{
				e.printStackTrace();					
				mMediaPlayerBackground.clear();					
				mMediaPlayerEffect.clear();
			}
			
			return 0;
		}
	}
	
	private TelephonyIdentity mTelephonyIdentity;
    /**
     * Builds the identity on the first call and caches it, so later calls return the same object,
     * including the fallback object built after an exception.
     */
    public TelephonyIdentity getTelIdentity()
    {
    	if (mTelephonyIdentity == null)
    	{
    		try
        	{
    			mTelephonyIdentity = new TelephonyIdentity();
    	    	mTelephonyIdentity.macAddress = ufoGetMacAddress();//mac
    	    	mTelephonyIdentity.imei = ufoGetDeviceIMEI();	//IMEI
    	    	mTelephonyIdentity.imsi = ufoGetDeviceIMSI();	//IMSI
    	    	// SIM id, Android id, network operator name and GL renderer are always stored as
    	    	// empty strings.
    	    	mTelephonyIdentity.simId = "";					//SIM_ID
    	    	mTelephonyIdentity.androidId = "";				//Android ID
    	    	mTelephonyIdentity.phoneModel = getDeviceName();//PHONE MODEL
    	    	mTelephonyIdentity.networkOperatorName = "";	//NETWORK_OPER
    	    	
    	    	//PHONE_SYS_VER
    	    	mTelephonyIdentity.systemSoftware = getSDKVersion();
    	    	
    	    	//PIX_DENSITY width, height, density
    			WindowManager wm = (WindowManager) this.mActivity.getSystemService(Activity.WINDOW_SERVICE);
    			// Screen width, height and density are stored as decimal strings, for example
    			// "1080", "1920" and "3.0".
    			DisplayMetrics dm = new DisplayMetrics();
    			wm.getDefaultDisplay().getMetrics(dm);
    			mTelephonyIdentity.screenWidth = String.valueOf(dm.widthPixels);
    			mTelephonyIdentity.screenHight = String.valueOf(dm.heightPixels);
    			mTelephonyIdentity.density = String.valueOf(dm.density);
    			
    	    	//PHO/Memory
    			mTelephonyIdentity.memory = AppUtil.getTotalMemory();	
    			
    			// getGlEsVersion returns the supported GL ES version as text, for example "3.0".
    			ActivityManager am = (ActivityManager)this.mActivity.getSystemService(Context.ACTIVITY_SERVICE);
    			ConfigurationInfo info = am.getDeviceConfigurationInfo();
    			mTelephonyIdentity.gLVersion = info.getGlEsVersion();
    			mTelephonyIdentity.gLRender = "";
    			
    			//CPU specification
    			try {
	    			// Stored as name, core count and maximum frequency joined by underscores; a
	    			// failure here blanks only this field instead of triggering the fallback
	    			// below.
	    			mTelephonyIdentity.cpuHardware = AppUtil.getCpuName() 
						+ "_" + AppUtil.getNumCores() 
						+ "_" + AppUtil.getMaxCpuFreq();
    			}catch(Throwable e){
    				mTelephonyIdentity.cpuHardware = "";
    			}
    			
    			//network type
    			mTelephonyIdentity.networkType = String.valueOf(getApnType());
    			
        	}
        	catch(Throwable e)
        	{
        		// Any other failure replaces the partly filled object with a new one holding
        		// "exception" in eight fields, and that object is cached.
        		e.printStackTrace();
        		mTelephonyIdentity = new TelephonyIdentity();
    	    	mTelephonyIdentity.imei = "exception";
    	    	mTelephonyIdentity.imsi = "exception";
    	    	mTelephonyIdentity.simId = "exception";
    	    	mTelephonyIdentity.androidId = "exception";
    	    	mTelephonyIdentity.macAddress = "exception";
    	    	mTelephonyIdentity.phoneModel = "exception";
    	    	mTelephonyIdentity.networkType = "exception";
    	    	mTelephonyIdentity.networkOperatorName = "exception";
        	}
    	}

    	return mTelephonyIdentity;
    }
    
    /**
     * Returns AppUtil's free-memory text, or "" if it throws.
     */
    public String getFreeMemory()
    {
    	try
    	{
    	 return AppUtil.getFreeMemory(mActivity);
    	}
    	catch (Throwable ex)
    	{
    		ex.printStackTrace();
    	}
    	
    	return "";
    }
    
	/**
	 * Asks UfoHandler to play the named clip and waits up to 3000 ms, as setBrightness does.
	 */
	public void playCg(String cgName){
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putSerializable("cgName", cgName);     
	        
	        Message m = new Message();
	        m.what = UfoHandler.UFO_PLAY_CG;
	        m.setData(bundle);
	        mUfoHandler.sendMessage(m);
	        try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
	}

	public void interShowList(String strQQ) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putSerializable("strQQ", strQQ);     
	        
	        Message m = new Message();
	        m.what = UfoHandler.UFO_INTER_SHOWLIST;
	        m.setData(bundle);
	        mUfoHandler.sendMessage(m);
	        try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
        }
	}
	
	/**
	 * Sets the user id on the UserAction reporting library; nothing is sent through UfoHandler.
	 */
	public void setQQ(String strQQ) {
	    UserAction.setUserID(strQQ);
	}
	
	/**
	 * Sends a message without data; onCgResumed below has the same shape.
	 */
	public void onCgPaused() {
		synchronized (mUfoHandler) {
			Message m = new Message();
			m.what = UfoHandler.UFO_ON_CG_PAUSED;
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void onCgResumed()
	{
		synchronized (mUfoHandler) {
			Message m = new Message();
			m.what = UfoHandler.UFO_ON_CG_RESUMED;
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores the values as given, with the numeric uin turned into its decimal string; the getters
	 * below return them unchanged.
	 */
	public void setQzoneLaunchPara(long uin, byte[] vkey, byte[] a8, byte[] a8time, String sid){

	    System.out.println("[JNIInterface] setQzoneUin uin=" + uin);
	    mQzoneUin = String.valueOf(uin);
	    mQzoneVkey = vkey;
	    mQzoneA8   = a8;
	    mQzoneA8Time = a8time;
	    mQzoneSid  = sid;
	}
	
	public String getQzoneUin()
	{
	    return mQzoneUin;
	}
	
	public byte[] getQzoneVkey()
	{
	    return mQzoneVkey;
	}
	
	public byte[] getQzoneA8()
	{
	    return mQzoneA8;
	}	
	
	public byte[] getQzoneA8Time()
	{
	    return mQzoneA8Time;
	}
	
	public String getQzoneSid()
	{
	    return mQzoneSid;
	}
    
   /**
    * a2a2Return, a2a2Uin, a2a2Vkey and a2a2Ret are read by these getters but assigned nowhere in
    * this class, so they keep their defaults; getA2A2Key returns the array read in the
    * constructor.
    */
   public int checkA2A2Return(){
		return a2a2Return;
	}
	 
   public String getA2A2Uin(){		
		return a2a2Uin;
	}
	
	public byte[] getA2A2Vkey(){
		return a2a2Vkey;
	}
	
	public int getA2A2Ret(){
		return a2a2Ret;
	}

    public byte[] getA2A2Key(){
	  return a2a2key;
    }
	
	/**
	 * The offer id put on every pay request built here and passed to MidasInit.
	 */
	public String GetOfferid(){
		return "YOUR_MIDAS_OFFER_ID";
	}
	
	public void checkWtLogin(){
		
	}
	
	/**
	 * Model text comes from the activity's own method.
	 */
	public String getDeviceName() {
		return ((ActivityMain)mActivity).getDeviceModel();
	}
	
	/**
	 * Build.VERSION.SDK is the API level as a string, for example "23"; it is read once and
	 * cached.
	 */
	public String getSDKVersion() {
		if (mSSDKVersion.isEmpty()) 
		{
			mSSDKVersion = Build.VERSION.SDK;
		}
		return mSSDKVersion;
	}

	/**
	 * The view is looked up before taking the monitor, and an unknown flag returns false without
	 * posting. true means the message was posted; the method also returns true after a 3000 ms
	 * timeout, before the handler may have acted.
	 */
	public boolean showView(String viewFlag) 
	{
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Message m = new Message();
				m.what = UfoHandler.UFO_SHOW_VIEW;
				m.obj = view;				
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		return false;
	}
	
	public boolean hideView(String viewFlag) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Message m = new Message();
				m.what = UfoHandler.UFO_HIDE_VIEW;
				m.obj = view;				
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}

		return false;
	}
	
	/**
	 * Besides the view, the flag itself travels in the Bundle under "viewFlag".
	 */
	public boolean removeView(String viewFlag) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Bundle bundle = new Bundle();
		        bundle.putString("viewFlag", viewFlag);
		        
				Message m = new Message();
				m.what = UfoHandler.UFO_REMOVE_VIEW;
				m.obj = view;
				m.setData(bundle);
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}
		
		return false;
	}

	/**
	 * Position goes in the Bundle as "x" and "y"; setViewWidth and setViewHeight below use
	 * "viewWidth" and "viewHeight".
	 */
	public boolean setViewPosition(String viewFlag, int x, int y) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Bundle bundle = new Bundle();
		        bundle.putInt("x", x);
		        bundle.putInt("y", y);
		        
				Message m = new Message();
				m.what = UfoHandler.UFO_SET_VIEW_POSITION;
				m.obj = view;
				m.setData(bundle);
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}
		
		return false;
	}
	
	public boolean setViewWidth(String viewFlag, int width) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Bundle bundle = new Bundle();
		        bundle.putInt("viewWidth", width);
		        
				Message m = new Message();
				m.what = UfoHandler.UFO_SET_VIEW_WIDTH;
				m.obj = view;
				m.setData(bundle);
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}
		
		return false;
	}

	public boolean setViewHeight(String viewFlag, int height) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Bundle bundle = new Bundle();
		        bundle.putInt("viewHeight", height);
		        
				Message m = new Message();
				m.what = UfoHandler.UFO_SET_VIEW_HEIGHT;
				m.obj = view;
				m.setData(bundle);
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}
		
		return false;
	}

	/**
	 * Creates an edit text through the handler and returns the string it stored for the new view.
	 * Bundle keys differ from parameter names: defaultText is "defaultString", isSecureInput is
	 * "isPassword", keyBoardStyle is "keyboardType", width and height are "w" and "h".
	 */
	public String createEditText(int x, int y, int width, int height,
			int textSize, int textColor, boolean isVisible,
			boolean isSingleLine, String defaultText, boolean isSecureInput,
			int keyBoardStyle) {
		
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putInt("x", x);
	        bundle.putInt("y", y);
	        bundle.putInt("w", width);
	        bundle.putInt("h", height);
	        bundle.putInt("textSize", textSize);
	        bundle.putInt("textColor", textColor);
	        bundle.putBoolean("isVisible", isVisible);
	        bundle.putBoolean("isSingleLine", isSingleLine);
	        bundle.putString("defaultString", defaultText);
	        bundle.putBoolean("isPassword", isSecureInput);
	        bundle.putInt("keyboardType", keyBoardStyle);
	        
			Message m = new Message();
			m.what = UfoHandler.UFO_CREATE_EDITTEXT;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Read after the wait, so after a timeout this is whatever string the handler holds at
		// that moment.
		return mUfoHandler.getViewString();
	}

	/**
	 * Same pattern as createEditText; the returned string is the one the handler stored for the
	 * new web view.
	 */
	public String webViewCreate(int x, int y, int dx, int dy, String url) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putInt("x", x);
	        bundle.putInt("y", y);
	        bundle.putInt("w", dx);
	        bundle.putInt("h", dy);
	        bundle.putString("url", url);
	        
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_CREATE;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return mUfoHandler.getViewString();
	}
	
	/**
	 * Web view methods name their target by the flag string inside the Bundle rather than by a
	 * looked-up View, so an unknown flag is still posted.
	 */
	public void webViewLoadUrl(String flag, String url) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);
	        bundle.putString("url", url);	        
	        
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_LOAD_URL;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void webViewRefresh(String flag) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	      
	        
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_REFRESH;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void webViewGoForward(String flag) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	      
	        
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_GOFORWARD;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void webViewGoBack(String flag) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	      
	        
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_GOBACK;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void webViewSetCacheEnabled(String flag, boolean bCache) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	
	        bundle.putBoolean("cacheEnabled", bCache);
	        
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_CACHE_ENABLE;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void webViewSetBackground(String flag, boolean bBackground) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	 
	        bundle.putBoolean("bBackground", bBackground);
	       
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_SET_BG;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void webViewSetScrollbar(String flag, boolean bScrollbar) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	 
	        bundle.putBoolean("bScrollbar", bScrollbar);
	       
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_SET_SCROLLBAR;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The answer is read from the handler after the wait, so it depends on the handler having
	 * stored it within 3000 ms.
	 */
	public boolean webViewCanGoBack(String flag) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	 
	       
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_CAN_GOBACK;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return mUfoHandler.isWebViewCanGoBack();
	}
	
	public void webViewStop(String flag) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	 
	       
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_STOP;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void webViewClose(String flag) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	 
	       
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_CLOSE;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void webViewSetVisible(String flag, boolean bVisible) {
		synchronized (mUfoHandler) {
			Bundle bundle = new Bundle();
	        bundle.putString("flag", flag);	 
	        bundle.putBoolean("bVisible", bVisible);
	       
			Message m = new Message();
			m.what = UfoHandler.UFO_WEBVIEW_SET_VISIBLE;
			m.setData(bundle);
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same lookup, post and wait pattern as showView; the view travels in m.obj.
	 */
	public boolean clearText(String viewFlag) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Message m = new Message();
				m.what = UfoHandler.UFO_CLEAR_TEXT;
				m.obj = view;				
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}
		
		return false;
	}
	
	public boolean setTextMaxLength(String viewFlag, int iMaxLength) 
	{
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Message m = new Message();
				m.what = UfoHandler.UFO_SET_MAXTEXT;
				m.obj = view;	
				// The maximum length travels in arg1 instead of a Bundle.
				m.arg1 = iMaxLength;
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return true;
		}
		
		return false;
	}

	/**
	 * findMyEditText is used instead of findView, so the flag must name an edit text; anything
	 * else returns false.
	 */
	public boolean setText(String viewFlag, String strValue) {
		UfoHandler.MyEditText editText = mUfoHandler.findMyEditText(viewFlag);
		if (editText != null)
		{
			synchronized (mUfoHandler) {
				Bundle bundle = new Bundle();
		        bundle.putString("strValue", strValue);
				Message m = new Message();
				m.what = UfoHandler.UFO_SET_TEXT;
				m.obj = editText;									
				m.setData(bundle);
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		
		return false;
	}

	/**
	 * Returns the text the handler stored after processing the request, or "" when the flag names
	 * no view.
	 */
	public String getText(String viewFlag) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Message m = new Message();
				m.what = UfoHandler.UFO_GET_TEXT;
				m.obj = view;							
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			return mUfoHandler.getEditTextValue();
		}

		return "";
	}

	public boolean setTextSize(String viewFlag, int textSize) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Bundle bundle = new Bundle();
		        bundle.putInt("textSize", textSize);
				Message m = new Message();
				m.what = UfoHandler.UFO_SET_TEXTSIZE;
				m.obj = view;		
				m.setData(bundle);
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		
		return false;
	}
	
	public boolean setTextColor(String viewFlag, int color) {
		View view = mUfoHandler.findView(viewFlag);
		if (view != null)
		{
			synchronized (mUfoHandler) {
				Bundle bundle = new Bundle();
		        bundle.putInt("textColor", color);
				Message m = new Message();
				m.what = UfoHandler.UFO_SET_TEXTCOLOR;
				m.obj = view;		
				m.setData(bundle);
				mUfoHandler.sendMessage(m);
				try {
					mUfoHandler.wait(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Reads the edit text's flag directly on the calling thread without going through the handler.
	 */
	public boolean isEditTextChanged(String viewString) {	
		UfoHandler.MyEditText editText = mUfoHandler.findMyEditText(viewString);
		if (editText != null)
		{
			return editText.mTextChanged;
		}
		
		return false;
	}
	
	/**
	 * Returns the handler's record of whether the keyboard was hidden, read after the wait.
	 */
	public boolean ufoHideKeyboard() {
		synchronized (mUfoHandler) {
			Message m = new Message();
			m.what = UfoHandler.UFO_HIDE_KEYBOARD;
			mUfoHandler.sendMessage(m);
			try {
				mUfoHandler.wait(3000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return mUfoHandler.hasKeyboardHided();
	}

    /**
     * Opens the pay screen for game currency. The first pay launch in the process initialises the
     * pay API; the request is then built and launched on the UI thread with this object as
     * callback. For example needMoneyAmt 50 presets "50" and locks the amount, while 1 or 0 lets
     * the user choose.
     */
    public void LaunchSaveCurrencyView(final String openid, final String openkey, final String sessionid, final String sessiontype, 
	    final String zoneid, final String pf, final String pfkey, final String acctType,final int needMoneyAmt)
    {
	    System.out.println("*********LaunchSaveCurrencyView**********");
	    int iPayEnv = 0;

	    // Shared with LaunchOpenServiceView, so whichever launch runs first performs the one-time
	    // initialisation.
	    if (IPAYINIT == 0)
	    {
	    	++IPAYINIT;

	    	System.out.println("**JWX****getPayEnv*****before*****");
	    	try{
	    		iPayEnv = jwxUtil.getPayEnv();
	    	}catch(Throwable e){
	    		android.util.Log.v("JWX", "getPayEnv err:"+e,e);
	    	}
	    	System.out.println("**JWX*******getPayEnv*****after*****");
	    	// iPayEnv stays 0 when getPayEnv throws, so a failure selects "test" as well.
	    	if(iPayEnv == 0)
	    	{
		    	MidasInit(openid,openkey,sessionid,sessiontype,pf,pfkey,"test");
		    	System.out.println("**JWX*******getPayEnv*****test*****");
	    	}
	    	else
	    	{
		    	MidasInit(openid,openkey,sessionid,sessiontype,pf,pfkey,"release");
	    	}
	    }

	    try{
		    // runOnUiThread only queues the runnable when called off the UI thread, so this method
		    // can return before launchPay runs; exceptions inside the runnable are not caught by
		    // the surrounding try.
		    mActivity.runOnUiThread(new Runnable(){
	                public void run(){
    		    	    APMidasGameRequest request = new APMidasGameRequest();
    		    	    request.offerId = GetOfferid();
    		    	    request.openId = openid;
	        	        request.openKey = openkey;
	        	        request.sessionId = sessionid;
	        	        request.sessionType = sessiontype;
	        	        request.zoneId = zoneid;
	        	        request.pf = pf;
	        	        request.pfKey = pfkey;
	        	        request.acctType = acctType;
	        	 
		        	    // 设置游戏币图标
	        	        request.resId = R.drawable.jwx_god_stone;
		        	    // a fixed amount is only preset when more than one unit is requested
		        	    if(needMoneyAmt>1){
		        	    	request.saveValue = ""+needMoneyAmt;
		        	    	request.isCanChange = false;
	        	        }

	        	        APMidasPayAPI.launchPay(mActivity, request, JNIInterface.this);
		    }
		});
	    System.out.println("*********LaunchSaveCurrencyView**********");
	    }catch(Throwable e){
	    	android.util.Log.v("JWX", "LaunchSaveCurrencyView err:"+e,e);
	    }
    }
    
    /**
     * Asks jwxUtil to refresh the login state; failures are only logged.
     */
    public void MidasPayNeedLogin()
    {
	    System.out.println("**JWX****MidasPayNeedLogin**********");
	    try{
            jwxUtil.updateLoginState();
	    }catch(Throwable e){
	    	android.util.Log.v("JWX", "updateLoginState err:"+e,e);
	    }
	    System.out.println("**JWX*******MidasPayNeedLogin**********");
    }
    
    /**
     * Initialises the pay API with the given environment name and logging on, using a request that
     * carries no zone id; it is called once, through the IPAYINIT check.
     */
    public void MidasInit(String openid, String openkey, String sessionid, String sessiontype, String pf, String pfkey, String env)
    {
    	APMidasGameRequest request = new APMidasGameRequest();
	    request.offerId = GetOfferid();
	    request.openId = openid;
	    request.openKey = openkey;
	    request.sessionId = sessionid;
	    request.sessionType = sessiontype;
	    request.pf = pf;
	    request.pfKey = pfkey;
	    APMidasPayAPI.setEnv(env);
		APMidasPayAPI.setLogEnable(true);
		APMidasPayAPI.init(mActivity, request);
    }
    
    /**
     * Opens the monthly service pay screen, with the same one-time initialisation as
     * LaunchSaveCurrencyView. The zone id is fixed to "1", and the openMonth text becomes the
     * request's saveValue.
     */
    public void LaunchOpenServiceView(final String openid, final String openkey, final String sessionid, final String sessiontype,
    		final String pf, final String pfkey, final String serviceCode, final String serviceName, final int minYueKa, final String openMonth, final String remark)
    {
	int iPayEnv = 0;
	System.out.println("*********LaunchOpenServiceView**********");	

	if (IPAYINIT == 0)
	{
	    IPAYINIT++;

	    System.out.println("**JWX****getPayEnv*****before*****");
	    try{
        	    iPayEnv = jwxUtil.getPayEnv();
	    }catch(Throwable e){
	    	android.util.Log.v("JWX", "getPayEnv err:"+e,e);
	    }
	    System.out.println("**JWX*******getPayEnv*****after*****");
	    if(iPayEnv == 0)
	    {
		    MidasInit(openid,openkey,sessionid,sessiontype,pf,pfkey,"test");
		    System.out.println("**JWX*******getPayEnv*****test*****");
	    }
	    else
	    {
		    MidasInit(openid,openkey,sessionid,sessiontype,pf,pfkey,"release");
	    }
	}
	try{
		mActivity.runOnUiThread(new Runnable(){
	        public void run(){
		        APMidasMonthRequest request = new APMidasMonthRequest();
		    	request.offerId = GetOfferid();
		    	request.openId = openid;
	        request.openKey = openkey;
	        request.sessionId = sessionid;
	        request.sessionType = sessiontype;
	        request.zoneId = "1";
	        request.pf = pf;
	        request.pfKey = pfkey;
	        request.serviceCode = serviceCode;
	        request.serviceName = serviceName;
	        request.remark = remark;
	        request.saveValue = openMonth;

	        APMidasPayAPI.launchPay(mActivity, request, JNIInterface.this);
		}});

	System.out.println("*********LaunchOpenServiceView**********");
	}catch(Throwable e){
		android.util.Log.v("JWX", "LaunchOpenServiceView err:"+e,e);
	}
    }
    /**
     * Whatever the response, asks jwxUtil to update the paid-service state; failures are only
     * logged.
     */
    public void MidasPayCallBack(APMidasResponse arg0)
    {
	System.out.println("*********PayGameServiceCallBack**********");
	
	try{
	    jwxUtil.updatePayGameService();
	}catch(Throwable e){
		android.util.Log.v("JWX", "updatePayGameService err:"+e,e);
	}
	System.out.println("*********PayGameServiceCallBack**********");

    }

    /**
     * Returns the same text for every argument.
     */
    public String ufoGetApnInfo(int what)
    {
    	return "APN_UNKNOWN";
    }
	
    /**
     * MediaPlayer that tracks its own paused state so pause and resume can be repeated safely. For
     * example two pause calls followed by one resume make one super.pause and one super.start.
     */
    class MyMediaPlayer extends MediaPlayer
	{
	    /**
	     * True between a pause call and the next start, resume or stop.
	     */
	    private boolean	mHasPaused = false;
		public MyMediaPlayer()
		{
				
		}
		
		@Override
		public void start() {
			// A player that is already playing ignores start; otherwise it starts and the paused
			// flag is cleared.
			if (!isPlaying())
			{
				super.start();
				mHasPaused = false;
			}
			
		}
		
		@Override
		public void pause() {
			// The flag is set even when the player was not playing, so a later resume calls
			// super.start on it.
			if (!mHasPaused)
			{
			        if (this.isPlaying())	
			    		super.pause();
			    	
			    	mHasPaused = true;						
			}
			
		}
		
		@Override
		public void stop() {
			// Calls through only for a playing or paused player; for one that finished or never
			// started it does nothing, and ufoSoundStop still resets and releases it.
			if (isPlaying() || mHasPaused)
			{
				super.stop();
				mHasPaused = false;
			}
			
		}
		
		/**
		 * Only a player marked paused is restarted, and only if it is not already playing; the
		 * flag is cleared either way.
		 */
		public void resume()
		{			
			if (mHasPaused)
			{
				if (!this.isPlaying())	
					super.start();
					
				mHasPaused = false;
			}				
		}
	}	
}
