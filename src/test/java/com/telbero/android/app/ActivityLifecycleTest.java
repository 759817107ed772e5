/*
 * Drives the main activity through Robolectric lifecycle steps (pause, resume, stop, destroy and
 * configuration changes) and checks what each step does to the page web views, layers, page cache,
 * connection manager, event delivery, registered lifecycle callbacks and requested orientation.
 * Each test calls start() first, which launches the activity and sets the controller and activity
 * fields the test then uses.
 */
package com.telbero.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.LayerManager;
import com.telbero.android.lib.core.chunked.writer.ConnectionManager;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ActivityLifecycleTest extends ScreenTestBase {

    @Test
    public void webViewsPauseAndResumeWithTheActivity() throws Exception {
        start();
        send(top(), "openPage", "{'src':'http://127.0.0.1/a.html'}");
        // Read after openPage, so the checks below concern the web view top() returns once the new
        // page is open.
        final SGWebView page = top();
        controller.pause();
        assertTrue(shadowOf(page).wasOnPauseCalled());
        // Pausing alone must not mark the page as resumed; only the later resume call does.
        assertFalse(shadowOf(page).wasOnResumeCalled());
        controller.resume();
        assertTrue(shadowOf(page).wasOnResumeCalled());
    }

    @Test
    public void destroyOfTheMainActivityReleasesControllersConnectionAndListeners() throws Exception {
        start();
        final SGWebView root = top();
        // Waiting for the appStart request means the server connection is in use before the state
        // that destroy must tear down is built up.
        awaitReceived("\"appStart\"");
        send(root, "registerEvents", "{'events':['ping']}");
        send(root, "setPage", "{'pageId':'p1','content':'<p>1</p>','baseUrl':'http://127.0.0.1/'}");
        send(root, "presentNotification", "{'presentationType':'centeredFade','src':'http://127.0.0.1/note.html'}");
        // Dispatching before destroy shows the registration works, so the missing "after" below
        // comes from destroy and not from a failed registration.
        AppSession.eventDispatcher.dispatchEvent("ping", new JSONArray().put(1));
        assertTrue(pageScript(root).contains("ping"));

        // Destroy comes after pause and stop, the order the platform uses.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(root).wasDestroyCalled());
        assertTrue(LayerManager.getInstance().isEmpty());
        assertNull(activity.appController.pageCacheController.getContent("p1"));
        // After destroy the connection manager's client serial is back to 0 and a forced close of
        // the connection is set.
        assertEquals(0, ConnectionManager.getInstance().getClientSerial());
        assertTrue(ConnectionManager.getInstance().isForceCloseConnection());
        // An event dispatched after destroy must no longer reach the root page's script.
        AppSession.eventDispatcher.dispatchEvent("ping", new JSONArray().put("after"));
        assertFalse(pageScript(root).contains("after"));
    }

    /** An activity of the app other than the main one. */
    public static class OtherActivity extends SGActivityAbstract {
    }

    @Test
    public void destroyOfAnotherActivityUnregistersItsLifecycleCallbacks() throws Exception {
        start();
        // setup() takes this second activity through create, start and resume while the main
        // activity stays alive.
        final ActivityController<OtherActivity> other = Robolectric.buildActivity(OtherActivity.class).setup();
        final Object handler = other.get().appController.lifecycleHandler;
        other.pause().stop().destroy();
        // Reads the platform Application's private list of lifecycle callbacks by reflection; the
        // other activity's handler must no longer be in it.
        final List<?> registered = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        assertFalse(registered.contains(handler));
    }

    @Test
    public void rotationKeepsTheActivityAndItsPagesAndOrientationFollowsTheTabletSetting() throws Exception {
        start();
        send(top(), "openPage", "{'src':'http://127.0.0.1/a.html'}");
        final SGWebView page = top();
        final Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // assertSame shows the configuration change kept the same activity instance and the same
        // top page.
        controller.configurationChange(landscape);
        assertSame(activity, controller.get());
        assertSame(page, top());
        // With the tablet flag off, a landscape configuration still leaves the requested
        // orientation at portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        DebugConfig.isTablet = true;
        final Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // After isTablet is set, a change back to portrait makes the activity request landscape.
        controller.configurationChange(portrait);
        assertSame(activity, controller.get());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }
}
