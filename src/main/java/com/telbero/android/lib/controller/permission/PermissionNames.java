package com.telbero.android.lib.controller.permission;

/**
 * Contains all permission names which are reported to the webview or the backend.
 * Not necessarily equal to the android permission names.
 */
public final class PermissionNames {

  /**
   * Camera permission name used to report.
   */
  public static String camera = "camera";
  /**
   * Location permission name used to report.
   */
  public static String location = "location";
  /**
   * Phone permission name used to report.
   */
  public static String phone = "phone";

  /**
   * Status to report when permission was granted.
   */
  public static String allowed = "allowed";
  /**
   * Status to report when permission was denied.
   */
  public static String notAllowed = "not_allowed";
  /**
   * Status for a permission whose state is not determined.
   */
  public static String notDetermined = "not_determined";

}
