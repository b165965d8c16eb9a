/*
 * Shows a full-screen AlertDialog with an HTML message and blocks the caller until one of its
 * buttons is pressed, then returns 0 for the ok button or 1 for the other one. Blocking works by
 * running a nested Looper.loop on the calling thread; a click dismisses the dialog and posts a
 * message whose handler throws, and the catch ends the loop. alert must therefore run on a thread
 * that has a Looper, normally the main thread.
 */
package com.tencent.community_sns.support;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

public class CustomDialog {
    private Context ctx;
    private UiDialog dialog = null;
    private int layoutId;
    private Integer okBtnId;
    private Integer otherBtnId;
    private int msgViewId;

    public CustomDialog(Context ctx, int layoutId, int size, int msgViewId, Integer okBtnId, Integer otherBtnId) {
        this.ctx = ctx;
        this.layoutId = layoutId;
        this.msgViewId = msgViewId;
        this.okBtnId = okBtnId;
        this.otherBtnId = otherBtnId;
        dialog = new UiDialog(this.ctx);
    }

    public int alert(String msg) {
        Log.i("click", "alert click.... start!!");
        int ret = dialog.showDialog(msg);
        Log.i("click", "alert click.... end!!  " + ret);
        return ret;
    }

    public class UiDialog extends AlertDialog {
        private Handler mHandler;
        private int res = 0;

        protected UiDialog(Context context) {
            super(context);
        }

        /**
         * Runs during show(); the content layout and button listeners exist only after this, so
         * setAlertMsg has to follow show.
         */
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(layoutId);
            findViewById(okBtnId).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int size0 = getWindow().getDecorView().getWidth();
                    Log.i("click", "" + size0);
                    setRes(0);
                }
            });
            // otherBtnId may be null for a single-button layout; okBtnId is unboxed and must be
            // set.
            if (otherBtnId != null) {
                findViewById(otherBtnId).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setRes(1);
                    }
                });
            }
        }

        /**
         * Stores the result before posting, so showDialog reads it once the loop has ended.
         */
        private void setRes(int res) {
            this.res = res;
            dismiss();
            mHandler.sendMessage(mHandler.obtainMessage());
        }

        public void setAlertMsg(String msg) {
            // msg is parsed as HTML, so tags such as <b> render as styles.
            Spanned span = Html.fromHtml(msg);
            TextView msgView = (TextView) findViewById(msgViewId);
            Log.d("click", "debug-msg:" + msgView + "   " + msgViewId);
            msgView.setText(span);
        }

        public int showDialog(String msg) {
            // The exception thrown here ends the nested Looper.loop() below once a button is pressed.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message mesg) {
                    throw new RuntimeException();
                }
            };
            super.show();
            // Uses the outer dialog field, the same instance alert calls this on.
            dialog.setAlertMsg(msg);
            try {
                Looper.loop();
            } catch (RuntimeException e2) {
            }
            return res;
        }
    }
}
