/*
 * Pauses music playback when a phone call begins. An outgoing call is detected from the
 * NEW_OUTGOING_CALL action. Other broadcasts read the current call state from TelephonyManager. A
 * static flag records that a ringing call came in, so that answering it (OFFHOOK) does not pause a
 * second time, and IDLE clears the flag. Pausing happens only in the MPS_PLAYING state, and
 * nothing here resumes playback.
 */
package com.talromex.mway.xjmusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.XJMusicApp;

public class PhoneStateBroadCastReceiver extends BroadcastReceiver implements IConstants{
    /**
     * Static so that the value survives between broadcasts, which may reach different receiver
     * instances.
     */
    private static boolean mIncomingFlag = false;
    private static String mIncomingNumber = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            mIncomingFlag = false;
            if (MPS_PLAYING == XJMusicApp.mServiceManager.getPlayState()) {
                XJMusicApp.mServiceManager.pause();
            }
        } else {
            TelephonyManager tManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            switch (tManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    mIncomingFlag = true;
                    if (MPS_PLAYING == XJMusicApp.mServiceManager.getPlayState()) {
                        XJMusicApp.mServiceManager.pause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // OFFHOOK without a prior RINGING means the call was dialled from this device.
                    if (!mIncomingFlag) {
                        if (MPS_PLAYING == XJMusicApp.mServiceManager.getPlayState()) {
                            XJMusicApp.mServiceManager.pause();
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    if (mIncomingFlag) {
                        mIncomingFlag = false;
                    }
                    break;
            }
        }
    }
}
