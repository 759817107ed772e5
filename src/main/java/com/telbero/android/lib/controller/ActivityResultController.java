package com.telbero.android.lib.controller;

import android.content.Intent;

import com.telbero.android.lib.controller.logger.AppLogger;

/**
 * Receives every activity result of the activity before the activity handles the wallet results.
 */
public class ActivityResultController {

    /**
     * Debugging tag for debug logging.
     */
    public String logTag = this.getClass().getSimpleName();

    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AppLogger.verbose(this.logTag, "activity result - requestCode: " + requestCode + " - resultCode: " + resultCode);
    }
}
