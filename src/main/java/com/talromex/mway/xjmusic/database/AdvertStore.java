/*
 * Singleton over one settings entry. getAdverts decodes the JSON list stored under the key; add
 * decodes it, appends and encodes it again; clear writes an empty list. Every method synchronizes
 * on the instance, so concurrent adds through it do not lose entries.
 */
package com.talromex.mway.xjmusic.database;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talromex.mway.xjmusic.controller.model.Advert;
import com.talromex.mway.xjmusic.utils.Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * The last adverts the server sent, kept as JSON in the settings so they show at once after a
 * restart.
 */
public class AdvertStore {

    private static final String KEY = "adverts";
    private static AdvertStore instance;

    private final Context context;

    private AdvertStore(Context context) {
        this.context = context;
    }

    public static synchronized AdvertStore getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Rebuilt when a different application context is passed, so the store always writes
        // through the latest one.
        if (instance == null || instance.context != appContext) {
            instance = new AdvertStore(appContext);
        }
        return instance;
    }

    public synchronized ArrayList<Advert> getAdverts() {
        // A missing entry reads as "[]", which gives an empty list.
        ArrayList<Advert> adverts = new Gson().fromJson(Setting.get(context, KEY, "[]"),
                new TypeToken<ArrayList<Advert>>() {
                }.getType());
        // Gson gives null when the stored text decodes to nothing, so callers always get a list
        // they can change.
        return adverts == null ? new ArrayList<Advert>() : adverts;
    }

    public synchronized void clear() {
        Setting.set(context, KEY, "[]");
    }

    /**
     * Appends without removing duplicates; to replace the list, call clear first.
     */
    public synchronized void add(List<Advert> adverts) {
        ArrayList<Advert> all = getAdverts();
        all.addAll(adverts);
        Setting.set(context, KEY, new Gson().toJson(all));
    }
}
