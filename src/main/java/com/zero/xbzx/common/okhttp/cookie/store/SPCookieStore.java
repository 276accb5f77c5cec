/*
 * Persists cookies across restarts, while answering reads from a private MemoryCookieStore cache.
 * The first call that finds an application context opens the preferences and copies every stored
 * entry into the cache. Until then, loads see only cookies saved in memory, and saves reach memory
 * only. Saves write persistent cookies to preferences and delete the stored copy of session ones;
 * clearing empties both. Every public method synchronizes on the instance, so the lazy open runs
 * once.
 */
package com.zero.xbzx.common.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.zero.xbzx.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in SharedPreferences so they survive a restart. Each cookie is stored as its
 * Set-Cookie text under "host|name@domain/path" and parsed again on load.
 */
public class SPCookieStore implements CookieStore {

    private static final String PREFS_NAME = "okhttp_cookies";

    private static volatile SPCookieStore instance;

    /**
     * Every lookup is answered from here; the preferences are read only once, when first opened.
     */
    private final MemoryCookieStore cache = new MemoryCookieStore();
    private SharedPreferences prefs;

    public static SPCookieStore getSPCookieStore() {
        if (instance == null) {
            synchronized (SPCookieStore.class) {
                if (instance == null) {
                    instance = new SPCookieStore();
                }
            }
        }
        return instance;
    }

    /**
     * The preferences are opened on first use, since the application context may not exist yet
     * when the store is created.
     */
    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            Context context = AppContext.getInstance() == null ? null : AppContext.getInstance().getContext();
            if (context == null) {
                return null;
            }
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String key = entry.getKey();
                int split = key.indexOf('|');
                HttpUrl url = split > 0 ? HttpUrl.parse("http://" + key.substring(0, split) + "/") : null;
                // Entries that fail to parse are left out of the cache but remain in the
                // preferences.
                Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(entry.getValue()));
                if (cookie != null) {
                    List<Cookie> one = new ArrayList<>();
                    one.add(cookie);
                    cache.saveCookie(url, one);
                }
            }
        }
        return prefs;
    }

    @Override
    public synchronized List<Cookie> loadCookie(HttpUrl url) {
        prefs();
        return cache.loadCookie(url);
    }

    @Override
    public synchronized void saveCookie(HttpUrl url, List<Cookie> list) {
        // prefs() runs before the cache is updated. Otherwise the first open would copy older
        // stored values over the cookies being saved now.
        SharedPreferences sp = prefs();
        cache.saveCookie(url, list);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (Cookie cookie : list) {
            // Host "h" and cookie key "sid@d/p" give "h|sid@d/p", the format prefs() splits at
            // '|'. The same cookie saved from two hosts gets two preference keys but a single
            // cache entry.
            String key = url.host() + "|" + MemoryCookieStore.keyOf(cookie);
            // Session cookies are kept in memory only.
            if (cookie.persistent()) {
                editor.putString(key, cookie.toString());
            } else {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    @Override
    public synchronized void removeAllCookie() {
        // Opening first means a later prefs() call cannot reload the entries this clears.
        SharedPreferences sp = prefs();
        cache.removeAllCookie();
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }
}
