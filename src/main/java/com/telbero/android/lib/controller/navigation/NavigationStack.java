package com.telbero.android.lib.controller.navigation;

import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

import org.json.JSONObject;

/**
 * The native navigation stack of the activity: one stack of pages per tab, the shown tab's top
 * page visible.
 */
public interface NavigationStack extends SGMenuBarContainer.MenuBarHeightListener {

    /**
     * Navigates back on the shown tab.
     *
     * @return true if a page was popped, false on the root page or when no tab is shown
     */
    boolean goBack();

    /**
     * Releases the web views of the pages that are not shown.
     *
     * @param memoryLevel the level the activity trims for
     */
    void trimMemory(int memoryLevel);

    /**
     * openPage: a new page loading src, pushed on the target tab and shown.
     *
     * @param webView             the web view that sent the command, may be null
     * @param src                 url of the page
     * @param targetTab           tab to push the page on, null for the calling page's or the shown tab
     * @param title               title of the page
     * @param previewSrc          preview of the page (not shown by this stack)
     * @param previewParams       parameters of the preview (not used by this stack)
     * @param navigationBarParams navigation bar parameters of the new page
     * @param emulateBrowser      browser emulation flag (not used by this stack)
     * @param animated            animation flag (pages are shown without animation)
     */
    void openPage(SGWebView webView, String src, String targetTab, String title, String previewSrc,
                  JSONObject previewParams, JSONObject navigationBarParams, boolean emulateBrowser, boolean animated);

    /**
     * showTab: shows the tab with its top page.
     */
    void showTab(String targetTab, String transition, String speedFactor, boolean animated);

    /**
     * flushTab: removes every page of the tab.
     */
    void flushTab(SGWebView webView, String targetTab);

    /**
     * popTabToRoot: removes every page of the tab but its root.
     */
    void popTabToRoot(SGWebView webView, String targetTab);

    /**
     * popTab: removes the top page of the tab.
     */
    void popTab(SGWebView webView, String targetTab);

    /**
     * closeView: removes the calling page from its tab.
     */
    void closeWebView(SGWebView webView);

    /**
     * cleanTab: keeps only the shown (top) page of the tab.
     */
    void cleanTab(SGWebView webView, String targetTab);

    /**
     * showNavigationBar: shows the tab's navigation bar.
     */
    void showNavigationBar(SGWebView webView, String targetTab, String animation);

    /**
     * hideNavigationBar: hides the tab's navigation bar.
     */
    void hideNavigationBar(SGWebView webView, String targetTab, String animation);

    /**
     * setNavigationBar: a navigation bar web view loading src for the tab.
     */
    void setNavigationBar(SGWebView webView, String src, String targetTab);

    /**
     * Shows only the shown tab's navigation bar, unless it was hidden, and sends it the title and
     * navigation bar parameters of the shown page.
     */
    void updateNavigationBars();

    /**
     * bootApp: removes all tabs, pages and navigation bars.
     */
    void clear();
}
