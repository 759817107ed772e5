package com.facebook.internal;

/**
 * Stand-in for the Facebook SDK's utility.
 */
public final class Utility {

    private Utility() {
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
