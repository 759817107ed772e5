package com.telbero.android.google.wallet;

/**
 * Values of the Google Wallet exchange: the request codes the wallet answers in the activity's
 * onActivityResult, and the extras of those answers.
 */
public interface SGWalletConstants {

    int REQUEST_CODE_MASKED_WALLET = 1001;
    int REQUEST_CODE_CHANGE_MASKED_WALLET = 1002;
    int REQUEST_CODE_FULL_WALLET = 1004;

    String EXTRA_MASKED_WALLET = "com.google.android.gms.wallet.EXTRA_MASKED_WALLET";
    String EXTRA_FULL_WALLET = "com.google.android.gms.wallet.EXTRA_FULL_WALLET";
    String EXTRA_ERROR_CODE = "com.google.android.gms.wallet.EXTRA_ERROR_CODE";
}
