// Stand-in implementation of the messenger open SDK's IWXAPI, built by WXAPIFactory. Requests go
// to the messenger app as Intent extras; responses are read back from Intent extras.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

final class WXApiImpl implements IWXAPI {

    private static final String TAG = "WXApi";

    private final Context context;
    private final String appId;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean sendReq(BaseReq req) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(WX_PACKAGE);
        // The context may be the application, which needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendMessageToWX.Req) {
            intent.putExtra(EXTRA_SCENE, ((SendMessageToWX.Req) req).scene);
            WXMediaMessage message = ((SendMessageToWX.Req) req).message;
            if (message != null) {
                intent.putExtra(EXTRA_TITLE, message.title);
                intent.putExtra(EXTRA_DESCRIPTION, message.description);
                intent.putExtra(EXTRA_THUMB_DATA, message.thumbData);
                if (message.mediaObject != null) {
                    intent.putExtra(EXTRA_WEBPAGE_URL, message.mediaObject.webpageUrl);
                }
            }
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            // ActivityNotFoundException when the messenger is absent, or a SecurityException.
            Log.w(TAG, "sendReq failed for appId " + appId + ": " + e);
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        BaseResp resp = new BaseResp();
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        // onReq is never called in this stub, whereas the messenger SDK's handleIntent also hands
        // requests coming from the messenger app to onReq.
        handler.onResp(resp);
        return true;
    }
}
