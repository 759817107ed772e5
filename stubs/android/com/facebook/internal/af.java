package com.facebook.internal;

/**
 * Stand-in for the Facebook SDK's utility (obfuscated names as the app calls them).
 */
public final class af {

    private af() {
    }

    /**
     * isNullOrEmpty
     */
    public static boolean a(String s) {
        return s == null || s.length() == 0;
    }
}
