package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest (obfuscated names as the app calls them).
 */
public final class LocationRequest {

    /**
     * Priority: 100 high accuracy, 102 balanced, 104 low power, 105 no power.
     */
    public int a = 102;
    /**
     * Interval in ms.
     */
    public long b = 3600000L;
    /**
     * Fastest interval in ms.
     */
    public long c = 600000L;
    /**
     * Whether the fastest interval was set explicitly.
     */
    public boolean d;
    /**
     * Expiry time (elapsedRealtime ms).
     */
    public long e = Long.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
