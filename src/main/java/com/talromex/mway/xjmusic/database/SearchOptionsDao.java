/*
 * Keeps SearchOptions in the search_options table. add inserts a search unless an equal row
 * already exists, get rebuilds the entries in insertion order, and delete removes the matching
 * row. WHERE and args match SearchOptions.equals field for field, so the table and the class agree
 * on what a duplicate is. Page fields are never stored.
 */
package com.talromex.mway.xjmusic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;

import java.util.ArrayList;

/**
 * The search history, oldest first. An entry is a search's key, language, mode, scope and order
 * type; an equal search is stored only once.
 */
public class SearchOptionsDao {

    /**
     * Binds five arguments in the order args produces them; changing one means changing the other.
     */
    private static final String WHERE =
            "search_key = ? AND language = ? AND mode = ? AND scope = ? AND order_type = ?";

    private DBHelper helper;

    public SearchOptionsDao(Context context) {
        helper = new DBHelper(context);
    }

    public ArrayList<SearchOptions> get() {
        ArrayList<SearchOptions> list = new ArrayList<SearchOptions>();
        // Ordering by _id gives insertion order, oldest first.
        Cursor c = helper.getReadableDatabase().query(DBHelper.TABLE_SEARCH_OPTIONS,
                new String[] { "search_key", "language", "mode", "scope", "order_type" }, null,
                null, null, null, "_id");
        try {
            while (c.moveToNext()) {
                // Rebuilt entries get the default page size and begin number, since neither is
                // stored.
                SearchOptions options = new SearchOptions(c.getString(0));
                options.setLanguage(c.getInt(1));
                options.setMode(c.getInt(2));
                options.setScope(c.getInt(3));
                options.setOrderType(c.getInt(4));
                list.add(options);
            }
        } finally {
            c.close();
            helper.close();
        }
        return list;
    }

    public void add(SearchOptions options) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            // Any row matching all five fields counts as a duplicate.
            Cursor c = db.query(DBHelper.TABLE_SEARCH_OPTIONS, new String[] { "_id" }, WHERE,
                    args(options), null, null, null);
            boolean exists = c.moveToFirst();
            c.close();
            // An equal search added again keeps its old _id, so it stays at its first place in the
            // list instead of moving to the end.
            if (!exists) {
                ContentValues values = new ContentValues();
                values.put("search_key", options.getKey());
                values.put("language", options.getLanguage());
                values.put("mode", options.getMode());
                values.put("scope", options.getScope());
                values.put("order_type", options.getOrderType());
                db.insert(DBHelper.TABLE_SEARCH_OPTIONS, null, values);
            }
        } finally {
            helper.close();
        }
    }

    /**
     * Removes every row equal to options; given add's rule there is at most one.
     */
    public void delete(SearchOptions options) {
        try {
            helper.getWritableDatabase().delete(DBHelper.TABLE_SEARCH_OPTIONS, WHERE,
                    args(options));
        } finally {
            helper.close();
        }
    }

    /**
     * Numbers are bound as text, and the columns' integer affinity turns them back for the
     * comparison: language 2 binds as "2" and matches the stored 2.
     */
    private static String[] args(SearchOptions options) {
        return new String[] { options.getKey(), String.valueOf(options.getLanguage()),
                String.valueOf(options.getMode()), String.valueOf(options.getScope()),
                String.valueOf(options.getOrderType()) };
    }
}
