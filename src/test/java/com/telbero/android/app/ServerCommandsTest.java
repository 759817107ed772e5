/*
 * Tests app-start behaviour that depends on stored state and on server answers. The stored app
 * version, compared with the installed versionCode, decides whether caches are cleared. A bootApp
 * command clears the cache on the first boot, resets the app on a later one, and in both cases
 * caches and runs its commands. Its identifier is then sent with later appStart requests.
 * AppSession's preferences, cache manager and variable store outlive each activity, so a second
 * activity built with Robolectric.buildActivity in the same test sees what the first one left
 * behind.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.SessionManager;
import com.telbero.android.lib.controller.navigation.SGNavigationStackController;
import com.telbero.android.lib.core.cache.CacheEntry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

public class ServerCommandsTest extends AppTestBase {

    @Test
    public void olderStoredAppVersionClearsCachesAndSameVersionKeepsThem() throws Exception {
        final int installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        // Storing one less than the installed versionCode makes the launch look like an upgrade.
        AppSession.preferences.putInt("sg_app_version", installed - 1);
        AppSession.cacheManager.put("old", new CacheEntry("value", 0));
        start();
        assertNull(AppSession.cacheManager.get("old", null));

        AppSession.cacheManager.put("new", new CacheEntry("value", 0));
        Robolectric.buildActivity(SGMainActivity.class).setup();
        // The new entry survives a second launch, so the first launch must have stored the
        // installed version.
        assertNotNull(AppSession.cacheManager.get("new", null));
    }

    @Test
    public void firstBootAppClearsCacheAndLaterOneResetsTheAppThenBothCacheAndRunTheirCommands() throws Exception {
        // The second answer holds two bootApps: boot1 counts as the first boot and boot2 as a
        // later one.
        start("{\"ver\":\"2.0\",\"cmds\":[]}", "{\"ver\":\"2.0\",\"cmds\":[" + bootApp("boot1", "1") + ","
                + bootApp("boot2", "2") + "]}");
        final SGNavigationStackController stack = (SGNavigationStackController) activity.navigationStackController;
        // The cache entry, session entry and listener are added after start, so only the bootApp
        // answer can remove them.
        AppSession.cacheManager.put("old", new CacheEntry("value", 0));
        SessionManager.getInstance().entries.put("session", "value");
        final AtomicInteger notified = new AtomicInteger();
        activity.appController.notificationRegistry.register("n", event -> notified.incrementAndGet());
        // the bootApps answer the page's next request
        pageSends(stack.tabs.values().iterator().next().pages.peek().webView,
                "{\"ver\":\"2.0\",\"cmds\":[{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"1\",\"src\":\"http://127.0.0.1/d\"}}]}");

        // Both bootApps set b, so waiting for "2" means boot2's commands have run after boot1's.
        await(() -> "2".equals(AppSession.variableStore.getVariables("null").get("b")));
        // the first boot cleared the cache
        assertNull(AppSession.cacheManager.get("old", null));
        // Each bootApp's commands are cached under its identifier.
        assertTrue(AppSession.cacheManager.get("boot1", null).value.contains("\"value\":\"1\""));
        // the later one reset the app
        assertEquals(View.VISIBLE, activity.getInterjectionOverlay().getVisibility());
        assertEquals(0, stack.tabs.size());
        assertTrue(SessionManager.getInstance().entries.isEmpty());
        activity.appController.notificationRegistry.notify("n", null);
        // The reset dropped all registered listeners, so notifying "n" reaches nothing.
        assertEquals(0, notified.get());
        assertTrue(AppSession.cacheManager.get("boot2", null).value.contains("\"value\":\"2\""));
        assertTrue(activity.appController.getBootAppState().executed);
    }

    @Test
    public void laterAppStartCarriesTheBootIdentifierUnlessHidden() throws Exception {
        start("{\"ver\":\"2.0\",\"cmds\":[" + bootApp("boot-a", "1") + "]}");
        await(() -> "1".equals(AppSession.variableStore.getVariables("null").get("b")));

        Robolectric.buildActivity(SGMainActivity.class).setup();
        awaitReceived("\"bootAppIdentifier\":\"boot-a\"");
        AppSession.preferences.putBoolean("sg_sp_app_config_hide_boot_app_identifier", true);
        // The config is reloaded so the newly stored flag applies to the next launch.
        DebugConfig.load(AppSession.preferences);
        Robolectric.buildActivity(SGMainActivity.class).setup();
        await(() -> received().stream().filter(body -> body.contains("\"appStart\"")).count() == 3);
        // Three appStarts in total: the first came before the bootApp ran and the third hides the
        // identifier, so only the second carries it.
        assertEquals(1, received().stream().filter(body -> body.contains("bootAppIdentifier")).count());
    }

    /**
     * Builds a bootApp command with the given identifier whose only nested command sets variable b
     * to the given value.
     */
    private static String bootApp(String identifier, String value) {
        return "{\"c\":\"bootApp\",\"p\":{\"identifier\":\"" + identifier + "\",\"cmds\":[{\"c\":\"setVariable\",\"p\":"
                + "{\"name\":\"b\",\"value\":\"" + value + "\"}}]}}";
    }
}
