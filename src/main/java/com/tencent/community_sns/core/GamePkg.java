/*
 * Bridges game features to page JavaScript: a device-derived UUID, QR code images built from a
 * head image and content, head image paths, and native calls through one static JwxUtil. Head
 * image paths come from the static GameInterface, so setGameInterface must run before
 * getHeadImgPath, getDefaultHeadImgHead or either QR method, which would otherwise hit a null
 * gameProxy. getBase64QRCode caches the generated file path and the content hash in default
 * SharedPreferences and reuses the file until the content changes or the file is gone.
 */
package com.tencent.community_sns.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.JWX.R;
import com.tencent.community_sns.GameInterface;
import com.tencent.community_sns.SNSContext;
import com.tencent.community_sns.TelephonyIdentity;
import com.tencent.community_sns.support.QRCode;
import com.tencent.community_sns.utils.AppUtil;
import com.tencent.jni.JwxUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class GamePkg {
    /**
     * Shared by all instances; set through setGameInterface.
     */
    private static GameInterface gameProxy = null;
    protected Context ctx;
    protected QRCode qrCode;
    /**
     * Side length passed as both width and height to QRCode.getQRCode.
     */
    protected final int PNG_SIZE = 300;
    private static final String QRCODE_FILE = "QRCODE_FILE";
    private static final String QRCODE_MSG_HASH = "QRCODE_MSG_HASH";
    private static JwxUtil jwxUtil = new JwxUtil();

    public static void setGameInterface(GameInterface gameInterface) {
        gameProxy = gameInterface;
    }

    public GamePkg(Map<String, Object> propertyMap) {
        super();
        SNSContext snsContext = SNSContext.getSNSContext();
        ctx = (Context) snsContext.getParamAndCheck(SNSContext.PK_CONTEXT);
        String qrCodePath = (String) snsContext.getParamAndCheck(SNSContext.PK_QRCODE_PATH);
        qrCode = new QRCode(qrCodePath);
    }

    public GamePkg() {
        this(new HashMap<String, Object>());
    }

    protected static final String PK_FIRST_GET_UUID = "PK_FIRST_GET_UUID";

    /**
     * Returns JSON like {"uuid":"…","isFirstGet":true}; isFirstGet stays true until one call gets
     * past building the JSON. Any exception, such as a null identity field, makes it return null
     * without touching the flag.
     */
    @JavascriptInterface
    public String getUUID() {
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
            boolean isFirstGet = sp.getBoolean(PK_FIRST_GET_UUID, true);
            TelephonyIdentity ti = AppUtil.getTelIdentity(ctx);
            // The most significant bits are the androidId hash, sign-extended to long. The least
            // significant bits put the imei hash in the upper 32 bits, e.g. hash 1 gives
            // 0x00000001_00000000, and the simId hash, taken unsigned, in the lower 32 bits.
            UUID uuid = new UUID(ti.androidId.hashCode(), ((long) ti.imei.hashCode() << 32) | (ti.simId.hashCode() & 0xffffffffL));
            JSONObject object = new JSONObject();
            object.put("uuid", uuid.toString());
            object.put("isFirstGet", isFirstGet);
            if (isFirstGet) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(PK_FIRST_GET_UUID, false);
                editor.commit();
            }
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cache key is the content hash alone, so a different headImgPath with the same content
     * returns the stored file.
     */
    @JavascriptInterface
    public String getBase64QRCode(String headImgPath, String content) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        String qrCodeFilePath = sp.getString(QRCODE_FILE, "");
        int msgHash = sp.getInt(QRCODE_MSG_HASH, -1);
        int contentHash = content.hashCode();
        // Regenerates when the hash differs, no path is stored, or the file is gone. A failed
        // generation stores "" as the path, so the next call tries again.
        if (msgHash != contentHash || qrCodeFilePath.length() == 0 || !new File(qrCodeFilePath).exists()) {
            Log.d("webview", "oldhash=" + msgHash + ", newhash=" + contentHash +
                    ",qrcode_file=" + qrCodeFilePath);
            qrCodeFilePath = getQRCodeFilePath(headImgPath, content);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(QRCODE_FILE, qrCodeFilePath);
            editor.putInt(QRCODE_MSG_HASH, contentHash);
            editor.commit();
        }

        return AppUtil.base64EncodeImage(qrCodeFilePath);
    }

    /**
     * Picks the player's head image if it exists, else the default head image; if the chosen one
     * is not an existing regular file it decodes the raw app icon instead. Returns the path QRCode
     * wrote, or "" when decoding or generation throws.
     */
    @JavascriptInterface
    public String getQRCodeFilePath(String headImgPath, String code) {
        File headImgFile = new File(getHeadImgPath(headImgPath));
        if (!headImgFile.exists()) {
            headImgFile = new File(getDefaultHeadImgHead());
        }

        Log.i("debug", "faceId:" + headImgPath + "  " + headImgFile.getAbsoluteFile() + "  " + headImgFile.exists() + "  " + headImgFile.isFile());
        String qrCodeFilePath = "";
        InputStream is = null;
        Bitmap srcMap = null;
        try {
            if (headImgFile.exists() && headImgFile.isFile()) {
                is = new FileInputStream(headImgFile);
                srcMap = BitmapFactory.decodeStream(is);
            } else {
                is = ctx.getResources().openRawResource(R.raw.app_icon);
                srcMap = BitmapFactory.decodeStream(is);
            }
            qrCodeFilePath = qrCode.getQRCode(srcMap, code, PNG_SIZE, PNG_SIZE);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jwx", "getQRCodeFilePath err!", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (srcMap != null) {
                srcMap.recycle();
            }
        }

        return qrCodeFilePath;
    }

    @JavascriptInterface
    public String getHeadImgPath(String openId) {
        return gameProxy.getHeadImgPath(openId);
    }

    @JavascriptInterface
    public String getDefaultHeadImgHead() {
        return gameProxy.getDefaultHeadImgHead();
    }

    /**
     * These two forward straight to the native JwxUtil and return its codes unchanged.
     */
    @JavascriptInterface
    public int setOnlineNotifyFlag() {
        return jwxUtil.setOnlineNotifyFlag();
    }

    @JavascriptInterface
    public int jsCallShowScene(String sceneName, String sceneData) {
        return jwxUtil.jsCallShowScene(sceneName, sceneData);
    }

}
