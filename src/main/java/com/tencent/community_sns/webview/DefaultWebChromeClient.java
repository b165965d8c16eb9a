package com.tencent.community_sns.webview;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Keeps the spinner shown while the page's progress is below 100 and hides it at 100.
 */
public class DefaultWebChromeClient extends WebChromeClient {
    private ProgressBar mBar;

    public DefaultWebChromeClient(ProgressBar bar) {
        mBar = bar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        mBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }
}
