/*
 * At construction, wraps a pan, a cvn and an expiry month and year into a creditCard holder, nests
 * it in a googleWalletFullWalletResponse holder, and passes that to
 * SGServerCommand.setParametersForCompleteJson under the name "googleWalletFullWalletResponse". No
 * value is checked or changed on the way.
 */
package com.telbero.android.lib.model.commands.server;

import com.telbero.android.lib.model.commands.SGServerCommand;
import com.telbero.android.lib.web.WebPatterns;

public class SGgoogleWalletFullWalletResponse extends SGServerCommand implements WebPatterns {

    private String pan;
    private String cvn;
    private int expMonth;
    private int expYear;

    public SGgoogleWalletFullWalletResponse(String pan, String cvn, int expMonth, int expYear) {

        this.pan = pan;
        this.cvn = cvn;
        this.expMonth = expMonth;
        this.expYear = expYear;

        // Runs after all four fields are set, because it reads them to build the card holder.
        createAndSetParameters();

    }

    private void createAndSetParameters() {

        super.setParametersForCompleteJson("googleWalletFullWalletResponse", new googleWalletFullWalletResponse(new creditCard(pan, cvn, expMonth, expYear)));

    }

    /**
     * Wrapper that puts the card one level below the command's parameters.
     */
    private class googleWalletFullWalletResponse {
        private creditCard creditCard;

        public googleWalletFullWalletResponse(creditCard creditCard) {
            this.creditCard = creditCard;
        }
    }

    private class creditCard {
        private String pan;
        private String cvn;
        private int expMonth;
        private int expYear;

        public creditCard(String pan, String cvn, int expMonth, int expYear) {
            this.expMonth = expMonth;
            this.expYear = expYear;
            this.pan = pan;
            this.cvn = cvn;
        }
    }

}
