/*
 * Checks the bar and menu commands that pages send: navigation bar, menu bar, background menu and
 * splash screen. For each, the tests check the url loaded, the activity view that holds it,
 * whether it is shown after show and hide commands, the log line written when a command cannot
 * act, and how parameters reach the page or bar. The last test also checks that hiding the splash
 * cancels the failover countdown.
 */
package com.telbero.android.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.CountDownTimer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.telbero.android.lib.R;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;
import com.telbero.android.lib.view.custom.container.SGSplashScreenContainer;

import org.junit.Test;

import java.time.Duration;

public class BarsAndMenusTest extends ScreenTestBase {

    @Test
    public void navigationBarLoadsShowsHidesAndParamsReachTheCallingPage() throws Exception {
        start();
        final SGWebView root = top();
        send(root, "setNavigationBar", "{'src':'http://127.0.0.1/bar.html'}");
        final SGWebView bar = tab("default").navigationBar;
        assertEquals("http://127.0.0.1/bar.html", shadowOf(bar).getLastLoadedUrl());
        // The bar sits in the activity's sgNavigationBar view, not inside the tab's own view.
        assertSame(activity.findViewById(R.id.sgNavigationBar), bar.getParent());
        assertTrue(bar.isShown());

        send(root, "hideNavigationBar", "{'animation':'slide'}");
        assertFalse(bar.isShown());
        send(root, "showNavigationBar", "{'animation':'slide'}");
        assertTrue(bar.isShown());
        // hideNavigationBar with no animation is rejected: the invalid-command line is logged and
        // the bar stays visible.
        send(root, "hideNavigationBar", "{}");
        assertTrue(logged("The command 'hideNavigationBar' is not valid."));
        assertTrue(bar.isShown());
        // The new page opens on the news tab; once it does, the default tab's bar is no longer
        // shown.
        send(root, "openPage", "{'src':'http://127.0.0.1/n.html','targetTab':'news'}");
        assertFalse(bar.isShown());

        send(root, "setNavigationBarParams", "{'title':'Title','navigationBarParams':{'color':'red'}}");
        // pageScript sends the pending events first, so the script holds the navigationBarParams
        // event with the title and the color.
        final String script = pageScript(root);
        assertTrue(script, script.contains("\"navigationBarParams\"") && script.contains("Title") && script.contains("red"));
    }

    @Test
    public void barGetsTheParamsOfTheShownPage() throws Exception {
        start();
        send(top(), "setNavigationBar", "{'src':'http://127.0.0.1/bar.html'}");
        final SGWebView bar = tab("default").navigationBar;
        send(top(), "openPage", "{'src':'http://127.0.0.1/1.html','title':'One','navigationBarParams':{'n':1}}");
        send(top(), "openPage", "{'src':'http://127.0.0.1/2.html','title':'Two','navigationBarParams':{'n':2}}");
        // With two pages pushed, the bar gets the params of the top one, "Two".
        assertTrue(pageScript(bar), pageScript(bar).contains("\"title\":\"Two\""));

        // popTab removes "Two", and the bar receives the params of "One", now on top.
        send(top(), "popTab", "{}");
        assertTrue(pageScript(bar), pageScript(bar).contains("\"title\":\"One\""));
        // setNavigationBarParams from the shown page reaches the bar at once, replacing "One" with
        // "Uno".
        send(top(), "setNavigationBarParams", "{'title':'Uno','navigationBarParams':{'n':1}}");
        assertTrue(pageScript(bar), pageScript(bar).contains("\"title\":\"Uno\""));
    }

    @Test
    public void menuBarIsSetShownReplacedAndHidden() throws Exception {
        start();
        final SGWebView root = top();
        // Before any setMenuBar, showMenuBar only logs that no menu bar is set.
        send(root, "showMenuBar", "{}");
        assertTrue(logged("Cannot show menu bar. No menu bar is set yet."));

        send(root, "setMenuBar", "{'src':'http://127.0.0.1/m1.html'}");
        final SGMenuBarContainer m1 = activity.menuBarController.currentMenuBar;
        assertEquals("http://127.0.0.1/m1.html", shadowOf(m1.menuWebView).getLastLoadedUrl());
        assertSame(activity.findViewById(R.id.sgMenuBar), m1.getParent());
        // setMenuBar places the bar in sgMenuBar but leaves it hidden until showMenuBar.
        assertFalse(m1.isShown());
        send(root, "showMenuBar", "{'animation':'up'}");
        assertTrue(m1.isShown());

        send(root, "setMenuBar", "{'src':'http://127.0.0.1/m2.html'}");
        final SGMenuBarContainer m2 = activity.menuBarController.currentMenuBar;
        // A second setMenuBar replaces the first: the container holds one child, the new bar.
        assertEquals(1, activity.menuBarController.container.getChildCount());
        assertSame(m2, activity.menuBarController.container.getChildAt(0));
        send(root, "showMenuBar", "{}");
        assertTrue(m2.isShown());
        send(root, "hideMenuBar", "{'animation':'down'}");
        assertFalse(m2.isShown());
    }

    @Test
    public void backgroundMenuIsSetShownStyledAndHidden() throws Exception {
        start();
        final SGWebView root = top();
        send(root, "showBackgroundMenu", "{}");
        // With no menu name given, the log names the menu "default".
        assertTrue(logged("Cannot show background menu default. It is not set yet."));

        send(root, "setBackgroundMenu", "{'src':'http://127.0.0.1/bg.html','defaultPresentationType':'left'}");
        final SGWebView menu = activity.appController.backgroundMenu.menus.get("default");
        assertEquals("http://127.0.0.1/bg.html", shadowOf(menu).getLastLoadedUrl());
        assertFalse(menu.isShown());
        send(root, "showBackgroundMenu", "{}");
        assertTrue(menu.isShown());
        // The defaultPresentationType given to setBackgroundMenu is the presentationType in use
        // once the menu is shown.
        assertEquals("left", activity.appController.backgroundMenu.presentationType);

        send(root, "setViewProperties", "{'alpha':0.5,'backgroundColor':'#ff0000'}");
        assertEquals(0.5f, menu.getAlpha(), 0.001f);
        // setViewProperties from the root page styles the background menu; "#ff0000" has no alpha
        // digits, so it becomes opaque red, 0xffff0000.
        assertEquals(0xffff0000, shadowOf(menu).getBackgroundColor());
        send(root, "hideBackgroundMenu", "{}");
        assertFalse(menu.isShown());
    }

    @Test
    public void splashShowsOverTheContentAndHidesCancellingTheFailoverTimer() throws Exception {
        start();
        final SGWebView root = top();
        send(root, "setSplashScreen", "{'src':'http://127.0.0.1/splash.html'}");
        send(root, "showSplashScreen", "{}");
        final ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is the last child of the content view, so it is drawn in front of the rest.
        final SGSplashScreenContainer splash = (SGSplashScreenContainer) content.getChildAt(content.getChildCount() - 1);
        assertEquals("http://127.0.0.1/splash.html", shadowOf(splash.splashWebView).getLastLoadedUrl());
        assertTrue(splash.isShown());
        assertFalse(activity.appController.splashScreenState.hidden);

        final boolean[] failedOver = {false};
        // A 60-second timer that records its finish replaces the failover timer, so the test can
        // see whether hideSplashScreen cancels it.
        activity.appController.getFailoverController().failoverCountDownTimer = new CountDownTimer(60000, 60000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                failedOver[0] = true;
            }
        }.start();
        send(root, "hideSplashScreen", "{}");
        // Advancing the looper 61 seconds goes past the timer's 60, so failedOver staying false
        // shows the timer was cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(activity.appController.splashScreenState.hidden);
        assertFalse(failedOver[0]);
    }
}
