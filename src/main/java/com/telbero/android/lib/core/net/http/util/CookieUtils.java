package com.telbero.android.lib.core.net.http.util;

import android.os.Build;
import android.webkit.CookieManager;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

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
        List<Cookie> cookies = AppSession.cookieManager.cookieJar.loadForRequest(HttpUrl.parse(url));
        CookieManager cookieManager = CookieManager.getInstance();
        for (Cookie cookie : cookies) {
            StringBuilder value = new StringBuilder(cookie.name()).append('=').append(cookie.value());
            if (cookie.path() != null) {
                value.append("; path=").append(cookie.path());
            }
            if (cookie.secure()) {
                value.append("; secure");
            }
            if (cookie.httpOnly()) {
                value.append("; HttpOnly");
            }
            cookieManager.setCookie(url, value.toString());
        }
        cookieManager.flush();
    }
}
