package com.telbero.android.lib.controller.notification;

import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.notification.event.NotificationEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A central class to handle notifications.
 */
public final class NotificationCenter {

  protected String tag = getClass().getSimpleName();

  /**
   * Both the map and each per-notification list are synchronized wrappers, so single get, put, add
   * and remove calls are atomic.
   */
  private Map<String, List<NotificationListener>> listeners = Collections.synchronizedMap(new HashMap<String, List<NotificationListener>>());

  /**
   * Register as a listener for a notification identifier
   */
  public synchronized void register(String notification, NotificationListener listener) {
    // A list is created the first time an identifier is registered and is never removed, even once
    // unregister has emptied it.
    List<NotificationListener> list = listeners.get(notification);
    if (list == null) {
      list = Collections.synchronizedList(new ArrayList<NotificationListener>());
      listeners.put(notification, list);
    }
    // Registering the same listener again (by equals) is ignored and only logged, so each listener
    // runs at most once per notify.
    if (!list.contains(listener)) {
      AppLogger.verbose(tag, "registerForNotification = " + notification);
      list.add(listener);
    } else {
      AppLogger.info(tag, String.format("notification listener %s is already in the list.", notification));
    }
  }

  /**
   * Unregister as listener for a notification
   */
  public void unregister(String notification, NotificationListener listener) {
    AppLogger.info(tag, "unregisterForNotification = " + notification);
    List<NotificationListener> list = listeners.get(notification);
    if (list != null) {
      // Unregistering an unknown identifier or listener has no effect.
      list.remove(listener);
    }
  }

  /**
   * Unregister all listeners of all notifications
   */
  public void clear() {
    AppLogger.info(tag, "clear all notification listeners");
    listeners.clear();
  }

  /**
   * Notify all listening objects about a posted notification
   *
   * @param notification identifier of the notification
   * @param event        the event passed to the listeners
   */
  public void notify(String notification, NotificationEvent event) {
    List<NotificationListener> list = listeners.get(notification);
    if (list != null && !list.isEmpty()) {
      AppLogger.verbose(tag, "notify for identifier: " + notification);
      // Iterates over a copy so listeners may register or unregister from inside onNotification
      // without a ConcurrentModificationException.
      for (NotificationListener listener : new ArrayList<NotificationListener>(list)) {
        listener.onNotification(event);
      }
    }
  }
}
