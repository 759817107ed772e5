package com.telbero.android.lib.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Intercept all touch events with this.
 */
public final class TouchConsumer implements View.OnTouchListener {


    final SGActivityAbstract activity;

    public TouchConsumer(final SGActivityAbstract activity) {
        this.activity = activity;
    }

    /**
     * Consume all touch events.
     */
    @Override
    public final boolean onTouch(final View sender, final MotionEvent event) {
        // Returning true consumes every touch, so nothing beneath the attached view receives it.
        return true;
    }
}
