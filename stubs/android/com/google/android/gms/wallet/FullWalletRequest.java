package com.google.android.gms.wallet;

/**
 * Stand-in for Google Play services' FullWalletRequest (obfuscated names as the app calls them).
 */
public final class FullWalletRequest {

    /**
     * Google transaction id.
     */
    public String a;
    /**
     * The cart.
     */
    public Cart c;

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * The request being built.
         */
        public final FullWalletRequest this$0 = new FullWalletRequest();
    }
}
