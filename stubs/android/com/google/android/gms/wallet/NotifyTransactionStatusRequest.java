package com.google.android.gms.wallet;

/**
 * Stand-in for Google Play services' NotifyTransactionStatusRequest (obfuscated names as the app
 * calls them).
 */
public final class NotifyTransactionStatusRequest {

    /**
     * Google transaction id.
     */
    public String a;
    /**
     * Status, 1 to 8; 1 is success.
     */
    public int b;

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * The request being built.
         */
        public final NotifyTransactionStatusRequest this$0 = new NotifyTransactionStatusRequest();
    }
}
