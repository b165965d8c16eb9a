/*
 * Shares a webpage link through MicroMsg with the raw app icon as thumbnail, sent to a chat rather
 * than the timeline.
 */
package com.tencent.community_sns.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.JavascriptInterface;

import com.tencent.JWX.R;
import com.tencent.community_sns.SNSContext;
import com.tencent.community_sns.support.MicroMsg;

import java.io.IOException;
import java.io.InputStream;

public class MMsgPkg {
    private Context ctx;
    private MicroMsg microMsg;

    public MMsgPkg() {
        super();
        this.ctx = (Context) SNSContext.getSNSContext().getParamAndCheck(SNSContext.PK_CONTEXT);
        microMsg = new MicroMsg();
    }

    @JavascriptInterface
    public int sendWebpageMsg(String title, String description, String url) {
        // A negative result means the app behind the API is not installed and is returned as is;
        // past that the method returns 0 whatever the send does. If the icon cannot be read, bmp
        // stays null and no thumbnail is sent.
        int ret = microMsg.isSupport();
        if(ret < 0) return ret;
        Bitmap bmp = null;
        try (InputStream icon = ctx.getResources().openRawResource(R.raw.app_icon)) {
            bmp = BitmapFactory.decodeStream(icon);
        } catch (Resources.NotFoundException | IOException e) {
            e.printStackTrace();
        }

        microMsg.sendWebpageMsg(title, description, url, bmp, false);
        return 0;
    }
}
