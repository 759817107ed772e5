package com.telbero.android.lib.view.custom.container;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

/**
 * The splash screen: a web view shown over the whole content of the activity. It is added to the
 * activity's content view the first time it is shown, and gone until then.
 */
public class SGSplashScreenContainer extends FrameLayout {

    /**
     * the activity the splash is shown in
     */
    public final SGActivityAbstract activity;

    /**
     * the splash page
     */
    public final SGWebView splashWebView;

    /**
     * true while the splash is shown; set by the activity
     */
    public boolean showing;

    public SGSplashScreenContainer(final SGActivityAbstract activity) {
        super(activity);
        this.activity = activity;
        this.splashWebView = new SGWebView(activity);
        this.addView(this.splashWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.WHITE);
        // consume the touches meant for the content below while the splash is shown
        this.setClickable(true);
        this.setVisibility(View.GONE);
    }

    /**
     * Loads the splash page.
     *
     * @param webView the web view that set the splash screen (the splash has its own web view)
     * @param url     url of the splash page
     */
    public void setSplashScreen(final SGWebView webView, final String url) {
        this.splashWebView.loadUrl(url);
    }

    /**
     * Shows the splash in front of the content.
     */
    public void show() {
        if (this.getParent() == null) {
            final ViewGroup contentView = (ViewGroup) this.activity.findViewById(android.R.id.content);
            contentView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        this.setVisibility(View.VISIBLE);
        this.bringToFront();
    }

    /**
     * Hides the splash; called by the hide timer.
     */
    public void hide() {
        this.setVisibility(View.GONE);
    }
}
