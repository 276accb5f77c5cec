/*
 * Tests the static SpCache, pointed before each test at the preference file sp_cache_test.
 * Strings, ints and longs come back typed by the default passed to get. An object is stored and
 * read back as the class of its default, and lists keep their order and element class. An absent
 * list key gives an empty list.
 */
package com.zero.xbzx.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The app-wide cache: plain values keep their type, objects and lists travel as JSON. */
@RunWith(RobolectricTestRunner.class)
public class SpCacheTest {

    /** A cached list item, shaped like the server data the app keeps. */
    public static class Picture {
        String url;
        int width;

        /**
         * Builds the empty default whose class tells get what to read.
         */
        Picture() {
        }

        Picture(String url, int width) {
            this.url = url;
            this.width = width;
        }
    }

    @Before
    public void setUp() {
        SpCache.init(RuntimeEnvironment.getApplication(), "sp_cache_test");
    }

    @Test
    public void plainValuesComeBackAsTheTypeOfTheDefault() {
        assertTrue(SpCache.put("token", "abc"));
        assertTrue(SpCache.put("count", 3));
        assertTrue(SpCache.put("seen", 12L));

        assertEquals("abc", SpCache.get("token", ""));
        // The int default 0 makes get return an Integer, and 0L a Long.
        assertEquals(3, SpCache.get("count", 0));
        assertEquals(12L, SpCache.get("seen", 0L));
        assertEquals(false, SpCache.get("absent", false));

        SpCache.remove("token");
        assertEquals("", SpCache.get("token", ""));
    }

    @Test
    public void objectsAreStoredAsJsonAndReadByTheDefaultsClass() {
        SpCache.put("cover", new Picture("http://img/1.png", 640));

        // Only the default's class matters here; the instance passed in has no fields set.
        Picture read = (Picture) SpCache.get("cover", new Picture());

        assertEquals("http://img/1.png", read.url);
        assertEquals(640, read.width);
    }

    @Test
    public void listsKeepTheirOrderAndElementType() {
        assertTrue(SpCache.putList("pictures", Arrays.asList(new Picture("a", 1), new Picture("b", 2))));
        assertTrue(SpCache.putList("names", Arrays.asList("x", "y")));

        List<Picture> pictures = SpCache.getList("pictures", Picture.class);
        assertEquals(2, pictures.size());
        assertEquals("a", pictures.get(0).url);
        assertEquals(2, pictures.get(1).width);
        assertEquals(Arrays.asList("x", "y"), SpCache.getList("names", String.class));
        // An absent key gives an empty list, not null.
        assertTrue(SpCache.getList("absent", String.class).isEmpty());
    }
}
