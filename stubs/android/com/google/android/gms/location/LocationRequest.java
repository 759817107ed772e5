package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationRequest.
 */
public final class LocationRequest {

    /**
     * Priority: 100 high accuracy, 102 balanced, 104 low power, 105 no power.
     */
    public int priority = 102;
    /**
     * Interval in ms.
     */
    public long interval = 3600000L;
    /**
     * Fastest interval in ms.
     */
    public long fastestInterval = 600000L;
    /**
     * Whether the fastest interval was set explicitly.
     */
    public boolean explicitFastestInterval;
    /**
     * Expiry time (elapsedRealtime ms).
     */
    public long expireAt = Long.MAX_VALUE;

    public static LocationRequest create() {
        return new LocationRequest();
    }
}
