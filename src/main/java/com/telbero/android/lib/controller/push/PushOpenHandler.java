package com.telbero.android.lib.controller.push;

import android.os.Bundle;

import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Logger;
import com.facebook.internal.Utility;
import com.telbero.android.app.AppSession;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.controller.push.data.FacebookPushData;
import com.telbero.android.lib.controller.push.data.PushNotificationData;
import com.telbero.android.lib.controller.push.data.PushPayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the opening of push notifications.
 */
public final class PushOpenHandler {

  public static String pushCampaign;

  public PushPayload payload;
  public String tag = getClass().getSimpleName();

  /**
   * calling point to open a push notification
   *
   * @param data the data of the push notification
   */
  public void openPushNotification(PushNotificationData data) {
    AppLogger.debug(tag, "open push notification with notificationId: " + data.notificationId + " link: " + data.link);
    // Hands the push to the current activity's PushNotificationHandler, which allows only one push
    // message load at a time.
    AppSession.getCurrentActivity().appController.pushNotificationHandler.handleNotification(data.link, data.text, data.notificationId);
  }

  /**
   * Logs the push opened event to the AppEventsLogger and lets the Facebook lib open the push.
   */
  public static void logPushOpened(FacebookPushData data) {
    AppEventsLogger eventsLogger = AppEventsLogger.newLogger(SGAbstractApplication.getAppContext());
    Bundle extras = data.extras;
    String campaign = null;
    // Only the campaign field of this JSON string is used.
    String pushPayload = extras.getString("fb_push_payload");
    // an empty payload is not logged at all
    if (!Utility.isNullOrEmpty(pushPayload)) {
      try {
        JSONObject pushObject = new JSONObject(pushPayload);
        // A missing campaign throws here; the exception is caught, so campaign stays null and the
        // malformed case below is logged.
        campaign = pushObject.getString("campaign");
      } catch (JSONException e) {
        // ignore - handled below
      }
      if (campaign == null) {
        Logger.log(LoggingBehavior.DEVELOPER_ERRORS, AppEventsLogger.TAG, "Malformed payload specified for logging a push notification open.");
      } else {
        Bundle logData = new Bundle();
        logData.putString("fb_push_campaign", campaign);
        eventsLogger.logEvent("fb_mobile_push_opened", logData);
      }
    }
    // The push is opened whether or not the open event was logged, including for an empty or
    // malformed payload.
    PushHelperFacebook.openFacebookPush(AppSession.getCurrentActivity(), data.extras);
  }
}
