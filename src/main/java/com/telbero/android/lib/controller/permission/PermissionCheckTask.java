/*
 * Reads the permissions this app's own manifest requests and checks whether each one is granted.
 * It records location, phone and camera results in the shared PermissionStatusReporter. The
 * collected map then goes to the reporter's web view if one is set, or otherwise to the server as
 * a get-app-permissions response. Finally the reporter is reset so it can be reused.
 */
package com.telbero.android.lib.controller.permission;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telbero.android.app.AppSession;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.logger.AppLogger;
import com.telbero.android.lib.model.commands.server.SGgetAppPermissionsResponse;

/**
 * Checks the state of the requested permissions and reports them through the PermissionStatusReporter.
 */
public final class PermissionCheckTask implements Runnable {

  final PermissionStatusReporter reporter;

  public PermissionCheckTask(PermissionStatusReporter reporter) {
    this.reporter = reporter;
  }

  @Override
  public final void run() {
    PermissionStatusReporter reporter = this.reporter;
    PackageInfo packageInfo = null;

    try {
      PackageManager packageManager = SGAbstractApplication.getAppContext().getPackageManager();
      // GET_PERMISSIONS is needed for requestedPermissions to be filled. A NameNotFoundException
      // goes to the catch, and nothing is reported.
      packageInfo = packageManager.getPackageInfo(SGAbstractApplication.getInstance().getPackageName(), PackageManager.GET_PERMISSIONS);
      String[] requestedPermissions = packageInfo.requestedPermissions;

      if (requestedPermissions != null) {
        for (int i = 0; i < requestedPermissions.length; i++) {
          boolean permissionState = packageManager.checkPermission(requestedPermissions[i],
              SGAbstractApplication.getInstance().getPackageName()) == PackageManager.PERMISSION_GRANTED;

          // Only these three manifest permissions map to report names, so the map holds at most
          // three entries. Any other requested permission is checked but ignored.
          switch (requestedPermissions[i]) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
              reporter.setPermission(PermissionNames.location, permissionState);
              break;
            case Manifest.permission.CALL_PHONE:
              reporter.setPermission(PermissionNames.phone, permissionState);
              break;
            case Manifest.permission.CAMERA:
              reporter.setPermission(PermissionNames.camera, permissionState);
              break;
            default:
              break;
          }
        }

        if (reporter.webView != null) {
          reporter.sendResponseToWebView();
        } else {
          AppLogger.verbose(reporter.tag, "sendGetAppPermissionsResponseToServer: " + reporter.permissions, true);
          AppSession.serverCommands.send(new SGgetAppPermissionsResponse(reporter.permissions).toJsonObject());
        }

        // Resetting after sending means a later run starts with no web view target and an empty
        // map.
        reporter.webView = null;
        reporter.permissions.clear();
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }
}
