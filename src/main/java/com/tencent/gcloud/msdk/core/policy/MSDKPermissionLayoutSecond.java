/*
 * Inflates the second permission popup and routes clicks on its Quit, Settings and Confirm
 * buttons, through this view's own onClick, to the matching method of a listener. Confirm is the
 * only button kept in a field, so enableConfirmButton can toggle it later. Clicks are dropped
 * while no listener is set or after onDestroy.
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
 * The second permission popup: a title, the explanation in HTML, and Quit, Settings and Confirm
 * buttons.
 */
public class MSDKPermissionLayoutSecond extends FrameLayout implements View.OnClickListener {

    /**
     * Receives the clicks of the three buttons. This is not View.OnClickListener.
     */
    public interface OnClickListener {
        void onQuitBtnClick();

        void onSettingBtnClick();

        void onConfirmBtnClick();
    }

    private TextView mContentTv;
    private Button mConfirmBtn;
    private OnClickListener mListener;

    public MSDKPermissionLayoutSecond(Context context) {
        super(context);
        init(context);
    }

    public MSDKPermissionLayoutSecond(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.msdk_permission_layout_second, this, true);
        mContentTv = (TextView) findViewById(R.id.msdk_permission_second_content_tv);
        mContentTv.setMovementMethod(new ScrollingMovementMethod());
        // All three buttons share this view as their View.OnClickListener, and onClick tells them
        // apart by view id.
        findViewById(R.id.msdk_permission_second_quit_btn).setOnClickListener(this);
        findViewById(R.id.msdk_permission_second_setting_btn).setOnClickListener(this);
        mConfirmBtn = (Button) findViewById(R.id.msdk_permission_second_confirm_btn);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        // An id that matches none of the three falls through, and no listener method is called.
        if (v.getId() == R.id.msdk_permission_second_quit_btn) {
            mListener.onQuitBtnClick();
        } else if (v.getId() == R.id.msdk_permission_second_setting_btn) {
            mListener.onSettingBtnClick();
        } else if (v.getId() == R.id.msdk_permission_second_confirm_btn) {
            mListener.onConfirmBtnClick();
        }
    }

    /**
     * This overloads View.setOnClickListener by parameter type, so the frame's own
     * View.OnClickListener is not touched.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    public void enableConfirmButton(boolean enable) {
        // A disabled button does not respond to taps, so onConfirmBtnClick is not reached while
        // enable is false.
        mConfirmBtn.setEnabled(enable);
    }

    @SuppressWarnings("deprecation")
    public void setPermissionContentWithHtml(String html) {
        mContentTv.setText(Html.fromHtml(html));
    }

    public void onDestroy() {
        mListener = null;
    }
}
