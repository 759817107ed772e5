package com.telbero.android.lib.controller.push;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.R;
import com.telbero.android.lib.common.Controller;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.layer.SGInterjectionOverlay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles handling of notifications.
 */
public final class PushNotificationHandler implements Controller {

  /**
   * pending id, used for a later, external processing
   */
  public String pendingNotificationId;
  protected String tag = getClass().getSimpleName();
  public SGInterjectionOverlay interjectionOverlay = null;

  public boolean ready;
  {
    // ready starts true. This class sets it to false and never back, so until something resets it
    // every later push that has only an id is dropped.
    ready = true;
  }

  /**
   * Hands the push notification to the web view if it handles it,
   * otherwise loads the push message by its id.
   *
   * @param link             the link of the push notification, may be null
   * @param text             the text of the push notification
   * @param inNotificationId the id of the push notification, may be null
   */
  public void handleNotification(String link, String text, String inNotificationId) {
    // At least one of link and id is required; either one alone is enough.
    if (link == null && inNotificationId == null) {
      AppLogger.error(tag, "link and notificationId are null. Return", false);
      return;
    }

    // let the web view handle the push if it provides openPushNotification
    final String openPushNotificationMethod = "openPushNotification";
    // The webview path needs a link and takes precedence. It bypasses ready, so several pushes can
    // be handed over one after another.
    if (link != null && AppSession.getCurrentActivity().appController.webViewEventRegistry.isRegistered(openPushNotificationMethod)) {
      // Without an id the link doubles as the id, e.g. link "x" is sent with notificationId "x".
      String notificationId = inNotificationId == null ? link : inNotificationId;

      JSONArray param = new JSONArray();
      JSONObject paramObject = new JSONObject();
      try {
        paramObject.put(PushConstants.textKey, text);
        if (link != null) {
          paramObject.put(PushConstants.linkKey, link);
        }
        if (notificationId != null) {
          paramObject.put(PushConstants.notificationIdKey, notificationId);
        }
      } catch (JSONException exception) {
        exception.printStackTrace();
      }
      // If a put fails, the partly filled object is still sent.
      param.put(paramObject);

      AppSession.getCurrentActivity().appController.webViewEventRegistry.invoke(openPushNotificationMethod, param);
      return;
    }

    // otherwise load the push message by its id
    if (inNotificationId != null) {
      // The overlay is shown and left visible here, and the id is kept in pendingNotificationId
      // while the message is requested.
      if (ready) {
        ready = false;

        interjectionOverlay = AppSession.getCurrentActivity().getInterjectionOverlay();
        interjectionOverlay.setInterjectionText(AppSession.localizer.getString(R.string.pushIsLoading));
        interjectionOverlay.show();

        pendingNotificationId = inNotificationId;

        AppSession.serverCommands.requestPushMessage(inNotificationId, link);

      } else {
        // drop push in case the current one is not handled
        AppLogger.warning(tag, "Another push message is in progress. Cannot handle this one : " + inNotificationId);
        return;
      }
    }
  }

}
