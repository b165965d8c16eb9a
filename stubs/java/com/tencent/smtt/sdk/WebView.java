// Stand-in for the embedded browser engine's WebView: the platform WebView under that name.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebView extends android.webkit.WebView {

    public WebView(Context context) {
        super(context);
    }
}
