package com.telbero.android.lib.view.custom.container;

import android.os.CountDownTimer;

/**
 * The splash screen's hide timer; when it finishes the container is hidden. The activity builds
 * it with the arguments (container, millisInFuture, countDownInterval, container).
 */
public class SplashScreenHideTimer extends CountDownTimer {

    private final SGSplashScreenContainer container;

    /**
     * @param outer             the container the timer belongs to
     * @param millisInFuture    time until the container is hidden
     * @param countDownInterval interval of the (unused) ticks
     * @param container         the container to hide
     */
    public SplashScreenHideTimer(final SGSplashScreenContainer outer, final long millisInFuture, final long countDownInterval,
                                     final SGSplashScreenContainer container) {
        super(millisInFuture, countDownInterval);
        this.container = container;
    }

    @Override
    public void onTick(final long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        this.container.hide();
    }
}
