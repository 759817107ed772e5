/*
 * Tests the web-storage commands a page sends (set, get, clearCache) and commands that arrive in
 * server answers. Replies to the page are read from pageScript. Variables and the autologin key
 * set by the server are checked in later requests to the server. The local cmds builds each
 * envelope with an explicit protocol version.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class StorageCommandsTest extends AppTestBase {

    /**
     * The commands are joined with commas into the cmds array; giving none yields an empty array.
     */
    private static String cmds(String ver, String... commands) {
        return "{\"ver\":\"" + ver + "\",\"cmds\":[" + String.join(",", commands) + "]}";
    }

    private static String set(String name) {
        // Stores "v-" plus the name with a timeout of 60, which comes back as the lifetime.
        return "{\"c\":\"setWebStorageEntry\",\"p\":{\"name\":\"" + name + "\",\"value\":\"v-" + name + "\",\"timeout\":60}}";
    }

    private static String get(String name, int serial) {
        return "{\"c\":\"getWebStorageEntry\",\"p\":{\"name\":\"" + name + "\",\"serial\":" + serial + "}}";
    }

    @Test
    public void storedValueComesBackAndAnUnknownKeyGetsTheFallback() throws Exception {
        start();
        final SGWebView page = shownPage();

        pageSends(page, cmds("1.0", set("a"), get("a", 1), get("nothing", 2)));

        final String script = pageScript(page);
        // A hit answers with the key, the value as a JSON array inside a string, and the lifetime.
        assertTrue(script, script.contains("\"webStorageResponse\", {\"key\":\"a\",\"value\":\"[\\\"v-a\\\"]\",\"lifetime\":60}"));
        // For an unknown key the answer holds only the request's serial as its value, here "2",
        // with no key.
        assertTrue(script, script.contains("\"webStorageResponse\", {\"value\":\"2\"}"));
    }

    @Test
    public void clearCacheRemovesTheGivenKeysOrAll() throws Exception {
        start();
        final SGWebView page = shownPage();
        pageSends(page, cmds("1.0", set("a"), set("b")));

        pageSends(page, cmds("1.1", "{\"c\":\"clearCache\",\"p\":{\"keys\":[\"a\"]}}", get("a", 1), get("b", 2)));
        String script = pageScript(page);
        // Clearing with a key list under version 1.1 removes only a: a gets the serial fallback
        // while b still answers with its key.
        assertTrue(script, script.contains("{\"value\":\"1\"}") && script.contains("\"key\":\"b\""));

        pageSends(page, cmds("1.0", "{\"c\":\"clearCache\",\"p\":{}}", get("b", 3)));
        script = pageScript(page);
        // Empty params under version 1.0 clear every entry, so b now gets the fallback "3".
        assertTrue(script, script.contains("{\"value\":\"3\"}"));

        // file system keys alone clear no web storage
        pageSends(page, cmds("1.0", set("c")));
        activity.clearWebViewCache(page, null, Collections.singletonList("files"));
        // Called directly rather than through a command. The surviving entry for c shows that web
        // storage entries live in AppSession.cacheManager.
        assertNotNull(AppSession.cacheManager.get("c", null));
    }

    @Test
    public void serverVariablesGoOutWithLaterRequestsUntilRemoved() throws Exception {
        // The second answer sends setVariable with no value, and this removes team.
        start("{\"ver\":\"1.0\",\"cmds\":[{\"c\":\"setVariable\",\"p\":{\"name\":\"team\",\"value\":\"blue\"}}]}",
                "{\"ver\":\"1.0\",\"cmds\":[{\"c\":\"setVariable\",\"p\":{\"name\":\"team\"}}]}");
        final SGWebView page = shownPage();
        await(() -> AppSession.variableStore.getVariables("null").containsKey("team"));

        pageSends(page, cmds("1.0", "{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"s1\",\"src\":\"data/one\"}}"));
        // The request for s1 carries every server variable in vars.
        assertTrue(awaitReceived(":s1\"").contains("\"vars\":{\"team\":\"blue\"}"));

        await(() -> !AppSession.variableStore.getVariables("null").containsKey("team"));
        pageSends(page, cmds("1.0", "{\"c\":\"sendDataRequest\",\"p\":{\"serial\":\"s2\",\"src\":\"data/two\"}}"));
        assertFalse(awaitReceived(":s2\"").contains("team"));
    }

    @Test
    public void autologinKeyIsSentWithTheNextAppStart() throws Exception {
        start("{\"ver\":\"1.0\",\"cmds\":[{\"c\":\"setAutologinKey\",\"p\":{\"key\":\"login-42\"}}]}");
        // The key is stored as autoLoginKey under the appStart context, but the next appStart
        // request sends it as autologinKey.
        await(() -> AppSession.variableStore.getVariables("appStart").containsKey("autoLoginKey"));

        Robolectric.buildActivity(SGMainActivity.class).setup();

        assertTrue(awaitReceived("\"autologinKey\":\"login-42\"").contains("\"appStart\""));
    }
}
