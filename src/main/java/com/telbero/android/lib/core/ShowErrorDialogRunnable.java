/*
 * shows a non-cancelable connection-lost dialog on the session's current activity, and its retry
 * button asks the ConnectionManager singleton to reconnect. It shares the dialogShowing flag of
 * ErrorDialogController: the flag is set when the dialog is posted, and this runnable clears it on
 * the two ways the dialog can end, by not being shown at all or by being dismissed.
 */
package com.telbero.android.lib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.core.chunked.writer.ConnectionManager;

/**
 * shows the dialog that the connection is lost on the current activity, on the ui thread. Its retry
 * button reconnects.
 */
public final class ShowErrorDialogRunnable implements Runnable {

    private final ErrorDialogController controller;

    public ShowErrorDialogRunnable(ErrorDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Activity activity = AppSession.getActivity();
        // A missing or finishing activity cannot host a dialog, and no dismiss will follow, so the
        // flag is cleared here or no later failure could show it.
        if (activity == null || activity.isFinishing()) {
            AppLogger.warning(controller.logTag, "showErrorDialog(), no activity to show it on");
            controller.dialogShowing = false;
            return;
        }
        AppLogger.verbose(controller.logTag, "showErrorDialog()");
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.connectionLostTitle)
                .setMessage(R.string.connectionLostMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.connectionLostRetry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        AppLogger.verbose(controller.logTag, "retry connection");
                        // The button press also dismisses the dialog, and the listener below then
                        // clears the flag.
                        ConnectionManager.getInstance().requestReconnect();
                    }
                })
                .create();
        // The flag is reset however the dialog goes, so the next failure can show it again.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                controller.dialogShowing = false;
            }
        });
        dialog.show();
    }
}
