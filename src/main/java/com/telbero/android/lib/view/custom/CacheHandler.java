package com.telbero.android.lib.view.custom;

/**
 * Clears the cache of an {@link SGWebView}.
 */
public class CacheHandler {

    private final SGWebView webView;

    CacheHandler(final SGWebView webView) {
        this.webView = webView;
    }

    /**
     * Clears the web view's cache, including the files on disk.
     */
    public void clear() {
        this.webView.clearCache(true);
    }
}
