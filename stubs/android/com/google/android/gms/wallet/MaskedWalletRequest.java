package com.google.android.gms.wallet;

/**
 * Stand-in for Google Play services' MaskedWalletRequest (obfuscated names as the app calls them).
 */
public final class MaskedWalletRequest {

    /**
     * Shipping address required.
     */
    public boolean c;
    /**
     * Estimated total price.
     */
    public String e;
    /**
     * Currency code.
     */
    public String f;
    /**
     * Merchant name.
     */
    public String g;

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * The request being built.
         */
        public final MaskedWalletRequest this$0 = new MaskedWalletRequest();
    }
}
