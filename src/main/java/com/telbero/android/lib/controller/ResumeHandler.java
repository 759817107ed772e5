package com.telbero.android.lib.controller;

import com.telbero.android.lib.controller.logger.AppLogger;

/**
 * Called by the activity on every resume. The web views are resumed by the activity itself and
 * the cookies are handed to them with every server response, so a resume only leaves a log line.
 */
public final class ResumeHandler {

    public final String logTag = getClass().getSimpleName();

    public void onActivityResumed() {
        AppLogger.verbose(logTag, "activity resumed");
    }
}
