package com.telbero.android.lib.controller;

import com.telbero.android.lib.controller.logger.AppLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of the current session, kept in memory for the process. It is emptied by a later
 * bootApp and when the app was updated.
 */
public final class SessionManager {

    private static SessionManager instance;

    public final String logTag = getClass().getSimpleName();

    public final Map<String, Object> entries = new HashMap<String, Object>();

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public void clear() {
        AppLogger.info(logTag, "session cleared");
        this.entries.clear();
    }
}
