/*
 * Tests of the per-tab page stacks and what acts on them: openPage pushes onto the calling page's
 * tab or a targetTab; popTab, popTabToRoot and closeView remove pages and destroy their WebViews;
 * showTab, cleanTab and flushTab act on whole tabs. Further tests cover the back button order,
 * memory trimming and reload, the page cache and preloaded views, and the layout check made while
 * the activity is set up. Commands are sent as a given page, and top() and tab(name).pages give
 * the visible page and each tab's stack.
 */
package com.telbero.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentCallbacks2;
import android.os.Bundle;

import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.LayerManager;
import com.telbero.android.lib.controller.exception.MissingLayoutException;
import com.telbero.android.lib.controller.tracking.events.model.TrackingEvent;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import stubs.server.ApiServerStandIn;

public class PagesAndTabsTest extends ScreenTestBase {

    @Test
    public void pagesOpenOnTheCallingPagesTabAndPop() throws Exception {
        start();
        final SGWebView root = top();
        final SGNavigationStackView tab = tab("default");
        send(root, "openPage", "{'src':'http://127.0.0.1/a.html'}");
        final SGWebView a = top();
        send(a, "openPage", "{'src':'http://127.0.0.1/b.html','title':'B','animated':true,'emulateBrowser':false}");
        final SGWebView b = top();

        // Stack of the default tab: root, a, b; only the top page is shown.
        assertEquals(3, tab.pages.size());
        assertEquals("http://127.0.0.1/b.html", shadowOf(b).getLastLoadedUrl());
        assertTrue(b.isShown());
        assertFalse(root.isShown() || a.isShown());

        // popTab from b makes a the top again and destroys b's WebView.
        send(b, "popTab", "{}");
        assertSame(a, top());
        assertTrue(a.isShown());
        assertTrue(shadowOf(b).wasDestroyCalled());

        send(a, "openPage", "{'src':'http://127.0.0.1/c.html'}");
        // popTabToRoot leaves just the root page of the tab.
        send(top(), "popTabToRoot", "{}");
        assertEquals(1, tab.pages.size());
        assertTrue(root.isShown());

        // The root cannot be popped; the stack is kept and a message is logged.
        send(root, "popTab", "{}");
        assertEquals(1, tab.pages.size());
        assertTrue(logged("popTab: no page above the root"));
    }

    /**
     * Counts TrackingEvents named openPage while this object is registered; JUnit gives each test
     * a new instance, so it starts at 0.
     */
    private int openPagesTracked;

    @Subscribe
    public void onTracked(TrackingEvent event) {
        openPagesTracked += "openPage".equals(event.name) ? 1 : 0;
    }

    @Test
    public void openPageIsTrackedOnce() throws Exception {
        start();
        AppSession.eventBus.register(this);
        send(top(), "openPage", "{'src':'http://127.0.0.1/a.html'}");
        AppSession.eventBus.unregister(this);
        // Exactly one tracking event is expected for a single openPage.
        assertEquals(1, openPagesTracked);
    }

    @Test
    public void closeViewRemovesTheCallingPage() throws Exception {
        start();
        send(top(), "openPage", "{'src':'http://127.0.0.1/a.html'}");
        final SGWebView a = top();
        send(a, "openPage", "{'src':'http://127.0.0.1/b.html'}");
        final SGWebView b = top();
        send(b, "openPage", "{'src':'http://127.0.0.1/c.html'}");
        final SGWebView c = top();

        // b is in the middle of the stack, yet closeView removes it; root, a and c remain, with c
        // still on top.
        send(b, "closeView", "{}");
        assertEquals(3, tab("default").pages.size());
        assertTrue(shadowOf(b).wasDestroyCalled());
        assertSame(c, top());
        assertTrue(c.isShown());
        send(c, "closeView", "{}");
        assertSame(a, top());
        assertTrue(a.isShown());
    }

    @Test
    public void tabsSwitchCleanAndFlush() throws Exception {
        start();
        final SGWebView root = top();
        send(root, "openPage", "{'src':'http://127.0.0.1/n1.html','targetTab':'news'}");
        // A targetTab makes that tab the current one and hides the default tab's root.
        assertEquals("news", nav().currentTab);
        assertFalse(root.isShown());
        send(top(), "openPage", "{'src':'http://127.0.0.1/n2.html'}");
        final SGWebView n2 = top();
        assertEquals(2, tab("news").pages.size());

        send(n2, "showTab", "{'targetTab':'default'}");
        assertTrue(root.isShown());
        assertFalse(n2.isShown());
        // transition and speedFactor are accepted along with the target tab, which is shown again
        // with its top page.
        send(root, "showTab", "{'targetTab':'news','transition':'fade','speedFactor':2}");
        assertTrue(n2.isShown());

        // cleanTab keeps only the top page n2; flushTab then empties the tab and leaves the
        // default tab as it was.
        send(root, "cleanTab", "{'targetTab':'news'}");
        assertEquals(1, tab("news").pages.size());
        assertSame(n2, tab("news").pages.peek().webView);
        send(root, "flushTab", "{'targetTab':'news'}");
        assertTrue(tab("news").pages.isEmpty());
        assertEquals(1, tab("default").pages.size());
    }

    @Test
    public void serverCommandsNeedATargetTab() throws Exception {
        // Single quotes are turned into double ones. The second openPage has no targetTab and
        // lands on news too, giving two pages there, while popTab without one is rejected with the
        // logged message.
        start(("{'ver':'1.0','cmds':[{'c':'openPage','p':{'src':'http://127.0.0.1/s.html','targetTab':'news'}},"
                + "{'c':'openPage','p':{'src':'http://127.0.0.1/t.html'}},{'c':'popTab','p':{}}]}").replace('\'', '"'));
        await(() -> logged("The command 'popTab' is not valid."));
        assertEquals(2, tab("news").pages.size());
        assertEquals("http://127.0.0.1/t.html", top().getmSrc());
    }

    @Test
    public void pageIsRefreshedReplacedAndPausedOnload() throws Exception {
        start();
        final SGWebView root = top();
        send(root, "refreshPage", "{}");
        // refreshPage reloads the calling page exactly once.
        assertEquals(1, shadowOf(root).getReloadInvocations());
        send(root, "replacePage", "{'src':'http://127.0.0.1/r.html','title':'R'}");
        final String script = pageScript(root);
        assertTrue(script, script.contains("\"pageEvent\"") && script.contains("r.html"));
        // org.json accepts the single quotes here; the data object must show up in the page event
        // script.
        SGActivityAbstract.fireWebEvent(root, "http://127.0.0.1/r.html", "R", null, null, new JSONObject("{'k':1}"), false);
        assertTrue(pageScript(root).contains("\"data\":{\"k\":1}"));
        send(root, "onload", "{}");
        // The onload command pauses the calling page.
        assertTrue(shadowOf(root).wasOnPauseCalled());
    }

    @Test
    public void backClosesTheTopLayerThenPopsThenFinishes() throws Exception {
        start();
        send(top(), "openPage", "{'src':'http://127.0.0.1/a.html'}");
        send(top(), "presentNotification", "{'presentationType':'pushTop','content':'<b>x</b>'}");
        send(top(), "presentNotification", "{'presentationType':'pushBottom','content':'<b>y</b>'}");

        // Back first closes the notification layers one by one, newest first, then pops pages, and
        // only with the root left does it finish the activity.
        activity.onBackPressed();
        assertEquals(1, LayerManager.getInstance().layers.size());
        activity.onBackPressed();
        assertTrue(LayerManager.getInstance().isEmpty());
        assertEquals(2, tab("default").pages.size());
        activity.onBackPressed();
        assertEquals(1, tab("default").pages.size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trimmingReleasesHiddenPagesWhichComeBackWhenShown() throws Exception {
        start();
        final SGWebView root = top();
        send(root, "openPage", "{'src':'http://127.0.0.1/n.html','targetTab':'news'}");
        send(root, "openPage", "{'src':'http://127.0.0.1/a.html'}");
        final SGWebView a = top();

        // TRIM_MEMORY_UI_HIDDEN keeps hidden pages; TRIM_MEMORY_RUNNING_LOW destroys their
        // WebViews in every tab but leaves the visible page a.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertNotNull(tab("default").pages.get(0).webView);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertTrue(shadowOf(root).wasDestroyCalled());
        assertNull(tab("default").pages.get(0).webView);
        assertNull(tab("news").pages.peek().webView);
        assertSame(a, top());

        // Popping a brings back the released root, which loads the start URL again.
        activity.onBackPressed();
        assertEquals(1, tab("default").pages.size());
        assertEquals("http://127.0.0.1:8080/start.html", shadowOf(top()).getLastLoadedUrl());
        assertTrue(top().isShown());
        // Showing news rebuilds its released page from the URL it had.
        send(top(), "showTab", "{'targetTab':'news'}");
        assertEquals("http://127.0.0.1/n.html", shadowOf(top()).getLastLoadedUrl());
    }

    @Test
    public void setPageCachesAndPreloadedViewOpensAtOnce() throws Exception {
        start();
        final SGWebView root = top();
        // p1 with maxAge goes into the cache and the history; p2 with cacheOnly goes only into the
        // cache, so history holds one entry, p1.
        send(root, "setPage", "{'pageId':'p1','content':'<p>1</p>','baseUrl':'http://127.0.0.1/','maxAge':60}");
        send(root, "setPage", "{'pageId':'p2','content':'<p>2</p>','baseUrl':'http://127.0.0.1/','cacheOnly':true}");
        assertEquals("<p>1</p>", activity.appController.pageCacheController.getContent("p1"));
        assertEquals("<p>2</p>", activity.appController.pageCacheController.getContent("p2"));
        assertEquals(1, activity.appController.historyController.entries.size());
        assertEquals("p1", activity.appController.historyController.entries.get(0).pageId);

        // A preloaded view is kept hidden under its URL; opening that URL then shows the same
        // WebView object instead of loading a new one.
        send(root, "preloadView", "{'src':'http://127.0.0.1/pre.html'}");
        final SGWebView preloaded = activity.appController.resourceLoader.preloaded.get("http://127.0.0.1/pre.html");
        assertEquals("http://127.0.0.1/pre.html", shadowOf(preloaded).getLastLoadedUrl());
        assertFalse(preloaded.isShown());
        send(root, "openPage", "{'src':'http://127.0.0.1/pre.html'}");
        assertSame(preloaded, top());
        assertTrue(preloaded.isShown());
    }

    /** The main activity of an app that forgot to set its menu bar view. */
    public static class NoMenuBarActivity extends SGMainActivity {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Cleared only after super.onCreate returns, so the layout check that fails runs at a
            // later step of setup.
            this.menuBarView = null;
        }
    }

    @Test
    public void unsetLayoutFieldThrowsMissingLayoutException() throws Exception {
        // Starts a server with no replies and loads its URL into the debug settings before the
        // activity is built.
        server = new ApiServerStandIn(0, Collections.<String>emptyList()).start();
        AppSession.preferences.putString("sg_sp_app_config_api_url", server.getUrl());
        DebugConfig.load(AppSession.preferences);
        final MissingLayoutException e = assertThrows(MissingLayoutException.class,
                () -> Robolectric.buildActivity(NoMenuBarActivity.class).setup());
        // The exception message must name the missing layout field, viewGroupMenuBar.
        assertTrue(e.getMessage().contains("viewGroupMenuBar"));
    }
}
