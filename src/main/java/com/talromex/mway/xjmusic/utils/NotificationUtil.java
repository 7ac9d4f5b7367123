/*
 * Posts and clears the "forced logout" system notification. All three methods get
 * NotificationManager from the context. Posting and cancelling share one fixed ID, so a second
 * notifyForceLogout replaces the first rather than stacking, and cancelForceLogout removes it.
 */
package com.talromex.mway.xjmusic.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lorrelix.mobile.weiyumusic.R;

public class NotificationUtil {
    
    /**
     * This fixed ID is what links notifyForceLogout to cancelForceLogout.
     */
    private static final int NOTIFICATION_FORCE_LOGOUT = 1;

    public static void notifyForceLogout(Context context) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                context);
        mBuilder.setSmallIcon(R.drawable.ic_launcher);
        mBuilder.setContentTitle(context.getString(R.string.tip));
        mBuilder.setContentText(context
                .getString(R.string.reason_force_logout));
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // The big-text style repeats the reason so the whole message shows when the notification
        // is expanded, where the content text alone may be cut to one line.
        style = style.bigText(context.getString(R.string.reason_force_logout));
        mBuilder.setStyle(style);
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND
                | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        Intent resultIntent = new Intent("com.talromex.mway.xjmusic.ACTION_FORCE_LOGOUT");
        // Tapping sends a broadcast, not an activity start, so a receiver for this action must
        // exist. Request code 0 with FLAG_UPDATE_CURRENT reuses and updates any earlier
        // PendingIntent for the same intent.
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context,
                0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(NOTIFICATION_FORCE_LOGOUT, mBuilder.build());
    }

    public static void cancelForceLogout(Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(NOTIFICATION_FORCE_LOGOUT);
    }
    
    public static void cancelAll(Context context) {
        NotificationManager mNotifyMgr = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This clears every notification this app has posted, not just the logout one.
        mNotifyMgr.cancelAll();
    }
    
}
