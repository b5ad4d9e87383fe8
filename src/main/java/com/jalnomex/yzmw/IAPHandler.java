/*
 * Handles messages on its looper; an INIT_FINISH message has its object printed and the activity's
 * progress dialog dismissed.
 */
package com.jalnomex.yzmw;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class IAPHandler extends Handler {

	public static final int INIT_FINISH = 10000;
	private MainActivity context;

	public IAPHandler(Context context) {
		// Throws ClassCastException unless the context is a MainActivity.
		this.context = (MainActivity) context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH) {
			System.out.println(msg.obj);
			context.dismissProgressDialog();
		}
	}
}
