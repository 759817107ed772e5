package com.telbero.android.lib.core.net.http.util;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * keeps the cookies the api sets, by host, for the requests to that host. A cookie replaces the one
 * of the same name that the host set before.
 */
public final class CookieJar {

    private final Map<String, List<Cookie>> cookiesByHost = new HashMap<String, List<Cookie>>();

    /**
     * stores the cookies a response of the given url set.
     *
     * @param url     the url of the response
     * @param cookies the cookies it set
     */
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (url == null) {
            return;
        }
        List<Cookie> stored = cookiesByHost.get(url.host());
        if (stored == null) {
            stored = new ArrayList<Cookie>();
            cookiesByHost.put(url.host(), stored);
        }
        for (Cookie cookie : cookies) {
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (stored.get(i).name().equals(cookie.name())) {
                    stored.remove(i);
                }
            }
            stored.add(cookie);
        }
    }

    /**
     * @param url the url of the request
     * @return the cookies stored for its host; empty if none or if the url could not be parsed
     */
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        if (url == null || !cookiesByHost.containsKey(url.host())) {
            return new ArrayList<Cookie>();
        }
        return new ArrayList<Cookie>(cookiesByHost.get(url.host()));
    }
}
