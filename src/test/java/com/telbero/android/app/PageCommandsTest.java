/*
 * Tests of single page commands, each sent as a version 3.0 JSON envelope from a page, with the
 * effect read back through Robolectric shadows: evaluated JavaScript, the vibrator, the input
 * method manager, touch and scroll state, and the activities started. Every test starts the app
 * first and mostly acts on the page that is shown.
 */
package com.telbero.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;

import java.lang.reflect.Method;

public class PageCommandsTest extends AppTestBase {

    /**
     * Wraps one command in the envelope; params is raw JSON, so cmd("vibrate", "{}") gives
     * {"ver":"3.0","cmds":[{"c":"vibrate","p":{}}]}.
     */
    private static String cmd(String name, String params) {
        return "{\"ver\":\"3.0\",\"cmds\":[{\"c\":\"" + name + "\",\"p\":" + params + "}]}";
    }

    @Test
    public void broadcastEventReachesEveryRegisteredPageOnly() throws Exception {
        start();
        final SGWebView page = shownPage();
        // Pages made directly and never shown; they take part only through the commands they send.
        final SGWebView other = new SGWebView(activity);
        final SGWebView unregistered = new SGWebView(activity);
        pageSends(page, cmd("registerEvents", "{\"events\":[\"news\"]}"));
        pageSends(other, cmd("registerEvents", "{\"events\":[\"weather\",\"news\"]}"));

        // Sent from a page with no registration: the sender does not need to be registered, and it
        // gets no event itself.
        pageSends(unregistered, cmd("broadcastEvent", "{\"event\":\"news\",\"parameters\":[\"a\",1]}"));

        // Expected call shape: the event name and the parameters array as JSON, reaching each page
        // registered for "news".
        final String event = "sgEvent(\"news\", [\"a\",1])";
        final String script = pageScript(page);
        final String otherScript = pageScript(other);
        assertTrue(script, script.contains(event));
        assertTrue(otherScript, otherScript.contains(event));
        // Null means no script was evaluated in the unregistered page at all.
        assertNull(pageScript(unregistered));
    }

    @Test
    public void pageSizeDidChangeFlushesQueuedCalls() throws Exception {
        start();
        final SGWebView page = shownPage();
        assertNull(shadowOf(page).getLastEvaluatedJavascript());

        pageSends(page, cmd("pageSizeDidChange", "{}"));

        // the navigation bar params event was queued while the page loaded
        final String script = shadowOf(page).getLastEvaluatedJavascript();
        // Only after pageSizeDidChange do the calls queued during loading reach the page.
        assertTrue(script, script != null && script.contains("\"navigationBarParams\""));
    }

    @Test
    public void vibrateRunsThePatternOfTheStyle() throws Exception {
        start();
        final Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        pageSends(shownPage(), cmd("vibrate", "{\"style\":\"twice\"}"));
        // Vibrator patterns alternate off and on times in ms: no delay, 400 on, 400 off, 400 on
        // for "twice"; with no style the pattern is a single 400 ms buzz.
        assertArrayEquals(new long[] {0, 400, 400, 400}, shadowOf(vibrator).getPattern());

        pageSends(shownPage(), cmd("vibrate", "{}"));
        assertArrayEquals(new long[] {0, 400}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void keyboardShowsAndHides() throws Exception {
        start();
        final SGWebView page = shownPage();
        // the page's input field has the focus (Robolectric keeps the activity's focus in its shadow)
        shadowOf(activity).setCurrentFocus(page);
        final InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        pageSends(page, cmd("toggleKeyboard", "{\"mode\":true}"));
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        pageSends(page, cmd("toggleKeyboard", "{\"mode\":false}"));
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void touchScrollAndPullSettingsApplyToThePage() throws Exception {
        start();
        final SGWebView page = shownPage();
        // Marks the page as loaded before its settings are changed.
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getmSrc());
        // onOverScrolled is protected in View, so it is called by reflection; clampedY true stands
        // for a pull past the top edge.
        final Method overScrolled = View.class.getDeclaredMethod("onOverScrolled", int.class, int.class, boolean.class, boolean.class);
        overScrolled.setAccessible(true);

        pageSends(page, cmd("setTouchInputEnabled", "{\"enabled\":false}"));
        // With touch input off, the touch is consumed, so dispatchTouchEvent returns true.
        assertTrue(page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        pageSends(page, cmd("setTouchInputEnabled", "{\"enabled\":true}"));
        // Turning touch back on removes the touch listener altogether.
        assertNull(shadowOf(page).getOnTouchListener());

        pageSends(page, cmd("setScrollingEnabled", "{\"enabled\":false}"));
        assertFalse(page.isVerticalScrollBarEnabled() || page.isHorizontalScrollBarEnabled());

        // Before pull to refresh is on, an over-scroll must not reload the page; after it, one
        // over-scroll gives exactly one reload.
        overScrolled.invoke(page, 0, 0, false, true);
        assertEquals(0, shadowOf(page).getReloadInvocations());
        pageSends(page, cmd("enablePullToRefresh", "{\"enabled\":true}"));
        overScrolled.invoke(page, 0, 0, false, true);
        assertEquals(1, shadowOf(page).getReloadInvocations());
    }

    @Test
    public void screenshotIsTakenWithoutFailing() throws Exception {
        start();
        DebugConfig.debugEnabled = true;

        pageSends(shownPage(), cmd("takeScreenShot", "{\"id\":\"shot\"}"));

        // Success is judged from the log: neither an error about takeScreenShot nor the bitmap
        // warning may appear.
        assertFalse(logged(Log.ERROR, "takeScreenShot"));
        assertFalse(logged(Log.WARN, "can not create bitmap"));
    }

    @Test
    public void shareAndExternalPageStartActivities() throws Exception {
        start();

        pageSends(shownPage(), cmd("shareItem",
                "{\"title\":\"T\",\"imageURL\":\"http://127.0.0.1/i.png\",\"deepLink\":\"app://item/1\"}"));
        // Sharing goes through a chooser that wraps an ACTION_SEND intent: title as subject, deep
        // link as text, image URL as stream.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("T", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("app://item/1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(Uri.parse("http://127.0.0.1/i.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // An external page opens as an ACTION_VIEW intent carrying the URL as its data.
        pageSends(shownPage(), cmd("openPageExtern", "{\"src\":\"http://127.0.0.1/extern\"}"));
        final Intent view = shadowOf(activity).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/extern"), view.getData());
    }
}
