/*
 * Runs the app's Google Wallet checkout over one shared GoogleApiClient and relays the results to
 * the app's server and event dispatcher. getInstance hands out one lazily created instance.
 * makeMaskedWalletRequest calls setUpApiClient, which builds and connects the client on first use
 * or reconnects it later. changeMaskedWallet, makeFullWalletRequestToGoogle and
 * notifyGoogleOnTransaction read mGoogleApiClient without setting it up, so it is null until a
 * masked wallet request or a direct setUpApiClient call has run. Wallet data goes out through
 * AppSession.walletHandler or AppSession.serverCommands, and failures reach listeners as a
 * googleWalletError event built by dispatchGoogleWalletEvent.
 */
package com.telbero.android.google.wallet;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks;
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.wallet.FullWallet;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.NotifyTransactionStatusRequest;
import com.google.android.gms.wallet.Wallet;
import com.telbero.android.app.AppSession;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.model.commands.server.SGgoogleWalletUpdate;
import com.telbero.android.lib.web.WebPatterns;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SGGoogleWalletController implements ConnectionCallbacks,
        OnConnectionFailedListener, SGWalletConstants, WebPatterns{

    /**
     * Sole instance, created on the first getInstance call and kept for the life of the process.
     */
    private static SGGoogleWalletController sSgGoogleWalletController;

    private static final String TAG = SGGoogleWalletController.class
            .getSimpleName();

    private MaskedWalletRequest mMaskedWalletRequest;
    /**
     * Shared by every Google call here; stays null until setUpApiClient first runs.
     */
    protected GoogleApiClient mGoogleApiClient;

    /**
     * Transaction id of the latest full wallet request, recorded before that request is built.
     */
    String mGoogleTransactionId;

    private
    SGGoogleWalletController() {
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and create two instances.
     */
    public static synchronized SGGoogleWalletController getInstance() {
        if (sSgGoogleWalletController == null) {
            sSgGoogleWalletController = new SGGoogleWalletController();
        }
        return sSgGoogleWalletController;
    }

    public void
    makeMaskedWalletRequest(String totalPrice, String currencyCode, String merchantName) {
        // The client is set up before the request is built, so a first call also creates it and
        // starts its connection.
        setUpApiClient();
        AppLogger.info(TAG, "TotalPrice : " +
                totalPrice
                + " currencyCode : " +
                currencyCode);
        // Price and currency are passed through as unparsed strings; for example "12.50" and "USD"
        // go into the request unchanged.
        mMaskedWalletRequest = SGWalletUtil
                .createMaskedWalletRequest(totalPrice,
                        currencyCode,
                        merchantName);
        Wallet.a(mGoogleApiClient,
                mMaskedWalletRequest,
                1001);

    }

    /**
     * Change google masked wallet with new transaction id
     *
     * @param newTransactionId
     */
    public void
    changeMaskedWallet(String newTransactionId) {
        AppLogger.info(TAG, "ChangeMaskedWallet with transactionId " + newTransactionId);
        // Uses mGoogleApiClient without setting it up, so a masked wallet request must come first
        // in the flow.
        Wallet.a(mGoogleApiClient,
                newTransactionId,
                "",
                1002);
    }


    /***
     * Pass FullWalletRequest to Google with itemlist,
     * googleTransactionId, totalPrice, currencyCode
     *
     * @param itemInfoList (Item list)
     * @param googleTransactionId  (GoogleTransactionId)
     * @param totalPrice (Total Price)
     * @param currencyCode (Currency Code)
     */
    public void
    makeFullWalletRequestToGoogle(List<SGLineItem> itemInfoList,
                                  String googleTransactionId,
                                  String totalPrice,
                                  String currencyCode) {
        mGoogleTransactionId = googleTransactionId;

        // Line items with roles other than regular, shipping or tax are dropped while the cart is
        // built.
        FullWalletRequest fullWalletRequest =
                SGWalletUtil.createFullWalletRequest(itemInfoList,
                        googleTransactionId,
                        totalPrice,
                        currencyCode);
        Wallet.b.a(mGoogleApiClient,
                fullWalletRequest, 1004);

    }


    public void
    setUpApiClient() {
        // Only the first call builds the client; later calls connect it again when its connection
        // failed or was suspended.
        if (mGoogleApiClient == null) {

            AppLogger.error(TAG, "google api is null", false);

            GoogleApiClient.Builder builder =
                    new GoogleApiClient.Builder(SGAbstractApplication.getContext())
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this);

            Api<Wallet.WalletOptions> api = Wallet.a;
            Wallet.WalletOptions.Builder optbuilder = new Wallet.WalletOptions.Builder();
            optbuilder.a = 1;
            optbuilder.b = 1;
            Wallet.WalletOptions option = new Wallet.WalletOptions(optbuilder);

            // Each check throws if its value is null, before anything is stored on the builder.
            Preconditions.checkNotNull(
                    api,
                    "Api must not be null");
            Preconditions.checkNotNull(
                    option, "Null options are not permitted for this Api");
            builder.d.put(api, option);
            List<Scope> list = Api.zzd.a();
            builder.c.addAll(list);
            builder.b.addAll(list);

            // connect() returns at once; the outcome arrives later through onConnected or
            // onConnectionFailed.
            mGoogleApiClient = builder.build();
            mGoogleApiClient.connect();
        } else if (!mGoogleApiClient.isConnected()) {
            // A client that is already connected is reused as is, with no second connect call.
            mGoogleApiClient.connect();
        }
    }


    /***
     *
     * Send FullWalletResponse to server
     */
    public void
    sendFullWalletResponseToServer(FullWallet fullWallet) {
        AppLogger.info(TAG, "GoogleWalletController.. Sending fullWalletResponse to server.");
            /*Sending wallet info to server*/
        AppSession.walletHandler.sendFullWalletData(fullWallet.c.a,
                fullWallet.c.b,
                fullWallet.c.c,
                fullWallet.c.d);
    }



    /***
     * Sends the masked wallet to the server as googleWalletUpdate.
     *
     * @param fullWalletResponse
     */
    public
    void sendGoogleWalletUpdateRequestToServer(MaskedWallet fullWalletResponse) {
        AppLogger.info(TAG, "GoogleWalletController.. Making googleWalletUpdate to server...");
        // The masked wallet is wrapped in SGgoogleWalletUpdate and sent in its JSON form through
        // the app's server commands.
        AppSession.serverCommands.send(new SGgoogleWalletUpdate(fullWalletResponse).toJsonObject());
    }


    // Notifies Google of the transaction status.
    public
    void notifyGoogleOnTransaction(boolean isGoogleCSupported, String googleTransactionId) {
        // Status is fixed at 1, inside the 1 to 8 range that SGWalletUtil checks; an empty or null
        // googleTransactionId makes that check throw IllegalArgumentException, so nothing reaches
        // Google.
        NotifyTransactionStatusRequest notify =
                SGWalletUtil.createNotifyTransactionStatusRequest(googleTransactionId,
                        1);
        Wallet.b.a(mGoogleApiClient, notify);
    }


    /**
     * Dispatches a buyer-cancelled error event
     */
    public
    void sendGoogleWalletCancel(final String occurence) {
        AppLogger.warning(TAG, "GoogleWallet cancelled.");
        // Goes out as the same googleWalletError event as checkErrorCode, with a fixed error name
        // instead of a mapped one.
        dispatchGoogleWalletEvent(occurence, "GoogleWalletErrorBuyerCancelled");
    }



    /**
     * Maps the error code to an error name, logs it and dispatches it as an event.
     *
     * @param errorCode
     */
    public void checkErrorCode(final String occurence, int errorCode) {
        // Example: errorCode 406 gives GoogleWalletErrorSpendingLimitExceeded; a code outside the
        // nine cases, such as 400, leaves error null, which is logged and passed on as null.
        String error = null;
        switch (errorCode) {
            case 410:
                error = "GoogleWalletErrorInvalidTransaction";
                break;
            case 409:
                error = "GoogleWalletErrorBuyerAccountError";
                break;
            case 405:
                error = "GoogleWalletErrorMerchantAccountError";
                break;
            case 404:
                error = "GoogleWalletErrorInvalidParameters";
                break;
            case 411:
                error = "GoogleWalletErrorAuthenticationFailure";
                break;
            case 412:
                error = "GoogleWalletErrorUnsupportedAPIVersion";
                break;
            case 406:
                error = "GoogleWalletErrorSpendingLimitExceeded";
                break;
            case 402:
                error = "GoogleWalletErrorServiceUnavailable";
                break;
            case 413:
                error = "GoogleWalletErrorUnknown";
                break;
        }

        AppLogger.error(TAG, error, false);
        dispatchGoogleWalletEvent(occurence, error);
    }

    private void
    dispatchGoogleWalletEvent(String occurence, String error) {
        // Builds a one-element array holding an object with error, occurence and an always empty
        // errorDescription.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // org.json's put removes the key when the value is null, so an unmapped code yields an
            // object without "error".
            jsonObject.put("error", error);
            jsonObject.put("occurence", occurence);
            jsonObject.put("errorDescription", "");
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            // If a put throws, the array goes out without the object, since the object is added
            // last.
            e.printStackTrace();
        }
        // Every error path here ends in this one event name, so listeners tell errors apart by the
        // error field.
        AppSession.getInstance().events.dispatcher.dispatchEvent("googleWalletError",
                jsonArray);

    }


    /**
     * Connection callbacks only log; the next masked wallet request connects the client again.
     */
    @Override
    public void
    onConnectionFailed(ConnectionResult result) {
        AppLogger.error(TAG, "Connection failed", false);
    }

    @Override
    public void
    onConnected(Bundle connectionHint) {
        // Only logs; requests are sent without waiting for this callback.
        AppLogger.error(TAG, "Connected google api client", false);
    }

    @Override
    public void
    onConnectionSuspended(int cause) {
        AppLogger.error(TAG, "Connection failed", false);
    }




}
