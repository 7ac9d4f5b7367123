/*
 * Restarts the app through SystemUtils.restart for every broadcast it receives, whatever the
 * intent's action is.
 */
package com.talromex.mway.xjmusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talromex.mway.xjmusic.utils.SystemUtils;

public class ForceLogoutReceiver extends BroadcastReceiver {

	public final static String ACTION_FORCE_LOGOUT = "com.talromex.mway.xjmusic.ACTION_FORCE_LOGOUT";

	@Override
	public void onReceive(Context context, Intent intent) {
		SystemUtils.restart(context);
	}

}
