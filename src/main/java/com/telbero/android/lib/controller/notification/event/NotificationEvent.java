package com.telbero.android.lib.controller.notification.event;

/**
 * Interface that defines the content of an event.
 */
public interface NotificationEvent {
}
