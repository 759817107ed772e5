package com.telbero.android.lib.view.custom.navigationstack;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.view.custom.SGWebView;

/**
 * One page of a navigation stack: holds the page's web view. When memory is trimmed the web view
 * is released, and it is made again from the page's src when the page is shown again.
 */
public class SGMainViewContainer extends FrameLayout {

    /**
     * url the page loads
     */
    public final String src;

    /**
     * title of the page, may be null
     */
    public final String title;

    /**
     * the page's web view, null while released
     */
    public SGWebView webView;

    public SGMainViewContainer(final Context context, final String src, final String title, final SGWebView webView) {
        super(context);
        this.src = src;
        this.title = title;
        this.webView = webView;
        this.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Destroys the web view to free its memory; the page stays on its stack.
     */
    public void release() {
        if (this.webView != null) {
            this.removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }
    }

    /**
     * Makes the web view again, loading src, if it was released.
     */
    public void restore() {
        if (this.webView == null) {
            this.webView = new SGWebView(this.getContext());
            this.webView.loadUrl(this.src);
            this.addView(this.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
