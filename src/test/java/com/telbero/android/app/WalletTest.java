/*
 * Tests Google Wallet commands sent from a page that registered for googleWalletError. Each test
 * sets Wallet.testAnswer and Wallet.testResultCode before a command to choose the result intent
 * and code the app gets back. The wallet calls are checked through log lines and errors through
 * the sgEvent script run in the page. Paid masked and full wallets must reach the server as
 * googleWalletUpdate and googleWalletFullWalletResponse requests.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.Wallet;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class WalletTest extends DeviceTestBase {

    /**
     * These values must come back in the log as "loadMaskedWallet: 9.90 EUR for Shop".
     */
    private static final String start = "{'c':'googleWalletStart','p':{'currencyCode':'EUR','totalPrice':'9.90','merchantName':'Shop'}}";
    /**
     * One line item: 2 × 4.95 = 9.90, matching the total price.
     */
    private static final String fullRequest = "{'c':'googleWalletSendFullWalletRequest','p':{'currencyCode':'EUR','totalPrice':'9.90',"
            + "'googleTransactionId':'g1','lineItems':[{'description':'Tea','unitPrice':'4.95','totalPrice':'9.90','quantity':'2','role':'regular'}]}}";

    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(entry -> entry.msg.contains(text));
    }

    /**
     * Registering googleWalletError is what lets wallet errors reach the page as events.
     */
    private SGWebView registeredPage() throws Exception {
        start();
        final SGWebView page = mainPage();
        pageSends(page, cmds("{'c':'registerEvents','p':{'events':['googleWalletError']}}"));
        return page;
    }

    private static String cancel(String occurence) {
        // Expected payload of one buyer-cancelled event; occurence is spelled as the payload
        // spells it, and the description is empty.
        return "[{\"error\":\"GoogleWalletErrorBuyerCancelled\",\"occurence\":\"" + occurence + "\",\"errorDescription\":\"\"}]";
    }

    @Test
    public void walletCommandsReachWalletAndUnpaidAnswersReachPageAsCancel() throws Exception {
        final SGWebView page = registeredPage();
        pageSends(page, cmds(start + ",{'c':'googleWalletChangeMaskedWallet','p':{'googleTransactionId':'g1'}}," + fullRequest
                + ",{'c':'googleWalletEnd','p':{'success':true,'googleTransactionId':'g1'}}"));

        // success true in googleWalletEnd is logged as status 1.
        assertTrue(logged("loadMaskedWallet: 9.90 EUR for Shop") && logged("changeMaskedWallet: g1")
                && logged("loadFullWallet: g1") && logged("notifyTransactionStatus: g1 status 1"));
        final String script = pageScript(page);
        final String event = "window.sgEvent(\"googleWalletError\", ";
        // Pattern.quote is needed because the event text contains regex metacharacters such as the
        // dot and parentheses; with limit -1, pieces minus one gives the number of occurrences.
        // Three errors are expected, and two of them are checked below.
        assertEquals(script, 3, script.split(java.util.regex.Pattern.quote(event), -1).length - 1);
        assertTrue(script, script.contains(event + cancel("maskedWallet")) && script.contains(event + cancel("fullWallet")));
    }

    @Test
    public void walletErrorCodeReachesPage() throws Exception {
        final SGWebView page = registeredPage();
        Wallet.testAnswer = new Intent().putExtra("com.google.android.gms.wallet.EXTRA_ERROR_CODE", 409);
        // The test expects this code, with RESULT_FIRST_USER, to reach the page as
        // GoogleWalletErrorBuyerAccountError for the masked wallet.
        Wallet.testResultCode = Activity.RESULT_FIRST_USER;
        pageSends(page, cmds(start));

        final String script = pageScript(page);
        assertTrue(script, script.contains("\"googleWalletError\", [{\"error\":\"GoogleWalletErrorBuyerAccountError\",\"occurence\":\"maskedWallet\""));
    }

    @Test
    public void paidMaskedAndFullWalletGoToServer() throws Exception {
        final SGWebView page = registeredPage();
        final MaskedWallet masked = new MaskedWallet();
        masked.googleTransactionId = "g1";
        masked.email = "buyer@mail.example";
        Wallet.testAnswer = new Intent().putExtra("com.google.android.gms.wallet.EXTRA_MASKED_WALLET", masked);
        pageSends(page, cmds(start));
        final String update = awaitReceived("\"googleWalletUpdate\"");
        // The masked wallet's email is sent under the name "mail".
        assertTrue(update, update.contains("\"googleTransactionId\":\"g1\"") && update.contains("\"mail\":\"buyer@mail.example\""));

        final FullWallet full = new FullWallet();
        full.c = new FullWallet.ProxyCard();
        full.c.a = "4111111111111111";
        full.c.b = "123";
        full.c.c = 12;
        full.c.d = 2030;
        Wallet.testAnswer = new Intent().putExtra("com.google.android.gms.wallet.EXTRA_FULL_WALLET", full);
        pageSends(page, cmds(fullRequest));
        final String response = awaitReceived("\"googleWalletFullWalletResponse\"");
        // The response must carry the card values set above as pan and expYear.
        assertTrue(response, response.contains("\"pan\":\"4111111111111111\"") && response.contains("\"expYear\":2030"));
        // Paid answers raise no wallet error in the page.
        assertTrue(!pageScript(page).contains("googleWalletError"));
    }
}
