/*
 * Turns a Google Wallet MaskedWallet into the "googleWalletUpdate" command. The constructor copies
 * the email, wraps each present address in SGGoogleWalletAddress, and takes the payment
 * descriptions and transaction id. It then passes a googleWalletUpdate holder built from those
 * fields to SGServerCommand.setParametersForCompleteJson.
 */
package com.telbero.android.lib.model.commands.server;

import com.google.android.gms.wallet.MaskedWallet;
import com.telbero.android.google.wallet.SGGoogleWalletAddress;
import com.telbero.android.lib.model.commands.SGServerCommand;
import com.telbero.android.lib.web.WebPatterns;

public class SGgoogleWalletUpdate extends SGServerCommand implements WebPatterns {
    private String mail;
    private SGGoogleWalletAddress mShippingAddress;
    private SGGoogleWalletAddress mBillingAddress;
    private String[] paymentDescriptions;
    private String googleTransactionId;

    /**
     * Takes the mail, the addresses, the payment descriptions and the transaction id from the
     * masked wallet. A missing address stays null.
     */
    public SGgoogleWalletUpdate(MaskedWallet maskedWallet) {
        this.mail = maskedWallet.email;
        this.mShippingAddress = maskedWallet.shippingAddress != null ? new SGGoogleWalletAddress(maskedWallet.shippingAddress) : null;
        this.mBillingAddress = maskedWallet.billingAddress != null ? new SGGoogleWalletAddress(maskedWallet.billingAddress) : null;
        // Assigns the array reference itself, so this command shares the array with the wallet
        // object.
        this.paymentDescriptions = maskedWallet.paymentDescriptions;
        this.googleTransactionId = maskedWallet.googleTransactionId;

        // Must run last, because the holder is built from the fields set above.
        createAndSetParameters();
    }


    private void createAndSetParameters() {

        super.setParametersForCompleteJson("googleWalletUpdate", new googleWalletUpdate(mail, mShippingAddress, mBillingAddress, paymentDescriptions, googleTransactionId));

    }


    /**
     * Holder passed as the command's parameters. Its email field is named mail, and a null address
     * is carried as null.
     */
    private class googleWalletUpdate {
        private String mail;
        private SGGoogleWalletAddress shippingAddress;
        private SGGoogleWalletAddress billingAddress;
        private String[] paymentDescriptions;
        private String googleTransactionId;

        public googleWalletUpdate(String mail, SGGoogleWalletAddress shippingAddress, SGGoogleWalletAddress billingAddress, String[] paymentDescriptions, String googleTransactionId) {
            this.mail = mail;
            this.shippingAddress = shippingAddress;
            this.billingAddress = billingAddress;
            this.paymentDescriptions = paymentDescriptions;
            this.googleTransactionId = googleTransactionId;
        }

    }

}
