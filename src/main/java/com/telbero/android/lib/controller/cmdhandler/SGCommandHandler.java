package com.telbero.android.lib.controller.cmdhandler;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the command handlers. A command is a map {@code {"c": name, "p": params}}; it runs as the
 * public method {@code name(String version, Map params, SGWebView webView)} of the newest handler
 * after its params were checked against {@code name_spec(String version)}.
 * <p>
 * A spec is a map from parameter name to what the value must be. A key without a leading "+" is
 * required, "+key" is optional. The value is a Class (the expected type; a JSON number, which
 * arrives as a Double, satisfies Integer.class and Double.class), a map (a sub-spec for a map
 * value) or a list holding one spec (every element of a list value must match it). Params not
 * named in the spec are passed on unchecked.
 * <p>
 * The methods below are the commands of version 1.0, empty here; {@link SGCommandHandler_1_0} and
 * its successors implement them and add newer commands under the same naming.
 */
public abstract class SGCommandHandler {

    /**
     * The newest command version, the one {@link #getInstance()} handles.
     */
    public static final String commandHandlerVersion = "3.0";

    private static SGCommandHandler instance;

    private final String TAG = getClass().getSimpleName();

    /**
     * @return the one handler of the newest version
     */
    public static synchronized SGCommandHandler getInstance() {
        if (instance == null) {
            instance = new SGCommandHandler_3_0();
        }
        return instance;
    }

    /**
     * Performs the commands of a collection {@code {"ver": version, "cmds": [...]}} in order, with
     * the collection's version as the first argument of each command.
     *
     * @param collection the command collection, e.g. a server response
     * @param webView    the web view the commands come from, null for the server
     */
    @SuppressWarnings("unchecked")
    public void performCommandsFromCommandCollection(Map<String, Object> collection, SGWebView webView) {
        Object version = collection.get("ver");
        // A collection without cmds (e.g. a response that only carries a serial) runs nothing.
        performCommands(version != null ? version.toString() : null,
                (List<Map<String, Object>>) collection.get("cmds"), webView);
    }

    /**
     * Performs the commands in order, with {@link #commandHandlerVersion} as their version.
     *
     * @param commands the commands, each {@code {"c": name, "p": params}}
     * @param webView  the web view the commands come from, null for the server
     */
    public void performCommands(List<Map<String, Object>> commands, SGWebView webView) {
        performCommands(commandHandlerVersion, commands, webView);
    }

    private void performCommands(String version, List<Map<String, Object>> commands, SGWebView webView) {
        if (commands == null) {
            return;
        }
        // Elements are taken as Object, so a malformed entry fails in performCommand and is
        // skipped like any other failing command.
        for (Object command : (List<?>) commands) {
            performCommand(version, command, webView);
        }
    }

    /**
     * Checks one command against its spec and runs it. An unknown or invalid command is logged as
     * a warning and skipped; a command that throws is logged as an error. Either way the next
     * command still runs.
     */
    @SuppressWarnings("unchecked")
    private void performCommand(String version, Object command, SGWebView webView) {
        String name = null;
        try {
            Map<String, Object> commandMap = (Map<String, Object>) command;
            name = (String) commandMap.get("c");
            Map<String, Object> params = (Map<String, Object>) commandMap.get("p");
            if (params == null) {
                params = new HashMap<String, Object>();
            }

            Method specMethod;
            Method commandMethod;
            try {
                specMethod = getClass().getMethod(name + "_spec", String.class);
                commandMethod = getClass().getMethod(name, String.class, Map.class, SGWebView.class);
            } catch (NoSuchMethodException e) {
                AppLogger.warning(TAG, "The command '" + name + "' is unknown. It is skipped.", true);
                return;
            }

            String problem = checkSpec((Map<String, Object>) specMethod.invoke(this, version), params, "");
            if (problem != null) {
                AppLogger.warning(TAG, "The command '" + name + "' is not valid: " + problem + ". It is skipped.", true);
                return;
            }

            commandMethod.invoke(this, version, params, webView);
        } catch (InvocationTargetException e) {
            AppLogger.error(TAG, "The command '" + name + "' failed.", e.getCause());
        } catch (Exception e) {
            AppLogger.error(TAG, "The command '" + name + "' could not be performed.", e);
        }
    }

    /**
     * @return null if the params match the spec, otherwise what does not match
     */
    @SuppressWarnings("unchecked")
    private static String checkSpec(Map<String, Object> spec, Map<String, Object> params, String path) {
        for (Map.Entry<String, Object> entry : spec.entrySet()) {
            boolean optional = entry.getKey().startsWith("+");
            String key = optional ? entry.getKey().substring(1) : entry.getKey();
            Object value = params.get(key);
            if (value == null) {
                if (!optional) {
                    return "required key '" + path + key + "' is missing";
                }
                continue;
            }
            String problem = checkValue(entry.getValue(), value, path + key);
            if (problem != null) {
                return problem;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static String checkValue(Object expected, Object value, String path) {
        if (expected instanceof Class) {
            Class<?> type = (Class<?>) expected;
            // JSON numbers arrive as Double, also where a spec names Integer.
            boolean matches = type == Integer.class || type == Double.class
                    ? value instanceof Number : type.isInstance(value);
            return matches ? null : "'" + path + "' is not of type " + type.getSimpleName();
        }
        if (expected instanceof Map) {
            if (!(value instanceof Map)) {
                return "'" + path + "' is not of type Map";
            }
            return checkSpec((Map<String, Object>) expected, (Map<String, Object>) value, path + ".");
        }
        if (expected instanceof List) {
            if (!(value instanceof List)) {
                return "'" + path + "' is not of type List";
            }
            Object elementSpec = ((List<Object>) expected).get(0);
            List<Object> elements = (List<Object>) value;
            for (int i = 0; i < elements.size(); i++) {
                String problem = checkValue(elementSpec, elements.get(i), path + "[" + i + "]");
                if (problem != null) {
                    return problem;
                }
            }
        }
        return null;
    }

    /** Specification of command setMaintenanceMode, given by the version handlers. */
    public Object setMaintenanceMode_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setMaintenanceMode, implemented by the version handlers. */
    public void setMaintenanceMode(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command broadcastEvent, given by the version handlers. */
    public Object broadcastEvent_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command broadcastEvent, implemented by the version handlers. */
    public void broadcastEvent(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command registerEvents, given by the version handlers. */
    public Object registerEvents_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command registerEvents, implemented by the version handlers. */
    public void registerEvents(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command getWebStorageEntry, given by the version handlers. */
    public Object getWebStorageEntry_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command getWebStorageEntry, implemented by the version handlers. */
    public void getWebStorageEntry(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setWebStorageEntry, given by the version handlers. */
    public Object setWebStorageEntry_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setWebStorageEntry, implemented by the version handlers. */
    public void setWebStorageEntry(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command takeScreenShot, given by the version handlers. */
    public Object takeScreenShot_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command takeScreenShot, implemented by the version handlers. */
    public void takeScreenShot(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command hideNavigationBar, given by the version handlers. */
    public Object hideNavigationBar_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /**
     * Command hideNavigationBar, implemented by the version handlers.
     *
     * @deprecated
     */
    @Deprecated
    public void hideNavigationBar(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setNavigationBar, given by the version handlers. */
    public Object setNavigationBar_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setNavigationBar, implemented by the version handlers. */
    public void setNavigationBar(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setNavigationBarParams, given by the version handlers. */
    public Object setNavigationBarParams_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setNavigationBarParams, implemented by the version handlers. */
    public void setNavigationBarParams(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command showNavigationBar, given by the version handlers. */
    public Object showNavigationBar_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /**
     * Command showNavigationBar, implemented by the version handlers.
     *
     * @deprecated
     */
    @Deprecated
    public void showNavigationBar(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command pageSizeDidChange, given by the version handlers. */
    public Object pageSizeDidChange_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command pageSizeDidChange, implemented by the version handlers. */
    public void pageSizeDidChange(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setScrollingEnabled, given by the version handlers. */
    public Object setScrollingEnabled_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setScrollingEnabled, implemented by the version handlers. */
    public void setScrollingEnabled(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setTouchInputEnabled, given by the version handlers. */
    public Object setTouchInputEnabled_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setTouchInputEnabled, implemented by the version handlers. */
    public void setTouchInputEnabled(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command onload, given by the version handlers. */
    public Object onload_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command onload, implemented by the version handlers. */
    public void onload(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command closeView, given by the version handlers. */
    public Object closeView_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command closeView, implemented by the version handlers. */
    public void closeView(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command replacePage, given by the version handlers. */
    public Object replacePage_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command replacePage, implemented by the version handlers. */
    public void replacePage(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command openPage, given by the version handlers. */
    public Object openPage_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command openPage, implemented by the version handlers. */
    public void openPage(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command openPageExtern, given by the version handlers. */
    public Object openPageExtern_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command openPageExtern, implemented by the version handlers. */
    public void openPageExtern(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /**
     * Specification of command setSplashScreen, given by the version handlers.
     *
     * @deprecated
     */
    @Deprecated
    public Object setSplashScreen_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /**
     * Command setSplashScreen, implemented by the version handlers.
     *
     * @deprecated
     */
    @Deprecated
    public void setSplashScreen(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /**
     * Specification of command showSplashScreen, given by the version handlers.
     *
     * @deprecated
     */
    @Deprecated
    public Object showSplashScreen_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /**
     * Command showSplashScreen, implemented by the version handlers.
     *
     * @deprecated
     */
    @Deprecated
    public void showSplashScreen(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /**
     * Specification of command hideSplashScreen, given by the version handlers.
     *
     * @deprecated
     */
    @Deprecated
    public Object hideSplashScreen_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /**
     * Command hideSplashScreen, implemented by the version handlers.
     *
     * @deprecated
     */
    @Deprecated
    public void hideSplashScreen(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command shareItem, given by the version handlers. */
    public Object shareItem_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command shareItem, implemented by the version handlers. */
    public void shareItem(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command getPushNotificationToken, given by the version handlers. */
    public Object getPushNotificationToken_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command getPushNotificationToken, implemented by the version handlers. */
    public void getPushNotificationToken(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command pushNotificationResponse, given by the version handlers. */
    public Object pushNotificationResponse_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command pushNotificationResponse, implemented by the version handlers. */
    public void pushNotificationResponse(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command pushNotificationResponseFinished, given by the version handlers. */
    public Object pushNotificationResponseFinished_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command pushNotificationResponseFinished, implemented by the version handlers. */
    public void pushNotificationResponseFinished(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command presentNotification, given by the version handlers. */
    public Object presentNotification_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command presentNotification, implemented by the version handlers. */
    public void presentNotification(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command showAlert, given by the version handlers. */
    public Object showAlert_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command showAlert, implemented by the version handlers. */
    public void showAlert(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command showTab, given by the version handlers. */
    public Object showTab_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command showTab, implemented by the version handlers. */
    public void showTab(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command popTab, given by the version handlers. */
    public Object popTab_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command popTab, implemented by the version handlers. */
    public void popTab(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command popTabToRoot, given by the version handlers. */
    public Object popTabToRoot_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command popTabToRoot, implemented by the version handlers. */
    public void popTabToRoot(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command flushTab, given by the version handlers. */
    public Object flushTab_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command flushTab, implemented by the version handlers. */
    public void flushTab(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command showBackgroundMenu, given by the version handlers. */
    public Object showBackgroundMenu_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command showBackgroundMenu, implemented by the version handlers. */
    public void showBackgroundMenu(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setBackgroundMenu, given by the version handlers. */
    public Object setBackgroundMenu_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setBackgroundMenu, implemented by the version handlers. */
    public void setBackgroundMenu(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command hideBackgroundMenu, given by the version handlers. */
    public Object hideBackgroundMenu_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command hideBackgroundMenu, implemented by the version handlers. */
    public void hideBackgroundMenu(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command hideMenuBar, given by the version handlers. */
    public Object hideMenuBar_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command hideMenuBar, implemented by the version handlers. */
    public void hideMenuBar(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command showMenuBar, given by the version handlers. */
    public Object showMenuBar_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command showMenuBar, implemented by the version handlers. */
    public void showMenuBar(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setMenuBar, given by the version handlers. */
    public Object setMenuBar_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setMenuBar, implemented by the version handlers. */
    public void setMenuBar(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command getLocation, given by the version handlers. */
    public Object getLocation_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command getLocation, implemented by the version handlers. */
    public void getLocation(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command googleWalletStart, given by the version handlers. */
    public Object googleWalletStart_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command googleWalletStart, implemented by the version handlers. */
    public void googleWalletStart(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command googleWalletChangeMaskedWallet, given by the version handlers. */
    public Object googleWalletChangeMaskedWallet_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command googleWalletChangeMaskedWallet, implemented by the version handlers. */
    public void googleWalletChangeMaskedWallet(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command googleWalletSendFullWalletRequest, given by the version handlers. */
    public Object googleWalletSendFullWalletRequest_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command googleWalletSendFullWalletRequest, implemented by the version handlers. */
    public void googleWalletSendFullWalletRequest(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command googleWalletEnd, given by the version handlers. */
    public Object googleWalletEnd_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command googleWalletEnd, implemented by the version handlers. */
    public void googleWalletEnd(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command toggleKeyboard, given by the version handlers. */
    public Object toggleKeyboard_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command toggleKeyboard, implemented by the version handlers. */
    public void toggleKeyboard(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command clearCache, given by the version handlers. */
    public Object clearCache_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command clearCache, implemented by the version handlers. */
    public void clearCache(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setPage, given by the version handlers. */
    public Object setPage_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setPage, implemented by the version handlers. */
    public void setPage(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command refreshPage, given by the version handlers. */
    public Object refreshPage_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command refreshPage, implemented by the version handlers. */
    public void refreshPage(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command preloadView, given by the version handlers. */
    public Object preloadView_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command preloadView, implemented by the version handlers. */
    public void preloadView(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command dataResponse, given by the version handlers. */
    public Object dataResponse_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command dataResponse, implemented by the version handlers. */
    public void dataResponse(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command sendDataRequest, given by the version handlers. */
    public Object sendDataRequest_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command sendDataRequest, implemented by the version handlers. */
    public void sendDataRequest(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setVariable, given by the version handlers. */
    public Object setVariable_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setVariable, implemented by the version handlers. */
    public void setVariable(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setAutologinKey, given by the version handlers. */
    public Object setAutologinKey_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setAutologinKey, implemented by the version handlers. */
    public void setAutologinKey(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command startMonitoringResources, given by the version handlers. */
    public Object startMonitoringResources_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command startMonitoringResources, implemented by the version handlers. */
    public void startMonitoringResources(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command stopMonitoringResources, given by the version handlers. */
    public Object stopMonitoringResources_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command stopMonitoringResources, implemented by the version handlers. */
    public void stopMonitoringResources(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setViewProperties, given by the version handlers. */
    public Object setViewProperties_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setViewProperties, implemented by the version handlers. */
    public void setViewProperties(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command setFlashlightMode, given by the version handlers. */
    public Object setFlashlightMode_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command setFlashlightMode, implemented by the version handlers. */
    public void setFlashlightMode(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command startScanner, given by the version handlers. */
    public Object startScanner_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command startScanner, implemented by the version handlers. */
    public void startScanner(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command stopScanner, given by the version handlers. */
    public Object stopScanner_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command stopScanner, implemented by the version handlers. */
    public void stopScanner(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command openScanner, given by the version handlers. */
    public Object openScanner_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command openScanner, implemented by the version handlers. */
    public void openScanner(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }

    /** Specification of command closeScanner, given by the version handlers. */
    public Object closeScanner_spec(final String version) {
        return new HashMap<String, Object>();
    }

    /** Command closeScanner, implemented by the version handlers. */
    public void closeScanner(final String version, Map<String, Object> params, SGWebView sgWebView) {
    }
}
