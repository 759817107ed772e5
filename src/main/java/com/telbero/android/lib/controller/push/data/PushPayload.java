package com.telbero.android.lib.controller.push.data;

/**
 * The data of an opened push, standard or Facebook.
 */
public interface PushPayload {
}
