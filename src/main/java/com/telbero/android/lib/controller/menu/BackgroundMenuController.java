package com.telbero.android.lib.controller.menu;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Background menus: each a web view loading the menu page, added to the activity's content view
 * gone, and brought in front of the content while shown. Menus are kept by their target menu id.
 */
public class BackgroundMenuController {

    /**
     * Id of the menu set or shown without a target menu.
     */
    public static final String DEFAULT_MENU = "default";

    /**
     * menu web views by id
     */
    public final Map<String, SGWebView> menus = new HashMap<String, SGWebView>();

    /**
     * default presentation type of each menu, by id
     */
    public final Map<String, String> defaultPresentationTypes = new HashMap<String, String>();

    /**
     * view properties set by setViewProperties, applied to every menu
     */
    public final Map<String, Object> properties = new HashMap<String, Object>();

    /**
     * presentation type the last menu was shown with
     */
    public String presentationType;

    /**
     * Debugging tag for debug logging.
     */
    public String logTag = this.getClass().getSimpleName();

    /**
     * setBackgroundMenu: a menu web view loading src, gone until shown. A menu set before under the
     * same id is replaced.
     */
    public void configure(final String id, final String src, final String defaultPresentationType, final String gestureRecognizer) {
        final String menuId = id != null ? id : DEFAULT_MENU;
        this.remove(menuId);

        final SGActivityAbstract activity = AppSession.getActivity();
        final SGWebView menu = new SGWebView(activity);
        menu.loadUrl(src);
        menu.setVisibility(View.GONE);
        final ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView.addView(menu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        this.menus.put(menuId, menu);
        this.defaultPresentationTypes.put(menuId, defaultPresentationType);
        this.apply(menu);
        AppLogger.info(this.logTag, "background menu " + menuId + " set to " + src + ", gesture recognizer: " + gestureRecognizer);
    }

    /**
     * showBackgroundMenu: shows the menu in front of the content; other menus are hidden.
     */
    public void show(final String id, final String presentationType) {
        final String menuId = id != null ? id : DEFAULT_MENU;
        final SGWebView menu = this.menus.get(menuId);
        if (menu == null) {
            AppLogger.warning(this.logTag, "Cannot show background menu " + menuId + ". It is not set yet.", true);
            return;
        }
        this.hide(null);
        this.presentationType = presentationType != null ? presentationType : this.defaultPresentationTypes.get(menuId);
        menu.setVisibility(View.VISIBLE);
        menu.bringToFront();
    }

    /**
     * hideBackgroundMenu: hides the menu, or every menu if no id is given.
     */
    public void hide(final String id) {
        for (Map.Entry<String, SGWebView> entry : this.menus.entrySet()) {
            if (id == null || id.equals(entry.getKey())) {
                entry.getValue().setVisibility(View.GONE);
            }
        }
    }

    /**
     * setViewProperties: keeps the properties and applies them to the menus. "alpha" (a number)
     * and "backgroundColor" (a color string such as "#ff0000") are applied; other keys are kept only.
     */
    public void applyProperties(final Map<String, Object> viewProperties) {
        this.properties.putAll(viewProperties);
        for (SGWebView menu : this.menus.values()) {
            this.apply(menu);
        }
    }

    /**
     * Removes and destroys every menu.
     */
    public void release() {
        for (String menuId : new HashMap<String, SGWebView>(this.menus).keySet()) {
            this.remove(menuId);
        }
    }

    private void apply(final SGWebView menu) {
        final Object alpha = this.properties.get("alpha");
        if (alpha instanceof Number) {
            menu.setAlpha(((Number) alpha).floatValue());
        }
        final Object backgroundColor = this.properties.get("backgroundColor");
        if (backgroundColor instanceof String) {
            menu.setBackgroundColor(Color.parseColor((String) backgroundColor));
        }
    }

    private void remove(final String menuId) {
        final SGWebView menu = this.menus.remove(menuId);
        if (menu != null) {
            if (menu.getParent() != null) {
                ((ViewGroup) menu.getParent()).removeView(menu);
            }
            menu.destroy();
        }
        this.defaultPresentationTypes.remove(menuId);
    }
}
