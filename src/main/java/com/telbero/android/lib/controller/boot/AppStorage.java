package com.telbero.android.lib.controller.boot;

import com.telbero.android.app.AppSession;

/**
 * Keeps the {@link BootAppState} in the app preferences, so it survives a restart. Clearing the
 * preferences makes the next bootApp a first one again.
 */
public final class AppStorage {

    private static final String EXECUTED_KEY = "sg_boot_app_executed";
    private static final String PENDING_KEY = "sg_boot_app_pending";
    private static final String IDENTIFIER_KEY = "sg_boot_app_identifier";

    /**
     * @return the stored state; nothing stored yet gives a state where no bootApp has run
     */
    public BootAppState load() {
        return new BootAppState(this,
                AppSession.preferences.getBoolean(EXECUTED_KEY, false),
                AppSession.preferences.getBoolean(PENDING_KEY, false),
                AppSession.preferences.getString(IDENTIFIER_KEY, null));
    }

    public void store(BootAppState state) {
        AppSession.preferences.putBoolean(EXECUTED_KEY, state.executed);
        AppSession.preferences.putBoolean(PENDING_KEY, state.pending);
        AppSession.preferences.putString(IDENTIFIER_KEY, state.identifier);
    }
}
