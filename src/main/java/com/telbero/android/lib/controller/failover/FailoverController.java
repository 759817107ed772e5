package com.telbero.android.lib.controller.failover;

import android.os.CountDownTimer;

/**
 * Holds the failover count down timer, which the activity cancels when the splash screen hides.
 * Nothing starts one yet, so it stays null.
 */
public class FailoverController {

    /**
     * the running failover count down, null if none was started
     */
    public CountDownTimer failoverCountDownTimer;

    /**
     * Debugging tag for debug logging.
     */
    public String logTag = this.getClass().getSimpleName();
}
