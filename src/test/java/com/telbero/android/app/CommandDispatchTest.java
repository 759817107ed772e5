/*
 * Checks how the app's command dispatcher handles collections that a page sends over its bridge.
 * Each test starts the app with the AppTestBase helpers and takes the shown page. It has that page
 * send a JSON collection built by cmds. It then reads back the script evaluated in the page, the
 * logged warnings and errors, the layer stack or the activity state. Where a command is delayed,
 * the main looper is advanced by hand. Where the checks read warnings, debug mode is switched on
 * before the page sends.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.LayerManager;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;

import java.time.Duration;

public class CommandDispatchTest extends AppTestBase {

    /**
     * Builds a collection such as {"ver":"3.0","cmds":[a,b]} by joining the command strings with
     * commas, so each argument must already be a complete JSON object; with no commands the array
     * is empty.
     */
    private static String cmds(String ver, String... commands) {
        return "{\"ver\":\"" + ver + "\",\"cmds\":[" + String.join(",", commands) + "]}";
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts the
     * occurrences: "x\"late\"" splits into two pieces, giving one. Pattern.quote keeps the quotes
     * from being read as regex, and a null script counts as zero.
     */
    private static int count(String text, String part) {
        return text == null ? 0 : text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void commandsOfACollectionRunInOrder() throws Exception {
        start();
        final SGWebView page = shownPage();

        // The event is registered in the same collection before it is broadcast; "first" appearing
        // before "second" in the page script only holds when the commands run in array order.
        pageSends(page, cmds("3.0",
                "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"ping\"]}}",
                "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"ping\",\"parameters\":[\"first\"]}}",
                "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"ping\",\"parameters\":[\"second\"]}}"));

        final String script = pageScript(page);
        assertTrue(script, script.contains("first") && script.indexOf("first") < script.indexOf("second"));
    }

    @Test
    public void commandsAfterADelayRunOnceWhenItHasPassed() throws Exception {
        start();
        final SGWebView page = shownPage();

        pageSends(page, cmds("1.1",
                "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"late\"]}}",
                "{\"c\":\"performCommandsAfterDelay\",\"p\":{\"delay\":0.5,\"cmds\":["
                        + "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"late\"}}]}}"));
        // 400 ms of looper time falls short of the 0.5 s delay, so the broadcast must not have
        // reached the page; three more seconds pass it, and a count of exactly one shows it ran
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, count(pageScript(page), "\"late\""));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, count(pageScript(page), "\"late\""));
    }

    @Test
    public void invalidUnknownOrFailingCommandsAreSkippedAndTheNextRuns() throws Exception {
        start();
        DebugConfig.debugEnabled = true;
        final SGWebView page = shownPage();

        // In order: an unknown command, a missing required key, a value of the wrong type, an
        // events entry that is a number, then a valid register and broadcast that must still run
        // after all the others are skipped.
        pageSends(page, cmds("3.0",
                "{\"c\":\"noSuchCommand\",\"p\":{}}",
                "{\"c\":\"registerEvents\",\"p\":{}}",
                "{\"c\":\"terminateApp\",\"p\":{\"sendLog\":\"yes\"}}",
                "{\"c\":\"registerEvents\",\"p\":{\"events\":[1]}}",
                "{\"c\":\"registerEvents\",\"p\":{\"events\":[\"ping\"]}}",
                "{\"c\":\"broadcastEvent\",\"p\":{\"event\":\"ping\"}}"));

        assertTrue(logged(Log.WARN, "'noSuchCommand' is unknown"));
        assertTrue(logged(Log.WARN, "required key 'events' is missing"));
        assertTrue(logged(Log.WARN, "'sendLog' is not of type Integer"));
        // terminateApp with an invalid sendLog is stopped by the check, so the notice that it does
        // nothing in this version is not logged for it.
        assertFalse(logged(Log.WARN, "'terminateApp' in this version"));
        // A failing command is logged as an error rather than a warning, and the collection goes
        // on with the next command.
        assertTrue(logged(Log.ERROR, "The command 'registerEvents' failed"));
        assertTrue(pageScript(page).contains("\"ping\""));
    }

    @Test
    public void nestedSpecsCheckAlertButtons() throws Exception {
        start();
        DebugConfig.debugEnabled = true;
        // The layer count before sending; of the three alerts only the third passes its nested
        // checks, so exactly one layer should be added.
        final int layers = LayerManager.getInstance().layers.size();

        pageSends(shownPage(), cmds("1.0",
                "{\"c\":\"showAlert\",\"p\":{\"timeout\":5,\"buttons\":[{\"title\":\"OK\",\"cmd\":{\"c\":\"closeView\"}}]}}",
                "{\"c\":\"showAlert\",\"p\":{\"timeout\":5,\"buttons\":[],\"cancelButton\":{\"cmd\":{\"c\":\"closeView\",\"p\":{}}}}}",
                "{\"c\":\"showAlert\",\"p\":{\"title\":\"T\",\"timeout\":5,\"buttons\":[{\"title\":\"OK\",\"cmd\":"
                        + "{\"c\":\"closeView\",\"p\":{}}}],\"cancelButton\":{\"title\":\"No\"}}}"));

        // Nested keys are reported by their path below p, with array positions in brackets, as in
        // buttons[0].cmd.p.
        assertTrue(logged(Log.WARN, "required key 'buttons[0].cmd.p' is missing"));
        assertTrue(logged(Log.WARN, "required key 'cancelButton.title' is missing"));
        assertEquals(layers + 1, LayerManager.getInstance().layers.size());
    }

    @Test
    public void noOpCommandsOnlyWarn() throws Exception {
        start();
        DebugConfig.debugEnabled = true;

        // numbers arrive as Double and satisfy the Integer specs of enabled and sendLog
        pageSends(shownPage(), cmds("1.1",
                "{\"c\":\"setMaintenanceMode\",\"p\":{}}",
                "{\"c\":\"setConnectionLossMonitoringEnabled\",\"p\":{\"enabled\":1}}",
                "{\"c\":\"terminateApp\",\"p\":{\"sendLog\":0}}",
                "{\"c\":\"setPreferredStatusBarStyle\",\"p\":{\"style\":\"light\"}}"));

        // These commands pass their checks but only warn on this platform; neither an
        // invalid-parameter warning nor a command error may appear.
        assertTrue(logged(Log.WARN, "'setConnectionLossMonitoringEnabled' in this version"));
        assertTrue(logged(Log.WARN, "'terminateApp' in this version"));
        assertFalse(logged(Log.WARN, "is not valid"));
        assertFalse(logged(Log.ERROR, "The command"));
        // terminateApp with sendLog 0 must leave the activity running.
        assertFalse(activity.isFinishing());
    }
}
