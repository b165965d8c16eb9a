/*
 * Handles the result broadcast of an outgoing SMS, turns the result code into success or failure
 * for GLThread.ufoOnMessageSent, and then unregisters itself.
 */
package com.tencent.jni;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import com.tencent.gles.GLThread;

class SmsReceiver extends BroadcastReceiver {
	public final static String UFO_SMS_SEND_ACTION = "UFO_SMS_SEND_ACTIOIN";
	public final static String UFO_SMS_DELIVERED_ACTION = "UFO_SMS_RECV_ACTIOIN";

	@Override
	public void onReceive(Context context, Intent intent) {
		int nRet = getResultCode();
		// Only RESULT_OK counts as success; every other code, known or not, reports false.
		switch (nRet) {
		// sms sent succ
		case Activity.RESULT_OK:
			GLThread.ufoOnMessageSent(true);
			break;
		// Unknown error
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			GLThread.ufoOnMessageSent(false);
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
		case SmsManager.RESULT_ERROR_NULL_PDU:
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			GLThread.ufoOnMessageSent(false);
			break;
		default:
			GLThread.ufoOnMessageSent(false);
			break;
		}
		// Unregistering makes the receiver one-shot, so it must be registered again for each
		// message sent.
		context.unregisterReceiver(this);
	}
}
