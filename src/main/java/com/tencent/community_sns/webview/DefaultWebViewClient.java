/*
 * Toggles a progress bar with a WebView's page loading: the bar becomes visible when a page starts
 * and is hidden when it finishes or an error is reported. The bar is the caller's own view, and
 * this client only changes its visibility, so it must be set as the WebView's client for anything
 * to happen.
 */
package com.tencent.community_sns.webview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Shows the spinner while a page loads and hides it when the page is done or fails.
 */
public class DefaultWebViewClient extends WebViewClient {
    private ProgressBar mBar;

    public DefaultWebViewClient(ProgressBar bar) {
        mBar = bar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mBar.setVisibility(View.GONE);
    }
}
