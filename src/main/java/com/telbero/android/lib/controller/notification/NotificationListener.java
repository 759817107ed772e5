package com.telbero.android.lib.controller.notification;

import com.telbero.android.lib.controller.notification.event.NotificationEvent;

/**
 * Interface definition for a callback to be invoked for notification events.
 */
public interface NotificationListener {

  /**
   * Called on the thread that calls NotificationCenter.notify, one listener after another.
   */
  public void onNotification(NotificationEvent event);
}
