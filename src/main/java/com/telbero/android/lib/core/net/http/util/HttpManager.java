package com.telbero.android.lib.core.net.http.util;

/**
 * gives access to the session's {@link HttpClient}, so cookies saved through it are the ones sent.
 */
public final class HttpManager {

    public final HttpClient client;

    public HttpManager(HttpClient client) {
        this.client = client;
    }
}
