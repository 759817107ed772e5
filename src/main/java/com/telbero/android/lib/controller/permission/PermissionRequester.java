package com.telbero.android.lib.controller.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.telbero.android.app.AppSession;
import com.telbero.android.lib.common.Controller;

import java.util.HashMap;
import java.util.Map;

/**
 * The permission requester allows to request permissions on any activity context.
 * <p/>
 * This class is not meant to be instantiated but to be accessed as singleton.
 */
public class PermissionRequester implements Controller {

  /**
   * The single instance of this singleton.
   */
  private static volatile PermissionRequester instance;

  /**
   * Pending permission callbacks.
   * The integer represents the requestCode used to ask for the permission.
   */
  public Map<Integer, PermissionCallback> pendingCallbacks = new HashMap<Integer, PermissionCallback>();

  /**
   * Private constructor to prevent instantiation.
   */
  private PermissionRequester() {
  }

  /**
   * Accesses the singleton's instance. Initializes that instance if necessary.
   *
   * @return The singleton instance
   */
  public static PermissionRequester getInstance() {
    // The outer check skips locking once the instance exists; the inner check keeps two threads
    // that both passed the outer one from creating two instances.
    if (instance == null) {
      synchronized (PermissionRequester.class) {
        if (instance == null)
          instance = new PermissionRequester();
      }
    }
    return instance;
  }

  /**
   * Starts a new system permission request for a given permission.
   * <p/>
   * If the permission is already granted, the function returns true.
   * <p/>
   * Otherwise the callback is stored under the request code, the permission is requested
   * and the function returns false.
   *
   * @param permissionName The system name of the permission to ask for.
   * @param requestCode    The requestCode for this permission.
   * @param callback       The callback kept for the result of the request.
   * @return If the permission is granted at the time of calling, the function returns true. Otherwise, it returns false.
   */
  public final boolean requestPermission(String permissionName, int requestCode, PermissionCallback callback) {

    // check for runtime permissions
    int permissionCheckResult = ActivityCompat.checkSelfPermission(AppSession.getCurrentActivity(), permissionName);

    // An already granted permission returns true without storing or calling the callback.
    if (permissionCheckResult == PackageManager.PERMISSION_GRANTED) {
      return true;
    } else {
      // A second request with the same code before its result arrives replaces the earlier
      // callback, which is then never called.
      pendingCallbacks.put(requestCode, callback);
      String[] permissionArray = new String[]{permissionName};
      // Asks on whatever activity is current at call time.
      ActivityCompat.requestPermissions(AppSession.getCurrentActivity(), permissionArray, requestCode);
    }
    // false means only that a request was started, not that the permission was denied.
    return false;
  }
}
