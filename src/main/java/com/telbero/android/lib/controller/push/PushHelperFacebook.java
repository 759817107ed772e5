package com.telbero.android.lib.controller.push;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.notifications.NotificationsManager;
import com.telbero.android.app.AppSession;
import com.telbero.android.lib.config.DebugConfig;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.storage.VariableStore;
import com.telbero.android.lib.core.cache.CacheEntry;

/**
 * Connects Facebook-Push-Notifications with the facebook "AppEventsLogger" and the
 * facebook NotificationsManager
 */
public final class PushHelperFacebook {

  private static String tag = "SGPushNotificationHelperFacebook";
  private static String setPushIdFlagKey = "should_set_push_id_to_facebook";

  /**
   * Sets the facebook push registration ID on the facebook AppEventsLogger.
   * Afterwards the flag that the registration ID still has to be set is cleared in the app preferences.
   *
   * @param registrationId the registration Id from google cloud messenger
   */
  public static void setRegistrationId(String registrationId) {
    // With facebook events disabled nothing is set and the flag stays true, so syncRegistrationId
    // tries again on every call.
    if (DebugConfig.facebookEventsEnabled) {
      AppLogger.verbose(tag, "setPushNotificationsRegistrationId to app events logger -> " + registrationId, true);
      AppEventsLogger.setPushNotificationsRegistrationId(registrationId);
      AppSession.preferences.putBoolean(setPushIdFlagKey, false);
    }
  }

  /**
   * Try to sync the push token into facebook's appEventsLogger.
   */
  public static void syncRegistrationId() {
    // The flag defaults to true, so a fresh install tries a sync; only setRegistrationId clears
    // it.
    if (AppSession.preferences.getBoolean(setPushIdFlagKey, true)) {
      AppSession.ensureInitialized();
      // Reads back the token that PushTokenRegistrationTask stores under these names; no stored
      // token means nothing is set.
      CacheEntry cacheEntry = VariableStore.retrieve("pushMessageDeviceToken", "pushTokenContext");

      if (cacheEntry != null) {
        setRegistrationId(cacheEntry.value);
      } else {
        AppLogger.info(tag, "setPushNotificationRegistrationId to appEventsLogger cannot be done. No saved push registration id found", true);
      }
    } else {
      AppLogger.info(tag, "setPushNotificationRegistrationId to appEventsLogger not necessary. It was set already", true);
    }
  }

  /**
   * Checks if a push intent is from Facebook push or any other.
   *
   * @param extras extras from the extras of the push intent
   * @return true if it is a facebook push
   */
  public static boolean isFacebookPush(Bundle extras) {
    // A null bundle counts as not a facebook push; any other bundle is checked by the facebook
    // library.
    return extras != null && NotificationsManager.canPresentCard(extras);
  }

  /**
   * Calls the Facebook lib to handle the intent.
   *
   * @param activity The target activity.
   * @param extras   The extras of the intent, containing the payload and optional fb data.
   */
  public static void openFacebookPush(Activity activity, Bundle extras) {
    NotificationsManager.presentCard(activity, extras);
  }

}
