/*
 * Passes OkHttp's two cookie callbacks straight to a MemoryCookieStore: saveFromResponse after a
 * response arrives and loadForRequest before each request. The store does all the matching and
 * expiry.
 */
package com.mm.framework.http.cookie;

import com.mm.framework.http.cookie.store.MemoryCookieStore;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp's cookie jar over a cookie store: cookies the server sets are sent back with later
 * requests to the same host.
 */
public class CookieJarImpl implements CookieJar {
    private final MemoryCookieStore cookieStore;

    public CookieJarImpl(MemoryCookieStore cookieStore) {
        this.cookieStore = cookieStore;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(url, cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookies(url);
    }
}
