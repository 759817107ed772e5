package com.telbero.android.lib.common;

/**
 * Marks a class as one of the app's controllers. It declares nothing to implement.
 */
public interface Controller {
}
