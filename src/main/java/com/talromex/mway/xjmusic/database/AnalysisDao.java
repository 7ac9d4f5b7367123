/*
 * Writes Analysis records, built with the nested class's setters, as rows of the analysis table in
 * the shared database. Each add opens the database, inserts one row and closes the helper again.
 * getActiveNetworkName gives a value for the network column.
 */
package com.talromex.mway.xjmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Usage statistics: how long an action (login, download) took, on which network, at what speed.
 */
public class AnalysisDao {

    private DBHelper helper;

    public AnalysisDao(Context context) {
        helper = new DBHelper(context);
    }

    /**
     * Fields never set are stored as null strings and 0 numbers; AUTOINCREMENT assigns the row's
     * _id.
     */
    public void add(Analysis analysis) {
        ContentValues values = new ContentValues();
        values.put("action", analysis.action);
        values.put("time", analysis.time);
        values.put("duration", analysis.duration);
        values.put("network", analysis.network);
        values.put("speed", analysis.speed);
        try {
            helper.getWritableDatabase().insert(DBHelper.TABLE_ANALYSIS, null, values);
        } finally {
            // Closed after every insert, so an instance holds no open database between calls.
            helper.close();
        }
    }

    /**
     * The outer class reads the private fields directly; there are no getters.
     */
    public static class Analysis {
        private String action;
        private String time;
        private long duration;
        private String network;
        private long speed;

        /**
         * The type name of the connected network (e.g. "WIFI", "MOBILE"), "none" when offline.
         */
        public static String getActiveNetworkName(Context context) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service, no active network, and a network present but not connected all
            // give "none".
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info.getTypeName() : "none";
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setNetwork(String network) {
            this.network = network;
        }

        public void setSpeed(long speed) {
            this.speed = speed;
        }
    }
}
