package com.telbero.android.lib.core.net.http.util;

import android.os.Build;
import android.webkit.CookieManager;

import b.k;
import b.q;

import com.telbero.android.app.AppSession;

import java.net.HttpCookie;
import java.util.List;

/**
 * helpers for the cookies of the connection to the api.
 */
public final class CookieUtils {

    private CookieUtils() {
    }

    /**
     * @param cookie a cookie parsed from a set-cookie header
     * @return true if the header marked it HttpOnly; false where the platform does not keep that
     * attribute (below API 24)
     */
    public static boolean isHttpOnly(HttpCookie cookie) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && cookie.isHttpOnly();
    }

    /**
     * hands the jar's cookies for the url to the web views' cookie store, so pages loaded from the
     * api send them too.
     *
     * @param url the url of the connection
     */
    public static void syncCookies(String url) {
        List<k> cookies = AppSession.cookieManager.cookieJar.loadForRequest(q.d(url));
        CookieManager cookieManager = CookieManager.getInstance();
        for (k cookie : cookies) {
            StringBuilder value = new StringBuilder(cookie.a()).append('=').append(cookie.b());
            if (cookie.e() != null) {
                value.append("; path=").append(cookie.e());
            }
            if (cookie.f()) {
                value.append("; secure");
            }
            if (cookie.g()) {
                value.append("; HttpOnly");
            }
            cookieManager.setCookie(url, value.toString());
        }
        cookieManager.flush();
    }
}
