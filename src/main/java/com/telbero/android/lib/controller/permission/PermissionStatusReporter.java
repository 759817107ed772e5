package com.telbero.android.lib.controller.permission;

import com.google.gson.Gson;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds permissions and reports them to the webview or the backend.
 * Used for grouping permission results, when multiple permissions are requested.
 */
public final class PermissionStatusReporter {

  public String tag = getClass().getSimpleName();

  /**
   * Contains reported permissions.
   */
  Map<String, String> permissions = new HashMap<>();

  /**
   * If set, the permission check report is expected to be sent to the webview.
   */
  public SGWebView webView;

  /**
   * Sets the status of a permission to granted or not granted.
   *
   * @param permissionName  name of the permission
   * @param permissionState true for granted, false for not granted
   */
  void setPermission(String permissionName, boolean permissionState) {
    // A repeated name overwrites the earlier status; only allowed or not_allowed are written here,
    // never not_determined.
    this.permissions.put(permissionName, permissionState ? PermissionNames.allowed : PermissionNames.notAllowed);
  }

  /**
   * Sends collected App Permissions to the webview.
   */
  void sendResponseToWebView() {
    // Starts as an empty object so the webview still gets a response if the Gson output cannot be
    // parsed.
    JSONObject objectToSend = new JSONObject();

    try {
      objectToSend = new JSONObject(new Gson().toJson(permissions));
    } catch (JSONException exception) {
      exception.printStackTrace();
    }

    AppLogger.verbose(tag, "sendGetAppPermissionsResponseEventToWebView: " + objectToSend, true);
    // Needs webView to be set; PermissionCheckTask calls this only after checking it for null.
    webView.getEventCallHelper().sendAppPermissions(objectToSend);
  }
}
