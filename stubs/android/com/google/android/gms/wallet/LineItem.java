package com.google.android.gms.wallet;

/**
 * Stand-in for Google Play services' LineItem (obfuscated names as the app calls them; the fields
 * only the builder methods set have plain names).
 */
public final class LineItem {

    public String description;
    /**
     * Quantity.
     */
    public String b;
    /**
     * Unit price.
     */
    public String c;
    public String totalPrice;
    /**
     * 0 regular, 1 tax, 2 shipping.
     */
    public int role;

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * The line item being built.
         */
        public final LineItem this$0 = new LineItem();

        /**
         * setDescription
         */
        public Builder a(String description) {
            this.this$0.description = description;
            return this;
        }

        /**
         * setRole
         */
        public Builder a(int role) {
            this.this$0.role = role;
            return this;
        }

        /**
         * setTotalPrice
         */
        public Builder b(String totalPrice) {
            this.this$0.totalPrice = totalPrice;
            return this;
        }
    }
}
