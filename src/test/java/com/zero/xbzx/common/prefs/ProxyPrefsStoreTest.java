/*
 * Writes values of each type ProxyPrefsStore accepts, then reads them back with typed defaults. It
 * also checks that null and double values write nothing and that remove and clear drop keys. The
 * store is built in a field initializer over the SharedPreferences file named prefs_test.
 */
package com.zero.xbzx.common.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.Set;

/** The key-value store behind Preferences: what goes in comes back with its type, or the default. */
@RunWith(RobolectricTestRunner.class)
public class ProxyPrefsStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ProxyPrefsStore store = new ProxyPrefsStore(context, "prefs_test", true);

    @Test
    public void valuesComeBackWithTheirStoredTypeAndAbsentKeysGiveTheDefault() {
        Set<String> tags = Collections.singleton("math");
        store.put("int", 7);
        // 1L << 40 is 1099511627776, beyond the int range, so a long must be kept as a long to
        // come back whole.
        store.put("long", 1L << 40);
        store.put("bool", true);
        store.put("float", 1.5f);
        store.put("text", "hello");
        store.put("set", tags);

        assertEquals(Integer.valueOf(7), store.get("int", 0));
        assertEquals(Long.valueOf(1L << 40), store.get("long", 0L));
        assertEquals(Boolean.TRUE, store.get("bool", false));
        assertEquals(Float.valueOf(1.5f), store.get("float", 0f));
        assertEquals("hello", store.get("text", "none"));
        // Even with a null default, the stored set comes back.
        assertEquals(tags, store.get("set", null));
        assertEquals("none", store.get("missing", "none"));
        // Reading the same name through Context shows the store writes a SharedPreferences file of
        // that name in private mode.
        assertEquals("the file is shared by name", "hello",
                context.getSharedPreferences("prefs_test", Context.MODE_PRIVATE).getString("text", null));
    }

    @Test
    public void unsupportedValuesWriteNothing() {
        store.put("kept", "old");
        // A null value leaves the earlier "old" in place rather than removing the key.
        store.put("kept", null);
        // A double is not among the types stored, so the key stays absent and the null default
        // comes back.
        store.put("double", 2.5d);

        assertEquals("old", store.get("kept", "default"));
        assertNull(store.get("double", null));
    }

    @Test
    public void removeAndClearDropKeys() {
        store.put("a", 1);
        store.put("b", 2);

        // Removing one key leaves the other in place; clear then drops it too.
        store.remove("a");
        assertEquals(Integer.valueOf(-1), store.get("a", -1));
        assertEquals(Integer.valueOf(2), store.get("b", -1));

        store.clear();
        assertEquals(Integer.valueOf(-1), store.get("b", -1));
    }
}
