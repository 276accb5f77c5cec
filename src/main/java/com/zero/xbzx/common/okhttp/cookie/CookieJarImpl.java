/*
 * Connects OkHttp's cookie handling to a CookieStore held in a process-wide singleton. OkHttp
 * calls loadForRequest before a request and saveFromResponse after it, and both delegate to the
 * store under the jar's lock.
 */
package com.zero.xbzx.common.okhttp.cookie;

import com.zero.xbzx.common.okhttp.cookie.store.CookieStore;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import java.util.List;

public class CookieJarImpl implements CookieJar {
    private static volatile CookieJarImpl cookieJar = null;
    private CookieStore cookieStore;

    private CookieJarImpl(CookieStore cookieStore) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null!");
        }
        this.cookieStore = cookieStore;
    }

    /**
     * Uses double-checked locking on the volatile field. The store argument is used only by the
     * first call; later calls return the existing jar and ignore it.
     */
    public static CookieJarImpl getCookieJar(CookieStore cookieStore){
        if(cookieJar == null) {
            synchronized (CookieJarImpl.class) {
                if (cookieJar == null) {
                    cookieJar = new CookieJarImpl(cookieStore);
                }
            }
        }
        return cookieJar;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookie(url);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        cookieStore.saveCookie(url, list);
    }
}
