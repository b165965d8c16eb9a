/*
 * Builds a test screen inside the given RelativeLayout: a centred button above a full-size WebView
 * bound, through SNSContext and SNSRegistrar, to the first invite page URL, with the button
 * controlling that page.
 */
package com.tencent.community_sns;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;

public class SNSTestView {
	RelativeLayout mViewsContainer;
	Activity activity;

	public SNSTestView(RelativeLayout viewsContainer, Activity activity) {
		mViewsContainer = viewsContainer;
		this.activity = activity;
	}

	public void show() {

		Button b = new Button(activity);
		// The fixed id is what the WebView's BELOW rule refers to, placing the page under the
		// button.
		b.setId(99);
		b.setText("\u951f\u63ed\u8be7\u62f7\u951f\u63ed\u7889\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mViewsContainer.addView(b, btnParams);

		WebView webView = new WebView(activity);
		RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		webViewParams.addRule(RelativeLayout.BELOW, b.getId());
		mViewsContainer.addView(webView, webViewParams);

		// Proxy settings and attachment both use the first URL in invitePageUrls, so that list
		// needs at least one entry or get(0) throws.
		SNSContext.getSNSContext().setJSProxySettings(SNSRegistrar.invitePageUrls.get(0), true);
		SNSRegistrar.attch(SNSRegistrar.invitePageUrls.get(0), webView);
		webView.setVisibility(View.GONE);

		// Toggles the invite page's visibility and loads it whenever it is shown
		b.setOnClickListener(new View.OnClickListener() {

			// Starts false to match the WebView being hidden before the first click.
			private boolean flag = false;

			@Override
			public void onClick(View view) {
				flag = !flag;
				webView.setVisibility(flag ? View.VISIBLE : View.GONE);
				if (flag) {
					// The page is requested with the sid and bid query and the invite fragment
					// appended to the registered URL.
					webView.loadUrl(SNSRegistrar.invitePageUrls.get(0)
							+ "?sid=YOUR_SESSION_ID&bid=jwx#invite");
				}
			}
		});

	}
}
