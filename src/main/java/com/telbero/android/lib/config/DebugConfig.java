package com.telbero.android.lib.config;

import com.telbero.android.lib.controller.storage.AppConfigStore;

/**
 * Build and run settings. Each value comes from the settings that ship in res/values/sg_config.xml,
 * or from a stored preference of the same key, which takes precedence.
 */
public final class DebugConfig {

    public static boolean debugEnabled;
    public static boolean isDevelopment;
    public static boolean isTablet;
    public static boolean facebookEnabled;
    public static boolean facebookEventsEnabled;
    public static boolean hideBootAppIdentifier;
    public static String appVersion;
    public static String codeBase;
    public static String apiUrl;
    public static String deviceId;

    private DebugConfig() {
    }

    public static void load(AppConfigStore store) {
        debugEnabled = store.getBoolean("sg_sp_app_config_debug_enabled", false);
        isDevelopment = store.getBoolean("sg_sp_app_config_is_development", false);
        isTablet = store.getBoolean("sg_sp_app_config_is_tablet", false);
        facebookEnabled = store.getBoolean("sg_sp_app_config_facebook_enabled", false);
        facebookEventsEnabled = store.getBoolean("sg_sp_app_config_facebook_events_enabled", false);
        hideBootAppIdentifier = store.getBoolean("sg_sp_app_config_hide_boot_app_identifier", false);
        appVersion = store.getString("sg_sp_app_config_app_version", "");
        codeBase = store.getString("sg_sp_app_config_code_base", "");
        apiUrl = store.getString("sg_sp_app_config_api_url", "");
        deviceId = store.getString("did", "");
    }
}
