/*
 * Tests of startMonitoringResources and stopMonitoringResources: page loads that start while
 * monitoring is on are watched, and the stop command's onCompletion commands run once, either when
 * those loads finish or at the timeout. Each onCompletion here is an openPage, so the default tab
 * growing from one page to two shows that it ran. Page loads are driven by calling the pages'
 * WebViewClient callbacks directly, and the timeout by idling or awaiting the main looper.
 */
package com.telbero.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebViewClient;

import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;

import java.time.Duration;

public class MonitoringTest extends ScreenTestBase {

    /**
     * Builds stop parameters whose onCompletion opens src; more is added inside the object, so
     * ",'timeout':5" gives {'onCompletion':[...],'timeout':5}.
     */
    private static String stop(String src, String more) {
        return "{'onCompletion':[{'c':'openPage','p':{'src':'http://127.0.0.1/" + src + "'}}]" + more + "}";
    }

    /**
     * 1 means only the root page; 2 means the onCompletion openPage has run.
     */
    private int pages() {
        return tab("default").pages.size();
    }

    @Test
    public void onCompletionRunsOnceThePagesLoadFinished() throws Exception {
        start();
        final SGWebView root = top();
        final WebViewClient engine = shadowOf(root).getWebViewClient();
        send(root, "startMonitoringResources", "{}");
        // This load starts while monitoring is on, so completion must wait for its finish.
        engine.onPageStarted(root, "http://127.0.0.1/r.html", null);
        send(root, "stopMonitoringResources", stop("done.html", ""));
        // The load has not finished yet, so the stop command has not run onCompletion.
        assertEquals(1, pages());
        engine.onPageFinished(root, "http://127.0.0.1/r.html");
        assertEquals(2, pages());
        assertEquals("http://127.0.0.1/done.html", top().getmSrc());
    }

    @Test
    public void onCompletionWaitsForThePagesThatStartedLoadingWhileWatched() throws Exception {
        start();
        final SGWebView root = top();
        send(root, "startMonitoringResources", "{}");
        send(root, "preloadView", "{'src':'http://127.0.0.1/p1.html'}");
        send(root, "preloadView", "{'src':'http://127.0.0.1/p2.html'}");
        send(root, "stopMonitoringResources", stop("done.html", ",'timeout':5"));
        for (String src : new String[]{"http://127.0.0.1/p1.html", "http://127.0.0.1/p2.html"}) {
            // Checked before each finish: after p1 alone the count must still be 1.
            assertEquals(1, pages());
            final SGWebView page = activity.appController.resourceLoader.preloaded.get(src);
            shadowOf(page).getWebViewClient().onPageFinished(page, src);
        }
        assertEquals(2, pages());
        // Idling 6 s passes the 5 s timeout; the count staying at 2 shows onCompletion does not
        // run a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, pages());
    }

    @Test
    public void onCompletionRunsOnceAtTheTimeout() throws Exception {
        start();
        final SGWebView root = top();
        // Stop without a preceding start runs nothing.
        send(root, "stopMonitoringResources", stop("unstarted.html", ""));
        assertEquals(1, pages());

        send(root, "startMonitoringResources", "{}");
        send(root, "preloadView", "{'src':'http://127.0.0.1/slow.html'}");
        // The slow page never finishes by itself, so only the 0.3 s timeout can run onCompletion.
        send(root, "stopMonitoringResources", stop("done.html", ",'timeout':0.3"));
        assertEquals(1, pages());
        await(() -> pages() == 2);
        final SGWebView slow = activity.appController.resourceLoader.preloaded.get("http://127.0.0.1/slow.html");
        // A load finishing after the timeout must not run onCompletion again.
        shadowOf(slow).getWebViewClient().onPageFinished(slow, "http://127.0.0.1/slow.html");
        assertEquals(2, pages());
    }
}
