package com.telbero.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.Test;

public class MonitoringTest extends ScreenTestBase {

    private static String stop(String src, String more) {
        return "{'onCompletion':[{'c':'openPage','p':{'src':'http://127.0.0.1/" + src + "'}}]" + more + "}";
    }

    private int pages() {
        return tab("default").pages.size();
    }

    @Test
    public void onCompletionRunsOnceThePagesLoadFinished() throws Exception {
        start();
        final SGWebView root = top();
        final WebViewClient engine = shadowOf(root).getWebViewClient();
        send(root, "startMonitoringResources", "{}");
        engine.onPageStarted(root, "http://127.0.0.1/r.html", null);
        send(root, "stopMonitoringResources", stop("done.html", ""));
        assertEquals(1, pages());
        engine.onPageFinished(root, "http://127.0.0.1/r.html");
        assertEquals(2, pages());
        assertEquals("http://127.0.0.1/done.html", top().getmSrc());

        // loads of another page do not hold the monitor: with none of its own pending it completes at the stop
        send(root, "startMonitoringResources", "{}");
        shadowOf(top()).getWebViewClient().onPageStarted(top(), "http://127.0.0.1/other.html", null);
        send(root, "stopMonitoringResources", stop("now.html", ",'timeout':5"));
        assertEquals(3, pages());
    }

    @Test
    public void onCompletionRunsOnceAtTheTimeout() throws Exception {
        start();
        final SGWebView root = top();
        final WebViewClient engine = shadowOf(root).getWebViewClient();
        send(root, "stopMonitoringResources", stop("unstarted.html", ""));
        assertEquals(1, pages());

        send(root, "startMonitoringResources", "{}");
        engine.onPageStarted(root, "http://127.0.0.1/slow.html", null);
        send(root, "stopMonitoringResources", stop("done.html", ",'timeout':0.3"));
        assertEquals(1, pages());
        await(() -> pages() == 2);
        engine.onPageFinished(root, "http://127.0.0.1/slow.html");
        assertEquals(2, pages());
    }
}
