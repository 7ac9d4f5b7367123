/*
 * Drops the local session and relaunches the home activity as the root of a new task.
 */
package com.talromex.mway.xjmusic.utils;

import android.content.Context;
import android.content.Intent;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.ui.activity.BasicTabHomeActivity;

public class SystemUtils {

    /**
     * Drops the session and starts the home screen afresh, closing every open screen.
     */
    public static void restart(Context context) {
        // Cleared before the start, so the new home screen finds no session.
        TaskController.getInstance().setSessionId(null);
        Intent intent = new Intent(context, BasicTabHomeActivity.class);
        // CLEAR_TASK works only together with NEW_TASK, and NEW_TASK also lets a non-activity
        // context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
