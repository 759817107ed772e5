package com.telbero.android.google.wallet;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.model.commands.server.SGgoogleWalletFullWalletResponse;

/**
 * The session's wallet handler (AppSession.walletHandler): sends the card of a full wallet to the
 * server.
 */
public class SGWalletHandler {

    private static final String TAG = SGWalletHandler.class.getSimpleName();

    /**
     * Sends the card data to the server as googleWalletFullWalletResponse. The card data is not
     * logged.
     */
    public void sendFullWalletData(String pan, String cvn, int expMonth, int expYear) {
        AppLogger.info(TAG, "Sending googleWalletFullWalletResponse to server.");
        AppSession.serverCommands.send(new SGgoogleWalletFullWalletResponse(pan, cvn, expMonth, expYear).toJsonObject());
    }
}
