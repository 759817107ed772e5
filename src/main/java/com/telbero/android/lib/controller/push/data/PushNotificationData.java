package com.telbero.android.lib.controller.push.data;

/**
 * A standard push notification as it was opened: the push extras notificationId, link and text.
 */
public final class PushNotificationData implements PushPayload {

  public String notificationId;
  public String link;
  public String text;

  public PushNotificationData(String notificationId, String link, String text) {
    this.notificationId = notificationId;
    this.link = link;
    this.text = text;
  }
}
