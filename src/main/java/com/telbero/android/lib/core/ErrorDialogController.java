package com.telbero.android.lib.core;

/**
 * keeps the state of the dialog that tells the user the connection to the api is lost, so it is
 * shown once at a time.
 */
public final class ErrorDialogController {

    private static ErrorDialogController instance;

    public String logTag = getClass().getSimpleName();

    /**
     * set when the dialog is posted, reset when it is dismissed.
     */
    public volatile boolean dialogShowing = false;

    private ErrorDialogController() {
    }

    /**
     * @return the singleton instance
     */
    public static synchronized ErrorDialogController getInstance() {
        if (instance == null) {
            instance = new ErrorDialogController();
        }
        return instance;
    }
}
