/*
 * Receives the WeChat SDK callback intent, hands it to the IWXAPI created by SNSRegistrar.register
 * together with a response handler, then finishes itself and starts the activity class recorded by
 * register. onCreate and onNewIntent both route the intent through invokeWXCallbackAndForward.
 * onCreate must build the handler before that call, because handleIntent receives the field. On a
 * response, the handler sends one statistics GET request carrying the response error code and the
 * current uin.
 */
package com.tencent.community_sns;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.community_sns.utils.SimpleHttpClient;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.util.user.UserUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class DefaultWXActivityImpl extends Activity
{

    /**
     * Built once in onCreate and reused for every later intent delivered through onNewIntent.
     */
    private IWXAPIEventHandler wxEventHandler;

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // 必须调用此句话
        setIntent(intent);
        try
        {
            // getIntent() now returns the new intent because setIntent ran just above; without it
            // the old launch intent would be handled again.
            invokeWXCallbackAndForward(getIntent());
        }
        catch (Exception e)
        {
            Log.i("intent_getpara", e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        wxEventHandler = createIWxEventHandler();
        try
        {
            invokeWXCallbackAndForward(getIntent());
        }
        catch (Exception e)
        {
            Log.i("intent_getpara", e.toString());
        }
    }

    /**
     * A failure inside the SDK call is only printed, so the activity still finishes and forwards.
     * When register has not run, getWXAPI returns null, the intent is ignored, and the activity
     * still forwards.
     */
    private void invokeWXCallbackAndForward(Intent intent)
    {
        try
        {
            IWXAPI api = SNSRegistrar.getWXAPI();
            if (api != null)
                api.handleIntent(intent, wxEventHandler);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
        finish();
        // mainActivityClazz is the class of the Activity passed to SNSRegistrar.register.
        startActivity(new Intent(this, SNSRegistrar.mainActivityClazz));
    }

    private static IWXAPIEventHandler createIWxEventHandler()
    {
        return new IWXAPIEventHandler()
        {
            @Override
            public void onResp(BaseResp resp)
            {
                Log.i("IWXAPIEventHandler", "onResp:" + resp);
                // For errCode 0 and uin 123 the query pairs are bid=qqsx, ac=wx, code=0, uin=123.
                List<BasicNameValuePair> nameValues = SimpleHttpClient.nameValueBuilder().add("bid", "qqsx")
                        .add("ac", "wx").add("code", "" + resp.errCode)
                        .add("uin", "" + UserUtil.fetchCurrUin()).finish();
                // Only the first stat URL is used, so init must have received at least one base
                // URL; an empty list makes get(0) throw.
                SimpleHttpClient.doGet(SNSRegistrar.inviteStatUrls.get(0), nameValues);
            }

            @Override
            public void onReq(BaseReq req)
            {
                Log.i("IWXAPIEventHandler", "onReq:" + req);
            }
        };
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        // Stores a marker string so that onRestoreInstanceState can log it when the system
        // recreates the activity.
        outState.putString("param", "The application that was killed by system is now restarting!");

        super.onSaveInstanceState(outState);
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads back the "param" string written in onSaveInstanceState.
        Log.e("onRestoreInstanceState called", savedInstanceState.getString("param"));
        super.onRestoreInstanceState(savedInstanceState);
    }
}
