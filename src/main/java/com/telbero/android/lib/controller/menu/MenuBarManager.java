package com.telbero.android.lib.controller.menu;

import android.view.ViewGroup;

import com.telbero.android.lib.view.custom.container.SGMenuBarContainer;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the menu bars set by setMenuBar, by src, and the one shown in the menu bar view.
 */
public class MenuBarManager {

    /**
     * menu bars by src
     */
    public final Map<String, SGMenuBarContainer> menuBars = new HashMap<String, SGMenuBarContainer>();

    /**
     * the menu bar in the container, null before one is set
     */
    public SGMenuBarContainer currentMenuBar;

    /**
     * the activity's menu bar view
     */
    public final ViewGroup container;

    /**
     * Debugging tag for debug logging.
     */
    public String tag = this.getClass().getSimpleName();

    public MenuBarManager(final ViewGroup container) {
        this.container = container;
    }

    /**
     * Destroys every menu bar and empties the menu bar view.
     */
    public void clear() {
        for (SGMenuBarContainer menuBar : this.menuBars.values()) {
            menuBar.destroy();
        }
        this.menuBars.clear();
        this.currentMenuBar = null;
        this.container.removeAllViews();
    }
}
