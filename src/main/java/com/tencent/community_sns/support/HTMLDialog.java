/*
 * Shows an HTML page or HTML fragment in a full-screen WebView dialog and blocks the caller until
 * a button is pressed, returning that button's position in Config.btnIdList. Each call builds a
 * fresh UiDialog from a Config, whose layout supplies the WebView, an optional wrapper to resize
 * and the buttons. A static flag lets only one dialog show at a time: a second call returns -1 at
 * once, and onStop clears the flag. Blocking uses a nested Looper.loop ended by a handler that
 * throws after a click, so calls need a thread with a Looper.
 */
package com.tencent.community_sns.support;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class HTMLDialog {
    public int loadContent(Config config, String content) {
        return new UiDialog(config).loadContent(content);
    }

    public int loadContent(Config config, String content, int width, int height) {
        return new UiDialog(config).loadContent(content, width, height);
    }

    public int loadHTML(Config config, String htmlPath, String js) {
        return new UiDialog(config).loadHTML(htmlPath, js);
    }

    public int loadHTML(Config config, String htmlPath, String js, int width, int height) {
        return new UiDialog(config).loadHTML(htmlPath, js, width, height);
    }

    public static class UiDialog extends AlertDialog {
        private Handler mHandler;
        private int res = 0;
        private Config config;
        /**
         * Shared across all dialogs; set under the lock in the load methods and cleared in onStop.
         */
        private static boolean sync = false;
        private View rootView;

        protected UiDialog(Config config) {
            super(config.ctx);
            this.config = config;
            // Inflated here rather than in onCreate so the load methods can find the WebView and
            // wrapper before show().
            rootView = LayoutInflater.from(config.ctx).inflate(config.layoutId, null);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(rootView);
            getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            WebView cliWebView = (WebView) findViewById(config.webViewId);
            cliWebView.setBackgroundColor(Color.TRANSPARENT);
            cliWebView.removeJavascriptInterface("accessibility");
            cliWebView.removeJavascriptInterface("accessibilityTraversal");
            cliWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            // Listener i reports i, so with btnIdList [okId, cancelId] pressing cancel returns 1.
            for (int i = 0; i < config.btnIdList.size(); i++) {
                final int btnRes = i;
                findViewById(config.btnIdList.get(i)).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        int size0 = getWindow().getDecorView().getWidth();
                        Log.i("click", "" + size0);
                        setRes(btnRes);
                    }
                });
            }
        }


        /**
         * Stores the result before posting so the load method reads it after the loop ends;
         * dismiss leads to onStop, which clears the sync flag.
         */
        private void setRes(int res) {
            this.res = res;
            dismiss();
            mHandler.sendMessage(mHandler.obtainMessage());
        }

        public int loadContent(String data) {
            return loadContent(data, 0, 0);
        }

        /**
         * Must run before show(). Both sizes above zero set the wrapper's layout size in pixels,
         * e.g. 600 and 400; if either is zero or negative the layout's own size is kept.
         */
        private void preShow(int width, int height) {
            // The exception thrown here ends the nested Looper.loop() once a button is pressed.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message mesg) {
                    throw new RuntimeException();
                }
            };
            if (width > 0 && height > 0) {
                Log.i("webview", "set wrapper width and height:" + width + "," + height);

                rootView.findViewById(config.wrapperId).getLayoutParams().width = width;
                rootView.findViewById(config.wrapperId).getLayoutParams().height = height;
            }
        }

        public int loadContent(String data, int width, int height) {
            Log.i("debug", "content:" + data);
            // Locking on the shared Boolean class object makes the check and the set one step, so
            // two callers cannot both pass.
            synchronized (Boolean.class) {
                Log.i("webview", "sync flag");
                if (sync) return -1;
                sync = true;
            }
            preShow(width, height);
            WebView cliWebView = (WebView) rootView.findViewById(config.webViewId);
            initWebView(cliWebView, null);
            try {
                // data is wrapped in a minimal document declaring UTF-8 and loaded with no base
                // URL; no js is injected for content.
                cliWebView.loadDataWithBaseURL(null, "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" /></head><body>"
                        + data + "</body></html>", "text/html", "utf-8", null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

            super.show();

            try {
                Looper.loop();
            } catch (RuntimeException e2) {
            }
            return res;
        }

        @Override
        protected void onStop() {
            Log.i("webview", "dialog on stop");
            super.onStop();
            sync = false;
        }

        public int loadHTML(String htmlPath, String js) {
            return loadHTML(htmlPath, js, 0, 0);
        }

        public int loadHTML(String htmlPath, String js, int width, int height) {
            synchronized (Boolean.class) {
                Log.i("webview", "sync flag " + sync);

                if (sync) return -1;
                sync = true;
            }
            preShow(width, height);
            WebView cliWebView = (WebView) rootView.findViewById(config.webViewId);
            initWebView(cliWebView, js);

            cliWebView.loadUrl("file:///android_asset/" + htmlPath);

            super.show();

            try {
                Looper.loop();
            } catch (RuntimeException e2) {
            }

            Log.i("debug", "ret:" + res);
            return res;
        }

        /**
         * Enables JavaScript and, when js is not null, runs it through a javascript: URL each time
         * a page finishes loading, so the script sees the loaded page.
         */
        private void initWebView(WebView cliWebView, final String js) {
            cliWebView.clearView();
            WebSettings webSettings = cliWebView.getSettings();
            webSettings.setDefaultTextEncodingName("UTF-8");
            webSettings.setJavaScriptEnabled(true);
            cliWebView.setVerticalScrollBarEnabled(false);
            cliWebView.setHorizontalScrollBarEnabled(false);
            cliWebView.setWebChromeClient(new WebChromeClient());
            cliWebView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.i("webview", "page finished:" + url + "  will be load js >>>> javascript://" + js);
                    if (js != null) {
                        view.loadUrl("javascript:" + js);
                    }
                }
            });
        }
    }

    /**
     * Describes one dialog layout: ctx and layoutId build it, webViewId and wrapperId are looked
     * up in it, and the order of btnIdList fixes the value each button returns.
     */
    public static class Config {
        public Context ctx;
        public int layoutId;
        public int webViewId;
        public int wrapperId;
        public List<Integer> btnIdList = new ArrayList<Integer>();
    }


}
