package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telbero.android.app.AppSession;

import java.lang.reflect.Method;

/**
 * Stand-in for Google Play services' Wallet API (obfuscated names as the app calls them). Billing
 * is not rebuilt: every request is answered unpaid, with RESULT_CANCELED delivered to the current
 * activity's onActivityResult under the request code the app passed, posted on the main looper.
 * <p/>
 * Test hook: only test code sets {@link #testAnswer} (and {@link #testResultCode}); the app never
 * does. The next request is then answered with them instead, once.
 */
public final class Wallet {

    private static final String TAG = "Wallet";

    /**
     * The Wallet API.
     */
    public static final Api<WalletOptions> a = new Api<WalletOptions>("Wallet.API");
    /**
     * The payments API.
     */
    public static final Payments b = new Payments();

    /**
     * Test hook: the result data (e.g. with EXTRA_MASKED_WALLET, EXTRA_FULL_WALLET or
     * EXTRA_ERROR_CODE) for the next request; null answers unpaid.
     */
    public static Intent testAnswer;
    /**
     * Test hook: the result code that goes with {@link #testAnswer}.
     */
    public static int testResultCode = Activity.RESULT_OK;

    private Wallet() {
    }

    /**
     * loadMaskedWallet
     */
    public static void a(GoogleApiClient client, MaskedWalletRequest request, int requestCode) {
        Log.i(TAG, "loadMaskedWallet: " + request.e + " " + request.f + " for " + request.g);
        answer(requestCode);
    }

    /**
     * changeMaskedWallet
     */
    public static void a(GoogleApiClient client, String googleTransactionId, String merchantTransactionId, int requestCode) {
        Log.i(TAG, "changeMaskedWallet: " + googleTransactionId);
        answer(requestCode);
    }

    /**
     * Posts the answer to the request on the main looper, to the activity that is current then.
     */
    static void answer(final int requestCode) {
        final Intent data = testAnswer;
        final int resultCode = data != null ? testResultCode : Activity.RESULT_CANCELED;
        testAnswer = null;
        testResultCode = Activity.RESULT_OK;

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // onActivityResult is protected; Play services deliver through the platform.
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(AppSession.getCurrentActivity(), requestCode, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    /**
     * The payments API (obfuscated names as the app calls them).
     */
    public static final class Payments {

        /**
         * loadFullWallet
         */
        public void a(GoogleApiClient client, FullWalletRequest request, int requestCode) {
            Log.i(TAG, "loadFullWallet: " + request.a);
            answer(requestCode);
        }

        /**
         * notifyTransactionStatus: there is no answer to it.
         */
        public void a(GoogleApiClient client, NotifyTransactionStatusRequest request) {
            Log.i(TAG, "notifyTransactionStatus: " + request.a + " status " + request.b);
        }
    }

    public static final class WalletOptions {

        /**
         * The options (environment, theme) change nothing in the stand-in.
         */
        public WalletOptions(Builder builder) {
        }

        public static final class Builder {

            /**
             * The environment.
             */
            public int a;
            /**
             * The theme.
             */
            public int b;
        }
    }
}
