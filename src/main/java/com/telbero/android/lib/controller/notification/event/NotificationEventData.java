/*
 * Wraps a Destination and an int index as a NotificationEvent, so both can be delivered through
 * NotificationCenter listeners.
 */
package com.telbero.android.lib.controller.notification.event;

import com.telbero.android.lib.controller.routing.Destination;

/**
 * Notification event carrying a destination and its index.
 */
public final class NotificationEventData implements NotificationEvent {

  public Destination destination;
  public int index;

  public NotificationEventData(Destination destination, int index) {
    this.destination = destination;
    this.index = index;
  }
}
