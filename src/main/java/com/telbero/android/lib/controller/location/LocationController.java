package com.telbero.android.lib.controller.location;

import android.Manifest;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.api.LocationResultHandler;
import com.telbero.android.lib.controller.googleapi.LocationStateListener;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.permission.PermissionCallback;
import com.telbero.android.lib.controller.permission.PermissionRequester;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers one location fix to every web view waiting at that moment, or to the session's result
 * handler when none is waiting. It finishes on the first fix that is accurate enough, when the
 * timer runs out, or when the permission is denied.
 */
public final class LocationController implements LocationListener, LocationStateListener, PermissionCallback
{
    public String tag;

    private GoogleApiClient apiClient;
    private Location lastLocation;

    public int minAccuracy;
    private CountDownTimer countDownTimer;
    public int timeoutMs;

    public List<SGWebView> pendingViews;

    public LocationController()
    {
        this.tag = getClass().getSimpleName();
        this.lastLocation = null;
        // -1 means there is no accuracy threshold, so any fix is accepted.
        this.minAccuracy = -1;
        // This default holds until a request supplies a timeout. Both values carry over to later
        // requests.
        this.timeoutMs = 10000;
        this.pendingViews = new ArrayList<>();
    }

    /**
     * Initiates requesting the location or gets if needed
     */
    public final void requestLocation(SGWebView targetViewForJavaScriptCallback, int minAccuracy, int timeoutSeconds)
    {
        // Check if a valid minAccuracy was passed.
        if((minAccuracy != -1))
        {
            // Set minAccuracy of not set
            if(this.minAccuracy == -1)
            {
                // The threshold only ever tightens across calls, so a later, looser request still
                // waits for the stricter accuracy.
                this.minAccuracy = minAccuracy;
            }
            // Set minAccuracy only if smaller than current minAccuracy
            else if(minAccuracy < this.minAccuracy)
            {
                this.minAccuracy = minAccuracy;
            }

            AppLogger.warning(tag, "Accuracy set to: " + this.minAccuracy);
        }
        // No valid minAccuracy found
        else
        {
            AppLogger.warning(tag, "Got invalid accuracy");
        }

        //Set timeout if plausible
        if(timeoutSeconds != -1)
        {
            // Clamps the timeout to 1 to 60 seconds: 5 gives 5000 ms, 0 or below gives 1000 ms,
            // and 90 gives 60000 ms. A value of -1 keeps the previous timeout.
            if (timeoutSeconds > 0 && timeoutSeconds <= 60)
            {
                this.timeoutMs = timeoutSeconds * 1000;
            }
            else if (timeoutSeconds <= 0)
            {
                this.timeoutMs = 1000;
            }
            else if (timeoutSeconds > 60)
            {
                this.timeoutMs = 1000 * 60;
            }

            AppLogger.info(tag, "Timeout set to " + timeoutMs);
        }
        else
        {
            AppLogger.warning(tag, "Got invalid timeout. ");
        }

        // Add webview to listener objects for later response
        if (targetViewForJavaScriptCallback != null)
        {
            // With no view, the answer goes to the session's result handler instead.
            this.pendingViews.add(targetViewForJavaScriptCallback);
        }

        // Short pause before checking permissions
        try
        {
            Thread.sleep(100);
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }

        // Check or request permissions
        boolean foundPermissions = PermissionRequester.getInstance().requestPermission(Manifest.permission.ACCESS_FINE_LOCATION, 5, this);

        // Connects now only when the permission is already held; otherwise onResult connects once
        // the user grants it.
        if (foundPermissions)
        {
            AppSession.getInstance().controllerManager.googleApiController.connect(this);
        }
    }

    /**
     * Triggers location request after connection successful
     * @param googleApiClient the connected client
     */
    @Override
    public final void onConnected(GoogleApiClient googleApiClient)
    {
        // A request made while another is pending replaces its updates and timer, so the earlier
        // timer cannot answer a later request.
        if(this.apiClient != null && this.apiClient.isConnected())
        {
            LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
        }
        if (this.countDownTimer != null)
        {
            this.countDownTimer.cancel();
        }
        this.apiClient = googleApiClient;

        // Make new location request
        int intLocationAccuracy = 102;
        LocationRequest locationRequest = LocationRequest.create();
        // Only these four values are accepted, and anything else throws. The value here is fixed
        // at 102.
        switch (intLocationAccuracy) {
            case 100:
            case 102:
            case 104:
            case 105:
                locationRequest.priority = intLocationAccuracy;
                long longInterval = 1000;

                if (longInterval < 0L) {
                    throw new IllegalArgumentException("invalid interval: " + longInterval);
                }
                locationRequest.interval = longInterval;
                if (!locationRequest.explicitFastestInterval) {
                    // With the 1000 ms interval, 1000 / 6.0 truncates to 166.
                    locationRequest.fastestInterval = (long) (locationRequest.interval / 6.0D);
                }
                long expireDuration = this.timeoutMs;

                long now = SystemClock.elapsedRealtime();
                // Comparing against Long.MAX_VALUE minus the current time keeps the sum from
                // overflowing; a huge duration saturates at Long.MAX_VALUE, and a negative result
                // is clamped to 0 below.
                if (expireDuration > Long.MAX_VALUE - now) {
                    locationRequest.expireAt = Long.MAX_VALUE;
                } else {
                    locationRequest.expireAt = (now + expireDuration);
                }
                if (locationRequest.expireAt < 0L) {
                    locationRequest.expireAt = 0L;
                }

                LocationServices.FusedLocationApi.requestLocationUpdates(this.apiClient, locationRequest, this);

                // The interval is longer than the duration, so the timer serves only as a timeout.
                this.countDownTimer = new CountDownTimer(timeoutMs , timeoutMs + 1) {

                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        AppLogger.verbose(tag,"CountdownTimer: Ms until finish: " + millisUntilFinished);
                    }

                    @Override
                    public void onFinish()
                    {
                        // On timeout this sends the last fix even if it missed minAccuracy, or a
                        // failure when no fix ever arrived.
                        sendLocation();
                    }
                }.start();

                break;
            default:
                throw new IllegalArgumentException("invalid quality: " + intLocationAccuracy);
        }
    }

    @Override
    public final void onConnectionFailed()
    {
        AppLogger.warning(tag, "Cannot connect google api client for location.");
    }

    @Override
    public final void onResult(boolean allPermissionsGranted) {
        // Connects only when the permission was granted; a denial answers the waiting requests at
        // once, without asking for updates.
        if (allPermissionsGranted)
        {
            AppSession.getInstance().controllerManager.googleApiController.connect(this);
        }
        else
        {
            sendLocation();
        }
    }

    @Override
    public final void onLocationChanged(Location location)
    {
        if (location != null)
        {
            // The fix is stored even when it is not accurate enough, so the timeout can still send
            // it.
            this.lastLocation = location;

            // Accuracy must be strictly below the threshold; a fix with equal accuracy keeps
            // waiting.
            boolean checkAccuracy = this.minAccuracy == -1 || this.lastLocation.getAccuracy() < this.minAccuracy;

            if (checkAccuracy)
            {
                sendLocation();
            }
        }
    }

    /**
     * Send location to server or to web
     */
    void sendLocation()
    {
        // Waiting views take priority; the result handler is used only when no view is waiting.
        if (this.pendingViews.size() > 0)
        {
            AppLogger.verbose(tag,"Sending location as event");
            for (int i = 0; i < this.pendingViews.size(); i++)
            {
                final SGWebView currentView = this.pendingViews.get(i);

                if (this.lastLocation != null)
                {
                    logLocation();
                    // Longitude is passed before latitude.
                    currentView.getEventCallHelper().sendLocationEvent(true, this.lastLocation.getLongitude(), this.lastLocation.getLatitude(), this.lastLocation.getAccuracy());
                }
                else
                {
                    AppLogger.verbose(tag,"sendLocationAsEvent/location is null.");
                    // Failure is signalled with false and zeroed coordinates.
                    currentView.getEventCallHelper().sendLocationEvent(false, 0.0, 0.0, (float) 0.0);
                }
            }

            // Clear pendig views
            this.pendingViews.clear();

            // Stop location updates
            if(this.apiClient != null && this.apiClient.isConnected())
            {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
            }

            // Cancelling the timer stops onFinish from sending a second time after a fix has
            // already gone out. There is none when the permission was denied before connecting.
            if (this.countDownTimer != null)
            {
                this.countDownTimer.cancel();
            }
        }
        else
        {
            AppLogger.verbose(tag,"Sending location to server");
            LocationResultHandler locationResultHandler = AppSession.locationResultHandler;

            if (this.lastLocation != null)
            {
                logLocation();
                locationResultHandler.sendLocation(true, this.lastLocation.getLongitude(), this.lastLocation.getLatitude(), this.lastLocation.getAccuracy());
            }
            else
            {
                AppLogger.info(tag,"sendLocationToServer/location is null.");
                locationResultHandler.sendLocation(false, 0.0, 0.0, (float) 0.0);
            }

            // Stop location updates
            if(this.apiClient != null && this.apiClient.isConnected())
            {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.apiClient, this);
            }
            if (this.countDownTimer != null)
            {
                this.countDownTimer.cancel();
            }
        }

        // The fix is sent once; a later request waits for a new one.
        this.lastLocation = null;
    }

    private void logLocation()
    {
        if(lastLocation != null)
        {
            AppLogger.verbose(tag,"latitude: " + lastLocation.getLatitude());
            AppLogger.verbose(tag,"longitude: " + lastLocation.getLongitude());
            AppLogger.verbose(tag,"accuracy: " + lastLocation.getAccuracy());
        }
    }
}
