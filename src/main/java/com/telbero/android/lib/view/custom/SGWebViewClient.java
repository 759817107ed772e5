package com.telbero.android.lib.view.custom;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client of an {@link SGWebView}: once the page finished loading, the events waiting for it
 * are sent. A client set instead must extend this one and call super.onPageFinished.
 */
public class SGWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        if (view instanceof SGWebView) {
            ((SGWebView) view).onPageLoaded();
        }
    }
}
