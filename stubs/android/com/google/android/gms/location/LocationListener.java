package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services' LocationListener: receives the locations of the fused
 * location API.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
