package com.telbero.android.app;

/**
 * The app's Application, named in the manifest: sets up the session at process start.
 */
public class SGApplication extends SGAbstractApplication {
}
