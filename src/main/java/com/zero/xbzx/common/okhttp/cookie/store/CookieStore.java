package com.zero.xbzx.common.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Storage behind CookieJarImpl.
 */
public interface CookieStore {

    /**
     * Cookies that match the url and have not expired.
     */
    List<Cookie> loadCookie(HttpUrl url);

    /**
     * A saved cookie replaces one with the same name, domain and path.
     */
    void saveCookie(HttpUrl url, List<Cookie> cookies);

    void removeAllCookie();
}
