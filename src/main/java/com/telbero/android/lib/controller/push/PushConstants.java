/*
 * Holds the shared string constants for push handling: the URL schemes, the notification tag and
 * id keys, the payload keys for title, body, text, link and message id, and the PushProvider enum
 * that tells standard pushes from Facebook ones.
 */
package com.telbero.android.lib.controller.push;

/**
 * Global constants and enums for push notifications.
 */
public final class PushConstants {
  public static String scheme = "telbero";
  public static String linkScheme = "telbero-link";

  public static String notificationTagKey = "notificationTag";
  public static String notificationIdKey = "notificationId";
  // Push notification information keys
  public static String titleKey = "title";
  public static String bodyKey = "body";
  public static String textKey = "text";
  public static String linkKey = "link";
  public static String messageIdKey = "google.message_id";

  public static enum PushProvider {
    STANDARD,
    FACEBOOK
  }
}
