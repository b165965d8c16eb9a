/*
 * Static registry that connects the invite web pages to a WebView. init must run first: it stores
 * base URLs, derives page and stat URLs from them, and keeps the bid and WeChat app id. register,
 * run with the main activity, creates the WeChat API and stores the context, QR path and three
 * dialog configs in SNSContext. It also registers four JS proxy classes for each page URL. attch
 * then looks up the config for a WebView's URL, optionally applies default setup, and exposes a
 * fresh instance of each proxy class under its JS name.
 */
package com.tencent.community_sns;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.JWX.R;
import com.tencent.community_sns.core.DialogPkg;
import com.tencent.community_sns.core.GamePkg;
import com.tencent.community_sns.core.MMsgPkg;
import com.tencent.community_sns.core.QRCodePkg;
import com.tencent.community_sns.support.HTMLDialog;
import com.tencent.community_sns.webview.DefaultWebChromeClient;
import com.tencent.community_sns.webview.DefaultWebViewClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SNSRegistrar
{

    /**
     * One entry per base URL passed to init.
     */
    protected static List<String> inviteBaseUrls = new ArrayList<String>();

    /**
     * Eight entries per base URL, one for each page path appended in setInviteBaseUrl.
     */
    protected static List<String> invitePageUrls = new ArrayList<String>();

    /**
     * One entry per base URL; DefaultWXActivityImpl posts statistics to element 0.
     */
    protected static List<String> inviteStatUrls = new ArrayList<String>();

    protected static String sns_bid;

    protected static String wxAppID;

    /**
     * Set by register; the activity reopened after a WeChat callback.
     */
    protected static Class<?> mainActivityClazz;

    private static IWXAPI wxAPI;

    public static IWXAPI getWXAPI()
    {
        return wxAPI;
    }

    private static String setInviteBaseUrl(String url)
    {
        inviteBaseUrls.add(url);

        invitePageUrls.add(url + "/gp/invite/index.jsp");

        inviteStatUrls.add(url + "/gp/invite/stat.jsp");

        invitePageUrls.add(url + "/gp/invite/index_android.jsp");

        invitePageUrls.add(url + "/h5/touch/vip/index.jsp");
        invitePageUrls.add(url + "/h5/touch/asxy/index.jsp");

        invitePageUrls.add(url + "/h5/open/vip/index.jsp");
        invitePageUrls.add(url + "/h5/open/asxy/index.jsp");

        invitePageUrls.add(url + "/h5/open/asxy/act.jsp");
        invitePageUrls.add(url + "/h5/touch/asxy/act.jsp");

        return url;
    }

    /**
     * Repeated calls append to the URL lists (duplicates included) and overwrite bid and app id.
     */
    public static void init(List<String> urls, String snsBId, String appId)
    {
        for (String url : urls)
        {
            setInviteBaseUrl(url);
        }
        sns_bid = snsBId;
        wxAppID = appId;
    }

    public static void register(Activity ctx, String qrCodePath, GameInterface gameInterface)
    {
        try
        {
            // isRegistered becomes true only after every step below succeeds, so a caught failure
            // leaves it false and a later call runs the whole sequence again.
            if (isRegistered)
                return;
            GamePkg.setGameInterface(gameInterface);
            mainActivityClazz = ctx.getClass();
            // Reads wxAppID, which is set only by init, so init must come first.
            wxAPI = WXAPIFactory.createWXAPI(ctx, wxAppID, true);

            SNSContext context = SNSContext.getSNSContext();
            context.setParam(SNSContext.PK_CONTEXT, ctx);
            // The QR directory is the given path with "/ORCode" appended, e.g. "/sdcard/g" becomes
            // "/sdcard/g/ORCode".
            context.setParam(SNSContext.PK_QRCODE_PATH, qrCodePath + "/ORCode");

            // Three dialog variants share the same WebView and wrapper ids but use different
            // layouts; d1 and d3 have an OK button, and d2 has OK and cancel.
            HTMLDialog.Config d1 = new HTMLDialog.Config();
            d1.ctx = ctx;
            d1.layoutId = R.layout.webview_dialog_1;
            d1.webViewId = R.id.dialog_msg;
            d1.wrapperId = R.id.wrapper;
            d1.btnIdList.add(R.id.dialog_ok);

            HTMLDialog.Config d2 = new HTMLDialog.Config();
            d2.ctx = ctx;
            d2.layoutId = R.layout.webview_dialog_2;
            d2.webViewId = R.id.dialog_msg;
            d2.wrapperId = R.id.wrapper;
            d2.btnIdList.add(R.id.dialog_ok);
            d2.btnIdList.add(R.id.dialog_cancel);

            HTMLDialog.Config d3 = new HTMLDialog.Config();
            d3.ctx = ctx;
            d3.layoutId = R.layout.webview_dialog_3;
            d3.webViewId = R.id.dialog_msg;
            d3.wrapperId = R.id.wrapper;
            d3.btnIdList.add(R.id.dialog_ok);

            Map<String, HTMLDialog.Config> dialogConfigMap = new HashMap<String, HTMLDialog.Config>();
            dialogConfigMap.put("d1", d1);
            dialogConfigMap.put("d2", d2);
            dialogConfigMap.put("d3", d3);

            context.setParam(SNSContext.PK_DIALOG_CONFIG_MAP, dialogConfigMap);

            // Every page URL gets the same four JS object names, each bound to a proxy class.
            for (String url : invitePageUrls)
            {
                context.regJsProxy(url, "MircoMsg", MMsgPkg.class);
                context.regJsProxy(url, "QRCode", QRCodePkg.class);
                context.regJsProxy(url, "Dialog", DialogPkg.class);
                context.regJsProxy(url, "GameJs", GamePkg.class);
            }
            isRegistered = true;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The same SNSContext singleton that register fills, held for attch.
     */
    protected static SNSContext ctx = SNSContext.getSNSContext();

    public static void attch(String url, WebView webview)
    {
       attch(url,webview,null);
    }

    /**
     * Returns silently for a URL with no registered config, after its query is stripped. With null
     * params each proxy is built with its no-argument constructor.
     */
    public static void attch(String url, WebView webview, Map<String, Object> params)
    {
        SNSContext.JSProxyConfig defSetting = ctx.getJsProxy(url);
        if (defSetting == null)
            return;
        Log.i("webview", "" + defSetting);
        if (defSetting.useDefSetting)
        {
            initWebView(webview);
        }

        Context context = (Context) ctx.getParam(SNSContext.PK_CONTEXT);
        // When register has not stored a context, the WebView's own context is used instead.
        if (context == null)
        {
            ctx.setParam(SNSContext.PK_CONTEXT, webview.getContext());
        }
        Map<String, Class<?>> jsPkgMap = defSetting.jsPkgMap;
        try
        {
            for (Map.Entry<String, Class<?>> en : jsPkgMap.entrySet())
            {

                String targetObj = en.getKey();
                // A new proxy instance is created on every attach, so instances are not shared
                // between WebViews.
                webview.addJavascriptInterface(newInstance(en.getValue(), params), targetObj);
                // removeJavascriptInterface exists from Honeycomb. These names are objects the
                // platform itself may inject into a WebView.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                {
                    webview.removeJavascriptInterface("searchBoxJavaBridge_");
                    webview.removeJavascriptInterface("accessibility");
                    webview.removeJavascriptInterface("accessibilityTraversal");
                }

            }
        }
        catch (Exception e)
        {
            // Any failure while creating or adding a proxy is rethrown unchecked to the caller of
            // attch.
            throw new RuntimeException(e);
        }

    }

    /**
     * With non-null params this first tries a public constructor taking a Map; if that constructor
     * is missing or fails, it falls back to the public no-argument constructor, whose failure is
     * rethrown.
     */
    private static Object newInstance(Class<?> clazz, Map<String, Object> params)
    {
        try
        {
            Constructor<?> constructor = null;
            if (params != null)
                constructor = clazz.getConstructor(Map.class);
            if (constructor != null)
                return constructor.newInstance(params);
        }
        catch (Exception e)
        {
        }
        try
        {
            return clazz.newInstance();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static boolean isRegistered = false;

    /**
     * Enables JavaScript, which the proxies need to be callable, and overlays a hidden, centered
     * progress bar that is passed to both the chrome client and the view client.
     */
    private static void initWebView(WebView webview)
    {
        ProgressBar bar = new ProgressBar(webview.getContext(), null, android.R.attr.progressBarStyle);
        bar.setIndeterminateDrawable(webview.getContext().getResources()
                .getDrawable(R.drawable.loading_icon));
        bar.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout layout = new RelativeLayout(webview.getContext());
        // The RelativeLayout is added as a full-size child of the WebView, so the progress bar
        // centers over the page.
        webview.addView(layout, lp1);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(bar, lp);

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new DefaultWebChromeClient(bar));
        webview.setWebViewClient(new DefaultWebViewClient(bar));
        webview.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
        webview.setVerticalScrollBarEnabled(false);
    }

}
