/*
 * A WebView that places itself inside the main activity at a given position and size, and loads an
 * optional start URL. While a page loads it shows one loading spinner centred over itself, owned
 * in mPsBar and removed when the page finishes or fails, when HTTP auth is requested, or when
 * close is called. JavaScript alerts that start with "jscall" on a page for which the SNS context
 * returns a JS proxy are parsed as colon-separated calls to shared static native packages. Each
 * such call may pass a result back to the page by loading a javascript: URL that calls a named
 * callback.
 */
package com.tencent.jni;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.JWX.R;
import com.tencent.community_sns.SNSContext;
import com.tencent.community_sns.core.DialogPkg;
import com.tencent.community_sns.core.GamePkg;
import com.tencent.community_sns.core.MMsgPkg;
import com.tencent.community_sns.core.QRCodePkg;
import com.tencent.main.ActivityMain;

public class WebViewItem extends WebView {
    /**
     * Position of the last touch event handled, used by onTouchEvent to measure how far a move has
     * travelled since then.
     */
    private float lastEventX = 0;
    private float lastEventY = 0;
    private boolean mIsNeedBackground;
    private boolean mIsNeedScrollbar;
    /**
     * The loading spinner, at most one at a time: onPageStarted removes any old one before
     * creating a new one, and every removal path also nulls the field.
     */
    private ProgressBar mPsBar = null;
    /**
     * These package instances are static, so every WebViewItem shares the same four objects.
     */
    private static GamePkg gamePkg = new GamePkg();
    private static DialogPkg dialogPkg = new DialogPkg();
    private static QRCodePkg qrCodePkg = new QRCodePkg();
    private static MMsgPkg mmsgPkg = new MMsgPkg();

    /**
     * x and y become the left and top margins of RelativeLayout params, and width and height their
     * size. The start URL is loaded only when non-null, and the view adds itself to the activity
     * as the last step.
     */
    public WebViewItem(final ActivityMain activity, int x, int y, int width,
            int height, String url) {
        super(activity);

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                    String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue,
                        result);
            }

            private void checkCallBack(WebView view, String callbackName,
                    int ret) {
                // The int result is turned into its decimal text by string concatenation, so 0
                // becomes "0".
                checkCallBack(view, callbackName, "" + ret);
            }

            private void checkCallBack(WebView view, String callbackName,
                    String ret) {
                // A null callback name means the page asked for no reply, so the result is
                // dropped.
                if (callbackName == null)
                    return;
                // For callback "cb" and result "0" this loads "javascript: cb('0')", which runs
                // cb('0') in the current page.
                String url = "javascript: " + callbackName + "('" + ret + "')";
                view.loadUrl(url);
            }

            // Messages of the form "jscall[@callback]:method:args..." from a registered invite
            // page are dispatched to native packages instead of being shown. A last text
            // argument keeps its own ':', as in a URL.
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                    JsResult result) {
                try {
                    if (message == null || message.isEmpty())
                        return super.onJsAlert(view, url, message, result);
                    // args[0] is "jscall" or "jscall@name" and args[1] is the method name; each
                    // later field is one argument, and a field's own ':' splits it further here.
                    String[] args = message.split(":");
                    int paramNum = args.length;
                    if (message.startsWith("jscall")
                            && SNSContext.getSNSContext().getJsProxy(url) != null) {
                        String callback = null;
                        String method = args[0];
                        // For "jscall@cb:getQRCode:abc", args[0] is "jscall@cb", so callbackA is
                        // ["jscall", "cb"] and the reply goes to cb.
                        String[] callbackA = method.split("@");
                        if (callbackA.length >= 2) {
                            callback = callbackA[1];
                        }

                        // Each branch needs a minimum field count for its method. A known method
                        // with too few fields, or an unknown method, matches no branch, yet the
                        // alert is still cancelled and reported as handled below.
                        if (paramNum >= 2
                                && "setOnlineNotifyFlag".equals(args[1])) {
                            checkCallBack(view, callback,
                                    gamePkg.setOnlineNotifyFlag());
                        } else if (paramNum >= 4
                                && "jsCallShowScene".equals(args[1])) {
                            // The limit of 4 keeps everything after the third ':' as one string:
                            // "jscall:jsCallShowScene:s:a:b" passes "s" and "a:b".
                            checkCallBack(
                                    view,
                                    callback,
                                    gamePkg.jsCallShowScene(args[2],
                                            message.split(":", 4)[3]));
                        } else if (paramNum >= 4
                                && ("notitleDialog".equals(args[1]) || "loadHTMLDialogData"
                                        .equals(args[1]))) { // notitleDialog
                            checkCallBack(
                                    view,
                                    callback,
                                    dialogPkg.loadHTMLDialogData(args[2],
                                            message.split(":", 4)[3]));
                        } else if (paramNum >= 5
                                && "loadHTMLDialogPage".equals(args[1])) {
                            checkCallBack(
                                    view,
                                    callback,
                                    dialogPkg.loadHTMLDialogPage(args[2],
                                            args[3], args[4]));
                        } else if (paramNum >= 6
                                && "loadHTMLDialogDataWithSize".equals(args[1])) {
                            // A non-numeric width or height makes parseInt throw; the catch below
                            // then logs it and swallows the alert.
                            int w = Integer.parseInt(args[4]);
                            int h = Integer.parseInt(args[5]);
                            checkCallBack(view, callback,
                                    dialogPkg.loadHTMLDialogDataWithSize(
                                            args[2], args[3], w, h));
                        } else if (paramNum >= 7
                                && "loadHTMLDialogPageWithSize"
                                        .equals(args[1])) {
                            int w = Integer.parseInt(args[5]);
                            int h = Integer.parseInt(args[6]);
                            checkCallBack(view, callback,
                                    dialogPkg.loadHTMLDialogPageWithSize(
                                            args[2], args[3], args[4], w,
                                            h));
                        } else if (paramNum >= 8 && "alert".equals(args[1])) {
                            int w = Integer.parseInt(args[5]);
                            int h = Integer.parseInt(args[6]);
                            checkCallBack(view, callback,
                                    dialogPkg.alert(args[2], args[3], args[4],
                                            w, h, args[7]));
                        } else if (paramNum >= 3
                                && "getQRCode".equals(args[1])) {
                            // With limit 3, "jscall:getQRCode:a:b" passes "a:b" as the single text
                            // argument.
                            checkCallBack(view, callback,
                                    qrCodePkg.getQRCode(message.split(":", 3)[2]));
                        } else if (paramNum >= 3
                                && "getBase64QRCode".equals(args[1])) {
                            checkCallBack(
                                    view,
                                    callback,
                                    qrCodePkg.getBase64QRCode(message.split(":", 3)[2]));
                        } else if (paramNum >= 5
                                && "sendWebpageMsg".equals(args[1])) {
                            // The first two arguments are single fields, and the limit of 5 keeps
                            // the rest of the message, colons included, as the third.
                            checkCallBack(view, callback, mmsgPkg
                                    .sendWebpageMsg(args[2], args[3], message.split(":", 5)[4]));
                        }
                        // Cancelling the result and returning true means no alert dialog is shown
                        // for a handled call.
                        result.cancel();
                        return true;
                    }
                } catch (Exception e) {
                    // Any failure while dispatching, such as a bad number, is logged and the alert
                    // is still consumed rather than shown.
                    Log.i("jscall", "call error", e);
                    result.cancel();
                    return true;
                }

                return super.onJsAlert(view, url, message, result);
            }

        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The spinner is only added while this view is shown, and any earlier spinner is
                // taken off the activity first.
                if (null != WebViewItem.this && WebViewItem.this.isShown()) {
                    if (null != mPsBar) {
                        activity.removeView(mPsBar);
                        mPsBar = null;
                    }
                    mPsBar = new ProgressBar(activity);
                    mPsBar.setIndeterminateDrawable(activity.getResources()
                            .getDrawable(R.drawable.loading_icon));
                    int h = view.getHeight();
                    int w = view.getWidth();
                    int lMargin = 0;
                    int tMargin = 0;
                    // Before layout the view's size is 0, so both margins stay 0. For a view at
                    // left 100 and 400 wide, lMargin = 100 + (400 - 60) / 2 = 270, taking 60 as
                    // the spinner size.
                    if (h != 0 && w != 0) {
                        int pSize = 60;
                        lMargin = view.getLeft() + (w - pSize) / 2;
                        tMargin = view.getTop() + (h - pSize) / 2;
                    }
                    RelativeLayout.LayoutParams pLP = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    pLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    pLP.addRule(RelativeLayout.CENTER_VERTICAL);
                    pLP.leftMargin = lMargin;
                    pLP.topMargin = tMargin;
                    // The spinner is added to the activity, not to this WebView, which is why each
                    // removal path goes through activity.removeView.
                    activity.addView(mPsBar, pLP);
                    mPsBar.bringToFront();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    String url) {
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load every navigated URL itself instead of
                // passing it to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clearing the spinner before the base call, and redrawing after it, ends the
                // loading indicator once the page is done.
                if (null != mPsBar) {
                    activity.removeView(mPsBar);
                    mPsBar = null;
                }
                super.onPageFinished(view, url);
                view.invalidate();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                // An error also ends loading, so the spinner is taken down here as well.
                if (null != mPsBar) {
                    activity.removeView(mPsBar);
                    mPsBar = null;
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view,
                    HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);
                // An auth request removes the spinner too, after the base handler has run.
                if (null != mPsBar) {
                    activity.removeView(mPsBar);
                    mPsBar = null;
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // Redraws this view each time a resource of the page starts loading.
                WebViewItem.this.invalidate();
                super.onLoadResource(view, url);
            }
        });
        setPadding(0, 0, 0, 0);

        requestFocusFromTouch();

        // Settings
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.supportMultipleWindows();
        // Caching starts off; setCacheEnabled switches it on or off later.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setNeedInitialFocus(true);

        // Removes any objects registered under these JavaScript interface names, so pages cannot
        // call into them.
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        removeJavascriptInterface("searchBoxJavaBridge_");

        setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                // Downloads are handed to whatever activity handles ACTION_VIEW for the URL; if
                // none exists the download is only logged.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.i("webview", "no app for " + url, e);
                }
            }
        });

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                height);
        lp.leftMargin = x;
        lp.topMargin = y;
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
        invalidate();
        if (url != null)
            loadUrl(url);
        // Adding the view last means it joins the activity with the margins set above and with its
        // first load already requested.
        activity.addView(this, lp);
    }

    public void refresh() {
        // Reloads the current page and takes focus back.
        reload();
        requestFocus();
    }

    public void goBack() {
        // When there is no history in that direction, goBack and goForward do nothing and do not
        // request focus.
        if (canGoBack()) {
            super.goBack();
            requestFocus();
        }
    }

    public void goForward() {
        if (canGoForward()) {
            super.goForward();
            requestFocus();
        }
    }

    public void close(ActivityMain activity) {
        // Removes both this view and its spinner from the activity so no spinner stays behind.
        activity.removeView(this);
        if (null != mPsBar) {
            activity.removeView(mPsBar);
            mPsBar = null;
        }
    }

    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the spinner's visibility in step with the web view's.
        if (null != mPsBar) {
            mPsBar.setVisibility(visibility);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A move counts as small when either axis changed by less than the slop, not only when
        // both did. With slop 8, dx 3 and dy 20 is small. Small moves skip the relayout and go
        // straight to WebView.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int slop = ViewConfiguration.getTouchSlop();
            if (Math.abs(event.getX() - lastEventX) < slop
                    || Math.abs(event.getY() - lastEventY) < slop) {
                lastEventX = event.getX();
                lastEventY = event.getY();
                return super.onTouchEvent(event);
            }
        }
        // Every non-move event, and any move of at least the slop on both axes, forces a relayout
        // and redraw before WebView handles it.
        requestLayout();
        invalidate();
        lastEventX = event.getX();
        lastEventY = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
        // Only passes the size change on to WebView.
        super.onSizeChanged(w, h, ow, oh);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Re-layout once after a short delay so the view redraws correctly
        new CountDownTimer(800, 800) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                requestLayout();
                invalidate();
            }
        }.start();
    }

    public void setCacheEnabled(boolean enabled) {
        Log.i("webview", "setcacheEnabled:" + enabled);
        WebSettings settings = getSettings();
        // Enabling uses the default cache mode. Disabling first clears the cache, disk files
        // included, then stops using it.
        if (enabled) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            clearCache(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    public void setBackground(boolean show) {
        mIsNeedBackground = show;
        if (mIsNeedBackground) {
            // Both choices reload the page. Turning the background off sets colour 0x01000000,
            // which is black with alpha 1 of 255, so it is almost fully transparent.
            setBackgroundColor(Color.WHITE);
            refresh();
        } else {
            setBackgroundColor(0x01000000);
            refresh();
        }
    }

    public void setScrollbar(boolean visibility) {
        mIsNeedScrollbar = visibility;
        // The one flag sets both the horizontal and the vertical scrollbar.
        setHorizontalScrollBarEnabled(mIsNeedScrollbar);
        setVerticalScrollBarEnabled(mIsNeedScrollbar);
    }
}
