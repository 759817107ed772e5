package com.telbero.android.lib.controller.boot;

/**
 * Whether a bootApp command has run. The first bootApp clears the cache; a later one resets the
 * screens and the session first. The state is kept by {@link AppStorage}, so it outlives the
 * process.
 */
public final class BootAppState {

    public final String logTag = getClass().getSimpleName();

    /** A bootApp ran to its end. */
    public boolean executed;

    /** A bootApp has started and not yet completed. */
    public boolean pending;

    /** The identifier of the last bootApp, sent with appStart; null before the first. */
    public String identifier;

    private final AppStorage storage;

    BootAppState(AppStorage storage, boolean executed, boolean pending, String identifier) {
        this.storage = storage;
        this.executed = executed;
        this.pending = pending;
        this.identifier = identifier;
    }

    /**
     * Marks the bootApp as run and stores the state.
     */
    public void complete() {
        this.executed = true;
        this.pending = false;
        this.storage.store(this);
    }
}
