package com.telbero.android.app;

import com.telbero.android.lib.controller.navigation.SGNavigationStackController;
import com.telbero.android.lib.view.custom.SGWebView;

/** Helpers of the device service tests. */
abstract class DeviceTestBase extends AppTestBase {

    /** The page shown on the current tab: the start page right after the start. */
    protected SGWebView mainPage() {
        final SGNavigationStackController stack = (SGNavigationStackController) activity.navigationStackController;
        return stack.tabs.get(stack.currentTab).pages.peek().webView;
    }

    /** A command collection of version 3.0 written with single quotes. */
    protected static String cmds(String commands) {
        return ("{'ver':'3.0','cmds':[" + commands + "]}").replace('\'', '"');
    }
}
