package com.telbero.android.lib.view.custom.navigationstack;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Stack;

/**
 * The view of one tab: its stack of pages, of which only the top one is visible, and the tab's
 * navigation bar web view (which lives in the activity's navigation bar view, not in this one).
 */
public class SGNavigationStackView extends FrameLayout {

    /**
     * name of the tab
     */
    public final String tabName;

    /**
     * pages of the tab, the shown one on top
     */
    public final Stack<SGMainViewContainer> pages = new Stack<SGMainViewContainer>();

    /**
     * the tab's navigation bar, null until one is set
     */
    public SGWebView navigationBar;

    /**
     * true after hideNavigationBar, false after showNavigationBar
     */
    public boolean navigationBarHidden;

    public SGNavigationStackView(final Context context, final String tabName) {
        super(context);
        this.tabName = tabName;
    }

    /**
     * Pushes a page and shows it.
     */
    public void push(final SGMainViewContainer page) {
        this.pages.push(page);
        this.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.showTop();
    }

    /**
     * Removes and destroys the top page, then shows the one below.
     */
    public void pop() {
        this.remove(this.pages.pop());
        this.showTop();
    }

    /**
     * Removes and destroys the page of the web view; the page below shows if it was on top.
     *
     * @return false if no page of the tab holds the web view
     */
    public boolean close(final SGWebView webView) {
        for (SGMainViewContainer page : this.pages) {
            if (page.webView == webView) {
                this.pages.remove(page);
                this.remove(page);
                this.showTop();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every page but the root.
     */
    public void popToRoot() {
        while (this.pages.size() > 1) {
            this.remove(this.pages.pop());
        }
        this.showTop();
    }

    /**
     * Removes every page.
     */
    public void flush() {
        while (!this.pages.isEmpty()) {
            this.remove(this.pages.pop());
        }
    }

    /**
     * Removes every page below the top one.
     */
    public void clean() {
        while (this.pages.size() > 1) {
            this.remove(this.pages.remove(0));
        }
    }

    /**
     * Makes the top page visible, with its web view, and hides the others.
     */
    public void showTop() {
        for (int i = 0; i < this.pages.size(); i++) {
            final SGMainViewContainer page = this.pages.get(i);
            if (i == this.pages.size() - 1) {
                page.restore();
                page.setVisibility(View.VISIBLE);
            } else {
                page.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Releases the web views of the pages not shown: all of them if the tab is hidden, else all but
     * the top one.
     *
     * @param tabShown true if this tab is the shown one
     */
    public void releaseHiddenPages(final boolean tabShown) {
        for (int i = 0; i < this.pages.size(); i++) {
            if (!tabShown || i < this.pages.size() - 1) {
                this.pages.get(i).release();
            }
        }
    }

    private void remove(final SGMainViewContainer page) {
        this.removeView(page);
        page.release();
    }
}
