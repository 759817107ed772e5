package com.telbero.android.lib.controller.recognition;

import com.telbero.android.lib.controller.logger.AppLogger;

/**
 * Holds the active recognition and the listener its results go to.
 */
public final class NavigationHelper {

    public String tag = getClass().getSimpleName();

    /**
     * The recognition opened last; null when none is open.
     */
    public RecognitionController activeController;

    /**
     * The listener the activity hands to each recognition it starts.
     */
    public RecognitionController.ResultListener resultListener;

    /**
     * Leaves the scanner's navigation: the active recognition is closed.
     */
    public void closeScanner(String animation) {
        AppLogger.info(tag, "closeScanner: " + animation);
        if (this.activeController != null) {
            this.activeController.close();
            this.activeController = null;
        }
    }
}
