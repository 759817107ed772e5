package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' preconditions (obfuscated as the app calls them).
 */
public final class zzac {

    private zzac() {
    }

    /**
     * checkNotNull
     */
    public static <T> T a(T reference, Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /**
     * checkArgument
     */
    public static void b(boolean expression, Object errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
