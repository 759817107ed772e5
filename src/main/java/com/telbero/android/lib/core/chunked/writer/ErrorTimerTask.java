/*
 * Runs when the connection manager's error timer fires. It stops reconnecting and asks the UI
 * thread to show the error dialog. The controller's dialogShowing flag keeps a dialog that is
 * already open from being shown twice. With no activity, or one that is finishing, it only logs.
 */
package com.telbero.android.lib.core.chunked.writer;

import java.util.TimerTask;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.ErrorDialogController;
import com.telbero.android.lib.core.ShowErrorDialogRunnable;

final class ErrorTimerTask extends TimerTask {
    final ConnectionManager manager;

    ErrorTimerTask(ConnectionManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // The manager's field is written directly here; only requestReconnect or a
        // streaming-supported header turns reconnecting back on.
        this.manager.shouldReconnect = false;

        // show the error dialog unless it is already showing
        ErrorDialogController dialogController = ErrorDialogController.getInstance();
        AppLogger.debug(dialogController.logTag, "call showErrorDialog by: " + this.manager.logTag);
        if (AppSession.getActivity() != null && !AppSession.getActivity().isFinishing()) {
            if (!dialogController.dialogShowing) {
                // The flag is set before posting, so a second firing that comes before the
                // runnable runs sees the dialog as already showing.
                dialogController.dialogShowing = true;
                AppSession.getActivity().runOnUiThread(new ShowErrorDialogRunnable(dialogController));
            } else {
                AppLogger.verbose(dialogController.logTag, "showAlert(), dialog is already showing");
            }
        } else {
            AppLogger.warning(dialogController.logTag, "showAlert(), mActivity is not available");
        }
        AppLogger.verbose(this.manager.logTag, "showing from timer: " + this.manager.errorTimerTask);
    }

}
