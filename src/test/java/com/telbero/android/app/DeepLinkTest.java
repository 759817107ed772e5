/*
 * Starts the app from a push intent whose answer is an empty collection, which leaves the
 * interjection overlay visible. The main page then registers for an event and sends
 * deepLinkResponse commands. The checks cover that the linked commands run, that a finish for
 * another link serial leaves the overlay up, and that the finish for serial 7 hides it and resets
 * the stored serial to -1.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class DeepLinkTest extends DeviceTestBase {

    private static String finished(int serial) {
        // Written with single quotes, which cmds turns into double quotes.
        return "{'c':'deepLinkResponseFinished','p':{'linkSerial':" + serial + "}}";
    }

    @Test
    public void deepLinkRunsItsCommandsAndOnlyItsFinishHidesOverlay() throws Exception {
        // a push whose message is never answered leaves the interjection overlay visible
        start(new Intent(RuntimeEnvironment.getApplication(), SGMainActivity.class).putExtra("notificationId", "n1"), cmds(""));
        final SGInterjectionOverlay overlay = activity.getInterjectionOverlay();
        final SGWebView page = mainPage();
        pageSends(page, cmds("{'c':'registerEvents','p':{'events':['linkOpened']}}"));

        // The collection's version is changed to 1.2; the finish for serial 8 does not match the
        // last received serial 7.
        pageSends(page, cmds("{'c':'deepLinkResponse','p':{'linkSerial':7,'cmds':[{'c':'broadcastEvent','p':{'event':'linkOpened','parameters':['shop7']}}]}},"
                + finished(8)).replace("3.0", "1.2"));
        assertTrue(pageScript(page).contains("window.sgEvent(\"linkOpened\", [\"shop7\"])"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(7, activity.appController.deepLinkState.lastReceivedSerial);

        pageSends(page, cmds(finished(7)));
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(-1, activity.appController.deepLinkState.lastReceivedSerial);
    }
}
