package com.telbero.android.lib.view.custom.container;

/**
 * Whether the splash screen is hidden, as the activity last set it.
 */
public class SplashScreenState {

    /**
     * true after hideSplashScreen, false after showSplashScreen; no splash is shown at start
     */
    public boolean hidden = true;
}
