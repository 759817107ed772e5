package com.telbero.android.lib.core.net.http.util;

import b.k;
import b.q;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * keeps the cookies the api sets, by host, for the requests to that host. A cookie replaces the one
 * of the same name that the host set before.
 */
public final class CookieJar {

    private final Map<String, List<k>> cookiesByHost = new HashMap<String, List<k>>();

    /**
     * stores the cookies a response of the given url set.
     *
     * @param url     the url of the response
     * @param cookies the cookies it set
     */
    public synchronized void saveFromResponse(q url, List<k> cookies) {
        if (url == null) {
            return;
        }
        List<k> stored = cookiesByHost.get(url.f());
        if (stored == null) {
            stored = new ArrayList<k>();
            cookiesByHost.put(url.f(), stored);
        }
        for (k cookie : cookies) {
            for (int i = stored.size() - 1; i >= 0; i--) {
                if (stored.get(i).a().equals(cookie.a())) {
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
    public synchronized List<k> loadForRequest(q url) {
        if (url == null || !cookiesByHost.containsKey(url.f())) {
            return new ArrayList<k>();
        }
        return new ArrayList<k>(cookiesByHost.get(url.f()));
    }
}
