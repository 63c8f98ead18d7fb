package com.lanvifen.studentshd.global.datamanager;

import static org.junit.Assert.assertEquals;

import com.lanvifen.standin.StandIn;
import com.lanvifen.studentshd.EkwStudentApp;
import com.lanvifen.studentshd.global.db.LanviFenDataBaseOpenHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A homework's progress and answers, cached in the student's database as the oral homework screens keep them.
 */
@RunWith(RobolectricTestRunner.class)
public class HwCacheTest {

    private final EkwStudentApp app = EkwStudentApp.getInstance();
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() {
        UserDataTest.logIn("70001");
        LanviFenDataBaseOpenHelper.resetDatabase();
    }

    /** ReadTextAct's saveProgress: the key is type_hid_detailId, the homework's end time in seconds. */
    private void save(HwCacheDataManager cache, String hid, String detailId, long endTime, String status, String json) {
        cache.updateCache("1_" + hid + "_" + detailId, detailId, hid, 1, "tk_read", String.valueOf(endTime),
                "1_" + hid + "_" + detailId + "/", json, "com.example.HwReadEntity", status,
                System.currentTimeMillis());
    }

    private static String waitFor(HwCacheDataManager cache, String key, String expected) throws Exception {
        StandIn.idleUntil(() -> expected.equals(cache.getCachedJson(key)));
        return cache.getCachedJson(key);
    }

    @Test
    public void progressIsReadBackAfterARestartAndGoesOnceTheHomeworkIsSubmitted() throws Exception {
        String json = "{\"cache_index\":2,\"userAnswerList\":[{\"score\":88},{\"score\":73}]}";
        HwCacheDataManager cache = new HwCacheDataManager(app);
        save(cache, "h1", "d1", now + 3600, "0", json);
        assertEquals(json, waitFor(cache, "1_h1_d1", json));

        // The app starts again: a new helper opens the student's database file.
        LanviFenDataBaseOpenHelper.resetDatabase();
        HwCacheDataManager again = new HwCacheDataManager(app);
        assertEquals(json, again.getCachedJson("1_h1_d1"));

        // HwSubmitSuccessAct, once the homework is submitted.
        again.clearCacheAsync("h1");
        assertEquals("", waitFor(again, "1_h1_d1", ""));
    }

    @Test
    public void expiredUnsubmittedProgressIsDroppedButAReturnedHomeworksIsKept() throws Exception {
        HwCacheDataManager cache = new HwCacheDataManager(app);
        save(cache, "h2", "d1", now - 3 * 86400, "0", "{\"old\":1}");
        save(cache, "h3", "d1", now - 3 * 86400, "1", "{\"returned\":1}");
        save(cache, "h4", "d1", now + 3 * 86400, "0", "{\"open\":1}");
        waitFor(cache, "1_h4_d1", "{\"open\":1}");

        // HwDetailFragment: drops what should have been handed in a day ago.
        cache.deleteCacheAsync(String.valueOf(now + 86400));
        assertEquals("", waitFor(cache, "1_h2_d1", ""));
        assertEquals("{\"returned\":1}", cache.getCachedJson("1_h3_d1"));
        assertEquals("{\"open\":1}", cache.getCachedJson("1_h4_d1"));
    }
}
