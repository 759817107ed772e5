package com.telbero.android.lib.controller.webview;

import com.telbero.android.lib.view.custom.SGWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The web views of an activity, paused, resumed and destroyed together with it. Each new
 * {@link SGWebView} adds itself. The web views are held weakly, so one that is no longer shown
 * can be collected.
 */
public class WebViewController {

    public String logTag = getClass().getSimpleName();

    private final List<WeakReference<SGWebView>> webViews = new ArrayList<WeakReference<SGWebView>>();

    public void add(final SGWebView webView) {
        this.webViews.add(new WeakReference<SGWebView>(webView));
    }

    public void pauseAll() {
        for (SGWebView webView : getWebViews()) {
            webView.pause();
        }
    }

    public void resumeAll() {
        for (SGWebView webView : getWebViews()) {
            webView.onResume();
        }
    }

    /**
     * Destroys every web view and forgets them.
     */
    public void destroyAll() {
        for (SGWebView webView : getWebViews()) {
            webView.destroy();
        }
        this.webViews.clear();
    }

    /**
     * @return the web views still alive; collected ones are dropped from the list
     */
    public List<SGWebView> getWebViews() {
        final List<SGWebView> alive = new ArrayList<SGWebView>();
        for (int i = this.webViews.size() - 1; i >= 0; i--) {
            final SGWebView webView = this.webViews.get(i).get();
            if (webView == null) {
                this.webViews.remove(i);
            } else {
                alive.add(0, webView);
            }
        }
        return alive;
    }
}
