/*
 * Sends webpage links through the IWXAPI obtained from SNSRegistrar, optionally with an 80 by 80
 * JPEG thumbnail cut from a bitmap. isSupport lets callers check first that the app is installed;
 * sendWebpageMsg only logs what sendReq returns.
 */
package com.tencent.community_sns.support;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.tencent.community_sns.SNSRegistrar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class MicroMsg {
    private IWXAPI api;

    public MicroMsg() {
        api = SNSRegistrar.getWXAPI();
    }

    public int isSupport() {
        if (!api.isWXAppInstalled()) {
            return -1;
        }
        return 0;
    }

    public void sendWebpageMsg(String title, String msg, String url,
                               boolean means2Timeline) {
        sendWebpageMsg(title, msg, url, null, means2Timeline);
    }

    /**
     * means2Timeline picks the timeline scene over a single chat. The transaction string is the
     * current time in milliseconds.
     */
    public void sendWebpageMsg(String title, String msg, String url, Bitmap bmp,
                               boolean means2Timeline) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage mediaMsg = new WXMediaMessage(webpage);
        mediaMsg.title = title;
        mediaMsg.description = msg;
        // The bitmap is recycled while the thumbnail is built, so callers must not use it
        // afterwards.
        if (bmp != null)
            mediaMsg.thumbData = getBitmapBytes(bmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "" + System.currentTimeMillis();
        req.message = mediaMsg;
        req.scene = means2Timeline ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;

        Log.d("webview", "wxActiveRet:" + api.sendReq(req));
    }

    /**
     * Draws the top-left square whose side is the shorter edge, scaled to 80 by 80 in RGB_565,
     * then compresses it as JPEG at quality 100. Example: a 120 by 90 bitmap gives the crop
     * (0,0,90,90).
     */
    private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycleSource) {
        Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumb);
        int cropWidth;
        int cropHeight;
        if (bitmap.getHeight() > bitmap.getWidth()) {
            cropWidth = bitmap.getWidth();
            cropHeight = bitmap.getWidth();
        } else {
            cropWidth = bitmap.getHeight();
            cropHeight = bitmap.getHeight();
        }
        while (true) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, cropWidth, cropHeight), new Rect(0, 0,
                    80, 80), null);
            if (recycleSource)
                bitmap.recycle();
            // Closing a ByteArrayOutputStream does nothing, so the first pass returns these bytes.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 100,
                    outputStream);
            thumb.recycle();
            byte[] bytes = outputStream.toByteArray();
            try {
                outputStream.close();
                return bytes;
            } catch (Exception e) {
                e.printStackTrace();
            }
            cropWidth = bitmap.getHeight();
            cropHeight = bitmap.getHeight();
        }
    }
}
