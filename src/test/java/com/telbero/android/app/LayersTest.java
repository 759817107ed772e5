/*
 * Exercises alert, presentation and interjection layers through the ScreenTestBase helpers. A page
 * sends showAlert or presentNotification. The test then takes the top layer from LayerManager and
 * either clicks its buttons or advances the main looper past its timeout. It checks the layer
 * stack, what the layer's WebView loaded and the src of the top page. The last test starts from a
 * push intent and follows the interjection overlay through pushNotificationResponse.
 */
package com.telbero.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.telbero.android.lib.controller.LayerManager;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.layer.SGAlertLayer;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;
import com.telbero.android.lib.view.custom.layer.SGPresentationLayer;

import org.junit.Test;

import java.time.Duration;

public class LayersTest extends ScreenTestBase {

    /**
     * Runs main-looper work due within the given span of the Robolectric clock, which is what
     * fires layer timeouts.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Spliced into alert parameters; when the timeout fires, late.html opens.
     */
    private static final String onTimeout = "'sgcmdOnTimeout':{'c':'openPage','p':{'src':'http://127.0.0.1/late.html'}}";

    @Test
    public void alertButtonRunsItsCommandAndClosesTheAlert() throws Exception {
        start();
        send(top(), "showAlert", "{'title':'T','message':'M','timeout':5," + onTimeout + ",'cancelButton':{'title':'Cancel'},"
                + "'buttons':[{'title':'OK','cmd':{'c':'openPage','p':{'src':'http://127.0.0.1/ok.html'}}}]}");
        final SGAlertLayer alert = (SGAlertLayer) LayerManager.getInstance().layers.peek();
        assertTrue(alert.isShown());
        assertEquals("T", alert.titleView.getText().toString());
        assertEquals("M", alert.messageView.getText().toString());
        assertEquals("OK", alert.buttonViews.get(0).getText().toString());
        // The cancel button comes after the listed buttons.
        assertEquals("Cancel", alert.buttonViews.get(1).getText().toString());

        alert.buttonViews.get(0).performClick();
        assertTrue(LayerManager.getInstance().isEmpty());
        assertNull(alert.getParent());
        assertEquals("http://127.0.0.1/ok.html", top().getmSrc());
        // 6 s passes the 5 s timeout; two pages, the start page and ok.html, show that late.html
        // was not opened.
        idle(6000);
        assertEquals("the timeout of a closed alert must not run", 2, tab("default").pages.size());
    }

    @Test
    public void alertWithoutTimeoutOrButtonsShowsAndWithoutTimeoutItsButtonsWork() throws Exception {
        start();
        send(top(), "showAlert", "{'title':'T','message':'M'}");
        assertTrue(LayerManager.getInstance().layers.peek().isShown());
        // An alert without buttons or timeout is closed by the back key.
        activity.onBackPressed();
        assertTrue(LayerManager.getInstance().isEmpty());

        send(top(), "showAlert", "{'title':'T','buttons':[{'title':'A','cmd':{'c':'openPage','p':{'src':'http://127.0.0.1/a.html'}}},"
                + "{'title':'B','cmd':{'c':'openPage','p':{'src':'http://127.0.0.1/b.html'}}}]}");
        ((SGAlertLayer) LayerManager.getInstance().layers.peek()).buttonViews.get(1).performClick();
        assertTrue(LayerManager.getInstance().isEmpty());
        assertEquals("http://127.0.0.1/b.html", top().getmSrc());
    }

    @Test
    public void alertTimeoutClosesItAndRunsItsCommand() throws Exception {
        start();
        send(top(), "showAlert", "{'title':'T','timeout':2," + onTimeout + ",'buttons':[]}");
        // 1900 ms falls short of the 2 s timeout, and the next 200 ms pass it.
        idle(1900);
        assertFalse(LayerManager.getInstance().isEmpty());
        idle(200);
        assertTrue(LayerManager.getInstance().isEmpty());
        assertEquals("http://127.0.0.1/late.html", top().getmSrc());
    }

    @Test
    public void presentationLayerShowsSrcOrContentInItsStyle() throws Exception {
        start();
        final SGWebView root = top();
        send(root, "presentNotification", "{'presentationType':'pushTop','src':'http://127.0.0.1/note.html','timeout':2}");
        final SGPresentationLayer note = (SGPresentationLayer) LayerManager.getInstance().layers.peek();
        assertTrue(note.isShown());
        assertEquals("http://127.0.0.1/note.html", shadowOf(note.webView).getLastLoadedUrl());
        // pushTop sets the layer's WebView gravity to TOP and pushBottom to BOTTOM.
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) note.webView.getLayoutParams()).gravity);
        idle(2100);
        assertTrue(LayerManager.getInstance().isEmpty());

        // With content and baseUrl the layer uses loadDataWithBaseURL instead of loading a URL.
        send(root, "presentNotification", "{'presentationType':'pushBottom','content':'<b>x</b>','baseUrl':'http://127.0.0.1/'}");
        final SGPresentationLayer content = (SGPresentationLayer) LayerManager.getInstance().layers.peek();
        assertEquals("<b>x</b>", shadowOf(content.webView).getLastLoadDataWithBaseURL().data);
        assertEquals("http://127.0.0.1/", shadowOf(content.webView).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) content.webView.getLayoutParams()).gravity);
    }

    @Test
    public void pushResponseRunsItsCommandsAndItsFinishHidesTheOverlay() throws Exception {
        // Two answers: an empty collection, then the pushNotificationResponse for n1, whose
        // openPage is awaited below.
        start(new Intent().putExtra("notificationId", "n1"), "{\"ver\":\"1.0\",\"cmds\":[]}",
                ("{'ver':'1.0','cmds':[{'c':'pushNotificationResponse','p':{'notificationId':'n1',"
                        + "'cmds':[{'c':'openPage','p':{'src':'http://127.0.0.1/push.html'}}]}}]}").replace('\'', '"'));
        final SGInterjectionOverlay overlay = activity.getInterjectionOverlay();
        await(() -> "http://127.0.0.1/push.html".equals(top().getmSrc()));
        assertTrue(overlay.isShown());

        // A finish naming another notification leaves the overlay up; only n1's finish hides it.
        send(top(), "pushNotificationResponseFinished", "{'notificationId':'other'}");
        assertTrue(overlay.isShown());
        send(top(), "pushNotificationResponseFinished", "{'notificationId':'n1'}");
        assertFalse(overlay.isShown());

        // A new intent with another notification id must send that id up to the server.
        controller.newIntent(new Intent().putExtra("notificationId", "n2"));
        awaitReceived("\"n2\"");
    }
}
