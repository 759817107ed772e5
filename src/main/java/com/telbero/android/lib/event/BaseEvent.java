package com.telbero.android.lib.event;

/**
 * Base of the events posted on the session's event bus.
 */
public abstract class BaseEvent {
}
