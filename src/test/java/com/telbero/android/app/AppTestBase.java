package com.telbero.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.LayerManager;
import com.telbero.android.lib.core.chunked.writer.ConnectionManager;
import com.telbero.android.lib.view.custom.SGWebView;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;
import com.telbero.android.lib.controller.navigation.SGNavigationStackController;

import stubs.server.ApiServerStandIn;

/**
 * Starts the app the way its users do: the launcher activity under Robolectric, talking to the API
 * stand-in on 127.0.0.1, which answers each request with the next of the given command collections.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServerStandIn server;
    protected ActivityController<SGMainActivity> controller;
    protected SGMainActivity activity;

    protected SGMainActivity start(String... serverAnswers) throws Exception {
        return start(null, serverAnswers);
    }

    protected SGMainActivity start(android.content.Intent intent, String... serverAnswers) throws Exception {
        server = new ApiServerStandIn(0, Arrays.asList(serverAnswers)).start();
        AppSession.preferences.putString("sg_sp_app_config_api_url", server.getUrl());
        AppSession.preferences.putString("sg_sp_app_config_error_url", "http://127.0.0.1:1/applog/error");
        DebugConfig.load(AppSession.preferences);
        controller = intent == null ? Robolectric.buildActivity(SGMainActivity.class)
                : Robolectric.buildActivity(SGMainActivity.class, intent);
        activity = controller.setup().get();
        return activity;
    }

    @After
    public void stopApp() {
        LayerManager.getInstance().release();
        ConnectionManager.getInstance().disableReconnect(false);
        ConnectionManager.getInstance().reset();
        if (server != null) {
            server.stop();
        }
        AppSession.preferences = null;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        final long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the server has received a request containing the text, and returns it. */
    protected String awaitReceived(String text) throws InterruptedException {
        final String[] found = new String[1];
        await(() -> {
            synchronized (server.getReceived()) {
                for (String body : server.getReceived()) {
                    if (body.contains(text)) {
                        found[0] = body;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    protected List<String> received() {
        synchronized (server.getReceived()) {
            return new ArrayList<String>(server.getReceived());
        }
    }

    /** A page sends a command collection through its JavaScript bridge. */
    @SuppressWarnings("unchecked")
    protected static void pageSends(SGWebView webView, String collectionJson) {
        final Object bridge = shadowOf(webView).getJavascriptInterface("SGBridge");
        try {
            bridge.getClass().getMethod("performCommands", String.class).invoke(bridge, collectionJson);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JavaScript last evaluated in the page, with the pending events sent first. */
    protected static String pageScript(SGWebView webView) {
        webView.getEventCallHelper().dispatchPendingEvents();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    protected static Map<String, Object> json(String text) {
        return new Gson().fromJson(text, Map.class);
    }

    /** The web view of the page shown on the current tab. */
    protected SGWebView shownPage() {
        final SGNavigationStackController stack = (SGNavigationStackController) activity.navigationStackController;
        return stack.tabs.get(stack.currentTab).pages.peek().webView;
    }

    /** True if a log line of the priority (android.util.Log.WARN, ERROR) contains the text; warnings need DebugConfig.debugEnabled. */
    protected static boolean logged(int priority, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.type == priority && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
