/*
 * Checks SearchOptionsDao's history both when filled directly and when filled through
 * SearchResultActivity.start. Entries come back oldest first, options differing only in beginNo
 * count as one entry, delete removes by equality, and 21 started searches leave 20 with the oldest
 * dropped.
 */
package com.talromex.mway.xjmusic.controller;

import static com.talromex.mway.xjmusic.TestSupport.context;
import static com.talromex.mway.xjmusic.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.database.SearchOptionsDao;
import com.talromex.mway.xjmusic.ui.activity.LoginActivity;
import com.talromex.mway.xjmusic.ui.activity.SearchResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    /**
     * The assertions compare fresh objects with what the DAO returns, so they rely on
     * SearchOptions equality, not identity.
     */
    private static SearchOptions options(String key, int language, int beginNo) {
        SearchOptions options = new SearchOptions(key);
        options.setLanguage(language);
        options.setBeginNo(beginNo);
        return options;
    }

    @Test
    public void historyKeepsOldestFirstWithoutDuplicates() {
        final SearchOptionsDao dao = new SearchOptionsDao(context());
        dao.add(options("love", 1, 1));
        // Same key with another language is kept as a separate entry.
        dao.add(options("love", 2, 1));
        // another page of the same search is the same search
        dao.add(options("love", 1, 21));
        dao.add(options("song", 1, 1));
        assertEquals(Arrays.asList(options("love", 1, 1), options("love", 2, 1),
                options("song", 1, 1)), dao.get());

        dao.delete(options("love", 1, 1));
        assertEquals(Arrays.asList(options("love", 2, 1), options("song", 1, 1)), dao.get());

        // a search started from a screen keeps the 20 newest
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int i = 0; i < 21; i++) {
            final SearchOptions search = options("key" + i, 1, 1);
            SearchResultActivity.start(screen, search);
            // Waiting for each search to be recorded before starting the next keeps insertion
            // order known for the final check.
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return dao.get().contains(search);
                }
            });
        }
        List<SearchOptions> history = dao.get();
        assertEquals(20, history.size());
        // Trace: key0 to key20 make 21 entries; with 20 kept, key0 goes and key1 becomes the
        // oldest.
        assertEquals(options("key1", 1, 1), history.get(0));
    }
}
