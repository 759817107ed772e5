package com.telbero.android.lib.controller.boot;

import com.telbero.android.lib.controller.logger.AppLogger;

import java.util.Map;

/**
 * Holds the configuration bound to the current boot. A later bootApp removes it with
 * {@code update(null)}.
 */
public final class BoundConfigManager {

    public final String logTag = getClass().getSimpleName();

    /** The bound configuration, null when none is bound. */
    public Map<String, Object> config;

    /**
     * @param config the new configuration, or null to remove it
     */
    public void update(Map<String, Object> config) {
        AppLogger.info(logTag, "bound config updated: " + config);
        this.config = config;
    }
}
