/*
 * Robolectric tests of how the main activity handles pushes. Push intents built by push() are
 * handed to the activity either at launch through start or later through controller.newIntent. The
 * assertions check four things: the server requests seen through awaitReceived, the script run in
 * pages through pageScript, the interjection overlay, and log lines captured by ShadowLog. The
 * stubbed Facebook classes write those log lines. A push either loads its message behind the
 * overlay with a getPushMessage request, or it goes straight to a page that registered
 * openPushNotification.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.telbero.android.lib.R;
import com.telbero.android.lib.controller.push.PushNotificationHandler;
import com.telbero.android.lib.controller.storage.VariableStore;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PushTest extends DeviceTestBase {

    /**
     * Every push carries the text "Sale", which pushGoesToRegisteredPageAsEvent expects to find in
     * the event payload; link may be null, as the n2 push shows.
     */
    private static Intent push(String notificationId, String link) {
        return new Intent(RuntimeEnvironment.getApplication(), SGMainActivity.class)
                .putExtra("notificationId", notificationId).putExtra("link", link).putExtra("text", "Sale");
    }

    /**
     * Searches every captured log entry for a substring, so a match can come from any earlier step
     * of the test, not only from the latest call.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(entry -> entry.msg.contains(text));
    }

    @Test
    public void pushTokenGoesToServerIsStoredAndHandedToFacebook() throws Exception {
        // The flag is set before start() so it is already stored when the app launches and the
        // token has to be handed to Facebook as well.
        AppSession.preferences.putBoolean("sg_sp_app_config_facebook_events_enabled", true);
        start();
        pageSends(mainPage(), cmds("{'c':'getPushNotificationToken','p':{}}"));

        // Waits for the request body that carries setPushToken and returns it, so the token check
        // below runs against what was actually sent.
        final String sent = awaitReceived("\"setPushToken\"");
        final String token = VariableStore.retrieve("pushMessageDeviceToken", "pushTokenContext").value;
        // The token stored in the variable store must have the literal prefix and must be the same
        // string that was sent to the server and logged.
        assertTrue(token, token.startsWith("YOUR_GCM_SENDER_ID:"));
        assertTrue(sent, sent.contains(token));
        // The stub AppEventsLogger logs this exact prefix followed by the id, so the match proves
        // the stored token reached it.
        assertTrue(logged("setPushNotificationsRegistrationId: " + token));
        // The default is true, so this passes only if the app itself wrote false after handing
        // over the token.
        assertFalse(AppSession.preferences.getBoolean("should_set_push_id_to_facebook", true));
    }

    @Test
    public void pushWithoutPageLoadsItsMessageBehindOverlayUntilFinished() throws Exception {
        // The strings after the intent are the server's answers in turn. The second one carries
        // n1's response commands and then its finish command.
        start(push("n1", "shop1"), cmds(""), cmds("{'c':'pushNotificationResponse','p':{'notificationId':'n1',"
                + "'cmds':[{'c':'setVariable','p':{'name':'pushSeen','value':'yes'}}]}},"
                + "{'c':'pushNotificationResponseFinished','p':{'notificationId':'n1'}}"));
        final SGInterjectionOverlay overlay = activity.getInterjectionOverlay();
        // shown (the answer may already have hidden it again)
        assertTrue(overlay.getParent() != null);
        // While loading, the overlay must show the pushIsLoading string.
        assertEquals(activity.getString(R.string.pushIsLoading), overlay.textView.getText().toString());
        final String request = awaitReceived("\"getPushMessage\"");
        // The getPushMessage request must carry the notificationId and link from the intent
        // extras.
        assertTrue(request, request.contains("\"notificationId\":\"n1\"") && request.contains("\"link\":\"shop1\""));

        // Only n1's finish command hides the overlay, so this wait proves the finish was handled.
        await(() -> overlay.getVisibility() != View.VISIBLE);
        // the next push loads, and the response's commands ran
        controller.newIntent(push("n2", null));
        final String next = awaitReceived("\"n2\"");
        // pushSeen was set only by the setVariable inside n1's response. Its presence in n2's
        // request shows those commands ran, and the request itself shows n2 was not dropped once
        // n1 had finished.
        assertTrue(next, next.contains("\"getPushMessage\"") && next.contains("pushSeen"));
    }

    @Test
    public void pendingPushDropsNextAndOnlyItsOwnFinishHidesOverlay() throws Exception {
        // With only an empty answer, n1 never gets its finish, so it stays pending.
        start(push("n1", null), cmds(""));
        final PushNotificationHandler handler = activity.appController.pushNotificationHandler;
        controller.newIntent(push("n2", null));
        // A second push that arrives while n1 is pending is dropped, and the pending id stays n1.
        assertEquals("n1", handler.pendingNotificationId);

        final SGWebView page = mainPage();
        pageSends(page, cmds("{'c':'pushNotificationResponseFinished','p':{'notificationId':'other'}}"));
        // A finish command naming another notification leaves the overlay shown.
        assertEquals(View.VISIBLE, activity.getInterjectionOverlay().getVisibility());
        pageSends(page, cmds("{'c':'pushNotificationResponseFinished','p':{'notificationId':'n1'}}"));
        // Only the pending id's own finish hides the overlay, and it hides it as GONE rather than
        // INVISIBLE.
        assertEquals(View.GONE, activity.getInterjectionOverlay().getVisibility());
    }

    @Test
    public void pushGoesToRegisteredPageAsEvent() throws Exception {
        start();
        final SGWebView page = mainPage();
        pageSends(page, cmds("{'c':'registerEvents','p':{'events':['openPushNotification']}}"));
        controller.newIntent(push("n3", "shop3"));

        final String script = pageScript(page);
        // The event must carry all three extras of the intent: id, link and text.
        assertTrue(script, script.contains("\"openPushNotification\"") && script.contains("\"notificationId\":\"n3\"")
                && script.contains("\"link\":\"shop3\"") && script.contains("\"text\":\"Sale\""));
        // A push delivered as an event skips the loading overlay.
        assertTrue(activity.getInterjectionOverlay().getVisibility() != View.VISIBLE);
    }

    @Test
    public void pushRegisteredForByAClosedPageLoadsBehindTheOverlay() throws Exception {
        start(cmds(""));
        pageSends(mainPage(), cmds("{'c':'openPage','p':{'src':'http://127.0.0.1/p.html'}}"));
        // The page is fetched again after openPage, so the registration belongs to the newly
        // opened page, which popTab then closes.
        final SGWebView page = mainPage();
        pageSends(page, cmds("{'c':'registerEvents','p':{'events':['openPushNotification']}}"));
        pageSends(page, cmds("{'c':'popTab','p':{}}"));
        controller.newIntent(push("n4", "shop4"));

        // With the registered page gone, the push falls back to loading behind the overlay and
        // sends a request naming n4.
        assertEquals(View.VISIBLE, activity.getInterjectionOverlay().getVisibility());
        awaitReceived("\"n4\"");
    }

    @Test
    public void facebookPushIsLoggedAndOpenedByFacebook() throws Exception {
        // The fb_push_card extra is what makes the stub NotificationsManager report a presentable
        // card.
        start(new Intent(RuntimeEnvironment.getApplication(), SGMainActivity.class)
                .putExtra("fb_push_card", "{}").putExtra("fb_push_payload", "{\"campaign\":\"c7\"}"));

        // The push-opened event is logged through the stub AppEventsLogger, and the payload's
        // campaign appears in the logs.
        assertTrue(logged("logEvent: fb_mobile_push_opened") && logged("c7"));
        assertTrue(logged("presentCard"));
        // A Facebook push is presented by Facebook and never shows the push-loading overlay.
        assertTrue(activity.getInterjectionOverlay().getVisibility() != View.VISIBLE);
    }
}
