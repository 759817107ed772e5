package com.telbero.android.lib.controller.routing;

/**
 * The place a notification leads to, carried by NotificationEventData.
 */
public final class Destination {
}
