package com.telbero.android.lib.controller.vibration;

import android.content.Context;
import android.os.Vibrator;

import com.telbero.android.app.SGAbstractApplication;

/**
 * Holds the device vibrator for the vibrate command.
 */
public class VibratorController {

    public String logTag = "VibratorController";

    /**
     * The system vibrator service; null if the device has none.
     */
    public Vibrator vibrator;

    public VibratorController() {
        this.vibrator = (Vibrator) SGAbstractApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
    }
}
