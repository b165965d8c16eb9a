/*
 * Inflates the permission popup into this frame and forwards the Confirm button's click to a
 * listener set through setOnClickListener(OnClickListener). The explanation text is filled from
 * HTML and can scroll. Until a listener is set, or after onDestroy clears it, a click does
 * nothing.
 */
package com.tencent.gcloud.msdk.core.policy;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The permission explanation popup: a title, the explanation in HTML, and one Confirm button.
 */
public class MSDKPermissionLayout extends FrameLayout {

    /**
     * Receives the click of the Confirm button. This is not View.OnClickListener.
     */
    public interface OnClickListener {
        void onConfirmBtnClick();
    }

    private TextView mContentTv;
    private OnClickListener mListener;

    public MSDKPermissionLayout(Context context) {
        super(context);
        init(context);
    }

    public MSDKPermissionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Passing true attaches the inflated views to this frame, so the findViewById calls below
        // can find them.
        LayoutInflater.from(context).inflate(R.layout.msdk_permission_layout, this, true);
        mContentTv = (TextView) findViewById(R.id.msdk_permission_content_tv);
        // Without a movement method, text longer than the TextView would be clipped instead of
        // scrolling.
        mContentTv.setMovementMethod(new ScrollingMovementMethod());

        Button confirmBtn = (Button) findViewById(R.id.msdk_permission_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onConfirmBtnClick();
                }
            }
        });
    }

    /**
     * This overloads View.setOnClickListener by parameter type, so the frame's own
     * View.OnClickListener is left untouched.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @SuppressWarnings("deprecation")
    public void setPermissionContentWithHtml(String html) {
        mContentTv.setText(Html.fromHtml(html));
    }

    public void onDestroy() {
        mListener = null;
    }
}
