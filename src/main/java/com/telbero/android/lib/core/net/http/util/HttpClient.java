package com.telbero.android.lib.core.net.http.util;

/**
 * the http client of the session; it holds the cookie jar of the connection to the api.
 */
public final class HttpClient {

    public final CookieJar cookieJar = new CookieJar();
}
