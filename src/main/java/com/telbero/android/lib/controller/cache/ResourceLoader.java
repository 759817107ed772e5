package com.telbero.android.lib.controller.cache;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.util.ResourcePathUtil;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Preloads pages: each src loads in a web view that is not shown, which the navigation stack takes
 * when the page is opened.
 */
public class ResourceLoader {

    /**
     * preloaded web views by the src they load
     */
    public final Map<String, SGWebView> preloaded = new HashMap<String, SGWebView>();

    /**
     * Loads src in a background web view, unless it is preloaded already.
     *
     * @param src the resolved src
     */
    public void load(final String src) {
        if (!this.preloaded.containsKey(src)) {
            final SGWebView webView = new SGWebView(AppSession.getActivity());
            webView.loadUrl(src);
            this.preloaded.put(src, webView);
        }
    }

    /**
     * Takes the web view preloaded for src, resolved as preloadView resolves it.
     *
     * @return the preloaded web view, null if src was not preloaded
     */
    public SGWebView take(final String src) {
        final String resolved = ResourcePathUtil.isResourcePath(src) ? ResourcePathUtil.resolvePath(src) : src;
        return this.preloaded.remove(resolved);
    }
}
