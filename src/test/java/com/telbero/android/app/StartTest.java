/*
 * Launches the main activity and checks that the navigation and menu-bar controllers exist and
 * that the appStart request sent includes device data.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLayoutAndAnnouncesAppStart() throws Exception {
        start();

        assertNotNull(activity.navigationStackController);
        assertNotNull(activity.menuBarController);
        final String appStart = awaitReceived("\"appStart\"");
        assertTrue(appStart, appStart.contains("\"device\""));
    }
}
