/*
 * Inflates the privacy policy popup and dispatches its Reject and Confirm clicks, through this
 * view's onClick, to a listener set with setOnClickListener(OnClickListener). The policy text is
 * scrollable HTML set by setPolicyContentWithHtml, and setLayoutVisibility shows or hides the
 * whole popup. No listener is called while none is set or after onDestroy clears it.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The privacy policy popup: a title, the policy text in HTML, and Reject and Confirm buttons.
 */
public class MSDKPolicyLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the clicks of the two buttons. This is not View.OnClickListener.
     */
    public interface OnClickListener {
        void onRejectBtnClick();

        void onConfirmBtnClick();
    }

    private TextView mContentTv;
    private OnClickListener mListener;

    public MSDKPolicyLayout(Context context) {
        super(context);
        init(context);
    }

    public MSDKPolicyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.msdk_policy_layout, this, true);
        mContentTv = (TextView) findViewById(R.id.msdk_policy_content_tv);
        // Without a movement method, policy text longer than the TextView would be clipped instead
        // of scrolling.
        mContentTv.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.msdk_policy_reject_btn).setOnClickListener(this);
        findViewById(R.id.msdk_policy_confirm_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // Buttons are told apart by view id, and an id other than these two calls nothing.
        if (v.getId() == R.id.msdk_policy_reject_btn) {
            mListener.onRejectBtnClick();
        } else if (v.getId() == R.id.msdk_policy_confirm_btn) {
            mListener.onConfirmBtnClick();
        }
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("deprecation")
    public void setPolicyContentWithHtml(String html) {
        // Html.fromHtml turns the tags into styled spans; the one-argument form is deprecated,
        // which is why the warning is suppressed.
        mContentTv.setText(Html.fromHtml(html));
    }

    public void setLayoutVisibility(int visibility) {
        setVisibility(visibility);
    }

    public void onDestroy() {
        mListener = null;
    }
}
