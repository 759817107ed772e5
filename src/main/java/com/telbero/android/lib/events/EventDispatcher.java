package com.telbero.android.lib.events;

import com.telbero.android.lib.controller.logger.AppLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

/**
 * Hands named app events to every registered listener, in the order they registered.
 */
public class EventDispatcher {

    /**
     * Receives the dispatched events.
     */
    public interface Listener {
        void onEvent(String name, JSONArray params);
    }

    public String logTag = getClass().getSimpleName();

    /**
     * A copy-on-write list, so a listener may register or unregister while an event is dispatched.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * Registers the listener; registering it again has no effect.
     */
    public void register(final Listener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void unregister(final Listener listener) {
        this.listeners.remove(listener);
    }

    /**
     * @param name   name of the event
     * @param params parameters of the event
     */
    public void dispatchEvent(final String name, final JSONArray params) {
        AppLogger.verbose(this.logTag, "dispatch event: " + name + " to " + this.listeners.size() + " listeners");
        for (Listener listener : this.listeners) {
            listener.onEvent(name, params);
        }
    }
}
