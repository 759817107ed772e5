package com.google.android.gms.wallet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Cart (obfuscated names as the app calls them).
 */
public final class Cart {

    /**
     * Total price.
     */
    public String a;
    /**
     * Currency code.
     */
    public String b;
    /**
     * Line items.
     */
    public final List<LineItem> c = new ArrayList<LineItem>();

    public static Builder a() {
        return new Builder();
    }

    public static final class Builder {

        /**
         * The cart being built.
         */
        public final Cart this$0 = new Cart();
    }
}
