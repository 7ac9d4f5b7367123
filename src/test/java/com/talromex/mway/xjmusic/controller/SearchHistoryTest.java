package com.talromex.mway.xjmusic.controller;

import static com.talromex.mway.xjmusic.TestSupport.context;
import static org.junit.Assert.assertEquals;

import com.talromex.mway.xjmusic.controller.task.option.SearchOptions;
import com.talromex.mway.xjmusic.database.SearchOptionsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    private static SearchOptions options(String key, int language, int beginNo) {
        SearchOptions options = new SearchOptions(key);
        options.setLanguage(language);
        options.setBeginNo(beginNo);
        return options;
    }

    @Test
    public void historyKeepsOldestFirstWithoutDuplicates() {
        SearchOptionsDao dao = new SearchOptionsDao(context());
        dao.add(options("love", 1, 1));
        dao.add(options("love", 2, 1));
        // another page of the same search is the same search
        dao.add(options("love", 1, 21));
        dao.add(options("song", 1, 1));
        assertEquals(Arrays.asList(options("love", 1, 1), options("love", 2, 1),
                options("song", 1, 1)), dao.get());

        dao.delete(options("love", 1, 1));
        assertEquals(Arrays.asList(options("love", 2, 1), options("song", 1, 1)), dao.get());
    }
}
