/*
 * Robolectric tests of the getLocation command and the permission check, where a page or the
 * server asks for a location and the answer goes back to whoever is waiting. Each test sets
 * ACCESS_FINE_LOCATION on the shadow application, answers any permission request by calling the
 * activity's onRequestPermissionsResult with request code 5, and pushes fixes through the shadow
 * LocationManager. Timeouts fire only when the main looper's clock is advanced with idleFor.
 * Results are read from the script evaluated in the page or from what the server received, so the
 * looper must be idled before either is checked.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.telbero.android.lib.controller.permission.PermissionCheckTask;
import com.telbero.android.lib.controller.permission.PermissionRequester;
import com.telbero.android.lib.controller.permission.PermissionStatusReporter;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

public class LocationAndPermissionTest extends DeviceTestBase {

    /**
     * The single permission these tests deal with. It is passed both to grant or deny and as the
     * permissions array of onRequestPermissionsResult, so its first element is also what the asked
     * request must name.
     */
    private static final String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Marks the permissions as held on the shadow application, so later checks by the app see
     * them; it does not call onRequestPermissionsResult, which tests invoke themselves.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * Shadow of the activity's location service, used both to inject fixes with simulateLocation
     * and to see whether any update listener is registered.
     */
    private ShadowLocationManager locationManager() {
        return shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE));
    }

    /**
     * Builds a GPS fix stamped with the current time. Longitude comes first, so fix(13.4, 52.5,
     * 8f) has longitude 13.4, latitude 52.5 and an accuracy of 8 metres.
     */
    private static Location fix(double longitude, double latitude, float accuracy) {
        final Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationAskedForReachesWaitingPageOnceGranted() throws Exception {
        start();
        final SGWebView page = mainPage();
        // The permission is not granted yet, so this request must lead to a permission request
        // instead of a location lookup.
        pageSends(page, cmds("{'c':'getLocation','p':{'timeout':5}}"));

        final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Request code 5 is what the later onRequestPermissionsResult call answers; a different
        // code would leave the page waiting.
        assertEquals(5, asked.requestCode);
        assertEquals(fine[0], asked.requestedPermissions[0]);

        // The shadow grant comes before the callback so the app's own permission state agrees with
        // the result it is told.
        grant(fine);
        activity.onRequestPermissionsResult(5, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        locationManager().simulateLocation(fix(13.4, 52.5, 8f));
        shadowOf(Looper.getMainLooper()).idle();
        final String script = pageScript(page);
        // A float accuracy of 8f is expected to appear in the JSON as "accuracy":8.
        assertTrue(script, script.contains("\"getLocationResponse\"") && script.contains("\"success\":true")
                && script.contains("\"longitude\":13.4") && script.contains("\"latitude\":52.5") && script.contains("\"accuracy\":8"));
        // No listener is left after the answer, so location updates are stopped once a fix has
        // been delivered.
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void deniedPermissionAnswersTheWaitingPagesElseTheServerWithFailure() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(fine);
        // The server gets two replies in order: an empty one at start and a getLocation with a 1 s
        // timeout for the app's next request.
        start(cmds(""), cmds("{'c':'getLocation','p':{'timeout':1}}"));
        final SGWebView first = mainPage();
        pageSends(first, cmds("{'c':'openPage','p':{'src':'http://127.0.0.1/second.html'}}"));
        final SGWebView second = mainPage();
        // Both pages wait on the same permission request; one denied result must answer each of
        // them.
        pageSends(first, cmds("{'c':'getLocation','p':{'timeout':1}}"));
        pageSends(second, cmds("{'c':'getLocation','p':{'timeout':1}}"));
        activity.onRequestPermissionsResult(5, fine, new int[]{PackageManager.PERMISSION_DENIED});
        // nothing is asked of the location provider without the permission
        assertTrue(locationManager().getLocationUpdateListeners().isEmpty());
        // The callback stored under code 5 is removed once the result has been handled.
        assertFalse(PermissionRequester.getInstance().pendingCallbacks.containsKey(5));
        // 1100 ms passes the 1 s timeout of both page requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (SGWebView page : new SGWebView[]{first, second}) {
            final String script = pageScript(page);
            assertTrue(script, script.contains("\"getLocationResponse\"") && script.contains("\"success\":false"));
        }

        // the server's getLocation, with no page waiting, answers the page's next request
        final ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // This data request makes the app call the server, whose queued reply is the getLocation
        // command.
        pageSends(first, cmds("{'c':'sendDataRequest','p':{'serial':'1','src':'http://127.0.0.1/d'}}"));
        await(() -> shadowOf(activity).getLastRequestedPermission() != asked);
        // An empty grant array, as the platform sends when a request is cancelled, is still
        // expected to end in success false.
        activity.onRequestPermissionsResult(5, fine, new int[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(awaitReceived("\"getLocationResponse\"").contains("\"success\":false"));
    }

    @Test
    public void locationGoesToServerWhenNoPageWaits() throws Exception {
        grant(fine);
        // The server's getLocation has no timeout and no page waits, so the answer must go back to
        // the server.
        start(cmds("{'c':'getLocation','p':{}}"));
        // Waits until the app has registered for updates; a fix simulated earlier would reach no
        // listener.
        await(() -> !locationManager().getLocationUpdateListeners().isEmpty());

        locationManager().simulateLocation(fix(9.9, 53.5, 20f));
        final String sent = awaitReceived("\"getLocationResponse\"");
        assertTrue(sent, sent.contains("\"success\":true") && sent.contains("\"longitude\":9.9") && sent.contains("\"latitude\":53.5"));
    }

    @Test
    public void pageGetsFailureWhenNoFixArrivesInTime() throws Exception {
        grant(fine);
        start();
        final SGWebView page = mainPage();
        pageSends(page, cmds("{'c':'getLocation','p':{'timeout':1}}"));
        // a granted permission answers at once, nothing is asked
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        // The request's timeout is 1 s; idling 1100 ms passes it without any fix having arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        final String script = pageScript(page);
        assertTrue(script, script.contains("\"getLocationResponse\"") && script.contains("\"success\":false"));
    }

    @Test
    public void anEarlierRequestsTimerDoesNotAnswerALaterRequest() throws Exception {
        grant(fine);
        start();
        final SGWebView page = mainPage();
        // Timeline: requests with timeouts of 2 s and 1 s at t=0, the clock moved to 1.1 s, a 5 s
        // request sent then, and the clock stopped at 2.1 s, past the first request's 2 s timer
        // but well before the third's at 6.1 s.
        pageSends(page, cmds("{'c':'getLocation','p':{'timeout':2}}"));
        pageSends(page, cmds("{'c':'getLocation','p':{'timeout':1}}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        pageSends(page, cmds("{'c':'getLocation','p':{'timeout':5}}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final String script = pageScript(page);
        // Splitting with limit -1 keeps trailing empty pieces, so 3 pieces mean exactly two
        // responses; a third would show the old 2 s timer answering the newest request.
        assertEquals(script, 3, script.split("getLocationResponse", -1).length);
    }

    @Test
    public void inexactFixWaitsAndIsSentAtTheTimeout() throws Exception {
        grant(fine);
        start();
        final SGWebView page = mainPage();
        // minAccuracy 10 with a 50 m fix: the fix is not good enough, so it is held instead of
        // sent.
        pageSends(page, cmds("{'c':'getLocation','p':{'minAccuracy':10,'timeout':2}}"));
        locationManager().simulateLocation(fix(13.4, 52.5, 50f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(pageScript(page).contains("getLocationResponse"));

        // Total idle time is now 2.1 s, past the 2 s timeout, so the held 50 m fix is sent with
        // success true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        final String script = pageScript(page);
        assertTrue(script, script.contains("\"success\":true") && script.contains("\"accuracy\":50"));
    }

    /** Robolectric's package manager grants every declared permission of the app itself. */
    @Test
    public void permissionCheckReportsToPageOrServer() throws Exception {
        start();
        final SGWebView page = mainPage();
        final PermissionStatusReporter reporter = new PermissionStatusReporter();
        // With a page set on the reporter, the first run reports into that page's script.
        reporter.webView = page;
        new PermissionCheckTask(reporter).run();
        final String script = pageScript(page);
        assertTrue(script, script.contains("\"getAppPermissionsResponse\"") && script.contains("\"camera\":\"allowed\"")
                && script.contains("\"location\":\"allowed\"") && script.contains("\"phone\":\"allowed\""));

        // A second run is expected to report to the server rather than the page.
        new PermissionCheckTask(reporter).run();
        final String sent = awaitReceived("\"getAppPermissionsResponse\"");
        assertTrue(sent, sent.contains("\"camera\":\"allowed\"") && sent.contains("\"location\":\"allowed\""));
    }
}
