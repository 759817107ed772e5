package com.telbero.android.lib.controller.push;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Holds the registration token and the gcm object.
 */

public final class PushTokenHolder {

  /**
   * Written by PushTokenRegistrationTask on a background thread and read in onPostExecute; stays
   * null until a registration succeeds.
   */
  String registrationId;

  public GoogleCloudMessaging gcm;

  public String tag = getClass().getSimpleName();

}
