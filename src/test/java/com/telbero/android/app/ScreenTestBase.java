package com.telbero.android.app;

import com.telbero.android.lib.controller.navigation.SGNavigationStackController;
import com.telbero.android.lib.view.custom.SGWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGNavigationStackView;

import org.robolectric.shadows.ShadowLog;

/** Shortcuts of the screen tests: the stack of the started app, a page sending one command. */
abstract class ScreenTestBase extends AppTestBase {

    SGNavigationStackController nav() {
        return (SGNavigationStackController) activity.navigationStackController;
    }

    SGNavigationStackView tab(String name) {
        return nav().tabs.get(name);
    }

    /** The web view of the shown page. */
    SGWebView top() {
        return tab(nav().currentTab).pages.peek().webView;
    }

    /** The page sends the command c with the params p (JSON, ' for "). */
    static void send(SGWebView page, String c, String p) {
        pageSends(page, ("{'ver':'1.1','cmds':[{'c':'" + c + "','p':" + p + "}]}").replace('\'', '"'));
    }

    static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg != null && log.msg.contains(text));
    }
}
