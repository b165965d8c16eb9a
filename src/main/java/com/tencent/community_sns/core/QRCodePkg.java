/*
 * Generates QR code images for page JavaScript, always from the raw app icon at 260 by 260, and
 * can return the result Base64-encoded through AppUtil. Unlike GamePkg it keeps no cache, so each
 * call builds a new file.
 */
package com.tencent.community_sns.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.JWX.R;
import com.tencent.community_sns.SNSContext;
import com.tencent.community_sns.support.QRCode;
import com.tencent.community_sns.utils.AppUtil;

import java.io.IOException;
import java.io.InputStream;

public class QRCodePkg {
    private final int PNG_SIZE = 260;
    private Context ctx;

    private QRCode qrCode;

    public QRCodePkg() {
        super();
        SNSContext snsContext = SNSContext.getSNSContext();
        ctx = (Context) snsContext.getParamAndCheck(SNSContext.PK_CONTEXT);
        String qrCodePath = (String) snsContext.getParamAndCheck(SNSContext.PK_QRCODE_PATH);
        qrCode = new QRCode(qrCodePath);

    }

    /**
     * Returns the path produced by QRCode.getQRCode. A failure to open or decode the icon is
     * rethrown as RuntimeException; a close failure is only printed.
     */
    @JavascriptInterface
    public String getQRCode(String code) {
        Log.i("webview", "getQRCode");
        InputStream is = null;
        Bitmap srcMap = null;
        try {
            is = ctx.getResources().openRawResource(R.raw.app_icon);
            srcMap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return qrCode.getQRCode(srcMap, code, PNG_SIZE, PNG_SIZE);
    }


    @JavascriptInterface
    public String getBase64QRCode(String content) {
        return AppUtil.base64EncodeImage(getQRCode(content));
    }
}
