package com.telbero.android.lib.view.custom;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.view.SGActivityAbstract;

/**
 * The client of an {@link SGWebView}: once the page finished loading, the events waiting for it
 * are sent. Page loads are reported to the current activity's resource monitors. A client set
 * instead must extend this one and call super.onPageStarted and super.onPageFinished.
 */
public class SGWebViewClient extends WebViewClient {

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        final SGActivityAbstract activity = AppSession.getCurrentActivity();
        if (view instanceof SGWebView && activity != null && activity.appController != null) {
            activity.appController.resourceMonitorController.resourceLoadStarted((SGWebView) view, url);
        }
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);
        if (view instanceof SGWebView) {
            ((SGWebView) view).onPageLoaded();
            final SGActivityAbstract activity = AppSession.getCurrentActivity();
            if (activity != null && activity.appController != null) {
                activity.appController.resourceMonitorController.resourceLoadFinished((SGWebView) view, url);
            }
        }
    }
}
