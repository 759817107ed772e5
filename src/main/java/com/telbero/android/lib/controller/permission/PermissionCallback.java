package com.telbero.android.lib.controller.permission;

/**
 * Callback used for results of permission requests.
 */
public interface PermissionCallback {

  /**
   * Called with the result of a permission request.
   *
   * @param permissionGranted <code>true</code> if permission was granted by the user, <code>false</code> otherwise.
   */
  void onResult(boolean permissionGranted);
}
