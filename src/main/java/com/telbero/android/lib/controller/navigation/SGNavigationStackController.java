/*
 * Keeps one SGNavigationStackView per tab inside the main content FrameLayout and switches between
 * them by visibility, so only the shown tab is visible and, within it, its top page. Each command
 * finds its tab through resolveTabName: the named tab, else the tab holding the calling page or
 * navigation bar, else the shown tab, else DEFAULT_TAB. openPage and the navigation bar commands
 * create a missing tab, while the pop, close, flush and clean commands only log a warning when it
 * is absent. popTab, popTabToRoot, closeWebView, goBack and showTab end with updateNavigationBars,
 * which shows only the shown tab's bar and sends it the top page's parameters. The tabs map and
 * currentTab are the shared state that clear resets.
 */
package com.telbero.android.lib.controller.navigation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGMainViewContainer;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Navigation stack in the main content view: one {@link SGNavigationStackView} per tab, of which
 * only the shown tab is visible, and in it only its top page. Each tab may have a navigation bar web
 * view in the activity's navigation bar view.
 */
public class SGNavigationStackController implements NavigationStack {

    /**
     * Tab used when neither a target tab, nor a calling page's tab, nor a shown tab is known.
     */
    public static final String DEFAULT_TAB = "default";

    /**
     * the main content view holding the tabs
     */
    public final FrameLayout container;

    /**
     * the activity's navigation bar view holding the tabs' navigation bars
     */
    public final ViewGroup navigationBarContainer;

    /**
     * tabs by name, in the order they were made
     */
    public final Map<String, SGNavigationStackView> tabs = new LinkedHashMap<String, SGNavigationStackView>();

    /**
     * name of the shown tab, null before one is shown
     */
    public String currentTab;

    /**
     * last height the menu bar reported
     */
    public int menuBarHeight;

    /**
     * Debugging tag for debug logging.
     */
    public String logTag = this.getClass().getSimpleName();

    public SGNavigationStackController(final FrameLayout container, final ViewGroup navigationBarContainer) {
        this.container = container;
        this.navigationBarContainer = navigationBarContainer;
    }

    @Override
    public void openPage(final SGWebView webView, final String src, final String targetTab, final String title, final String previewSrc,
                         final JSONObject previewParams, final JSONObject navigationBarParams, final boolean emulateBrowser, final boolean animated) {
        final SGActivityAbstract activity = AppSession.getActivity();
        // A target tab name that does not exist yet gets a new, empty tab here, so opening a page
        // can create a tab.
        final SGNavigationStackView tab = this.getOrCreateTab(this.resolveTabName(webView, targetTab));

        // a page preloaded for this src is taken as it is, so it shows without loading again
        SGWebView page = activity.appController.resourceLoader.take(src);
        // Without a preloaded page, a fresh web view is made and loads src; the title and
        // navigation bar parameters are set in both cases, so the bar can receive them once this
        // page is on top.
        if (page == null) {
            page = new SGWebView(activity);
            page.loadUrl(src);
        }
        page.setNavigationBarParams(title, navigationBarParams);

        AppLogger.info(this.logTag, "openPage " + src + " on tab " + tab.tabName);
        tab.push(new SGMainViewContainer(activity, src, title, page));
        // Showing the tab after the push makes it current, hides the other tabs and shows the new
        // top page; for example, opening a page on tab "b" while "a" is shown switches to "b".
        this.showTab(tab.tabName);
    }

    @Override
    public void showTab(final String targetTab, final String transition, final String speedFactor, final boolean animated) {
        // transition, speedFactor and animated are ignored; the tab is shown at once.
        this.showTab(targetTab);
    }

    @Override
    public void popTab(final SGWebView webView, final String targetTab) {
        final SGNavigationStackView tab = this.tabs.get(this.resolveTabName(webView, targetTab));
        // The root page is never popped: a tab holding exactly one page only logs a warning. The
        // warning prints targetTab as passed, which can be null even when a tab was resolved.
        if (tab != null && tab.pages.size() > 1) {
            tab.pop();
            this.updateNavigationBars();
        } else {
            AppLogger.warning(this.logTag, "popTab: no page above the root on tab " + targetTab);
        }
    }

    @Override
    public void closeWebView(final SGWebView webView) {
        // With no target name, the tab is the one holding webView; if webView is on no tab, the
        // shown tab or the default tab is tried instead.
        final SGNavigationStackView tab = this.tabs.get(this.resolveTabName(webView, null));
        // tab.close returning false, meaning the page was not found on that tab, leads to the
        // warning and leaves the bars untouched.
        if (tab != null && tab.close(webView)) {
            this.updateNavigationBars();
        } else {
            AppLogger.warning(this.logTag, "closeView: the calling page is on no tab");
        }
    }

    @Override
    public void popTabToRoot(final SGWebView webView, final String targetTab) {
        final SGNavigationStackView tab = this.tabs.get(this.resolveTabName(webView, targetTab));
        if (tab != null) {
            tab.popToRoot();
            this.updateNavigationBars();
        } else {
            AppLogger.warning(this.logTag, "popTabToRoot: no tab " + targetTab);
        }
    }

    @Override
    public void flushTab(final SGWebView webView, final String targetTab) {
        final SGNavigationStackView tab = this.tabs.get(this.resolveTabName(webView, targetTab));
        if (tab != null) {
            // Only the pages go; the tab stays in tabs and in the container, and the navigation
            // bars are not updated here.
            tab.flush();
        } else {
            AppLogger.warning(this.logTag, "flushTab: no tab " + targetTab);
        }
    }

    @Override
    public void cleanTab(final SGWebView webView, final String targetTab) {
        final SGNavigationStackView tab = this.tabs.get(this.resolveTabName(webView, targetTab));
        if (tab != null) {
            tab.clean();
        } else {
            AppLogger.warning(this.logTag, "cleanTab: no tab " + targetTab);
        }
    }

    @Override
    public void showNavigationBar(final SGWebView webView, final String targetTab, final String animation) {
        // Using getOrCreateTab means the flag can be set before the tab has pages or a bar, and it
        // applies once the tab gets one.
        this.getOrCreateTab(this.resolveTabName(webView, targetTab)).navigationBarHidden = false;
        this.updateNavigationBars();
    }

    @Override
    public void hideNavigationBar(final SGWebView webView, final String targetTab, final String animation) {
        this.getOrCreateTab(this.resolveTabName(webView, targetTab)).navigationBarHidden = true;
        this.updateNavigationBars();
    }

    @Override
    public void setNavigationBar(final SGWebView webView, final String src, final String targetTab) {
        final SGNavigationStackView tab = this.getOrCreateTab(this.resolveTabName(webView, targetTab));
        // The previous bar is removed from the container and destroyed first, so each tab has at
        // most one bar in navigationBarContainer.
        if (tab.navigationBar != null) {
            this.navigationBarContainer.removeView(tab.navigationBar);
            tab.navigationBar.destroy();
        }
        tab.navigationBar = new SGWebView(AppSession.getActivity());
        tab.navigationBar.loadUrl(src);
        // The bar fills the width and wraps its height; updateNavigationBars then hides it unless
        // its tab is the shown one and not hidden.
        this.navigationBarContainer.addView(tab.navigationBar,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.updateNavigationBars();
    }

    @Override
    public boolean goBack() {
        // Returns false when no tab is shown or the shown tab holds only its root page, so the
        // caller can handle the back press itself.
        final SGNavigationStackView tab = this.currentTab != null ? this.tabs.get(this.currentTab) : null;
        if (tab != null && tab.pages.size() > 1) {
            tab.pop();
            this.updateNavigationBars();
            return true;
        }
        return false;
    }

    @Override
    public void trimMemory(final int memoryLevel) {
        AppLogger.info(this.logTag, "trimMemory with level " + memoryLevel + ": releasing the hidden pages");
        for (SGNavigationStackView tab : this.tabs.values()) {
            // true is passed only for the shown tab.
            tab.releaseHiddenPages(tab.tabName.equals(this.currentTab));
        }
    }

    @Override
    public void clear() {
        // Each tab is flushed and removed from the container, and its bar removed and destroyed,
        // before the map is emptied. With currentTab null afterwards, unnamed commands fall back
        // to DEFAULT_TAB.
        for (SGNavigationStackView tab : this.tabs.values()) {
            tab.flush();
            this.container.removeView(tab);
            if (tab.navigationBar != null) {
                this.navigationBarContainer.removeView(tab.navigationBar);
                tab.navigationBar.destroy();
            }
        }
        this.tabs.clear();
        this.currentTab = null;
    }

    @Override
    public void onMenuBarHeightChanged(final int height) {
        // The height is only stored and logged; no layout here reads it.
        this.menuBarHeight = height;
        AppLogger.verbose(this.logTag, "menu bar height: " + height);
    }

    /**
     * Shows the tab, making it first if needed, and hides the others.
     */
    private void showTab(final String tabName) {
        // An unknown name creates an empty tab, which is then shown.
        final SGNavigationStackView shown = this.getOrCreateTab(tabName);
        this.currentTab = shown.tabName;
        for (SGNavigationStackView tab : this.tabs.values()) {
            tab.setVisibility(tab == shown ? View.VISIBLE : View.GONE);
        }
        // Runs after the visibility loop, so the top page is shown inside a tab that is already
        // visible.
        shown.showTop();
        this.updateNavigationBars();
    }

    /**
     * Only the shown tab's navigation bar is visible, unless it was hidden; it gets the shown
     * page's title and navigation bar parameters.
     */
    @Override
    public void updateNavigationBars() {
        for (SGNavigationStackView tab : this.tabs.values()) {
            if (tab.navigationBar != null) {
                // Example: with tabs "a" (shown, navigationBarHidden true) and "b", both bars end
                // up GONE. Tabs without a bar are skipped entirely.
                final boolean shown = tab.tabName.equals(this.currentTab);
                tab.navigationBar.setVisibility(shown && !tab.navigationBarHidden ? View.VISIBLE : View.GONE);
                // Parameters are sent only when the shown tab has a top page with a web view; an
                // empty shown tab keeps whatever its bar last received.
                if (shown && !tab.pages.isEmpty() && tab.pages.peek().webView != null) {
                    tab.pages.peek().webView.sendNavigationBarParams(tab.navigationBar);
                }
            }
        }
    }

    private SGNavigationStackView getOrCreateTab(final String tabName) {
        SGNavigationStackView tab = this.tabs.get(tabName);
        if (tab == null) {
            // A new tab starts GONE, fills the container, and joins the map in insertion order;
            // only showTab makes it visible.
            tab = new SGNavigationStackView(this.container.getContext(), tabName);
            tab.setVisibility(View.GONE);
            this.container.addView(tab, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.tabs.put(tabName, tab);
        }
        return tab;
    }

    /**
     * The named tab; else the tab of the calling page or navigation bar; else the shown tab; else
     * the default tab.
     */
    private String resolveTabName(final SGWebView webView, final String tabName) {
        if (tabName != null) {
            return tabName;
        }
        if (webView != null) {
            // Tabs are searched in creation order, each tab's bar checked before its pages, and
            // the first match wins.
            for (SGNavigationStackView tab : this.tabs.values()) {
                if (tab.navigationBar == webView) {
                    return tab.tabName;
                }
                for (SGMainViewContainer page : tab.pages) {
                    if (page.webView == webView) {
                        return tab.tabName;
                    }
                }
            }
        }
        // Reached when no name was given and webView is null or on no tab.
        return this.currentTab != null ? this.currentTab : DEFAULT_TAB;
    }
}
