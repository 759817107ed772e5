package com.telbero.android.lib.view.custom.container;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * A menu bar: a web view loading the menu bar page, shown in the activity's menu bar view.
 */
public class SGMenuBarContainer extends FrameLayout {

    /**
     * Told the menu bar's height whenever it changes, 0 while the menu bar is hidden.
     */
    public interface MenuBarHeightListener {
        void onMenuBarHeightChanged(int height);
    }

    /**
     * the menu bar page
     */
    public final SGWebView menuWebView;

    private MenuBarHeightListener menuBarHeightListener;

    /**
     * Debugging tag for debug logging.
     */
    protected String logTag = this.getClass().getSimpleName();

    /**
     * @param context the activity
     * @param visible false makes the menu bar gone until it is shown
     */
    public SGMenuBarContainer(final Context context, final boolean visible) {
        super(context);
        this.menuWebView = new SGWebView(context);
        this.addView(this.menuWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Loads the menu bar page given as "src".
     */
    public void init(final Bundle params) {
        this.menuWebView.loadUrl(params.getString("src"));
    }

    public void setMenuBarHeightListener(final MenuBarHeightListener listener) {
        this.menuBarHeightListener = listener;
    }

    /**
     * Shows the menu bar; the animation is only logged.
     */
    public void show(final String animation) {
        AppLogger.verbose(this.logTag, "show menu bar, animation: " + animation);
        this.setVisibility(View.VISIBLE);
        this.notifyHeight(this.getHeight());
    }

    /**
     * Hides the menu bar; the animation is only logged.
     */
    public void hide(final String animation) {
        AppLogger.verbose(this.logTag, "hide menu bar, animation: " + animation);
        this.setVisibility(View.GONE);
        this.notifyHeight(0);
    }

    /**
     * Removes the menu bar from its parent and destroys its web view.
     */
    public void destroy() {
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        this.removeView(this.menuWebView);
        this.menuWebView.destroy();
    }

    @Override
    protected void onSizeChanged(final int width, final int height, final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        this.notifyHeight(height);
    }

    private void notifyHeight(final int height) {
        if (this.menuBarHeightListener != null) {
            this.menuBarHeightListener.onMenuBarHeightChanged(height);
        }
    }
}
